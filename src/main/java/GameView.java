import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView {
	public static int viewX = 0;
	public static int viewY = 0;
	public static int viewWidth = 128;
	public static int viewHeight = 128;
	/**
	 * Computed once from the initial size; changing viewWidth or viewHeight later does not update
	 * these.
	 */
	public static int halfWidth = viewWidth >> 1;
	public static int halfHeight = viewHeight >> 1;
	public static Graphics3D renderer3D = new Graphics3D();
	public static FigureLayout mainLayout = null;
	public static Texture mainTexture = null;
	public static Effect3D effect3D = null;
	public static Font font = Font.getFont(64, 0, 8);
	public FigureLayout worldLayout = null;
	public FigureLayout overlayLayout = null;
	public ParticleManager particles = new ParticleManager();
	public GameState state = GameState.getInstance();
	private static GameView instance;
	private Hashtable textures = new Hashtable();
	private Hashtable figures = new Hashtable();
	private Hashtable actionTables = new Hashtable();
	private Hashtable figuresByKey = new Hashtable();
	private Hashtable tablesByKey = new Hashtable();
	public int frameCounter = 0;
	public static Particle coinEffect = null;

	public Image c4Icon;
	public Image numberImage;
	public Image starImage;
	public Image keyImage;
	public Image bloodImage;
	public Image bloodImage2;
	public Image titleImage;

	static {
		Font.getFont(32, 1, 16);
		// The single instance is built when the class loads, before init runs.
		instance = new GameView();
	}

	public Image pointImage;
	public Image bg1Image;
	public Image spaceImage;
	public Image bg2Image;
	public Image mapImage;
	public Image bg3Image;
	public Image loadingImage = null;
	public Image cursorImage = null;
	public Menu menu = null;
	public ListWidget backButton = null;
	public FigureLayout cameraLayout = null;
	public Image screenImage = null;
	public Image bg4Image;
	public ScrollPanel listPanelA = null;
	public ScrollPanel listPanelB = null;
	public ActionTable bounceTable = null;
	public int bounceFrame = 0;
	public int bounceStep;
	public ListWidget buttonB = null;
	public ListWidget buttonC = null;
	public ListWidget actionButton = null;
	public ActionTable transitionTable = null;
	public int transitionFrame = 0;
	public int transitionStep;

	public FigureLayout figureLayout = null;
	public Figure unitFigure = null;
	public Texture unitTexture = null;
	public static boolean extendedOptions = false;
	public int blinkCounter = 0;
	public int cursorFrame = 0;
	public int bg2Offset = 0;
	public int bg4Offset = 0;
	public ListWidget titleMenu = null;
	public int titleFrame = 0;
	public int bloodOffset = 0;
	public int tipBounce = 0;
	public int tipDirection = 1;

	/**
	 * The coin particle is registered before setup and uses the main layout's transform and the
	 * current render origin.
	 */
	private void initCoinEffect() {
		coinEffect = new Particle("cointPS");
		EffectRegistry.register(coinEffect);
		coinEffect.setup(mainTexture, mainLayout.getAffineTrans(), state.renderX,
				state.renderY);
	}

	private void setupLayout(FigureLayout layout) {
		Vector3D eye = new Vector3D(state.eyeX, state.eyeY, state.eyeZ);
		// The compound assignments write back into state, so every call moves the stored eye by
		// +26 on x and -25 on y. After the three calls in init the stored eye has moved by +78 and
		// -75.
		eye.setX(state.eyeX += 26);
		eye.setY(state.eyeY -= 25);
		Vector3D center = new Vector3D(state.centerX, state.centerY, state.centerZ);
		Vector3D up = new Vector3D(state.upX, state.upY, state.upZ);
		// Every layout gets the same perspective, and then the state camera is applied through
		// lookAt.
		layout.setPerspective(1, 4096, 384);
		layout.getAffineTrans().lookAt(eye, center, up);
	}

	/**
	 * All layouts must exist before the asset loads, because initCoinEffect reads the main
	 * layout's transform. The stage number selects which of the three shared textures is loaded.
	 */
	public final void init() {
        this.mainLayout = new FigureLayout();
        this.worldLayout = new FigureLayout();
        this.overlayLayout = new FigureLayout();
        this.setupLayout(this.mainLayout);
        this.setupLayout(this.worldLayout);
        this.setupLayout(this.overlayLayout);
        try {
            switch(this.state.stage) {
            case 0:
            case 1:
            case 2:
                this.mainTexture = new Texture("/res/1.bmp", true);
                break;
            case 3:
            case 4:
            case 5:
                this.mainTexture = new Texture("/res/2.bmp", true);
                break;
            case 6:
            case 7:
            case 8:
                this.mainTexture = new Texture("/res/3.bmp", true);
                break;
            default:
                break;
            }

            // Hashtable rejects null values. If the stage is outside 0 to 8 and mainTexture is
            // still null, this put throws, the catch prints it, and no texture is stored under
            // "1".
            this.textures.put("1", this.mainTexture);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Vector3D direction = new Vector3D(GameState.lightDirX, GameState.lightDirY, GameState.lightDirZ);
        int intensity = GameState.lightIntensity;
        int ambient = GameState.ambientLight;
        Light light = new Light(direction, intensity, ambient);
        this.effect3D = new Effect3D(light, 0, true, null);
        this.particles.init();
        this.loadUnitAssets();
        this.loadActorAssets();
        this.initCoinEffect();
    }

    private void loadActorAssets() {
        Enumeration actors = this.state.actorElements();

        while(actors.hasMoreElements()) {
            Actor actor = (Actor)actors.nextElement();

            try {
                // Textures are shared by name and loaded only once, but figures and tables are
                // reloaded for each actor. A later actor with the same name replaces the earlier
                // entry in the map.
                if (actor.textureName != null && this.textures.get(actor.textureName) == null) {
                    Texture texture = new Texture("/res/" + actor.textureName + ".bmp", true);
                    this.textures.put(actor.textureName, texture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (actor.figureName != null) {
                    Figure figure = new Figure("/res/" + actor.figureName + ".mbac");
                    this.figures.put(actor.figureName, figure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (actor.actionName != null) {
                    ActionTable table = new ActionTable("/res/" + actor.actionName + ".mtra");
                    actor.frameCount = table.getNumFrames(0);
                    // Integer division: 30 frames over 4 steps gives 7. If stepCount is 0 this
                    // throws ArithmeticException; the catch below absorbs it, and the table is
                    // then not stored under actionName, although frameCount has already been set.
                    actor.frameStep = actor.frameCount / actor.stepCount;
                    this.actionTables.put(actor.actionName, table);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void loadUnitAssets() {
        Enumeration units = this.state.unitElements();

        while(units.hasMoreElements()) {
            Unit unit = (Unit)units.nextElement();

            ActionTable table;
            try {
                if (unit.textureName != null && this.textures.get(unit.textureName) == null) {
                    Texture texture = new Texture("/res/" + unit.textureName + ".bmp", true);
                    this.textures.put(unit.textureName, texture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (unit.figureName != null) {
                    Figure figure = new Figure("/res/" + unit.figureName + ".mbac");
                    // Unit figures are keyed as name + "_" + variant. The lookups below build the
                    // same string by concatenating the Integer, which yields its toString, so the
                    // keys match as long as variant is not null.
                    this.figuresByKey.put(unit.figureName + "_" + unit.variant.toString(), figure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // All action tables of a unit share one try block, so the first table that fails to
            // load skips every table after it for that unit. The frame counts of the skipped
            // tables keep their old values.
            try {
                if (unit.idleAction != null) {
                    table = new ActionTable("/res/" + unit.idleAction + ".mtra");
                    unit.idleFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.idleAction + "_" + unit.variant.toString(), table);
                }

                if (unit.walkAction != null) {
                    table = new ActionTable("/res/" + unit.walkAction + ".mtra");
                    unit.walkFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.walkAction + "_" + unit.variant.toString(), table);
                }

                if (unit.runAction != null) {
                    table = new ActionTable("/res/" + unit.runAction + ".mtra");
                    unit.runFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.runAction + "_" + unit.variant.toString(), table);
                }

                if (unit.attackAction != null) {
                    table = new ActionTable("/res/" + unit.attackAction + ".mtra");
                    unit.attackFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.attackAction + "_" + unit.variant.toString(), table);
                }

                if (unit.hitAction != null) {
                    table = new ActionTable("/res/" + unit.hitAction + ".mtra");
                    unit.hitFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.hitAction + "_" + unit.variant.toString(), table);
                }

                if (unit.dieAction != null) {
                    table = new ActionTable("/res/" + unit.dieAction + ".mtra");
                    unit.dieFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.dieAction + "_" + unit.variant.toString(), table);
                }

                if (unit.jumpAction != null) {
                    table = new ActionTable("/res/" + unit.jumpAction + ".mtra");
                    unit.jumpFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.jumpAction + "_" + unit.variant.toString(), table);
                }

                if (unit.crouchAction != null) {
                    table = new ActionTable("/res/" + unit.crouchAction + ".mtra");
                    unit.crouchFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.crouchAction + "_" + unit.variant.toString(), table);
                }

                if (unit.shootAction != null) {
                    table = new ActionTable("/res/" + unit.shootAction + ".mtra");
                    unit.shootFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.shootAction + "_" + unit.variant.toString(), table);
                }

                if (unit.reloadAction != null) {
                    table = new ActionTable("/res/" + unit.reloadAction + ".mtra");
                    unit.reloadFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.reloadAction + "_" + unit.variant.toString(), table);
                }

                if (unit.throwAction != null) {
                    table = new ActionTable("/res/" + unit.throwAction + ".mtra");
                    unit.throwFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.throwAction + "_" + unit.variant.toString(), table);
                }

                if (unit.plantAction != null) {
                    table = new ActionTable("/res/" + unit.plantAction + ".mtra");
                    unit.plantFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.plantAction + "_" + unit.variant.toString(), table);
                }

                if (unit.defuseAction != null) {
                    table = new ActionTable("/res/" + unit.defuseAction + ".mtra");
                    unit.defuseFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.defuseAction + "_" + unit.variant.toString(), table);
                }

                if (unit.climbAction != null) {
                    table = new ActionTable("/res/" + unit.climbAction + ".mtra");
                    unit.climbFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.climbAction + "_" + unit.variant.toString(), table);
                }

                if (unit.fallAction != null) {
                    table = new ActionTable("/res/" + unit.fallAction + ".mtra");
                    unit.fallFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.fallAction + "_" + unit.variant.toString(), table);
                }

                if (unit.turnAction != null) {
                    table = new ActionTable("/res/" + unit.turnAction + ".mtra");
                    unit.turnFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.turnAction + "_" + unit.variant.toString(), table);
                }

                if (unit.aimAction != null) {
                    table = new ActionTable("/res/" + unit.aimAction + ".mtra");
                    unit.aimFrames = table.getNumFrames(0);
                    this.tablesByKey.put(unit.aimAction + "_" + unit.variant.toString(), table);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null when no figure was loaded for this name and variant.
     */
    private Figure findFigureByKey(String name, Integer variant) {
        return (Figure)this.figuresByKey.get(name + "_" + variant);
    }

    private ActionTable findTableByKey(String name, Integer variant) {
        return (ActionTable)this.tablesByKey.get(name + "_" + variant);
    }

    private Figure findFigure(String name) {
        return (Figure)this.figures.get(name);
    }

    private ActionTable findTable(String name) {
        return (ActionTable)this.actionTables.get(name);
    }

    public final Texture getTexture(String name) {
        return (Texture)this.textures.get(name);
    }

    private GameView() {
    }

    public static GameView getInstance() {
        return instance;
    }

    private void renderUnit(Unit unit) {
        AffineTrans worldTrans = this.worldLayout.getAffineTrans();
        AffineTrans mainTrans = mainLayout.getAffineTrans();
        worldTrans.setIdentity();
        worldTrans.multiply(mainTrans);
        AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        TransformUtil.translate(trans, unit.posX, unit.posY, unit.posZ);
        // The overlay layout gets the unit's translation but not its rotation, because it is built
        // before the rotate below. Held weapon and item figures are therefore placed at the unit
        // without turning with it.
        if (unit.holdingWeapon || unit.holdingItem || unit.aimingWeapon) {
            this.overlayLayout.getAffineTrans().setIdentity();
            this.overlayLayout.getAffineTrans().multiply(mainTrans);
            this.overlayLayout.getAffineTrans().multiply(trans);
        }

        TransformUtil.rotate(trans, 0, 0, unit.angle);
        worldTrans.multiply(trans);
        Texture texture = this.getTexture(unit.textureName);
        Figure figure = this.findFigureByKey(unit.figureName, unit.variant);
        figure.setTexture(texture);
        if (unit.currentAction != null) {
            figure.setPosture(this.findTableByKey(unit.currentAction, unit.variant), 0, unit.frame);
        }

        // A dead unit that has reached its last frame is drawn only while blinkTimer is odd. The
        // timer counts down and sticks at 0, which is even, so the body disappears once the timer
        // runs out. The player is always drawn.
        if (unit.dead && unit.frame == unit.endFrame) {
            // blink the finished body on every other frame, the player always stays visible
            if (unit.blinkTimer % 2 != 0 || unit == this.state.player) {
                renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
            }

            --unit.blinkTimer;
            if (unit.blinkTimer <= 0) {
                unit.blinkTimer = 0;
            }
        } else {
            renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
        }

        if ((unit.holdingWeapon || unit.aimingWeapon) && !unit.dead) {
            Actor weapon = this.state.findActor(-2);
            Figure weaponFigure = this.findFigure(weapon.figureName);
            weaponFigure.setTexture(this.getTexture(weapon.textureName));
            renderer3D.renderFigure(weaponFigure, this.state.renderX, this.state.renderY, this.overlayLayout, this.effect3D);
        }

        if (unit.holdingItem && !unit.dead) {
            Actor item = this.state.findActor(-3);
            Figure itemFigure = this.findFigure(item.figureName);
            itemFigure.setTexture(this.getTexture(item.textureName));
            renderer3D.renderFigure(itemFigure, this.state.renderX, this.state.renderY, this.overlayLayout, this.effect3D);
        }
    }

    private void renderActor(Actor actor) {
        AffineTrans worldTrans = this.worldLayout.getAffineTrans();
        AffineTrans mainTrans = mainLayout.getAffineTrans();
        worldTrans.setIdentity();
        worldTrans.multiply(mainTrans);
        AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        TransformUtil.translate(trans, actor.posX, actor.posY, actor.posZ);
        TransformUtil.rotate(trans, 0, 0, actor.angle);
        worldTrans.multiply(trans);
        Figure figure;
        if (actor.visible) {
            Texture texture = this.getTexture(actor.textureName);
            figure = this.findFigure(actor.figureName);
            // On even frameCounter values the C4 actor is drawn with the "C4_2" figure instead, so
            // the two figures alternate every frame. "C4_2" must be loaded by some actor,
            // otherwise findFigure returns null here.
            if (actor.figureName.equals("C4") && this.frameCounter % 2 == 0) {
                figure = this.findFigure("C4_2");
            }

            figure.setTexture(texture);
            if (actor.actionName != null) {
                ActionTable table = this.findTable(actor.actionName);
                if (table != null) {
                    figure.setPosture(table, 0, actor.frame);
                }
            }

            renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
        }

        if (actor.effectTimer > 0) {
            Actor effect = this.state.findActor(-5);
            effect.placeAt(actor.tileX, actor.tileY, 0);
            Texture effectTexture = this.getTexture(effect.textureName);
            figure = this.findFigure(effect.figureName);
            figure.setTexture(effectTexture);
            ActionTable effectTable;
            if ((effectTable = this.findTable(effect.actionName)) != null) {
                // The effect frame advances one frameStep each time the timer drops. A timer of 10
                // gives frame 0 and a timer of 1 gives 9 steps, so timers above 10 produce
                // negative frames.
                effect.frame = effect.frameStep * (10 - actor.effectTimer);
                figure.setPosture(effectTable, 0, effect.frame);
            }

            // Once the computed frame passes the table length, both the timer and the frame are
            // zeroed. The decrement below then leaves effectTimer at -1, which still fails the > 0
            // test on the next call.
            if (effect.frame > effect.frameCount) {
                actor.effectTimer = effect.frame = 0;
            }

            renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
            --actor.effectTimer;
        }

    }

    public final void loadSceneAssets() {
        try {
            this.figureLayout = new FigureLayout();
            this.unitFigure = new Figure("/res/T_5.mbac");
            this.unitTexture = this.getTexture("main");
            this.unitFigure.setTexture(this.unitTexture);
            this.mapImage = Image.createImage("/res/UI/map.png");
            this.c4Icon = Image.createImage("/res/UI/c4.png");
            this.numberImage = Image.createImage("/res/UI/number.png");
            this.starImage = Image.createImage("/res/UI/star.png");
            this.keyImage = Image.createImage("/res/UI/key.png");
            this.bloodImage = Image.createImage("/res/UI/blood.png");
            this.bloodImage2 = Image.createImage("/res/UI/blood2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void loadLoadingAssets() {
        try {
            this.loadingImage = Image.createImage("/res/UI/loading.png");
            this.cursorImage = Image.createImage("/res/UI/cursor.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadLoadingAssets() {
        this.loadingImage = null;
        this.cursorImage = null;
    }

    public final void unloadMenuAssets() {
        this.bg3Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadBg3Assets() {
        try {
            this.bg3Image = ImageUtil.loadComposite("/res/UI/bg2.png", "/res/UI/bg3.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void loadPlainBgAssets() {
        try {
            this.bg2Image = Image.createImage("/res/UI/bg2.png");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void createMenu() {
        this.menu = new Menu();
    }

    public final void destroyMenu() {
        this.menu = null;
    }

    private void drawMenu(Graphics graphics) {
        this.menu.draw(graphics, 0, -1);
    }

    public final void unloadPlainBgAssets() {
        this.bg2Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadBg1Assets() {
        try {
            this.bg1Image = ImageUtil.loadComposite("/res/UI/bg2.png", "/res/UI/bg.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadBg1Assets() {
        this.bg1Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadTransitionAssets() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.transitionTable == null) {
            try {
                this.transitionTable = new ActionTable("/res/T_3_1.mtra");
                // The animation is split into about 60 draw steps. For example, 180 frames gives a
                // step of 3.
                this.transitionStep = this.transitionTable.getNumFrames(0) / 60;
                this.transitionFrame = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.cameraLayout = new FigureLayout();
        TransformUtil.setupClearLayout(this.cameraLayout);
        // The last stage shows the final clear text, positioned 13 pixels higher than the normal
        // clear text.
        if (this.state.stage == this.state.stageUnlocked.length - 1) {
            this.backButton = new ListWidget(GameState.Labels.finalClearText, 15, viewHeight - 15 - 43, viewWidth - 15 * 2, font.getHeight(), 20, font);
        } else {
            this.backButton = new ListWidget(GameState.Labels.stageClearText, 15, viewHeight - 15 - 30, viewWidth - 15 * 2, font.getHeight(), 20, font);
        }

        this.backButton.setStyle((byte)3, 15658734, -1, 0);
    }

    public final void unloadTransitionAssets() {
        this.pointImage = null;
        this.spaceImage = null;
        if (this.transitionTable != null) {
            // Disposed before the reference is dropped so the table's resources are released.
            // loadTransitionAssets reloads it only when the field is null.
            this.transitionTable.dispose();
            this.transitionTable = null;
        }

        this.backButton = null;
    }

    public final void loadBg4Assets() {
        try {
            this.bg4Image = ImageUtil.loadComposite("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadBg4Assets() {
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawOptionsMenu(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.Labels.optionsLabel, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        // Two copies are drawn one image width apart, so the scroll wraps without a gap. The
        // offset resets when it reaches the width.
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, 20);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, 20);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        switch(this.state.optionIndex) {
            case 0:
                graphics.fillRect(0, 17, 196, 18);
                break;
            case 1:
                graphics.fillRect(0, 47, 196, 18);
                break;
            case 2:
                graphics.fillRect(0, 77, 196, 18);
                break;
            default:
                break;
        }

        graphics.setColor(5549269);
        graphics.drawString(GameState.Labels.soundLabel, halfWidth, 19, 17);
        graphics.drawString(GameState.Labels.vibrationLabel, halfWidth, 49, 17);
        graphics.drawString(GameState.Labels.minimapLabel, halfWidth, 79, 17);
        graphics.setColor(7829367);
        graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 34, 20);
        graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 34, 24);
        graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 64, 20);
        graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 64, 24);
        graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 94, 20);
        graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 94, 24);
        graphics.setColor(7592280);
        if (this.state.soundOn) {
            graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 34, 20);
        } else {
            graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 34, 24);
        }

        if (this.state.vibrationOn) {
            graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 64, 20);
        } else {
            graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 64, 24);
        }

        if (this.state.minimapOn) {
            graphics.drawString(GameState.Labels.onLabel, halfWidth - 27, 94, 20);
        } else {
            graphics.drawString(GameState.Labels.offLabel, halfWidth + 27, 94, 24);
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    public final void loadScreen1Image() {
        try {
            this.screenImage = Image.createImage("/res/UI/screen1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadScreen1Image() {
        this.screenImage = null;
    }

    private void drawScreen1(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, 3);
    }

    public final void unloadScreenImage() {
        this.screenImage = null;
    }

    private void drawScreen2(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, 3);
    }

    public final void loadHiImage() {
        try {
            this.screenImage = Image.createImage("/res/UI/hi.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadHiImage() {
        this.screenImage = null;
    }

    private void drawHiScreen(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, 3);
    }

    public final void loadI4GameImage() {
        try {
            this.screenImage = Image.createImage("/res/UI/i4game.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadI4GameImage() {
        this.screenImage = null;
    }

    private void drawI4GameScreen(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, 3);
    }

    public final void createListPanelA() {
        this.listPanelA = new ScrollPanel();
        this.listPanelA.color = 5549269;
        this.listPanelA.centerX = halfWidth;
        this.listPanelA.marginX = 15;
        this.listPanelA.marginY = 20;
        this.state.helpText = new ListWidget(GameState.Labels.helpBody, this.listPanelA.marginX, this.listPanelA.marginY, viewWidth - this.listPanelA.marginX * 2, font.getHeight(), (viewHeight - 2 * this.listPanelA.marginY) / font.getHeight(), font);
        this.state.helpText.setStyle((byte)3, 5549269, -1, 0);
        this.state.helpPage = 0;
        // Entries are paged in groups of 6, and the last page index is zero-based. For example, 12
        // entries gives 1, 13 entries gives 2, and 0 entries gives -1.
        if (this.listPanelA.entries.size() % 6 == 0) {
            this.state.helpLastPage = this.listPanelA.entries.size() / 6 - 1;
        } else {
            this.state.helpLastPage = this.listPanelA.entries.size() / 6;
        }

        try {
            this.bg4Image = ImageUtil.loadComposite("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadListPanelA() {
        this.listPanelA.clear();
        this.listPanelA = null;
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawListPanelA(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.Labels.helpLabel, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, 20);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, 20);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.spaceImage, 0, 170, 20);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(5549269);
        graphics.drawString("" + (this.state.helpText.page + 1) + "/" + this.state.helpText.pageCount, halfWidth, viewHeight - 15, 17);
        // Selects entries [page*6, page*6 + 6) for drawing. For example, page 2 shows entries 12
        // to 17.
        this.listPanelA.firstIndex = 0 + this.state.helpPage * 6;
        this.listPanelA.endIndex = 6 + this.state.helpPage * 6;
        this.listPanelA.draw(graphics);
        this.state.helpText.draw(graphics);
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    public final void createListPanelB() {
        this.listPanelB = new ScrollPanel();
        this.listPanelB.color = 5549269;
        this.listPanelB.centerX = halfWidth;
        this.listPanelB.marginX = 12;
        this.listPanelB.marginY = 22;
        this.state.infoText = new ListWidget(GameState.Labels.infoBody, this.listPanelB.marginX, this.listPanelB.marginY, viewWidth - this.listPanelB.marginX * 2, font.getHeight(), (viewHeight - 2 * this.listPanelB.marginY) / font.getHeight(), font);
        this.state.infoText.setStyle((byte)0, 5549269, -1, 0);
        this.state.infoPage = 0;
        // Same paging as panel A: 6 entries per page, zero-based last index, and -1 when the panel
        // is empty.
        if (this.listPanelB.entries.size() % 6 == 0) {
            this.state.infoLastPage = this.listPanelB.entries.size() / 6 - 1;
        } else {
            this.state.infoLastPage = this.listPanelB.entries.size() / 6;
        }

        try {
            this.bg4Image = ImageUtil.loadComposite("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadListPanelB() {
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawListPanelB(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.Labels.infoLabel, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, 20);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, 20);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(5549269);
        graphics.drawString("" + (this.state.infoText.page + 1) + "/" + this.state.infoText.pageCount, halfWidth, viewHeight - 15, 17);
        this.listPanelB.firstIndex = 0 + this.state.infoPage * 6;
        this.listPanelB.endIndex = 6 + this.state.infoPage * 6;
        this.listPanelB.draw(graphics);
        this.state.infoText.draw(graphics);
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    public final void loadBounceAssets() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.transitionTable == null) {
            try {
                this.bounceTable = new ActionTable("/res/T_6_1.mtra");
                this.bounceStep = this.bounceTable.getNumFrames(0) / 40;
                this.bounceFrame = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.cameraLayout = new FigureLayout();
        TransformUtil.setupFailLayout(this.cameraLayout);
        this.actionButton = new ListWidget(GameState.Labels.failBody, 20, viewHeight - 20 - 35, viewWidth - 30, font.getHeight(), 20, font);
        this.actionButton.setStyle((byte)3, 15658734, -1, 0);
    }

    public final void unloadBounceAssets() {
        this.pointImage = null;
        this.spaceImage = null;
        if (this.bounceTable != null) {
            this.bounceTable.dispose();
            this.bounceTable = null;
        }

        this.actionButton = null;
    }

    public final void loadButtonB() {
        try {
            this.buttonB = new ListWidget(GameState.Labels.introBody, 10, viewHeight / 4, viewWidth - 20, font.getHeight(), 20, font);
            this.buttonB.setStyle((byte)3, 11184810, -1, 0);
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadButtonB() {
        this.pointImage = null;
        this.spaceImage = null;
        this.buttonB = null;
    }

    private void drawButtonPanel(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        this.buttonB.draw(graphics);
        graphics.drawString(GameState.Labels.selectLabel, 6, 113, 20);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    private void drawLanguageList(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        String[] languages = new String[]{"English", "Français", "Italiano", "Deutsch", "Español"};

        for(int index = 0; index < languages.length; ++index) {
            if (index == this.state.languageIndex) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(10066329);
            }

            graphics.drawString(languages[index], halfWidth, viewHeight / 5 + index * (font.getHeight() + 5), 17);
        }

    }

    public final void loadButtonC() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
            this.buttonC = new ListWidget(GameState.Labels.confirmBody, 20, viewHeight / 4, viewWidth - 30, font.getHeight(), 20, font);
            this.buttonC.setStyle((byte)3, 11184810, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadButtonC() {
        this.buttonC = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    private void drawButtonC(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        this.buttonC.draw(graphics);
        graphics.drawString(GameState.Labels.yesLabel, 6, 113, 20);
        graphics.drawString(GameState.Labels.noLabel, viewWidth - 6, 113, 24);
    }

    private void drawBounceScene(Graphics graphics) {
        this.state.hintVisible = false;
        this.state.tipVisible = false;
        this.updateWorld(graphics);
        Actor actor = this.state.findActor(-6);
        Figure figure = this.findFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.bounceTable, 0, this.bounceFrame);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        renderer3D.renderFigure(figure, 65, 60, this.cameraLayout, this.effect3D);
        renderer3D.flush();
        renderer3D.release(graphics);
        // Frames advance by bounceStep per draw until they reach the table length; bounceStep is
        // the frame count / 40, so this takes about 40 draws. A table with fewer than 40 frames
        // gives a step of 0, and the frame never advances.
        if (this.bounceFrame >= this.bounceTable.getNumFrames(0)) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 196, 18);
            graphics.fillRect(0, 110, 196, 18);
            graphics.drawImage(this.spaceImage, 0, 170, 20);
            ImageUtil.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.Labels.gameOverText, 20);
            ImageUtil.drawOutlinedString(graphics, 13211424, 16777215, halfWidth, halfHeight - 10, GameState.Labels.gameOverText, 17);
            this.actionButton.draw(graphics);
            graphics.drawString(GameState.Labels.retryLabel, 6, 113, 20);
            graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
            // failShown is 1 only while the finished panel is on screen and 0 during the
            // animation.
            this.state.failShown = 1;
        } else {
            this.bounceFrame += this.bounceStep;
            this.state.failShown = 0;
        }

    }

    private void drawTransitionScene(Graphics graphics) {
        this.state.hintVisible = false;
        this.state.tipVisible = false;
        this.updateWorld(graphics);
        Actor actor = this.state.findActor(-4);
        Figure figure = this.findFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.transitionTable, 0, this.transitionFrame);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        renderer3D.renderFigure(figure, 65, 60, this.cameraLayout, this.effect3D);
        renderer3D.flush();
        renderer3D.release(graphics);
        if (this.transitionFrame >= this.transitionTable.getNumFrames(0)) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 196, 40);
            graphics.fillRect(0, 110, 196, 18);
            // missionText is split into two lines at the first occurrence of this marker
            // character, and the marker starts the second line. If the marker is missing, indexOf
            // returns -1 and substring throws.
            ImageUtil.drawOutlinedString(graphics, 16777215, 0, 9, 9, GameState.Labels.missionText.substring(0, GameState.Labels.missionText.indexOf("\u0432")), 20);
            ImageUtil.drawOutlinedString(graphics, 16777215, 0, 9, 25, GameState.Labels.missionText.substring(GameState.Labels.missionText.indexOf("\u0432")), 20);
            ImageUtil.drawOutlinedString(graphics, 6065863, 16777215, halfWidth + 2, halfHeight - 10, GameState.Labels.clearText, 17);
            this.backButton.draw(graphics);
            if (this.state.stage == this.state.stageUnlocked.length - 1) {
                graphics.drawString(GameState.Labels.backLabel, 128, 113, 24);
            } else {
                graphics.drawString( GameState.Labels.nextLabel, 0, 113, 20);
                graphics.drawString( GameState.Labels.backLabel, 128, 113, 24);
            }

            // clearShown is 1 only while the finished panel is on screen and 0 while the animation
            // still runs.
            this.state.clearShown = 1;
        } else {
            this.transitionFrame += this.transitionStep;
            this.state.clearShown = 0;
        }
    }

    public final void loadMapSceneAssets() {
        try {
            this.figureLayout = new FigureLayout();
            this.unitFigure = new Figure("/res/T_5.mbac");
            this.unitTexture = this.getTexture("main");
            this.unitFigure.setTexture(this.unitTexture);
            this.mapImage = Image.createImage("/res/UI/map.png");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadMapAssets() {
        this.mapImage = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    private void drawMap(Graphics graphics) {
        // Shift binds looser than minus, so this is (viewWidth - cols*4) / 2, which centres a map
        // drawn at 4 pixels per tile. For example, 20 columns gives (128 - 80) >> 1 = 24. The
        // offsetY line is rows*4 >> 2, which equals the row count.
        int offsetX = viewWidth - (this.state.tileMap[0].length << 2) >> 1;
        int offsetY = this.state.tileMap.length << 2 >> 2;
        // Stages 4, 6 and 8 replace both offsets with their own shifts, and their unit markers
        // below carry matching per-stage pixel offsets. Change the two together.
        if (this.state.stage == 4) {
            offsetX = viewWidth - (this.state.tileMap[0].length << 2) >> 4;
            offsetY = this.state.tileMap.length << 2 >> 5;
        }

        if (this.state.stage == 6) {
            offsetX = viewWidth - (this.state.tileMap[0].length << 2) >> 1;
            offsetY = this.state.tileMap.length << 2 >> 4;
        }

        if (this.state.stage == 8) {
            offsetX = viewWidth - (this.state.tileMap[0].length << 2) >> 1;
            offsetY = this.state.tileMap.length << 2 >> 3;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.mapImage, halfWidth, halfHeight, 3);
        ImageUtil.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.Labels.mapTitle, 20);
        MapCache.getInstance().update();

        for(int row = 0; row < this.state.tileMap.length; ++row) {
            for(int col = 0; col < this.state.tileMap[row].length; ++col) {
                switch(this.state.tileMap[row][col]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        graphics.setColor(3696640);
                        graphics.fillRect((col << 2) + offsetX, viewHeight - ((row << 2) + offsetY), 4, 4);
                        break;
                    case 2:
                        // Tiles of type 2 are drawn only where tileCover plus the particle tile
                        // overlay is above 0.
                        if (this.state.tileCover[row][col] + getInstance().particles.tileOverlay[row][col] > 0) {
                            graphics.setColor(5832704);
                            graphics.fillRect((col << 2) + offsetX, viewHeight - ((row << 2) + offsetY), 4, 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // The marker blinks on alternate frames. A marker counts as set unless both of its
        // coordinates are -1.
        if ((this.blinkCounter & 1) == 0 && (this.state.markerX != -1 || this.state.markerY != -1)) {
            graphics.setColor(65280);
            graphics.fillRect((this.state.markerX << 2) + offsetX - 1, viewHeight - ((this.state.markerY << 2) + offsetY) - 1, 6, 6);
        }

        Enumeration actors = this.state.actorElements();

        Unit unit;
        while(actors.hasMoreElements()) {
            Actor actor;
            // Only visible actors using the "D_2" figure are marked, in their own colour.
            if ((actor = (Actor)actors.nextElement()).visible && actor.figureName.equals("D_2")) {
                graphics.setColor(16714752);
                graphics.fillRect((actor.tileX << 2) + offsetX, viewHeight - ((actor.tileY << 2) + offsetY), 4, 4);
            }
        }

        ++this.blinkCounter;
        renderer3D.bind(graphics);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        Enumeration units = this.state.unitElements();

        while(units.hasMoreElements()) {
            if ((unit = (Unit)units.nextElement()) == this.state.player) {
                // The player's dot tests bit 1 of the counter, so it shows for 2 frames and hides
                // for 2.
                if ((this.blinkCounter >> 1 & 1) == 0) {
                    graphics.setColor(16776192);
                    graphics.fillRect((unit.tileX << 2) + offsetX, viewHeight - ((unit.tileY << 2) + offsetY), 4, 4);
                }
            } else if (!unit.dead) {
                graphics.setColor(46335);
                graphics.fillRect((unit.tileX << 2) + offsetX, viewHeight - ((unit.tileY << 2) + offsetY), 4, 4);
                TransformUtil.setRotation(this.figureLayout, -unit.angle + 1024);
                if (this.state.stage == 4) {
                    renderer3D.renderFigure(this.unitFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 102 - (unit.tileY << 2) - 32 + 3 + 38 + 6 + 6, this.figureLayout, this.effect3D);
                } else if (this.state.stage == 6) {
                    renderer3D.renderFigure(this.unitFigure, (unit.tileX << 2) + offsetX + 2, offsetY + 102 - (unit.tileY << 2) - 32 + 3 + 38 + 4, this.figureLayout, this.effect3D);
                } else if (this.state.stage == 8) {
                    renderer3D.renderFigure(this.unitFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 102 - (unit.tileY << 2) - 32 + 22 + 8, this.figureLayout, this.effect3D);
                } else {
                    renderer3D.renderFigure(this.unitFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 51 * 2 - (unit.tileY << 2) - 32, this.figureLayout, this.effect3D);
                }
            }
        }

        renderer3D.flush();
        renderer3D.release(graphics);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        // Only stage 0 assigns stageIntro here; other stages expect it to be set already.
        if (this.state.stage == 0) {
            this.state.stageIntro = GameState.Labels.stageIntro;
            this.state.stageIntro.reset();
            this.state.stageIntroName = GameState.Labels.stageIntro.toString();
        }

        this.state.stageIntro.reset();
        int color = this.state.stageIntro.color;
        this.state.stageIntro.color = 11184810;
        this.state.stageIntro.color = color;
    }

    private void drawMainOptions(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.Labels.menuTitle, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg3Image, 0, 18, 20);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.drawString(GameState.Labels.startLabel, halfWidth, 22, 17);
        graphics.drawString(GameState.Labels.optionsLabel, halfWidth, 39, 17);
        graphics.drawString(GameState.Labels.infoLabel, halfWidth, 57, 17);
        graphics.drawString(GameState.Labels.helpLabel, halfWidth, 74, 17);
        graphics.drawString(GameState.Labels.exitLabel, halfWidth, 92, 17);
        switch(this.state.menuIndex) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 20, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.Labels.startLabel, halfWidth, 22, 17);
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 37, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.Labels.optionsLabel, halfWidth, 39, 17);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 55, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.Labels.infoLabel, halfWidth, 57, 17);
                break;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 72, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.Labels.helpLabel, halfWidth, 74, 17);
                break;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 90, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.Labels.exitLabel, halfWidth, 92, 17);
                break;
            default:
                break;
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.selectLabel, 6, 113, 20);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    private void drawLoading(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawRegion(graphics, this.loadingImage, 41, 37, 0, 0, this.loadingImage.getWidth(), this.loadingImage.getHeight());
        // The spinner is hidden from 98 percent upward. Progress above 100 is clamped before the
        // percentage is drawn.
        if (this.state.loadProgress < 98) {
            // cursorImage is a horizontal strip of 8 frames, and one frame is drawn per call. For
            // example, a 64-pixel strip gives 8-pixel frames, and the counter wraps through & 7.
            ImageUtil.drawRegion(graphics, this.cursorImage, 49, 45, (this.cursorFrame++ & 7) * (this.cursorImage.getWidth() >> 3), 0, this.cursorImage.getWidth() >> 3, this.cursorImage.getHeight());
        }

        graphics.setColor(5592405);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        if (this.state.loadProgress > 100) {
            this.state.loadProgress = 100;
        }

        graphics.drawString(GameState.Labels.loadingLabel, halfWidth, 87, 17);
        graphics.drawString("\u0438\u0433\u0440\u0443  " + this.state.loadProgress + "%", halfWidth, 102, 17);
    }

    private void drawDifficulty(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 2858112, 0, 9, 0, GameState.Labels.pauseTitle, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg2Image, this.bg2Offset - this.bg2Image.getWidth(), 18, 20);
        graphics.drawImage(this.bg2Image, this.bg2Offset, 18, 20);
        ++this.bg2Offset;
        if (this.bg2Offset == this.bg2Image.getWidth()) {
            this.bg2Offset = 0;
        }

        graphics.setColor(2858112);
        int top = 18;
        // With five entries the list starts at 26 instead of 18, so the menu sits lower. Highlight
        // rows are 16 pixels apart from top.
        if (!extendedOptions) {
            top = 26;
        }

        graphics.drawString(GameState.Labels.resumeLabel, halfWidth, top, 17);
        graphics.drawString(GameState.Labels.optionsLabel, halfWidth, top + 16, 17);
        graphics.drawString(GameState.Labels.infoLabel, halfWidth, top + 32, 17);
        if (extendedOptions) {
            graphics.drawString(GameState.Labels.restartLabel, halfWidth, top + 48, 17);
            graphics.drawString(GameState.Labels.helpLabel, halfWidth, top + 64, 17);
            graphics.drawString(GameState.Labels.quitLabel, halfWidth, top + 80, 17);
        } else {
            graphics.drawString(GameState.Labels.helpLabel, halfWidth, top + 48, 17);
            graphics.drawString(GameState.Labels.quitLabel, halfWidth, top + 64, 17);
        }

        // The meaning of indices 3 and 4 depends on extendedOptions; index 5 is highlighted only
        // when there are six entries.
        switch(this.state.pauseIndex) {
            case 0:
                graphics.setColor(2311229);
                graphics.fillRect(0, top, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.Labels.resumeLabel, halfWidth, top, 17);
                break;
            case 1:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 16, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.Labels.optionsLabel, halfWidth, top + 16, 17);
                break;
            case 2:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 32, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.Labels.infoLabel, halfWidth, top + 32, 17);
                break;
            case 3:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 48, viewWidth, 16);
                graphics.setColor(8056820);
                if (extendedOptions) {
                    graphics.drawString(GameState.Labels.restartLabel, halfWidth, top + 48, 17);
                } else {
                    graphics.drawString(GameState.Labels.helpLabel, halfWidth, top + 48, 17);
                }
                break;
            case 4:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 64, viewWidth, 16);
                graphics.setColor(8056820);
                if (extendedOptions) {
                    graphics.drawString(GameState.Labels.helpLabel, halfWidth, top + 64, 17);
                } else {
                    graphics.drawString(GameState.Labels.quitLabel, halfWidth, top + 64, 17);
                }
                break;
            case 5:
                if (extendedOptions) {
                    graphics.setColor(2311229);
                    graphics.fillRect(0, top + 80, viewWidth, 16);
                    graphics.setColor(8056820);
                    graphics.drawString(GameState.Labels.quitLabel, halfWidth, top + 80, 17);
                }
                break;
            default:
                break;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.spaceImage, 0, 170, 20);
        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.selectLabel, 6, 113, 20);
        graphics.drawString(GameState.Labels.returnLabel, viewWidth - 6, 113, 24);
    }

    private void drawStageSelect(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        ImageUtil.drawOutlinedString(graphics, 10245675, 0, 1, 0, GameState.Labels.stageSelectTitle, 20);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg1Image, this.bg4Offset - this.bg1Image.getWidth(), 18, 20);
        graphics.drawImage(this.bg1Image, this.bg4Offset, 18, 20);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg1Image.getWidth()) {
            this.bg4Offset = 0;
        }

        // The top half of pointImage is drawn from stage 3 upward and the bottom half below the
        // last stage.
        if (this.state.stage >= 3) {
            ImageUtil.drawRegion(graphics, this.pointImage, 57, 17, 0, 0, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        if (this.state.stage < this.state.stageUnlocked.length - 1) {
            ImageUtil.drawRegion(graphics, this.pointImage, 57, 111, 0, this.pointImage.getHeight() >> 1, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16049274);
        // The total of 9 is fixed text and is not taken from stageUnlocked.length.
        graphics.drawString("" + (this.state.stage + 1) + "/9", 54, 114, 20);
        // Shows a window of at most three stages that ends at the current one. For example, stage
        // 5 shows stages 3 to 5, and stage 0 shows stages 0 to 2, clipped to the number of stages.
        int start = this.state.stage - 2;
        int count = this.state.stageUnlocked.length;
        int first = start < 0 ? 0 : start;
        int end = count > first + 3 ? first + 3 : count;

        for(int index = first; index < end; ++index) {
            if (this.state.stageUnlocked[index]) {
                graphics.setColor(10245675);
            } else {
                graphics.setColor(7566195);
            }

            if (index != 6) {
                if (index == this.state.stage) {
                    graphics.setColor(4525582);
                    graphics.fillRect(0, (index - first) * 32 + 60 - 40 - 1, viewWidth, font.getHeight() * 2 + 4);
                    graphics.setColor(16049274);
                }

                // Stage names are split at ':' into two lines, and the "+ 2" skips the colon and
                // the character after it. A name without ':' makes substring throw.
                graphics.drawString(GameState.Labels.stageNames[index].substring(0, GameState.Labels.stageNames[index].indexOf(":")), halfWidth - 60, (index - first) * 32 + 60 - 39 - 1, 20);
                graphics.drawString(GameState.Labels.stageNames[index].substring(GameState.Labels.stageNames[index].indexOf(":") + 2), halfWidth - 60, (index - first) * 32 + 60 - 39 - 1 + font.getHeight(), 20);
            } else {
                // this stage name is split over three lines
                if (index == this.state.stage) {
                    graphics.setColor(4525582);
                    graphics.fillRect(0, (index - first) * 32 + 60 - 40 - 5, viewWidth, font.getHeight() * 2 + 8);
                    graphics.setColor(16049274);
                }

                // Index 6 is laid out on three lines. Its second line ends where a marker
                // character begins, and the third line starts at that marker, so that name must
                // contain both ':' and the marker.
                graphics.drawString(GameState.Labels.stageNames[index].substring(0, GameState.Labels.stageNames[index].indexOf(":")), halfWidth - 60, (index - first) * 32 + 60 - 39 - 3, 20);
                graphics.drawString(GameState.Labels.stageNames[index].substring(GameState.Labels.stageNames[index].indexOf(":") + 2, GameState.Labels.stageNames[index].indexOf("\u041e")), halfWidth - 60, (index - first) * 32 + 60 - 47 + font.getHeight(), 20);
                graphics.drawString(GameState.Labels.stageNames[index].substring(GameState.Labels.stageNames[index].indexOf("\u041e")), halfWidth - 60, (index - first) * 32 + 60 - 51 + 2 * font.getHeight(), 20);
            }
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.Labels.selectLabel, 6, 113, 20);
        graphics.drawString(GameState.Labels.backLabel, viewWidth - 6, 113, 24);
    }

    public final void loadTitleAssets() {
        try {
            this.titleMenu = new ListWidget(GameState.Labels.pressKeyText, 30, viewHeight - 15 - 40, viewWidth - 30, font.getHeight(), 5, font);
            this.titleMenu.setStyle((byte)3, 14548991, 13141, 0);
            this.titleImage = Image.createImage("/res/UI/title.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadTitleAssets() {
        this.titleImage = null;
        this.titleMenu = null;
    }

    private void drawTitle(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.titleImage, 0, 0, 20);
        graphics.setColor(16777215);
        // Bit 2 of the frame counter blinks the prompt: shown for 4 frames, hidden for 4.
        if ((this.titleFrame >> 2 & 1) == 0) {
            // Shifts the prompt down by one line height for each line below 3, which keeps its
            // last line at the same place.
            this.titleMenu.drawAt(graphics, this.titleMenu.x, this.titleMenu.y + (3 - this.titleMenu.lines.length) * this.titleMenu.lineHeight);
        }

        ++this.titleFrame;
    }

    private void updateWorld(Graphics graphics) {
        ++this.frameCounter;
        this.state.drawCount = 0;
        this.state.renderedCount = 0;
        Unit unit;
        if (this.state.cameraEnabled && this.state.cameraFollow) {
            // ease the camera a quarter of the way towards its targets
            this.state.eyeX += this.state.targetEyeX - this.state.eyeX >> 2;
            this.state.eyeY += this.state.targetEyeY - this.state.eyeY >> 2;
            this.state.eyeZ += this.state.targetEyeZ - this.state.eyeZ >> 2;
            this.state.centerX += this.state.targetCenterX - this.state.centerX >> 2;
            this.state.centerY += this.state.targetCenterY - this.state.centerY >> 2;
            this.state.centerZ += this.state.targetCenterZ - this.state.centerZ >> 2;
            this.state.upX += this.state.targetUpX - this.state.upX >> 2;
            this.state.upY += this.state.targetUpY - this.state.upY >> 2;
            this.state.upZ += this.state.targetUpZ - this.state.upZ >> 2;
            this.state.renderX += this.state.targetRenderX - this.state.renderX >> 2;
            this.state.renderY += this.state.targetRenderY - this.state.renderY >> 2;
            unit = this.state.findUnit(this.state.cameraTarget);
            AffineTrans mainTrans = mainLayout.getAffineTrans();
            // The main layout is rebuilt from the eased camera and then translated so the followed
            // unit sits at the origin.
            this.setupLayout(mainLayout);
            TransformUtil.translate(mainTrans, -unit.posX, -unit.posY, -unit.posZ);
            // A tile is 128 position units, so posX >> 7 is the tile index; for example posX 1000
            // gives tile 7. Subtracting half the visible tile count puts the unit in the middle of
            // the view, and the origin is then clamped so it never goes below 0.
            this.state.viewOriginX = (unit.posX >> 7) - (this.state.viewTilesX >> 1);
            this.state.viewOriginX = this.state.viewOriginX < 0 ? 0 : this.state.viewOriginX;
            this.state.viewOriginY = (unit.posY >> 7) - (this.state.viewTilesY >> 1);
            this.state.viewOriginY = this.state.viewOriginY < 0 ? 0 : this.state.viewOriginY;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        Enumeration elements = this.state.actorElements();
        if (this.state.actorsEnabled) {
            while(elements.hasMoreElements()) {
                Actor actor;
                // Layer 0 actors must be visible, and they must lie strictly inside the cull
                // bounds measured in tiles from the player. Equal distances are culled.
                if ((actor = (Actor)elements.nextElement()).visible && actor.layer == 0 && actor.tileX - this.state.player.tileX < this.state.cullMaxX && actor.tileX - this.state.player.tileX > this.state.cullMinX && actor.tileY - this.state.player.tileY < this.state.cullMaxY && actor.tileY - this.state.player.tileY > this.state.cullMinY) {
                    ++this.state.renderedCount;
                    this.renderActor(actor);
                }
            }
        }

        // Particles update and spawn only while running, but they are rendered every frame, so a
        // paused game still shows them frozen.
        if (this.state.lowerEffectsOn && this.state.isRunning()) {
            this.particles.updateLowerLayer();
            this.particles.spawnLowerLayer();
        }

        // The draw order sets the layering: layer 0 actors, lower and middle particles, early
        // units, layer 1 actors, upper and overlay particles, late units, layer 2 actors, then
        // effects. Each flush commits one group before the next is drawn.
        this.particles.renderLowerLayer(renderer3D);
        if (this.state.middleEffectsOn && this.state.isRunning()) {
            this.particles.updateMiddleLayer();
            this.particles.spawnMiddleLayer();
        }

        this.particles.renderMiddleLayer(renderer3D);
        renderer3D.flush();
        elements = this.state.unitElements();

        while(elements.hasMoreElements()) {
            if (!(unit = (Unit)elements.nextElement()).drawLate && unit.tileX - this.state.player.tileX < this.state.cullMaxX && unit.tileX - this.state.player.tileX > this.state.cullMinX && unit.tileY - this.state.player.tileY < this.state.cullMaxY && unit.tileY - this.state.player.tileY > this.state.cullMinY) {
                this.renderUnit(unit);
                ++this.state.renderedCount;
            }
        }

        elements = this.state.actorElements();
        if (this.state.actorsEnabled) {
            while(elements.hasMoreElements()) {
                Actor actor;
                // Layer 1 actors skip the visible test. renderActor still hides the figure itself
                // but keeps playing any running effect.
                if ((actor = (Actor)elements.nextElement()).layer == 1 && actor.tileX - this.state.player.tileX < this.state.cullMaxX && actor.tileX - this.state.player.tileX > this.state.cullMinX && actor.tileY - this.state.player.tileY < this.state.cullMaxY && actor.tileY - this.state.player.tileY > this.state.cullMinY) {
                    ++this.state.renderedCount;
                    this.renderActor(actor);
                }
            }
        }

        if (this.state.upperEffectsOn && this.state.isRunning()) {
            this.particles.updateUpperLayer();
            this.particles.updateOverlayLayer();
            this.particles.spawnUpperLayer();
            this.particles.spawnOverlayLayer();
        }

        this.particles.renderUpperLayer(renderer3D);
        this.particles.renderOverlayLayer(renderer3D);
        renderer3D.flush();
        // The player's last tile is recorded only while the game runs.
        if (this.state.isRunning()) {
            this.state.lastTileX = this.state.player.tileX;
            this.state.lastTileY = this.state.player.tileY;
        }

        elements = this.state.unitElements();

        while(elements.hasMoreElements()) {
            if ((unit = (Unit)elements.nextElement()).drawLate && unit.tileX - this.state.player.tileX < this.state.cullMaxX && unit.tileX - this.state.player.tileX > this.state.cullMinX && unit.tileY - this.state.player.tileY < this.state.cullMaxY && unit.tileY - this.state.player.tileY > this.state.cullMinY) {
                this.renderUnit(unit);
                ++this.state.renderedCount;
            }
        }

        elements = this.state.actorElements();
        if (this.state.actorsEnabled) {
            while(elements.hasMoreElements()) {
                Actor actor;
                if ((actor = (Actor)elements.nextElement()).visible && actor.layer == 2 && actor.tileX - this.state.player.tileX < this.state.cullMaxX && actor.tileX - this.state.player.tileX > this.state.cullMinX && actor.tileY - this.state.player.tileY < this.state.cullMaxY && actor.tileY - this.state.player.tileY > this.state.cullMinY) {
                    this.renderActor(actor);
                    ++this.state.renderedCount;
                }
            }
        }

        Enumeration effects = this.state.effects.elements();

        while(effects.hasMoreElements()) {
            Particle effect;
            (effect = (Particle)effects.nextElement()).render(renderer3D);
            if (!effect.isAlive()) {
                this.state.effects.removeElement(effect);
            }
        }

        renderer3D.flush();
        renderer3D.release(graphics);
        Unit player = this.state.player;
        int boxWidth;
        int boxHeight;
        int boxLeft;
        int boxTop;
        // While the tip is hidden, the box shrinks by 20 per frame, is clamped at 0, and is no
        // longer drawn once it reaches 0.
        if (!this.state.tipVisible && this.state.tipScale > 0) {
            // shrink the tip box while it closes
            this.state.tipScale -= 20;
            if (this.state.tipScale < 0) {
                this.state.tipScale = 0;
            }

            // tipScale runs from 0 to 128, and 128 is full size (76 by 50). For example, a scale
            // of 64 gives a 38 by 25 box. The box stays centred on (63, 74) while it shrinks.
            boxWidth = 76 * this.state.tipScale >> 7;
            boxHeight = 50 * this.state.tipScale >> 7;
            boxLeft = 63 - (boxWidth >> 1);
            boxTop = 74 - (boxHeight >> 1);
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(1386801);
            graphics.fillRect(viewX + boxLeft, viewY + boxTop, boxWidth, boxHeight);
            graphics.setColor(6401946);
            graphics.drawLine(viewX + boxLeft, viewY + boxTop, viewX + boxLeft, viewY + boxHeight + boxTop);
            graphics.drawLine(viewX + boxLeft, viewY + boxTop, viewX + boxWidth + boxLeft, viewY + boxTop);
            graphics.drawLine(viewX + boxWidth + boxLeft, viewY + boxTop, viewX + boxWidth + boxLeft, viewY + boxHeight + boxTop);
            graphics.drawLine(viewX + boxLeft, viewY + boxHeight + boxTop, viewX + boxWidth + boxLeft, viewY + boxHeight + boxTop);
        }

        if (this.state.tipVisible) {
            // The "tip" event fires only on the frame the box starts growing from 0. A tip that
            // reopens before the box has fully shrunk does not fire it again.
            if (this.state.tipScale == 0) {
                this.state.handleEvent("tip");
            }

            // The box grows by 25 per frame (0, 25, ... 125), so the sixth frame reaches 150,
            // which is above 128, and the full panel with text is drawn from then on.
            if (this.state.tipScale <= 128) {
                // grow the tip box while it opens
                boxWidth = 76 * this.state.tipScale >> 7;
                boxHeight = 50 * this.state.tipScale >> 7;
                boxLeft = 63 - (boxWidth >> 1);
                boxTop = 74 - (boxHeight >> 1);
                graphics.setClip(viewX, viewY, viewWidth, viewHeight);
                graphics.setColor(1386801);
                graphics.fillRect(viewX + boxLeft, viewY + boxTop, boxWidth, boxHeight);
                graphics.setColor(6401946);
                graphics.drawLine(viewX + boxLeft, viewY + boxTop, viewX + boxLeft, viewY + boxHeight + boxTop);
                graphics.drawLine(viewX + boxLeft, viewY + boxTop, viewX + boxWidth + boxLeft, viewY + boxTop);
                graphics.drawLine(viewX + boxWidth + boxLeft, viewY + boxTop, viewX + boxWidth + boxLeft, viewY + boxHeight + boxTop);
                graphics.drawLine(viewX + boxLeft, viewY + boxHeight + boxTop, viewX + boxWidth + boxLeft, viewY + boxHeight + boxTop);
                this.state.tipScale += 25;
            } else {
                graphics.setClip(viewX, viewY, viewWidth, viewHeight);
                graphics.setColor(1386801);
                graphics.fillRect(0, 71 - 24, 127, 50);
                graphics.setColor(6401946);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY, 6 + viewX - 6, 71 - 24 + viewY + 50);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY);
                graphics.drawLine(6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY + 50);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY + 50, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY + 50);
                this.state.tipText.draw(graphics);
                // Characters from index 18 onward are kept as the remainder; a message shorter
                // than 18 characters leaves the remainder null.
                if (this.state.tipMessage.length() >= 18) {
                    this.state.tipRemainder = null;
                    this.state.tipRemainder = this.state.tipMessage.substring(18, this.state.tipMessage.length());
                } else {
                    this.state.tipRemainder = null;
                }

                ImageUtil.drawRegion(graphics, this.starImage, 110, 177 + this.tipBounce - 90, 0, this.starImage.getHeight() >> 1, this.starImage.getWidth(), this.starImage.getHeight() >> 1);
                this.tipBounce += this.tipDirection;
                // tipBounce swings between -1 and 2, so the star bobs by a few pixels. From 0 it
                // goes 1, 2, then reverses back through 1, 0, -1.
                if (this.tipBounce >= 2 || this.tipBounce < 0) {
                    this.tipDirection = -this.tipDirection;
                }
            }
        }

        // The hint appears only after the tip box has fully shrunk and while neither a pause nor a
        // dialog is open.
        if (this.state.hintVisible && !this.state.tipVisible && this.state.tipScale <= 0 && !this.state.paused && !this.state.dialogOpen) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            this.state.hintText.drawAt(graphics, this.state.hintText.x, this.state.hintText.y + (5 - this.state.hintText.lines.length) * this.state.hintText.lineHeight);
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.c4Icon, viewX + 107 - 45 + 10 + 5, viewY + 190 - 90 + 5 + 2, 20);
        // Below 10, the first glyph cell of numberImage is drawn ahead of the single digit, and
        // the digit is shifted right to keep a two-cell width.
        if (this.state.c4Count < 10) {
            ImageUtil.drawRegion(graphics, this.numberImage, viewX + 143 - 45 + 3, viewY + 196 - 90 + 3, 0, 0, 11, this.bloodImage.getHeight());
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            ImageUtil.drawNumber(graphics, this.numberImage, this.state.c4Count, viewX + 158 - 45, viewY + 196 - 90 + 3, 11, 16, 0, 0, true);
        } else {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            ImageUtil.drawNumber(graphics, this.numberImage, this.state.c4Count, viewX + 143 - 45, viewY + 196 - 90 + 3, 11, 16, 15, 0, true);
        }

        graphics.setClip(viewX + 2, viewY + 199 - 90 + 1, 13, 10);
        graphics.drawImage(this.starImage, viewX + 2, viewY + 199 - 90 + 1, 20);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);

        // One key icon is stacked downward per held key, starting at the top edge.
        for(int index = 0; index < this.state.keys.size(); ++index) {
            graphics.drawImage(this.keyImage, viewX + 2, viewY + index * this.keyImage.getHeight(), 20);
        }

        // The unhurt bar uses the top half of bloodImage and scrolls 1 pixel per frame. The hurt
        // bar below uses the bottom half and scrolls 2 pixels per frame. Both wrap after one image
        // width.
        if (!player.hurt) {
            ImageUtil.drawRegion(graphics, this.bloodImage, viewX + 21 - 6, viewY + 201 - 90, 0, 0, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            graphics.setClip(viewX + 24 - 6, viewY + 204 - 90, this.bloodImage2.getWidth(), this.bloodImage2.getHeight() >> 1);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset - 6, viewY + 204 - 90, 20);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset + this.bloodImage2.getWidth() - 6, viewY + 204 - 90, 20);
            --this.bloodOffset;
            if (this.bloodOffset < -this.bloodImage2.getWidth()) {
                this.bloodOffset = 0;
            }
        } else {
            ImageUtil.drawRegion(graphics, this.bloodImage, viewX + 21 - 6, viewY + 201 - 90, 0, this.bloodImage.getHeight() >> 1, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            graphics.setClip(viewX + 24 - 6, viewY + 204 - 90, this.bloodImage2.getWidth(), this.bloodImage2.getHeight() >> 1);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset - 6, viewY + 204 - (this.bloodImage2.getHeight() >> 1) - 90, 20);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset + this.bloodImage2.getWidth() - 6, viewY + 204 - (this.bloodImage2.getHeight() >> 1) - 90, 20);
            this.bloodOffset -= 2;
            if (this.bloodOffset < -this.bloodImage2.getWidth()) {
                this.bloodOffset = 0;
            }
        }

        if (this.state.minimapOn) {
            // minimap of the tiles within six steps of the player
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            // The minimap shows up to 13 by 13 tiles around the player at 4 pixels each, clamped
            // to the map edges. Rows are drawn upward from y = viewHeight - 87.
            int left = player.tileX - 6;
            int bottom = player.tileY - 6;
            int right = player.tileX + 6;
            int top = player.tileY + 6;
            int minCol = left > 0 ? left : 0;
            int minRow = bottom > 0 ? bottom : 0;
            // The upper bounds are clamped to the last valid index because the loops below include
            // them.
            int maxCol = right < this.state.tileMap[0].length ? right : this.state.tileMap[0].length - 1;
            int maxRow = top < this.state.tileMap.length ? top : this.state.tileMap.length - 1;

            for(int row = minRow; row <= maxRow; ++row) {
                for(int col = minCol; col <= maxCol; ++col) {
                    switch(this.state.tileMap[row][col]) {
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                            graphics.setColor(3696640);
                            graphics.fillRect(90 + (col - minCol << 2), viewHeight - (87 + (row - minRow << 2)), 4, 4);
                            break;
                        case 2:
                            if (this.state.tileCover[row][col] + getInstance().particles.tileOverlay[row][col] > 0) {
                                graphics.setColor(5832704);
                                graphics.fillRect(90 + (col - minCol << 2), viewHeight - (87 + (row - minRow << 2)), 4, 4);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            if (this.state.markerX != -1 || this.state.markerY != -1) {
                // The marker is drawn only if it lies within 6 tiles of the player on both axes,
                // which keeps it inside the minimap window.
                if (Math.abs(this.state.markerX - player.tileX) <= 6 && Math.abs(this.state.markerY - player.tileY) <= 6) {
                    graphics.setColor(65280);
                    graphics.fillRect(90 + (this.state.markerX - minCol << 2) - 1, viewHeight - (87 + (this.state.markerY - minRow << 2)) - 1, 6, 6);
                }
            }

            Enumeration actors = this.state.actorElements();

            while(actors.hasMoreElements()) {
                Actor actor;
                if ((actor = (Actor)actors.nextElement()).visible && actor.figureName.equals("D_2") && Math.abs(actor.tileX - player.tileX) <= 6 && Math.abs(actor.tileY - player.tileY) <= 6) {
                    graphics.setColor(16714752);
                    graphics.fillRect(90 + (actor.tileX - minCol << 2), viewHeight - (87 + (actor.tileY - minRow << 2)), 4, 4);
                }
            }

            renderer3D.bind(graphics);
            Enumeration units = this.state.unitElements();

            while(units.hasMoreElements()) {
                Unit other;
                if ((other = (Unit)units.nextElement()) == this.state.player) {
                    graphics.setColor(16776192);
                    graphics.fillRect(90 + (other.tileX - minCol << 2), viewHeight - (87 + (other.tileY - minRow << 2)), 4, 4);
                } else if (!other.dead && Math.abs(other.tileX - player.tileX) <= 6 && Math.abs(other.tileY - player.tileY) <= 6) {
                    graphics.setColor(46335);
                    graphics.fillRect(90 + (other.tileX - minCol << 2), viewHeight - (87 + (other.tileY - minRow << 2)), 4, 4);
                    TransformUtil.setRotation(this.figureLayout, -other.angle + 1024);
                    renderer3D.renderFigure(this.unitFigure, 90 + (other.tileX - minCol << 2) + 3, viewHeight - (87 + (other.tileY - minRow << 2)) + 2, this.figureLayout, this.effect3D);
                }
            }

            renderer3D.flush();
            renderer3D.release(graphics);
        }

        // A red frame around the view marks the alerted player, but not while paused or while a
        // dialog is open.
        if (player.alerted && !this.state.paused && !this.state.dialogOpen) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(16711680);
            graphics.drawRect(viewX, viewY, viewWidth - 1, viewHeight - 1);
        }

    }

    public final void unloadAll() {
        this.mapImage = null;
        this.c4Icon = null;
        this.numberImage = null;
        this.starImage = null;
        this.keyImage = null;
        this.bloodImage = null;
        this.bloodImage2 = null;
        // mainLayout and effect3D are static and nulled here, so init must run again before any
        // world rendering.
        mainLayout = null;
        effect3D = null;
        this.worldLayout = null;
        this.overlayLayout = null;
        this.particles.release();
        // Each resource is disposed before its map is cleared. Clearing alone would leave the
        // native resources held.
        Enumeration textureElements = this.textures.elements();

        while(textureElements.hasMoreElements()) {
            ((Texture)textureElements.nextElement()).dispose();
        }

        this.textures.clear();
        Enumeration figureElements = this.figures.elements();

        while(figureElements.hasMoreElements()) {
            ((Figure)figureElements.nextElement()).dispose();
        }

        this.figures.clear();
        textureElements = this.actionTables.elements();

        while(textureElements.hasMoreElements()) {
            ((ActionTable)textureElements.nextElement()).dispose();
        }

        this.actionTables.clear();
        figureElements = this.figuresByKey.elements();

        while(figureElements.hasMoreElements()) {
            ((Figure)figureElements.nextElement()).dispose();
        }

        this.figuresByKey.clear();
        textureElements = this.tablesByKey.elements();

        while(textureElements.hasMoreElements()) {
            ((ActionTable)textureElements.nextElement()).dispose();
        }

        this.tablesByKey.clear();
    }

    /**
     * Screen numbers select the draw routine; unknown screens draw nothing.
     */
    public final void render(Graphics graphics) {
        switch(this.state.screen) {
            case 0:
                this.updateWorld(graphics);
                break;
            case 1:
                this.drawTitle(graphics);
                break;
            case 2:
                this.drawStageSelect(graphics);
                break;
            case 3:
                this.drawDifficulty(graphics);
                break;
            case 4:
                this.drawLoading(graphics);
                break;
            case 5:
                this.drawMainOptions(graphics);
                break;
            case 6:
                this.drawMap(graphics);
                break;
            case 7:
                this.drawTransitionScene(graphics);
                break;
            case 8:
                this.drawListPanelA(graphics);
                break;
            case 9:
                this.drawOptionsMenu(graphics);
                break;
            case 10:
                this.drawListPanelB(graphics);
                break;
            case 11:
                this.drawBounceScene(graphics);
                break;
            case 12:
                this.drawButtonPanel(graphics);
                break;
            case 13:
                this.drawButtonC(graphics);
                break;
            case 14:
                this.drawScreen1(graphics);
                break;
            case 15:
                this.drawScreen2(graphics);
                break;
            case 16:
                this.drawHiScreen(graphics);
                break;
            case 17:
                this.drawI4GameScreen(graphics);
                break;
            case 18:
                this.drawLanguageList(graphics);
                break;
            case 19:
                this.drawMenu(graphics);
                break;
            default:
                break;
        }

    }
}
