/*
 * Holds one shared game state object that the rest of the program reaches through getInstance:
 * sprites and actors kept in hashtables keyed by the decimal string of their ids, the
 * tile maps, camera values, display and menu flags, and named sound players. The object is built
 * once in the static initializer. resetLevel clears the per-level fields and registers seven
 * preset actors. clearAll empties the collections and drops every map. hasLineOfSight walks a line
 * over collisionMap, and spotDelay looks a target cell up in the static per-direction sight
 * tables.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameState {

    /**
     * Sprites keyed by id.toString(). addSprite writes here, and getSprite, findSpriteAt and
     * getSprites read it, so every lookup must also use the string form of the id.
     */
    private Hashtable nodes = new Hashtable();
    /**
     * Actors keyed by id.toString(), with the same string-key rule as sprites; addActor,
     * removeActor, getActor, getActors and findActorAt all go through it.
     */
    private Hashtable units = new Hashtable();
    /**
     * Assigned exactly once in the static block; getInstance hands back this same object every
     * time.
     */
    private static GameState instance;

    public static GameTexts menu = null;
    /**
     * Set by addSprite when a sprite with id 0 arrives, and cleared to null by resetLevel;
     * hasPlayerMoved reads it without a null check.
     */
    public Sprite player;

    public int currentLevel;
    public int lastLevelA;
    public int lastLevelB;
    public TextPager board;

    public boolean paused;
    public String message;

    public TextPager pendingBoard;
    public String pendingText;
    public boolean pendingFlag;

    public int turnCount;

    /**
     * Script objects, searched in insertion order by findScript.
     */
    public Vector listeners;
    public Vector pendingMoves;

    public int gridWidth;
    public int gridHeight;

    /**
     * Integer item ids appended by takeItem; duplicates are kept and hasItem scans the list linearly.
     */
    public Vector markedIds;
    /**
     * Indexed [row][column], that is [y][x], by hasLineOfSight, where cell values 1 and 2 block a
     * line.
     */
    public byte[][] collisionMap;
    public byte[][] terrainMap;
    public byte[][] heightMap;

    public boolean dirty;
    public boolean loaded;
    public int scrollX;
    public int scrollY;

    public boolean soundOn;
    public int phase;

    public int camPosX;
    public int camPosY;
    public int camPosZ;
    public int camRotX;
    public int camRotY;
    public int camRotZ;
    public int camAimX;
    public int camAimY;
    public int camFov;
    public int camNear;
    public int camFar;

    /**
     * resetCamera copies every current camera value into these targets, so both sets start out equal.
     */
    public int savedCamPosX;
    public int savedCamPosY;
    public int savedCamPosZ;
    public int savedCamRotX;
    public int savedCamRotY;
    public int savedCamRotZ;
    public int savedCamAimX;
    public int savedCamAimY;
    public int savedCamFov;
    public int savedCamNear;
    public int savedCamFar;

    public int cursorX;
    public int cursorY;

    public int maxDepth;
    public int maxHeight;
    public int maxStepUp;
    public int maxStepDown;
    public int maxJumpUp;
    public int maxJumpDown;

    public static int boundMinX;
    public static int boundMinY;
    public static int boundMaxX;
    public static int tileUnit;
    public static int halfTileUnit;

    public int offsetX;
    public int offsetY;

    /**
     * SoundPlayer objects keyed by the name passed to the load methods; the play and stop methods
     * cast the lookup result directly, so a name must be loaded before it is used.
     */
    public Hashtable sounds;
    public boolean showHud;
    public boolean showShadows;
    public boolean showGrid;
    public boolean showLabels;
    public boolean showTrail;
    public boolean showIcons;
    public byte[][] fogMap;

    public boolean wonLevel;
    public boolean lostLevel;
    public boolean hintShown;
    public boolean tutorialDone;
    public boolean muted;
    public boolean vibrateOn;
    public boolean inMenu;

    public int hoverIndex;
    public int selectedIndex;

    public byte gameMode;
    public int moveCount;
    public int scoreA;
    public int scoreB;
    public int bestScore;
    public int lives;
    public int timer;

    /**
     * Nine flags, and only the first starts true; GameCanvas overwrites each entry from storage
     * record "level_" plus its index when that record exists.
     */
    public boolean[] levelUnlocked;
    /**
     * Flat x,y pairs: even indexes hold x and odd indexes hold y. spotDelay reads it in steps
     * of two, so it must be non-null and of even length before that call.
     */
    public int[] blockedCells;
    public Vector actionQueue;

    /**
     * Compared with the player's tileX and tileY by hasPlayerMoved; both are -1 after construction
     * and after resetLevel.
     */
    public int lastY;
    public int lastZ;
    public boolean soundPlayEnabled;
    public boolean musicOn;
    public boolean vibrationOn;

    public byte difficulty;
    public byte sceneState;
    public byte chapter;

    public int bonusA;
    public int bonusB;
    public TextPager targetBoard;
    public int hitA;
    public int hitB;
    public TextPager nextBoard;
    public int comboA;
    public int comboB;
    public String levelName;
    public TextPager altBoard;
    /**
     * Each row is {dx, dy, value}; spotDelay adds dx and dy to the start cell and returns the
     * value on a match. These four straight tables each hold eleven cells in rows at one, two and
     * three steps out along one axis.
     */
    public static byte[][] rangeEast;
    public static byte[][] rangeWest;
    public static byte[][] rangeNorth;
    public static byte[][] rangeSouth;
    /**
     * Same {dx, dy, value} layout as the straight tables, with twelve cells each, spread over one
     * diagonal quadrant.
     */
    public static byte[][] guardWest;
    public static byte[][] guardNorth;
    public static byte[][] guardEast;
    public static byte[][] guardSouth;

    // Walks the line between two tile centres in 1/8-tile steps; map values 1 and 2 block it.
    public final boolean isPathClear(int fromX, int fromY, int toX, int toY) {
        // Shifting by 3 turns a tile index into eighths of a tile, and the added 4 puts the point
        // at the tile centre: tile 3 becomes 28.
        int startX = (fromX << 3) + 4;
        int startY = (fromY << 3) + 4;
        int endX = (toX << 3) + 4;
        int endY = (toY << 3) + 4;
        int deltaX = startX - endX;
        int deltaY = startY - endY;
        // Each step moves one eighth of a tile toward the end point on that axis.
        int stepX = deltaX > 0 ? -1 : 1;
        int stepY = deltaY > 0 ? -1 : 1;
        int x = startX;
        int y = startY;
        // Counts the steps taken along the major axis, signed in the direction of the minor axis,
        // so that scaling it yields the signed minor-axis displacement.
        int offset = 0;

        // A strict comparison, so an exact diagonal walks along y.
        boolean xMajor = Math.abs(deltaX) > Math.abs(deltaY);
        if (xMajor) {
            while (x != endX) {
                // Interpolates the row for the current x. From tile (0,0) to (2,1): start (4,4),
                // end (20,12), and at x=16 the offset is 12, so the row is (12*8/16+4)>>3 = 1 and
                // the column is 2. Both the start and end tiles therefore get tested.
                int row = offset * Math.abs(deltaY) / Math.abs(deltaX) + startY >> 3;
                int col = x >> 3;
                // Cells past the map's width or height are skipped rather than treated as
                // blocking.
                if (col < this.collisionMap[0].length && row < this.collisionMap.length && (this.collisionMap[row][col] == 2 || this.collisionMap[row][col] == 1)) {
                    return false;
                }

                x += stepX;
                offset += stepY;
            }
        } else {
            while (y != endY) {
                int col = offset * Math.abs(deltaX) / Math.abs(deltaY) + startX >> 3;
                int row = y >> 3;
                if (col < this.collisionMap[0].length && row < this.collisionMap.length && (this.collisionMap[row][col] == 2 || this.collisionMap[row][col] == 1)) {
                    return false;
                }

                y += stepY;
                offset += stepX;
            }
        }

        // Also reached at once when both tiles are the same, because neither loop runs.
        return true;
    }

    // Returns the spotting delay from the direction's sight table, or -1 when the target cell is not covered.
    public static int findMoveCost(int fromX, int fromY, int direction, int targetX, int targetY, byte moveType) {
        byte[][] offsets = null;
        int index = 0;
        int cellX = 0;

        // Listed blocked cells win before any table is consulted, so a blocked target always
        // returns -1.
        for(index = 0; index < getInstance().blockedCells.length; index += 2) {
            if (targetX == getInstance().blockedCells[index] && targetY == getInstance().blockedCells[index + 1]) {
                return -1;
            }
        }

        // Directions 1, 2, 7 and 8 pick straight tables and 3 to 6 pick diagonal ones. Any other value
        // leaves offsets null; the loop below then throws, and the catch returns -1.
        switch(direction) {
        case 1:
            offsets = rangeNorth;
            break;
        case 2:
            offsets = rangeWest;
            break;
        case 3:
            offsets = guardNorth;
            break;
        case 4:
            offsets = guardWest;
            break;
        case 5:
            offsets = guardSouth;
            break;
        case 6:
            offsets = guardEast;
            break;
        case 7:
            offsets = rangeEast;
            break;
        case 8:
            offsets = rangeSouth;
        }

        try {
            // Each table cell is translated by the start position. With direction 7 from (5,5),
            // target (6,5) matches {1,0,2} and returns 2, while (8,7) matches {3,2,8}.
            for(index = 0; index < offsets.length; ++index) {
                cellX = offsets[index][0] + fromX;
                int cellY = offsets[index][1] + fromY;
                if (targetX == cellX && targetY == cellY) {
                    // Move types 3, 5, 6, 7 and 16 accept only entries whose value is at most 3.
                    // In the shown tables that is the single entry with value 2, so for them (8,7)
                    // above falls through the break and ends at -1.
                    switch(moveType) {
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 16:
                        if (offsets[index][2] <= 3) {
                            return offsets[index][2];
                        }
                        break;
                    default:
                        return offsets[index][2];
                    }
                }
            }

            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns true unless player.tileX equals lastTileX and player.tileY equals lastTileY. After a reset
     * both are -1, so any real tile reads as moved.
     */
    public final boolean hasPlayerMoved() {
        return this.player.tileX == this.lastY && this.player.tileY == this.lastZ ? false : true;
    }

    /**
     * Writes fixed starting camera values and then mirrors each one into its target* counterpart,
     * so the camera, which eases toward the targets, starts at rest on the starting view.
     */
    public final void resetCamera() {
        this.camPosX = 0;
        this.camPosY = -576;
        this.camPosZ = 950;
        this.camRotX = 0;
        this.camRotY = 90;
        this.camRotZ = -90;
        this.camAimX = 0;
        this.camAimY = 0;
        this.camFov = 360;
        this.camNear = 90;
        this.camFar = 40;
        this.savedCamPosX = this.camPosX;
        this.savedCamPosY = this.camPosY;
        this.savedCamPosZ = this.camPosZ;
        this.savedCamRotX = this.camRotX;
        this.savedCamRotY = this.camRotY;
        this.savedCamRotZ = this.camRotZ;
        this.savedCamAimX = this.camAimX;
        this.savedCamAimY = this.camAimY;
        this.savedCamFov = this.camFov;
        this.savedCamNear = this.camNear;
        this.savedCamFar = this.camFar;
    }

    /**
     * Loads /res/wav/<name>.wav with loop count 1 and stores the sound player under name,
     * replacing any earlier entry with that name.
     */
    public final void loadWavSound(String name) {
        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.load("/res/wav/" + name + ".wav", "audio/x-wav", 1);
        this.sounds.put(name, soundPlayer);
    }

    /**
     * Loads from the same /res/wav folder as the .wav files, but with the .mid extension and MIDI
     * type.
     */
    public final void loadMidiSound(String name) {
        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.load("/res/wav/" + name + ".mid", "audio/midi", 1);
        this.sounds.put(name, soundPlayer);
    }

    /**
     * Like loadMidiSound, but passes the caller's loop count instead of 1 (-1 loops forever).
     */
    public final void loadMidiSoundWithVolume(String name, int loopCount) {
        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.load("/res/wav/" + name + ".mid", "audio/midi", loopCount);
        this.sounds.put(name, soundPlayer);
    }

    /**
     * Plays regardless of soundPlayEnabled.
     */
    public final void playSoundForce(String name) {
        ((SoundPlayer)this.sounds.get(name)).play();
    }

    /**
     * Plays only while soundPlayEnabled is set, and otherwise does nothing.
     */
    public final void playSound(String name) {
        if (this.soundPlayEnabled) {
            ((SoundPlayer)this.sounds.get(name)).play();
        }

    }

    public final void stopSound(String name) {
        ((SoundPlayer)this.sounds.get(name)).stop();
    }

    public final void updateMusic() {
        if (this.musicOn) {
            Feedback.vibrateShort();
            return;
        }

    }

    /**
     * Appends without checking for duplicates; findScript returns the first one added with a
     * given key.
     */
    public final void addListener(Script script) {
        this.listeners.addElement(script);
    }

    public final Enumeration getListeners() {
        return this.listeners.elements();
    }

    /**
     * Linear scan comparing each script's key to id, returning null when none matches.
     */
    public final Script findListenerById(int id) {
        Script script = null;

        for(int i = 0; i < this.listeners.size(); ++i) {
            script = (Script)this.listeners.elementAt(i);
            if (script.key.intValue() == id) {
                return script;
            }
        }

        return null;
    }

    /**
     * Private, so the static block's instance is the only object. Pointer fields such as the maps
     * and hidingCells start null, noiseX and noiseY start at -1, and gameMode starts
     * at 1.
     */
    private GameState() {
        this.nodes = new Hashtable();
        this.units = new Hashtable();
        this.paused = false;
        this.pendingText = null;
        this.pendingFlag = false;
        this.turnCount = 0;
        this.listeners = new Vector();
        this.pendingMoves = new Vector();
        this.gridWidth = 10;
        this.gridHeight = 10;
        this.markedIds = new Vector();
        this.collisionMap = null;
        this.terrainMap = null;
        this.heightMap = null;
        this.dirty = false;
        this.loaded = false;
        this.scrollX = 0;
        this.scrollY = 0;
        this.soundOn = true;
        this.phase = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.maxDepth = 8;
        this.maxHeight = 14;
        this.maxStepUp = 5;
        this.maxStepDown = -5;
        this.maxJumpUp = 6;
        this.maxJumpDown = -6;
        this.offsetX = 0;
        this.offsetY = 0;
        this.sounds = new Hashtable();
        this.showHud = true;
        this.showShadows = true;
        this.showGrid = true;
        this.showLabels = true;
        this.showTrail = true;
        this.showIcons = true;
        this.fogMap = null;
        this.wonLevel = false;
        this.lostLevel = false;
        this.hintShown = false;
        this.tutorialDone = false;
        this.muted = false;
        this.vibrateOn = false;
        this.inMenu = false;
        this.hoverIndex = -1;
        this.selectedIndex = -1;
        this.gameMode = 1;
        this.moveCount = 0;
        this.scoreA = 0;
        this.scoreB = 0;
        this.bestScore = 0;
        this.lives = 0;
        this.timer = 0;
        this.levelUnlocked = new boolean[]{true, false, false, false, false, false, false, false, false};
        this.blockedCells = null;
        this.actionQueue = new Vector();
        this.lastY = -1;
        this.lastZ = -1;
        this.soundPlayEnabled = true;
        this.musicOn = true;
        this.vibrationOn = true;
        this.difficulty = 0;
        this.sceneState = 0;
        this.chapter = 0;
        this.bonusA = 0;
        this.bonusB = 0;
        this.targetBoard = null;
        this.hitA = 0;
        this.hitB = 0;
        this.nextBoard = null;
        this.comboA = 0;
        this.comboB = 0;
        this.levelName = null;
        this.altBoard = null;
    }

    /**
     * Clears per-level fields and the player reference but leaves sprites and actors in place, then
     * registers the preset actors.
     */
    public final void resetLevel() {
        this.levelName = null;
        this.currentLevel = -1;
        this.lastLevelA = -1;
        this.lastLevelB = -1;
        this.paused = false;
        this.message = null;
        this.pendingText = null;
        this.pendingFlag = false;
        this.turnCount = 0;
        this.collisionMap = null;
        this.terrainMap = null;
        this.heightMap = null;
        this.dirty = false;
        this.loaded = false;
        this.player = null;
        this.lastY = -1;
        this.lastZ = -1;
        this.scrollX = 0;
        this.scrollY = 0;
        this.wonLevel = false;
        this.lostLevel = false;
        this.hintShown = false;
        this.tutorialDone = false;
        this.muted = false;
        this.vibrateOn = false;
        this.inMenu = false;
        // The preset actors use ids -1 to -7 and start with isActive false. Because actors is keyed
        // by id string, calling resetLevel again replaces these same entries instead of adding
        // copies.
        Actor actorC4 = new Actor();
        actorC4.spriteKey = "C4";
        actorC4.id = new Integer(-1);
        actorC4.resourceName = "C4";
        actorC4.alternateKey = "C4_1";
        actorC4.cost = 13;
        actorC4.isActive = false;
        actorC4.layer = "main";
        Actor actorT1 = new Actor();
        actorT1.id = new Integer(-2);
        actorT1.resourceName = "T_1";
        actorT1.isActive = false;
        actorT1.layer = "main";
        Actor actorT2 = new Actor();
        actorT2.id = new Integer(-3);
        actorT2.resourceName = "T_2";
        actorT2.isActive = false;
        actorT2.layer = "main";
        Actor actorT3 = new Actor();
        actorT3.id = new Integer(-4);
        actorT3.resourceName = "T_3";
        actorT3.isActive = false;
        actorT3.layer = "main";
        Actor actorT4 = new Actor();
        actorT4.id = new Integer(-5);
        actorT4.resourceName = "T_4";
        actorT4.alternateKey = "T_4_1";
        actorT4.cost = 15;
        actorT4.isActive = false;
        actorT4.layer = "main";
        Actor actorT6 = new Actor();
        actorT6.id = new Integer(-6);
        actorT6.resourceName = "T_6";
        actorT6.isActive = false;
        actorT6.layer = "main";
        Actor actorC4Alt = new Actor();
        actorC4Alt.spriteKey = "C4_2";
        actorC4Alt.id = new Integer(-7);
        actorC4Alt.resourceName = "C4_2";
        actorC4Alt.isActive = false;
        actorC4Alt.layer = "main";
        this.addUnit(actorC4);
        this.addUnit(actorT1);
        this.addUnit(actorT2);
        this.addUnit(actorT3);
        this.addUnit(actorT4);
        this.addUnit(actorT6);
        this.addUnit(actorC4Alt);
    }

    /**
     * Empties sprites, actors, scripts and heldItems and nulls all four maps. The preset actors
     * from resetLevel go too, so they are present again only after the next resetLevel.
     */
    public final void clearAll() {
        Enumeration spriteEnum = this.nodes.elements();
        while (spriteEnum.hasMoreElements()) {
            spriteEnum.nextElement();
        }

        this.nodes.clear();

        Enumeration actorEnum = this.units.elements();
        while (actorEnum.hasMoreElements()) {
            actorEnum.nextElement();
        }

        this.units.clear();

        Enumeration scriptEnum = this.listeners.elements();
        while (scriptEnum.hasMoreElements()) {
            scriptEnum.nextElement();
        }

        this.listeners.removeAllElements();
        this.markedIds.removeAllElements();
        this.collisionMap = null;
        this.terrainMap = null;
        this.heightMap = null;
        this.fogMap = null;
    }

    public static GameState getInstance() {
        return instance;
    }

    /**
     * Builds the same decimal-string key that addSprite stored; a lookup with an Integer key would
     * never match.
     */
    public final Sprite getNode(int id) {
        return (Sprite)this.nodes.get(new Integer(id).toString());
    }

    /**
     * Returns the first sprite found on the tile, in the hashtable's unspecified order, or null.
     */
    public final Sprite findNodeAt(int tileX, int tileY) {
        Enumeration spriteEnum = this.getNodes();
        while (spriteEnum.hasMoreElements()) {
            Sprite sprite = (Sprite)spriteEnum.nextElement();
            // Shifting by 7 converts 1/128-tile positions to tile indexes, matching
            // Actor.setGridPosition.
            if (sprite.posX >> 7 == tileX && sprite.posY >> 7 == tileY) {
                return sprite;
            }
        }

        return null;
    }

    public final Actor getUnit(int id) {
        return (Actor)this.units.get(new Integer(id).toString());
    }

    // The sprite with id 0 is the player.
    public final void addNode(Sprite sprite) {
        // Another sprite with the same id replaces the earlier one in sprites.
        if (sprite.index.intValue() == 0) {
            this.player = sprite;
        }

        this.nodes.put(sprite.index.toString(), sprite);
    }

    public final Enumeration getNodes() {
        return this.nodes.elements();
    }

    public final void addUnit(Actor actor) {
        this.units.put(actor.id.toString(), actor);
    }

    /**
     * Removes by id string, so any actor carrying the same id is removed, not only this object.
     */
    public final void removeUnit(Actor actor) {
        this.units.remove(actor.id.toString());
    }

    public final Enumeration getUnits() {
        return this.units.elements();
    }

    // Mode 1 looks for a selectable actor on the tile, mode 2 for a targetable one.
    public final Actor findUnitAt(int tileX, int tileY, byte mode) {
        Enumeration actorEnum = this.getUnits();
        while (actorEnum.hasMoreElements()) {
            Actor actor = (Actor)actorEnum.nextElement();
            // An actor on the tile that fails the mode check does not end the search, so a later
            // actor on the same tile can still match. Modes other than 1 and 2 always end in null.
            if (actor.posX >> 7 == tileX && actor.posY >> 7 == tileY) {
                switch(mode) {
                case 1:
                    if (actor.canSelect) {
                        return actor;
                    }
                    break;
                case 2:
                    if (actor.canTarget) {
                        return actor;
                    }
                    break;
                default:
                    break;
                }
            }
        }

        return null;
    }

    public final void markId(int id) {
        this.markedIds.addElement(new Integer(id));
    }

    public final boolean isMarked(int id) {
        for(int i = 0; i < this.markedIds.size(); ++i) {
            if (((Integer)this.markedIds.elementAt(i)).intValue() == id) {
                return true;
            }
        }

        return false;
    }

    static {
        // Runs once on class load, before any getInstance call can return a value.
        instance = new GameState();
        menu = null;
        boundMinX = -4096;
        boundMinY = -4096;
        boundMaxX = 6144;
        tileUnit = 4096;
        // Ambient light at half the light intensity.
        halfTileUnit = 2048;
        rangeEast = new byte[][]{{1, 1, 8}, {1, 0, 2}, {1, -1, 8}, {2, 1, 6}, {2, 0, 6}, {2, -1, 6}, {3, -2, 8}, {3, -1, 8}, {3, 0, 8}, {3, 1, 8}, {3, 2, 8}};
        rangeWest = new byte[][]{{-1, 1, 8}, {-1, 0, 2}, {-1, -1, 8}, {-2, 1, 6}, {-2, 0, 6}, {-2, -1, 6}, {-3, -2, 8}, {-3, -1, 8}, {-3, 0, 8}, {-3, 1, 8}, {-3, 2, 8}};
        rangeNorth = new byte[][]{{1, 1, 8}, {0, 1, 2}, {-1, 1, 8}, {1, 2, 6}, {0, 2, 6}, {-1, 2, 6}, {-2, 3, 8}, {-1, 3, 8}, {0, 3, 8}, {1, 3, 8}, {2, 3, 8}};
        rangeSouth = new byte[][]{{1, -1, 8}, {0, -1, 2}, {-1, -1, 8}, {1, -2, 6}, {0, -2, 6}, {-1, -2, 6}, {-2, -3, 8}, {-1, -3, 8}, {0, -3, 8}, {1, -3, 8}, {2, -3, 8}};
        guardWest = new byte[][]{{-1, 0, 6}, {-1, -1, 2}, {0, -1, 6}, {-2, 0, 6}, {-2, -1, 6}, {-1, -2, 6}, {0, -2, 6}, {-3, 0, 8}, {-3, -1, 8}, {-2, -2, 8}, {-1, -3, 8}, {0, -3, 8}};
        guardNorth = new byte[][]{{-1, 0, 6}, {-1, 1, 2}, {0, 1, 6}, {-2, 0, 6}, {-2, 1, 6}, {-1, 2, 6}, {0, 2, 6}, {-3, 0, 8}, {-3, 1, 8}, {-2, 2, 8}, {-1, 3, 8}, {0, 3, 8}};
        guardEast = new byte[][]{{1, 0, 6}, {1, 1, 2}, {0, 1, 6}, {2, 0, 6}, {2, 1, 6}, {1, 2, 6}, {0, 2, 6}, {3, 0, 8}, {3, 1, 8}, {2, 2, 8}, {1, 3, 8}, {0, 3, 8}};
        guardSouth = new byte[][]{{1, 0, 6}, {1, -1, 2}, {0, -1, 6}, {2, 0, 6}, {2, -1, 6}, {1, -2, 6}, {0, -2, 6}, {3, 0, 8}, {3, -1, 8}, {2, -2, 8}, {1, -3, 8}, {0, -3, 8}};
    }
}
