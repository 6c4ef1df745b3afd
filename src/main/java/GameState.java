/*
 * Holds one shared game state object that the rest of the program reaches through getInstance:
 * sprite nodes and actor units kept in hashtables keyed by the decimal string of their ids, the
 * tile maps, camera values, display and score flags, and named sound players. The object is built
 * once in the static initializer. resetLevel clears the per-level fields and registers seven
 * preset actors. clearAll empties the collections and drops every map. isPathClear walks a line
 * over collisionMap, and findMoveCost looks a target cell up in the static per-direction offset
 * tables.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameState {

    /**
     * Sprites keyed by id.toString(). addNode writes here, and getNode, findNodeAt and getNodes
     * read it, so every lookup must also use the string form of the id.
     */
    private Hashtable nodes = new Hashtable();
    /**
     * Actors keyed by id.toString(), with the same string-key rule as nodes; addUnit, removeUnit,
     * getUnit, getUnits and findUnitAt all go through it.
     */
    private Hashtable units = new Hashtable();
    /**
     * Assigned exactly once in the static block; getInstance hands back this same object every
     * time.
     */
    private static GameState instance;

    public static GameTexts menu = null;
    /**
     * Set by addNode when a node with id 0 arrives, and cleared to null by resetLevel;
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
     * Script objects, searched in insertion order by findListenerById.
     */
    public Vector listeners;
    public Vector pendingMoves;

    public int gridWidth;
    public int gridHeight;

    /**
     * Integer ids appended by markId; duplicates are kept and isMarked scans the list linearly.
     */
    public Vector markedIds;
    /**
     * Indexed [row][column], that is [y][x], by isPathClear, where cell values 1 and 2 block a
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
     * resetCamera copies every cam* value into these, so both sets start out equal.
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
     * Flat x,y pairs: even indexes hold x and odd indexes hold y. findMoveCost reads it in steps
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
     * Each row is {dx, dy, value}; findMoveCost adds dx and dy to the start cell and returns the
     * value on a match. These four tables each hold eleven cells in rows at one, two and three
     * steps out along one axis.
     */
    public static byte[][] rangeEast;
    public static byte[][] rangeWest;
    public static byte[][] rangeNorth;
    public static byte[][] rangeSouth;
    /**
     * Same {dx, dy, value} layout as the range tables, with twelve cells each, spread over one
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

    // Returns the cost from the direction's offset table, or -1 when the target cell is not covered.
    public static int findMoveCost(int fromX, int fromY, int direction, int targetX, int targetY, byte unitType) {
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

        // Directions 1, 2, 7 and 8 pick range tables and 3 to 6 pick guard tables. Any other value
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
                    // Unit types 3, 5, 6, 7 and 16 accept only entries whose value is at most 3.
                    // In the shown tables that is the single entry with value 2, so for them (8,7)
                    // above falls through the break and ends at -1.
                    switch(unitType) {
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
     * Returns true unless player.tileX equals lastY and player.tileY equals lastZ. After a reset
     * both are -1, so any real tile reads as moved.
     */
    public final boolean hasPlayerMoved() {
        return this.player.tileX == this.lastY && this.player.tileY == this.lastZ ? false : true;
    }

    /**
     * Writes fixed starting camera values and then mirrors each one into its saved* counterpart,
     * so that code comparing or restoring the saved set sees the starting view.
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
     * Loads /res/wav/<name>.wav with the third argument 1 and stores the player under name,
     * replacing any earlier entry with that name.
     */
    public final void loadWavSound(String name) {
        SoundPlayer player = new SoundPlayer();
        player.load("/res/wav/" + name + ".wav", "audio/x-wav", 1);
        this.sounds.put(name, player);
    }

    /**
     * Loads from the same /res/wav folder as the .wav files, but with the .mid extension and MIDI
     * type.
     */
    public final void loadMidiSound(String name) {
        SoundPlayer player = new SoundPlayer();
        player.load("/res/wav/" + name + ".mid", "audio/midi", 1);
        this.sounds.put(name, player);
    }

    /**
     * Like loadMidiSound, but passes the caller's value as the third load argument instead of 1.
     */
    public final void loadMidiSoundWithVolume(String name, int volume) {
        SoundPlayer player = new SoundPlayer();
        player.load("/res/wav/" + name + ".mid", "audio/midi", volume);
        this.sounds.put(name, player);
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
     * Appends without checking for duplicates; findListenerById returns the first one added with a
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
     * and blockedCells start null, hoverIndex and selectedIndex start at -1, and gameMode starts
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
        this.collisionMap = (byte[][])null;
        this.terrainMap = (byte[][])null;
        this.heightMap = (byte[][])null;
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
        this.fogMap = (byte[][])null;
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
     * Clears per-level fields and the player reference but leaves nodes and units in place, then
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
        this.collisionMap = (byte[][])null;
        this.terrainMap = (byte[][])null;
        this.heightMap = (byte[][])null;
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
        // The preset actors use ids -1 to -7 and start with isActive false. Because units is keyed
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
     * Empties nodes, units, listeners and markedIds and nulls all four maps. The preset actors
     * from resetLevel go too, so they are present again only after the next resetLevel.
     */
    public final void clearAll() {
        Enumeration nodeEnum = this.nodes.elements();
        while (nodeEnum.hasMoreElements()) {
            nodeEnum.nextElement();
        }

        this.nodes.clear();

        Enumeration unitEnum = this.units.elements();
        while (unitEnum.hasMoreElements()) {
            unitEnum.nextElement();
        }

        this.units.clear();

        Enumeration listenerEnum = this.listeners.elements();
        while (listenerEnum.hasMoreElements()) {
            listenerEnum.nextElement();
        }

        this.listeners.removeAllElements();
        this.markedIds.removeAllElements();
        this.collisionMap = (byte[][])null;
        this.terrainMap = (byte[][])null;
        this.heightMap = (byte[][])null;
        this.fogMap = (byte[][])null;
    }

    public static GameState getInstance() {
        return instance;
    }

    /**
     * Builds the same decimal-string key that addNode stored; a lookup with an Integer key would
     * never match.
     */
    public final Sprite getNode(int id) {
        Integer key = new Integer(id);
        return (Sprite)this.nodes.get(key.toString());
    }

    /**
     * Returns the first node found on the tile, in the hashtable's unspecified order, or null.
     */
    public final Sprite findNodeAt(int tileX, int tileY) {
        Enumeration nodeEnum = this.getNodes();
        while (nodeEnum.hasMoreElements()) {
            Sprite node = (Sprite)nodeEnum.nextElement();
            // Shifting by 7 converts 1/128-tile positions to tile indexes, matching
            // Actor.setGridPosition.
            if (node.posX >> 7 == tileX && node.posY >> 7 == tileY) {
                return node;
            }
        }

        return null;
    }

    public final Actor getUnit(int id) {
        Integer key = new Integer(id);
        return (Actor)this.units.get(key.toString());
    }

    // The node with id 0 is the player.
    public final void addNode(Sprite node) {
        // Another node with the same id replaces the earlier one in nodes.
        if (node.index.intValue() == 0) {
            this.player = node;
        }

        this.nodes.put(node.index.toString(), node);
    }

    public final Enumeration getNodes() {
        return this.nodes.elements();
    }

    public final void addUnit(Actor unit) {
        this.units.put(unit.id.toString(), unit);
    }

    /**
     * Removes by id string, so any actor carrying the same id is removed, not only this object.
     */
    public final void removeUnit(Actor unit) {
        this.units.remove(unit.id.toString());
    }

    public final Enumeration getUnits() {
        return this.units.elements();
    }

    // Mode 1 looks for a selectable unit on the tile, mode 2 for a targetable one.
    public final Actor findUnitAt(int tileX, int tileY, byte mode) {
        Enumeration unitEnum = this.getUnits();
        while (unitEnum.hasMoreElements()) {
            Actor unit = (Actor)unitEnum.nextElement();
            // A unit on the tile that fails the mode check does not end the search, so a later
            // unit on the same tile can still match. Modes other than 1 and 2 always end in null.
            if (unit.posX >> 7 == tileX && unit.posY >> 7 == tileY) {
                switch(mode) {
                case 1:
                    if (unit.canSelect) {
                        return unit;
                    }
                    break;
                case 2:
                    if (unit.canTarget) {
                        return unit;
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
            Integer marked = (Integer)this.markedIds.elementAt(i);
            if (marked.intValue() == id) {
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
        // Half of tileUnit.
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
