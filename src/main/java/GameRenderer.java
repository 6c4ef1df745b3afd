/*
 * Draws every screen of the game from one shared instance, mixing M3G 3D rendering with LCDUI 2D
 * drawing. init() loads role meshes, the object-name table, scene objects from several .m3g files
 * and the level textures, and it must run before any 3D drawing. Each screen's init or load method
 * sets the Image and Menu fields its draw method reads, and the matching unload method clears them
 * again. Each frame, render() stores the scaled time, paints the static background once and
 * dispatches on game.screenState to a private draw method. Camera, units, sprites, menus and
 * selection indices live in GameState, while this class keeps per-frame counters that scroll
 * backgrounds and drive blinking.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class GameRenderer {

    /**
     * Canvas offset of the play area. Every setClip and viewport here uses the rectangle (clipX,
     * clipY, screenWidth, screenHeight). The direct Graphics fillRect, drawRect and drawLine calls
     * add these offsets themselves, while coordinates handed to GraphicsUtil are written relative
     * to the play area's top-left corner, for example (0, 0) for a full-area fill.
     */
    public static int clipX = 56;
    public static int clipY = 66;
    /**
     * Size of the play area in pixels. Layout throughout the class is derived from it, for example
     * soft keys at screenHeight - 42 and the level-select counter at screenHeight - 44.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 284;
    /**
     * Computed once during class initialisation from the starting sizes (240 >> 1 = 120 and 284 >>
     * 1 = 142), so assigning new sizes later leaves these centres unchanged.
     */
    public static int centerX = GameRenderer.screenWidth >> 1;
    public static int centerY = GameRenderer.screenHeight >> 1;
    /**
     * Single M3G renderer shared by every 3D draw; each draw binds it to the LCDUI Graphics and
     * must release it before 2D drawing resumes.
     */
    public static Graphics3D graphics3D = Graphics3D.getInstance();
    /**
     * Texture chosen for the current level by loadLevelTextures; stays null until that method runs
     * for a level index from 0 to 8.
     */
    public Texture2D currentTexture = null;
    /**
     * Shared appearance that init gives back-face culling and loadLevelTextures gives the level
     * texture.
     */
    public Appearance appearance = new Appearance();
    /**
     * Holds ALPHA_ADD blending once init has run; additiveMode below holds REPLACE blending. Both
     * stay null before init.
     */
    public CompositingMode alphaMode = null;
    public CompositingMode additiveMode = null;
    public Camera camera = new Camera();
    /**
     * Frame time in milliseconds after scaling by timeScale, written at the start of every
     * render() call; lastTime keeps the previous value.
     */
    public static int currentTime;
    private int lastTime;
    public Font font;
    /**
     * Multiplier applied to the incoming frame time; at 1.0 a frame at 5000 ms stores currentTime
     * 5000.
     */
    private float timeScale;
    /**
     * Camera transform reused by the intro screens, which overwrite it through Transforms.lookAt
     * each frame before setCamera.
     */
    public Transform cameraTransform;
    public Terrain terrain;
    public GameState game;
    /**
     * Created eagerly during class initialisation, so the constructor's call to
     * GameState.getInstance() runs at that point.
     */
    private static GameRenderer instance = new GameRenderer();
    /**
     * Level textures keyed "1", "2", "3" and "main", filled by init.
     */
    private Hashtable textures;
    /**
     * Scene objects keyed by name. registerObjects keeps the first object registered under a name,
     * so a name found in an earlier .m3g file shadows the same name in later ones.
     */
    private Hashtable objects;
    /**
     * Skinned role meshes keyed by role name, for example "N_1", each from its own .m3g file.
     */
    public Hashtable roles;
    /**
     * Maps an object's M3G user ID, written as a decimal string, to its object name, as read from
     * obj.lang.
     */
    private Hashtable langStrings;
    public Effect effect;
    /**
     * Static background halves loaded by loadBackgrounds and painted by render() only while
     * backgroundDrawn is false.
     */
    private static Image backgroundTop = null;
    private static Image backgroundBottom = null;
    /**
     * When true, the stats screen shows six rows starting at y 70; when false, five rows starting
     * at y 80.
     */
    public static boolean extraOptions = false;
    /**
     * Incremented once per drawGame call; its parity chooses which of the two C4 groups drawSprite
     * renders, so the two alternate frame by frame.
     */
    public int frameCounter;
    /**
     * Scratch transform reset by drawSprite for each sprite, so its value is valid only during
     * that call.
     */
    public Transform tmpTransform;
    public Image c4Icon;
    public Image numberImage;
    public Image starImage;
    public Image keyImage;
    public Image bloodImage;
    public Image bloodFillImage;
    public Image titleImage;
    public Image buttonHighlight;
    public Image buttonNormal;
    public Image pointerImage;
    public Image bgWithCpt;
    public Image spaceImage;
    public Image bgPlain;
    public Image mapImage;
    public Image bgGradient;
    public Image loadingImage;
    public Image cursorImage;
    public MoreGameScreen moreGameScreen;
    public Menu optionMenu;
    public Image screenImage;
    public Image bgStripe;
    public ScrollPanel levelPanel;
    public ScrollPanel itemPanel;
    public Menu detailMenu;
    public Menu menu3;
    public Menu menu4;
    /**
     * Animation clocks for the intro groups in drawIntro1 (slideOffset1) and drawIntro2
     * (slideOffset2). Each advances by 248 per frame until it reaches 5333, and initIntro or
     * initLevelSelect rewinds it to 0.
     */
    public int slideOffset1;
    public int slideOffset2;
    public Mesh markerMesh;
    /**
     * Counts map frames. Bit 0 blinks the map cursor and bit 1 blinks the player marker.
     */
    public int blinkCounter;
    /**
     * Advances one frame of the eight-frame loading spinner each time a loading screen draws it.
     */
    public int spinCounter;
    /**
     * Scroll positions of the tiled backgrounds: menuBgOffset for the stats screen, and bgOffset
     * shared by the info, level, item and level-select screens, so switching between those keeps
     * the current scroll.
     */
    public int menuBgOffset;
    public int bgOffset;
    public Menu titleMenu;
    /**
     * Bit 2 of this counter shows or hides the title menu labels, giving four frames on and four
     * frames off.
     */
    public int titleBlink;
    /**
     * Horizontal scroll of the health-bar fill, from 0 down to minus the fill image width.
     */
    public int bloodOffset;
    /**
     * Vertical bob of the tip star, kept between -1 and 2 by reversing tipDirection at the ends.
     */
    public int tipOffset;
    public int tipDirection;
    /**
     * Set once render() has painted the static background, so later frames skip that step until
     * the flag is cleared.
     */
    public boolean backgroundDrawn;

    /**
     * Load order matters: roles first, then loadStrings, because registerObjects looks up each
     * object's name in langStrings. getObject("T_5") runs last, after every .m3g file has been
     * registered.
     */
    public final void init() {        
        registerRole("N_1");
        registerRole("N_2");       
        loadStrings();
               
        // Files are registered in this order, so for duplicate names the level_1 object wins over
        // later files.
        registerObjects("/res/level_1.m3g");
        registerObjects("/res/level_2.m3g");
        registerObjects("/res/level_3.m3g");
        registerObjects("/res/main.m3g");
        
        // All four loads share one try block; if one throws, the remaining Image2D variables stay
        // null when the Texture2D objects below are built.
        Image2D texImage1 = null;
        Image2D texImage2 = null;
        Image2D texImage3 = null;
        Image2D texImageS = null;
        try {
            // Loader.load returns the root objects of the file; for a PNG image the first entry is
            // taken as the Image2D.
            texImage1 = (Image2D) Loader.load("/res/1.png")[0];
            texImage2 = (Image2D) Loader.load("/res/2.png")[0];
            texImage3 = (Image2D) Loader.load("/res/3.png")[0];
            texImageS = (Image2D) Loader.load("/res/main.png")[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
        Texture2D tex = new Texture2D(texImage1);
        // FUNC_REPLACE makes the texel colour replace the lit fragment colour instead of
        // modulating it.
        tex.setBlending(Texture2D.FUNC_REPLACE);
        textures.put("1", tex);
        
        tex = new Texture2D(texImage2);
        tex.setBlending(Texture2D.FUNC_REPLACE);
        textures.put("2", tex);
        
        tex = new Texture2D(texImage3);
        tex.setBlending(Texture2D.FUNC_REPLACE);
        textures.put("3", tex);
        
        tex = new Texture2D(texImageS);
        tex.setBlending(Texture2D.FUNC_REPLACE);
        textures.put("main", tex);        
        
        // Back faces are culled on the shared appearance only; meshes loaded from files keep their
        // own polygon modes.
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_BACK);
        appearance.setPolygonMode(polygonMode);       
        alphaMode = new CompositingMode();
        alphaMode.setBlending(CompositingMode.ALPHA_ADD);
        additiveMode = new CompositingMode();
        additiveMode.setBlending(CompositingMode.REPLACE);
        // An ambient light needs no position, so it is added with a null transform; intensity 2
        // doubles its colour contribution.
        final Light l = new Light();
        l.setMode(Light.AMBIENT);
        l.setIntensity(2);
        graphics3D.addLight(l, null);
        terrain = new Terrain();
        // Marker mesh drawn under each visible non-player unit on the map screen; null if no
        // registered object carries that name.
        markerMesh = (Mesh) getObject("T_5");
    }

    /**
     * Must run before drawLoading or drawLoadingScreen, which read both images without null
     * checks.
     */
    public final void loadLoadingImages() {
        try {
            loadingImage = Image.createImage("/res/UI/loading.png");
            cursorImage = Image.createImage("/res/UI/cursor.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loading screen measured against GameState.loadTotal; drawLoadingScreen draws the same layout
     * against loadTotalAlt.
     */
    private void drawLoading(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        // The logo sits 27 px left and 33 px above the centre; the spinner below sits at 19 and
        // 25, inside the logo.
        GraphicsUtil.drawImageAt(g, loadingImage, GameRenderer.screenWidth / 2 - 27, GameRenderer.screenHeight / 2 - 33, 0, 0, loadingImage
                .getWidth(), loadingImage.getHeight());
        // The spinner hides once progress reaches 98 percent of the total: with loadTotal 200 it
        // shows while loadProgress is under 196.
        if (game.loadProgress < (98 * GameState.loadTotal) / 100) {
            // The cursor image is a horizontal strip of eight frames. With a 160 px strip each
            // frame is 20 px wide, and spinCounter 11 gives frame 11 & 7 = 3 at source x 60.
            GraphicsUtil.drawImageAt(g, cursorImage, GameRenderer.screenWidth / 2 - 19, GameRenderer.screenHeight / 2 - 25, (
                    ((spinCounter++) & 7) * (cursorImage.getWidth() >> 3)), 0, (cursorImage
                    .getWidth() >> 3), cursorImage.getHeight());
        }
        g.setColor(0x555555);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        // Clamping writes back into game state, so the percentage never shows above 100.
        if (game.loadProgress > GameState.loadTotal) {
            game.loadProgress = GameState.loadTotal;
        }
        // Integer percentage: loadProgress 150 of 200 gives 15000 / 200 = 75, shown as the loading
        // text, two spaces and "75%".
        GraphicsUtil.drawTextAt(g, new StringBuffer().append(game.strings.loadingText).append(
                "  ").append((game.loadProgress * 100) / GameState.loadTotal).append(
                "%").toString(), GameRenderer.centerX, GameRenderer.screenHeight - 65, Graphics.HCENTER
                | Graphics.TOP);
    }

    /**
     * obj.lang is read as alternating entries, an ID then its name, into a 512-slot buffer, so at
     * most 256 pairs fit.
     */
    private void loadStrings() {
        final StringLoader loader = new StringLoader();
        final String[] tmp = new String[512];
        final int len = loader.load("/res/obj.lang", tmp);
        int id = 0;
        // Steps by two through the pairs and reads tmp[i + 1] as the name for tmp[i].
        for (int i = 0; i < len; i += 2) {
            // If an ID fails to parse, id keeps its previous value (0 for the first pair), so the
            // name is stored under that earlier key and replaces what it held.
            try {
                id = Integer.parseInt(tmp[i]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The key is the decimal form of the parsed number, so an entry written "007" is
            // stored under "7", matching the getUserID() lookup in registerObjects.
            langStrings.put(new StringBuffer().append("").append(id).toString(), tmp[i + 1]);
        }
    }

    /**
     * Registers the direct children of the first World found in the file; objects nested deeper
     * inside a child group are not registered separately.
     */
    private void registerObjects(final String worldName) {
        Object3D[] objects3d = null;
        try {
            objects3d = Loader.load(worldName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Group root = null;
        // Stops at the first World among the loaded roots; a file whose roots hold none leaves
        // root null.
        for (int i = 0; i < objects3d.length; ++i) {
            if (objects3d[i] instanceof World) {
                root = (World) objects3d[i];
                break;
            }
        }
        for (int i = 0; i < root.getChildCount(); ++i) {
            // Only meshes, skinned meshes and groups are registered; lights, cameras and other
            // child nodes are skipped.
            if (root.getChild(i) instanceof Mesh || root.getChild(i) instanceof Group || root.getChild(i) instanceof SkinnedMesh) {
                final Object3D obj = root.getChild(i);
                // The child's user ID is turned into the same decimal-string key loadStrings
                // built; children whose ID has no name in obj.lang are ignored.
                final String name = (String) langStrings.get(new StringBuffer().append("").append(obj.getUserID()).toString());
                if (name != null) {
                    // The first object wins for a given name, so later files cannot replace it.
                    if (objects.get(name) == null) {
                        objects.put(name, obj);
                        Log.print(new StringBuffer().append("load obj -> ").append(name).toString());
                    }
                }
            }
        }
    }

    /**
     * Points each unit's mesh at the shared SkinnedMesh of its role; units with the same roleKey
     * share one mesh instance.
     */
    private void linkRoles() {
        final Enumeration e = game.units();
        Unit u = null;
        while (e.hasMoreElements()) {
            u = (Unit) e.nextElement();
            try {
                // Units without a roleKey keep their current mesh; a roleKey missing from roles
                // sets the mesh to null.
                if (u.roleKey != null) {
                    u.mesh = (SkinnedMesh) roles.get(u.roleKey);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads /res/<name>.m3g, so "N_1" reads /res/N_1.m3g, and stores its first skinned mesh child
     * under that name.
     */
    private void registerRole(final String name) {
        Object3D[] objects3d = null;
        try {
            objects3d = Loader.load(new StringBuffer().append("/res/").append(name).append(".m3g").
                    toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Group root = null;
        for (int i = 0; i < objects3d.length; ++i) {
            if (objects3d[i] instanceof World) {
                root = (World) objects3d[i];
                break;
            }
        }
        // Stops at the first SkinnedMesh child, so only one role is registered per file; a file
        // without one leaves roles unchanged.
        for (int i = 0; i < root.getChildCount(); ++i) {
            if (root.getChild(i) instanceof SkinnedMesh) {
                final SkinnedMesh obj = (SkinnedMesh) root.getChild(i);
                roles.put(name, obj);
                Log.print(new StringBuffer().append("load role -> ").append(name).append("(").append(obj.getUserID())
                        .append(")").toString());
                break;
            }
        }
    }

    /**
     * Returns null for names that were never registered.
     */
    private Object getObject(final String key) {
        return objects.get(key);
    }

    /**
     * Returns null for labels other than those init stored.
     */
    public final Texture2D getTexture(final String label) {
        return (Texture2D) textures.get(label);
    }

    /**
     * Private so the eager static instance is the only one; init() must still be called before
     * drawing.
     */
    private GameRenderer() {
        new Transform();
        // MIDP constants 64, 0 and 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL; this font
        // sizes every menu line height in the class.
        this.font = Font.getFont(64, 0, 8);
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.timeScale = 1.0f;
        this.cameraTransform = new Transform();
        this.terrain = null;
        this.game = GameState.getInstance();
        this.textures = new Hashtable();
        this.objects = new Hashtable();
        this.roles = new Hashtable();
        this.langStrings = new Hashtable();
        this.effect = null;
        this.frameCounter = 0;
        this.tmpTransform = new Transform();
        this.loadingImage = null;
        this.cursorImage = null;
        this.moreGameScreen = null;
        this.optionMenu = null;
        this.screenImage = null;
        this.levelPanel = null;
        this.itemPanel = null;
        this.detailMenu = null;
        this.menu3 = null;
        this.menu4 = null;
        this.slideOffset1 = 0;
        this.slideOffset2 = 0;
        this.markerMesh = null;
        this.blinkCounter = 0;
        this.spinCounter = 0;
        this.menuBgOffset = 0;
        this.bgOffset = 0;
        this.titleMenu = null;
        this.titleBlink = 0;
        this.bloodOffset = 0;
        this.tipOffset = 0;
        // Starts the tip star moving downward by one pixel per frame.
        this.tipDirection = 1;
        this.backgroundDrawn = false;
    }

    public static GameRenderer getInstance() {
        return GameRenderer.instance;
    }

    /**
     * Draws one unit plus its optional shadow and ring; each call adds one to game.drawCount
     * regardless of what is drawn.
     */
    private void drawUnit(final Unit u) {
        game.drawCount++;
        // The transform is taken from the unit before u.update() runs in this same call.
        final Transform unitTransform = Transforms.unitTransform(u);
        u.update();
        // While the unit is hidden and moveTime equals normalState, the flash counter decides
        // visibility: on odd counts every unit draws, on even counts only the player does.
        if (u.hidden && u.moveTime == u.normalState) {
            if (u.flashCounter % 2 == 0) {
                if (u == game.player) {
                    graphics3D.render(u.mesh, unitTransform);
                }
            } else {
                graphics3D.render(u.mesh, unitTransform);
            }
            // The counter runs down to 0 and stays there. A count of 3 draws the unit and leaves
            // 2, and the next frame skips a non-player unit. At 0 a non-player unit stays undrawn
            // while the condition holds.
            --u.flashCounter;
            if (u.flashCounter <= 0) {
                u.flashCounter = 0;
            }
        } else {
            graphics3D.render(u.mesh, unitTransform);
        }
        // The shadow is the mesh named by sprite -2's key; it is drawn when either showShadow or
        // showGlow is set and the unit is not hidden.
        if ((u.showShadow || u.showGlow) && !u.hidden) {
            final Sprite shadowSprite = game.findSprite(-2);
            final Mesh mesh = (Mesh) getObject(shadowSprite.key);
            final Transform lookAt = new Transform();
            // Placed at the unit's world x and y with z 0, then turned 90 degrees about X so the
            // mesh's Y axis maps onto Z, which drawGame's camera uses as up.
            lookAt.postTranslate(u.worldX, u.worldY, 0.0F);
            lookAt.postRotate(90.0F, 1, 0, 0);
            graphics3D.render(mesh, lookAt);
        }
        // The ring uses sprite -3's mesh with the same ground placement as the shadow.
        if (u.showRing && !u.hidden) {
            final Sprite sprite = game.findSprite(-3);
            final Mesh mesh = (Mesh) getObject(sprite.key);
            final Transform lookAt = new Transform();
            lookAt.postTranslate(u.worldX, u.worldY, 0.0F);
            lookAt.postRotate(90.0F, 1, 0, 0);
            graphics3D.render(mesh, lookAt);
        }
    }

    /**
     * Draws a visible sprite's mesh, with special handling for "C4", then plays the shared hit
     * effect while hitTimer is positive, even for invisible sprites.
     */
    private void drawSprite(final Sprite sprite) {
        if (sprite.visible) {
            game.drawCount++;
            // tmpTransform is rebuilt from identity for each sprite, so no transform carries over
            // between sprites.
            tmpTransform.setIdentity();
            tmpTransform.postTranslate(sprite.x, sprite.y, sprite.z);
            tmpTransform.postRotate(90.0F, 1, 0, 0);
            // Sprite angles use 1024 units per 90 degrees in integer arithmetic: 2048 gives 180
            // degrees, and 100 gives 9000 / 1024 = 8 after truncation.
            tmpTransform.postRotate(sprite.angle * 90 / 1024, 0, 1, 0);
            // The C4 sprite draws one of two groups chosen by frame parity and returns early, so
            // it never reaches the hit-effect code below.
            if (sprite.key.equals("C4")) {
                final Group mesh1 = (Group) getObject("C4_1");
                final Group mesh2 = (Group) getObject("C4_2");
                Transform lookAt = null;
                // For player tile types 8, 9, 13 and 14 both groups are animated to the player's
                // elapsed move time and drawn at the player's transform rather than the sprite's.
                if (game.player.tileType == 8 || game.player.tileType == 9 || game.player.tileType == 13 || game.player.tileType == 14) {
                    // Elapsed time is moveTime minus the offset stored for the current tile type;
                    // animation only advances while that is below moveDuration.
                    final int lastTime = game.player.moveTime - game.player.timeOffsets[game.player.tileType];
                    if (lastTime < game.player.moveDuration) {
                        ((Object3D) mesh1).animate(lastTime);
                        ((Object3D) mesh2).animate(lastTime);
                    }
                    // Follows the player's transform so the groups move with the player on these
                    // tiles.
                    lookAt = Transforms.unitTransform(game.player);
                } else {
                    lookAt = tmpTransform;
                }
                // Even frameCounter draws C4_2 and odd draws C4_1.
                if (frameCounter % 2 == 0) {
                    graphics3D.render(mesh2, lookAt);
                } else {
                    graphics3D.render(mesh1, lookAt);
                }
                return;
            } else {
                // A sprite whose key names no registered mesh draws nothing and raises no error.
                final Mesh mesh1 = (Mesh) getObject(sprite.key);
                if (mesh1 != null) {
                    graphics3D.render(mesh1, tmpTransform);
                }
            }
        }
        // The hit effect uses the single sprite -5 for every hit sprite; its time is recomputed
        // from each sprite's own hitTimer, so sharing it carries no state between them.
        if (sprite.hitTimer > 0) {
            game.drawCount++;
            final int lastTime2 = 0;
            final int lastTime3 = 0;
            final Sprite sprite2 = game.findSprite(-5);
            // Moves the effect sprite onto the hit sprite's tile before its texture is set.
            sprite2.setTile(sprite.tileX, sprite.tileY, 0);
            final Texture2D texture = getTexture(sprite2.textureKey);
            final SkinnedMesh ms = (SkinnedMesh) getObject(sprite2.key);
            // The effect's skinned mesh takes the texture named by the effect sprite, set on
            // submesh 0's appearance.
            ms.getAppearance(0).setTexture(0, texture);
            // Animation time rises 71 per frame as hitTimer falls: hitTimer 10 gives 0 here and 71
            // after the step below, hitTimer 1 gives 639 and then 710.
            sprite2.animTime = 71 * (10 - sprite.hitTimer);
            if (sprite2.animTime > 716) {
                sprite.hitTimer = 0;
                sprite2.animTime = 0;
            }
            // Drawn at the hit sprite's x and y on the ground plane, turned like the unit shadows.
            final Transform lookAt = new Transform();
            lookAt.postTranslate(sprite.x, sprite.y, 0.0F);
            lookAt.postRotate(90.0F, 1, 0, 0);
            sprite2.animTime += 71;
            ((Object3D) ms).animate(sprite2.animTime);
            graphics3D.render(ms, lookAt);
            // Counts down once per frame, so the effect lasts as many frames as the starting
            // hitTimer.
            --sprite.hitTimer;
        }
    }

    /**
     * Prepares a level: picks its texture, builds the terrain, links unit meshes to roles and
     * loads map and HUD images. Needs init() to have run so terrain and the textures exist.
     */
    public final void loadLevelTextures() {
        // Levels are grouped three per texture: 0 to 2 use "1", 3 to 5 use "2" and 6 to 8 use "3";
        // any other index keeps the previous texture.
        switch (game.levelIndex) {
            case 0:
            case 1:
            case 2:
                currentTexture = (Texture2D) textures.get("1");
                break;
            case 3:
            case 4:
            case 5:
                currentTexture = (Texture2D) textures.get("2");
                break;
            case 6:
            case 7:
            case 8:
                currentTexture = (Texture2D) textures.get("3");
                break;
        }
        // The same texture goes on the shared appearance and on submesh 0 of role N_2, so that
        // role matches the level's look.
        appearance.setTexture(0, currentTexture);
        SkinnedMesh ms = null;
        if ((ms = (SkinnedMesh) roles.get("N_2")) != null) {
            ms.getAppearance(0).setTexture(0, currentTexture);
        }
        // Terrain is built before roles are linked, and both happen before any image loading that
        // might throw.
        terrain.build();
        linkRoles();
        // Also loads the button, pointer and space images used by the map and soft keys.
        loadMapImages();        
        // One try block: if any image fails, the later ones, including terrain.loadImages and
        // terrain.loadTextures, are skipped.
        try {
            mapImage = Image.createImage("/res/UI/map.png");
            c4Icon = Image.createImage("/res/UI/c4.png");
            numberImage = Image.createImage("/res/UI/number.png");
            starImage = Image.createImage("/res/UI/star.png");
            keyImage = Image.createImage("/res/UI/key.png");
            bloodImage = Image.createImage("/res/UI/blood.png");
            bloodFillImage = Image.createImage("/res/UI/blood2.png");
            terrain.loadImages();
            terrain.loadTextures();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the same two images as loadLoadingImages.
     */
    public final void loadLoadingImagesAlt() {
        try {
            loadingImage = Image.createImage("/res/UI/loading.png");
            cursorImage = Image.createImage("/res/UI/cursor.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops both loading images; drawLoading and drawLoadingScreen must not run again until they
     * are reloaded.
     */
    public final void unloadLoading() {
        loadingImage = null;
        cursorImage = null;
    }

    /**
     * Clears the images loaded by loadMenuBg.
     */
    public final void unloadMenuImages() {
        bgGradient = null;       
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Builds the gradient background used by drawLevelInfo from bg2.png combined with bg3.cpt,
     * plus the shared soft-key images.
     */
    public final void loadMenuBg() {
        try {
            bgGradient = GraphicsUtil.loadSplitImage("/res/UI/bg2.png", "/res/UI/bg3.cpt");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the plain background scrolled by drawStats, plus the shared soft-key images.
     */
    public final void loadBgPlain() {       
        try {
            bgPlain = Image.createImage("/res/UI/bg2.png");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new MoreGameScreen is created on each call; drawMoreGame needs it until closeMoreGame
     * clears it.
     */
    public final void openMoreGame() {
        moreGameScreen = new MoreGameScreen();
    }

    public final void closeMoreGame() {
        moreGameScreen = null;
    }

    /**
     * Draws only while moreGameScreen is set by openMoreGame.
     */
    private void drawMoreGame(final Graphics g) {
        moreGameScreen.paint(g, 0, -1);
    }

    /**
     * Clears what loadBgPlain set.
     */
    public final void unloadBgPlain() {
        bgPlain = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Builds the background scrolled by drawLevelSelect from bg2.png combined with bg.cpt.
     */
    public final void loadBgCpt() {       
        try {
            bgWithCpt = GraphicsUtil.loadSplitImage("/res/UI/bg2.png", "/res/UI/bg.cpt");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadBgCpt() {
        bgWithCpt = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Draws the bottom soft keys, their labels and a quarter-based highlight. buttonNormal holds
     * the left key in its left half and the right key in its right half, while buttonHighlight is
     * a four-column, two-row sheet with the top row for the left key and the bottom row for the
     * right.
     */
    public final void drawSoftKeys(final Graphics g, final boolean left, final boolean right,
            final String leftButton, final String rightButton) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        // Left key at x 2 and right key at screenWidth - 38 = 202, both at y screenHeight - 42 =
        // 242 for the default size.
        if (left) {
            GraphicsUtil.drawImageAt(g, buttonNormal, 2, GameRenderer.screenHeight - 42, 0, 0, (buttonNormal
                    .getWidth() >> 1), buttonNormal.getHeight());
        }
        if (right) {
            GraphicsUtil.drawImageAt(g, buttonNormal, GameRenderer.screenWidth - 38, GameRenderer.screenHeight - 42, (buttonNormal
                    .getWidth() >> 1), 0, (buttonNormal.getWidth() >> 1), buttonNormal.getHeight());
        }
        // Labels are drawn after both key images so they sit on top; the left label is
        // left-aligned at x 44 and the right label right-aligned at screenWidth - 42.
        if (left) {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
            g.setColor(0x737373);
            g.setFont(Font.getDefaultFont());
            GraphicsUtil.drawTextAt(g, leftButton, 44, GameRenderer.screenHeight - 40, Graphics.LEFT
                    | Graphics.TOP);
            // Every highlight quarter is drawn at the same spot (6, y2), so the selected quarters
            // overlap there rather than sitting side by side.
            final int y2 = GameRenderer.screenHeight - 38;
            // optionIndex picks which quarter columns to draw: 1 draws column 3, 2 draws columns 2
            // and 3, 3 draws 1 to 3, 4 draws all four, 5 draws 0 to 2, 6 draws 0 and 1, and 7
            // draws column 0. Other values draw nothing.
            switch (game.optionIndex) {
                // For a 64 by 32 highlight sheet each quarter is 16 by 16; here the source x is 3
                // * 16 = 48 in the top row.
                case 1:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 3 * (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 2:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, ((buttonHighlight
                            .getWidth() >> 2) << 1), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 3 * (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 3:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, ((buttonHighlight
                            .getWidth() >> 2) << 1), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 3 * (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 4:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 0, 0, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, ((buttonHighlight
                            .getWidth() >> 2) << 1), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 3 * (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 5:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 0, 0, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, ((buttonHighlight
                            .getWidth() >> 2) << 1), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 6:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 0, 0, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, (buttonHighlight
                            .getWidth() >> 2), 0, (buttonHighlight.getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;

                case 7:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, 6, y2, 0, 0, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1);
                    break;
            }
        }
        // Same layout for the right key, driven by game.rightIndex and using the bottom half of
        // the highlight sheet.
        if (right) {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
            g.setColor(0x737373);
            g.setFont(Font.getDefaultFont());
            GraphicsUtil.drawTextAt(g, rightButton, GameRenderer.screenWidth - 42, GameRenderer.screenHeight - 40, Graphics.RIGHT
                    | Graphics.TOP);
            // Right highlight at x screenWidth - 36 = 204 and y screenHeight - 38 = 246 for the
            // default size.
            final int x2 = GameRenderer.screenWidth - 36;
            final int y3 = GameRenderer.screenHeight - 38;
            switch (game.rightIndex) {
                // Case numbers map to the same column sets as the left key, with source y set to
                // half the sheet height.
                case 1:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 3 * (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight
                            .getWidth() >> 2, buttonHighlight.getHeight() >> 1);
                    break;

                case 2:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, ((buttonHighlight
                            .getWidth() >> 2) << 1), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 3 * (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight
                            .getWidth() >> 2, buttonHighlight.getHeight() >> 1);
                    break;

                case 3:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight
                            .getWidth() >> 2, buttonHighlight.getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, ((buttonHighlight
                            .getWidth() >> 2) << 1), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 3 * (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight
                            .getWidth() >> 2, buttonHighlight.getHeight() >> 1);
                    break;

                case 4:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 0, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, ((buttonHighlight
                            .getWidth() >> 2) << 1), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 3 * (buttonHighlight
                            .getWidth() >> 2), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    break;

                case 5:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 0, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, ((buttonHighlight
                            .getWidth() >> 2) << 1), buttonHighlight.getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    break;

                case 6:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 0, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    break;

                case 7:
                    GraphicsUtil.drawImageAt(g, buttonHighlight, x2, y3, 0, buttonHighlight
                            .getHeight() >> 1, buttonHighlight.getWidth() >> 2, buttonHighlight
                            .getHeight() >> 1);
                    break;

                // Index 0 explicitly draws no highlight.
                case 0:
                    break;
            }
        }
    }

    /**
     * Prepares the scene shown by drawIntro2: rewinds group -4 to time 0, loads the soft-key
     * images and builds the option menu.
     */
    public final void initLevelSelect() {
        slideOffset2 = 0;
        final Sprite sprite = game.findSprite(-4);
        // Sprite -4's key names the group that drawIntro2 animates; getObject returns null if it
        // was never registered.
        final Group mesh = (Group) getObject(sprite.key);
        ((Object3D) mesh).animate(slideOffset2);
        try {
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On the last level, that is index levelUnlocked.length - 1, the menu uses levelLabel1;
        // otherwise it uses levelLabel2.
        if (game.levelIndex == game.levelUnlocked.length - 1) {
            optionMenu = new Menu(game.strings.levelLabel1, 30, GameRenderer.screenHeight - 80,
                    GameRenderer.screenWidth - 60, GameRenderer.getInstance().font.getHeight(),
                    20, GameRenderer.getInstance().font);
        } else {
            optionMenu = new Menu(game.strings.levelLabel2, 30, GameRenderer.screenHeight - 80,
                    GameRenderer.screenWidth - 60, GameRenderer.getInstance().font.getHeight(),
                    20, GameRenderer.getInstance().font);
        }
        // Style arguments are passed unchanged to Menu.setStyle.
        optionMenu.setStyle((byte) 3, 0xEEEEEE, -1, 0);
    }

    /**
     * Releases what initLevelSelect created; drawIntro2 reads optionMenu and spaceImage and must
     * not run afterwards.
     */
    public final void exitLevelSelect() {
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
        optionMenu = null;
    }

    /**
     * Builds the stripe background from bg2.png combined with bg4.cpt, the same pair used by the
     * level and item panels.
     */
    public final void loadBgStripe() {
        
        try {
            bgStripe = GraphicsUtil.loadSplitImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the stripe and three of the shared images, leaving spaceImage set.
     */
    public final void unloadBgStripe() {
        bgStripe = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
    }

    /**
     * Info page: title, scrolling stripe, a two-option row with the chosen option drawn in green
     * and a back soft key.
     */
    private void drawInfoPage(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0x54ACD5, 0, 9, 9, game.strings.menuItem2, Graphics.TOP
                | Graphics.LEFT);
        // Three copies one image width apart cover the strip at any offset. With a 100 px image
        // and bgOffset 30 they start at -70, 30 and 130, and the strip moves right one pixel per
        // frame.
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset - bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset + bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        // stripX and stripY place a 35 px band just above the space image.
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        // The frame already drawn used the old offset; resetting to 0 when the offset reaches the
        // width gives the same picture as that width, so the loop is seamless.
        ++bgOffset;
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        if (bgOffset == bgStripe.getWidth()) {
            bgOffset = 0;
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0);
        // hintIndex 0 paints a black bar behind the title row at y 104, 21 px high.
        switch (game.hintIndex) {
            case 0:
                
                GraphicsUtil.fillRectAt(g, 0, 104, screenWidth, 21);
                break;
            default:
                break;
        }
        // Both options are drawn grey first; the selected one is then redrawn in green at the same
        // spot.
        g.setColor(0x54ACD5);
        GraphicsUtil.drawTextAt(g, game.strings.infoTitle, GameRenderer.centerX, 104, Graphics.TOP
                | Graphics.HCENTER);
        g.setColor(0x777777);
        GraphicsUtil.drawTextAt(g, game.strings.infoLine, GameRenderer.centerX - 50, 130, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawTextAt(g, game.strings.infoLine2, GameRenderer.centerX + 50, 130, Graphics.TOP
                | Graphics.RIGHT);
        g.setColor(0x73D958);
        // firstOptionSelected picks the left option, at centerX - 50; otherwise the right, at
        // centerX + 50.
        if (game.firstOptionSelected) {
            GraphicsUtil.drawTextAt(g, game.strings.infoLine, GameRenderer.centerX - 50, 130, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            GraphicsUtil.drawTextAt(g, game.strings.infoLine2, GameRenderer.centerX + 50, 130, Graphics.TOP
                    | Graphics.RIGHT);
        }
        // Only the right soft key, labelled Back, is shown.
        drawSoftKeys(g, false, true, null, game.strings.backLabel);
    }

    /**
     * Static so it can run before or apart from init; render() paints these images only once.
     */
    public static void loadBackgrounds() {
        try {
            backgroundTop = Image.createImage("/res/UI/background1.png");
            backgroundBottom = Image.createImage("/res/UI/background2.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * screenImage is cleared before loading, so a failed load leaves it null.
     */
    public final void loadScreen1() {
        screenImage = null;
        try {
            screenImage = Image.createImage("/res/UI/screen1.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadScreen1() {
        screenImage = null;
    }

    /**
     * Splash drawing: white fill, then screenImage centred. render() draws no background or frame
     * around this state.
     */
    private void drawTiledScreen(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xffffff);
        // The negative offset and 352 by 416 size describe the whole canvas, while the clip set
        // above limits the fill to the play area.
        GraphicsUtil.fillRectAt(g, -GameRenderer.clipX, -GameRenderer.clipY, 352, 416);
        GraphicsUtil.drawImageAt(g, screenImage, GameRenderer.centerX, GameRenderer.centerY, Graphics.HCENTER
                | Graphics.VCENTER);
    }

    public final void unloadScreen3() {
        screenImage = null;
    }

    /**
     * Uses Graphics.fillRect directly, so the play-area offsets are added here by hand.
     */
    private void drawCenteredScreen(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xffffff);
        g.fillRect(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, screenImage, GameRenderer.centerX, GameRenderer.centerY, Graphics.HCENTER
                | Graphics.VCENTER);
    }

    /**
     * Loads the image shown by drawCenteredScreen2 into the same screenImage field the other
     * splash screens use.
     */
    public final void loadScreenHi() {
        screenImage = null;
        try {
            screenImage = Image.createImage("/res/UI/hi.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadScreenHi() {
        screenImage = null;
    }

    /**
     * Same layout as drawCenteredScreen; render() picks it for screen state 16.
     */
    private void drawCenteredScreen2(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xffffff);
        g.fillRect(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, screenImage, GameRenderer.centerX, GameRenderer.centerY, Graphics.HCENTER
                | Graphics.VCENTER);
    }

    /**
     * Loads another splash image into screenImage, replacing any earlier one.
     */
    public final void loadScreenI4() {
        screenImage = null;
        try {
            screenImage = Image.createImage("/res/UI/i4game.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadScreenI4() {
        screenImage = null;
    }

    /**
     * Same layout as the other splash screens but with a black fill.
     */
    private void drawBlackScreen(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0);
        g.fillRect(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, screenImage, GameRenderer.centerX, GameRenderer.centerY, Graphics.HCENTER
                | Graphics.VCENTER);
    }

    /**
     * Builds the level panel and its six-row menu, resets scrolling and computes the last page
     * index.
     */
    public final void initLevelPanel() {
        levelPanel = new ScrollPanel();
        levelPanel.color = 0x54ACD5;
        levelPanel.centerX = GameRenderer.centerX;
        levelPanel.panelX = 26;
        levelPanel.panelY = 65;
        // The menu width leaves the panel margin on both sides: 240 - 2 * 26 = 188.
        game.levelMenu = new Menu(game.strings.levelMenuTitle, levelPanel.panelX, levelPanel.panelY,
                GameRenderer.screenWidth - (levelPanel.panelX << 1), GameRenderer.getInstance()
                .font.getHeight(), 6, GameRenderer.getInstance().font);
        game.levelMenu.setStyle((byte) 3, 0x54ACD5, -1, 0);
        game.levelScroll = 0;
        // Last page index for six items per page: 12 items give 1 (pages 0 and 1), 13 give 2, and
        // an empty list gives -1.
        if (levelPanel.items.size() % 6 == 0) {
            game.levelMaxPage = levelPanel.items.size() / 6 - 1;
        } else {
            game.levelMaxPage = levelPanel.items.size() / 6;
        }
        // Loads the stripe background and soft-key images; one failure skips the rest.
        try {
            bgStripe = GraphicsUtil.loadSplitImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the panel's items before dropping it; calling this twice, or before initLevelPanel,
     * finds levelPanel null.
     */
    public final void disposeLevelPanel() {
        // Clears the panel's items before the reference is dropped.
        levelPanel.clear();
        levelPanel = null;
        bgStripe = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
    }

    /**
     * Level panel screen: title, scrolling stripe, a "selected / count" counter and the current
     * six-row page.
     */
    private void drawLevelPanel(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0x54ACD5, 0, 9, 9, game.strings.menuItem4, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset - bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset + bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        ++bgOffset;
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        if (bgOffset == bgStripe.getWidth()) {
            bgOffset = 0;
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x54ACD5);
        // Shows a one-based position: selectedIndex 4 with itemCount 9 prints "5/9".
        GraphicsUtil.drawTextAt(g, new StringBuffer().append("").append(game.levelMenu.selectedIndex + 1).append("/").append(game.levelMenu.itemCount)
                .toString(), GameRenderer.centerX, GameRenderer.screenHeight - 35, Graphics.TOP
                | Graphics.HCENTER);
        final int pageStart = 0;
        final int pageSize = 6;
        // Page window of six starting at levelScroll * 6, so levelScroll 2 sets firstVisible 12
        // and lastVisible 18.
        levelPanel.firstVisible = pageStart + game.levelScroll * pageSize;
        levelPanel.lastVisible = pageSize + game.levelScroll * pageSize;
        levelPanel.paint(g);
        game.levelMenu.paint(g);
        drawSoftKeys(g, false, true, null, game.strings.backLabel);
    }

    /**
     * Same setup as initLevelPanel with a 20 px margin and menu style 0.
     */
    public final void initItemPanel() {
        itemPanel = new ScrollPanel();
        itemPanel.color = 0x54ACD5;
        itemPanel.centerX = GameRenderer.centerX;
        itemPanel.panelX = 20;
        itemPanel.panelY = 65;
        game.itemScroll = 0;
        // Menu width is 240 - 2 * 20 = 200 at the default size.
        game.itemMenu = new Menu(game.strings.itemMenuTitle, itemPanel.panelX, itemPanel.panelY,
                GameRenderer.screenWidth - (itemPanel.panelX << 1), GameRenderer.getInstance()
                .font.getHeight(), 6, GameRenderer.getInstance().font);
        game.itemMenu.setStyle((byte) 0, 0x54ACD5, -1, 0);
        // Last page index, for example 7 items give 1 and 6 items give 0.
        if (itemPanel.items.size() % 6 == 0) {
            game.itemMaxPage = itemPanel.items.size() / 6 - 1;
        } else {
            game.itemMaxPage = itemPanel.items.size() / 6;
        }
        try {
            bgStripe = GraphicsUtil.loadSplitImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the stripe and three of the soft-key images, leaving spaceImage set.
     */
    public final void unloadItemPanel() {
        bgStripe = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
    }

    /**
     * Item panel screen, laid out like the level panel but driven by itemMenu and itemScroll.
     */
    private void drawItemPanel(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0x54ACD5, 0, 9, 9, game.strings.menuItem3, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset - bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgStripe, bgOffset + bgStripe.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        ++bgOffset;
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        if (bgOffset == bgStripe.getWidth()) {
            bgOffset = 0;
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x54ACD5);
        GraphicsUtil.drawTextAt(g, new StringBuffer().append("").append(game.itemMenu.selectedIndex + 1).append("/").append(game.itemMenu.itemCount)
                .toString(), GameRenderer.centerX, GameRenderer.screenHeight - 35, Graphics.TOP
                | Graphics.HCENTER);
        final int pageStart = 0;
        final int pageSize = 6;
        // Page window of six, for example itemScroll 1 shows positions 6 to 12.
        itemPanel.firstVisible = pageStart + game.itemScroll * pageSize;
        itemPanel.lastVisible = pageSize + game.itemScroll * pageSize;
        itemPanel.paint(g);
        game.itemMenu.paint(g);
        drawSoftKeys(g, false, true, null, game.strings.backLabel);
    }

    /**
     * Prepares drawIntro1: rewinds group -6 to time 0 and builds the details menu 100 px above the
     * bottom.
     */
    public final void initIntro() {
        slideOffset1 = 0;
        final Sprite sprite = game.findSprite(-6);
        final Group mesh = (Group) getObject(sprite.key);
        ((Object3D) mesh).animate(slideOffset1);
        // Menu y is screenHeight - 100 = 184 at the default size.
        detailMenu = new Menu(game.strings.detailsLabel, 30, GameRenderer.screenHeight - 100,
                GameRenderer.screenWidth - 60, GameRenderer.getInstance().font.getHeight(), 20,
                GameRenderer.getInstance().font);
        detailMenu.setStyle((byte) 3, 0xEEEEEE, -1, 0);
        try {
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the soft-key images; detailMenu is left as it is.
     */
    public final void unloadIntro() {
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Menu construction shares the try block, so an exception there also skips the image loads.
     */
    public final void initMenu3() {
        try {
            // Positioned a quarter of the way down, 284 / 4 = 71 at the default size, and 210 px
            // wide.
            menu3 = new Menu(game.strings.captionA, 20, GameRenderer.screenHeight / 4, GameRenderer.screenWidth - 30, GameRenderer.getInstance().font
                    .getHeight(), 20, GameRenderer.getInstance().font);
            menu3.setStyle((byte) 3, 0xAAAAAA, -1, 0);
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadMenu3() {
        menu3 = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Plain black screen with menu3 and both soft keys.
     */
    private void drawMenu3(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xAAAAAA);
        menu3.paint(g);
        drawSoftKeys(g, true, true, game.strings.leftKey, game.strings.backLabel);
    }

    /**
     * Language picker: five fixed names, with the one at languageIndex in white; an index outside
     * 0 to 4 highlights none.
     */
    private void drawLanguage(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        // Names are rebuilt on every call and contain the accented characters written as Unicode
        // escapes.
        final String[] languages = new String[5];
        languages[0] = "English";
        languages[1] = "Fran\u00e7ais";
        languages[2] = "Italiano";
        languages[3] = "Deutsch";
        languages[4] = "Espa\u00f1ol";
        for (int i = 0; i < 5; ++i) {
            if (i == game.languageIndex) {
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x999999);
            }
            // Rows start at a fifth of the height and step by font height plus 5: with a 14 px
            // font, row 2 sits at 56 + 2 * 19 = 94.
            GraphicsUtil.drawTextAt(g, languages[i], GameRenderer.centerX, (GameRenderer.screenHeight / 5) + (i * (GameRenderer.getInstance()
                    .font.getHeight() + 5)), Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Same placement as initMenu3, using captionB.
     */
    public final void initMenu4() {
        menu4 = new Menu(game.strings.captionB, 20, GameRenderer.screenHeight / 4, GameRenderer.screenWidth - 30, GameRenderer.getInstance().font
                .getHeight(), 20, GameRenderer.getInstance().font);
        menu4.setStyle((byte) 3, 0xAAAAAA, -1, 0);
        try {
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadMenu4() {
        menu4 = null;
        buttonHighlight = null;
        buttonNormal = null;
        pointerImage = null;
        spaceImage = null;
    }

    /**
     * Black screen with menu4 and both soft keys.
     */
    private void drawMenu4(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);

        menu4.paint(g);
        drawSoftKeys(g, true, true, game.strings.captionE, game.strings.captionF);

    }

    /**
     * Draws the game scene with HUD and tip hidden, then renders intro group -6 on top with its
     * own camera. The group plays as an animation first and then the detail menu appears.
     */
    private void drawIntro1(final Graphics g) {
        game.hudVisible = false;
        game.tipVisible = false;
        // drawGame binds and releases graphics3D itself and sets the shared camera's perspective
        // projection, which the render below reuses.
        drawGame(g);
        final Sprite sprite = game.findSprite(-6);
        final Group mesh = (Group) getObject(sprite.key);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        // Bound without a clear, so the group is drawn over the scene already on the canvas.
        graphics3D.bindTarget(g);
        graphics3D.setViewport(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        // Camera at (-8, 0, 135) looking toward (-8, 0, -100) with Y up, a different setup from
        // the Z-up game camera.
        Transforms.lookAt(cameraTransform, -8, 0, 135, -8, 0, -100, 0, 1, 0);
        graphics3D.setCamera(camera, cameraTransform);
        // Turns the group 90 degrees about X before rendering.
        final Transform lookAt = new Transform();
        lookAt.postRotate(90.0f, 1, 0, 0);
        graphics3D.render(mesh, lookAt);
        graphics3D.releaseTarget();
        // Animation advances after rendering, so each frame shows the pose set on the previous
        // frame. Values 0, 248, up to 21 * 248 = 5208 are used, and the 23rd call finds 5456 and
        // shows the menu.
        if (slideOffset1 < 5333) {
            ((Object3D) mesh).animate(slideOffset1);
            // Each frame moves the group's clock by 248 ms.
            slideOffset1 += 248;
            // introFlag is 0 while the group animates and 1 once the menu is showing.
            game.introFlag = 0;
        } else {
            // Menu phase: black bars 40 px at the top and 48 px at the bottom frame the view
            // before captions, menu and soft keys are drawn.
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
            g.setColor(0x000000);
            GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, 40);
            GraphicsUtil.fillRectAt(g, 0, GameRenderer.screenHeight - 48, screenWidth, 48);
            GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawOutlinedString(g, 0xFFFFFF, 0, 9, 9, game.strings.captionA2, Graphics.TOP
                    | Graphics.LEFT);
            GraphicsUtil.drawOutlinedString(g, 0xC99720, 0xFFFFFF, GameRenderer.centerX, GameRenderer.centerY - 12, game.strings.captionA2, Graphics.TOP
                    | Graphics.HCENTER);
            g.setColor(0xEEEEEE);
            g.setFont(GameRenderer.getInstance().font);
            detailMenu.paint(g);
            drawSoftKeys(g, true, true, game.strings.actionLabel, game.strings.backLabel);
            game.introFlag = 1;
        }
    }

    /**
     * Same sequence as drawIntro1 for group -4, with the camera 5 units nearer and optionMenu from
     * initLevelSelect.
     */
    private void drawIntro2(final Graphics g) {
        game.hudVisible = false;
        game.tipVisible = false;
        drawGame(g);
        final Sprite sprite = game.findSprite(-4);
        final Group mesh = (Group) getObject(sprite.key);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        graphics3D.bindTarget(g);
        graphics3D.setViewport(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        // Camera at (-8, 0, 130), looking down the negative Z axis as in drawIntro1.
        Transforms.lookAt(cameraTransform, -8, 0, 130, -8, 0, -100, 0, 1, 0);
        graphics3D.setCamera(camera, cameraTransform);
        final Transform lookAt = new Transform();
        lookAt.postRotate(90.0f, 1, 0, 0);
        graphics3D.render(mesh, lookAt);
        graphics3D.releaseTarget();
        // Same 248 ms step and 5333 limit as drawIntro1; menuFlag marks the animation phase (0)
        // and the menu phase (1).
        if (slideOffset2 < 5333) {
            ((Object3D) mesh).animate(slideOffset2);
            slideOffset2 += 248;
            game.menuFlag = 0;
        } else {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
            g.setColor(0x000000);
            GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, 40);
            GraphicsUtil.fillRectAt(g, 0, GameRenderer.screenHeight - 48, screenWidth, 48);
            GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawOutlinedString(g, 0xFFFFFF, 0, 9, 9, game.strings.captionX, Graphics.TOP
                    | Graphics.LEFT);
            GraphicsUtil.drawOutlinedString(g, 0x5C8EC7, 0xFFFFFF, GameRenderer.centerX, GameRenderer.centerY - 12, game.strings.captionF2, Graphics.TOP
                    | Graphics.HCENTER);
            optionMenu.paint(g);
            // On the last level only the right soft key is shown.
            if (game.levelIndex == game.levelUnlocked.length - 1) {
                drawSoftKeys(g, false, true, game.strings.helpLabel, game.strings.backLabel);
            } else {
                drawSoftKeys(g, true, true, game.strings.helpLabel, game.strings.backLabel);
            }
            game.menuFlag = 1;
        }
    }

    /**
     * Called from loadLevelTextures; loads the map image and the shared soft-key images.
     */
    private void loadMapImages() {
        try {
            mapImage = Image.createImage("/res/UI/map.png");
            buttonHighlight = Image.createImage("/res/UI/button2.png");
            buttonNormal = Image.createImage("/res/UI/button.png");
            pointerImage = Image.createImage("/res/UI/point.png");
            spaceImage = Image.createImage("/res/UI/space.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Map screen: one 4 by 4 pixel cell per map tile, centred in the play area with row 0 at the
     * bottom. Cursor, markers and units are drawn on top, and each visible non-player unit also
     * gets a 3D heading marker.
     */
    private void drawMap(final Graphics g) {
        // The map is centred horizontally: 40 columns take 160 px, so mapStartX = (240 - 160) >> 1
        // = 40.
        final int mapStartX = ((GameRenderer.screenWidth) - (game.mapData[0].length << 2)) >> 1;
        // Vertical centring uses the row count: 30 rows take 120 px, so mapStartY = (284 - 120) >>
        // 1 = 82.
        final int mapStartY = (GameRenderer.screenHeight - (game.mapData.length << 2)) >> 1;
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, mapImage, GameRenderer.centerX, GameRenderer.centerY, Graphics.HCENTER
                | Graphics.VCENTER);
        GraphicsUtil.drawOutlinedString(g, 0xFFFFFF, 0, 9, 9, game.strings.mapTitle, Graphics.TOP
                | Graphics.LEFT);
        // Rows are flipped on screen: y = screenHeight - (row * 4 + mapStartY), so with mapStartY
        // 82 row 0 lands at 202 and row 29 at 86.
        int col = 0;
        int row = 0;
        Cache.getInstance().flush();
        for (row = 0; row < game.mapData.length; ++row) {
            for (col = 0; col < game.mapData[row].length; ++col) {
                // Tile values 0, 1, 3 and 4 are always drawn green; value 2 is drawn dark red only
                // once visited; any other value draws nothing.
                switch (game.mapData[row][col]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        g.setColor(0x386800);
                        GraphicsUtil.fillRectAt(g, (col << 2) + mapStartX, GameRenderer.screenHeight - ((row << 2) + mapStartY), 4, 4);
                        break;
                    case 2:
                        // A tile counts as visited if either the game's or the terrain's visited
                        // count for it is positive.
                        if (game.visited[row][col] + getInstance().terrain.visited[row][col] > 0) {
                            g.setColor(0x590000);
                            GraphicsUtil.fillRectAt(g, (col << 2) + mapStartX, GameRenderer.screenHeight - ((row << 2) + mapStartY), 4, 4);
                        }
                        break;
                }
             
            }
        }
        // The cursor blinks on even blinkCounter values, as a 6 by 6 box one pixel outside the
        // cell, and is skipped when both coordinates are -1.
        if ((blinkCounter & 1) == 0 && (game.cursorX != -1 || game.cursorY != -1)) {
            g.setColor(0x00ff00);
            GraphicsUtil.fillRectAt(g, (game.cursorX << 2) + mapStartX - 1, GameRenderer.screenHeight - ((game.cursorY << 2) + mapStartY) - 1, 6, 6);
        }
        // Visible sprites keyed "D_2" are marked red on their tiles.
        final Enumeration e = game.sprites();
        boolean vis = false;
        while (e.hasMoreElements()) {
            final Sprite s = (Sprite) e.nextElement();
            vis = s.visible;
            if (vis && s.key.equals("D_2")) {
                g.setColor(0xff0c00);
                GraphicsUtil.fillRectAt(g, (s.tileX << 2) + mapStartX, GameRenderer.screenHeight - ((s.tileY << 2) + mapStartY), 4, 4);
            }
        }
        // Incremented between the cursor and unit passes, so the cursor reads bit 0 before the
        // step and the player marker reads bit 1 after it.
        ++blinkCounter;
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        vis = false;
        Unit u = null;
        // The player blinks yellow two frames on and two off; other units are drawn only when not
        // hidden.
        final Enumeration e2 = game.units();
        while (e2.hasMoreElements()) {
            u = (Unit) e2.nextElement();
            vis = u.hidden;
            if (u == game.player) {
                
                if ((blinkCounter >> 1 & 1) == 0) {
                    g.setColor(0xfffc00);
                    GraphicsUtil.fillRectAt(g, (u.tileX << 2) + mapStartX, GameRenderer.screenHeight - ((u.tileY << 2) + mapStartY), 4, 4);
                }
                
            } else if (!vis) {
                // Screen position of the unit's cell, used for both the blue square and the 3D
                // marker.
                final int x = (u.tileX << 2) + mapStartX;
                final int y = GameRenderer.screenHeight - ((u.tileY << 2) + mapStartY);
                g.setColor(0x00B4FF);
                GraphicsUtil.fillRectAt(g, x, y, 4, 4);
                // Bound without a depth buffer, and the background below has colour clearing
                // turned off, so the clear keeps the 2D map that is already drawn.
                graphics3D.bindTarget(g, false, 0);
                final Background bkg = new Background();
                bkg.setColorClearEnable(false);
                graphics3D.clear(bkg);
                final Transform tr = new Transform();
                // Camera 1500 units out on Z looking toward the origin with Y up.
                Transforms.lookAt(tr, 0, 0, 1500, 0, 0, -100, 0, 1, 0);
                final float ar = (float) GameRenderer.screenWidth / GameRenderer.screenHeight;
                // A parallel view 6 * screenHeight = 1704 units tall over the 284 px viewport
                // gives six world units per pixel. The projection stays on the shared camera until
                // drawGame sets perspective again.
                camera.setParallel(6 * GameRenderer.screenHeight, ar, 0, 4096);
                graphics3D.setCamera(camera, tr);
                final Transform tr2 = new Transform();
                // Converts the cell's pixel centre to world units around the viewport centre, with
                // y flipped: x = 100 gives 6 * (100 - 120 + 2) = -108.
                tr2.postTranslate(6 * (x - GameRenderer.centerX + 2), 6 * (GameRenderer.centerY - y - 2), 0);
                tr2.postRotate(90, 1, 0, 0);
                // Heading uses the same 1024-units-per-90-degrees scale as sprite angles.
                tr2.postRotate(u.heading * 90 / 1024, 0, 1, 0);
                graphics3D.render(markerMesh, tr2);
                graphics3D.releaseTarget();
            }
        }
      
        
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xAAAAAA);        
        // On level 0 the map menu is taken from the strings and its text recorded as mapName
        // before the general update below.
        if (game.levelIndex == 0) {
            game.mapMenu = game.strings.mapMenu;
            game.mapMenu.update();
            game.mapName = game.strings.mapMenu.toString();
        }
        game.mapMenu.update();
        final int color = game.mapMenu.fontColor;
        game.mapMenu.fontColor = 0xAAAAAA;
        game.mapMenu.fontColor = color;
    }

    /**
     * Level info screen: two fixed copies of the gradient background and five text rows 28 px
     * apart from y 90, with the row at infoIndex highlighted.
     */
    private void drawLevelInfo(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0xFFFFFF, 0, 9, 9, game.strings.headerText, Graphics.TOP
                | Graphics.LEFT);
        // The two copies sit side by side and do not scroll, unlike the other tiled backgrounds.
        GraphicsUtil.drawImageAt(g, bgGradient, 0, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgGradient, bgGradient.getWidth(), 52, Graphics.TOP | Graphics.LEFT);
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xFFFFFF);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem1, GameRenderer.centerX, 90, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem2, GameRenderer.centerX, 90 + 28, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem3, GameRenderer.centerX, 90 + 56, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, 90 + 84, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem5, GameRenderer.centerX, 90 + 112, Graphics.TOP
                | Graphics.HCENTER);
        // The highlight is a black bar starting 3 px above the row and 23 px high, with the row
        // redrawn in cyan: infoIndex 2 puts the bar at y 143 and the text at 146.
        switch (game.infoIndex) {
            case 0:
                g.setColor(0x0);
                GraphicsUtil.fillRectAt(g, 0, 90 - 3, screenWidth, 23);
                g.setColor(0x54D5B8);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem1, GameRenderer.centerX, 90, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 1:
                g.setColor(0x0);
                GraphicsUtil.fillRectAt(g, 0, 90 - 3 + 28, screenWidth, 23);
                g.setColor(0x54D5B8);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem2, GameRenderer.centerX, 90 + 28, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 2:
                g.setColor(0x0);
                GraphicsUtil.fillRectAt(g, 0, 90 - 3 + 56, screenWidth, 23);
                g.setColor(0x54D5B8);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem3, GameRenderer.centerX, 90 + 56, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 3:
                g.setColor(0x0);
                GraphicsUtil.fillRectAt(g, 0, 90 - 3 + 84, screenWidth, 23);
                g.setColor(0x54D5B8);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, 90 + 84, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 4:
                g.setColor(0x0);
                GraphicsUtil.fillRectAt(g, 0, 90 - 3 + 112, screenWidth, 23);
                g.setColor(0x54D5B8);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem5, GameRenderer.centerX, 90 + 112, Graphics.TOP
                        | Graphics.HCENTER);
                break;
        }
        drawSoftKeys(g, true, true, game.strings.leftKey, game.strings.backLabel);
    }

    /**
     * Same layout as drawLoading but measured against GameState.loadTotalAlt.
     */
    private void drawLoadingScreen(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, loadingImage, GameRenderer.screenWidth / 2 - 27, GameRenderer.screenHeight / 2 - 33, 0, 0, loadingImage
                .getWidth(), loadingImage.getHeight());
        // The spinner hides at 98 percent of loadTotalAlt, in integer arithmetic.
        if (game.loadProgress < (98 * GameState.loadTotalAlt) / 100) {
            GraphicsUtil.drawImageAt(g, cursorImage, GameRenderer.screenWidth / 2 - 19, GameRenderer.screenHeight / 2 - 25, (
                    ((spinCounter++) & 7) * (cursorImage.getWidth() >> 3)), 0, (cursorImage
                    .getWidth() >> 3), cursorImage.getHeight());
        }
        g.setColor(0x555555);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        if (game.loadProgress > GameState.loadTotalAlt) {
            game.loadProgress = GameState.loadTotalAlt;
        }
        GraphicsUtil.drawTextAt(g, new StringBuffer().append(game.strings.loadingText).append(
                "  ").append((game.loadProgress * 100) / GameState.loadTotalAlt).append(
                "%").toString(), GameRenderer.centerX, GameRenderer.screenHeight - 65, Graphics.HCENTER
                | Graphics.TOP);
    }

    /**
     * Stats and settings screen with a scrolling plain background, five or six rows 28 px apart
     * depending on extraOptions, and the row at settingIndex highlighted.
     */
    private void drawStats(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0x2B9C80, 0, 9, 9, game.strings.statsTitle, Graphics.TOP
                | Graphics.LEFT);
        // Three copies one width apart, scrolled by menuBgOffset and wrapped when it reaches the
        // image width.
        GraphicsUtil.drawImageAt(g, bgPlain, menuBgOffset - bgPlain.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgPlain, menuBgOffset, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgPlain, menuBgOffset + bgPlain.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        ++menuBgOffset;
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        if (menuBgOffset == bgPlain.getWidth()) {
            menuBgOffset = 0;
        }
        g.setColor(0x2B9C80);
        // Six rows start at y 70 and five at y 80, shifting the shorter list down.
        int offsetY = 70;
        if (!extraOptions) {
            offsetY = 80;
        }
        GraphicsUtil.drawTextAt(g, game.strings.statA, GameRenderer.centerX, offsetY, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem2, GameRenderer.centerX, offsetY + 28, Graphics.TOP
                | Graphics.HCENTER);
        GraphicsUtil.drawTextAt(g, game.strings.menuItem3, GameRenderer.centerX, offsetY + 56, Graphics.TOP
                | Graphics.HCENTER);
        // With extraOptions, statB takes the fourth row and pushes menuItem4 and statC down one
        // row each.
        if (extraOptions) {
            GraphicsUtil.drawTextAt(g, game.strings.statB, GameRenderer.centerX, offsetY + 84, Graphics.TOP
                    | Graphics.HCENTER);
            GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, offsetY + 112, Graphics.TOP
                    | Graphics.HCENTER);
            GraphicsUtil.drawTextAt(g, game.strings.statC, GameRenderer.centerX, offsetY + 140, Graphics.TOP
                    | Graphics.HCENTER);
        } else {
            GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, offsetY + 84, Graphics.TOP
                    | Graphics.HCENTER);
            GraphicsUtil.drawTextAt(g, game.strings.statC, GameRenderer.centerX, offsetY + 112, Graphics.TOP
                    | Graphics.HCENTER);
        }
        // Highlighted row colours: dark teal bar and pale cyan text. Without extraOptions,
        // settingIndex 4 highlights statC at 80 + 112 = 192; with them, it highlights menuItem4 at
        // 70 + 112 = 182.
        switch (game.settingIndex) {
            case 0:
                g.setColor(0x23443D);
                GraphicsUtil.fillRectAt(g, 0, offsetY - 3, screenWidth, 23);
                g.setColor(0x7AEFF4);
                GraphicsUtil.drawTextAt(g, game.strings.statA, GameRenderer.centerX, offsetY, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 1:
                g.setColor(0x23443D);
                GraphicsUtil.fillRectAt(g, 0, offsetY - 3 + 28, screenWidth, 23);
                g.setColor(0x7AEFF4);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem2, GameRenderer.centerX, offsetY + 28, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            case 2:
                g.setColor(0x23443D);
                GraphicsUtil.fillRectAt(g, 0, offsetY - 3 + 56, screenWidth, 23);
                g.setColor(0x7AEFF4);
                GraphicsUtil.drawTextAt(g, game.strings.menuItem3, GameRenderer.centerX, offsetY + 56, Graphics.TOP
                        | Graphics.HCENTER);
                break;
            // Rows 3 and 4 redraw whichever label extraOptions placed in that row.
            case 3:
                g.setColor(0x23443D);
                GraphicsUtil.fillRectAt(g, 0, offsetY + 84, screenWidth, 23);
                g.setColor(0x7AEFF4);
                if (extraOptions) {
                    GraphicsUtil.drawTextAt(g, game.strings.statB, GameRenderer.centerX, offsetY + 84, Graphics.TOP
                            | Graphics.HCENTER);
                } else {
                    GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, offsetY + 84, Graphics.TOP
                            | Graphics.HCENTER);
                }
                break;
            case 4:
                g.setColor(0x23443D);
                GraphicsUtil.fillRectAt(g, 0, offsetY + 112, screenWidth, 23);
                g.setColor(0x7AEFF4);
                if (extraOptions) {
                    GraphicsUtil.drawTextAt(g, game.strings.menuItem4, GameRenderer.centerX, offsetY + 112, Graphics.TOP
                            | Graphics.HCENTER);
                } else {
                    GraphicsUtil.drawTextAt(g, game.strings.statC, GameRenderer.centerX, offsetY + 112, Graphics.TOP
                            | Graphics.HCENTER);
                }
                break;
            // Index 5 exists only with extraOptions; otherwise it draws no highlight.
            case 5:
                if (extraOptions) {
                    g.setColor(0x23443D);
                    GraphicsUtil.fillRectAt(g, 0, offsetY + 140, screenWidth, 23);
                    g.setColor(0x7AEFF4);
                    GraphicsUtil.drawTextAt(g, game.strings.statC, GameRenderer.centerX, offsetY + 140, Graphics.TOP
                            | Graphics.HCENTER);
                }
                break;
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP | Graphics.LEFT);
        drawSoftKeys(g, true, true, game.strings.leftKey, game.strings.captionT);
    }

    /**
     * Level-select list showing up to three levels around the current one, with up and down
     * pointers, a position counter and the scrolling background.
     */
    private void drawLevelSelect(final Graphics g) {
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0x000000);
        GraphicsUtil.fillRectAt(g, 0, 0, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawOutlinedString(g, 0x9C562B, 0, 9, 9, game.strings.captionC2, Graphics.TOP
                | Graphics.LEFT);
        // Scrolls like the info page, here with the bgWithCpt image.
        GraphicsUtil.drawImageAt(g, bgWithCpt, bgOffset - bgWithCpt.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgWithCpt, bgOffset, 52, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawImageAt(g, bgWithCpt, bgOffset + bgWithCpt.getWidth(), 52, Graphics.TOP
                | Graphics.LEFT);
        final int stripX = 0;
        final int stripY = GameRenderer.screenHeight - 47;
        
        GraphicsUtil.fillRectAt(g, stripX, stripY, screenWidth, 35);
        ++bgOffset;
        if (bgOffset == bgWithCpt.getWidth()) {
            bgOffset = 0;
        }
        // The pointer image holds an up arrow in its top half and a down arrow in its bottom half.
        // The up arrow shows from level index 3, when the window no longer starts at level 0.
        if (game.levelIndex >= 3) {
            GraphicsUtil.drawImageAt(g, pointerImage, GameRenderer.screenWidth / 2 - 7, 52, 0, 0, pointerImage
                    .getWidth(), pointerImage.getHeight() >> 1);
        }
        // The down arrow shows unless the current level is the last one.
        if (game.levelIndex < game.levelUnlocked.length - 1) {
            GraphicsUtil.drawImageAt(g, pointerImage, GameRenderer.screenWidth / 2 - 7, GameRenderer.screenHeight - 60, 0, pointerImage
                    .getHeight() >> 1, pointerImage.getWidth(), pointerImage
                    .getHeight() >> 1);
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, spaceImage, 0, GameRenderer.screenHeight - 56, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        g.setColor(0xF4E47A);
        // The total is fixed at "/9", so level index 4 shows "5/9".
        GraphicsUtil.drawTextAt(g, new StringBuffer().append("").append(game.levelIndex + 1).append("/9").toString(), GameRenderer.screenWidth / 2, GameRenderer.screenHeight - 44, Graphics.TOP
                | Graphics.HCENTER);
        // Window of three levels starting two before the current one, clamped at 0 and at the
        // array length. With index 5 of 9 it shows levels 3 to 5; with index 0 it shows 0 to 2.
        final int start = game.levelIndex - 2;
        final int length = game.levelUnlocked.length;
        final int firstLevel = (start < 0) ? 0 : start;
        final int lastLevel = (length > firstLevel + 3) ? (firstLevel + 3) : length;
        // Rows are 50 px apart from y 70. Unlocked levels draw brown, locked ones grey, and the
        // current one gets a dark bar 2 * fontHeight - 6 tall with yellow text.
        for (int i = firstLevel; i < lastLevel; ++i) {
            if (game.levelUnlocked[i]) {
                g.setColor(0x9C562B);
            } else {
                g.setColor(0x737373);
            }
            if (i == game.levelIndex) {
                g.setColor(0x450E0E);
                GraphicsUtil.fillRectAt(g, 0, 70 + (i - firstLevel) * 50 - 3, screenWidth, getInstance().font
                        .getHeight() * 2 - 6);
                g.setColor(0xF4E47A);
            }
            g.setFont(getInstance().font);
            // Each description must contain ':'. The part before it is the first line and the part
            // two characters after it the second, so "Level 1: Dock" gives "Level 1" and "Dock".
            GraphicsUtil.drawTextAt(g, game.strings.levelDescriptions[i].substring(0, game.strings.levelDescriptions[i]
                    .indexOf(":")), GameRenderer.centerX - 100, 70 + (i - firstLevel) * 50, Graphics.TOP
                    | Graphics.LEFT);
            GraphicsUtil.drawTextAt(g, game.strings.levelDescriptions[i].substring(game.strings.levelDescriptions[i].indexOf(":") + 2), GameRenderer.centerX - 100, 70 + (i - firstLevel) * 50 + getInstance().font
                    .getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        }
        drawSoftKeys(g, true, true, game.strings.leftKey, game.strings.backLabel);
    }

    /**
     * Builds the title menu 72 px above the bottom and loads the title image; an exception from
     * either skips the rest.
     */
    public final void initTitle() {
        try {
            titleMenu = new Menu(game.strings.titleCaption, 40, GameRenderer.screenHeight - 72, GameRenderer.screenWidth - 50, GameRenderer.getInstance().font
                    .getHeight(), 4, GameRenderer.getInstance().font);
            titleMenu.setStyle((byte) 3, 0xDDFFFF, 0x3355, 0);
            titleImage = Image.createImage("/res/UI/title.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void unloadTitle() {
        titleMenu = null;
        titleImage = null;
    }

    /**
     * Title screen: full image at the origin, with menu labels that blink.
     */
    private void drawTitle(final Graphics g) {

        g.setClip(GameRenderer.clipX, GameRenderer.clipY, screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Labels show when bit 2 of titleBlink is 0, four frames on and four off. Fewer than three
        // items push them down, for example 2 items by one line height.
        if ((titleBlink >> 2 & 1) == 0) {
            titleMenu.drawLabels(g, titleMenu.labels, titleMenu.startY
                    + (3 - titleMenu.items.length) * titleMenu.lineHeight);
        }
        ++titleBlink;
    }

    /**
     * Renders the game scene and HUD. The camera is eased toward its targets, then the scene is
     * drawn in a depth-tested pass (layer 0 sprites, terrain, normal units, layer 1 sprites) and
     * an overlay pass without depth buffer (overlay units, layer 2 sprites, effects). Tip box,
     * dialog labels, counters, inventory keys, health bar and focus border follow in 2D.
     */
    private void drawGame(final Graphics g) {

        // Counts frames for C4 alternation and resets drawCount, which drawUnit and drawSprite
        // raise during this frame.
        ++frameCounter;
        game.drawCount = 0;
        // Each eased value moves a quarter of the remaining gap per frame, since >> binds tighter
        // than +=. camX 0 toward 100 goes to 25, then 43, then 57. The arithmetic shift leaves a
        // gap of 1 to 3 below the target, but gaps above it close exactly.
        if (game.smoothCamera && game.cameraActive) {
            game.camX += game.targetCamX - game.camX >> 2;
            game.camY += game.targetCamY - game.camY >> 2;
            game.camZ += game.targetCamZ - game.camZ >> 2;
            game.camPitch += game.targetPitch - game.camPitch >> 2;
            game.camYaw += game.targetYaw - game.camYaw >> 2;
            game.camRoll += game.targetRoll - game.camRoll >> 2;
            game.lookX += game.targetLookX - game.lookX >> 2;
            game.lookY += game.targetLookY - game.lookY >> 2;
            game.lookZ += game.targetLookZ - game.lookZ >> 2;
            game.camDist += game.targetDist - game.camDist >> 2;
            game.camHeight += game.targetHeight - game.camHeight >> 2;
            // The view offset is the camera unit's tile minus 4, clamped at 0.
            final Unit u = game.findUnit(game.cameraUnit);
            game.viewOffsetX = u.tileX - 4;
            game.viewOffsetX = (game.viewOffsetX < 0) ? 0 : game.viewOffsetX;
            game.viewOffsetY = u.tileY - 4;
            game.viewOffsetY = (game.viewOffsetY < 0) ? 0 : game.viewOffsetY;
        }
        final Unit u = game.findUnit(game.cameraUnit);
        final Transform target = new Transform();
        // Moves the eye sideways with distance: camDist 130 gives -70 and camDist 100 gives -10.
        final int cameraOffset = -70 + 2 * (130 - game.camDist);
        // Eye placed relative to the camera unit (250 back in Y, 130 up in Z, plus the eased
        // offsets) looking at the unit with Z as up.
        Transforms.lookAt(target, game.camX + cameraOffset + u.worldX, game.camY + game.camHeight + u.worldY - 250, game.camZ
                + u.worldZ + 130, u.worldX, u.worldY, u.worldZ, 0, 0, 1);
        // Aspect ratio of the play area, 240 / 284 or about 0.845, with a 33 degree field of view,
        // near plane 1 and far plane 4096.
        final float aspectRatio = (float) GameRenderer.screenWidth / GameRenderer.screenHeight;
        camera.setPerspective(33.0f, aspectRatio, 1.0f, 4096);
        graphics3D.setCamera(camera, target);
        // Clip set to the whole 352 by 416 canvas before binding, while the viewport below limits
        // 3D output to the play area.
        g.setClip(0, 0, 352, 416);
        try {
            graphics3D.bindTarget(g);
            graphics3D.setViewport(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            // A null background clears colour and depth to the defaults before the first pass.
            graphics3D.clear(null);
            Enumeration e = game.sprites();
            Sprite s = null;
            boolean visible = false;
            // Only visible layer 0 sprites within the view window around the player are drawn. The
            // window is exclusive: with viewLeft -5 and viewRight 5, tile offsets -4 to 4 pass.
            if (game.showSprites) {
                while (e.hasMoreElements()) {
                    s = (Sprite) e.nextElement();
                    visible = s.visible;
                    if (visible) {
                        if (s.layer == 0) {
                            if (s.tileX - game.player.tileX < game.viewRight && (s.tileX - game.player.tileX) > game.viewLeft) {
                                if (s.tileY - game.player.tileY < game.viewBottom && (s.tileY - game.player.tileY) > game.viewTop) {
                                    drawSprite(s);
                                }
                            }
                        }
                    }
                }
            }
            // Terrain geometry is refreshed only while the camera is moving and rendered every
            // frame.
            if (game.showTerrain) {
                if (game.isCameraMoving()) {
                    terrain.update();
                }
                terrain.render(graphics3D);
            }
            // Non-overlay units pass the same view window, measured from the player, not from the
            // camera unit.
            Unit u2 = null;
            e = game.units();
            boolean vis = false;
            while (e.hasMoreElements()) {
                u2 = (Unit) e.nextElement();
                vis = u2.overlay;
                if (!vis) {
                    if (u2.tileX - game.player.tileX < game.viewRight && (u2.tileX - game.player.tileX) > game.viewLeft) {
                        if (u2.tileY - game.player.tileY < game.viewBottom && (u2.tileY - game.player.tileY) > game.viewTop) {
                            drawUnit(u2);
                        }
                    }
                }
            }
            // This layer 1 pass omits the visibility check, so hidden layer 1 sprites still reach
            // drawSprite, which skips their mesh but still runs their hit effect.
            e = game.sprites();
            s = null;
            visible = false;
            if (game.showSprites) {
                while (e.hasMoreElements()) {
                    s = (Sprite) e.nextElement();
                    visible = s.visible;
                    if (s.layer == 1) {
                        if (s.tileX - game.player.tileX < game.viewRight && (s.tileX - game.player.tileX) > game.viewLeft) {
                            if (s.tileY - game.player.tileY < game.viewBottom && (s.tileY - game.player.tileY) > game.viewTop) {
                                drawSprite(s);
                            }
                        }
                    }
                    final int ignored = 0;
                }
            }
            // Records the player's tile as the last camera position while the camera moves.
            if (game.isCameraMoving()) {
                game.lastCamX = game.player.tileX;
                game.lastCamY = game.player.tileY;
            }
            // Rebinding without a depth buffer makes the overlay pass draw on top of the scene
            // regardless of depth.
            graphics3D.releaseTarget();
            graphics3D.bindTarget(g, false, 0);
            graphics3D.setViewport(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            // Overlay units are drawn in the second pass, after terrain and all layer 0 and 1
            // sprites.
            e = game.units();
            u2 = null;
            vis = false;
            while (e.hasMoreElements()) {
                u2 = (Unit) e.nextElement();
                vis = u2.overlay;
                if (vis) {
                    if (u2.tileX - game.player.tileX < game.viewRight && (u2.tileX - game.player.tileX) > game.viewLeft) {
                        if (u2.tileY - game.player.tileY < game.viewBottom && (u2.tileY - game.player.tileY) > game.viewTop) {
                            drawUnit(u2);
                        }
                    }
                }
            }
            // Layer 2 sprites draw in the overlay pass, only when visible and inside the view
            // window.
            e = game.sprites();
            s = null;
            visible = false;
            if (game.showSprites) {
                while (e.hasMoreElements()) {
                    s = (Sprite) e.nextElement();
                    visible = s.visible;
                    if (visible) {
                        if (s.layer == 2) {
                            if (s.tileX - game.player.tileX < game.viewRight && (s.tileX - game.player.tileX) > game.viewLeft) {
                                if (s.tileY - game.player.tileY < game.viewBottom && (s.tileY - game.player.tileY) > game.viewTop) {
                                    drawSprite(s);
                                }
                            }
                        }
                    }
                }
            }
            // Iterates over a clone so finished effects can be removed from game.effects during
            // the loop.
            e = ((Vector) game.effects.clone()).elements();
            Effect p = null;
            while (e.hasMoreElements()) {
                p = (Effect) e.nextElement();
                p.render(graphics3D);
                // An effect renders once more on the frame it turns inactive and is removed
                // afterwards.
                if (!p.isActive()) {
                    game.effects.removeElement(p);
                }
            }
        } finally {
            // The finally block releases the target even if a render throws.
            graphics3D.releaseTarget();
        }

        final Unit localPlayer = game.player;

        // Closing animation: while the tip is hidden and tipTimer is positive, the box shrinks by
        // 20 per frame. At tipTimer 64 it is (220 * 64) >> 7 = 110 wide and (50 * 64) >> 7 = 25
        // high, centred 58 px above the bottom.
        if (!game.tipVisible && game.tipTimer > 0) {
            game.tipTimer -= 20;
            if (game.tipTimer < 0) {
                game.tipTimer = 0;
            }
            // Box size scales with tipTimer / 128, with 128 giving full width screenWidth - 20.
            final int tipWidth = ((GameRenderer.screenWidth - 20) * game.tipTimer) >> 7;
            final int tipHeight = (50 * game.tipTimer) >> 7;
            final int tipX = (GameRenderer.screenWidth >> 1) - (tipWidth >> 1);
            final int tipY = GameRenderer.screenHeight - 58 - (tipHeight >> 1);
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            g.setColor(0x152931);
            GraphicsUtil.fillRectAt(g, tipX, tipY, tipWidth, tipHeight);
            g.setColor(0x61AF9A);
            g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX, GameRenderer.clipY + tipHeight + tipY);
            g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipY);
            g.drawLine(GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipHeight
                    + tipY);
            g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipHeight + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipHeight
                    + tipY);
        }
        if (game.tipVisible) {
            // game.playTip("tip") is called once, on the frame the box starts opening from 0.
            if (game.tipTimer == 0) {
                game.playTip("tip");
            }
            // Opening animation grows by 25 per frame, 0, 25, up to 125, then 150 moves on to the
            // full box. This phase uses a 60 px height against the 50 px of the closing phase.
            if (game.tipTimer <= 128) {
                final int tipWidth = ((GameRenderer.screenWidth - 20) * game.tipTimer) >> 7;
                final int tipHeight = (60 * game.tipTimer) >> 7;
                final int tipX = (GameRenderer.screenWidth >> 1) - (tipWidth >> 1);
                final int tipY = GameRenderer.screenHeight - 58 - (tipHeight >> 1);
                g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(0x152931);
                GraphicsUtil.fillRectAt(g, tipX, tipY, tipWidth, tipHeight);
                g.setColor(0x61AF9A);
                g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX, GameRenderer.clipY + tipHeight + tipY);
                g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipY);
                g.drawLine(GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipHeight
                        + tipY);
                g.drawLine(GameRenderer.clipX + tipX, GameRenderer.clipY + tipHeight + tipY, GameRenderer.clipX + tipX + tipWidth, GameRenderer.clipY + tipHeight
                        + tipY);
                game.tipTimer += 25;
            } else {
                // The full box is 228 by 72 at 6 px from the left and 108 px from the bottom,
                // drawn with direct Graphics calls in canvas coordinates.
                final int tipY = GameRenderer.screenHeight - 108 + GameRenderer.clipY;
                final int tipX = 6 + GameRenderer.clipX;
                final int tipWidth = GameRenderer.screenWidth - 12;
                final int tipHeight = 72;
                g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
                g.setColor(0x152931);
                g.fillRect(tipX, tipY, tipWidth, tipHeight);
                g.setColor(0x61AF9A);
                g.drawLine(tipX, tipY, tipX, tipY + tipHeight);
                g.drawLine(tipX, tipY, tipX + tipWidth, tipY);
                g.drawLine(tipX + tipWidth, tipY, tipX + tipWidth, tipY + tipHeight);
                g.drawLine(tipX, tipY + tipHeight, tipX + tipWidth, tipY + tipHeight);
                game.tipText.draw(g);
                // tipSubstring holds the message after its first 18 characters, or null when the
                // message is shorter; the substring assignment itself accepts exactly 18, giving
                // "".
                if (game.tipMessage.length() >= 18) {
                    game.tipSubstring = null;
                    game.tipSubstring = game.tipMessage.substring(18, game.tipMessage
                            .length());
                } else {
                    game.tipSubstring = null;
                }
                // The star uses the bottom half of starImage and bobs with tipOffset.
                GraphicsUtil.drawImageAt(g, starImage, GameRenderer.screenWidth - 26, GameRenderer.screenHeight - 43 + tipOffset, 0, starImage
                        .getHeight() >> 1, starImage.getWidth(), starImage.getHeight() >> 1);
                // Offset sequence from 0 with direction 1: 0, 1, 2, 1, 0, -1, 0, 1, reversing
                // after reaching 2 and after going below 0.
                tipOffset += tipDirection;
                if (tipOffset >= 2 || tipOffset < 0) {
                    tipDirection = -tipDirection;
                }
            }
        }
        // Dialog labels show only with HUD on, no tip open or closing, no menu and not busy. They
        // move up 60 px, then down one line height for each of the five slots left empty.
        if (game.hudVisible && !game.tipVisible && game.tipTimer <= 0 && !game.menuOpen && !game.busy) {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            game.dialogMenu.drawLabels(g, game.dialogMenu.labels, game.dialogMenu.startY
                    - 60 + (5 - game.dialogMenu.items.length)
                    * (game.dialogMenu.lineHeight));
        }
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
        GraphicsUtil.drawImageAt(g, c4Icon, GameRenderer.screenWidth - 70, GameRenderer.screenHeight - 30, Graphics.TOP
                | Graphics.LEFT);
        // Below ten, the strip's first 14 px cell is drawn in the tens slot and the count's digits
        // follow 15 px to the right; from ten up drawNumber starts at the tens slot.
        if (game.keyCount < 10) {
            GraphicsUtil.drawImageAt(g, numberImage, GameRenderer.screenWidth - 33, GameRenderer.screenHeight - 24, 0, 0, 14, bloodImage
                    .getHeight());
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            GraphicsUtil.drawNumber(g, numberImage, game.keyCount, GameRenderer.screenWidth - 18, GameRenderer.screenHeight - 24, 14, 20, 0, 0, true);
        } else {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            GraphicsUtil.drawNumber(g, numberImage, game.keyCount, GameRenderer.screenWidth - 33, GameRenderer.screenHeight - 24, 14, 20, 15, 0, true);
        }
        // The star is clipped to a 13 by 12 window, so only that corner of starImage shows.
        g.setClip(GameRenderer.clipX + 4, GameRenderer.clipY + GameRenderer.screenHeight - 21, 13, 12);
        GraphicsUtil.drawImageAt(g, starImage, 4, GameRenderer.screenHeight - 21, Graphics.TOP | Graphics.LEFT);
        g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
        // One key image per inventory entry, stacked down the left edge from (4, 4).
        for (int i = 0; i < game.inventory.size(); ++i) {
            GraphicsUtil.drawImageAt(g, keyImage, 4, 4 + i * keyImage.getHeight(), Graphics.TOP
                    | Graphics.LEFT);
        }
        // Health bar: the frame uses the top half of bloodImage normally and the bottom half in a
        // blood pool. The fill strip scrolls left inside a clip one fill-width wide and half its
        // height.
        if (!localPlayer.inBloodPool) {
            GraphicsUtil.drawImageAt(g, bloodImage, 21, GameRenderer.screenHeight - 19, 0, 0, bloodImage.getWidth(), bloodImage
                    .getHeight() >> 1);
            // Two copies one width apart keep the clipped window covered as bloodOffset scrolls.
            g.setClip(GameRenderer.clipX + 24, GameRenderer.clipY + GameRenderer.screenHeight - 16, bloodFillImage
                    .getWidth(), bloodFillImage.getHeight() >> 1);
            GraphicsUtil.drawImageAt(g, bloodFillImage, 24 + bloodOffset, GameRenderer.screenHeight - 16, Graphics.TOP
                    | Graphics.LEFT);
            GraphicsUtil.drawImageAt(g, bloodFillImage, 24 + bloodOffset
                    + bloodFillImage.getWidth(), GameRenderer.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
            // Scrolls one pixel per frame normally, two in a pool, and wraps to 0 once past minus
            // the fill width.
            --bloodOffset;
            if (bloodOffset < -bloodFillImage.getWidth()) {
                bloodOffset = 0;
            }
        } else {
            // In a pool the fill is drawn half its height higher, so the clip shows the strip's
            // lower half.
            GraphicsUtil.drawImageAt(g, bloodImage, 21, GameRenderer.screenHeight - 19, 0, bloodImage
                    .getHeight() >> 1, bloodImage.getWidth(), bloodImage
                    .getHeight() >> 1);
            g.setClip(GameRenderer.clipX + 24, GameRenderer.clipY + GameRenderer.screenHeight - 16, bloodFillImage
                    .getWidth(), bloodFillImage.getHeight() >> 1);
            GraphicsUtil.drawImageAt(g, bloodFillImage, 24 + bloodOffset, GameRenderer.screenHeight - 16 - (bloodFillImage.getHeight() >> 1), Graphics.TOP
                    | Graphics.LEFT);
            GraphicsUtil.drawImageAt(g, bloodFillImage, 24 + bloodOffset
                    + bloodFillImage.getWidth(), GameRenderer.screenHeight - 16 - (bloodFillImage
                    .getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
            bloodOffset -= 2;
            if (bloodOffset < -bloodFillImage.getWidth()) {
                bloodOffset = 0;
            }
        }
        // A red one-pixel border around the play area marks player focus when no menu is open and
        // the game is not busy.
        if (localPlayer.hasFocus && !game.menuOpen && !game.busy) {
            g.setClip(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth, GameRenderer.screenHeight);
            g.setColor(0xff0000);
            // Width and height minus 1 keep the rectangle's right and bottom edges inside the play
            // area.
            g.drawRect(GameRenderer.clipX, GameRenderer.clipY, GameRenderer.screenWidth - 1, GameRenderer.screenHeight
                    - 1);
        }
    }

    /**
     * Releases game-level resources and drops the HUD images, which drawGame needs until
     * loadLevelTextures loads them again.
     */
    public final void unloadAll() {
        game.release();
        mapImage = null;
        c4Icon = null;
        numberImage = null;
        starImage = null;
        keyImage = null;
        bloodImage = null;
        bloodFillImage = null;
    }

    /**
     * Per-frame entry point: stores the previous and new scaled time, paints the background once
     * if needed and draws the screen for game.screenState. States with no case draw nothing.
     */
    public final void render(final int ms, final Graphics g) {
        // lastTime keeps the previous frame's scaled time before currentTime is replaced.
        this.lastTime = GameRenderer.currentTime;
        GameRenderer.currentTime = (int) (ms * this.timeScale);
        // Splash states 14 to 17 never trigger the background. Any other state paints it once and
        // sets the flag, so later frames skip it.
        if (game.screenState != 14 && game.screenState != 15 && game.screenState != 16 && game.screenState != 17 && !backgroundDrawn) {
            backgroundDrawn = true;
            GraphicsUtil.drawBackground(g, GameRenderer.backgroundTop, GameRenderer.backgroundBottom);
        }
        // Most states finish with GraphicsUtil.drawFrame around the play area; the splash states
        // and the more-games screen skip it.
        switch (game.screenState) {
            case 0:
                drawGame(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 1:
                drawTitle(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 2:
                drawLevelSelect(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 3:
                drawStats(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 4:
                drawLoadingScreen(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 5:
                drawLevelInfo(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 6:
                drawMap(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 7:
                drawIntro2(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 8:
                drawLevelPanel(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 9:
                drawInfoPage(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 10:
                drawItemPanel(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 11:
                drawIntro1(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 12:
                drawMenu3(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 13:
                drawMenu4(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            // Splash states draw only their image screen, with no frame.
            case 14:
                drawTiledScreen(g);
                break;
            case 15:
                drawCenteredScreen(g);
                break;
            case 17:
                drawBlackScreen(g);
                break;
            case 16:
                drawCenteredScreen2(g);
                break;
            case 18:
                drawLanguage(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            case 19:
                drawLoading(g);
                GraphicsUtil.drawFrame(g, GameRenderer.clipX, GameRenderer.clipY);
                break;
            // The more-games screen paints itself without the frame overlay.
            case 20:
                drawMoreGame(g);
                break;
        }
    }
}
