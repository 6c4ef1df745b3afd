/*
 * Holds the game's shared state in one instance created when the class loads. It keeps actors and
 * scene objects in tables keyed by the decimal string of their id, along with effects, map grids,
 * camera values, event flags, statistics, menu and dialog positions, and sound settings. clearAll
 * empties the collections and grids; resetState resets the level flags and registers seven hidden
 * scene objects. Lookups find pieces and objects by id or by cell, where a cell is a position
 * shifted right by 7. The static range tables with getRangeValue decide which cells around a
 * facing can be reached, hasLineOfSight walks the tile map, and audio goes through one lazily
 * created player.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameData
{
  /**
   * Pieces keyed by id.toString(); a second piece with the same id replaces the first.
   */
  private Hashtable actors = new Hashtable();
  /**
   * Keyed the same way, but addScene keeps the first object stored under a key.
   */
  private Hashtable sceneObjects = new Hashtable();
  /**
   * Created when the class loads, so getInstance never returns null.
   */
  private static GameData instance = new GameData();
  /**
   * Set by addPiece for the piece with id 0 and cleared by resetState; hasPositionChanged needs it
   * non-null.
   */
  public Actor player;
  public int targetX;
  public int targetY;
  public int counter;
  public MenuList pendingOverlay;
  public boolean overlayVisible;
  public String pendingName;
  public String pendingText;
  public MenuList pendingTextBox;
  public boolean pendingFlag;
  public int phase;
  public Vector effects;
  public Vector eventQueue;
  public LevelData levelData;
  public int gridWidth;
  public int gridHeight;
  public Vector effectIds;
  public byte[][] tileMap;
  public byte[][] objectMap;
  public byte[][] markMap;
  public boolean mapLoaded;
  public boolean mapChanged;
  public int moveCount;
  public int stepCount;
  public boolean firstLaunch;
  public int selectedLevel;
  public int cameraX;
  public int cameraY;
  public int cameraZ;
  public int rotationX;
  public int rotationY;
  public int rotationZ;
  public int panX;
  public int panY;
  public int fov;
  public int tilt;
  public int zoom;
  public int savedCameraX;
  public int savedCameraY;
  public int savedCameraZ;
  public int savedRotationX;
  public int savedRotationY;
  public int savedRotationZ;
  public int savedPanX;
  public int savedPanY;
  public int savedFov;
  public int savedTilt;
  public int savedZoom;
  public int offsetX;
  public int offsetY;
  public int maxOffsetX;
  public int minOffsetX;
  public int maxOffsetY;
  public int minOffsetY;
  public int offsetStep;
  public boolean showMap;
  public boolean showActors;
  public boolean showObjects;
  public boolean showEffects;
  public boolean showHud;
  public byte[][] pathMap;
  public boolean eventStarted;
  public boolean eventRunning;
  public boolean eventPaused;
  public boolean eventDone;
  public boolean eventFailed;
  public boolean eventSkipped;
  public boolean eventLocked;
  public int selectX;
  public int selectY;
  public byte gameMode;
  public int statTime;
  public int statMoves;
  public int statKills;
  public int statShots;
  public int statHits;
  public int statItems;
  public static int baseSpeed = 25;
  public static int maxSpeed = 50;
  public boolean[] unlockedLevels;
  /**
   * Flat x, y pairs of target cells that getRangeValue rejects; null means there are none.
   */
  public int[] blockedCells;
  public Vector pendingActors;
  public int lastCellX;
  public int lastCellY;
  public boolean soundEnabled;
  public boolean soundCacheEnabled;
  public boolean musicEnabled;
  public byte menuIndex;
  public byte subMenuIndex;
  public byte optionIndex;
  public int dialogIndex;
  public int dialogLine;
  public MenuList dialogBox;
  public int dialogX;
  public int dialogY;
  public MenuList tipBox;
  public int tipX;
  public int tipY;
  public String overlayText;
  public MenuList overlayTextBox;
  public AudioPlayer audio;

  // reachable cells per facing: { dx, dy, value }
  public static byte[][] rangeRight = { { 1, 1, 8 }, { 1, 0, 2 }, { 1, -1, 8 }, { 2, 1, 6 }, { 2, 0, 6 }, { 2, -1, 6 }, { 3, -2, 8 }, { 3, -1, 8 }, { 3, 0, 8 }, { 3, 1, 8 }, { 3, 2, 8 } };
  public static byte[][] rangeLeft = { { -1, 1, 8 }, { -1, 0, 2 }, { -1, -1, 8 }, { -2, 1, 6 }, { -2, 0, 6 }, { -2, -1, 6 }, { -3, -2, 8 }, { -3, -1, 8 }, { -3, 0, 8 }, { -3, 1, 8 }, { -3, 2, 8 } };
  public static byte[][] rangeDown = { { 1, 1, 8 }, { 0, 1, 2 }, { -1, 1, 8 }, { 1, 2, 6 }, { 0, 2, 6 }, { -1, 2, 6 }, { -2, 3, 8 }, { -1, 3, 8 }, { 0, 3, 8 }, { 1, 3, 8 }, { 2, 3, 8 } };
  public static byte[][] rangeUp = { { 1, -1, 8 }, { 0, -1, 2 }, { -1, -1, 8 }, { 1, -2, 6 }, { 0, -2, 6 }, { -1, -2, 6 }, { -2, -3, 8 }, { -1, -3, 8 }, { 0, -3, 8 }, { 1, -3, 8 }, { 2, -3, 8 } };
  /**
   * The four diagonal tables hold 12 cells each: the cell on the diagonal has value 2, the others
   * within two steps have 6, and the farther ones have 8.
   */
  public static byte[][] rangeUpLeft = { { -1, 0, 6 }, { -1, -1, 2 }, { 0, -1, 6 }, { -2, 0, 6 }, { -2, -1, 6 }, { -1, -2, 6 }, { 0, -2, 6 }, { -3, 0, 8 }, { -3, -1, 8 }, { -2, -2, 8 }, { -1, -3, 8 }, { 0, -3, 8 } };
  public static byte[][] rangeDownLeft = { { -1, 0, 6 }, { -1, 1, 2 }, { 0, 1, 6 }, { -2, 0, 6 }, { -2, 1, 6 }, { -1, 2, 6 }, { 0, 2, 6 }, { -3, 0, 8 }, { -3, 1, 8 }, { -2, 2, 8 }, { -1, 3, 8 }, { 0, 3, 8 } };
  public static byte[][] rangeDownRight = { { 1, 0, 6 }, { 1, 1, 2 }, { 0, 1, 6 }, { 2, 0, 6 }, { 2, 1, 6 }, { 1, 2, 6 }, { 0, 2, 6 }, { 3, 0, 8 }, { 3, 1, 8 }, { 2, 2, 8 }, { 1, 3, 8 }, { 0, 3, 8 } };
  public static byte[][] rangeUpRight = { { 1, 0, 6 }, { 1, -1, 2 }, { 0, -1, 6 }, { 2, 0, 6 }, { 2, -1, 6 }, { 1, -2, 6 }, { 0, -2, 6 }, { 3, 0, 8 }, { 3, -1, 8 }, { 2, -2, 8 }, { 1, -3, 8 }, { 0, -3, 8 } };

  private GameData() {
    new Hashtable();
    this.overlayVisible = false;
    this.pendingText = null;
    this.pendingFlag = false;
    this.phase = 0;
    this.effects = new Vector();
    this.eventQueue = new Vector();
    this.levelData = null;
    this.gridWidth = 10;
    this.gridHeight = 10;
    this.effectIds = new Vector();
    this.tileMap = null;
    this.objectMap = null;
    this.markMap = null;
    this.mapLoaded = false;
    this.mapChanged = false;
    this.moveCount = 0;
    this.stepCount = 0;
    this.firstLaunch = true;
    this.selectedLevel = 0;
    this.offsetX = 0;
    this.offsetY = 0;
    // The offset bounds allow X from -4 to 4 and Y from -4 to 5.
    this.maxOffsetX = 4;
    this.minOffsetX = -4;
    this.maxOffsetY = 5;
    this.minOffsetY = -4;
    this.offsetStep = 0;
    this.showMap = true;
    this.showActors = true;
    this.showObjects = true;
    this.showEffects = true;
    this.showHud = true;
    this.pathMap = null;
    this.eventStarted = false;
    this.eventRunning = false;
    this.eventPaused = false;
    this.eventDone = false;
    this.eventFailed = false;
    this.eventSkipped = false;
    this.eventLocked = false;
    this.selectX = -1;
    this.selectY = -1;
    this.gameMode = 1;
    this.statTime = 0;
    this.statMoves = 0;
    this.statKills = 0;
    this.statShots = 0;
    this.statHits = 0;
    this.statItems = 0;
    // Nine levels, with only the first open at start.
    this.unlockedLevels = new boolean[] { true, false, false, false, false, false, false, false, false };
    this.blockedCells = null;
    this.pendingActors = new Vector();
    // -1 makes hasPositionChanged report a change on its first check for a player on any cell with
    // nonnegative coordinates.
    this.lastCellX = -1;
    this.lastCellY = -1;
    this.soundEnabled = true;
    this.soundCacheEnabled = true;
    this.musicEnabled = true;
    this.menuIndex = 0;
    this.subMenuIndex = 0;
    this.optionIndex = 0;
    this.dialogIndex = 0;
    this.dialogLine = 0;
    this.dialogBox = null;
    this.dialogX = 0;
    this.dialogY = 0;
    this.tipBox = null;
    this.tipX = 0;
    this.tipY = 0;
    this.overlayText = null;
    this.overlayTextBox = null;
  }

  public final void resetState()
  {
    this.overlayText = null;
    this.overlayTextBox = null;
    this.targetX = -1;
    this.targetY = -1;
    this.counter = -1;
    this.overlayVisible = false;
    this.pendingOverlay = null;
    this.pendingName = null;
    this.pendingText = null;
    this.pendingTextBox = null;
    this.pendingFlag = false;
    this.phase = 0;
    this.tileMap = null;
    this.objectMap = null;
    this.markMap = null;
    this.mapLoaded = false;
    this.mapChanged = false;
    this.player = null;
    this.lastCellX = -1;
    this.lastCellY = -1;
    this.moveCount = 0;
    this.stepCount = 0;
    this.eventStarted = false;
    this.eventRunning = false;
    this.eventPaused = false;
    this.eventDone = false;
    this.eventFailed = false;
    this.eventSkipped = false;
    this.eventLocked = false;

    GameObject objectC4 = new GameObject();
    objectC4.name = "C4";
    objectC4.id = new Integer(-1);

    objectC4.spriteName = "C4";
    objectC4.altSpriteName = "C4_1";
    objectC4.altSpriteFrame = 13;

    objectC4.visible = false;
    objectC4.layer = "main";

    GameObject objectT1 = new GameObject();
    objectT1.id = new Integer(-2); 
    objectT1.spriteName = "T_1";

    objectT1.visible = false;
    objectT1.layer = "main";

    GameObject objectT2 = new GameObject();
    objectT2.id = new Integer(-3);
    objectT2.spriteName = "T_2";

    objectT2.visible = false;
    objectT2.layer = "main";

    GameObject objectT3 = new GameObject();
    objectT3.id = new Integer(-4);
    objectT3.spriteName = "T_3";

    objectT3.visible = false;
    objectT3.layer = "main";

    GameObject objectT4 = new GameObject();
    objectT4.id = new Integer(-5);
    objectT4.spriteName = "T_4";
    objectT4.altSpriteName = "T_4_1";
    objectT4.altSpriteFrame = 15;

    objectT4.visible = false;
    objectT4.layer = "main";

    GameObject objectT6 = new GameObject();
    objectT6.id = new Integer(-6);
    objectT6.spriteName = "T_6";

    objectT6.visible = false;
    objectT6.layer = "main";

    GameObject objectC4b = new GameObject();
    objectC4b.name = "C4_2";
    objectC4b.id = new Integer(-7);
    objectC4b.spriteName = "C4_2";

    objectC4b.visible = false;
    objectC4b.layer = "main";

    // Registers seven hidden objects on layer main with ids -1 to -7; because addScene skips ids
    // already present, calling resetState again without clearAll keeps the earlier objects and
    // drops these new ones.
    addScene(objectC4);
    addScene(objectT1);
    addScene(objectT2);
    addScene(objectT3);
    addScene(objectT4);
    addScene(objectT6);
    addScene(objectC4b);
  }

  public final void clearAll()
  {
    // Empties the actor, scene and effect collections and the effect id list, and drops every map
    // grid; it leaves player and the flags that resetState handles untouched.
    Enumeration localEnumeration1 = this.actors.elements();
    while (localEnumeration1.hasMoreElements())
    {
      localEnumeration1.nextElement();
    }
    this.actors.clear();
    Enumeration localEnumeration2 = this.sceneObjects.elements();
    while (localEnumeration2.hasMoreElements())
    {
      GameObject localObject = (GameObject)localEnumeration2.nextElement();
      new StringBuffer().append("release -> ").append(localObject.id.toString()).toString();
    }
    this.sceneObjects.clear();
    Enumeration localEnumeration3 = this.effects.elements();
    while (localEnumeration3.hasMoreElements())
    {
      localEnumeration3.nextElement();
    }
    this.effects.removeAllElements();
    this.effectIds.removeAllElements();
    this.tileMap = null;
    this.objectMap = null;
    this.markMap = null;
    this.pathMap = null;
  }

  public static GameData getInstance()
  {
    return instance;
  }

  public final Actor findPieceByKey(int key)
  {
    // Looks up by the decimal string of key, the same form that addPiece stores.
    Integer localInteger = new Integer(key);
    Actor localActor = (Actor)this.actors.get(localInteger.toString());
    return localActor;
  }

  public final Actor findPieceAt(int cellX, int cellY)
  {
    Enumeration localEnumeration = pieceElements();
    while (localEnumeration.hasMoreElements())
    {
      Actor localActor = (Actor)localEnumeration.nextElement();
      // Positions use 128 units per cell, so posX 300 lies in cell 2; the first match in table
      // order wins, and Hashtable does not define that order.
      if ((localActor.posX >> 7 == cellX) && (localActor.posY >> 7 == cellY)) {
	return localActor;
      }
    }
    return null;
  }

  public final GameObject findSceneById(int id)
  {
    Integer localInteger = new Integer(id);
    GameObject localGameObject = (GameObject)this.sceneObjects.get(localInteger.toString());
    return localGameObject;
  }

  public final void addPiece(Actor piece)
  {
    // Id 0 marks the player.
    if (piece.id.intValue() == 0) {
      this.player = piece;
    }
    this.actors.put(piece.id.toString(), piece);
  }

  public final Enumeration pieceElements()
  {
    return this.actors.elements();
  }

  public final void addScene(GameObject sceneObject)
  {
    // Duplicates are ignored rather than replacing the stored object.
    if (this.sceneObjects.get(sceneObject.id.toString()) != null)
      return;
    this.sceneObjects.put(sceneObject.id.toString(), sceneObject);
  }

  public final void removeScene(GameObject sceneObject)
  {
    this.sceneObjects.remove(sceneObject.id.toString());
  }

  public final Enumeration sceneElements()
  {
    return this.sceneObjects.elements();
  }

  public final GameObject findSceneAt(int cellX, int cellY, byte kind)
  {
    Enumeration localEnumeration = sceneElements();
    while (localEnumeration.hasMoreElements())
    {
      GameObject localObject = (GameObject)localEnumeration.nextElement();
      // kind 1 asks for a solid object and kind 2 for an interactive one; objects on the cell that
      // fail the test are passed over, and any other kind returns null.
      if ((localObject.posX >> 7 == cellX) && (localObject.posY >> 7 == cellY))
        switch (kind)
        {
        case 1:
          if (localObject.solid) {
            return localObject;
          }
          break;
        case 2:
          if (localObject.interactive) {
            return localObject;
          }
          break;

        }
    }
    return null;
  }

  public final void addEffect(Effect effect)
  {
    this.effects.addElement(effect);
  }

  public final void addEffectId(int id) {
    // Duplicates are kept, and containsEffectId scans the list linearly.
    this.effectIds.addElement(new Integer(id));
  }

  public final boolean containsEffectId(int id) {
    for (int i1 = 0; i1 < this.effectIds.size(); i1++) {
      Integer localInteger = (Integer)this.effectIds.elementAt(i1);
      if (localInteger.intValue() == id) {
	return true;
      }
    }
    return false;
  }

  public final Enumeration getEffectEnumeration()
  {
    return this.effects.elements();
  }

  public final Effect findEffectById(int id)
  {
    for (int i = 0; i < this.effects.size(); i++) {
      Effect effect;
      // Returns the first effect whose id matches.
      if ((effect = (Effect)this.effects.elementAt(i)).id.intValue() == id) {
	return effect;
      }
    }
    return null;
  }

  public final boolean hasLineOfSight(int fromX, int fromY, int toX, int toY)
  {
    // walks from cell centre to cell centre in pixels (8 px per cell)
    int startX = (fromX << 3) + 4;
    int startY = (fromY << 3) + 4;
    int endX = (toX << 3) + 4;
    int endY = (toY << 3) + 4;
    // dx and dy point from the end back to the start, so each step takes the opposite sign to move
    // toward the end.
    int dx = startX - endX;
    int dy = startY - endY;
    int stepX = dx > 0 ? -1 : 1;
    int stepY = dy > 0 ? -1 : 1;
    int spanX = startX;
    int spanY = startY;
    int t = 0;

    // Walks one pixel at a time along the longer axis, with t counting signed steps so the shorter
    // coordinate is start plus t times the slope and the divisor is never zero; from cell (0,0) to
    // (3,1), start is (4,4) and end is (28,12), and at spanX 20 t is 16, giving row (16*8/24+4)>>3
    // = 1 and column 2.
    if (Math.abs(dx) > Math.abs(dy)) {
      while (spanX != endX) {
        int cellRow = t * Math.abs(dy) / Math.abs(dx) + startY >> 3;
        int cellCol = spanX >> 3;
        // Tile values 1 and 2 block the line, while cells past the right or bottom edge are
        // skipped rather than treated as blocking; the start cell is tested but the end cell is
        // not, because the loop stops on reaching the end centre.
        if ((cellCol < this.tileMap[0].length) && 
          (cellRow < this.tileMap.length) && (
          (this.tileMap[cellRow][cellCol] == 2) || (this.tileMap[cellRow][cellCol] == 1))) {
          return false;
        }
 
        spanX += stepX;
        t += stepY;
      }
    } else {
      // Identical start and end cells skip this loop and return true.
      while (spanY != endY) {
        int cellCol = t * Math.abs(dx) / Math.abs(dy) + startX >> 3;
        int cellRow = spanY >> 3;
        if ((cellCol < this.tileMap[0].length) && 
          (cellRow < this.tileMap.length) && (
          (this.tileMap[cellRow][cellCol] == 2) || (this.tileMap[cellRow][cellCol] == 1))) {
          return false;
        }

        spanY += stepY;
        t += stepX;
      }
    }
    return true;
  }

  public static int getRangeValue(int fromX, int fromY, int direction, int toX, int toY, byte type)
  {
    byte[][] range = null;
    // Directions 1 to 8 select a table; any other value leaves range null, and the catch below
    // turns that into -1.
    switch (direction)
    {
    case 1:
      range = rangeDown;
      break;
    case 2:
      range = rangeLeft;
      break;
    case 3:
      range = rangeDownLeft;
      break;
    case 4:
      range = rangeUpLeft;
      break;
    case 5:
      range = rangeUpRight;
      break;
    case 6:
      range = rangeDownRight;
      break;
    case 7:
      range = rangeRight;
      break;
    case 8:
      range = rangeUp;
      break;
    }

    // blocked cells are stored as x, y pairs
    if (getInstance().blockedCells != null) {
      // A blocked target gives -1 before any table is searched.
      for (int i = 0; i < getInstance().blockedCells.length; i += 2) {
        if ((toX == getInstance().blockedCells[i]) && (toY == getInstance().blockedCells[(i + 1)])) {
          return -1;
        }
      }
    }

    try
    {
      for (int i = 0; i < range.length; i++) {
        int cellX = range[i][0] + fromX;
        int cellY = range[i][1] + fromY;
        if ((toX == cellX) && (toY == cellY)) {
          // Types 3, 5, 6, 7 and 16 accept only entries of value 3 or less, which in these tables
          // is just the value-2 cell; facing 7 from (5,5), cell (6,5) gives 2 for every type,
          // while (7,5) gives 6 for other types and -1 for these.
          switch (type)
          {
          case 3:
          case 5:
          case 6:
          case 7:
          case 16:
            if (range[i][2] <= 3) {
              return range[i][2];
            }
            break;
          default:
            return range[i][2];
          }
        }
      }
      return -1;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  public final boolean hasPositionChanged() {
    // Needs player to be set, and compares its cell against lastCellX and lastCellY, which this
    // class only ever sets to -1.
    if ((this.player.cellX == this.lastCellX) && (this.player.cellY == this.lastCellY))
    {
      return false;
    }
    return true;
  }

  public final void resetCameraDefaults() {
    this.cameraX = 0;
    this.cameraY = -576;
    this.cameraZ = 950;
    this.rotationX = 0;
    this.rotationY = 90;
    this.rotationZ = -90;
    this.panX = 0;
    this.panY = 0;
    this.fov = 360;
    this.tilt = 90;
    this.zoom = 40;

    // The saved copies start equal to the defaults.
    this.savedCameraX = this.cameraX;
    this.savedCameraY = this.cameraY;
    this.savedCameraZ = this.cameraZ;
    this.savedRotationX = this.rotationX;
    this.savedRotationY = this.rotationY;
    this.savedRotationZ = this.rotationZ;
    this.savedPanX = this.panX;
    this.savedPanY = this.panY;
    this.savedFov = this.fov;
    this.savedTilt = this.tilt;
    this.savedZoom = this.zoom;
  }

  public final void playMp3(String paramString) {
    // The player is created on first use and shared by every play method; each call plays once
    // from /res/wav with the matching extension and MIME type.
    if (this.audio == null) {
      this.audio = new AudioPlayer();
    }
    this.audio.play("/res/wav/" + paramString + ".mp3", "audio/mpeg", 1);
  }

  public final void playMidi(String paramString)
  {
    if (this.audio == null) {
      this.audio = new AudioPlayer();
    }
    this.audio.play("/res/wav/" + paramString + ".mid", "audio/midi", 1);
  }

  public final void playMidiLooped(String paramString, int loops)
  {
    if (this.audio == null) {
      this.audio = new AudioPlayer();
    }
    // Same as playMidi, but passes the caller's loop count through.
    this.audio.play("/res/wav/" + paramString + ".mid", "audio/midi", loops);
  }

  public final void stopSound()
  {
    // Unlike stopMusic, this has no null check on audio, so a play method must have run first.
    this.audio.stop();
  }

  public final void playSoundIfEnabled(String paramString)
  {
    new StringBuffer().append("-------------*************playSound:").append(paramString).toString();
    // Plays the sound as MIDI, and only when soundEnabled is set.
    if (this.soundEnabled) {
      this.playMidi(paramString);
    }
  }

  public final void stopMusic() {
    // Closes the player but keeps the reference, so later play calls reuse that same object.
    if (this.audio != null)
      this.audio.close();
  }

  public final void clearSoundCache() {
    // Clears the cache only when soundCacheEnabled is set.
    if (this.soundCacheEnabled) {
      SoundManager.clear();
    }
  }
}
