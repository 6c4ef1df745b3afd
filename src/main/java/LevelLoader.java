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
		state = GameState.create();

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
			dis.read(fargets);
			dis.read(routeStarts);
			dis.read(routeStops);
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
						Sprite pather = state.findSprite(spriteID);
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
							paths[j].moveStep = (int)dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitTime = (int)dis.readByte();
						}
						for(j = 0;j < i;j++)
						{
							paths[j].waitDir = (int)dis.readByte();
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
		EffectManager effectManager = GameRenderer.getInstance().effectManager;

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
			state.height = (int)height;
			state.width = (int)width;
			effectManager.tileCosts = new byte[state.width][];
			effectManager.tileHeights = new byte[state.width][];
			for(i = 0;i < effectManager.tileCosts.length;i++)
			{
				effectManager.tileCosts[i] = new byte[state.height];
				effectManager.tileHeights[i] = new byte[state.height];
				for(j = 0;j < effectManager.tileCosts[i].length;j++)
				{
					effectManager.tileCosts[i][j] = (byte)(0);
					effectManager.tileHeights[i][j] = (byte)(-1);
				}
			}

			//map
			state.tileTypes = new byte[state.width][];
			state.solidMap = new byte[state.width][];
			state.tileLayer = new byte[state.width][];
			for(i = 0;i < height;i++)
			{
				state.tileTypes[i] = new byte[state.height];
				state.solidMap[i] = new byte[state.height];
				state.tileLayer[i] = new byte[state.height];
				for(j = 0;j < width;j++)
				{
					state.tileLayer[i][j] = (byte)(0);
					state.tileTypes[i][j] = (byte)(0);
					effectManager.tileHeights[i][j] = heightMap[i][j];
					if(heightMap[i][j] > 0)
					{
						state.solidMap[i][j] = (byte)(0);
					}
					else
					{
						state.solidMap[i][j] = (byte)(-128);
					}
				}
			}
			//decorate
			int t;
			byte [] decorids = null, decorXs = null, decorYs = null;
			t = (int)dis.readShort();
			decorids = new byte[t];
			dis.read(decorids, 0, t);
			decorXs = new byte[t];
			dis.read(decorXs, 0, t);
			decorYs = new byte[t];
			dis.read(decorYs, 0, t);
			for(i = 0;i < t;i++)
			{
				effectManager.tileHeights[state.width - 1 - decorYs[i]][decorXs[i]] = (byte)(decorids[i]);
				state.solidMap[state.width - 1 - decorYs[i]][decorXs[i]] = (byte)(effectManager.wallSizes[decorids[i]]);
				effectManager.tileCosts[state.width - 1 - decorYs[i]][decorXs[i]] = (byte)(effectManager.tileIds[decorids[i]]);
			}
			effectManager.height = height;
			effectManager.width = width;
			effectManager.solidGrid = state.solidMap;
			effectManager.pathData = new int[effectManager.width][][];
			for(k = 0;k < effectManager.width;k++)
			{
				effectManager.pathData[k] = new int[effectManager.height][];
			}
			for(k = 0;k < effectManager.width;k++)
			{
				for(j = 0;j < effectManager.height;j++)
				{
					if(effectManager.solidGrid[k][j] == 0)
					{
						effectManager.pathData[k][j] = new int[1];
						effectManager.pathData[k][j][0] = heightMap[k][j];
					}
					else if(effectManager.solidGrid[k][j] > 0)
					{
						int scale = (int)effectManager.solidGrid[k][j];
						effectManager.pathData[k][j] = new int[1 + scale * 4];
						for(i = 0;i < effectManager.pathData[k][j].length;i++)
						{
							effectManager.pathData[k][j][i] = 1;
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
			dis.read(picID, 0, spriteCount);
			dis.read(roleX, 0, spriteCount);
			dis.read(roleY, 0, spriteCount);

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
			state.coinPositions = null;
			state.coinPositions = new int[number << 1];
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
						loob.name = roleNames[picID[i]];
						loob.spriteName = roleClasses[picID[i]];

						if(loob.spriteName.equals("/dres"))
						{
							loob.spriteName = "1";
						}
						loob.posX = roleX[i] << 7;
						loob.posY = (state.width - 1 - roleY[i]) << 7;
						loob.setTile(roleX[i], state.width - 1 - roleY[i], 0);
						loob.speed = roleSpeeds[picID[i]];
						loob.angle = roleScales[picID[i]];
						loob.angle = loob.angle * 1024 / 90;
						loob.canPush = (roleCanPush[picID[i]] == (byte)0);
						loob.canEat = (roleCanEat[picID[i]] == (byte)0);
						loob.canTalk = (roleCanTalk[picID[i]] == (byte)0);
						loob.canDrop = (roleCanDrop[picID[i]] == (byte)0);
						loob.canBlock = (roleCanBlock[picID[i]] == (byte)0);
						loob.ignoreRoute = (roleIgnoreRoute[picID[i]] == (byte)0);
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
						state.addActor(loob);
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
						wall.nameA = roleClasses[picID[i]];
						if(wall.nameA.equals("/dres"))
						{
							wall.nameA = "1";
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
						wall.posY = (state.width - 1 - roleY[i]) << 7;
						wall.setTile(roleX[i], state.width - 1 - roleY[i]);
						wall.originX = roleSpeeds[picID[i]];
						wall.angle = roleScales[picID[i]];
						wall.angle = wall.angle * 1024 / 90;
						wall.targetAngle = wall.angle;
						wall.slow = true;
						wall.setMoveType((byte)1);
						state.addSprite(wall);
						wall.kind = 1;
					}
					break;
					case 6:
					{
						Sprite wall = new Sprite(0);
						wall.reset();
						wall.label = roleNames[picID[i]];
						wall.nameA = roleClasses[picID[i]];
						if(wall.nameA.equals("/dres"))
						{
							wall.nameA = "1";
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
						wall.posY = (state.width - 1 - roleY[i]) << 7;
						wall.setTile(roleX[i], state.width - 1 - roleY[i]);
						wall.originX = roleSpeeds[picID[i]];
						wall.angle = roleScales[picID[i]];
						wall.angle = wall.angle * 1024 / 90;
						wall.targetAngle = wall.angle;
						state.addSprite(wall);
					}
					break;
					case 7:
					{
						state.coinPositions[c + 0] = roleX[i];
						state.coinPositions[c + 1] = state.width - 1 - roleY[i];
						new StringBuffer().append("hey.x:").append((int)state.coinPositions[c + 0]).append(" hey.y:").append((int)state.coinPositions[c + 1]).toString();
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
			state.exitPoints = new byte[lines][];
			for(i = 0;i < lines;i++)
			{
				int points = (int)dis.readShort();
				state.exitPoints[i] = new byte[points << 1];
				for(j = 0;j < points;j++)
				{
					state.exitPoints[i][(j << 1) + 0] = (byte)dis.readByte();
					state.exitPoints[i][(j << 1) + 1] = (byte)dis.readByte();
					state.exitPoints[i][(j << 1) + 1] = (byte)(state.width - 1 - state.exitPoints[i][(j << 1) + 1]);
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
		EffectManager effectManager = GameRenderer.getInstance().effectManager;
		try
		{
			dis = new DataInputStream(getClass().getResourceAsStream(seg));
			int i, j;
			int pic_num = (int)dis.readByte();
			new StringBuffer().append("pic_num:").append(pic_num).toString();
			effectManager.picFrames = new int[pic_num][];
			for(i = 0;i < pic_num;i++)
			{
				effectManager.picFrames[i] = new int[8];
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
						effectManager.picFrames[i][0] = f2_ax;
						effectManager.picFrames[i][1] = f2_ay;
						effectManager.picFrames[i][2] = f1_ax;
						effectManager.picFrames[i][3] = f1_ay;
						effectManager.picFrames[i][4] = f0_ax;
						effectManager.picFrames[i][5] = f0_ay;
						effectManager.picFrames[i][6] = tw;
						effectManager.picFrames[i][7] = th;
						break;
					case 1:
						effectManager.picFrames[i][0] = effectManager.picFrames[targetID][2];
						effectManager.picFrames[i][1] = effectManager.picFrames[targetID][3];
						effectManager.picFrames[i][2] = effectManager.picFrames[targetID][4];
						effectManager.picFrames[i][3] = effectManager.picFrames[targetID][5];
						effectManager.picFrames[i][4] = effectManager.picFrames[targetID][6];
						effectManager.picFrames[i][5] = effectManager.picFrames[targetID][7];
						effectManager.picFrames[i][6] = effectManager.picFrames[targetID][0];
						effectManager.picFrames[i][7] = effectManager.picFrames[targetID][1];
						break;
					case 2:
						effectManager.picFrames[i][0] = effectManager.picFrames[targetID][4];
						effectManager.picFrames[i][1] = effectManager.picFrames[targetID][5];
						effectManager.picFrames[i][2] = effectManager.picFrames[targetID][6];
						effectManager.picFrames[i][3] = effectManager.picFrames[targetID][7];
						effectManager.picFrames[i][4] = effectManager.picFrames[targetID][0];
						effectManager.picFrames[i][5] = effectManager.picFrames[targetID][1];
						effectManager.picFrames[i][6] = effectManager.picFrames[targetID][2];
						effectManager.picFrames[i][7] = effectManager.picFrames[targetID][3];
						break;
					case 3:
						effectManager.picFrames[i][0] = effectManager.picFrames[targetID][6];
						effectManager.picFrames[i][1] = effectManager.picFrames[targetID][7];
						effectManager.picFrames[i][2] = effectManager.picFrames[targetID][0];
						effectManager.picFrames[i][3] = effectManager.picFrames[targetID][1];
						effectManager.picFrames[i][4] = effectManager.picFrames[targetID][2];
						effectManager.picFrames[i][5] = effectManager.picFrames[targetID][3];
						effectManager.picFrames[i][6] = effectManager.picFrames[targetID][4];
						effectManager.picFrames[i][7] = effectManager.picFrames[targetID][5];
						break;
					case 4:
						effectManager.picFrames[i][0] = effectManager.picFrames[targetID][2];
						effectManager.picFrames[i][1] = effectManager.picFrames[targetID][1];
						effectManager.picFrames[i][2] = effectManager.picFrames[targetID][0];
						effectManager.picFrames[i][3] = effectManager.picFrames[targetID][3];
						effectManager.picFrames[i][4] = effectManager.picFrames[targetID][6];
						effectManager.picFrames[i][5] = effectManager.picFrames[targetID][5];
						effectManager.picFrames[i][6] = effectManager.picFrames[targetID][4];
						effectManager.picFrames[i][7] = effectManager.picFrames[targetID][7];
						break;
					case 5:
						effectManager.picFrames[i][0] = effectManager.picFrames[targetID][0];
						effectManager.picFrames[i][1] = effectManager.picFrames[targetID][5];
						effectManager.picFrames[i][2] = effectManager.picFrames[targetID][2];
						effectManager.picFrames[i][3] = effectManager.picFrames[targetID][7];
						effectManager.picFrames[i][4] = effectManager.picFrames[targetID][4];
						effectManager.picFrames[i][5] = effectManager.picFrames[targetID][1];
						effectManager.picFrames[i][6] = effectManager.picFrames[targetID][6];
						effectManager.picFrames[i][7] = effectManager.picFrames[targetID][3];
						break;
				}
			}

			effectManager.wallCount = (int)dis.readByte();
			new StringBuffer().append("wall_num:").append(effectManager.wallCount).toString();
			effectManager.wallSizes = new byte[effectManager.wallCount];
			effectManager.tileIds = new byte[effectManager.wallCount];
			effectManager.wallShapes = new byte[effectManager.wallCount][];
			for(i = 0;i < effectManager.wallCount;i++)
			{
				effectManager.wallSizes[i] = (byte)dis.readByte();
				effectManager.tileIds[i] = (byte)0;
				try
				{
					effectManager.tileIds[i] = (byte)Byte.parseByte(dis.readUTF());
				}
				catch(Exception excc)
				{
				}
				effectManager.wallShapes[i] = new byte[effectManager.wallSizes[i] * 5];
				for(j = 0;j < effectManager.wallSizes[i];j++)
				{
					effectManager.wallShapes[i][j * 5 + 0] = (byte)dis.readByte();
					effectManager.wallShapes[i][j * 5 + 1] = (byte)dis.readByte();
					effectManager.wallShapes[i][j * 5 + 2] = (byte)dis.readByte();
					effectManager.wallShapes[i][j * 5 + 3] = (byte)dis.readByte();
					effectManager.wallShapes[i][j * 5 + 4] = (byte)dis.readByte();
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
										ps1[k][jmax] = GameState.defaultPager.newPager();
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
				state.addScript(sa);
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
