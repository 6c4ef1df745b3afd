/*
 * Reads binary level resources through DataInputStream and writes the results into the shared
 * GameState and into the terrain EffectManager held by GameView. loadRoles fills the role tables
 * and the shapeLevels and shapeDepths arrays, and loadMap reads both, so loadRoles must run first.
 * loadPatrols looks sprites up by the k + 1 ids that loadMap assigns, so it comes after loadMap.
 * Each loader catches and prints any exception, keeps whatever it filled before the failure, and
 * closes its stream in a finally block. Grid rows are stored flipped, so a file y becomes
 * gridHeight - 1 - y.
 */
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Keeps the parsed role tables in public fields so that loadMap can read what loadRoles left
 * behind; a later loadRoles call replaces all of them.
 */
public final class LevelLoader
{
	/**
	 * Taken once in the constructor from GameState.getInstance(); every loader writes into this
	 * same object.
	 */
	public GameState state;

	/**
	 * Parallel arrays indexed by role id, so entry r of each one describes role r; they are null
	 * until loadRoles runs, and loadMap reaches them through the role byte stored for each placed
	 * object.
	 */
	public String [] roleTextures, roleModels, roleTags;
	/**
	 * roleKinds picks the branch loadMap takes for an object; rolePosZ becomes an actor's speed
	 * but a sprite's posZ; roleAngles is scaled by 1024 / 90 when placed.
	 */
	public int [] roleKinds, roleModes, roleOffsets, roleSizes, rolePosZ, roleAngles;
	/**
	 * One byte per role; loadMap turns each into a boolean that is true only when the byte is 0.
	 */
	public byte [] roleCanPush, roleCanEat, roleCanTalk, roleCanDrop, roleCanBlock, roleIgnoreRoute;

	/**
	 * All tables start null, so if loadMap runs before loadRoles and places any object, the
	 * roleKinds lookup throws; loadMap then prints the trace, leaving a map that is only partly
	 * built.
	 */
	public LevelLoader()
	{
		state = GameState.getInstance();

		roleTextures = null;
		roleModels = null;
		roleTags = null;
		roleKinds = null;
		roleModes = null;
		roleOffsets = null;
		roleSizes = null;
		rolePosZ = null;
		roleAngles = null;
		roleCanPush = null;
		roleCanEat = null;
		roleCanTalk = null;
		roleCanDrop = null;
		roleCanBlock = null;
		roleIgnoreRoute = null;
	}

