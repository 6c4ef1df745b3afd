/*
 * Loads M3G models, textures and 2D interface images at start-up, then each frame draws one screen
 * picked by gameState.mode through render. The 3D path, renderWorld, eases a camera towards
 * targets around the focused piece and keeps only scene objects and actors near the root piece. It
 * draws them in layers across two bindings of the shared Graphics3D, then paints the tip box, turn
 * counter, key icons and health bar in 2D. Loading fills four Hashtables (roles, id-to-name,
 * name-to-node, textures), and loadObjectNames must run before loadMeshes because mesh names are
 * looked up by user ID. Each open or load method creates the menu or image that its render method
 * dereferences, and the matching close or release method nulls it again.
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

/**
 * Exactly one instance exists: the static block builds it through the private constructor and
 * getInstance returns it, so all screens share the same maps, images and scroll counters.
 */
public final class SceneRenderer {
    /**
     * Top-left corner of the drawing area; nearly every draw call resets the clip to clipX, clipY,
     * screenWidth, screenHeight before painting.
     */
    public static int clipX = 0;
    public static int clipY = 0;
    /**
     * Default drawing size of 128 by 160 pixels; every layout below is computed from these two
     * values.
     */
    public static int screenWidth = 128;
    public static int screenHeight = 160;
    /**
     * centerX and centerY are set once in the static block from the initial size (64 and 80 for
     * 128 by 160), so a later change to screenWidth or screenHeight leaves them at the old centre.
     */
    public static int centerX;
    public static int centerY;
    /**
     * Shared immediate-mode renderer; every bindTarget in this class is paired with a
     * releaseTarget before the 2D Graphics is drawn on again.
     */
    public static Graphics3D renderer3D;
    /**
     * Skin texture chosen by updateTextures from the current slot; it stays at its previous value
     * when the slot falls outside 0 to 8.
     */
    public Texture2D currentTexture = null;
    /**
     * Shared appearance that receives the culling polygon mode in loadGameAssets and the slot
     * texture in updateTextures.
     */
    public Appearance appearance = new Appearance();
    /**
     * Both compositing modes stay null until loadGameAssets creates them with different blending
     * values.
     */
    public CompositingMode replaceMode = null;
    public CompositingMode blendMode = null;
    /**
     * One camera serves two projections: renderWorld sets a perspective projection and
     * renderMapView a parallel one, so each use must set its projection before setCamera.
     */
    public Camera camera = new Camera();
    /**
     * Frame time after scaling by timeScale; render stores the old value in previousTick before
     * overwriting it.
     */
    public static int scaledTick;
    private int previousTick;

    public Font font;
    /**
     * Set to 1.0 in the constructor and not changed in this class, so scaledTick equals the ticks
     * passed to render.
     */
    private float timeScale;
    public TextTable textTable;
    public GameData gameState;
    private static SceneRenderer instance;
    /**
     * Texture lookup keyed by "1", "2", "3" and "main", filled once in loadGameAssets.
     */
    private Hashtable textureMap;
    /**
     * Maps a node name to the first top-level Mesh, Group or SkinnedMesh found with it; later
     * files never replace an earlier entry.
     */
    private Hashtable objectMap;
    /**
     * Maps a role id such as "N_1" to the first SkinnedMesh child of that role file's World.
     */
    public Hashtable roleMap;
    /**
     * Maps a user ID, stored as its decimal string, to the name read from obj.lang.
     */
    private Hashtable idNameMap;
    public Effect2 pendingEffect;
    /**
     * When true the status screen shows a sixth row (labelF) and starts its list ten pixels
     * higher.
     */
    public static boolean extendedMenu;
    /**
     * Progress trail appended to during loadGameAssets, one marker after each role or mesh group
     * and one after the textures.
     */
    public static String loadLog;
    /**
     * Incremented once per renderWorld call; its parity picks which of the two C4 groups is drawn
     * each frame.
     */
    public int frameCounter;
    /**
     * Scratch transform reused by renderObject; each call resets it to identity, so a reference to
     * it is only valid until the next renderObject call.
     */
    public Transform transform;

    public Image cornerIcon;
    public Image numberImage;
    public Image starImage;
    public Image keyImage;
    public Image bloodImage;
    public Image bloodFillImage;
    public Image titleImage;
    public Image pointImage;
    public Image scrollBackground;
    public Image spaceImage;
    public Image bgTileImage;
    public Image mapImage;
    public Image bgImage;
    public Image loadingImage;
    public Image cursorImage;
    public ArcadeMenu menu;
    public MenuList selectMenu;
    public Image screenImage;
    public Image scrollImage;
    public ListView itemList;
    public ListView skillList;
    public MenuList titleMenu;
    public MenuList optionMenu;
    public Mesh mapMesh;
    /**
     * Frame count for the map screen; bit 0 blinks the selection square and bit 1 blinks the root
     * piece.
     */
    public int animTick;
    /**
     * Advances only while a loading spinner is drawn; its low three bits choose one of eight
     * cursor frames.
     */
    public int spinnerTick;
    /**
     * Horizontal scroll phase of the status-screen background, kept in 0 up to the tile width
     * minus one.
     */
    public int scrollOffsetK;
    /**
     * One scroll phase shared by the scroll, item list, skill list and character screens, so
     * moving between them keeps the background position.
     */
    public int scrollOffset;
    public MenuList startMenu;
    /**
     * Title frame count; bit 2 blinks the start menu four frames on, four off.
     */
    public int titleTick;
    /**
     * Offset of the health-bar fill, running from 0 down to minus its width before wrapping to 0.
     */
    public int bloodScroll;
    /**
     * tipOffset bobs the tip star vertically and tipStep is its direction; starting at 0 with step
     * 1 the drawn offsets run 0, 1, 2, 1, 0, -1, 0 and repeat.
     */
    public int tipOffset;
    public int tipStep;

