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
    private Hashtable sprites = new Hashtable();
    /**
     * Actors keyed by id.toString(), with the same string-key rule as sprites; addActor,
     * removeActor, getActor, getActors and findActorAt all go through it.
     */
    private Hashtable actors = new Hashtable();
    /**
     * Assigned exactly once in the static block; getInstance hands back this same object every
     * time.
     */
    private static GameState instance;

    public static GameTexts texts = null;
    /**
     * Set by addSprite when a sprite with id 0 arrives, and cleared to null by resetLevel;
     * hasPlayerMoved reads it without a null check.
     */
    public Sprite player;

    public int goalX;
    public int goalY;
    public int goalZ;
    public TextPager hintText;

    public boolean hintVisible;
    public String tipMessage;

    public TextPager tipText;
    public String tipRemainder;
    public boolean tipVisible;

    public int tipScale;

    /**
     * Script objects, searched in insertion order by findScript.
     */
    public Vector scripts;
    public Vector explosionQueue;

    public int gridWidth;
    public int gridHeight;

    /**
     * Integer item ids appended by takeItem; duplicates are kept and hasItem scans the list linearly.
     */
    public Vector heldItems;
    /**
     * Indexed [row][column], that is [y][x], by hasLineOfSight, where cell values 1 and 2 block a
     * line.
     */
    public byte[][] collisionMap;
    public byte[][] terrainMap;
    public byte[][] markerMap;

    public boolean levelComplete;
    public boolean playerCaught;
    public int c4Count;
    public int plantedBombId;

    public boolean scriptsEnabled;
    public int currentLevel;

    public int eyeX;
    public int eyeY;
    public int eyeZ;
    public int lookAtX;
    public int lookAtY;
    public int lookAtZ;
    public int upX;
    public int upY;
    public int upZ;
    public int renderX;
    public int renderY;

    /**
     * resetCamera copies every current camera value into these targets, so both sets start out equal.
     */
    public int targetEyeX;
    public int targetEyeY;
    public int targetEyeZ;
    public int targetLookAtX;
    public int targetLookAtY;
    public int targetLookAtZ;
    public int targetUpX;
    public int targetUpY;
    public int targetUpZ;
    public int targetRenderX;
    public int targetRenderY;

    public int viewOriginX;
    public int viewOriginY;

    public int viewTilesX;
    public int viewTilesY;
    public int cullMaxX;
    public int cullMinX;
    public int cullMaxY;
    public int cullMinY;

    public static int lightDirX;
    public static int lightDirY;
    public static int lightDirZ;
    public static int lightIntensity;
    public static int ambientLight;

    public int quadsDrawn;
    public int figuresDrawn;

    /**
     * SoundPlayer objects keyed by the name passed to the load methods; the play and stop methods
     * cast the lookup result directly, so a name must be loaded before it is used.
     */
    public Hashtable sounds;
    public boolean cameraEnabled;
    public boolean cameraFollow;
    public boolean actorsShown;
    public boolean flatRebuildOn;
    public boolean wallRebuildOn;
    public boolean rampRebuildOn;
    public byte[][] regions;

    public boolean moveLocked;
    public boolean wallHugLocked;
    public boolean wallSlideLocked;
    public boolean wallLeaveLocked;
    public boolean knockLocked;
    public boolean attackLocked;
    public boolean bombLocked;

    public int noiseX;
    public int noiseY;

    public byte gameMode;
    public int menuCursor;
    public int languageCursor;
    public int loadProgress;
    public int cameraTargetId;
    public int confirmDelay;
    public int backDelay;

    /**
     * Nine flags, and only the first starts true; GameCanvas overwrites each entry from storage
     * record "level_" plus its index when that record exists.
     */
    public boolean[] levelUnlocked;
    /**
     * Flat x,y pairs: even indexes hold x and odd indexes hold y. spotDelay reads it in steps
     * of two, so it must be non-null and of even length before that call.
     */
    public int[] hidingCells;
    public Vector effects;

    /**
     * Compared with the player's tileX and tileY by hasPlayerMoved; both are -1 after construction
     * and after resetLevel.
     */
    public int lastTileX;
    public int lastTileY;
    public boolean soundPlayEnabled;
    public boolean vibrationOn;
    public boolean minimapOn;

    public byte pauseCursor;
    public byte menuOrigin;
    public byte optionCursor;

    public int helpPage;
    public int helpLastPage;
    public TextPager helpText;
    public int infoPage;
    public int infoLastPage;
    public TextPager infoText;
    public int winPanelShown;
    public int losePanelShown;
    public String objectiveMessage;
    public TextPager objectiveText;
    /**
     * Each row is {dx, dy, value}; spotDelay adds dx and dy to the start cell and returns the
     * value on a match. These four straight tables each hold eleven cells in rows at one, two and
     * three steps out along one axis.
     */
    public static byte[][] sightEast;
    public static byte[][] sightWest;
    public static byte[][] sightNorth;
    public static byte[][] sightSouth;
    /**
     * Same {dx, dy, value} layout as the straight tables, with twelve cells each, spread over one
     * diagonal quadrant.
     */
    public static byte[][] sightSouthWest;
    public static byte[][] sightNorthWest;
    public static byte[][] sightNorthEast;
    public static byte[][] sightSouthEast;

    // Walks the line between two tile centres in 1/8-tile steps; map values 1 and 2 block it.
    public final boolean hasLineOfSight(int fromX, int fromY, int toX, int toY) {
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
    public static int spotDelay(int fromX, int fromY, int direction, int targetX, int targetY, byte moveType) {
        byte[][] offsets = null;
        int index = 0;
        int cellX = 0;

        // Listed blocked cells win before any table is consulted, so a blocked target always
        // returns -1.
        for(index = 0; index < getInstance().hidingCells.length; index += 2) {
            if (targetX == getInstance().hidingCells[index] && targetY == getInstance().hidingCells[index + 1]) {
                return -1;
            }
        }

        // Directions 1, 2, 7 and 8 pick straight tables and 3 to 6 pick diagonal ones. Any other value
        // leaves offsets null; the loop below then throws, and the catch returns -1.
        switch(direction) {
        case 1:
            offsets = sightNorth;
            break;
        case 2:
            offsets = sightWest;
            break;
        case 3:
            offsets = sightNorthWest;
            break;
        case 4:
            offsets = sightSouthWest;
            break;
        case 5:
            offsets = sightSouthEast;
            break;
        case 6:
            offsets = sightNorthEast;
            break;
        case 7:
            offsets = sightEast;
            break;
        case 8:
            offsets = sightSouth;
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
        return this.player.tileX == this.lastTileX && this.player.tileY == this.lastTileY ? false : true;
    }

    /**
     * Writes fixed starting camera values and then mirrors each one into its target* counterpart,
     * so the camera, which eases toward the targets, starts at rest on the starting view.
     */
    public final void resetCamera() {
        this.eyeX = 0;
        this.eyeY = -576;
        this.eyeZ = 950;
        this.lookAtX = 0;
        this.lookAtY = 90;
        this.lookAtZ = -90;
        this.upX = 0;
        this.upY = 0;
        this.upZ = 360;
        this.renderX = 90;
        this.renderY = 40;
        this.targetEyeX = this.eyeX;
        this.targetEyeY = this.eyeY;
        this.targetEyeZ = this.eyeZ;
        this.targetLookAtX = this.lookAtX;
        this.targetLookAtY = this.lookAtY;
        this.targetLookAtZ = this.lookAtZ;
        this.targetUpX = this.upX;
        this.targetUpY = this.upY;
        this.targetUpZ = this.upZ;
        this.targetRenderX = this.renderX;
        this.targetRenderY = this.renderY;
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
    public final void loadMidiSoundLooped(String name, int loopCount) {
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

    public final void vibrate() {
        if (this.vibrationOn) {
            Feedback.vibrateShort();
            return;
        }

    }

    /**
     * Appends without checking for duplicates; findScript returns the first one added with a
     * given key.
     */
    public final void addScript(Script script) {
        this.scripts.addElement(script);
    }

    public final Enumeration getScripts() {
        return this.scripts.elements();
    }

    /**
     * Linear scan comparing each script's key to id, returning null when none matches.
     */
    public final Script findScript(int id) {
        Script script = null;

        for(int i = 0; i < this.scripts.size(); ++i) {
            script = (Script)this.scripts.elementAt(i);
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
        this.sprites = new Hashtable();
        this.actors = new Hashtable();
        this.hintVisible = false;
        this.tipRemainder = null;
        this.tipVisible = false;
        this.tipScale = 0;
        this.scripts = new Vector();
        this.explosionQueue = new Vector();
        this.gridWidth = 10;
        this.gridHeight = 10;
        this.heldItems = new Vector();
        this.collisionMap = null;
        this.terrainMap = null;
        this.markerMap = null;
        this.levelComplete = false;
        this.playerCaught = false;
        this.c4Count = 0;
        this.plantedBombId = 0;
        this.scriptsEnabled = true;
        this.currentLevel = 0;
        this.viewOriginX = 0;
        this.viewOriginY = 0;
        this.viewTilesX = 8;
        this.viewTilesY = 14;
        this.cullMaxX = 5;
        this.cullMinX = -5;
        this.cullMaxY = 6;
        this.cullMinY = -6;
        this.quadsDrawn = 0;
        this.figuresDrawn = 0;
        this.sounds = new Hashtable();
        this.cameraEnabled = true;
        this.cameraFollow = true;
        this.actorsShown = true;
        this.flatRebuildOn = true;
        this.wallRebuildOn = true;
        this.rampRebuildOn = true;
        this.regions = null;
        this.moveLocked = false;
        this.wallHugLocked = false;
        this.wallSlideLocked = false;
        this.wallLeaveLocked = false;
        this.knockLocked = false;
        this.attackLocked = false;
        this.bombLocked = false;
        this.noiseX = -1;
        this.noiseY = -1;
        this.gameMode = 1;
        this.menuCursor = 0;
        this.languageCursor = 0;
        this.loadProgress = 0;
        this.cameraTargetId = 0;
        this.confirmDelay = 0;
        this.backDelay = 0;
        this.levelUnlocked = new boolean[]{true, false, false, false, false, false, false, false, false};
        this.hidingCells = null;
        this.effects = new Vector();
        this.lastTileX = -1;
        this.lastTileY = -1;
        this.soundPlayEnabled = true;
        this.vibrationOn = true;
        this.minimapOn = true;
        this.pauseCursor = 0;
        this.menuOrigin = 0;
        this.optionCursor = 0;
        this.helpPage = 0;
        this.helpLastPage = 0;
        this.helpText = null;
        this.infoPage = 0;
        this.infoLastPage = 0;
        this.infoText = null;
        this.winPanelShown = 0;
        this.losePanelShown = 0;
        this.objectiveMessage = null;
        this.objectiveText = null;
    }

    /**
     * Clears per-level fields and the player reference but leaves sprites and actors in place, then
     * registers the preset actors.
     */
    public final void resetLevel() {
        this.objectiveMessage = null;
        this.goalX = -1;
        this.goalY = -1;
        this.goalZ = -1;
        this.hintVisible = false;
        this.tipMessage = null;
        this.tipRemainder = null;
        this.tipVisible = false;
        this.tipScale = 0;
        this.collisionMap = null;
        this.terrainMap = null;
        this.markerMap = null;
        this.levelComplete = false;
        this.playerCaught = false;
        this.player = null;
        this.lastTileX = -1;
        this.lastTileY = -1;
        this.c4Count = 0;
        this.plantedBombId = 0;
        this.moveLocked = false;
        this.wallHugLocked = false;
        this.wallSlideLocked = false;
        this.wallLeaveLocked = false;
        this.knockLocked = false;
        this.attackLocked = false;
        this.bombLocked = false;
        // The preset actors use ids -1 to -7 and start with isActive false. Because actors is keyed
        // by id string, calling resetLevel again replaces these same entries instead of adding
        // copies.
        Actor actorC4 = new Actor();
        actorC4.typeName = "C4";
        actorC4.id = new Integer(-1);
        actorC4.figureName = "C4";
        actorC4.actionName = "C4_1";
        actorC4.stepCount = 13;
        actorC4.isActive = false;
        actorC4.textureName = "main";
        Actor actorT1 = new Actor();
        actorT1.id = new Integer(-2);
        actorT1.figureName = "T_1";
        actorT1.isActive = false;
        actorT1.textureName = "main";
        Actor actorT2 = new Actor();
        actorT2.id = new Integer(-3);
        actorT2.figureName = "T_2";
        actorT2.isActive = false;
        actorT2.textureName = "main";
        Actor actorT3 = new Actor();
        actorT3.id = new Integer(-4);
        actorT3.figureName = "T_3";
        actorT3.isActive = false;
        actorT3.textureName = "main";
        Actor actorT4 = new Actor();
        actorT4.id = new Integer(-5);
        actorT4.figureName = "T_4";
        actorT4.actionName = "T_4_1";
        actorT4.stepCount = 15;
        actorT4.isActive = false;
        actorT4.textureName = "main";
        Actor actorT6 = new Actor();
        actorT6.id = new Integer(-6);
        actorT6.figureName = "T_6";
        actorT6.isActive = false;
        actorT6.textureName = "main";
        Actor actorC4Alt = new Actor();
        actorC4Alt.typeName = "C4_2";
        actorC4Alt.id = new Integer(-7);
        actorC4Alt.figureName = "C4_2";
        actorC4Alt.isActive = false;
        actorC4Alt.textureName = "main";
        this.addActor(actorC4);
        this.addActor(actorT1);
        this.addActor(actorT2);
        this.addActor(actorT3);
        this.addActor(actorT4);
        this.addActor(actorT6);
        this.addActor(actorC4Alt);
    }

    /**
     * Empties sprites, actors, scripts and heldItems and nulls all four maps. The preset actors
     * from resetLevel go too, so they are present again only after the next resetLevel.
     */
    public final void clearAll() {
        Enumeration spriteEnum = this.sprites.elements();
        while (spriteEnum.hasMoreElements()) {
            spriteEnum.nextElement();
        }

        this.sprites.clear();

        Enumeration actorEnum = this.actors.elements();
        while (actorEnum.hasMoreElements()) {
            actorEnum.nextElement();
        }

        this.actors.clear();

        Enumeration scriptEnum = this.scripts.elements();
        while (scriptEnum.hasMoreElements()) {
            scriptEnum.nextElement();
        }

        this.scripts.removeAllElements();
        this.heldItems.removeAllElements();
        this.collisionMap = null;
        this.terrainMap = null;
        this.markerMap = null;
        this.regions = null;
    }

    public static GameState getInstance() {
        return instance;
    }

    /**
     * Builds the same decimal-string key that addSprite stored; a lookup with an Integer key would
     * never match.
     */
    public final Sprite getSprite(int id) {
        return (Sprite)this.sprites.get(new Integer(id).toString());
    }

    /**
     * Returns the first sprite found on the tile, in the hashtable's unspecified order, or null.
     */
    public final Sprite findSpriteAt(int tileX, int tileY) {
        Enumeration spriteEnum = this.getSprites();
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

    public final Actor getActor(int id) {
        return (Actor)this.actors.get(new Integer(id).toString());
    }

    // The sprite with id 0 is the player.
    public final void addSprite(Sprite sprite) {
        // Another sprite with the same id replaces the earlier one in sprites.
        if (sprite.id.intValue() == 0) {
            this.player = sprite;
        }

        this.sprites.put(sprite.id.toString(), sprite);
    }

    public final Enumeration getSprites() {
        return this.sprites.elements();
    }

    public final void addActor(Actor actor) {
        this.actors.put(actor.id.toString(), actor);
    }

    /**
     * Removes by id string, so any actor carrying the same id is removed, not only this object.
     */
    public final void removeActor(Actor actor) {
        this.actors.remove(actor.id.toString());
    }

    public final Enumeration getActors() {
        return this.actors.elements();
    }

    // Mode 1 looks for a selectable actor on the tile, mode 2 for a targetable one.
    public final Actor findActorAt(int tileX, int tileY, byte mode) {
        Enumeration actorEnum = this.getActors();
        while (actorEnum.hasMoreElements()) {
            Actor actor = (Actor)actorEnum.nextElement();
            // An actor on the tile that fails the mode check does not end the search, so a later
            // actor on the same tile can still match. Modes other than 1 and 2 always end in null.
            if (actor.posX >> 7 == tileX && actor.posY >> 7 == tileY) {
                switch(mode) {
                case 1:
                    if (actor.pushable) {
                        return actor;
                    }
                    break;
                case 2:
                    if (actor.hittable) {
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

    public final void takeItem(int id) {
        this.heldItems.addElement(new Integer(id));
    }

    public final boolean hasItem(int id) {
        for(int i = 0; i < this.heldItems.size(); ++i) {
            if (((Integer)this.heldItems.elementAt(i)).intValue() == id) {
                return true;
            }
        }

        return false;
    }

    static {
        // Runs once on class load, before any getInstance call can return a value.
        instance = new GameState();
        texts = null;
        lightDirX = -4096;
        lightDirY = -4096;
        lightDirZ = 6144;
        lightIntensity = 4096;
        // Ambient light at half the light intensity.
        ambientLight = 2048;
        sightEast = new byte[][]{{1, 1, 8}, {1, 0, 2}, {1, -1, 8}, {2, 1, 6}, {2, 0, 6}, {2, -1, 6}, {3, -2, 8}, {3, -1, 8}, {3, 0, 8}, {3, 1, 8}, {3, 2, 8}};
        sightWest = new byte[][]{{-1, 1, 8}, {-1, 0, 2}, {-1, -1, 8}, {-2, 1, 6}, {-2, 0, 6}, {-2, -1, 6}, {-3, -2, 8}, {-3, -1, 8}, {-3, 0, 8}, {-3, 1, 8}, {-3, 2, 8}};
        sightNorth = new byte[][]{{1, 1, 8}, {0, 1, 2}, {-1, 1, 8}, {1, 2, 6}, {0, 2, 6}, {-1, 2, 6}, {-2, 3, 8}, {-1, 3, 8}, {0, 3, 8}, {1, 3, 8}, {2, 3, 8}};
        sightSouth = new byte[][]{{1, -1, 8}, {0, -1, 2}, {-1, -1, 8}, {1, -2, 6}, {0, -2, 6}, {-1, -2, 6}, {-2, -3, 8}, {-1, -3, 8}, {0, -3, 8}, {1, -3, 8}, {2, -3, 8}};
        sightSouthWest = new byte[][]{{-1, 0, 6}, {-1, -1, 2}, {0, -1, 6}, {-2, 0, 6}, {-2, -1, 6}, {-1, -2, 6}, {0, -2, 6}, {-3, 0, 8}, {-3, -1, 8}, {-2, -2, 8}, {-1, -3, 8}, {0, -3, 8}};
        sightNorthWest = new byte[][]{{-1, 0, 6}, {-1, 1, 2}, {0, 1, 6}, {-2, 0, 6}, {-2, 1, 6}, {-1, 2, 6}, {0, 2, 6}, {-3, 0, 8}, {-3, 1, 8}, {-2, 2, 8}, {-1, 3, 8}, {0, 3, 8}};
        sightNorthEast = new byte[][]{{1, 0, 6}, {1, 1, 2}, {0, 1, 6}, {2, 0, 6}, {2, 1, 6}, {1, 2, 6}, {0, 2, 6}, {3, 0, 8}, {3, 1, 8}, {2, 2, 8}, {1, 3, 8}, {0, 3, 8}};
        sightSouthEast = new byte[][]{{1, 0, 6}, {1, -1, 2}, {0, -1, 6}, {2, 0, 6}, {2, -1, 6}, {1, -2, 6}, {0, -2, 6}, {3, 0, 8}, {3, -1, 8}, {2, -2, 8}, {1, -3, 8}, {0, -3, 8}};
    }
}
