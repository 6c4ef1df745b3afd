public final class Command
{

    public Command()
    {
        state = GameState.getInstance();
    }

    public final void init(int n, byte cmd, Object a[])
    {
        Integer c = new Integer(n);
        opcode = cmd;
        args = a;
    }

    public final void execute()
    {
        switch(opcode)
        {
        case 1: // '\001'
            String text = args[0].toString();
            state.board = (TextPager)args[0];
            state.paused = true;
            break;

        case 2: // '\002'
            Integer.parseInt(args[0].toString());
            Integer.parseInt(args[1].toString());
            Integer.parseInt(args[2].toString());
            Byte.parseByte(args[3].toString());
            Byte.parseByte(args[4].toString());
            Integer.parseInt(args[5].toString());
            break;

        case 3: // '\003'
            int pos_x = Integer.parseInt(args[0].toString());
            int pos_y = Integer.parseInt(args[1].toString());
            int rot_y = Integer.parseInt(args[2].toString());
            state.currentLevel = pos_x;
            state.lastLevelA = pos_y;
            state.lastLevelB = rot_y;
            break;

        case 4: // '\004'
            int item = Integer.parseInt(args[0].toString());
            switch(item)
            {
            case 1: // '\001'
                state.markId(item);
                state.playSound("item");
                break;

            case 2: // '\002'
                state.scrollX++;
                state.playSound("item");
                break;
            }
            break;

        case 5: // '\005'
            state.dirty = true;
            break;

        case 6: // '\006'
            state.loaded = true;
            break;

        case 13: // '\r'
            state.playSound(args[0].toString());
            break;

        case 15: // '\017'
            int slot = Integer.parseInt(args[0].toString());
            int count = Integer.parseInt(args[1].toString());
            int flags = Integer.parseInt(args[2].toString());
            byte flag_a = Byte.parseByte(args[3].toString());
            byte flag_b = Byte.parseByte(args[4].toString());
            GameState.boundMinX = slot;
            GameState.boundMinY = count;
            GameState.boundMaxX = flags;
            GameState.tileUnit = flag_a;
            GameState.halfTileUnit = flag_b;
            break;

        case 24: // '\030'
            int level = Integer.parseInt(args[0].toString());
            state.scrollX = level;
            break;

        case 8: // '\b'
            byte mode = Byte.parseByte(args[0].toString());
            int min_x = Integer.parseInt(args[1].toString());
            int max_x = Integer.parseInt(args[2].toString());
            int ox = Integer.parseInt(args[3].toString());
            int oy = Integer.parseInt(args[4].toString());
            int vx = Integer.parseInt(args[5].toString());
            int vy = Integer.parseInt(args[6].toString());
            int tx = Integer.parseInt(args[7].toString());
            int ty = Integer.parseInt(args[8].toString());
            int t1 = Integer.parseInt(args[9].toString());
            int t2 = Integer.parseInt(args[10].toString());
            int t3 = Integer.parseInt(args[11].toString());
            state.savedCamPosX = min_x;
            state.savedCamPosY = max_x;
            state.savedCamPosZ = ox;
            state.savedCamRotX = oy;
            state.savedCamRotY = vx;
            state.savedCamRotZ = vy;
            state.savedCamAimX = tx;
            state.savedCamAimY = ty;
            state.savedCamFov = t1;
            state.savedCamNear = t2;
            state.savedCamFar = t3;
            break;

        case 20: // '\024'
            state.cursorX = Integer.parseInt(args[0].toString());
            state.cursorY = Integer.parseInt(args[1].toString());
            state.maxDepth = Integer.parseInt(args[2].toString());
            state.maxHeight = Integer.parseInt(args[3].toString());
            break;

        case 23: // '\027'
            state.wonLevel = Byte.parseByte(args[0].toString()) != 1;
            state.lostLevel = Byte.parseByte(args[1].toString()) != 1;
            state.hintShown = Byte.parseByte(args[2].toString()) != 1;
            state.tutorialDone = Byte.parseByte(args[3].toString()) != 1;
            state.muted = Byte.parseByte(args[4].toString()) != 1;
            state.vibrateOn = Byte.parseByte(args[5].toString()) != 1;
            state.inMenu = Byte.parseByte(args[6].toString()) != 1;
            break;

        case 22: // '\026'
            int s_start = Integer.parseInt(args[0].toString());
            byte tile = Byte.parseByte(args[1].toString());
            if(s_start < state.fogMap.length)
            {
                for(int i = 0; i < state.fogMap[s_start].length; i += 2)
                    state.heightMap[state.fogMap[s_start][i + 1]][state.fogMap[s_start][i]] = tile;

            }
            break;

        case 21: // '\025'
            state.maxStepUp = Integer.parseInt(args[0].toString());
            state.maxStepDown = Integer.parseInt(args[1].toString());
            state.maxJumpUp = Integer.parseInt(args[2].toString());
            state.maxJumpDown = Integer.parseInt(args[3].toString());
            break;

        case 18: // '\022'
            String id = args[0].toString();
            state.message = id;
            state.pendingBoard = (TextPager)args[0];
            state.pendingBoard.computePages();
            state.pendingFlag = true;
            state.turnCount = 0;
            if(state.levelName == null)
            {
                state.levelName = id;
                state.altBoard = (TextPager)args[0];
                state.altBoard.computePages();
            }
            break;

        case 19: // '\023'
            state.paused = false;
            break;

        case 11: // '\013'
            int uid = Integer.parseInt(args[0].toString());
            Actor a = state.getUnit(uid);
            if(a != null)
            {
                byte actorMode = Byte.parseByte(args[1].toString());
                // -1 leaves a flag unchanged, 0 sets it
                byte pushFlag;
                if((pushFlag = Byte.parseByte(args[2].toString())) != -1)
                    a.canSelect = pushFlag == 0;
                byte eatFlag;
                if((eatFlag = Byte.parseByte(args[3].toString())) != -1)
                    a.isHidden = eatFlag == 0;
                byte talkFlag;
                if((talkFlag = Byte.parseByte(args[4].toString())) != -1)
                    a.canTarget = talkFlag == 0;
                byte dropFlag;
                if((dropFlag = Byte.parseByte(args[5].toString())) != -1)
                    a.isLocked = dropFlag == 0;
                byte blockFlag;
                if((blockFlag = Byte.parseByte(args[6].toString())) != -1)
                    a.isVisible = blockFlag == 0;
                byte routeFlag;
                if((routeFlag = Byte.parseByte(args[7].toString())) != -1)
                    a.isFlipped = routeFlag == 0;
                byte slideFlag;
                if((slideFlag = Byte.parseByte(args[8].toString())) != -1)
                    a.isStatic = slideFlag == 0;
                if(a.resourceName.equals("D_10") && slideFlag != -1 && !a.isFlipped)
                    state.playSound("open");
                a.speed = Integer.parseInt(args[9].toString());
            }
            break;

        case 16: // '\020'
            int uid2 = Integer.parseInt(args[0].toString());
            Actor a2 = state.getUnit(uid2);
            if(a2 != null)
            {
                a2.gridX = Integer.parseInt(args[1].toString());
                a2.gridY = Integer.parseInt(args[2].toString());
                a2.gridZ = Integer.parseInt(args[3].toString());
                a2.posX = (a2.gridX << 7) + 64;
                a2.posY = (a2.gridY << 7) + 64;
                a2.posZ = 0;
            }
            break;

        case 10: // '\n'
            int uid3 = Integer.parseInt(args[0].toString());
            Sprite s = state.getNode(uid3);
            if(s != null)
            {
                s.tileX = Integer.parseInt(args[1].toString());
                s.tileY = Integer.parseInt(args[2].toString());
                s.tileIndex = Integer.parseInt(args[3].toString());
                s.setTile(s.tileX, s.tileY);
                s.posX = (s.tileX << 7) + 64;
                s.posY = (s.tileY << 7) + 64;
                s.originX = 0;
            }
            break;

        case 9: // '\t'
            int uid4 = Integer.parseInt(args[0].toString());
            break;

        case 17: // '\021'
            int uid5 = Integer.parseInt(args[0].toString());
            Script scr = state.findListenerById(uid5);
            if(scr != null)
                scr.enabled = false;
            break;

        case 7: // '\007'
            int id2 = Integer.parseInt(args[0].toString());
            break;

        case 0: // '\0'
        case 12: // '\f'
        case 14: // '\016'
        default:
            break;
        }
    }

    public byte opcode;
    public Object args[];
    public GameState state;
}