    /**
     * Loads roles, object names, mesh files and textures, then builds the shared render state and
     * the interface images. The four mesh files load in order and loadMeshes never replaces an
     * existing name, so a node in level_1 hides one of the same name in a later file. Must run
     * before updateTextures and renderWorld, which use textTable and the images made here.
     */
    public final void loadGameAssets() {
        this.loadRole("N_1");
        loadLog += ".N_1";
        this.loadRole("N_2");
        loadLog += ".N_2";
        // Names must be loaded before any loadMeshes call, since loadMeshes keeps only nodes whose
        // user ID is found in idNameMap.
        this.loadObjectNames();
        this.loadMeshes("/res/level_1.m3g");
        loadLog += ".L_1";
        this.loadMeshes("/res/level_2.m3g");
        this.loadMeshes("/res/level_3.m3g");
        this.loadMeshes("/res/main.m3g");
        loadLog += ".main";
        // One try covers all four loads, so an exception from any of them stops the remaining
        // loads and leaves their variables null.
        Image2D _skin1_Img = null;
        Image2D _skin2_Img = null;
        Image2D _skin3_Img = null;
        Image2D _main_Img = null;
        try {
            _skin1_Img = (Image2D) Loader.load("/res/1.png")[0];
            _skin2_Img = (Image2D) Loader.load("/res/2.png")[0];
            _skin3_Img = (Image2D) Loader.load("/res/3.png")[0];
            _main_Img = (Image2D) Loader.load("/res/main.png")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each Image2D becomes a texture with the same blending value; updateTextures later
        // chooses among "1", "2" and "3" by slot.
        Texture2D skin1Tex = new Texture2D(_skin1_Img);
        skin1Tex.setBlending(228);
        this.textureMap.put("1", skin1Tex);
        Texture2D skin2Tex = new Texture2D(_skin2_Img);
        skin2Tex.setBlending(228);
        this.textureMap.put("2", skin2Tex);
        Texture2D skin3Tex = new Texture2D(_skin3_Img);
        skin3Tex.setBlending(228);
        this.textureMap.put("3", skin3Tex);
        Texture2D mainTex = new Texture2D(_main_Img);
        mainTex.setBlending(228);
        this.textureMap.put("main", mainTex);
        loadLog += "..texture";
        // The culling setting is placed on the shared appearance, so it affects every mesh that
        // uses that Appearance object.
        PolygonMode pm;
        (pm = new PolygonMode()).setCulling(160);
        this.appearance.setPolygonMode(pm);
        this.replaceMode = new CompositingMode();
        this.replaceMode.setBlending(65);
        this.blendMode = new CompositingMode();
        this.blendMode.setBlending(68);
        // Added with a null transform to the renderer's light list, which persists across frames;
        // each call of this method adds one more light.
        Light l;
        (l = new Light()).setMode(128);
        l.setIntensity(2.0F);
        renderer3D.addLight(l, (Transform) null);
        // textTable is created only here, so updateTextures and the textTable calls in renderWorld
        // require this method to have run first.
        this.textTable = new TextTable();

        try {
            // The three backgrounds are each built from bg2.png plus a different .cpt file;
            // bg2.png alone also becomes the status-screen tile.
            this.scrollBackground = DrawUtil.loadCompressedImage("/res/UI/bg2.png", "/res/UI/bg.cpt");
            this.bgImage = DrawUtil.loadCompressedImage("/res/UI/bg2.png", "/res/UI/bg3.cpt");
            this.scrollImage = DrawUtil.loadCompressedImage("/res/UI/bg2.png", "/res/UI/bg4.cpt");
            this.bgTileImage = Image.createImage("/res/UI/bg2.png");
            this.pointImage = Image.createImage("/res/UI/point.png");
            this.spaceImage = Image.createImage("/res/UI/space.png");
            // Found by name in objectMap, so it depends on the mesh loads above and is null when
            // no loaded node carried the name T_5.
            this.mapMesh = (Mesh) this.findMesh("T_5");
            this.mapImage = Image.createImage("/res/UI/map.png");
            this.cornerIcon = Image.createImage("/res/UI/c4.png");
            this.numberImage = Image.createImage("/res/UI/number.png");
            this.starImage = Image.createImage("/res/UI/star.png");
            this.keyImage = Image.createImage("/res/UI/key.png");
            this.bloodImage = Image.createImage("/res/UI/blood.png");
            this.bloodFillImage = Image.createImage("/res/UI/blood2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only the two images that renderLoading and renderLoadingScreen draw; both call
     * getWidth on them, so this must run before either screen is shown.
     */
    public final void loadLoadingImages() {
        try {
            this.loadingImage = Image.createImage("/res/UI/loading.png");
            this.cursorImage = Image.createImage("/res/UI/cursor.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Progress is gameState.maxCombo as a percentage of GameData.maxSpeed, which must be nonzero.
     * With maxSpeed 200 and maxCombo 150 the text reads 75%, and the spinner stops once maxCombo
     * reaches 196, which is 98 of 200. Values above the maximum are clamped to it in gameState
     * before the text is drawn, so the text never shows more than 100%.
     */
    private void renderLoading(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        DrawUtil.drawRegion(g, this.loadingImage, screenWidth / 2 - 27, screenHeight / 2 - 33, 0, 0, this.loadingImage.getWidth(), this.loadingImage.getHeight());
        if (this.gameState.maxCombo < 98 * GameData.maxSpeed / 100) {
            // The cursor image holds eight frames side by side; with a width of 160 each frame is
            // 20 pixels wide and spinnerTick 11 selects frame 3 at x 60.
            DrawUtil.drawRegion(g, this.cursorImage, screenWidth / 2 - 19, screenHeight / 2 - 25, (this.spinnerTick++ & 7) * (this.cursorImage.getWidth() >> 3), 0, this.cursorImage.getWidth() >> 3, this.cursorImage.getHeight());
        }

        g.setColor(5592405);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        if (this.gameState.maxCombo > GameData.maxSpeed) {
            this.gameState.maxCombo = GameData.maxSpeed;
        }

        g.drawString(this.gameState.levelData.loadingText + "  " + this.gameState.maxCombo * 100 / GameData.maxSpeed + "%", centerX, screenHeight - 65, 17);
    }

    /**
     * obj.lang is read as pairs of lines, an id line followed by a name line, into a 512-line
     * buffer. A failing id parse prints the error and leaves id at its previous value (0 for the
     * first pair), so that pair's name is stored under the previous key and replaces it.
     */
    private void loadObjectNames() {
        LangReader langReader = new LangReader();
        String[] lines = new String[512];
        int count = langReader.load("/res/obj.lang", lines);
        int id = 0;

        for (int i = 0; i < count; i += 2) {
            try {
                id = Integer.parseInt(lines[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keys are the decimal string of the id, matching how loadMeshes builds its lookup key
            // from getUserID.
            this.idNameMap.put("" + id, lines[i + 1]);
        }
    }

    /**
     * Only direct children of the first World in the file are examined, and only Mesh, Group and
     * SkinnedMesh nodes are kept. A node is kept only if its user ID names an entry in idNameMap
     * and that name is not yet in objectMap, so across files the first node with a given name
     * wins.
     */
    private void loadMeshes(String resourcePath) {
        Object3D[] o = null;

        try {
            o = Loader.load(resourcePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Group w = null;

        int r;
        for (r = 0; r < o.length; ++r) {
            if (o[r] instanceof World) {
                w = (World) o[r];
                break;
            }
        }

        Object o1 = null;

        for (r = 0; r < w.getChildCount(); ++r) {
            if (w.getChild(r) instanceof Mesh || w.getChild(r) instanceof Group || w.getChild(r) instanceof SkinnedMesh) {
                Object3D obj = w.getChild(r);
                String name;
                if ((name = (String) this.idNameMap.get("" + obj.getUserID())) != null) {
                    if (this.objectMap.get(name) == null) {
                        this.objectMap.put(name, obj);
                    }
                }
            }
        }

    }

    /**
     * Gives every actor with a roleName the SkinnedMesh stored for that role; a role missing from
     * roleMap yields null. All actors with the same roleName receive the same SkinnedMesh object.
     */
    private void syncRoleMeshes() {
        Enumeration enum2 = this.gameState.pieceElements();

        while (enum2.hasMoreElements()) {
            Actor a = (Actor) enum2.nextElement();

            try {
                if (a.roleName != null) {
                    a.skinnedMesh = (SkinnedMesh) this.roleMap.get(a.roleName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads /res/<roleId>.m3g, finds the first World and stores its first direct SkinnedMesh child
     * under roleId, then returns at once. Nothing is stored when the World has no such child.
     */
    private void loadRole(String roleId) {
        Object3D[] objs = null;

        try {
            objs = Loader.load("/res/" + roleId + ".m3g");
        } catch (Exception e) {
            e.printStackTrace();
        }

        World world = null;

        int i;
        for (i = 0; i < objs.length; ++i) {
            if (objs[i] instanceof World) {
                world = (World) objs[i];
                break;
            }
        }

        for (i = 0; i < world.getChildCount(); ++i) {
            if (world.getChild(i) instanceof SkinnedMesh) {
                SkinnedMesh skinned = (SkinnedMesh) world.getChild(i);
                this.roleMap.put(roleId, skinned);
                return;
            }
        }

    }

    /**
     * Returns null for unknown names; callers cast the result to Mesh, Group or SkinnedMesh, so a
     * node of another type fails with a ClassCastException.
     */
    private Object findMesh(String key) {
        return this.objectMap.get(key);
    }

    /**
     * Returns null for an id that loadGameAssets did not register.
     */
    public final Texture2D getTexture(String id) {
        return (Texture2D) this.textureMap.get(id);
    }

    /**
     * Runs once, from the static block, so GameData.getInstance is called during this class's
     * initialisation. Maps start empty and are filled by the load methods. tipStep starts at 1 so
     * the tip star first moves down the screen.
     */
    private SceneRenderer() {
        new Transform();
        this.font = Font.getFont(64, 0, 8);
        Font.getFont(32, 1, 16);
        this.timeScale = 1.0F;
        new Transform();
        this.textTable = null;
        this.gameState = GameData.getInstance();
        this.textureMap = new Hashtable();
        this.objectMap = new Hashtable();
        this.roleMap = new Hashtable();
        this.idNameMap = new Hashtable();
        this.pendingEffect = null;
        this.frameCounter = 0;
        this.transform = new Transform();
        this.loadingImage = null;
        this.cursorImage = null;
        this.menu = null;
        this.selectMenu = null;
        this.screenImage = null;
        this.itemList = null;
        this.skillList = null;
        this.titleMenu = null;
        this.optionMenu = null;
        this.mapMesh = null;
        this.animTick = 0;
        this.spinnerTick = 0;
        this.scrollOffsetK = 0;
        this.scrollOffset = 0;
        this.startMenu = null;
        this.titleTick = 0;
        this.bloodScroll = 0;
        this.tipOffset = 0;
        this.tipStep = 1;
    }

    /**
     * Returns the instance built in the static block; it is never null once the class has been
     * initialised.
     */
    public static SceneRenderer getInstance() {
        return instance;
    }

    /**
     * Draws one actor's skinned mesh and any marks above it. gameState.maxAngle is reset to 0 at
     * the start of renderWorld and bumped once here per actor, and once or twice per object in
     * renderObject. The actor transform is taken before actor.update() is called.
     */
    private void renderActor(Actor actor) {
        ++this.gameState.maxAngle;
        Transform v = TransformUtil.forActor(actor);
        actor.update();
        Mesh markMesh;
        // Blinking applies only when the actor is hidden and its frame equals lastFrame.
        // flashTimer 5 draws on 5, 3 and 1 and skips 4 and 2. At 0 the value is even, so a hidden
        // non-root actor stays invisible once the timer has run out, and the timer is held at 0.
        if (actor.hidden && actor.frame == actor.lastFrame) {
            // blink while hidden, except for the player's own piece
            if (actor.flashTimer % 2 != 0 || actor == this.gameState.rootPiece) {
                renderer3D.render(actor.skinnedMesh, v);
            }

            --actor.flashTimer;
            if (actor.flashTimer <= 0) {
                actor.flashTimer = 0;
            }
        } else {
            renderer3D.render(actor.skinnedMesh, v);
        }

        GameObject mark;
        // A left or right mark uses the scene template with id -2 and a top mark uses id -3. Both
        // draw at the actor's posX and posY with z 0, turned 90 degrees about X, and only while
        // the actor is not hidden.
        if ((actor.hasLeftMark || actor.hasRightMark) && !actor.hidden) {
            mark = this.gameState.findSceneById(-2);
            markMesh = (Mesh) this.findMesh(mark.meshName);
            (v = new Transform()).postTranslate((float) actor.posX, (float) actor.posY, 0.0F);
            v.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
            renderer3D.render(markMesh, v);
        }

        if (actor.hasTopMark && !actor.hidden) {
            mark = this.gameState.findSceneById(-3);
            markMesh = (Mesh) this.findMesh(mark.meshName);
            (v = new Transform()).postTranslate((float) actor.posX, (float) actor.posY, 0.0F);
            v.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
            renderer3D.render(markMesh, v);
        }

    }

    /**
     * Draws an active object at its position, first turned 90 degrees about X and then about Y by
     * its angle. Inactive objects skip the model but can still show a hit effect below. The angle
     * uses 1024 units per quarter turn: 512 gives 45 degrees, and 100 gives 8 because the integer
     * division truncates 8.79.
     */
    private void renderObject(GameObject obj) {
        if (obj.active) {
            ++this.gameState.maxAngle;
            Transform t = this.transform;
            t.setIdentity();
            t.postTranslate((float) obj.posX, (float) obj.posY, (float) obj.posZ);
            t.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
            t.postRotate((float) (obj.angle * 90 / 1024), 0.0F, 1.0F, 0.0F);
            // C4 objects draw one of two groups instead of their own mesh and return early, so an
            // active C4 object never reaches the hit-effect block.
            if (obj.meshName.equals("C4")) {
                Group group = (Group) this.findMesh("C4_1");
                Group c4g = (Group) this.findMesh("C4_2");
                Transform c4t;
                // In root-piece animation states 8, 9, 13 and 14 the groups take the root piece's
                // transform; in any other state they use the object transform just built in
                // this.transform.
                if (this.gameState.rootPiece.animState != 8 && this.gameState.rootPiece.animState != 9 && this.gameState.rootPiece.animState != 13 && this.gameState.rootPiece.animState != 14) {
                    c4t = this.transform;
                } else {
                    // the charge follows the player's animation while it is being planted
                    int index;
                    // The groups are animated to the root piece's frame relative to the start of
                    // its current state, and only while that offset is below frameLength.
                    // Otherwise they keep their last animated pose.
                    if ((index = this.gameState.rootPiece.frame - this.gameState.rootPiece.frameStarts[this.gameState.rootPiece.animState]) < this.gameState.rootPiece.frameLength) {
                        ((Object3D) group).animate(index);
                        ((Object3D) c4g).animate(index);
                    }

                    c4t = TransformUtil.forActor(this.gameState.rootPiece);
                }

                // Even frameCounter values draw C4_2 and odd values draw C4_1, so the two groups
                // alternate every frame.
                if (this.frameCounter % 2 == 0) {
                    renderer3D.render(c4g, c4t);
                    return;
                }
                renderer3D.render(group, c4t);
                return;
            }

            Mesh mesh;
            if ((mesh = (Mesh) this.findMesh(obj.meshName)) != null) {
                renderer3D.render(mesh, t);
            }
        }

        // A hit effect plays over the object for as long as hitTimer is positive, using the scene
        // template with id -5, and each call takes one off the timer. The template's skinned mesh
        // has its first appearance retextured here, which changes that shared template for every
        // object using it.
        if (obj.hitTimer > 0) {
            ++this.gameState.maxAngle;
            int index = 0;
            int n = 0;
            GameObject effect = this.gameState.findSceneById(-5);
            effect.place(obj.gridX, obj.gridY, 0);
            Texture2D tex = this.getTexture(effect.textureName);
            SkinnedMesh skinnedMesh = (SkinnedMesh) this.findMesh(effect.meshName);
            Appearance a = ((Mesh) skinnedMesh).getAppearance(0);
            a.setTexture(0, tex);
            // Frames step by 71. With hitTimer 10 the frame is 0 and then 71 after the increment
            // below; with hitTimer 1 it is 639 and then 710. Starting at 10, the effect therefore
            // plays over ten calls.
            effect.animFrame = 71 * (10 - obj.hitTimer);
            if (effect.animFrame > 716) {
                obj.hitTimer = 0;
                effect.animFrame = 0;
            }

            Transform vTransform;
            (vTransform = new Transform()).postTranslate((float) obj.posX, (float) obj.posY, 0.0F);
            vTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
            effect.animFrame += 71;
            skinnedMesh.animate(effect.animFrame);
            renderer3D.render(skinnedMesh, vTransform);
            --obj.hitTimer;
        }

    }

    /**
     * Picks the skin for the current slot: slots 0 to 2 use "1", 3 to 5 use "2" and 6 to 8 use
     * "3". Any other slot leaves currentTexture unchanged. The texture goes on the shared
     * appearance and on the N_2 role mesh. The textTable is reset before the role meshes are
     * resynced and reloaded, and load or apply failures are only printed.
     */
    public final void updateTextures() {
        switch (this.gameState.currentSlot) {
            case 0:
            case 1:
            case 2:
                this.currentTexture = (Texture2D) this.textureMap.get("1");
                break;
            case 3:
            case 4:
            case 5:
                this.currentTexture = (Texture2D) this.textureMap.get("2");
                break;
            case 6:
            case 7:
            case 8:
                this.currentTexture = (Texture2D) this.textureMap.get("3");
        }

        this.appearance.setTexture(0, this.currentTexture);
        SkinnedMesh mesh;
        if ((mesh = (SkinnedMesh) this.roleMap.get("N_2")) != null) {
            mesh.getAppearance(0).setTexture(0, this.currentTexture);
        }

        this.textTable.reset();
        this.syncRoleMeshes();

        try {
            this.textTable.load();
            this.textTable.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void openMenu() {
        this.menu = new ArcadeMenu();
    }

    /**
     * Calls dispose on menu, so it requires openMenu to have run; renderMenu also dereferences
     * menu, so mode 20 must not render after this.
     */
    public final void closeMenu() {
        this.menu.dispose();
        this.menu = null;
    }

    private void renderMenu(Graphics g) {
        this.menu.paint(g, -1);
    }

    /**
     * The left label is drawn 2 pixels from the left edge at screenHeight minus 30, and the right
     * label ends 3 pixels from the right edge at screenHeight minus 15. Each label is drawn only
     * when its flag is set, so callers pass null for a hidden label. The default font is left set
     * on g afterwards.
     */
    public static void drawHints(Graphics g, boolean leftVisible, boolean rightVisible, String leftLabel, String rightLabel) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        if (leftVisible) {
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            g.setColor(7566195);
            g.setFont(Font.getDefaultFont());
            g.drawString(leftLabel, 2, screenHeight - 30, 0 | 16 | 4);
        }

        if (rightVisible) {
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            g.setColor(7566195);
            g.setFont(Font.getDefaultFont());
            g.drawString(rightLabel, screenWidth - 3, screenHeight - 15, 16 | 8);
        }

    }

    /**
     * The last slot gets its own item list. The box starts at x 30 and y screenHeight minus 75,
     * which is 85 on a 160-high screen, is screenWidth minus 60 wide and uses one font height per
     * row. renderResultMenu paints it.
     */
    public final void openSelectMenu() {
        if (this.gameState.currentSlot == this.gameState.enabledSlots.length - 1) {
            this.selectMenu = new MenuList(this.gameState.levelData.lastSlotItems, 30, screenHeight - 75, screenWidth - 60, getInstance().font.getHeight(), 20, getInstance().font);
        } else {
            this.selectMenu = new MenuList(this.gameState.levelData.slotItems, 30, screenHeight - 75, screenWidth - 60, getInstance().font.getHeight(), 20, getInstance().font);
        }

        this.selectMenu.setStyle((byte) 3, 15658734, -1, 0);
    }

    /**
     * renderResultMenu paints selectMenu without a null check, so mode 7 needs openSelectMenu
     * again after this.
     */
    public final void closeSelectMenu() {
        this.selectMenu = null;
    }

    /**
     * The background strip is drawn three times, at offset minus width, offset and offset plus
     * width. Because the offset stays between 0 and the width minus one, the copies cover the
     * screen as long as twice the image width is at least screenWidth. The offset advances one
     * pixel per frame and wraps to 0 on reaching the width.
     */
    private void renderScroll(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.scrollImage, this.scrollOffset - this.scrollImage.getWidth(), 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset, 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset + this.scrollImage.getWidth(), 0, 16 | 4);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 5549269, 0, 9, 9, this.gameState.levelData.labelC, 16 | 4);
        ++this.scrollOffset;
        if (this.scrollOffset == this.scrollImage.getWidth()) {
            this.scrollOffset = 0;
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.setColor(5549269);
        // The banner and both option labels are drawn in grey first. Then the chosen one is drawn
        // again in the highlight colour: the left label when rotateEnabled is true, the right one
        // otherwise.
        g.drawString(this.gameState.levelData.bannerText, centerX, 40, 17);
        g.setColor(7829367);
        g.drawString(this.gameState.levelData.leftLabel, centerX - 40, 75, 0 | 16 | 4);
        g.drawString(this.gameState.levelData.rightLabel, centerX + 40, 75, 16 | 8);
        g.setColor(7592280);
        if (this.gameState.rotateEnabled) {
            g.drawString(this.gameState.levelData.leftLabel, centerX - 40, 75, 0 | 16 | 4);
        } else {
            g.drawString(this.gameState.levelData.rightLabel, centerX + 40, 75, 16 | 8);
        }

        // spaceImage starts at screenHeight minus 39 and the black band from screenHeight minus 30
        // paints over all of it below that, leaving only its top nine rows visible above the hint
        // area.
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        drawHints(g, false, true, (String) null, this.gameState.levelData.rightHint);
    }

    /**
     * screenImage is shared by screen1, hi and i4game, so loading one replaces whichever was
     * loaded before. It is nulled first so the old image is no longer referenced while the new one
     * loads, and it stays null if the load fails.
     */
    public final void loadScreen1Image() {
        this.screenImage = null;

        try {
            this.screenImage = Image.createImage("/res/UI/screen1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void releaseScreen1Image() {
        this.screenImage = null;
    }

    /**
     * Modes 14 and 15 draw screenImage centred on white, so whichever image was loaded last is the
     * one shown.
     */
    private void renderScreen1(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.screenImage, centerX, centerY, 1 | 2);
    }

    public final void clearScreenImage() {
        this.screenImage = null;
    }

    private void renderScreenImage(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.screenImage, centerX, centerY, 1 | 2);
    }

    public final void loadHiImage() {
        this.screenImage = null;

        try {
            this.screenImage = Image.createImage("/res/UI/hi.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void releaseHiImage() {
        this.screenImage = null;
    }

    private void renderHiScreen(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.screenImage, centerX, centerY, 1 | 2);
    }

    public final void loadGameImage() {
        this.screenImage = null;

        try {
            this.screenImage = Image.createImage("/res/UI/i4game.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void releaseGameImage() {
        this.screenImage = null;
    }

    private void renderGameScreen(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.screenImage, centerX, centerY, 1 | 2);
    }

    /**
     * Builds the item list view and the cursor MenuList that sits inside its margins. The visible
     * row count is screenHeight minus 50 minus both vertical margins, divided by the font height:
     * with a 160-high screen and a 13-pixel font, 88 / 13 gives 6 rows.
     */
    public final void openItemList() {
        this.itemList = new ListView();
        this.itemList.color = 5549269;
        this.itemList.centerX = centerX;
        this.itemList.marginX = 10;
        this.itemList.marginY = 11;
        this.gameState.cursor = new MenuList(this.gameState.levelData.listItems, this.itemList.marginX, this.itemList.marginY, screenWidth - this.itemList.marginX * 2, getInstance().font.getHeight(), (screenHeight - 50 - 2 * this.itemList.marginY) / getInstance().font.getHeight(), getInstance().font);
        this.gameState.cursor.setStyle((byte) 3, 5549269, -1, 0);
        // spawnX is the page shown (0 is the first) and spawnY the last page index, with six items
        // per page. 12 items give 1, 13 give 2, and 0 items give -1.
        this.gameState.spawnX = 0;
        if (this.itemList.items.size() % 6 == 0) {
            this.gameState.spawnY = this.itemList.items.size() / 6 - 1;
        } else {
            this.gameState.spawnY = this.itemList.items.size() / 6;
        }

    }

    /**
     * Calls dispose on itemList, so it needs openItemList to have run first; renderItemList also
     * dereferences it.
     */
    public final void closeItemList() {
        this.itemList.dispose();
        this.itemList = null;
    }

    private void renderItemList(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.scrollImage, this.scrollOffset - this.scrollImage.getWidth(), 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset, 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset + this.scrollImage.getWidth(), 0, 16 | 4);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 5549269, 0, 9, 9, this.gameState.levelData.labelE, 16 | 4);
        ++this.scrollOffset;
        if (this.scrollOffset == this.scrollImage.getWidth()) {
            this.scrollOffset = 0;
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        // Shows the six-item window from spawnX * 6 up to spawnX * 6 + 6, so page 2 shows items 12
        // to 17.
        this.itemList.startIndex = 0 + this.gameState.spawnX * 6;
        this.itemList.endIndex = 6 + this.gameState.spawnX * 6;
        this.itemList.paint(g);
        this.gameState.cursor.paint(g);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        g.setColor(5549269);
        // The counter is one-based: the first cursor row reads "1/" followed by cursor.itemCount.
        g.drawString("" + (this.gameState.cursor.currentIndex + 1) + "/" + this.gameState.cursor.itemCount, centerX, screenHeight - 40, 17);
        drawHints(g, false, true, (String) null, this.gameState.levelData.rightHint);
    }

    /**
     * Same layout as openItemList, except that the page index goes in cursorX, the last page index
     * (ceil of count / 6, minus 1) in cursorY, and the MenuList in gameState.hover.
     */
    public final void openSkillList() {
        this.skillList = new ListView();
        this.skillList.color = 5549269;
        this.skillList.centerX = centerX;
        this.skillList.marginX = 10;
        this.skillList.marginY = 11;
        this.gameState.cursorX = 0;
        this.gameState.hover = new MenuList(this.gameState.levelData.skillItems, this.skillList.marginX, this.skillList.marginY, screenWidth - this.skillList.marginX * 2, getInstance().font.getHeight(), (screenHeight - 50 - 2 * this.skillList.marginY) / getInstance().font.getHeight(), getInstance().font);
        this.gameState.hover.setStyle((byte) 0, 5549269, -1, 0);
        if (this.skillList.items.size() % 6 == 0) {
            this.gameState.cursorY = this.skillList.items.size() / 6 - 1;
        } else {
            this.gameState.cursorY = this.skillList.items.size() / 6;
        }

    }

    private void renderSkillList(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.scrollImage, this.scrollOffset - this.scrollImage.getWidth(), 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset, 0, 16 | 4);
        g.drawImage(this.scrollImage, this.scrollOffset + this.scrollImage.getWidth(), 0, 16 | 4);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 5549269, 0, 9, 9, this.gameState.levelData.labelD, 16 | 4);
        ++this.scrollOffset;
        if (this.scrollOffset == this.scrollImage.getWidth()) {
            this.scrollOffset = 0;
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        // Shows the six-item window starting at cursorX * 6, matching the six-per-page count used
        // by openSkillList.
        this.skillList.startIndex = 0 + this.gameState.cursorX * 6;
        this.skillList.endIndex = 6 + this.gameState.cursorX * 6;
        this.skillList.paint(g);
        this.gameState.hover.paint(g);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        g.setColor(5549269);
        g.drawString("" + (this.gameState.hover.currentIndex + 1) + "/" + this.gameState.hover.itemCount, centerX, screenHeight - 40, 17);
        drawHints(g, false, true, (String) null, this.gameState.levelData.rightHint);
    }

    /**
     * titleMenu is painted by renderBattleMenu, so this must run before mode 11 is drawn; a
     * construction failure is only printed and leaves titleMenu unchanged.
     */
    public final void openTitleMenu() {
        try {
            this.titleMenu = new MenuList(this.gameState.levelData.titleItems, 30, screenHeight - 80, screenWidth - 60, getInstance().font.getHeight(), 20, getInstance().font);
            this.titleMenu.setStyle((byte) 3, 15658734, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The menu sits a quarter of the way down the screen (40 pixels on a 160-high screen);
     * renderOptionMenu paints it without a null check.
     */
    public final void openOptionMenu() {
        try {
            this.optionMenu = new MenuList(this.gameState.levelData.optionItems, 20, screenHeight / 4, screenWidth - 30, getInstance().font.getHeight(), 20, getInstance().font);
            this.optionMenu.setStyle((byte) 3, 11184810, -1, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void closeOptionMenu() {
        this.optionMenu = null;
    }

    private void renderOptionMenu(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.setColor(11184810);
        this.optionMenu.paint(g);
        drawHints(g, true, true, this.gameState.levelData.leftHint, this.gameState.levelData.rightHint);
    }

    /**
     * gameState.levelIndex picks the highlighted name among the five fixed labels. Rows start at
     * screenHeight / 5 (32 on a 160-high screen) and are spaced one font height plus 5 pixels
     * apart.
     */
    private void renderLanguageMenu(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        String[] langs = new String[]{"English", "Fran\u00e7ais", "Italiano", "Deutsch", "Espa\u00f1ol"};

        for (int i = 0; i < 5; ++i) {
            if (i == this.gameState.levelIndex) {
                g.setColor(16777215);
            } else {
                g.setColor(10066329);
            }

            g.drawString(langs[i], centerX, screenHeight / 5 + i * (getInstance().font.getHeight() + 5), 17);
        }

    }

    /**
     * A new MenuList is built on every frame, so nothing inside it lasts from one frame to the
     * next. On a 128 by 160 screen it sits at x 2 (64 / 2 - 30) and y 40.
     */
    private void renderMessage(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        MenuList msgMenu;
        (msgMenu = new MenuList(this.gameState.levelData.messageItems, centerX / 2 - 30, centerY / 2, screenWidth - 20, 12, 20, Font.getFont(32, 0, 8))).setStyle((byte) 3, 11184810, 0, 0);
        msgMenu.paint(g);
        drawHints(g, true, true, this.gameState.levelData.messageLeft, this.gameState.levelData.messageRight);
    }

    /**
     * Clearing overlayShown and pendingFlag before renderWorld stops the world pass from drawing
     * the overlay menu or opening the tip box. A tip box still open then shrinks by 20 each frame.
     * The dialog band is 40 pixels high at (screenHeight - 40) / 2 - 10, which is y 50 on a
     * 160-high screen, with red lines at 49 and 90.
     */
    private void renderBattleMenu(Graphics g) {
        this.gameState.overlayShown = false;
        this.gameState.pendingFlag = false;
        this.renderWorld(g);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        int dialogY = (screenHeight - 40) / 2 - 10;
        g.setColor(79, 0, 45);
        g.fillRect(0, dialogY, screenWidth, 40);
        g.setColor(255, 0, 0);
        g.drawLine(0, dialogY - 1, screenWidth, dialogY - 1);
        g.drawLine(0, dialogY + 40, screenWidth, dialogY + 40);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        DrawUtil.drawLabel(g, 16777215, 0, 9, 9, this.gameState.levelData.battleTitle, 16 | 4);
        DrawUtil.drawLabel(g, 13211424, 16777215, centerX, centerY - 20, this.gameState.levelData.battleTitle, 17);
        g.setColor(15658734);
        g.setFont(getInstance().font);
        // Paints titleMenu, which must have been created by openTitleMenu; anchorY is set to 1
        // after each drawn frame.
        this.titleMenu.paint(g);
        drawHints(g, true, true, this.gameState.levelData.battleLeftHint, this.gameState.levelData.rightHint);
        this.gameState.anchorY = 1;
    }

    /**
     * Same layering as renderBattleMenu with a different band colour and selectMenu as the list.
     * The left hint is hidden on the last slot, and anchorX is set to 1 after each frame.
     */
    private void renderResultMenu(Graphics g) {
        this.gameState.overlayShown = false;
        this.gameState.pendingFlag = false;
        this.renderWorld(g);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        int dy = (screenHeight - 40) / 2 - 10;
        g.setColor(0, 31, 41);
        g.fillRect(0, dy, screenWidth, 40);
        g.setColor(22, 230, 0);
        g.drawLine(0, dy - 1, screenWidth, dy - 1);
        g.drawLine(0, dy + 40, screenWidth, dy + 40);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        DrawUtil.drawLabel(g, 16777215, 0, 9, 9, this.gameState.levelData.resultTitle, 16 | 4);
        DrawUtil.drawLabel(g, 6065863, 16777215, centerX, centerY - 20, this.gameState.levelData.resultSubtitle, 17);
        this.selectMenu.paint(g);
        if (this.gameState.currentSlot == this.gameState.enabledSlots.length - 1) {
            drawHints(g, false, true, this.gameState.levelData.resultLeftHint, this.gameState.levelData.rightHint);
        } else {
            drawHints(g, true, true, this.gameState.levelData.resultLeftHint, this.gameState.levelData.rightHint);
        }

        this.gameState.anchorX = 1;
    }

    /**
     * Each grid cell is 4 by 4 pixels and the grid is centred horizontally. baseX is (screenWidth
     * - columns * 4) >> 1, because the shift binds more loosely than the subtraction: 20 columns
     * on a 128-wide screen give 24. baseY adds 30 to the centred vertical margin, so 20 rows on a
     * 160-high screen give 70.
     */
    private void renderMapView(Graphics g) {
        int baseX = screenWidth - (this.gameState.blockedGrid[0].length << 2) >> 1;
        int baseY = (screenHeight - (this.gameState.blockedGrid.length << 2) >> 1) + 30;
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.mapImage, centerX, centerY, 1 | 2);
        DrawUtil.drawLabel(g, 16777215, 0, 9, 9, this.gameState.levelData.mapTitle, 16 | 4);
        Batch.getInstance().flush();

        // Cell y is screenHeight - (row * 4 + baseY), so row 0 is at the bottom and higher rows
        // move up: row 0 lands at y 90 and row 19 at y 14. Values 0, 1, 3 and 4 always draw. Value
        // 2 draws only when the two pathGrid entries for the cell sum above 0, and any other value
        // draws nothing.
        for (int z = 0; z < this.gameState.blockedGrid.length; ++z) {
            for (int x = 0; x < this.gameState.blockedGrid[z].length; ++x) {
                switch (this.gameState.blockedGrid[z][x]) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        g.setColor(3696640);
                        g.fillRect((x << 2) + baseX, screenHeight - ((z << 2) + baseY), 4, 4);
                        break;
                    case 2:
                        if (this.gameState.pathGrid[z][x] + getInstance().textTable.pathGrid[z][x] > 0) {
                            g.setColor(5832704);
                            g.fillRect((x << 2) + baseX, screenHeight - ((z << 2) + baseY), 4, 4);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // On even animTick frames a 6 by 6 square is drawn one pixel outside the 4 by 4 cell.
        // selectedIndex gives its column and hoverIndex its row, and the square is drawn when
        // either of them is not -1.
        if ((this.animTick & 1) == 0 && (this.gameState.selectedIndex != -1 || this.gameState.hoverIndex != -1)) {
            g.setColor(65280);
            g.fillRect((this.gameState.selectedIndex << 2) + baseX - 1, screenHeight - ((this.gameState.hoverIndex << 2) + baseY) - 1, 6, 6);
        }

        Enumeration enum2 = this.gameState.sceneElements();
        while (enum2.hasMoreElements()) {
            GameObject r = (GameObject) enum2.nextElement();
            if (r.active && r.meshName.equals("D_2")) {
                g.setColor(16714752);
                g.fillRect((r.gridX << 2) + baseX, screenHeight - ((r.gridY << 2) + baseY), 4, 4);
            }
        }

        ++this.animTick;
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        enum2 = this.gameState.pieceElements();
        while (enum2.hasMoreElements()) {
            Actor o = (Actor) enum2.nextElement();
            if (o == this.gameState.rootPiece) {
                // the player's own position blinks
                if ((this.animTick >> 1 & 1) == 0) {
                    g.setColor(16776192);
                    g.fillRect((o.gridX << 2) + baseX, screenHeight - ((o.gridY << 2) + baseY), 4, 4);
                }
                continue;
            }

            // Each visible actor gets a cell plus a small 3D icon of mapMesh. The parallel camera
            // is screenHeight * 6 units high (960 for 160 pixels), so one pixel is 6 world units.
            // Translating by 6 * (x - centerX + 2) and 6 * (centerY - z - 2) puts the icon on the
            // cell centre, with y flipped because screen y grows downwards. A cell at x 24, y 90
            // maps to -228, -72.
            if (!o.hidden) {
                int x = baseX + (o.gridX << 2);
                int z = screenHeight - ((o.gridY << 2) + baseY);
                g.setColor(46335);
                g.fillRect(x, z, 4, 4);
                renderer3D.bindTarget(g, false, 0);
                // The renderer is bound without a depth buffer and the Background does not clear
                // colour, so the 2D map already drawn stays under the icon; binding and releasing
                // happen once per icon.
                Background bg;
                (bg = new Background()).setColorClearEnable(false);
                renderer3D.clear(bg);
                Transform t = new Transform();
                TransformUtil.setLookAt(t, 0.0F, 0.0F, 1500.0F, 0.0F, 0.0F, -100.0F, 0.0F, 1.0F, 0.0F);
                float aspectRatio = (float) screenWidth / (float) screenHeight;
                this.camera.setParallel((float) (screenHeight * 6), aspectRatio, 0.0F, 4096.0F);
                renderer3D.setCamera(this.camera, t);
                Transform modelTransform;
                (modelTransform = new Transform()).postTranslate((float) (6 * (x - centerX + 2)), (float) (6 * (centerY - z - 2)), 0.0F);
                modelTransform.postRotate(90.0F, 1.0F, 0.0F, 0.0F);
                modelTransform.postRotate((float) (o.angle * 90 / 1024), 0.0F, 1.0F, 0.0F);
                renderer3D.render(this.mapMesh, modelTransform);
                renderer3D.releaseTarget();
            }
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(11184810);
        // In slot 0 the focus item is reset to the level's focusItem and message is taken from its
        // text; in every slot focus is refreshed afterwards, so focus must not be null here.
        if (this.gameState.currentSlot == 0) {
            this.gameState.focus = this.gameState.levelData.focusItem;
            this.gameState.focus.refresh();
            this.gameState.message = this.gameState.levelData.focusItem.toString();
        }

        this.gameState.focus.refresh();
        int savedColor = this.gameState.focus.textColor;
        this.gameState.focus.textColor = 11184810;
        this.gameState.focus.textColor = savedColor;
    }

    /**
     * Five rows sit 18 pixels apart, from y 28 to 100. The row for startRow gets a 13-pixel black
     * band and is drawn again in the accent colour, and a startRow outside 0 to 4 highlights
     * nothing.
     */
    private void renderStartMenu(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.bgImage, 0, 0, 16 | 4);
        g.drawImage(this.bgImage, this.bgTileImage.getWidth(), 0, 16 | 4);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 16777215, 0, 9, 9, this.gameState.levelData.titleText, 16 | 4);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.drawString(this.gameState.levelData.labelB, centerX, 28, 17);
        g.drawString(this.gameState.levelData.labelC, centerX, 46, 17);
        g.drawString(this.gameState.levelData.labelD, centerX, 64, 17);
        g.drawString(this.gameState.levelData.labelE, centerX, 82, 17);
        g.drawString(this.gameState.levelData.labelG, centerX, 100, 17);
        switch (this.gameState.startRow) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 28, screenWidth, 13);
                g.setColor(5559736);
                g.drawString(this.gameState.levelData.labelB, centerX, 28, 17);
                break;
            case 1:
                g.setColor(0);
                g.fillRect(0, 46, screenWidth, 13);
                g.setColor(5559736);
                g.drawString(this.gameState.levelData.labelC, centerX, 46, 17);
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 64, screenWidth, 13);
                g.setColor(5559736);
                g.drawString(this.gameState.levelData.labelD, centerX, 64, 17);
                break;
            case 3:
                g.setColor(0);
                g.fillRect(0, 82, screenWidth, 13);
                g.setColor(5559736);
                g.drawString(this.gameState.levelData.labelE, centerX, 82, 17);
                break;
            case 4:
                g.setColor(0);
                g.fillRect(0, 100, screenWidth, 13);
                g.setColor(5559736);
                g.drawString(this.gameState.levelData.labelG, centerX, 100, 17);
                break;
            default:
                break;
        }

        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        drawHints(g, true, true, this.gameState.levelData.leftHint, this.gameState.levelData.rightHint);
    }

    /**
     * Same as renderLoading but measured against GameData.baseSpeed, which must be nonzero:
     * baseSpeed 50 with maxCombo 49 reaches the 98% point (49) and hides the spinner.
     */
    private void renderLoadingScreen(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        DrawUtil.drawRegion(g, this.loadingImage, screenWidth / 2 - 27, screenHeight / 2 - 33, 0, 0, this.loadingImage.getWidth(), this.loadingImage.getHeight());
        if (this.gameState.maxCombo < 98 * GameData.baseSpeed / 100) {
            DrawUtil.drawRegion(g, this.cursorImage, screenWidth / 2 - 19, screenHeight / 2 - 25, (this.spinnerTick++ & 7) * (this.cursorImage.getWidth() >> 3), 0, this.cursorImage.getWidth() >> 3, this.cursorImage.getHeight());
        }

        g.setColor(5592405);
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        if (this.gameState.maxCombo > GameData.baseSpeed) {
            this.gameState.maxCombo = GameData.baseSpeed;
        }

        g.drawString(this.gameState.levelData.loadingText + "  " + this.gameState.maxCombo * 100 / GameData.baseSpeed + "%", centerX, screenHeight - 65, 17);
    }

    /**
     * Rows are 15 pixels apart. Without extendedMenu the list starts at 38 and shows A, C, D, E
     * and I. With it the list starts at 28 and shows A, C, D, F, E and I. statusRow indexes the
     * shown order, so rows 3 and 4 select a different label in each mode, and row 5 is highlighted
     * only in the extended list.
     */
    private void renderStatusScreen(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        // The background tile scrolls independently of scrollOffset, one pixel per frame, wrapping
        // at the tile width.
        g.drawImage(this.bgTileImage, this.scrollOffsetK - this.bgTileImage.getWidth(), 0, 16 | 4);
        g.drawImage(this.bgTileImage, this.scrollOffsetK, 0, 16 | 4);
        g.drawImage(this.bgTileImage, this.scrollOffsetK + this.bgTileImage.getWidth(), 0, 16 | 4);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 2858112, 0, 9, 9, this.gameState.levelData.statusTitle, 16 | 4);
        ++this.scrollOffsetK;
        if (this.scrollOffsetK == this.bgTileImage.getWidth()) {
            this.scrollOffsetK = 0;
        }

        g.setColor(2858112);
        int joinY = 28;
        if (!extendedMenu) {
            joinY = 38;
        }

        g.drawString(this.gameState.levelData.labelA, centerX, joinY, 17);
        g.drawString(this.gameState.levelData.labelC, centerX, joinY + 15, 17);
        g.drawString(this.gameState.levelData.labelD, centerX, joinY + 30, 17);
        if (extendedMenu) {
            g.drawString(this.gameState.levelData.labelF, centerX, joinY + 45, 17);
            g.drawString(this.gameState.levelData.labelE, centerX, joinY + 60, 17);
            g.drawString(this.gameState.levelData.labelI, centerX, joinY + 75, 17);
        } else {
            g.drawString(this.gameState.levelData.labelE, centerX, joinY + 45, 17);
            g.drawString(this.gameState.levelData.labelI, centerX, joinY + 60, 17);
        }

        switch (this.gameState.statusRow) {
            case 0:
                g.setColor(2311229);
                g.fillRect(0, joinY, screenWidth, 12);
                g.setColor(8056820);
                g.drawString(this.gameState.levelData.labelA, centerX, joinY, 17);
                break;
            case 1:
                g.setColor(2311229);
                g.fillRect(0, joinY + 15, screenWidth, 12);
                g.setColor(8056820);
                g.drawString(this.gameState.levelData.labelC, centerX, joinY + 15, 17);
                break;
            case 2:
                g.setColor(2311229);
                g.fillRect(0, joinY + 30, screenWidth, 12);
                g.setColor(8056820);
                g.drawString(this.gameState.levelData.labelD, centerX, joinY + 30, 17);
                break;
            case 3:
                g.setColor(2311229);
                g.fillRect(0, joinY + 45, screenWidth, 12);
                g.setColor(8056820);
                if (extendedMenu) {
                    g.drawString(this.gameState.levelData.labelF, centerX, joinY + 45, 17);
                } else {
                    g.drawString(this.gameState.levelData.labelE, centerX, joinY + 45, 17);
                }
                break;
            case 4:
                g.setColor(2311229);
                g.fillRect(0, joinY + 60, screenWidth, 12);
                g.setColor(8056820);
                if (extendedMenu) {
                    g.drawString(this.gameState.levelData.labelE, centerX, joinY + 60, 17);
                } else {
                    g.drawString(this.gameState.levelData.labelI, centerX, joinY + 60, 17);
                }
                break;
            case 5:
                if (extendedMenu) {
                    g.setColor(2311229);
                    g.fillRect(0, joinY + 75, screenWidth, 12);
                    g.setColor(8056820);
                    g.drawString(this.gameState.levelData.labelI, centerX, joinY + 75, 17);
                }
                break;
            default:
                break;
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        drawHints(g, true, true, this.gameState.levelData.leftHint, this.gameState.levelData.statusRightHint);
    }

    /**
     * Shows a window of at most three slots: start is currentSlot minus 2, clamped at 0, and the
     * end is capped at start plus 3 and the slot count. With 9 slots and currentSlot 5 the window
     * is 3 to 5, with the current slot in the bottom row; for currentSlot 0 it is 0 to 2, with the
     * current slot on top.
     */
    private void renderCharSelect(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.scrollBackground, this.scrollOffset - this.scrollBackground.getWidth(), 0, 16 | 4);
        g.drawImage(this.scrollBackground, this.scrollOffset, 0, 16 | 4);
        g.drawImage(this.scrollBackground, this.scrollOffset + this.scrollBackground.getWidth(), 0, 16 | 4);
        g.fillRect(0, 0, screenWidth, 25);
        DrawUtil.drawLabel(g, 10245675, 0, 9, 9, this.gameState.levelData.charTitle, 16 | 4);
        ++this.scrollOffset;
        if (this.scrollOffset == this.scrollBackground.getWidth()) {
            this.scrollOffset = 0;
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        int start = this.gameState.currentSlot - 2;
        int end = this.gameState.enabledSlots.length;
        start = start < 0 ? 0 : start;
        end = end > start + 3 ? start + 3 : end;

        int i;
        for (i = start; i < end; ++i) {
            if (this.gameState.enabledSlots[i]) {
                g.setColor(10245675);
            } else {
                g.setColor(7566195);
            }

            if (i == this.gameState.currentSlot) {
                g.setColor(4525582);
                g.fillRect(0, (i - start) * 30 + 25, screenWidth, getInstance().font.getHeight() * 2);
                g.setColor(16049274);
            }

            g.setFont(getInstance().font);
            // Each slot line is split at its first ':'. The part before is drawn on the first row
            // and the rest, starting two characters after the colon, on the second. A line without
            // ':' makes indexOf return -1 and substring(0, -1) throw, so every slotLines entry
            // must contain one.
            g.drawString(this.gameState.levelData.slotLines[i].substring(0, this.gameState.levelData.slotLines[i].indexOf(":")), centerX - 60, (i - start) * 30 + 25, 16 | 4);
            g.drawString(this.gameState.levelData.slotLines[i].substring(this.gameState.levelData.slotLines[i].indexOf(":") + 2), centerX - 60, (i - start) * 30 + 25 + getInstance().font.getHeight() - 2, 16 | 4);
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.spaceImage, 0, screenHeight - 39, 16 | 4);
        g.setColor(0);
        g.fillRect(0, screenHeight - 30, screenWidth, 30);
        // The top half of pointImage is drawn as an up marker once currentSlot is 3 or more, and
        // the bottom half as a down marker whenever a later slot exists.
        if (this.gameState.currentSlot >= 3) {
            DrawUtil.drawRegion(g, this.pointImage, screenWidth / 2 - 7, 25, 0, 0, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        if (this.gameState.currentSlot < this.gameState.enabledSlots.length - 1) {
            DrawUtil.drawRegion(g, this.pointImage, screenWidth / 2 - 7, screenHeight - 45, 0, this.pointImage.getHeight() >> 1, this.pointImage.getWidth(), this.pointImage.getHeight() >> 1);
        }

        g.setColor(16049274);
        // The denominator is the fixed text 9, not enabledSlots.length.
        g.drawString("" + (this.gameState.currentSlot + 1) + "/9", screenWidth / 2, screenHeight - 31, 17);
        drawHints(g, true, true, this.gameState.levelData.leftHint, this.gameState.levelData.rightHint);
    }

    /**
     * The start menu shows 60 / font height rows, which is 4 rows with a 13-pixel font. A failure
     * here is only printed and leaves startMenu or titleImage as they were.
     */
    public final void loadTitleAssets() {
        try {
            this.startMenu = new MenuList(this.gameState.levelData.startMenuItems, 37, screenHeight - 80, screenWidth - 50, getInstance().font.getHeight(), 60 / getInstance().font.getHeight(), getInstance().font);
            this.startMenu.setStyle((byte) 3, 14548991, 13141, 0);
            this.titleImage = Image.createImage("/res/UI/title.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void releaseTitleAssets() {
        this.startMenu = null;
        this.titleImage = null;
    }

    /**
     * The start menu is shown while bit 2 of titleTick is 0, so it blinks four frames on and four
     * frames off.
     */
    private void renderTitle(Graphics g) {
        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.titleImage, 0, 0, 16 | 4);
        if ((this.titleTick >> 2 & 1) == 0) {
            this.startMenu.paint(g);
        }

        ++this.titleTick;
    }

    /**
     * Draws the 3D world around the focus piece, then the 2D tip box, overlay menu and status bar
     * on top. Scene objects and actors are kept only when their grid offset from the root piece
     * lies strictly inside the bounds: maxDelta < dx < minDelta and minAngle < dy < stepSize. With
     * maxDelta -5 and minDelta 5, dx runs from -4 to 4.
     */
    private void renderWorld(Graphics g) {
        ++this.frameCounter;
        this.gameState.maxAngle = 0;
        // Easing happens only when both ready and downEnabled are set. The arithmetic shift rounds
        // down, so from 0 towards 100 the values go 25, 43, 57, and a value stops up to 3 below a
        // higher target. Towards a lower target a difference of -1 still shifts to -1, so the
        // value reaches that target exactly.
        if (this.gameState.ready && this.gameState.downEnabled) {
            // ease every camera parameter a quarter of the way towards its target
            this.gameState.cameraX += this.gameState.targetCameraX - this.gameState.cameraX >> 2;
            this.gameState.cameraY += this.gameState.targetCameraY - this.gameState.cameraY >> 2;
            this.gameState.cameraZ += this.gameState.targetCameraZ - this.gameState.cameraZ >> 2;
            this.gameState.cameraPitch += this.gameState.targetCameraPitch - this.gameState.cameraPitch >> 2;
            this.gameState.cameraYaw += this.gameState.targetCameraYaw - this.gameState.cameraYaw >> 2;
            this.gameState.cameraRoll += this.gameState.targetCameraRoll - this.gameState.cameraRoll >> 2;
            this.gameState.cameraFov += this.gameState.targetCameraFov - this.gameState.cameraFov >> 2;
            this.gameState.cameraDistance += this.gameState.targetCameraDistance - this.gameState.cameraDistance >> 2;
            this.gameState.cameraShake += this.gameState.targetCameraShake - this.gameState.cameraShake >> 2;
            this.gameState.cameraZoom += this.gameState.targetCameraZoom - this.gameState.cameraZoom >> 2;
            this.gameState.cameraHeight += this.gameState.targetCameraHeight - this.gameState.cameraHeight >> 2;
            // The view offsets are the focus piece's grid position minus 4, clamped at 0.
            Actor focusPiece = this.gameState.findPieceById(this.gameState.frameIndex);
            this.gameState.offsetX = focusPiece.gridX - 4;
            this.gameState.offsetX = this.gameState.offsetX < 0 ? 0 : this.gameState.offsetX;
            this.gameState.offsetY = focusPiece.gridY - 4;
            this.gameState.offsetY = this.gameState.offsetY < 0 ? 0 : this.gameState.offsetY;
        }

        Actor obj = this.gameState.findPieceById(this.gameState.frameIndex);
        Transform t = new Transform();
        // cameraZoom 130 gives a distance term of -70 and zoom 100 gives -10. The eye sits at the
        // focus actor plus this x offset, 250 units back in y plus cameraHeight, and 130 up in z.
        // It looks at the actor with Z as up, through a 33-degree perspective with near 1 and far
        // 4096.
        int cameraDistance = -70 + 2 * (130 - this.gameState.cameraZoom);
        TransformUtil.setLookAt(t, (float) (this.gameState.cameraX + cameraDistance + obj.posX), (float) (this.gameState.cameraY + this.gameState.cameraHeight + obj.posY - 250), (float) (this.gameState.cameraZ + obj.posZ + 130), (float) obj.posX, (float) obj.posY, (float) obj.posZ, 0.0F, 0.0F, 1.0F);
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        this.camera.setPerspective(33.0F, aspectRatio, 1.0F, 4096.0F);
        renderer3D.setCamera(this.camera, t);
        g.setClip(0, 0, screenWidth, screenHeight);

        try {
            renderer3D.bindTarget(g);
            renderer3D.clear((Background) null);
            Enumeration e = this.gameState.sceneElements();
            // Layer 0 objects are drawn first and only when active; inactive ones are skipped
            // entirely here.
            if (this.gameState.upEnabled) {
                while (e.hasMoreElements()) {
                    GameObject item = (GameObject) e.nextElement();
                    if (item.active && item.layer == 0 && item.gridX - this.gameState.rootPiece.gridX < this.gameState.minDelta && item.gridX - this.gameState.rootPiece.gridX > this.gameState.maxDelta && item.gridY - this.gameState.rootPiece.gridY < this.gameState.stepSize && item.gridY - this.gameState.rootPiece.gridY > this.gameState.minAngle) {
                        this.renderObject(item);
                    }
                }
            }

            // The text table is rebuilt only when the root piece has moved since the last stored
            // position, but it is drawn every frame while leftEnabled is set.
            if (this.gameState.leftEnabled) {
                if (this.gameState.hasPositionChanged()) {
                    this.textTable.update();
                }

                this.textTable.render(renderer3D);
            }

            e = this.gameState.pieceElements();
            while (e.hasMoreElements()) {
                Actor act = (Actor) e.nextElement();
                if (!act.topLayer && act.gridX - this.gameState.rootPiece.gridX < this.gameState.minDelta && act.gridX - this.gameState.rootPiece.gridX > this.gameState.maxDelta && act.gridY - this.gameState.rootPiece.gridY < this.gameState.stepSize && act.gridY - this.gameState.rootPiece.gridY > this.gameState.minAngle) {
                    this.renderActor(act);
                }
            }

            e = this.gameState.sceneElements();
            if (this.gameState.upEnabled) {
                while (e.hasMoreElements()) {
                    GameObject item = (GameObject) e.nextElement();
                    // Unlike layers 0 and 2 this test has no active check, so inactive layer-1
                    // objects still reach renderObject, which then draws only their hit effect.
                    if (item.layer == 1 && item.gridX - this.gameState.rootPiece.gridX < this.gameState.minDelta && item.gridX - this.gameState.rootPiece.gridX > this.gameState.maxDelta && item.gridY - this.gameState.rootPiece.gridY < this.gameState.stepSize && item.gridY - this.gameState.rootPiece.gridY > this.gameState.minAngle) {
                        this.renderObject(item);
                    }

                    int skip = 0;
                }
            }

            // The stored position is updated only after textTable.update has used
            // hasPositionChanged, so one movement triggers exactly one rebuild.
            if (this.gameState.hasPositionChanged()) {
                this.gameState.lastPieceX = this.gameState.rootPiece.gridX;
                this.gameState.lastPieceY = this.gameState.rootPiece.gridY;
            }

            // rebind without depth clearing so top-layer pieces draw over the scene
            renderer3D.releaseTarget();
            // This second binding has no depth buffer, so top-layer actors and then layer 2
            // objects draw over the scene regardless of depth.
            renderer3D.bindTarget(g, false, 0);
            e = this.gameState.pieceElements();
            while (e.hasMoreElements()) {
                Actor act = (Actor) e.nextElement();
                if (act.topLayer && act.gridX - this.gameState.rootPiece.gridX < this.gameState.minDelta && act.gridX - this.gameState.rootPiece.gridX > this.gameState.maxDelta && act.gridY - this.gameState.rootPiece.gridY < this.gameState.stepSize && act.gridY - this.gameState.rootPiece.gridY > this.gameState.minAngle) {
                    this.renderActor(act);
                }
            }

            e = this.gameState.sceneElements();
            if (this.gameState.upEnabled) {
                while (e.hasMoreElements()) {
                    GameObject item = (GameObject) e.nextElement();
                    if (item.active && item.layer == 2 && item.gridX - this.gameState.rootPiece.gridX < this.gameState.minDelta && item.gridX - this.gameState.rootPiece.gridX > this.gameState.maxDelta && item.gridY - this.gameState.rootPiece.gridY < this.gameState.stepSize && item.gridY - this.gameState.rootPiece.gridY > this.gameState.minAngle) {
                        this.renderObject(item);
                    }
                }
            }

            // The effect list is cloned before enumerating, so removing finished effects from
            // pendingPieces during the loop does not disturb the enumeration.
            e = ((Vector) this.gameState.pendingPieces.clone()).elements();

            while (e.hasMoreElements()) {
                Effect2 fx;
                (fx = (Effect2) e.nextElement()).draw(renderer3D);
                if (!fx.isAlive()) {
                    this.gameState.pendingPieces.removeElement(fx);
                }
            }
        } finally {
            // Releases whichever binding is active when the block exits, including when a draw
            // throws.
            renderer3D.releaseTarget();
        }

        Actor root = this.gameState.rootPiece;
        // Counter 128 is the full size because of the >> 7. The box is (screenWidth - 20) *
        // counter / 128 wide and 50 * counter / 128 high, centred at screenHeight minus 58.
        // Counter 64 on 128 by 160 gives 54 by 25 at x 37, y 90. Closing from 150 steps 130, 110
        // and so on down to 10, then clamps to 0.
        if (!this.gameState.pendingFlag && this.gameState.counter > 0) {
            // shrink the tip box while it closes
            this.gameState.counter -= 20;
            if (this.gameState.counter < 0) {
                this.gameState.counter = 0;
                this.gameState.pendingFlag = false;
            }

            int boxW = (screenWidth - 20) * this.gameState.counter >> 7;
            int boxH = 50 * this.gameState.counter >> 7;
            int boxX = (screenWidth >> 1) - (boxW >> 1);
            int boxY = screenHeight - 58 - (boxH >> 1);
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            g.setColor(1386801);
            g.fillRect(clipX + boxX, clipY + boxY + 18, boxW, boxH - 18);
            // The fill starts 18 pixels below the box top, so the outline appears only once the
            // height passes 18, which first happens at counter 49.
            if (boxH - 18 > 0) {
                g.setColor(6401946);
                g.drawLine(clipX + boxX, clipY + boxY + 18, clipX + boxX, clipY + boxH + boxY);
                g.drawLine(clipX + boxX, clipY + boxY + 18, clipX + boxW + boxX, clipY + boxY + 18);
                g.drawLine(clipX + boxW + boxX, clipY + boxY + 18, clipX + boxW + boxX, clipY + boxH + boxY);
                g.drawLine(clipX + boxX, clipY + boxH + boxY, clipX + boxW + boxX, clipY + boxH + boxY);
            }
        }

        if (this.gameState.pendingFlag) {
            // Music and sounds start only on the frame where the box begins opening from exactly
            // 0.
            if (this.gameState.counter == 0) {
                this.gameState.stopMusic();
                this.gameState.playMidi("tip");
                this.gameState.playSoundIfEnabled("tip");
            }

            // Opening counts 0, 25, 50, 75, 100 and 125 in six scaled frames. At 150 the
            // fixed-size box below takes over and the counter stops changing until pendingFlag is
            // cleared.
            if (this.gameState.counter <= 128) {
                // grow the tip box while it opens
                int boxW = (screenWidth - 20) * this.gameState.counter >> 7;
                int boxH = 50 * this.gameState.counter >> 7;
                int boxX = (screenWidth >> 1) - (boxW >> 1);
                int boxY = screenHeight - 58 - (boxH >> 1);
                g.setClip(clipX, clipY, screenWidth, screenHeight);
                g.setColor(1386801);
                g.fillRect(clipX + boxX, clipY + boxY + 18, boxW, boxH - 18);
                if (boxH - 18 > 0) {
                    g.setColor(6401946);
                    g.drawLine(clipX + boxX, clipY + boxY + 18, clipX + boxX, clipY + boxH + boxY);
                    g.drawLine(clipX + boxX, clipY + boxY + 18, clipX + boxW + boxX, clipY + boxY + 18);
                    g.drawLine(clipX + boxW + boxX, clipY + boxY + 18, clipX + boxW + boxX, clipY + boxH + boxY);
                    g.drawLine(clipX + boxX, clipY + boxH + boxY, clipX + boxW + boxX, clipY + boxH + boxY);
                }

                this.gameState.counter += 25;
            } else {
                int boxY = screenHeight - 86;
                int x = 0;
                int boxW = screenWidth - 8;
                g.setClip(clipX, clipY, screenWidth, screenHeight);
                g.setColor(1386801);
                g.fillRect(x + 4, boxY + 18, boxW, 32);
                g.setColor(6401946);
                g.drawRect(x + 4 - 1, boxY - 1 + 18, boxW, 32);
                this.gameState.pendingOverlay.paint(g);
                // pendingName takes overlayText from index 18 onwards; exactly 18 characters give
                // an empty string and shorter text gives null.
                if (this.gameState.overlayText.length() >= 18) {
                    this.gameState.pendingName = null;
                    this.gameState.pendingName = this.gameState.overlayText.substring(18, this.gameState.overlayText.length());
                } else {
                    this.gameState.pendingName = null;
                }

                // The lower half of starImage bobs by tipOffset, which swings between -1 and 2.
                DrawUtil.drawRegion(g, this.starImage, screenWidth - 26, screenHeight - 41 + this.tipOffset, 0, this.starImage.getHeight() >> 1, this.starImage.getWidth(), this.starImage.getHeight() >> 1);
                this.tipOffset += this.tipStep;
                if (this.tipOffset >= 2 || this.tipOffset < 0) {
                    this.tipStep = -this.tipStep;
                }
            }
        }

        // The overlay menu appears only when the tip box is fully closed and the game is neither
        // loading nor paused. Its y shifts down one row per item below six: 4 items with a
        // 12-pixel row height draw at baseY - 20 + 24.
        if (this.gameState.overlayShown && !this.gameState.pendingFlag && this.gameState.counter <= 0 && !this.gameState.loading && !this.gameState.paused) {
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            this.gameState.overlay.paint(g, this.gameState.overlay.selectedRow, this.gameState.overlay.baseY - 20 + (6 - this.gameState.overlay.items.length) * this.gameState.overlay.rowHeight);
        }

        g.setClip(clipX, clipY, screenWidth, screenHeight);
        g.drawImage(this.cornerIcon, clipX + screenWidth - 63, clipY + screenHeight - 30, 16 | 4);
        // Below 10, the first 14-pixel cell of numberImage is drawn in the tens place before the
        // single digit at screenWidth minus 16; from 10 upwards the whole number starts at
        // screenWidth minus 31.
        if (this.gameState.turnCount < 10) {
            DrawUtil.drawRegion(g, this.numberImage, clipX + screenWidth - 31, clipY + screenHeight - 24, 0, 0, 14, this.bloodImage.getHeight());
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            DrawUtil.drawNumber(g, this.numberImage, this.gameState.turnCount, clipX + screenWidth - 16, clipY + screenHeight - 24, 14, 20, 0, 0, true);
        } else {
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            DrawUtil.drawNumber(g, this.numberImage, this.gameState.turnCount, clipX + screenWidth - 31, clipY + screenHeight - 24, 14, 20, 15, 0, true);
        }

        g.setClip(clipX + 4, clipY + screenHeight - 21, 13, 12);
        g.drawImage(this.starImage, clipX + 4, clipY + screenHeight - 21, 16 | 4);
        g.setClip(clipX, clipY, screenWidth, screenHeight);

        // One key icon per entry in gameState.effects, stacked downwards from y 4 at the key
        // image's height.
        for (int i = 0; i < this.gameState.effects.size(); ++i) {
            g.drawImage(this.keyImage, clipX + 4, clipY + 4 + i * this.keyImage.getHeight(), 16 | 4);
        }

        // Upright, the bar uses the top half of bloodImage and scrolls its fill left one pixel per
        // frame. Lying, it uses the bottom halves and scrolls two pixels per frame. Two fill
        // copies side by side keep the strip continuous. With a 40-wide fill the offset runs 0 to
        // -40, and the frame it would reach -41 it wraps to 0.
        if (!root.lying) {
            DrawUtil.drawRegion(g, this.bloodImage, clipX + 16, clipY + screenHeight - 19, 0, 0, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            g.setClip(clipX + 19, clipY + screenHeight - 16, this.bloodFillImage.getWidth(), this.bloodFillImage.getHeight() >> 1);
            g.drawImage(this.bloodFillImage, clipX + 19 + this.bloodScroll, clipY + screenHeight - 16, 16 | 4);
            g.drawImage(this.bloodFillImage, clipX + 19 + this.bloodScroll + this.bloodFillImage.getWidth(), clipY + screenHeight - 16, 16 | 4);
            --this.bloodScroll;
            if (this.bloodScroll < -this.bloodFillImage.getWidth()) {
                this.bloodScroll = 0;
            }
        } else {
            DrawUtil.drawRegion(g, this.bloodImage, clipX + 16, clipY + screenHeight - 19, 0, this.bloodImage.getHeight() >> 1, this.bloodImage.getWidth(), this.bloodImage.getHeight() >> 1);
            g.setClip(clipX + 19, clipY + screenHeight - 16, this.bloodFillImage.getWidth(), this.bloodFillImage.getHeight() >> 1);
            g.drawImage(this.bloodFillImage, clipX + 19 + this.bloodScroll, clipY + screenHeight - 16 - (this.bloodFillImage.getHeight() >> 1), 16 | 4);
            g.drawImage(this.bloodFillImage, clipX + 19 + this.bloodScroll + this.bloodFillImage.getWidth(), clipY + screenHeight - 16 - (this.bloodFillImage.getHeight() >> 1), 16 | 4);
            this.bloodScroll -= 2;
            if (this.bloodScroll < -this.bloodFillImage.getWidth()) {
                this.bloodScroll = 0;
            }
        }

        // The red frame around the whole screen is suppressed while loading or paused.
        if (root.highlighted && !this.gameState.loading && !this.gameState.paused) {
            g.setClip(clipX, clipY, screenWidth, screenHeight);
            g.setColor(16711680);
            g.drawRect(clipX, clipY, screenWidth - 1, screenHeight - 1);
        }

    }

    public final void updateMenu() {
        this.gameState.clearAll();
    }

    /**
     * Scales the tick count, then calls the renderer for gameState.mode. Modes 7 and 11 draw the
     * world beneath their dialogs, and any mode outside 0 to 20 draws nothing. The break and
     * return branches end the same way, since nothing follows the switch.
     */
    public final void render(int ticks, Graphics g) {
        this.previousTick = scaledTick;
        // The float product is truncated towards zero when cast to int, so with timeScale 1.0,
        // ticks passes through unchanged.
        scaledTick = (int) ((float) ticks * this.timeScale);
        switch (this.gameState.mode) {
            case 0:
                this.renderWorld(g);
                break;
            case 1:
                this.renderTitle(g);
                break;
            case 2:
                this.renderCharSelect(g);
                break;
            case 3:
                this.renderStatusScreen(g);
                break;
            case 4:
                this.renderLoadingScreen(g);
                break;
            case 5:
                this.renderStartMenu(g);
                break;
            case 6:
                this.renderMapView(g);
                return;
            case 7:
                this.renderResultMenu(g);
                break;
            case 8:
                this.renderItemList(g);
                return;
            case 9:
                this.renderScroll(g);
                return;
            case 10:
                this.renderSkillList(g);
                return;
            case 11:
                this.renderBattleMenu(g);
                return;
            case 12:
                this.renderOptionMenu(g);
                return;
            case 13:
                this.renderMessage(g);
                return;
            case 14:
                this.renderScreen1(g);
                return;
            case 15:
                this.renderScreenImage(g);
                return;
            case 16:
                this.renderHiScreen(g);
                return;
            case 17:
                this.renderGameScreen(g);
                return;
            case 18:
                this.renderLanguageMenu(g);
                return;
            case 19:
                this.renderLoading(g);
                return;
            case 20:
                this.renderMenu(g);
                break;
            default:
                break;
        }

    }

    static {
        // Static field initialisers run in textual order before this block, so the centres use the
        // default 128 by 160 size, giving 64 and 80.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        renderer3D = Graphics3D.getInstance();
        // The instance is built after renderer3D is assigned, and loadLog starts as an empty
        // string that loadGameAssets appends to.
        instance = new SceneRenderer();
        extendedMenu = false;
        loadLog = "";
    }
}
