/*
 * Draws every screen of the game onto a 128-by-128 view: the 3D play field with its HUD and
 * minimap, plus the menus, map, help, settings, splash, game-over and mission-complete screens. A
 * single shared instance, made in the static block and reached through getInstance, reads and
 * writes the fields of the GameState singleton, which supplies the actors, sprites, camera,
 * cursors and flags it draws. init builds the layouts and loads textures, figures and action
 * tables into hashtables keyed by name, and must run before the world is drawn; unloadAll disposes
 * them again. Most menu screens have a load method that fills image and pager fields and an unload
 * method that nulls them. render picks one draw method by state.gameMode on each frame.
 */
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
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView {
	/**
	 * Top-left corner of the drawing area; every clip and full-view fill below starts here, and
	 * the pixel traces in later comments assume both are 0.
	 */
	public static int viewX = 0;
	public static int viewY = 0;
	/**
	 * Size of the drawing area in pixels. Many positions below are literal numbers laid out for
	 * 128 by 128 rather than values derived from these fields.
	 */
	public static int viewWidth = 128;
	public static int viewHeight = 128;
	/**
	 * Computed once when the class loads, 128 >> 1 = 64; assigning viewWidth or viewHeight later
	 * does not update these halves.
	 */
	public static int halfWidth = viewWidth >> 1;
	public static int halfHeight = viewHeight >> 1;
	/**
	 * One renderer shared by all draw methods; each use is bracketed by bind and release on the
	 * current frame's Graphics, with flush committing the queued figures in between.
	 */
	public static Graphics3D renderer3D = new Graphics3D();
	/**
	 * Camera layout whose transform every world figure starts from; drawWorld rebuilds it each
	 * frame while the camera follows a sprite. It is static but assigned by init and nulled by
	 * unloadAll.
	 */
	public static FigureLayout mainLayout = null;
	/**
	 * Stage texture chosen by init from the level number; init also stores it in the textures
	 * table under the key "1".
	 */
	public static Texture mainTexture = null;
	/**
	 * Lighting effect built by init and passed to every renderFigure call in this class.
	 */
	public static Effect3D effect3D = null;
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Scratch layouts: worldLayout is reset to the main transform times one figure's placement
	 * before each figure, and overlayLayout holds a unit's placement without its rotation for the
	 * icons drawn above it.
	 */
	public FigureLayout worldLayout = null;
	public FigureLayout overlayLayout = null;
	/**
	 * Terrain meshes: loaded by init, rebuilt and rendered in drawWorld, and read for cellDepths
	 * by both the map screen and the minimap.
	 */
	public EffectManager terrain = new EffectManager();
	public GameState state = GameState.getInstance();
	private static GameView instance;
	/**
	 * Textures by file name, shared by every actor and unit that names the same file; the stage
	 * texture is here too under "1".
	 */
	private Hashtable textures = new Hashtable();
	/**
	 * Figures and action tables of actors, one entry per file name.
	 */
	private Hashtable figures = new Hashtable();
	private Hashtable actionTables = new Hashtable();
	/**
	 * Figures and action tables of units, keyed by file name, underscore and unit id so that each
	 * unit owns its own copies; figure "A" of unit 3 is stored under "A_3".
	 */
	private Hashtable figuresByKey = new Hashtable();
	private Hashtable tablesByKey = new Hashtable();
	/**
	 * Counts drawWorld calls; renderActor uses its parity to alternate the C4 figure.
	 */
	public int frameCounter = 0;
	public static Billboard3D explosionEffect = null;

	/**
	 * HUD images filled by loadHudAssets and dropped by unloadAll; bloodImage and bloodImage2 each
	 * hold two halves, and drawWorld picks one by whether a guard is near.
	 */
	public Image c4Icon;
	public Image numberImage;
	public Image starImage;
	public Image keyImage;
	public Image bloodImage;
	public Image bloodImage2;
	public Image titleImage;

	static {
		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		// The instance is created here, during class loading, so its field initialisers, including
		// the GameState lookup, run before any caller can reach getInstance.
		instance = new GameView();
	}

	/**
	 * pointImage and spaceImage are reloaded by most menu screens and nulled again by their unload
	 * methods.
	 */
	public Image pointImage;
	public Image bg1Image;
	public Image spaceImage;
	public Image bg2Image;
	public Image mapImage;
	public Image bg3Image;
	/**
	 * Loading-screen images; cursorImage holds eight animation frames side by side.
	 */
	public Image loadingImage = null;
	public Image cursorImage = null;
	public MoreGameScreen moreGamesScreen = null;
	public TextPager missionCompletePager = null;
	/**
	 * Camera for the figure shown on the mission-complete and game-over screens; each load of
	 * those screens replaces it.
	 */
	public FigureLayout cameraLayout = null;
	/**
	 * One image slot shared by the splash, hi and i4game screens, so whichever load ran last
	 * decides what they show.
	 */
	public Image screenImage = null;
	public Image bg4Image;
	public TextList helpList = null;
	public TextList infoList = null;
	/**
	 * Game-over animation: the table stays loaded until unloadGameOverAssets, and the frame
	 * advances by gameOverStep on each draw.
	 */
	public ActionTable gameOverTable = null;
	public int gameOverFrame = 0;
	public int gameOverStep;
	public TextPager quitPromptPager = null;
	public TextPager soundPromptPager = null;
	public TextPager gameOverPager = null;
	public ActionTable missionCompleteTable = null;
	public int missionCompleteFrame = 0;
	public int missionCompleteStep;

	/**
	 * Small 3D figure drawn over each living unit on the map and minimap, placed through
	 * LayoutUtil.setupFigure from the unit's angle; markerLayout is set up again before every use.
	 */
	public FigureLayout markerLayout = null;
	public Figure markerFigure = null;
	public Texture markerTexture = null;
	/**
	 * When true the main menu gains a sixth row between Info and Help, and menuCursor values 3 to
	 * 5 change which label they highlight.
	 */
	public static boolean extendedOptions = false;
	/**
	 * Per-frame counters for blinking and scrolling; bg4Offset is shared by settings, help, info
	 * and stage select, so the scroll position carries over between these screens.
	 */
	public int blinkCounter = 0;
	public int cursorFrame = 0;
	public int bg2Offset = 0;
	public int bg4Offset = 0;
	public TextPager titlePromptPager = null;
	public int titleFrame = 0;
	public int bloodOffset = 0;
	/**
	 * Vertical bob of the star in the open tip box; tipDirection flips so the offset swings
	 * between -1 and 2.
	 */
	public int tipBounce = 0;
	public int tipDirection = 1;

	/**
	 * The explosion effect is registered before setup and uses the main layout's transform and the
	 * current render origin.
	 */
	private void initExplosionEffect() {
		// init calls this last, once mainTexture has been chosen for the stage; Spawner.reset runs
		// on the new effect before Billboard3D.init receives the texture, transform and render
		// origin.
		explosionEffect = new Billboard3D("cointPS");
		Spawner.reset(explosionEffect);
		explosionEffect.init(mainTexture, mainLayout.getAffineTrans(), state.renderX,
				state.renderY);
	}

	private void setupLayout(FigureLayout layout) {
		// The eye vector is built from the stored position and then moved +26 on x and -25 on y,
		// and the moved values are written back into state, so every call shifts the stored eye
		// again. After init's three calls eyeX has grown by 78 and eyeY dropped by 75.
		Vector3D eye = new Vector3D(state.eyeX, state.eyeY, state.eyeZ);
		eye.setX(state.eyeX += 26);
		eye.setY(state.eyeY -= 25);
		Vector3D center = new Vector3D(state.lookAtX, state.lookAtY, state.lookAtZ);
		Vector3D up = new Vector3D(state.upX, state.upY, state.upZ);
		// Near and far clip distances 1 and 4096 with perspective angle 384; lookAt then aims the
		// transform from the eye at the look-at point with the stored up vector.
		layout.setPerspective(1, 4096, 384);
		layout.getAffineTrans().lookAt(eye, center, up);
	}

	/**
	 * All layouts must exist before the asset loads, because initExplosionEffect reads the main
	 * layout's transform. The stage number selects which of the three shared textures is loaded.
	 */
	public final void init() {
        this.mainLayout = new FigureLayout();
        this.worldLayout = new FigureLayout();
        this.overlayLayout = new FigureLayout();
        // Each call moves state's eye again, so the three layouts get different eyes: starting
        // from eyeX 0, mainLayout is built with 26, worldLayout with 52 and overlayLayout with 78.
        this.setupLayout(this.mainLayout);
        this.setupLayout(this.worldLayout);
        this.setupLayout(this.overlayLayout);
        try {
            // Levels 0-2, 3-5 and 6-8 each share one texture file. Any other level leaves
            // mainTexture as it was, and if that is null Hashtable.put throws
            // NullPointerException, which the catch prints before lighting is set up.
            switch(this.state.currentLevel) {
            case 0:
            case 1:
            case 2:
                // true loads the bitmap as a model texture rather than an environment texture.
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

            this.textures.put("1", this.mainTexture);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Directional light with intensity and ambient level from GameState constants; Effect3D
        // takes it with shading mode 0, transparency enabled and no effect texture.
        Vector3D direction = new Vector3D(GameState.lightDirX, GameState.lightDirY, GameState.lightDirZ);
        int intensity = GameState.lightIntensity;
        int ambient = GameState.ambientLight;
        Light light = new Light(direction, intensity, ambient);
        this.effect3D = new Effect3D(light, 0, true, null);
        // Terrain is loaded first, then unit and actor assets, and the explosion effect last
        // because it reads mainTexture and mainLayout.
        this.terrain.loadMap();
        this.loadUnitAssets();
        this.loadActorAssets();
        this.initExplosionEffect();
    }

    private void loadActorAssets() {
        // Each actor's texture, figure and action table are loaded in separate try blocks, so a
        // missing file skips only that one resource and loading goes on with the next.
        Enumeration actors = this.state.getActors();

        while(actors.hasMoreElements()) {
            Actor actor = (Actor)actors.nextElement();

            try {
                // A texture already in the table under this name is reused; a file is loaded only
                // for a name not yet present.
                if (actor.textureName != null && this.textures.get(actor.textureName) == null) {
                    Texture texture = new Texture("/res/" + actor.textureName + ".bmp", true);
                    this.textures.put(actor.textureName, texture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (actor.figureName != null) {
                    // Figures are not checked for duplicates: a second actor with the same
                    // figureName loads the file again, and its Figure replaces the earlier entry.
                    Figure figure = new Figure("/res/" + actor.figureName + ".mbac");
                    this.figures.put(actor.figureName, figure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (actor.actionName != null) {
                    ActionTable table = new ActionTable("/res/" + actor.actionName + ".mtra");
                    // frameStep is the frame count split into stepCount equal steps, rounded down:
                    // 120 frames and 10 steps give 12. A stepCount of 0 throws
                    // ArithmeticException, caught before the table is stored, so that actor then
                    // has no action table.
                    actor.frameCount = table.getNumFrames(0);
                    actor.frameStep = actor.frameCount / actor.stepCount;
                    this.actionTables.put(actor.actionName, table);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void loadUnitAssets() {
        // Unlike actors, units get figures and tables stored per unit id, and all of a unit's
        // animations share one try block.
        Enumeration units = this.state.getSprites();

        while(units.hasMoreElements()) {
            Sprite unit = (Sprite)units.nextElement();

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
                    // Keyed per unit id, so two units built from the same file each get a separate
                    // Figure; a null id makes toString throw, and the catch then skips this
                    // figure.
                    this.figuresByKey.put(unit.figureName + "_" + unit.id.toString(), figure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failing animation file stops the rest of this block: later animations of that unit
            // are not loaded and their limits keep their previous values, while the ones loaded
            // before it stay stored.
            try {
                if (unit.standAnim != null) {
                    table = new ActionTable("/res/" + unit.standAnim + ".mtra");
                    // Each ...Limit field receives the number of frames in action 0 of the
                    // matching table.
                    unit.standLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.standAnim + "_" + unit.id.toString(), table);
                }

                if (unit.walkAnim != null) {
                    table = new ActionTable("/res/" + unit.walkAnim + ".mtra");
                    unit.walkLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.walkAnim + "_" + unit.id.toString(), table);
                }

                if (unit.pushAnim != null) {
                    table = new ActionTable("/res/" + unit.pushAnim + ".mtra");
                    unit.pushLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.pushAnim + "_" + unit.id.toString(), table);
                }

                if (unit.wallHugAnim != null) {
                    table = new ActionTable("/res/" + unit.wallHugAnim + ".mtra");
                    unit.wallHugLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.wallHugAnim + "_" + unit.id.toString(), table);
                }

                if (unit.dashAnim != null) {
                    table = new ActionTable("/res/" + unit.dashAnim + ".mtra");
                    unit.dashLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.dashAnim + "_" + unit.id.toString(), table);
                }

                if (unit.jumpAnim != null) {
                    table = new ActionTable("/res/" + unit.jumpAnim + ".mtra");
                    unit.jumpLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.jumpAnim + "_" + unit.id.toString(), table);
                }

                if (unit.plantStartAnim != null) {
                    table = new ActionTable("/res/" + unit.plantStartAnim + ".mtra");
                    unit.plantStartLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.plantStartAnim + "_" + unit.id.toString(), table);
                }

                if (unit.plantAnim != null) {
                    table = new ActionTable("/res/" + unit.plantAnim + ".mtra");
                    unit.plantLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.plantAnim + "_" + unit.id.toString(), table);
                }

                if (unit.plantEndAnim != null) {
                    table = new ActionTable("/res/" + unit.plantEndAnim + ".mtra");
                    unit.plantEndLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.plantEndAnim + "_" + unit.id.toString(), table);
                }

                if (unit.caughtAnim != null) {
                    table = new ActionTable("/res/" + unit.caughtAnim + ".mtra");
                    unit.caughtLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.caughtAnim + "_" + unit.id.toString(), table);
                }

                if (unit.blastAnim != null) {
                    table = new ActionTable("/res/" + unit.blastAnim + ".mtra");
                    unit.blastLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.blastAnim + "_" + unit.id.toString(), table);
                }

                if (unit.knockAnim != null) {
                    table = new ActionTable("/res/" + unit.knockAnim + ".mtra");
                    unit.knockLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.knockAnim + "_" + unit.id.toString(), table);
                }

                if (unit.knockEndAnim != null) {
                    table = new ActionTable("/res/" + unit.knockEndAnim + ".mtra");
                    unit.knockEndLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.knockEndAnim + "_" + unit.id.toString(), table);
                }

                if (unit.attackAnim != null) {
                    table = new ActionTable("/res/" + unit.attackAnim + ".mtra");
                    unit.attackLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.attackAnim + "_" + unit.id.toString(), table);
                }

                if (unit.attackEndAnim != null) {
                    table = new ActionTable("/res/" + unit.attackEndAnim + ".mtra");
                    unit.attackEndLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.attackEndAnim + "_" + unit.id.toString(), table);
                }

                if (unit.grabbedAnim != null) {
                    table = new ActionTable("/res/" + unit.grabbedAnim + ".mtra");
                    unit.grabbedLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.grabbedAnim + "_" + unit.id.toString(), table);
                }

                if (unit.killedAnim != null) {
                    table = new ActionTable("/res/" + unit.killedAnim + ".mtra");
                    unit.killedLimit = table.getNumFrames(0);
                    this.tablesByKey.put(unit.killedAnim + "_" + unit.id.toString(), table);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the key used by loadUnitAssets; an Integer concatenates as its decimal text, the
     * same as unit.id.toString(), so name "A" with variant 3 finds "A_3". The result is null when
     * nothing was stored under that key.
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

    /**
     * Returns null for a name that was never loaded, and for every name once unloadAll has cleared
     * the table.
     */
    public final Texture getTexture(String name) {
        return (Texture)this.textures.get(name);
    }

    /**
     * Private, so the instance made in the static block is the only one.
     */
    private GameView() {
    }

    public static GameView getInstance() {
        return instance;
    }

    private void renderUnit(Sprite unit) {
        // worldLayout is rebuilt from identity as the main transform times this unit's placement;
        // trans receives the translation first, and the rotation is added only after the overlay
        // copy below is taken.
        AffineTrans worldTrans = this.worldLayout.getAffineTrans();
        AffineTrans mainTrans = mainLayout.getAffineTrans();
        worldTrans.setIdentity();
        worldTrans.multiply(mainTrans);
        AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        LayoutUtil.translate(trans, unit.posX, unit.posY, unit.posZ);
        // The overlay transform copies the placement before rotation is added, so the weapon and
        // search icons sit at the unit's position without turning with it. It is rebuilt only when
        // one of those icons can be drawn.
        if (unit.alerted || unit.searching || unit.nearHittable) {
            this.overlayLayout.getAffineTrans().setIdentity();
            this.overlayLayout.getAffineTrans().multiply(mainTrans);
            this.overlayLayout.getAffineTrans().multiply(trans);
        }

        LayoutUtil.rotate(trans, 0, 0, unit.angle);
        worldTrans.multiply(trans);
        Texture texture = this.getTexture(unit.textureName);
        // Fetches this unit's own figure copy; if that figure failed to load, the lookup gives
        // null and setTexture throws NullPointerException.
        Figure figure = this.findFigureByKey(unit.figureName, unit.id);
        figure.setTexture(texture);
        if (unit.currentAnim != null) {
            // Poses the figure at frame frameTick of action 0 in the table named by currentAnim;
            // without a current animation the figure keeps its last posture.
            figure.setPosture(this.findTableByKey(unit.currentAnim, unit.id), 0, unit.frameTick);
        }

        // A dead unit whose animation has reached frameLimit blinks out by blinkTimer: from 3 it
        // is drawn, hidden, drawn, and at 0 the timer stays clamped at 0, an even value, so a
        // non-player body is then never drawn again.
        if (unit.dead && unit.frameTick == unit.frameLimit) {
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

        if ((unit.alerted || unit.nearHittable) && !unit.dead) {
            // The actor registered under -2 supplies the icon figure and texture shared by every
            // alerted or near-hittable unit, drawn through the unrotated overlayLayout.
            Actor weapon = this.state.getActor(-2);
            Figure weaponFigure = this.findFigure(weapon.figureName);
            weaponFigure.setTexture(this.getTexture(weapon.textureName));
            renderer3D.renderFigure(weaponFigure, this.state.renderX, this.state.renderY, this.overlayLayout, this.effect3D);
        }

        if (unit.searching && !unit.dead) {
            // The actor under -3 gives the icon of a searching unit; both icons can show at once
            // and then use the same overlay placement.
            Actor item = this.state.getActor(-3);
            Figure itemFigure = this.findFigure(item.figureName);
            itemFigure.setTexture(this.getTexture(item.textureName));
            renderer3D.renderFigure(itemFigure, this.state.renderX, this.state.renderY, this.overlayLayout, this.effect3D);
        }
    }

    private void renderActor(Actor actor) {
        // Same placement as renderUnit but without an overlay: translation, then rotation by
        // actor.rotation, multiplied onto the main transform.
        AffineTrans worldTrans = this.worldLayout.getAffineTrans();
        AffineTrans mainTrans = mainLayout.getAffineTrans();
        worldTrans.setIdentity();
        worldTrans.multiply(mainTrans);
        AffineTrans trans = new AffineTrans();
        trans.setIdentity();
        LayoutUtil.translate(trans, actor.posX, actor.posY, actor.posZ);
        LayoutUtil.rotate(trans, 0, 0, actor.rotation);
        worldTrans.multiply(trans);
        Figure figure;
        // An inactive actor draws no figure, but its effect below can still run.
        if (actor.isActive) {
            Texture texture = this.getTexture(actor.textureName);
            figure = this.findFigure(actor.figureName);
            // A C4 figure alternates with the figure stored as "C4_2" on even frameCounter values,
            // so it changes on every drawWorld; some actor must have loaded "C4_2" for this lookup
            // to return a figure.
            if (actor.figureName.equals("C4") && this.frameCounter % 2 == 0) {
                figure = this.findFigure("C4_2");
            }

            figure.setTexture(texture);
            if (actor.actionName != null) {
                ActionTable table = this.findTable(actor.actionName);
                // A missing table leaves the figure in its last posture instead of failing.
                if (table != null) {
                    figure.setPosture(table, 0, actor.frame);
                }
            }

            renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
        }

        // Actor -5 is moved to this actor's grid cell and played as a one-shot effect. Its frame
        // is frameStep times (10 - effectTimer): with frameStep 12, a timer of 10 gives frame 0
        // and a timer of 1 gives 108, so a timer set to 10 plays the effect over ten calls.
        if (actor.effectTimer > 0) {
            Actor effect = this.state.getActor(-5);
            effect.setGridPosition(actor.gridX, actor.gridY, 0);
            Texture effectTexture = this.getTexture(effect.textureName);
            figure = this.findFigure(effect.figureName);
            figure.setTexture(effectTexture);
            ActionTable effectTable;
            if ((effectTable = this.findTable(effect.actionName)) != null) {
                effect.frame = effect.frameStep * (10 - actor.effectTimer);
                figure.setPosture(effectTable, 0, effect.frame);
            }

            // Past the end of the table the frame and timer drop to 0; this call still draws, and
            // the decrement below leaves effectTimer at -1, which ends the effect.
            if (effect.frame > effect.frameCount) {
                actor.effectTimer = effect.frame = 0;
            }

            renderer3D.renderFigure(figure, this.state.renderX, this.state.renderY, this.worldLayout, this.effect3D);
            --actor.effectTimer;
        }

    }

    /**
     * Loads the in-game HUD images and the map marker in one try block, so a failing file leaves
     * every image after it null. The marker texture is looked up by the name "main", so init must
     * already have loaded a texture under that name.
     */
    public final void loadHudAssets() {
        try {
            this.markerLayout = new FigureLayout();
            this.markerFigure = new Figure("/res/T_5.mbac");
            this.markerTexture = this.getTexture("main");
            this.markerFigure.setTexture(this.markerTexture);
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

    /**
     * Both images are needed by drawLoading; unloadLoadingAssets drops them again.
     */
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

    /**
     * pointImage and spaceImage are shared by most menu screens, so unloading one screen clears
     * them for any other; the next screen's load must come after the previous screen's unload.
     */
    public final void unloadPauseMenuAssets() {
        this.bg3Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadPauseMenuAssets() {
        try {
            // The pause background is assembled by Gfx.loadImage from the shared bg2.png and a
            // per-screen .cpt file.
            this.bg3Image = Gfx.loadImage("/res/UI/bg2.png", "/res/UI/bg3.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other menus, the main-menu background is bg2.png alone, with no .cpt file.
     */
    public final void loadMainMenuAssets() {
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

    public final void createMoreGamesScreen() {
        this.moreGamesScreen = new MoreGameScreen();
    }

    public final void destroyMoreGamesScreen() {
        this.moreGamesScreen = null;
    }

    /**
     * moreGamesScreen starts null, so createMoreGamesScreen must run before this mode is drawn.
     */
    private void drawMoreGamesScreen(Graphics graphics) {
        this.moreGamesScreen.paint(graphics, 0, -1);
    }

    public final void unloadMainMenuAssets() {
        this.bg2Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadStageSelectAssets() {
        try {
            // Stage select builds bg1Image from bg2.png and bg.cpt; drawStageSelect scrolls it
            // with the shared bg4Offset.
            this.bg1Image = Gfx.loadImage("/res/UI/bg2.png", "/res/UI/bg.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadStageSelectAssets() {
        this.bg1Image = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    public final void loadMissionCompleteAssets() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The table is loaded only while the field is null, so the frame counter resets only
        // together with a fresh table. missionCompleteStep is a sixtieth of the frame count,
        // rounded down: 600 frames give a step of 10, so the animation runs for about 60 draws.
        if (this.missionCompleteTable == null) {
            try {
                this.missionCompleteTable = new ActionTable("/res/T_3_1.mtra");
                this.missionCompleteStep = this.missionCompleteTable.getNumFrames(0) / 60;
                this.missionCompleteFrame = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new camera layout is made on each load for the figure drawn at screen point 65, 60.
        this.cameraLayout = new FigureLayout();
        LayoutUtil.setupCamera(this.cameraLayout);
        // On the last level the pager holds the all-tasks text and starts 13 pixels higher, at y
        // 128 - 15 - 43 = 70 instead of 128 - 15 - 30 = 83; both cases use x 15 and width 128 - 2
        // * 15 = 98.
        if (this.state.currentLevel == this.state.levelUnlocked.length - 1) {
            this.missionCompletePager = new TextPager(GameState.texts.allTasksDoneText, 15, viewHeight - 15 - 43, viewWidth - 15 * 2, font.getHeight(), 20, font);
        } else {
            this.missionCompletePager = new TextPager(GameState.texts.whatNextText, 15, viewHeight - 15 - 30, viewWidth - 15 * 2, font.getHeight(), 20, font);
        }

        this.missionCompletePager.setStyle((byte)3, 15658734, -1, 0);
    }

    public final void unloadMissionCompleteAssets() {
        this.pointImage = null;
        this.spaceImage = null;
        if (this.missionCompleteTable != null) {
            // Disposed before the reference is dropped so the table's resources are released.
            // loadMissionCompleteAssets reloads it only when the field is null.
            this.missionCompleteTable.dispose();
            this.missionCompleteTable = null;
        }

        this.missionCompletePager = null;
    }

    public final void loadSettingsAssets() {
        try {
            this.bg4Image = Gfx.loadImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears bg4Image and pointImage; spaceImage is left as it is.
     */
    public final void unloadSettingsAssets() {
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawSettings(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.texts.settingsLabel, Graphics.TOP | Graphics.LEFT);
        // The clip stops at y 113 so the scrolling strip never covers the soft-key row drawn at
        // 113. Two copies one image width apart keep the scroll seamless: with a 128-pixel image
        // and offset 50 they land at x -78 and 50.
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, Graphics.TOP | Graphics.LEFT);
        // The offset grows one pixel per frame and wraps to 0 on reaching the image width, so the
        // pattern repeats exactly.
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        // A black bar marks the selected option; rows are 30 pixels apart, with bars at 17, 47 and
        // 77, labels at 19, 49 and 79, and value pairs at 34, 64 and 94.
        switch(this.state.optionCursor) {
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
        graphics.drawString(GameState.texts.soundLabel, halfWidth, 19, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.vibroLabel, halfWidth, 49, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.minimapLabel, halfWidth, 79, Graphics.TOP | Graphics.HCENTER);
        // Both values of every setting are drawn first in one colour, then the active value of
        // each is drawn again on top in a second colour.
        graphics.setColor(7829367);
        graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 34, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 34, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 64, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 64, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 94, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 94, Graphics.TOP | Graphics.RIGHT);
        graphics.setColor(7592280);
        if (this.state.soundPlayEnabled) {
            graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 34, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 34, Graphics.TOP | Graphics.RIGHT);
        }

        if (this.state.vibrationOn) {
            graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 64, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 64, Graphics.TOP | Graphics.RIGHT);
        }

        if (this.state.minimapOn) {
            graphics.drawString(GameState.texts.yesShortLabel, halfWidth - 27, 94, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawString(GameState.texts.offLabel, halfWidth + 27, 94, Graphics.TOP | Graphics.RIGHT);
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    public final void loadSplashImage() {
        try {
            this.screenImage = Image.createImage("/res/UI/screen1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadSplashImage() {
        this.screenImage = null;
    }

    /**
     * Whichever image screenImage holds is centred on a white background, so the load and unload
     * calls around this mode decide what appears.
     */
    private void drawSplash(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Same effect as unloadSplashImage: both clear the single shared screenImage field.
     */
    public final void unloadScreenImage() {
        this.screenImage = null;
    }

    /**
     * Draws screenImage exactly as drawSplash does; the content depends on which load method last
     * filled the field.
     */
    private void drawScreen2(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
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
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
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
        graphics.drawImage(this.screenImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * helpList is placed at left 15 and top 20; the instruction pager is 128 - 30 = 98 wide, and
     * its line count is the view height minus both margins over the font height, 88 / 14 = 6 for a
     * 14-pixel font.
     */
    public final void createHelpPanel() {
        this.helpList = new TextList();
        this.helpList.color = 5549269;
        this.helpList.centerX = halfWidth;
        this.helpList.leftX = 15;
        this.helpList.topY = 20;
        this.state.helpText = new TextPager(GameState.texts.instructionLines, this.helpList.leftX, this.helpList.topY, viewWidth - this.helpList.leftX * 2, font.getHeight(), (viewHeight - 2 * this.helpList.topY) / font.getHeight(), font);
        this.state.helpText.setStyle((byte)3, 5549269, -1, 0);
        this.state.helpPage = 0;
        // helpLastPage is the zero-based index of the last 6-line page: 12 lines give 1, 13 lines
        // give 2.
        if (this.helpList.lines.size() % 6 == 0) {
            this.state.helpLastPage = this.helpList.lines.size() / 6 - 1;
        } else {
            this.state.helpLastPage = this.helpList.lines.size() / 6;
        }

        try {
            this.bg4Image = Gfx.loadImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Disposes helpList and clears the help images; spaceImage stays loaded.
     */
    public final void unloadHelpPanel() {
        this.helpList.dispose();
        this.helpList = null;
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawHelpPanel(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.texts.helpLabel, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, Graphics.TOP | Graphics.LEFT);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.spaceImage, 0, 170, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(5549269);
        graphics.drawString("" + (this.state.helpText.pageIndex + 1) + "/" + this.state.helpText.pageCount, halfWidth, viewHeight - 15, Graphics.TOP | Graphics.HCENTER);
        this.helpList.firstLine = 0 + this.state.helpPage * 6;
        this.helpList.lastLine = 6 + this.state.helpPage * 6;
        this.helpList.paint(graphics);
        this.state.helpText.paint(graphics);
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Mirrors createHelpPanel with margins 12 and 22, giving a width of 128 - 24 = 104 and (128 -
     * 44) / fontHeight lines, filled with the credits text.
     */
    public final void createInfoPanel() {
        this.infoList = new TextList();
        this.infoList.color = 5549269;
        this.infoList.centerX = halfWidth;
        this.infoList.leftX = 12;
        this.infoList.topY = 22;
        this.state.infoText = new TextPager(GameState.texts.creditsLines, this.infoList.leftX, this.infoList.topY, viewWidth - this.infoList.leftX * 2, font.getHeight(), (viewHeight - 2 * this.infoList.topY) / font.getHeight(), font);
        this.state.infoText.setStyle((byte)0, 5549269, -1, 0);
        this.state.infoPage = 0;
        // Same paging as the Help list: 6 entries per page, zero-based last index, and -1 when the panel
        // is empty.
        if (this.infoList.lines.size() % 6 == 0) {
            this.state.infoLastPage = this.infoList.lines.size() / 6 - 1;
        } else {
            this.state.infoLastPage = this.infoList.lines.size() / 6;
        }

        try {
            this.bg4Image = Gfx.loadImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadInfoPanel() {
        this.bg4Image = null;
        this.pointImage = null;
    }

    private void drawInfoPanel(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 5549269, 0, 9, 0, GameState.texts.infoLabel, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg4Image, this.bg4Offset - this.bg4Image.getWidth(), 18, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.bg4Image, this.bg4Offset, 18, Graphics.TOP | Graphics.LEFT);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg4Image.getWidth()) {
            this.bg4Offset = 0;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(5549269);
        graphics.drawString("" + (this.state.infoText.pageIndex + 1) + "/" + this.state.infoText.pageCount, halfWidth, viewHeight - 15, Graphics.TOP | Graphics.HCENTER);
        this.infoList.firstLine = 0 + this.state.infoPage * 6;
        this.infoList.lastLine = 6 + this.state.infoPage * 6;
        this.infoList.paint(graphics);
        this.state.infoText.paint(graphics);
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    public final void loadGameOverAssets() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loaded only while the field is null, and the frame counter resets only with a fresh
        // table, so calling this twice without unloading keeps the current frame.
        if (this.gameOverTable == null) {
            try {
                this.gameOverTable = new ActionTable("/res/T_6_1.mtra");
                this.gameOverStep = this.gameOverTable.getNumFrames(0) / 40;
                this.gameOverFrame = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.cameraLayout = new FigureLayout();
        // Uses setupDefaultCamera, where mission complete uses setupCamera, for the figure drawn
        // at 65, 60.
        LayoutUtil.setupDefaultCamera(this.cameraLayout);
        // Prompt pager at x 20, y 128 - 20 - 35 = 73, width 98.
        this.gameOverPager = new TextPager(GameState.texts.newGamePrompt, 20, viewHeight - 20 - 35, viewWidth - 30, font.getHeight(), 20, font);
        this.gameOverPager.setStyle((byte)3, 15658734, -1, 0);
    }

    public final void unloadGameOverAssets() {
        this.pointImage = null;
        this.spaceImage = null;
        if (this.gameOverTable != null) {
            this.gameOverTable.dispose();
            this.gameOverTable = null;
        }

        this.gameOverPager = null;
    }

    public final void loadQuitConfirmAssets() {
        try {
            // Pager at x 10, a quarter of the view height down (32), width 108; it is created
            // first in the try, so it survives a missing image file.
            this.quitPromptPager = new TextPager(GameState.texts.quitPrompt, 10, viewHeight / 4, viewWidth - 20, font.getHeight(), 20, font);
            this.quitPromptPager.setStyle((byte)3, 11184810, -1, 0);
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadQuitConfirmAssets() {
        this.pointImage = null;
        this.spaceImage = null;
        this.quitPromptPager = null;
    }

    private void drawQuitConfirm(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        this.quitPromptPager.paint(graphics);
        graphics.drawString(GameState.texts.okLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    private void drawLanguageList(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        // languageCursor indexes this fixed list; the selected name gets its own colour. Rows
        // start a fifth of the way down (y 25) and are the font height plus 5 pixels apart.
        String[] languages = new String[]{"English", "Français", "Italiano", "Deutsch", "Español"};

        for(int index = 0; index < languages.length; ++index) {
            if (index == this.state.languageCursor) {
                graphics.setColor(16777215);
            } else {
                graphics.setColor(10066329);
            }

            graphics.drawString(languages[index], halfWidth, viewHeight / 5 + index * (font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }

    }

    public final void loadSoundPromptAssets() {
        try {
            Image.createImage("/res/UI/button2.png");
            Image.createImage("/res/UI/button.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
            // The pager is created after the images, so it exists only when all four image files
            // loaded.
            this.soundPromptPager = new TextPager(GameState.texts.soundPrompt, 20, viewHeight / 4, viewWidth - 30, font.getHeight(), 20, font);
            this.soundPromptPager.setStyle((byte)3, 11184810, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadSoundPromptAssets() {
        this.soundPromptPager = null;
        this.pointImage = null;
        this.spaceImage = null;
    }

    private void drawSoundPrompt(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        this.soundPromptPager.paint(graphics);
        graphics.drawString(GameState.texts.yesLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.noLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    private void drawGameOver(Graphics graphics) {
        // Clearing both flags keeps the hint and the open tip box out of the world drawn
        // underneath; a tip box that is still closing keeps shrinking as before.
        this.state.hintVisible = false;
        this.state.tipVisible = false;
        // The world and its HUD are drawn first as the backdrop; the actor registered as -6 is
        // then posed from gameOverTable and rendered over them with cameraLayout in its own bind,
        // flush and release pass.
        this.drawWorld(graphics);
        Actor actor = this.state.getActor(-6);
        Figure figure = this.findFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.gameOverTable, 0, this.gameOverFrame);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        renderer3D.renderFigure(figure, 65, 60, this.cameraLayout, this.effect3D);
        renderer3D.flush();
        renderer3D.release(graphics);
        // Frames advance by gameOverStep per draw until they reach the table length; gameOverStep is
        // the frame count / 40, so this takes about 40 draws. A table with fewer than 40 frames
        // gives a step of 0, and the frame never advances.
        if (this.gameOverFrame >= this.gameOverTable.getNumFrames(0)) {
            // Only once the animation has run out are the black bars, text, pager and soft keys
            // drawn; losePanelShown is 1 on these draws and 0 while the animation plays.
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 196, 18);
            graphics.fillRect(0, 110, 196, 18);
            graphics.drawImage(this.spaceImage, 0, 170, Graphics.TOP | Graphics.LEFT);
            // The text appears twice: small in the top bar and outlined at the centre of the view.
            Gfx.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.texts.gameOverText, Graphics.TOP | Graphics.LEFT);
            Gfx.drawOutlinedString(graphics, 13211424, 16777215, halfWidth, halfHeight - 10, GameState.texts.gameOverText, Graphics.TOP | Graphics.HCENTER);
            this.gameOverPager.paint(graphics);
            graphics.drawString(GameState.texts.playAgainLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
            this.state.losePanelShown = 1;
        } else {
            this.gameOverFrame += this.gameOverStep;
            this.state.losePanelShown = 0;
        }

    }

    private void drawMissionComplete(Graphics graphics) {
        this.state.hintVisible = false;
        this.state.tipVisible = false;
        this.drawWorld(graphics);
        // Actor -4 provides the mission-complete figure, posed from missionCompleteTable and drawn
        // over the world the same way as the game-over figure.
        Actor actor = this.state.getActor(-4);
        Figure figure = this.findFigure(actor.figureName);
        figure.setTexture(this.getTexture(actor.textureName));
        figure.setPosture(this.missionCompleteTable, 0, this.missionCompleteFrame);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        renderer3D.renderFigure(figure, 65, 60, this.cameraLayout, this.effect3D);
        renderer3D.flush();
        renderer3D.release(graphics);
        // Same completion rule as game over: the frame advances by missionCompleteStep until it
        // reaches the table length, and winPanelShown is 1 only on draws that show the final
        // panel.
        if (this.missionCompleteFrame >= this.missionCompleteTable.getNumFrames(0)) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 196, 40);
            graphics.fillRect(0, 110, 196, 18);
            // missionCompleteText is split at the first occurrence of a fixed marker character
            // into two lines at y 9 and 25; the text must contain that character, because indexOf
            // returning -1 makes substring throw.
            Gfx.drawOutlinedString(graphics, 16777215, 0, 9, 9, GameState.texts.missionCompleteText.substring(0, GameState.texts.missionCompleteText.indexOf("\u0432")), Graphics.TOP | Graphics.LEFT);
            Gfx.drawOutlinedString(graphics, 16777215, 0, 9, 25, GameState.texts.missionCompleteText.substring(GameState.texts.missionCompleteText.indexOf("\u0432")), Graphics.TOP | Graphics.LEFT);
            Gfx.drawOutlinedString(graphics, 6065863, 16777215, halfWidth + 2, halfHeight - 10, GameState.texts.taskDoneText, Graphics.TOP | Graphics.HCENTER);
            this.missionCompletePager.paint(graphics);
            // On the last level only Back is offered; otherwise Continue takes the left soft key
            // and Back the right.
            if (this.state.currentLevel == this.state.levelUnlocked.length - 1) {
                graphics.drawString(GameState.texts.backLabel, 128, 113, Graphics.TOP | Graphics.RIGHT);
            } else {
                graphics.drawString( GameState.texts.continueLabel, 0, 113, Graphics.TOP | Graphics.LEFT);
                graphics.drawString( GameState.texts.backLabel, 128, 113, Graphics.TOP | Graphics.RIGHT);
            }

            this.state.winPanelShown = 1;
        } else {
            this.missionCompleteFrame += this.missionCompleteStep;
            this.state.winPanelShown = 0;
        }
    }

    public final void loadMapSceneAssets() {
        try {
            this.markerLayout = new FigureLayout();
            this.markerFigure = new Figure("/res/T_5.mbac");
            this.markerTexture = this.getTexture("main");
            this.markerFigure.setTexture(this.markerTexture);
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
        // Map tiles are 4 by 4 pixels. offsetX centres the grid because subtraction binds tighter
        // than the shift: 20 columns give (128 - 80) >> 1 = 24. offsetY works out to the row
        // count, (rows * 4) >> 2.
        int offsetX = viewWidth - (this.state.collisionMap[0].length << 2) >> 1;
        int offsetY = this.state.collisionMap.length << 2 >> 2;
        // Levels 4, 6 and 8 use other offsets: level 4 divides the horizontal margin by 16 and
        // uses rows / 8, level 6 uses rows / 4 and level 8 rows / 2 for offsetY.
        if (this.state.currentLevel == 4) {
            offsetX = viewWidth - (this.state.collisionMap[0].length << 2) >> 4;
            offsetY = this.state.collisionMap.length << 2 >> 5;
        }

        if (this.state.currentLevel == 6) {
            offsetX = viewWidth - (this.state.collisionMap[0].length << 2) >> 1;
            offsetY = this.state.collisionMap.length << 2 >> 4;
        }

        if (this.state.currentLevel == 8) {
            offsetX = viewWidth - (this.state.collisionMap[0].length << 2) >> 1;
            offsetY = this.state.collisionMap.length << 2 >> 3;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.mapImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
        Gfx.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.texts.mapLabel, Graphics.TOP | Graphics.LEFT);
        // rebuildMap runs on every map draw, before collisionMap is read.
        GameEngine.getInstance().rebuildMap();

        // Rows are drawn bottom-up at y = viewHeight - (row * 4 + offsetY): with offsetY 20, row 0
        // fills y 108 to 111 and row 1 sits 4 pixels above it.
        for(int row = 0; row < this.state.collisionMap.length; ++row) {
            for(int col = 0; col < this.state.collisionMap[row].length; ++col) {
                switch(this.state.collisionMap[row][col]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        graphics.setColor(3696640);
                        graphics.fillRect((col << 2) + offsetX, viewHeight - ((row << 2) + offsetY), 4, 4);
                        break;
                    case 2:
                        // Tiles of type 2 are drawn only where tileCover plus the terrain cell
                        // depth is above 0.
                        if (this.state.terrainMap[row][col] + getInstance().terrain.cellDepths[row][col] > 0) {
                            graphics.setColor(5832704);
                            graphics.fillRect((col << 2) + offsetX, viewHeight - ((row << 2) + offsetY), 4, 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // The goal square appears on even blinkCounter values and is 6 by 6, one pixel larger than
        // a tile on each side; it is skipped when both goal coordinates are -1.
        if ((this.blinkCounter & 1) == 0 && (this.state.goalX != -1 || this.state.goalY != -1)) {
            graphics.setColor(65280);
            graphics.fillRect((this.state.goalX << 2) + offsetX - 1, viewHeight - ((this.state.goalY << 2) + offsetY) - 1, 6, 6);
        }

        Enumeration actors = this.state.getActors();

        Sprite unit;
        while(actors.hasMoreElements()) {
            Actor actor;
            // Active actors using the figure "D_2" are marked with a coloured tile at their grid
            // cell.
            if ((actor = (Actor)actors.nextElement()).isActive && actor.figureName.equals("D_2")) {
                graphics.setColor(16714752);
                graphics.fillRect((actor.gridX << 2) + offsetX, viewHeight - ((actor.gridY << 2) + offsetY), 4, 4);
            }
        }

        // blinkCounter advances between the goal test and the sprite test, so the player uses the
        // new value; (blinkCounter >> 1) & 1 shows the player for two draws and hides it for two.
        ++this.blinkCounter;
        renderer3D.bind(graphics);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        Enumeration units = this.state.getSprites();

        while(units.hasMoreElements()) {
            if ((unit = (Sprite)units.nextElement()) == this.state.player) {
                if ((this.blinkCounter >> 1 & 1) == 0) {
                    graphics.setColor(16776192);
                    graphics.fillRect((unit.tileX << 2) + offsetX, viewHeight - ((unit.tileY << 2) + offsetY), 4, 4);
                }
            } else if (!unit.dead) {
                graphics.setColor(46335);
                graphics.fillRect((unit.tileX << 2) + offsetX, viewHeight - ((unit.tileY << 2) + offsetY), 4, 4);
                // Each living non-player unit gets a tile plus a marker figure placed from its
                // angle, at a per-level screen position; in the default case tileX 5 with offsetX
                // 24 puts it at x 24 + 20 + 3 = 47, three pixels right of the tile's left edge.
                LayoutUtil.setupFigure(this.markerLayout, -unit.angle + 1024);
                if (this.state.currentLevel == 4) {
                    renderer3D.renderFigure(this.markerFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 102 - (unit.tileY << 2) - 32 + 3 + 38 + 6 + 6, this.markerLayout, this.effect3D);
                } else if (this.state.currentLevel == 6) {
                    renderer3D.renderFigure(this.markerFigure, (unit.tileX << 2) + offsetX + 2, offsetY + 102 - (unit.tileY << 2) - 32 + 3 + 38 + 4, this.markerLayout, this.effect3D);
                } else if (this.state.currentLevel == 8) {
                    renderer3D.renderFigure(this.markerFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 102 - (unit.tileY << 2) - 32 + 22 + 8, this.markerLayout, this.effect3D);
                } else {
                    renderer3D.renderFigure(this.markerFigure, (unit.tileX << 2) + offsetX + 2 + 1, offsetY + 51 * 2 - (unit.tileY << 2) - 32, this.markerLayout, this.effect3D);
                }
            }
        }

        renderer3D.flush();
        renderer3D.release(graphics);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(11184810);
        // On level 0 the objective text is replaced by the objective block from the texts before
        // its pages are computed, and its string form is kept in objectiveMessage.
        if (this.state.currentLevel == 0) {
            this.state.objectiveText = GameState.texts.objectiveBlock;
            this.state.objectiveText.computePages();
            this.state.objectiveMessage = GameState.texts.objectiveBlock.toString();
        }

        this.state.objectiveText.computePages();
        // The colour is changed and then restored before anything is painted, so
        // objectiveText.color is the same on return.
        int color = this.state.objectiveText.color;
        this.state.objectiveText.color = 11184810;
        this.state.objectiveText.color = color;
    }

    private void drawPauseMenu(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 16777215, 0, 9, 0, GameState.texts.pauseLabel, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg3Image, 0, 18, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16777215);
        graphics.drawString(GameState.texts.resumeLabel, halfWidth, 22, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.settingsLabel, halfWidth, 39, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.infoLabel, halfWidth, 57, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.helpLabel, halfWidth, 74, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.menuLabel, halfWidth, 92, Graphics.TOP | Graphics.HCENTER);
        // The selected entry is redrawn in another colour over a black bar; bars sit at 20, 37,
        // 55, 72 and 90, and the 176-pixel bars are cut to the view by the clip.
        switch(this.state.pauseCursor) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 20, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.texts.resumeLabel, halfWidth, 22, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 37, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.texts.settingsLabel, halfWidth, 39, Graphics.TOP | Graphics.HCENTER);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 55, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.texts.infoLabel, halfWidth, 57, Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                graphics.setColor(0);
                graphics.fillRect(0, 72, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.texts.helpLabel, halfWidth, 74, Graphics.TOP | Graphics.HCENTER);
                break;
            case 4:
                graphics.setColor(0);
                graphics.fillRect(0, 90, 176, 18);
                graphics.setColor(5559736);
                graphics.drawString(GameState.texts.menuLabel, halfWidth, 92, Graphics.TOP | Graphics.HCENTER);
                break;
            default:
                break;
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.okLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    private void drawLoading(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        // The loading frame is drawn whole at 41, 37. The cursor is one of eight frames laid side
        // by side in cursorImage, chosen by cursorFrame & 7: a 64-pixel sheet has 8-pixel frames,
        // and cursorFrame 10 picks frame 2 at source x 16.
        Gfx.drawImageRegion(graphics, this.loadingImage, 41, 37, 0, 0, this.loadingImage.getWidth(), this.loadingImage.getHeight());
        // The cursor is no longer drawn once progress reaches 98.
        if (this.state.loadProgress < 98) {
            Gfx.drawImageRegion(graphics, this.cursorImage, 49, 45, (this.cursorFrame++ & 7) * (this.cursorImage.getWidth() >> 3), 0, this.cursorImage.getWidth() >> 3, this.cursorImage.getHeight());
        }

        graphics.setColor(5592405);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        // Progress above 100 is clamped in state itself, not only for display.
        if (this.state.loadProgress > 100) {
            this.state.loadProgress = 100;
        }

        graphics.drawString(GameState.texts.loadGameLabel, halfWidth, 87, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("\u0438\u0433\u0440\u0443  " + this.state.loadProgress + "%", halfWidth, 102, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 2858112, 0, 9, 0, GameState.texts.menuTitle, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg2Image, this.bg2Offset - this.bg2Image.getWidth(), 18, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.bg2Image, this.bg2Offset, 18, Graphics.TOP | Graphics.LEFT);
        ++this.bg2Offset;
        if (this.bg2Offset == this.bg2Image.getWidth()) {
            this.bg2Offset = 0;
        }

        graphics.setColor(2858112);
        // The list starts at y 18 with six rows, or at 26 with five rows when the more-games entry
        // is absent; rows are 16 pixels apart, so the last row ends at 114 or 106.
        int top = 18;
        if (!extendedOptions) {
            top = 26;
        }

        graphics.drawString(GameState.texts.startGameLabel, halfWidth, top, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.settingsLabel, halfWidth, top + 16, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(GameState.texts.infoLabel, halfWidth, top + 32, Graphics.TOP | Graphics.HCENTER);
        if (extendedOptions) {
            graphics.drawString(GameState.texts.moreGamesLabel, halfWidth, top + 48, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(GameState.texts.helpLabel, halfWidth, top + 64, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(GameState.texts.exitLabel, halfWidth, top + 80, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawString(GameState.texts.helpLabel, halfWidth, top + 48, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(GameState.texts.exitLabel, halfWidth, top + 64, Graphics.TOP | Graphics.HCENTER);
        }

        // menuCursor indexes rows, not labels: index 3 is more games or help and 4 is help or exit
        // depending on extendedOptions, and 5 highlights exit only when the extra row exists.
        switch(this.state.menuCursor) {
            case 0:
                graphics.setColor(2311229);
                graphics.fillRect(0, top, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.texts.startGameLabel, halfWidth, top, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 16, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.texts.settingsLabel, halfWidth, top + 16, Graphics.TOP | Graphics.HCENTER);
                break;
            case 2:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 32, viewWidth, 16);
                graphics.setColor(8056820);
                graphics.drawString(GameState.texts.infoLabel, halfWidth, top + 32, Graphics.TOP | Graphics.HCENTER);
                break;
            case 3:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 48, viewWidth, 16);
                graphics.setColor(8056820);
                if (extendedOptions) {
                    graphics.drawString(GameState.texts.moreGamesLabel, halfWidth, top + 48, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawString(GameState.texts.helpLabel, halfWidth, top + 48, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 4:
                graphics.setColor(2311229);
                graphics.fillRect(0, top + 64, viewWidth, 16);
                graphics.setColor(8056820);
                if (extendedOptions) {
                    graphics.drawString(GameState.texts.helpLabel, halfWidth, top + 64, Graphics.TOP | Graphics.HCENTER);
                } else {
                    graphics.drawString(GameState.texts.exitLabel, halfWidth, top + 64, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 5:
                if (extendedOptions) {
                    graphics.setColor(2311229);
                    graphics.fillRect(0, top + 80, viewWidth, 16);
                    graphics.setColor(8056820);
                    graphics.drawString(GameState.texts.exitLabel, halfWidth, top + 80, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            default:
                break;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.spaceImage, 0, 170, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.okLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.quitLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    private void drawStageSelect(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(0);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        Gfx.drawOutlinedString(graphics, 10245675, 0, 1, 0, GameState.texts.chooseTaskText, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, 128, 113);
        graphics.drawImage(this.bg1Image, this.bg4Offset - this.bg1Image.getWidth(), 18, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.bg1Image, this.bg4Offset, 18, Graphics.TOP | Graphics.LEFT);
        ++this.bg4Offset;
        if (this.bg4Offset == this.bg1Image.getWidth()) {
            this.bg4Offset = 0;
        }

        // The top half of pointImage is drawn at y 17 from level 3 on; the bottom half, at y 111,
        // appears unless the last level is selected.
        if (this.state.currentLevel >= 3) {
            Gfx.drawImageRegion(graphics, this.pointImage, 57, 17, 0, 0, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        if (this.state.currentLevel < this.state.levelUnlocked.length - 1) {
            Gfx.drawImageRegion(graphics, this.pointImage, 57, 111, 0, this.pointImage.getHeight() >> 1, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.setColor(16049274);
        // The total shown is the literal 9, not levelUnlocked.length.
        graphics.drawString("" + (this.state.currentLevel + 1) + "/9", 54, 114, Graphics.TOP | Graphics.LEFT);
        // A window of at most three levels that ends at the current one: first = max(0,
        // currentLevel - 2) and end = min(count, first + 3). With currentLevel 4 and 9 levels,
        // rows 2, 3 and 4 are shown; with currentLevel 0, rows 0 to 2.
        int start = this.state.currentLevel - 2;
        int count = this.state.levelUnlocked.length;
        int first = start < 0 ? 0 : start;
        int end = count > first + 3 ? first + 3 : count;

        for(int index = first; index < end; ++index) {
            // Unlocked and locked levels get different colours, and the current level is drawn
            // over a highlight bar; each entry is 32 pixels tall, the first starting at y 20.
            if (this.state.levelUnlocked[index]) {
                graphics.setColor(10245675);
            } else {
                graphics.setColor(7566195);
            }

            if (index != 6) {
                if (index == this.state.currentLevel) {
                    graphics.setColor(4525582);
                    graphics.fillRect(0, (index - first) * 32 + 60 - 40 - 1, viewWidth, font.getHeight() * 2 + 4);
                    graphics.setColor(16049274);
                }

                // Each name is split at its colon: the part before it on the first line, the part
                // from two characters after it on the second, so the colon and the next character
                // are not shown.
                graphics.drawString(GameState.texts.missionNames[index].substring(0, GameState.texts.missionNames[index].indexOf(":")), halfWidth - 60, (index - first) * 32 + 60 - 39 - 1, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(GameState.texts.missionNames[index].substring(GameState.texts.missionNames[index].indexOf(":") + 2), halfWidth - 60, (index - first) * 32 + 60 - 39 - 1 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
            } else {
                // this stage name is split over three lines
                if (index == this.state.currentLevel) {
                    graphics.setColor(4525582);
                    graphics.fillRect(0, (index - first) * 32 + 60 - 40 - 5, viewWidth, font.getHeight() * 2 + 8);
                    graphics.setColor(16049274);
                }

                graphics.drawString(GameState.texts.missionNames[index].substring(0, GameState.texts.missionNames[index].indexOf(":")), halfWidth - 60, (index - first) * 32 + 60 - 39 - 3, Graphics.TOP | Graphics.LEFT);
                // Level index 6 is also split at a fixed marker character, giving three lines, and
                // its highlight bar is 4 pixels taller.
                graphics.drawString(GameState.texts.missionNames[index].substring(GameState.texts.missionNames[index].indexOf(":") + 2, GameState.texts.missionNames[index].indexOf("\u041e")), halfWidth - 60, (index - first) * 32 + 60 - 47 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawString(GameState.texts.missionNames[index].substring(GameState.texts.missionNames[index].indexOf("\u041e")), halfWidth - 60, (index - first) * 32 + 60 - 51 + 2 * font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }

        graphics.setColor(7566195);
        graphics.drawString(GameState.texts.okLabel, 6, 113, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(GameState.texts.backLabel, viewWidth - 6, 113, Graphics.TOP | Graphics.RIGHT);
    }

    public final void loadTitleAssets() {
        try {
            // Prompt pager at x 30, y 128 - 15 - 40 = 73, width 98; drawTitle adjusts its height
            // when painting.
            this.titlePromptPager = new TextPager(GameState.texts.centerKeyHint, 30, viewHeight - 15 - 40, viewWidth - 30, font.getHeight(), 5, font);
            this.titlePromptPager.setStyle((byte)3, 14548991, 13141, 0);
            this.titleImage = Image.createImage("/res/UI/title.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unloadTitleAssets() {
        this.titleImage = null;
        this.titlePromptPager = null;
    }

    private void drawTitle(Graphics graphics) {
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(16777215);
        // The prompt shows for four frames and hides for four, by bit 2 of titleFrame. It is
        // lowered by (3 - line count) line spacings, so a one-line prompt with 14-pixel spacing
        // drops 28 pixels.
        if ((this.titleFrame >> 2 & 1) == 0) {
            this.titlePromptPager.paint(graphics, this.titlePromptPager.x, this.titlePromptPager.y + (3 - this.titlePromptPager.lines.length) * this.titlePromptPager.lineSpacing);
        }

        ++this.titleFrame;
    }

    private void drawWorld(Graphics graphics) {
        // figuresDrawn is reset here and then counts every actor and unit handed to renderActor or
        // renderUnit in the passes below.
        ++this.frameCounter;
        this.state.quadsDrawn = 0;
        this.state.figuresDrawn = 0;
        Sprite unit;
        // Only while the camera is enabled and following is every view value eased towards its
        // target: eyeX 100 with target 180 moves by 80 >> 2 = 20. The shift rounds down, so a gap
        // of 3 gives 0 and stops 3 short, while a gap of -3 gives -1 and keeps moving.
        if (this.state.cameraEnabled && this.state.cameraFollow) {
            // ease the camera a quarter of the way towards its targets
            this.state.eyeX += this.state.targetEyeX - this.state.eyeX >> 2;
            this.state.eyeY += this.state.targetEyeY - this.state.eyeY >> 2;
            this.state.eyeZ += this.state.targetEyeZ - this.state.eyeZ >> 2;
            this.state.lookAtX += this.state.targetLookAtX - this.state.lookAtX >> 2;
            this.state.lookAtY += this.state.targetLookAtY - this.state.lookAtY >> 2;
            this.state.lookAtZ += this.state.targetLookAtZ - this.state.lookAtZ >> 2;
            this.state.upX += this.state.targetUpX - this.state.upX >> 2;
            this.state.upY += this.state.targetUpY - this.state.upY >> 2;
            this.state.upZ += this.state.targetUpZ - this.state.upZ >> 2;
            this.state.renderX += this.state.targetRenderX - this.state.renderX >> 2;
            this.state.renderY += this.state.targetRenderY - this.state.renderY >> 2;
            unit = this.state.getSprite(this.state.cameraTargetId);
            AffineTrans mainTrans = mainLayout.getAffineTrans();
            // setupLayout shifts the eased eye again, +26 on x and -25 on y, so it settles about
            // 101 to 104 above targetEyeX and 100 to 103 below targetEyeY rather than on them. The
            // main transform is then moved by minus the followed sprite's position.
            this.setupLayout(mainLayout);
            LayoutUtil.translate(mainTrans, -unit.posX, -unit.posY, -unit.posZ);
            // The view origin is the sprite's tile (position >> 7, 128 units per tile) minus half
            // the view size in tiles, clamped at 0: posX 1280 with viewTilesX 8 gives 10 - 4 = 6.
            this.state.viewOriginX = (unit.posX >> 7) - (this.state.viewTilesX >> 1);
            this.state.viewOriginX = this.state.viewOriginX < 0 ? 0 : this.state.viewOriginX;
            this.state.viewOriginY = (unit.posY >> 7) - (this.state.viewTilesY >> 1);
            this.state.viewOriginY = this.state.viewOriginY < 0 ? 0 : this.state.viewOriginY;
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
        renderer3D.bind(graphics);
        Enumeration elements = this.state.getActors();
        if (this.state.actorsShown) {
            while(elements.hasMoreElements()) {
                Actor actor;
                // Culling keeps only objects whose tile offset from the player lies strictly
                // between cullMin and cullMax on both axes. Layer-0 and layer-2 actors must also
                // be active; the layer-1 pass does not test isActive, so an inactive layer-1 actor
                // can still show its effect through renderActor.
                if ((actor = (Actor)elements.nextElement()).isActive && actor.drawLayer == 0 && actor.gridX - this.state.player.tileX < this.state.cullMaxX && actor.gridX - this.state.player.tileX > this.state.cullMinX && actor.gridY - this.state.player.tileY < this.state.cullMaxY && actor.gridY - this.state.player.tileY > this.state.cullMinY) {
                    ++this.state.figuresDrawn;
                    this.renderActor(actor);
                }
            }
        }

        // Terrain meshes are rebuilt only while running, but they are rendered every frame, so a
        // paused game still shows them frozen.
        if (this.state.flatRebuildOn && this.state.hasPlayerMoved()) {
            this.terrain.clearFlat();
            this.terrain.buildFlat();
        }

        // The draw order sets the layering: layer 0 actors, floor and wall meshes, early
        // units, layer 1 actors, ramp and slope meshes, late units, layer 2 actors, then
        // effects. Each flush commits one group before the next is drawn.
        this.terrain.renderFlat(renderer3D);
        if (this.state.wallRebuildOn && this.state.hasPlayerMoved()) {
            this.terrain.clearHidingCells();
            this.terrain.buildHidingCells();
        }

        this.terrain.renderHidingCells(renderer3D);
        renderer3D.flush();
        elements = this.state.getSprites();

        while(elements.hasMoreElements()) {
            if (!(unit = (Sprite)elements.nextElement()).drawLate && unit.tileX - this.state.player.tileX < this.state.cullMaxX && unit.tileX - this.state.player.tileX > this.state.cullMinX && unit.tileY - this.state.player.tileY < this.state.cullMaxY && unit.tileY - this.state.player.tileY > this.state.cullMinY) {
                this.renderUnit(unit);
                ++this.state.figuresDrawn;
            }
        }

        elements = this.state.getActors();
        if (this.state.actorsShown) {
            while(elements.hasMoreElements()) {
                Actor actor;
                if ((actor = (Actor)elements.nextElement()).drawLayer == 1 && actor.gridX - this.state.player.tileX < this.state.cullMaxX && actor.gridX - this.state.player.tileX > this.state.cullMinX && actor.gridY - this.state.player.tileY < this.state.cullMaxY && actor.gridY - this.state.player.tileY > this.state.cullMinY) {
                    ++this.state.figuresDrawn;
                    this.renderActor(actor);
                }
            }
        }

        if (this.state.rampRebuildOn && this.state.hasPlayerMoved()) {
            this.terrain.clearRamps();
            this.terrain.clearSlopes();
            this.terrain.buildRamps();
            this.terrain.buildSlopes();
        }

        this.terrain.renderRamps(renderer3D);
        this.terrain.renderSlopes(renderer3D);
        renderer3D.flush();
        // lastTileX and lastTileY are updated only after all three rebuild checks above have
        // called hasPlayerMoved in this frame.
        if (this.state.hasPlayerMoved()) {
            this.state.lastTileX = this.state.player.tileX;
            this.state.lastTileY = this.state.player.tileY;
        }

        elements = this.state.getSprites();

        while(elements.hasMoreElements()) {
            if ((unit = (Sprite)elements.nextElement()).drawLate && unit.tileX - this.state.player.tileX < this.state.cullMaxX && unit.tileX - this.state.player.tileX > this.state.cullMinX && unit.tileY - this.state.player.tileY < this.state.cullMaxY && unit.tileY - this.state.player.tileY > this.state.cullMinY) {
                this.renderUnit(unit);
                ++this.state.figuresDrawn;
            }
        }

        elements = this.state.getActors();
        if (this.state.actorsShown) {
            while(elements.hasMoreElements()) {
                Actor actor;
                if ((actor = (Actor)elements.nextElement()).isActive && actor.drawLayer == 2 && actor.gridX - this.state.player.tileX < this.state.cullMaxX && actor.gridX - this.state.player.tileX > this.state.cullMinX && actor.gridY - this.state.player.tileY < this.state.cullMaxY && actor.gridY - this.state.player.tileY > this.state.cullMinY) {
                    this.renderActor(actor);
                    ++this.state.figuresDrawn;
                }
            }
        }

        // Iterates a clone of the effects vector so that removing a finished effect from
        // state.effects does not disturb this enumeration; an effect whose update returns false is
        // still drawn on that last frame.
        Enumeration effects = ((Vector) this.state.effects.clone()).elements();

        while(effects.hasMoreElements()) {
            Billboard3D effect;
            (effect = (Billboard3D)effects.nextElement()).render(renderer3D);
            if (!effect.update()) {
                this.state.effects.removeElement(effect);
            }
        }

        renderer3D.flush();
        renderer3D.release(graphics);
        Sprite player = this.state.player;
        int boxWidth;
        int boxHeight;
        int boxLeft;
        int boxTop;
        // Closing from the full box at scale 150, the scale drops by 20 per frame, 130, 110 and on
        // to 0, and each frame draws a box 76 * scale / 128 wide and 50 * scale / 128 high,
        // centred on 63, 74.
        if (!this.state.tipVisible && this.state.tipScale > 0) {
            // shrink the tip box while it closes
            this.state.tipScale -= 20;
            if (this.state.tipScale < 0) {
                this.state.tipScale = 0;
            }

            // At scale 64 the box is 38 by 25 with its top-left corner at 44, 62.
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
            // The sound plays only on the first opening frame, while the scale is still 0.
            if (this.state.tipScale == 0) {
                this.state.playSound("tip");
            }

            // Opening steps the scale by 25: 0, 25 up to 125 are drawn growing, and at 150 the
            // full box with its text replaces the animation.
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
                // The full box spans x 0 to 127 and y 47 to 97.
                graphics.fillRect(0, 71 - 24, 127, 50);
                graphics.setColor(6401946);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY, 6 + viewX - 6, 71 - 24 + viewY + 50);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY);
                graphics.drawLine(6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY + 50);
                graphics.drawLine(6 + viewX - 6, 71 - 24 + viewY + 50, 6 + viewX + 156 - 40 - 6 + 11, 71 - 24 + viewY + 50);
                this.state.tipText.paint(graphics);
                // The part of tipMessage from character 18 on is kept in tipRemainder; shorter
                // messages leave it null, and a message of exactly 18 characters gives an empty
                // string.
                if (this.state.tipMessage.length() >= 18) {
                    this.state.tipRemainder = null;
                    this.state.tipRemainder = this.state.tipMessage.substring(18, this.state.tipMessage.length());
                } else {
                    this.state.tipRemainder = null;
                }

                // The star bobs between y 86 and 89: tipBounce runs 0, 1, 2, 1, 0, -1, 0 and so
                // on, reversing at 2 and below 0.
                Gfx.drawImageRegion(graphics, this.starImage, 110, 177 + this.tipBounce - 90, 0, this.starImage.getHeight() >> 1, this.starImage.getWidth(), this.starImage.getHeight() >> 1);
                this.tipBounce += this.tipDirection;
                if (this.tipBounce >= 2 || this.tipBounce < 0) {
                    this.tipDirection = -this.tipDirection;
                }
            }
        }

        // The hint waits until the tip box has fully closed and is hidden once the level is won or
        // the player caught; it is lowered by (5 - line count) line spacings.
        if (this.state.hintVisible && !this.state.tipVisible && this.state.tipScale <= 0 && !this.state.levelComplete && !this.state.playerCaught) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            this.state.hintText.paint(graphics, this.state.hintText.x, this.state.hintText.y + (5 - this.state.hintText.lines.length) * this.state.hintText.lineSpacing);
        }

        graphics.setClip(viewX, viewY, viewWidth, viewHeight);
        // C4 counter: the icon sits at 77, 107; a one-digit count first draws the leftmost
        // 11-pixel cell of numberImage at x 101 and then the digits at x 113, while larger counts
        // start drawDigits at x 98.
        graphics.drawImage(this.c4Icon, viewX + 107 - 45 + 10 + 5, viewY + 190 - 90 + 5 + 2, Graphics.TOP | Graphics.LEFT);
        if (this.state.c4Count < 10) {
            Gfx.drawImageRegion(graphics, this.numberImage, viewX + 143 - 45 + 3, viewY + 196 - 90 + 3, 0, 0, 11, this.bloodImage.getHeight());
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            Gfx.drawDigits(graphics, this.numberImage, this.state.c4Count, viewX + 158 - 45, viewY + 196 - 90 + 3, 11, 16, 0, 0, true);
        } else {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            Gfx.drawDigits(graphics, this.numberImage, this.state.c4Count, viewX + 143 - 45, viewY + 196 - 90 + 3, 11, 16, 15, 0, true);
        }

        // Only a 13 by 10 corner of starImage is shown, at 2, 110.
        graphics.setClip(viewX + 2, viewY + 199 - 90 + 1, 13, 10);
        graphics.drawImage(this.starImage, viewX + 2, viewY + 199 - 90 + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(viewX, viewY, viewWidth, viewHeight);

        // One key image per held item, stacked downward from the top-left corner.
        for(int index = 0; index < this.state.heldItems.size(); ++index) {
            graphics.drawImage(this.keyImage, viewX + 2, viewY + index * this.keyImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }

        // With no guard near, the top half of bloodImage is shown and the strip scrolls left 1
        // pixel per frame; with a guard near, the bottom halves are shown and it moves 2 pixels.
        // Two copies one width apart keep it seamless, and the offset returns to 0 once it passes
        // minus the strip width.
        if (!player.guardNearby) {
            Gfx.drawImageRegion(graphics, this.bloodImage, viewX + 21 - 6, viewY + 201 - 90, 0, 0, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            graphics.setClip(viewX + 24 - 6, viewY + 204 - 90, this.bloodImage2.getWidth(), this.bloodImage2.getHeight() >> 1);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset - 6, viewY + 204 - 90, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset + this.bloodImage2.getWidth() - 6, viewY + 204 - 90, Graphics.TOP | Graphics.LEFT);
            --this.bloodOffset;
            if (this.bloodOffset < -this.bloodImage2.getWidth()) {
                this.bloodOffset = 0;
            }
        } else {
            Gfx.drawImageRegion(graphics, this.bloodImage, viewX + 21 - 6, viewY + 201 - 90, 0, this.bloodImage.getHeight() >> 1, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            graphics.setClip(viewX + 24 - 6, viewY + 204 - 90, this.bloodImage2.getWidth(), this.bloodImage2.getHeight() >> 1);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset - 6, viewY + 204 - (this.bloodImage2.getHeight() >> 1) - 90, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.bloodImage2, viewX + 24 + this.bloodOffset + this.bloodImage2.getWidth() - 6, viewY + 204 - (this.bloodImage2.getHeight() >> 1) - 90, Graphics.TOP | Graphics.LEFT);
            this.bloodOffset -= 2;
            if (this.bloodOffset < -this.bloodImage2.getWidth()) {
                this.bloodOffset = 0;
            }
        }

        if (this.state.minimapOn) {
            // minimap of the tiles within six steps of the player
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            int left = player.tileX - 6;
            int bottom = player.tileY - 6;
            int right = player.tileX + 6;
            int top = player.tileY + 6;
            // The window is clamped to the map: at player tile 3 the left edge becomes column 0,
            // so the window is 10 columns wide instead of 13 and the player is no longer centred.
            int minCol = left > 0 ? left : 0;
            int minRow = bottom > 0 ? bottom : 0;
            int maxCol = right < this.state.collisionMap[0].length ? right : this.state.collisionMap[0].length - 1;
            int maxRow = top < this.state.collisionMap.length ? top : this.state.collisionMap.length - 1;

            for(int row = minRow; row <= maxRow; ++row) {
                for(int col = minCol; col <= maxCol; ++col) {
                    switch(this.state.collisionMap[row][col]) {
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                            graphics.setColor(3696640);
                            // Minimap cells are 4 pixels, with the window's first column at x 90
                            // and its first row at y 128 - 87 = 41, rows growing upward: row
                            // minRow + 5 lands at y 21.
                            graphics.fillRect(90 + (col - minCol << 2), viewHeight - (87 + (row - minRow << 2)), 4, 4);
                            break;
                        case 2:
                            if (this.state.terrainMap[row][col] + getInstance().terrain.cellDepths[row][col] > 0) {
                                graphics.setColor(5832704);
                                graphics.fillRect(90 + (col - minCol << 2), viewHeight - (87 + (row - minRow << 2)), 4, 4);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            if (this.state.goalX != -1 || this.state.goalY != -1) {
                // The goal, D_2 actors and other units appear only within 6 tiles of the player on
                // both axes; the player itself is always drawn.
                if (Math.abs(this.state.goalX - player.tileX) <= 6 && Math.abs(this.state.goalY - player.tileY) <= 6) {
                    graphics.setColor(65280);
                    graphics.fillRect(90 + (this.state.goalX - minCol << 2) - 1, viewHeight - (87 + (this.state.goalY - minRow << 2)) - 1, 6, 6);
                }
            }

            Enumeration actors = this.state.getActors();

            while(actors.hasMoreElements()) {
                Actor actor;
                if ((actor = (Actor)actors.nextElement()).isActive && actor.figureName.equals("D_2") && Math.abs(actor.gridX - player.tileX) <= 6 && Math.abs(actor.gridY - player.tileY) <= 6) {
                    graphics.setColor(16714752);
                    graphics.fillRect(90 + (actor.gridX - minCol << 2), viewHeight - (87 + (actor.gridY - minRow << 2)), 4, 4);
                }
            }

            renderer3D.bind(graphics);
            Enumeration units = this.state.getSprites();

            while(units.hasMoreElements()) {
                Sprite other;
                if ((other = (Sprite)units.nextElement()) == this.state.player) {
                    graphics.setColor(16776192);
                    graphics.fillRect(90 + (other.tileX - minCol << 2), viewHeight - (87 + (other.tileY - minRow << 2)), 4, 4);
                } else if (!other.dead && Math.abs(other.tileX - player.tileX) <= 6 && Math.abs(other.tileY - player.tileY) <= 6) {
                    graphics.setColor(46335);
                    graphics.fillRect(90 + (other.tileX - minCol << 2), viewHeight - (87 + (other.tileY - minRow << 2)), 4, 4);
                    LayoutUtil.setupFigure(this.markerLayout, -other.angle + 1024);
                    // The marker is drawn 3 pixels right of and 2 below the unit's cell, with all
                    // markers in one bind, flush and release pass.
                    renderer3D.renderFigure(this.markerFigure, 90 + (other.tileX - minCol << 2) + 3, viewHeight - (87 + (other.tileY - minRow << 2)) + 2, this.markerLayout, this.effect3D);
                }
            }

            renderer3D.flush();
            renderer3D.release(graphics);
        }

        // A one-pixel frame around the whole view shows while the player is spotted, unless the
        // level is already won or the player caught.
        if (player.spotted && !this.state.levelComplete && !this.state.playerCaught) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(16711680);
            graphics.drawRect(viewX, viewY, viewWidth - 1, viewHeight - 1);
        }

    }

    /**
     * Drops the HUD images and layouts, resets the terrain, and disposes every texture, figure and
     * action table in the five tables before clearing each one; mainTexture is disposed through
     * the textures table, where init stored it under "1". init must run again before the world can
     * be drawn.
     */
    public final void unloadAll() {
        this.mapImage = null;
        this.c4Icon = null;
        this.numberImage = null;
        this.starImage = null;
        this.keyImage = null;
        this.bloodImage = null;
        this.bloodImage2 = null;
        mainLayout = null;
        effect3D = null;
        this.worldLayout = null;
        this.overlayLayout = null;
        this.terrain.reset();
        Enumeration elements = this.textures.elements();

        while(elements.hasMoreElements()) {
            ((Texture)elements.nextElement()).dispose();
        }

        this.textures.clear();
        Enumeration figureElements = this.figures.elements();

        while(figureElements.hasMoreElements()) {
            ((Figure)figureElements.nextElement()).dispose();
        }

        this.figures.clear();
        elements = this.actionTables.elements();

        while(elements.hasMoreElements()) {
            ((ActionTable)elements.nextElement()).dispose();
        }

        this.actionTables.clear();
        figureElements = this.figuresByKey.elements();

        while(figureElements.hasMoreElements()) {
            ((Figure)figureElements.nextElement()).dispose();
        }

        this.figuresByKey.clear();
        elements = this.tablesByKey.elements();

        while(elements.hasMoreElements()) {
            ((ActionTable)elements.nextElement()).dispose();
        }

        this.tablesByKey.clear();
    }

    /**
     * Dispatches on gameMode, from 0 for the world to 19 for the more-games screen; any other
     * value draws nothing. Screens with load methods expect those to have run, since their draw
     * methods paint the loaded images and pagers without checking for null.
     */
    public final void render(Graphics graphics) {
        switch(this.state.gameMode) {
            case 0:
                this.drawWorld(graphics);
                break;
            case 1:
                this.drawTitle(graphics);
                break;
            case 2:
                this.drawStageSelect(graphics);
                break;
            case 3:
                this.drawMainMenu(graphics);
                break;
            case 4:
                this.drawLoading(graphics);
                break;
            case 5:
                this.drawPauseMenu(graphics);
                break;
            case 6:
                this.drawMap(graphics);
                break;
            case 7:
                this.drawMissionComplete(graphics);
                break;
            case 8:
                this.drawHelpPanel(graphics);
                break;
            case 9:
                this.drawSettings(graphics);
                break;
            case 10:
                this.drawInfoPanel(graphics);
                break;
            case 11:
                this.drawGameOver(graphics);
                break;
            case 12:
                this.drawQuitConfirm(graphics);
                break;
            case 13:
                this.drawSoundPrompt(graphics);
                break;
            case 14:
                this.drawSplash(graphics);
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
                this.drawMoreGamesScreen(graphics);
                break;
            default:
                break;
        }

    }
}