	/**
	 * Layout: an object count byte, three header arrays of that length, then a category byte per
	 * object. Only category 8 carries path data, and other values read nothing more for that
	 * object.
	 */
	public final void loadPatrols(String seg)
	{
		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			// readByte is signed, so a count of 128 or more reads as negative; the array
			// allocation then throws, and the method only prints the trace.
			int objectCount = dis.readByte();
			// These three arrays are read to move past the header and are only echoed to standard
			// output at the end.
			byte [] fargets = new byte[objectCount];
			byte [] routeStarts = new byte[objectCount];
			byte [] routeStops = new byte[objectCount];
			dis.readFully(fargets);
			dis.readFully(routeStarts);
			dis.readFully(routeStops);
			int i, j, k;
			Waypoint [] paths;
			for(k = 0;k < objectCount;k++)
			{
				int pathCat = dis.readByte();
				switch(pathCat)
				{
					case 8:
					{
						//Record a sprite's movement path.
						int spriteID = k + 1;
						// Object k maps to sprite id k + 1, the same numbering loadMap gives to
						// placed non-player sprites.
						Sprite guard = state.getSprite(spriteID);
						new StringBuffer().append("sprite:").append(guard.id).toString();
						// The first byte is read and overwritten; only the second is taken as the
						// waypoint count.
						i = dis.readByte();
						i = dis.readByte();
						// Waypoint fields are stored column-wise: all gridX bytes, then all gridY,
						// walkDir, waitTime and waitDir, each block i bytes long; with i = 3, 15
						// bytes follow the count.
						paths = new Waypoint[i];
						for(j = 0;j < i;j++)
						{
							paths[j] = new Waypoint();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].gridX = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].gridY = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].walkDir = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitTime = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitDir = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							// gridZ is not in the file, so each waypoint is put on level 0 before
							// it is handed to the sprite in file order.
							paths[j].gridZ = 0;
							guard.addWaypoint(paths[j]);
							paths[j].toString();
						}
					}
					break;
				}
			}
			// Prints all fargets, then all routeStarts, then all routeStops as space-separated
			// numbers on one line.
			for(i = 0;i < objectCount;i++)
			{
				System.out.print(new StringBuffer().append(" ").append(fargets[i]).toString());
			}
			for(i = 0;i < objectCount;i++)
			{
				System.out.print(new StringBuffer().append(" ").append(routeStarts[i]).toString());
			}
			for(i = 0;i < objectCount;i++)
			{
				System.out.print(new StringBuffer().append(" ").append(routeStops[i]).toString());
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			try
			{
				if(dis != null)
				{
					dis.close();
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Reads the following in order: width and height bytes, height × width floor bytes, a wall
	 * block, an object block and a region block. Walls and objects index the shape and role
	 * tables, so loadRoles must already have run.
	 */
	public final void loadMap(String seg)
	{
		EffectManager effectManager = GameView.getInstance().terrain;

		int i, j, k;
		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int width = dis.readByte();
			int height = dis.readByte();
			new StringBuffer().append("width:").append(width).append(" height:").append(height).toString();
			byte [][] floorTiles = null;
			floorTiles = new byte[height][];
			// Rows are filled from last to first, so the first row in the file lands at index
			// height - 1; this matches the gridHeight - 1 - y flip applied below to walls, objects
			// and regions.
			for(i = floorTiles.length - 1;i >= 0;i--)
			{
				floorTiles[i] = new byte[width];
				for(j = 0;j < floorTiles[i].length;j++)
				{
					floorTiles[i][j] = dis.readByte();
				}
			}
			state.gridHeight = height;
			state.gridWidth = width;
			effectManager.cellDepths = new byte[state.gridHeight][];
			effectManager.cellShapes = new byte[state.gridHeight][];
			// Every cell starts at depth 0 and shape -1; the map loop below overwrites each shape
			// with its floor byte.
			for(i = 0;i < effectManager.cellDepths.length;i++)
			{
				effectManager.cellDepths[i] = new byte[state.gridWidth];
				effectManager.cellShapes[i] = new byte[state.gridWidth];
				for(j = 0;j < effectManager.cellDepths[i].length;j++)
				{
					effectManager.cellDepths[i][j] = 0;
					effectManager.cellShapes[i][j] = -1;
				}
			}

			//map
			state.collisionMap = new byte[state.gridHeight][];
			state.terrainMap = new byte[state.gridHeight][];
			state.markerMap = new byte[state.gridHeight][];
			// Marker and collision cells start at 0. A floor byte above 0 gives terrain height 0,
			// and a floor byte of 0 or below gives -128, which later gets no tile list.
			for(i = 0;i < height;i++)
			{
				state.collisionMap[i] = new byte[state.gridWidth];
				state.terrainMap[i] = new byte[state.gridWidth];
				state.markerMap[i] = new byte[state.gridWidth];
				for(j = 0;j < width;j++)
				{
					state.markerMap[i][j] = 0;
					state.collisionMap[i][j] = 0;
					effectManager.cellShapes[i][j] = floorTiles[i][j];
					if(floorTiles[i][j] > 0)
					{
						state.terrainMap[i][j] = 0;
					}
					else
					{
						state.terrainMap[i][j] = -128;
					}
				}
			}
			//decorate
			int wallCount;
			byte [] wallShapes = null, wallXs = null, wallYs = null;
			// The wall count is a signed short, and the wall data is stored in columns: all shape
			// ids, then all x bytes, then all y bytes.
			wallCount = dis.readShort();
			wallShapes = new byte[wallCount];
			dis.readFully(wallShapes, 0, wallCount);
			wallXs = new byte[wallCount];
			dis.readFully(wallXs, 0, wallCount);
			wallYs = new byte[wallCount];
			dis.readFully(wallYs, 0, wallCount);
			// Each wall overwrites the floor entry at its flipped cell with its shape id, the
			// shape's height from shapeLevels and its depth from shapeDepths; with gridHeight 10,
			// a wall at file (3, 2) lands in row 7, column 3.
			for(i = 0;i < wallCount;i++)
			{
				effectManager.cellShapes[state.gridHeight - 1 - wallYs[i]][wallXs[i]] = wallShapes[i];
				state.terrainMap[state.gridHeight - 1 - wallYs[i]][wallXs[i]] = effectManager.shapeLevels[wallShapes[i]];
				effectManager.cellDepths[state.gridHeight - 1 - wallYs[i]][wallXs[i]] = effectManager.shapeDepths[wallShapes[i]];
			}
			effectManager.mapHeight = height;
			effectManager.mapWidth = width;
			// cellHeights is the same array object as state.terrainMap, so a write through either
			// one is seen by both.
			effectManager.cellHeights = state.terrainMap;
			effectManager.cellTiles = new int[effectManager.mapHeight][][];
			for(k = 0;k < effectManager.mapHeight;k++)
			{
				effectManager.cellTiles[k] = new int[effectManager.mapWidth][];
			}
			// Builds tile lists by height: height 0 gets one entry holding the floor byte, and
			// height n above 0 gets 1 + 4n entries set to 1 (height 2 gives 9). A negative height
			// such as -128 leaves the entry null.
			for(k = 0;k < effectManager.mapHeight;k++)
			{
				for(j = 0;j < effectManager.mapWidth;j++)
				{
					if(effectManager.cellHeights[k][j] == 0)
					{
						effectManager.cellTiles[k][j] = new int[1];
						effectManager.cellTiles[k][j][0] = floorTiles[k][j];
					}
					else if(effectManager.cellHeights[k][j] > 0)
					{
						int levels = effectManager.cellHeights[k][j];
						effectManager.cellTiles[k][j] = new int[1 + levels * 4];
						for(i = 0;i < effectManager.cellTiles[k][j].length;i++)
						{
							effectManager.cellTiles[k][j][i] = 1;
						}
					}
				}
			}
			int spriteCount;
			byte [] roleIds = null;
			byte [] objectXs = null;
			byte [] objectYs = null;
			// The object count is a signed short, and the object data is stored in columns like
			// the walls: role ids, then x bytes, then y bytes.
			spriteCount = dis.readShort();
			roleIds = new byte[spriteCount];
			objectXs = new byte[spriteCount];
			objectYs = new byte[spriteCount];
			dis.readFully(roleIds, 0, spriteCount);
			dis.readFully(objectXs, 0, spriteCount);
			dis.readFully(objectYs, 0, spriteCount);

			// The first pass counts kind-7 objects only to size hidingCells, which holds two ints
			// per hiding cell; the second pass fills it.
			int hidingCount = 0;
			for(i = 0;i < spriteCount;i++)
			{
				switch(roleKinds[roleIds[i]])
				{
					case 7:
					{
						hidingCount++;
					}
					break;
				}
			}
			new StringBuffer().append("hey number:").append(hidingCount).toString();
			state.hidingCells = null;
			state.hidingCells = new int[hidingCount << 1];
			int hidingPos = 0;
			// Every placed object's role byte must index an existing role. Object i gets id i + 1
			// in the actor and sprite branches, while the player always gets id 0.
			for(i = 0;i < spriteCount;i++)
			{
				switch(roleKinds[roleIds[i]])
				{
					//actors
					case 0:
					case 1:
					case 2:
					{
						// Kinds 0, 1 and 2 become an Actor whose drawLayer equals its kind.
						Actor actor = new Actor();
						actor.id = new Integer(i + 1);
						actor.figureName = roleModels[roleIds[i]];
						actor.textureName = roleTextures[roleIds[i]];

						// The texture name "/dres" is replaced by "1"; the sprite and player
						// branches apply the same rule.
						if(actor.textureName.equals("/dres"))
						{
							actor.textureName = "1";
						}
						// Fine position is the cell index shifted left by 7, so each cell spans
						// 128 units; x 3 becomes 384, and y uses the flipped row.
						actor.posX = objectXs[i] << 7;
						actor.posY = (state.gridHeight - 1 - objectYs[i]) << 7;
						actor.setGridPosition(objectXs[i], state.gridHeight - 1 - objectYs[i], 0);
						// For actors, the role's rolePosZ value is used as speed, not as height.
						actor.speed = rolePosZ[roleIds[i]];
						actor.rotation = roleAngles[roleIds[i]];
						// Scales the angle so that 90 becomes 1024 and 180 becomes 2048; integer
						// division truncates, so 30 gives 341.
						actor.rotation = actor.rotation * 1024 / 90;
						// Each flag is true when its role byte is 0 and false for any other value,
						// paired exactly as written here.
						actor.pushable = (roleCanPush[roleIds[i]] == 0);
						actor.explosive = (roleCanEat[roleIds[i]] == 0);
						actor.hittable = (roleCanTalk[roleIds[i]] == 0);
						actor.destructible = (roleCanDrop[roleIds[i]] == 0);
						actor.solid = (roleCanBlock[roleIds[i]] == 0);
						actor.isFlipped = (roleIgnoreRoute[roleIds[i]] == 0);
						if(roleKinds[roleIds[i]] == 0)
						{
							actor.drawLayer = 0;
						}
						else if(roleKinds[roleIds[i]] == 1)
						{
							actor.drawLayer = 1;
						}
						else if(roleKinds[roleIds[i]] == 2)
						{
							actor.drawLayer = 2;
						}
						state.addActor(actor);
					}
					break;
					// Kinds 3, 4, 5 and 8 become non-player sprites whose animation names are the
					// model name plus a fixed suffix, each with a fixed frame count.
					case 3:
					case 4:
					case 5:
					case 8:
					{
						Sprite guard = new Sprite(i + 1);
						// reset is called before any field is assigned, so the assignments below
						// take effect over whatever reset leaves.
						guard.reset();
						guard.figureName = roleModels[roleIds[i]];
						guard.textureName = roleTextures[roleIds[i]];
						if(guard.textureName.equals("/dres"))
						{
							guard.textureName = "1";
						}
						// Suffixes are _1 stand, _2 walk, _4 grabbed, _5 killed and _3 blast; a
						// model "g" gives "g_1" with 20 frames.
						guard.standAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_1").toString();
						guard.standFrames = 20;
						guard.walkAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_2").toString();
						guard.walkFrames = 8;
						guard.grabbedAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_4").toString();
						guard.grabbedFrames = 2;
						guard.killedAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_5").toString();
						guard.killedFrames = 14;
						guard.blastAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_3").toString();
						guard.blastFrames = 11;
						guard.posX = objectXs[i] << 7;
						guard.posY = (state.gridHeight - 1 - objectYs[i]) << 7;
						guard.setTile(objectXs[i], state.gridHeight - 1 - objectYs[i]);
						guard.posZ = rolePosZ[roleIds[i]];
						guard.angle = roleAngles[roleIds[i]];
						guard.angle = guard.angle * 1024 / 90;
						// The sprite starts with its target angle equal to its current angle.
						guard.targetAngle = guard.angle;
						guard.slow = true;
						guard.setMoveType((byte)1);
						state.addSprite(guard);
						guard.aiState = 1;
					}
					break;
					// Kind 6 is the player sprite, always created with id 0; it gets no slow flag,
					// move type or aiState, unlike the other sprites.
					case 6:
					{
						Sprite player = new Sprite(0);
						player.reset();
						player.figureName = roleModels[roleIds[i]];
						player.textureName = roleTextures[roleIds[i]];
						if(player.textureName.equals("/dres"))
						{
							player.textureName = "1";
						}
						// Player clips use suffixes _1 through _15 with fixed frame counts; _6 is
						// assigned to knockEnd and _14 and _15 to the two attack phases.
						player.standAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_1").toString();
						player.standFrames = 20;
						player.walkAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_2").toString();
						player.walkFrames = 8;
						player.pushAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_3").toString();
						player.pushFrames = 12;
						player.wallHugAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_4").toString();
						player.wallHugFrames = 2;
						player.knockAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_5").toString();
						player.knockFrames = 2;
						player.jumpAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_7").toString();
						player.jumpFrames = 16;
						player.dashAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_8").toString();
						player.dashFrames = 16;
						player.plantStartAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_9").toString();
						player.plantStartFrames = 7;
						player.plantAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_10").toString();
						player.plantFrames = 13;
						player.plantEndAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_11").toString();
						player.plantEndFrames = 5;
						player.caughtAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_12").toString();
						player.caughtFrames = 4;
						player.blastAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_13").toString();
						player.blastFrames = 8;
						player.knockEndAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_6").toString();
						player.knockEndFrames = 6;
						player.attackAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_14").toString();
						player.attackFrames = 2;
						player.attackEndAnim = new StringBuffer().append(roleModels[roleIds[i]]).append("_15").toString();
						player.attackEndFrames = 6;
						player.posX = objectXs[i] << 7;
						player.posY = (state.gridHeight - 1 - objectYs[i]) << 7;
						player.setTile(objectXs[i], state.gridHeight - 1 - objectYs[i]);
						player.posZ = rolePosZ[roleIds[i]];
						player.angle = roleAngles[roleIds[i]];
						player.angle = player.angle * 1024 / 90;
						player.targetAngle = player.angle;
						state.addSprite(player);
					}
					break;
					// Kind 7 creates no object; it only records its cell, x and then the flipped
					// y, as the next pair in hidingCells.
					case 7:
					{
						state.hidingCells[hidingPos + 0] = objectXs[i];
						state.hidingCells[hidingPos + 1] = state.gridHeight - 1 - objectYs[i];
						new StringBuffer().append("hey.x:").append(state.hidingCells[hidingPos + 0]).append(" hey.y:").append(state.hidingCells[hidingPos + 1]).toString();
						hidingPos += 2;
					}
					break;
					// Any other kind is skipped without creating anything.
					default:
					{
					}
					break;
				}
			}
			// The region count is a signed byte. Each region is a short point count followed by x,
			// y byte pairs, stored interleaved as [x0, y0, x1, y1, ...].
			int regionCount;
			regionCount = dis.readByte();
			state.regions = new byte[regionCount][];
			for(i = 0;i < regionCount;i++)
			{
				int pointCount = dis.readShort();
				state.regions[i] = new byte[pointCount << 1];
				for(j = 0;j < pointCount;j++)
				{
					state.regions[i][(j << 1) + 0] = dis.readByte();
					state.regions[i][(j << 1) + 1] = dis.readByte();
					// Flips y to a grid row and casts it back to byte; with gridHeight 10, the
					// point (4, 1) is stored as 4, 8.
					state.regions[i][(j << 1) + 1] = (byte)(state.gridHeight - 1 - state.regions[i][(j << 1) + 1]);
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			try
			{
				if(dis != null)
				{
					dis.close();
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Reads three sections in order: tile texture coordinate sets, wall shapes and the role
	 * tables. loadMap depends on all three.
	 */
	public final void loadRoles(String seg)
	{
		DataInputStream dis = null;
		EffectManager effectManager = GameView.getInstance().terrain;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int i, j;
			// Each entry is a UTF name, one skipped byte, a transform byte, a source index, width
			// and height shorts, and three corner coordinate pairs, some of them reduced by 1 as
			// read.
			int pic_num = dis.readByte();
			new StringBuffer().append("pic_num:").append(pic_num).toString();
			effectManager.tileTexCoords = new int[pic_num][];
			for(i = 0;i < pic_num;i++)
			{
				effectManager.tileTexCoords[i] = new int[8];
				String picname = dis.readUTF();
				dis.readByte();
				int tail = dis.readByte();
				int targetID = dis.readByte();
				int tw = dis.readShort();
				int th = dis.readShort();
				int f0_ax = dis.readShort() - 1;
				int f0_ay = dis.readShort();
				int f1_ax = dis.readShort() - 1;
				int f1_ay = dis.readShort() - 1;
				int f2_ax = dis.readShort();
				int f2_ay = dis.readShort() - 1;
				// Tail 0 stores this entry's own corners in the order f2, f1, f0, followed by tw,
				// th as a fourth pair. The other tails derive the entry from entry targetID, which
				// must already have been read, because a later entry is still null. Tail values
				// outside 0 to 5 leave all eight values at 0.
				switch(tail)
				{
					case 0:
						effectManager.tileTexCoords[i][0] = f2_ax;
						effectManager.tileTexCoords[i][1] = f2_ay;
						effectManager.tileTexCoords[i][2] = f1_ax;
						effectManager.tileTexCoords[i][3] = f1_ay;
						effectManager.tileTexCoords[i][4] = f0_ax;
						effectManager.tileTexCoords[i][5] = f0_ay;
						effectManager.tileTexCoords[i][6] = tw;
						effectManager.tileTexCoords[i][7] = th;
						break;
					// Tails 1 to 3 rotate the source's four pairs by one, two or three places; for
					// tail 1, source [a,b,c,d,e,f,g,h] gives [c,d,e,f,g,h,a,b].
					case 1:
						effectManager.tileTexCoords[i][0] = effectManager.tileTexCoords[targetID][2];
						effectManager.tileTexCoords[i][1] = effectManager.tileTexCoords[targetID][3];
						effectManager.tileTexCoords[i][2] = effectManager.tileTexCoords[targetID][4];
						effectManager.tileTexCoords[i][3] = effectManager.tileTexCoords[targetID][5];
						effectManager.tileTexCoords[i][4] = effectManager.tileTexCoords[targetID][6];
						effectManager.tileTexCoords[i][5] = effectManager.tileTexCoords[targetID][7];
						effectManager.tileTexCoords[i][6] = effectManager.tileTexCoords[targetID][0];
						effectManager.tileTexCoords[i][7] = effectManager.tileTexCoords[targetID][1];
						break;
					case 2:
						effectManager.tileTexCoords[i][0] = effectManager.tileTexCoords[targetID][4];
						effectManager.tileTexCoords[i][1] = effectManager.tileTexCoords[targetID][5];
						effectManager.tileTexCoords[i][2] = effectManager.tileTexCoords[targetID][6];
						effectManager.tileTexCoords[i][3] = effectManager.tileTexCoords[targetID][7];
						effectManager.tileTexCoords[i][4] = effectManager.tileTexCoords[targetID][0];
						effectManager.tileTexCoords[i][5] = effectManager.tileTexCoords[targetID][1];
						effectManager.tileTexCoords[i][6] = effectManager.tileTexCoords[targetID][2];
						effectManager.tileTexCoords[i][7] = effectManager.tileTexCoords[targetID][3];
						break;
					case 3:
						effectManager.tileTexCoords[i][0] = effectManager.tileTexCoords[targetID][6];
						effectManager.tileTexCoords[i][1] = effectManager.tileTexCoords[targetID][7];
						effectManager.tileTexCoords[i][2] = effectManager.tileTexCoords[targetID][0];
						effectManager.tileTexCoords[i][3] = effectManager.tileTexCoords[targetID][1];
						effectManager.tileTexCoords[i][4] = effectManager.tileTexCoords[targetID][2];
						effectManager.tileTexCoords[i][5] = effectManager.tileTexCoords[targetID][3];
						effectManager.tileTexCoords[i][6] = effectManager.tileTexCoords[targetID][4];
						effectManager.tileTexCoords[i][7] = effectManager.tileTexCoords[targetID][5];
						break;
					// Tail 4 swaps x between pairs 0 and 1 and between pairs 2 and 3.
					case 4:
						effectManager.tileTexCoords[i][0] = effectManager.tileTexCoords[targetID][2];
						effectManager.tileTexCoords[i][1] = effectManager.tileTexCoords[targetID][1];
						effectManager.tileTexCoords[i][2] = effectManager.tileTexCoords[targetID][0];
						effectManager.tileTexCoords[i][3] = effectManager.tileTexCoords[targetID][3];
						effectManager.tileTexCoords[i][4] = effectManager.tileTexCoords[targetID][6];
						effectManager.tileTexCoords[i][5] = effectManager.tileTexCoords[targetID][5];
						effectManager.tileTexCoords[i][6] = effectManager.tileTexCoords[targetID][4];
						effectManager.tileTexCoords[i][7] = effectManager.tileTexCoords[targetID][7];
						break;
					// Tail 5 swaps y between pairs 0 and 2 and between pairs 1 and 3.
					case 5:
						effectManager.tileTexCoords[i][0] = effectManager.tileTexCoords[targetID][0];
						effectManager.tileTexCoords[i][1] = effectManager.tileTexCoords[targetID][5];
						effectManager.tileTexCoords[i][2] = effectManager.tileTexCoords[targetID][2];
						effectManager.tileTexCoords[i][3] = effectManager.tileTexCoords[targetID][7];
						effectManager.tileTexCoords[i][4] = effectManager.tileTexCoords[targetID][4];
						effectManager.tileTexCoords[i][5] = effectManager.tileTexCoords[targetID][1];
						effectManager.tileTexCoords[i][6] = effectManager.tileTexCoords[targetID][6];
						effectManager.tileTexCoords[i][7] = effectManager.tileTexCoords[targetID][3];
						break;
				}
			}

			// Each shape is a level count byte, a depth written as a UTF string, and then five
			// bytes per level; a shape with 3 levels reads 15 table bytes.
			effectManager.shapeCount = dis.readByte();
			new StringBuffer().append("wall_num:").append(effectManager.shapeCount).toString();
			effectManager.shapeLevels = new byte[effectManager.shapeCount];
			effectManager.shapeDepths = new byte[effectManager.shapeCount];
			effectManager.shapeTable = new byte[effectManager.shapeCount][];
			for(i = 0;i < effectManager.shapeCount;i++)
			{
				effectManager.shapeLevels[i] = dis.readByte();
				effectManager.shapeDepths[i] = 0;
				// A depth string that does not parse as a byte is caught here and leaves the depth
				// at 0; the string is already consumed, so the following reads stay in step.
				try
				{
					effectManager.shapeDepths[i] = Byte.parseByte(dis.readUTF());
				}
				catch(Exception excc)
				{
				}
				effectManager.shapeTable[i] = new byte[effectManager.shapeLevels[i] * 5];
				for(j = 0;j < effectManager.shapeLevels[i];j++)
				{
					effectManager.shapeTable[i][j * 5 + 0] = dis.readByte();
					effectManager.shapeTable[i][j * 5 + 1] = dis.readByte();
					effectManager.shapeTable[i][j * 5 + 2] = dis.readByte();
					effectManager.shapeTable[i][j * 5 + 3] = dis.readByte();
					effectManager.shapeTable[i][j * 5 + 4] = dis.readByte();
				}
			}
			// Each role record is three UTF strings, two kind and mode bytes, four ints and six
			// flag bytes; the count is a signed byte.
			int role_num = dis.readByte();
			new StringBuffer().append("role num:").append(role_num).toString();
			roleTextures = new String[role_num];
			roleModels = new String[role_num];
			roleTags = new String[role_num];
			roleKinds = new int[role_num];
			roleModes = new int[role_num];
			roleOffsets = new int[role_num];
			roleSizes = new int[role_num];
			rolePosZ = new int[role_num];
			roleAngles = new int[role_num];
			roleCanPush = new byte[role_num];
			roleCanEat = new byte[role_num];
			roleCanTalk = new byte[role_num];
			roleCanDrop = new byte[role_num];
			roleCanBlock = new byte[role_num];
			roleIgnoreRoute = new byte[role_num];
			for(i = 0;i < role_num;i++)
			{
				roleTextures[i] = dis.readUTF();
				roleModels[i] = dis.readUTF();
				roleTags[i] = dis.readUTF();
				roleKinds[i] = dis.readByte();
				roleModes[i] = dis.readByte();
				roleOffsets[i] = dis.readInt();
				roleSizes[i] = dis.readInt();
				rolePosZ[i] = dis.readInt();
				roleAngles[i] = dis.readInt();
				roleCanPush[i] = dis.readByte();
				roleCanEat[i] = dis.readByte();
				roleCanTalk[i] = dis.readByte();
				roleCanDrop[i] = dis.readByte();
				roleCanBlock[i] = dis.readByte();
				roleIgnoreRoute[i] = dis.readByte();
				new StringBuffer().append(" cp:").append(roleCanPush[i]).append(" ce:").append(roleCanEat[i]).append(" ct:").append(roleCanTalk[i]).append(" cd:").append(roleCanDrop[i]).append(" cb:").append(roleCanBlock[i]).append(" ir:").append(roleIgnoreRoute[i]).toString();
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			try
			{
				if(dis != null)
				{
					dis.close();
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Parses action groups and then scripts from one stream; each script receives the actions of
	 * the group it names.
	 */
	public final void loadEvents(String seg)
	{
		DataInputStream dis = null;
		Vector[] actionGroups = null;
		int i, j, k, imax, jmax;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int actionIndex = 0;
			// The group count is a short. Each group is an action count byte followed by that many
			// actions.
			imax = dis.readShort();
			actionGroups = new Vector[imax];
			for(i = 0;i < imax;i++)
			{
				byte action_num = dis.readByte();
				actionGroups[i] = new Vector();
				for(j = 0;j < action_num;j++)
				{
					Command action;
					// Each action header is opcode, parameter type, rows and cols, followed by
					// rows × cols values of that type, stored row by row in paras. If cols is 0 or
					// below, no values are read, and an unknown type reads nothing and leaves
					// nulls.
					byte opcode = dis.readByte();
					byte paramType = dis.readByte();
					byte rows = dis.readByte();
					byte cols = dis.readByte();
					int c = 0;
					Object[] paras = new Object[rows * cols];
					if(cols > 0)
					{
						switch(paramType)
						{
							case 0:
								byte [][] ps0 = new byte[rows][];
								for(k = 0;k < rows;k++)
								{
									ps0[k] = new byte[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										ps0[k][jmax] = dis.readByte();
										paras[c++] = new Byte(ps0[k][jmax]);
									}
								}
								break;
							case 1:
								TextPager [][] ps1 = new TextPager[rows][];
								for(k = 0;k < rows;k++)
								{
									ps1[k] = new TextPager[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										// The string is consumed, but the parameter is the next
										// TextPager from GameState.texts, so text parameters are
										// taken in the order they appear across all actions.
										String tex = dis.readUTF();
										ps1[k][jmax] = GameState.texts.nextHint();
										paras[c++] = ps1[k][jmax];
									}
								}
								break;
							case 2:
								int [][] ps2 = new int[rows][];
								for(k = 0;k < rows;k++)
								{
									ps2[k] = new int[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										ps2[k][jmax] = dis.readInt();
										paras[c++] = new Integer(ps2[k][jmax]);
									}
								}
								break;
							case 3:
								short [][] ps3 = new short[rows][];
								for(k = 0;k < rows;k++)
								{
									ps3[k] = new short[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										ps3[k][jmax] = dis.readShort();
										paras[c++] = new Short(ps3[k][jmax]);
									}
								}
								break;
						}
					}
					action = new Command();
					// Command ids start at 1 and keep counting across groups; if group 0 has 2
					// actions, group 1 starts at 3.
					action.init(++actionIndex, opcode, paras);
					actionGroups[i].addElement(action);
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		// the scripts follow the action groups in the same stream
		try
		{
			// This block runs even if the action block threw, reading on from wherever the stream
			// stopped. The script count is a short, and script i gets id i.
			int script_num = dis.readShort();
			for(i = 0;i < script_num;i++)
			{
				Script script = new Script(i);
				byte group = dis.readByte();
				new StringBuffer().append("event ID:").append(group).toString();
				// Each condition header is type, logic, parameter type, rows and cols, followed by
				// values laid out as in the action block. Here, type 1 keeps the raw strings.
				byte conditionCount = dis.readByte();
				ConditionGroup conditions = new ConditionGroup();
				for(j = 0;j < conditionCount;j++)
				{
					byte condType = dis.readByte();
					byte if_logic = dis.readByte();
					byte paramType = dis.readByte();
					byte rows = dis.readByte();
					byte cols = dis.readByte();
					int dtcount = 0;
					Condition condition = new Condition();
					Object[] dat = new Object[rows * cols];
					if(cols > 0)
					{
						byte [][] x0 = null;
						String [][] x1 = null;
						int [][] x2 = null;
						short [][] x3 = null;
						switch(paramType)
						{
							case 0:
								x0 = new byte[rows][];
								for(k = 0;k < rows;k++)
								{
									x0[k] = new byte[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										x0[k][jmax] = dis.readByte();
										dat[dtcount++] = new Byte(x0[k][jmax]);
									}
								}
								break;
							case 1:
								x1 = new String[rows][];
								for(k = 0;k < rows;k++)
								{
									x1[k] = new String[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										x1[k][jmax] = dis.readUTF();
										dat[dtcount++] = x1[k][jmax];
									}
								}
								break;
							case 2:
								x2 = new int[rows][];
								for(k = 0;k < rows;k++)
								{
									x2[k] = new int[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										x2[k][jmax] = dis.readInt();
										dat[dtcount++] = new Integer(x2[k][jmax]);
									}
								}
								break;
							case 3:
								x3 = new short[rows][];
								for(k = 0;k < rows;k++)
								{
									x3[k] = new short[cols];
									for(jmax = 0;jmax < cols;jmax++)
									{
										x3[k][jmax] = dis.readShort();
										dat[dtcount++] = new Short(x3[k][jmax]);
									}
								}
								break;
						}
					}
					// The condition id is (script << 8) + index, so script 2, condition 3 gives
					// 515. These ids stay distinct because a byte count never exceeds 127.
					condition.setup((i << 8) + j, condType, dat);
					// A logic byte of 0 is passed as true, and any other value as false.
					conditions.addCondition(if_logic == 0, condition);
				}
				script.addCondition(conditions);
				// The group byte must index an existing group. Every script naming a group is
				// passed the same Command objects from that group's Vector, in group order.
				for(j = 0;j < actionGroups[group].size();j++)
				{
					script.addAction((Command)actionGroups[group].elementAt(j));
				}
				state.addScript(script);
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
		finally
		{
			try
			{
				if(dis != null)
				{
					dis.close();
				}
			}
			catch(Exception exc)
			{
				exc.printStackTrace();
			}
		}
	}
}
