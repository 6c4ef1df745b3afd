import java.io.DataInputStream;
import java.util.Vector;

public final class LevelLoader
{
	public GameState state;

	public String [] roleClasses, roleNames, roleTags;
	public int [] roleKinds, roleModes, roleOffsets, roleSizes, roleSpeeds, roleScales;
	public byte [] roleCanPush, roleCanEat, roleCanTalk, roleCanDrop, roleCanBlock, roleIgnoreRoute;

	public LevelLoader()
	{
		state = GameState.getInstance();

		roleClasses = null;
		roleNames = null;
		roleTags = null;
		roleKinds = null;
		roleModes = null;
		roleOffsets = null;
		roleSizes = null;
		roleSpeeds = null;
		roleScales = null;
		roleCanPush = null;
		roleCanEat = null;
		roleCanTalk = null;
		roleCanDrop = null;
		roleCanBlock = null;
		roleIgnoreRoute = null;
	}

	public final void loadSprites(String seg)
	{
		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int frames = (int)dis.readByte();
			byte [] fargets = new byte[frames];
			byte [] routeStarts = new byte[frames];
			byte [] routeStops = new byte[frames];
			dis.readFully(fargets);
			dis.readFully(routeStarts);
			dis.readFully(routeStops);
			int i, j, k;
			Waypoint [] paths;
			for(k = 0;k < frames;k++)
			{
				int pathCat = (int)dis.readByte();
				switch(pathCat)
				{
					case 8:
					{
						//Record a sprite's movement path.
						int spriteID = k + 1;
						Sprite pather = state.getNode(spriteID);
						new StringBuffer().append("sprite:").append(pather.index).toString();
						i = (int)dis.readByte();
						i = (int)dis.readByte();
						paths = new Waypoint[i];
						for(j = 0;j < i;j++)
						{
							paths[j] = new Waypoint();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].gridX = (int)dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].gridY = (int)dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].moveStep = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitTime = (int)dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitDir = dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].gridZ = 0;
							pather.addWaypoint(paths[j]);
							paths[j].toString();
						}
					}
					break;
				}
			}
			for(i = 0;i < frames;i++)
			{
				System.out.print(new StringBuffer().append(" ").append((int)fargets[i]).toString());
			}
			for(i = 0;i < frames;i++)
			{
				System.out.print(new StringBuffer().append(" ").append((int)routeStarts[i]).toString());
			}
			for(i = 0;i < frames;i++)
			{
				System.out.print(new StringBuffer().append(" ").append((int)routeStops[i]).toString());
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

	public final void loadMap(String seg)
	{
		EffectManager effectManager = GameView.getInstance().particles;

		int i, j, k;
		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int width = (int)dis.readByte();
			int height = (int)dis.readByte();
			new StringBuffer().append("width:").append((int)width).append(" height:").append((int)height).toString();
			byte [][] heightMap = null;
			heightMap = new byte[height][];
			for(i = heightMap.length - 1;i >= 0;i--)
			{
				heightMap[i] = new byte[width];
				for(j = 0;j < heightMap[i].length;j++)
				{
					heightMap[i][j] = (byte)(dis.readByte());
				}
			}
			state.gridHeight = (int)height;
			state.gridWidth = (int)width;
			effectManager.cellDepths = new byte[state.gridHeight][];
			effectManager.cellShapes = new byte[state.gridHeight][];
			for(i = 0;i < effectManager.cellDepths.length;i++)
			{
				effectManager.cellDepths[i] = new byte[state.gridWidth];
				effectManager.cellShapes[i] = new byte[state.gridWidth];
				for(j = 0;j < effectManager.cellDepths[i].length;j++)
				{
					effectManager.cellDepths[i][j] = (byte)(0);
					effectManager.cellShapes[i][j] = (byte)(-1);
				}
			}

			//map
			state.collisionMap = new byte[state.gridHeight][];
			state.terrainMap = new byte[state.gridHeight][];
			state.heightMap = new byte[state.gridHeight][];
			for(i = 0;i < height;i++)
			{
				state.collisionMap[i] = new byte[state.gridWidth];
				state.terrainMap[i] = new byte[state.gridWidth];
				state.heightMap[i] = new byte[state.gridWidth];
				for(j = 0;j < width;j++)
				{
					state.heightMap[i][j] = (byte)(0);
					state.collisionMap[i][j] = (byte)(0);
					effectManager.cellShapes[i][j] = heightMap[i][j];
					if(heightMap[i][j] > 0)
					{
						state.terrainMap[i][j] = (byte)(0);
					}
					else
					{
						state.terrainMap[i][j] = (byte)(-128);
					}
				}
			}
			//decorate
			int t;
			byte [] decorids = null, decorXs = null, decorYs = null;
			t = (int)dis.readShort();
			decorids = new byte[t];
			dis.readFully(decorids, 0, t);
			decorXs = new byte[t];
			dis.readFully(decorXs, 0, t);
			decorYs = new byte[t];
			dis.readFully(decorYs, 0, t);
			for(i = 0;i < t;i++)
			{
				effectManager.cellShapes[state.gridHeight - 1 - decorYs[i]][decorXs[i]] = (byte)(decorids[i]);
				state.terrainMap[state.gridHeight - 1 - decorYs[i]][decorXs[i]] = (byte)(effectManager.columnData[decorids[i]]);
				effectManager.cellDepths[state.gridHeight - 1 - decorYs[i]][decorXs[i]] = (byte)(effectManager.rowData[decorids[i]]);
			}
			effectManager.mapHeight = height;
			effectManager.mapWidth = width;
			effectManager.cellHeights = state.terrainMap;
			effectManager.cellTiles = new int[effectManager.mapHeight][][];
			for(k = 0;k < effectManager.mapHeight;k++)
			{
				effectManager.cellTiles[k] = new int[effectManager.mapWidth][];
			}
			for(k = 0;k < effectManager.mapHeight;k++)
			{
				for(j = 0;j < effectManager.mapWidth;j++)
				{
					if(effectManager.cellHeights[k][j] == 0)
					{
						effectManager.cellTiles[k][j] = new int[1];
						effectManager.cellTiles[k][j][0] = heightMap[k][j];
					}
					else if(effectManager.cellHeights[k][j] > 0)
					{
						int scale = (int)effectManager.cellHeights[k][j];
						effectManager.cellTiles[k][j] = new int[1 + scale * 4];
						for(i = 0;i < effectManager.cellTiles[k][j].length;i++)
						{
							effectManager.cellTiles[k][j][i] = 1;
						}
					}
				}
			}
			int spriteCount;
			byte [] picID = null;
			byte [] roleX = null;
			byte [] roleY = null;
			spriteCount = (int)dis.readShort();
			picID = new byte[spriteCount];
			roleX = new byte[spriteCount];
			roleY = new byte[spriteCount];
			dis.readFully(picID, 0, spriteCount);
			dis.readFully(roleX, 0, spriteCount);
			dis.readFully(roleY, 0, spriteCount);

			int number = 0;
			for(i = 0;i < spriteCount;i++)
			{
				switch(roleKinds[picID[i]])
				{
					case 7:
					{
						number++;
					}
					break;
				}
			}
			new StringBuffer().append("hey number:").append(number).toString();
			state.blockedCells = null;
			state.blockedCells = new int[number << 1];
			int c = 0;
			for(i = 0;i < spriteCount;i++)
			{
				switch(roleKinds[picID[i]])
				{
					//actors
					case 0:
					case 1:
					case 2:
					{
						Actor loob = new Actor();
						loob.id = new Integer(i + 1);
						loob.resourceName = roleNames[picID[i]];
						loob.layer = roleClasses[picID[i]];

						if(loob.layer.equals("/dres"))
						{
							loob.layer = "1";
						}
						loob.posX = roleX[i] << 7;
						loob.posY = (state.gridHeight - 1 - roleY[i]) << 7;
						loob.setGridPosition(roleX[i], state.gridHeight - 1 - roleY[i], 0);
						loob.speed = roleSpeeds[picID[i]];
						loob.rotation = roleScales[picID[i]];
						loob.rotation = loob.rotation * 1024 / 90;
						loob.canSelect = (roleCanPush[picID[i]] == (byte)0);
						loob.isHidden = (roleCanEat[picID[i]] == (byte)0);
						loob.canTarget = (roleCanTalk[picID[i]] == (byte)0);
						loob.isLocked = (roleCanDrop[picID[i]] == (byte)0);
						loob.isVisible = (roleCanBlock[picID[i]] == (byte)0);
						loob.isFlipped = (roleIgnoreRoute[picID[i]] == (byte)0);
						if(roleKinds[picID[i]] == 0)
						{
							loob.kind = 0;
						}
						else if(roleKinds[picID[i]] == 1)
						{
							loob.kind = 1;
						}
						else if(roleKinds[picID[i]] == 2)
						{
							loob.kind = 2;
						}
						state.addUnit(loob);
					}
					break;
					case 3:
					case 4:
					case 5:
					case 8:
					{
						Sprite wall = new Sprite(i + 1);
						wall.reset();
						wall.label = roleNames[picID[i]];
						wall.name = roleClasses[picID[i]];
						if(wall.name.equals("/dres"))
						{
							wall.name = "1";
						}
						wall.upAnim = new StringBuffer().append(roleNames[picID[i]]).append("_1").toString();
						wall.upFrames = 20;
						wall.leftAnim = new StringBuffer().append(roleNames[picID[i]]).append("_2").toString();
						wall.leftFrames = 8;
						wall.climbAnim = new StringBuffer().append(roleNames[picID[i]]).append("_4").toString();
						wall.climbFrames = 2;
						wall.swimAnim = new StringBuffer().append(roleNames[picID[i]]).append("_5").toString();
						wall.swimFrames = 14;
						wall.guardAnim = new StringBuffer().append(roleNames[picID[i]]).append("_3").toString();
						wall.guardFrames = 11;
						wall.posX = roleX[i] << 7;
						wall.posY = (state.gridHeight - 1 - roleY[i]) << 7;
						wall.setTile(roleX[i], state.gridHeight - 1 - roleY[i]);
						wall.originX = roleSpeeds[picID[i]];
						wall.angle = roleScales[picID[i]];
						wall.angle = wall.angle * 1024 / 90;
						wall.targetAngle = wall.angle;
						wall.slow = true;
						wall.setMoveType((byte)1);
						state.addNode(wall);
						wall.kind = 1;
					}
					break;
					case 6:
					{
						Sprite wall = new Sprite(0);
						wall.reset();
						wall.label = roleNames[picID[i]];
						wall.name = roleClasses[picID[i]];
						if(wall.name.equals("/dres"))
						{
							wall.name = "1";
						}
						wall.upAnim = new StringBuffer().append(roleNames[picID[i]]).append("_1").toString();
						wall.upFrames = 20;
						wall.leftAnim = new StringBuffer().append(roleNames[picID[i]]).append("_2").toString();
						wall.leftFrames = 8;
						wall.rightAnim = new StringBuffer().append(roleNames[picID[i]]).append("_3").toString();
						wall.rightFrames = 12;
						wall.downAnim = new StringBuffer().append(roleNames[picID[i]]).append("_4").toString();
						wall.downFrames = 2;
						wall.idleAnim = new StringBuffer().append(roleNames[picID[i]]).append("_5").toString();
						wall.idleFrames = 2;
						wall.jumpAnim = new StringBuffer().append(roleNames[picID[i]]).append("_7").toString();
						wall.jumpFrames = 16;
						wall.dashAnim = new StringBuffer().append(roleNames[picID[i]]).append("_8").toString();
						wall.dashFrames = 16;
						wall.hurtAnim = new StringBuffer().append(roleNames[picID[i]]).append("_9").toString();
						wall.hurtFrames = 7;
						wall.fallAnim = new StringBuffer().append(roleNames[picID[i]]).append("_10").toString();
						wall.fallFrames = 13;
						wall.liftAnim = new StringBuffer().append(roleNames[picID[i]]).append("_11").toString();
						wall.liftFrames = 5;
						wall.spinAnim = new StringBuffer().append(roleNames[picID[i]]).append("_12").toString();
						wall.spinFrames = 4;
						wall.guardAnim = new StringBuffer().append(roleNames[picID[i]]).append("_13").toString();
						wall.guardFrames = 8;
						wall.deadAnim = new StringBuffer().append(roleNames[picID[i]]).append("_6").toString();
						wall.deadFrames = 6;
						wall.winAnim = new StringBuffer().append(roleNames[picID[i]]).append("_14").toString();
						wall.winFrames = 2;
						wall.castAnim = new StringBuffer().append(roleNames[picID[i]]).append("_15").toString();
						wall.castFrames = 6;
						wall.posX = roleX[i] << 7;
						wall.posY = (state.gridHeight - 1 - roleY[i]) << 7;
						wall.setTile(roleX[i], state.gridHeight - 1 - roleY[i]);
						wall.originX = roleSpeeds[picID[i]];
						wall.angle = roleScales[picID[i]];
						wall.angle = wall.angle * 1024 / 90;
						wall.targetAngle = wall.angle;
						state.addNode(wall);
					}
					break;
					case 7:
					{
						state.blockedCells[c + 0] = roleX[i];
						state.blockedCells[c + 1] = state.gridHeight - 1 - roleY[i];
						new StringBuffer().append("hey.x:").append((int)state.blockedCells[c + 0]).append(" hey.y:").append((int)state.blockedCells[c + 1]).toString();
						c += 2;
					}
					break;
					default:
					{
					}
					break;
				}
			}
			int lines;
			lines = (int)dis.readByte();
			state.fogMap = new byte[lines][];
			for(i = 0;i < lines;i++)
			{
				int points = (int)dis.readShort();
				state.fogMap[i] = new byte[points << 1];
				for(j = 0;j < points;j++)
				{
					state.fogMap[i][(j << 1) + 0] = (byte)dis.readByte();
					state.fogMap[i][(j << 1) + 1] = (byte)dis.readByte();
					state.fogMap[i][(j << 1) + 1] = (byte)(state.gridHeight - 1 - state.fogMap[i][(j << 1) + 1]);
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

	public final void loadRoles(String seg)
	{
		DataInputStream dis = null;
		EffectManager effectManager = GameView.getInstance().particles;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int i, j;
			int pic_num = (int)dis.readByte();
			new StringBuffer().append("pic_num:").append(pic_num).toString();
			effectManager.tileTexCoords = new int[pic_num][];
			for(i = 0;i < pic_num;i++)
			{
				effectManager.tileTexCoords[i] = new int[8];
				String picname = dis.readUTF();
				dis.readByte();
				int tail = (int)dis.readByte();
				int targetID = (int)dis.readByte();
				int tw = (int)dis.readShort();
				int th = (int)dis.readShort();
				int f0_ax = (int)dis.readShort() - 1;
				int f0_ay = (int)dis.readShort();
				int f1_ax = (int)dis.readShort() - 1;
				int f1_ay = (int)dis.readShort() - 1;
				int f2_ax = (int)dis.readShort();
				int f2_ay = (int)dis.readShort() - 1;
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

			effectManager.fillLevel = dis.readByte();
			new StringBuffer().append("wall_num:").append(effectManager.fillLevel).toString();
			effectManager.columnData = new byte[effectManager.fillLevel];
			effectManager.rowData = new byte[effectManager.fillLevel];
			effectManager.shapeTable = new byte[effectManager.fillLevel][];
			for(i = 0;i < effectManager.fillLevel;i++)
			{
				effectManager.columnData[i] = (byte)dis.readByte();
				effectManager.rowData[i] = (byte)0;
				try
				{
					effectManager.rowData[i] = (byte)Byte.parseByte(dis.readUTF());
				}
				catch(Exception excc)
				{
				}
				effectManager.shapeTable[i] = new byte[effectManager.columnData[i] * 5];
				for(j = 0;j < effectManager.columnData[i];j++)
				{
					effectManager.shapeTable[i][j * 5 + 0] = (byte)dis.readByte();
					effectManager.shapeTable[i][j * 5 + 1] = (byte)dis.readByte();
					effectManager.shapeTable[i][j * 5 + 2] = (byte)dis.readByte();
					effectManager.shapeTable[i][j * 5 + 3] = (byte)dis.readByte();
					effectManager.shapeTable[i][j * 5 + 4] = (byte)dis.readByte();
				}
			}
			int role_num = (int)dis.readByte();
			new StringBuffer().append("role num:").append(role_num).toString();
			roleClasses = new String[role_num];
			roleNames = new String[role_num];
			roleTags = new String[role_num];
			roleKinds = new int[role_num];
			roleModes = new int[role_num];
			roleOffsets = new int[role_num];
			roleSizes = new int[role_num];
			roleSpeeds = new int[role_num];
			roleScales = new int[role_num];
			roleCanPush = new byte[role_num];
			roleCanEat = new byte[role_num];
			roleCanTalk = new byte[role_num];
			roleCanDrop = new byte[role_num];
			roleCanBlock = new byte[role_num];
			roleIgnoreRoute = new byte[role_num];
			for(i = 0;i < role_num;i++)
			{
				roleClasses[i] = dis.readUTF();
				roleNames[i] = dis.readUTF();
				roleTags[i] = dis.readUTF();
				roleKinds[i] = (int)dis.readByte();
				roleModes[i] = (int)dis.readByte();
				roleOffsets[i] = (int)dis.readInt();
				roleSizes[i] = (int)dis.readInt();
				roleSpeeds[i] = (int)dis.readInt();
				roleScales[i] = (int)dis.readInt();
				roleCanPush[i] = (byte)dis.readByte();
				roleCanEat[i] = (byte)dis.readByte();
				roleCanTalk[i] = (byte)dis.readByte();
				roleCanDrop[i] = (byte)dis.readByte();
				roleCanBlock[i] = (byte)dis.readByte();
				roleIgnoreRoute[i] = (byte)dis.readByte();
				new StringBuffer().append(" cp:").append((int)roleCanPush[i]).append(" ce:").append((int)roleCanEat[i]).append(" ct:").append((int)roleCanTalk[i]).append(" cd:").append((int)roleCanDrop[i]).append(" cb:").append((int)roleCanBlock[i]).append(" ir:").append((int)roleIgnoreRoute[i]).toString();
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

	public final void loadEvents(String seg)
	{
		DataInputStream dis = null;
		Vector[] actionGroups = null;
		int i, j, k, imax, jmax;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int actionIndex = 0;
			imax = (int)dis.readShort();
			actionGroups = new Vector[imax];
			for(i = 0;i < imax;i++)
			{
				byte action_num = (byte)dis.readByte();
				actionGroups[i] = new Vector();
				for(j = 0;j < action_num;j++)
				{
					Command action;
					byte actual_num = (byte)dis.readByte();
					byte type = (byte)dis.readByte();
					byte actor = (byte)dis.readByte();
					byte imax2 = (byte)dis.readByte();
					int c = 0;
					Object[] paras = new Object[actor * imax2];
					if(imax2 > 0)
					{
						switch(type)
						{
							case 0:
								byte [][] ps0 = new byte[actor][];
								for(k = 0;k < actor;k++)
								{
									ps0[k] = new byte[imax2];
									for(jmax = 0;jmax < imax2;jmax++)
									{
										ps0[k][jmax] = (byte)dis.readByte();
										paras[c++] = new Byte(ps0[k][jmax]);
									}
								}
								break;
							case 1:
								TextPager [][] ps1 = new TextPager[actor][];
								for(k = 0;k < actor;k++)
								{
									ps1[k] = new TextPager[imax2];
									for(jmax = 0;jmax < imax2;jmax++)
									{
										String tex = dis.readUTF();
										ps1[k][jmax] = GameState.menu.nextItem();
										paras[c++] = ps1[k][jmax];
									}
								}
								break;
							case 2:
								int [][] ps2 = new int[actor][];
								for(k = 0;k < actor;k++)
								{
									ps2[k] = new int[imax2];
									for(jmax = 0;jmax < imax2;jmax++)
									{
										ps2[k][jmax] = (int)dis.readInt();
										paras[c++] = new Integer(ps2[k][jmax]);
									}
								}
								break;
							case 3:
								short [][] ps3 = new short[actor][];
								for(k = 0;k < actor;k++)
								{
									ps3[k] = new short[imax2];
									for(jmax = 0;jmax < imax2;jmax++)
									{
										ps3[k][jmax] = (short)dis.readShort();
										paras[c++] = new Short(ps3[k][jmax]);
									}
								}
								break;
						}
					}
					action = new Command();
					action.init(++actionIndex, actual_num, paras);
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
			int script_num = (int)dis.readShort();
			for(i = 0;i < script_num;i++)
			{
				Script sa = new Script(i);
				byte actor = (byte)dis.readByte();
				new StringBuffer().append("event ID:").append((int)actor).toString();
				byte eventgroup_num = (byte)dis.readByte();
				ConditionGroup conditions = new ConditionGroup();
				for(j = 0;j < eventgroup_num;j++)
				{
					byte if_actual_num = (byte)dis.readByte();
					byte if_logic = (byte)dis.readByte();
					byte if_type = (byte)dis.readByte();
					byte if_actor = (byte)dis.readByte();
					byte if_dat_num = (byte)dis.readByte();
					int dtcount = 0;
					Condition ta = new Condition();
					Object[] dat = new Object[if_actor * if_dat_num];
					if(if_dat_num > 0)
					{
						byte [][] x0 = null;
						String [][] x1 = null;
						int [][] x2 = null;
						short [][] x3 = null;
						switch(if_type)
						{
							case 0:
								x0 = new byte[if_actor][];
								for(k = 0;k < if_actor;k++)
								{
									x0[k] = new byte[if_dat_num];
									for(jmax = 0;jmax < if_dat_num;jmax++)
									{
										x0[k][jmax] = (byte)dis.readByte();
										dat[dtcount++] = new Byte(x0[k][jmax]);
									}
								}
								break;
							case 1:
								x1 = new String[if_actor][];
								for(k = 0;k < if_actor;k++)
								{
									x1[k] = new String[if_dat_num];
									for(jmax = 0;jmax < if_dat_num;jmax++)
									{
										x1[k][jmax] = dis.readUTF();
										dat[dtcount++] = x1[k][jmax];
									}
								}
								break;
							case 2:
								x2 = new int[if_actor][];
								for(k = 0;k < if_actor;k++)
								{
									x2[k] = new int[if_dat_num];
									for(jmax = 0;jmax < if_dat_num;jmax++)
									{
										x2[k][jmax] = (int)dis.readInt();
										dat[dtcount++] = new Integer(x2[k][jmax]);
									}
								}
								break;
							case 3:
								x3 = new short[if_actor][];
								for(k = 0;k < if_actor;k++)
								{
									x3[k] = new short[if_dat_num];
									for(jmax = 0;jmax < if_dat_num;jmax++)
									{
										x3[k][jmax] = dis.readShort();
										dat[dtcount++] = new Short(x3[k][jmax]);
									}
								}
								break;
						}
					}
					ta.setup((i << 8) + j, if_actual_num, dat);
					conditions.addCondition(if_logic == 0, ta);
				}
				sa.addCondition(conditions);
				for(j = 0;j < actionGroups[actor].size();j++)
				{
					sa.addAction((Command)actionGroups[actor].elementAt(j));
				}
				state.addListener(sa);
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
