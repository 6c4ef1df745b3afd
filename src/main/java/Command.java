public final class Command
{

    public Command()
    {
        state = GameState.getState();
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
            state.currentText = (TextPager)args[0];
            state.textVisible = true;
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
            state.cameraX = pos_x;
            state.cameraY = pos_y;
            state.cameraZ = rot_y;
            break;

        case 4: // '\004'
            int item = Integer.parseInt(args[0].toString());
            switch(item)
            {
            case 1: // '\001'
                state.takeItem(item);
                state.showMessage("item");
                break;

            case 2: // '\002'
                state.currentLevel++;
                state.showMessage("item");
                break;
            }
            break;

        case 5: // '\005'
            state.skipRequested = true;
            break;

        case 6: // '\006'
            state.exitRequested = true;
            break;

        case 13: // '\r'
            state.showMessage(args[0].toString());
            break;

        case 15: // '\017'
            int slot = Integer.parseInt(args[0].toString());
            int count = Integer.parseInt(args[1].toString());
            int flags = Integer.parseInt(args[2].toString());
            byte flag_a = Byte.parseByte(args[3].toString());
            byte flag_b = Byte.parseByte(args[4].toString());
            GameState.saveSlot = slot;
            GameState.saveCount = count;
            GameState.saveFlags = flags;
            GameState.saveFlagA = flag_a;
            GameState.saveFlagB = flag_b;
            break;

        case 24: // '\030'
            int level = Integer.parseInt(args[0].toString());
            state.currentLevel = level;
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
            state.startMin = min_x;
            state.startMax = max_x;
            state.stepX = ox;
            state.stepY = oy;
            state.limitX = vx;
            state.limitY = vy;
            state.speedA = tx;
            state.speedB = ty;
            state.countA = t1;
            state.countB = t2;
            state.countC = t3;
            break;

        case 20: // '\024'
            state.timerA = Integer.parseInt(args[0].toString());
            state.timerB = Integer.parseInt(args[1].toString());
            state.timerC = Integer.parseInt(args[2].toString());
            state.timerD = Integer.parseInt(args[3].toString());
            break;

        case 23: // '\027'
            state.blockLeft = Byte.parseByte(args[0].toString()) != 1;
            state.blockRight = Byte.parseByte(args[1].toString()) != 1;
            state.blockUp = Byte.parseByte(args[2].toString()) != 1;
            state.blockDown = Byte.parseByte(args[3].toString()) != 1;
            state.blockFire = Byte.parseByte(args[4].toString()) != 1;
            state.blockJump = Byte.parseByte(args[5].toString()) != 1;
            state.blockMenu = Byte.parseByte(args[6].toString()) != 1;
            break;

        case 22: // '\026'
            int s_start = Integer.parseInt(args[0].toString());
            byte tile = Byte.parseByte(args[1].toString());
            if(s_start < state.regions.length)
            {
                for(int i = 0; i < state.regions[s_start].length; i += 2)
                    state.grid[state.regions[s_start][i + 1]][state.regions[s_start][i]] = tile;

            }
            break;

        case 21: // '\025'
            state.counterA = Integer.parseInt(args[0].toString());
            state.counterB = Integer.parseInt(args[1].toString());
            state.counterC = Integer.parseInt(args[2].toString());
            state.counterD = Integer.parseInt(args[3].toString());
            break;

        case 18: // '\022'
            String id = args[0].toString();
            state.speakerName = id;
            state.nextText = (TextPager)args[0];
            state.nextText.computePages();
            state.speakerSet = true;
            state.speakerTimer = 0;
            if(state.pendingName == null)
            {
                state.pendingName = id;
                state.pendingText = (TextPager)args[0];
                state.pendingText.computePages();
            }
            break;

        case 19: // '\023'
            state.textVisible = false;
            break;

        case 11: // '\013'
            int uid = Integer.parseInt(args[0].toString());
            Actor a = state.findActor(uid);
            if(a != null)
            {
                byte actorMode = Byte.parseByte(args[1].toString());
                // -1 leaves a flag unchanged, 0 sets it
                byte pushFlag;
                if((pushFlag = Byte.parseByte(args[2].toString())) != -1)
                    a.canPush = pushFlag == 0;
                byte eatFlag;
                if((eatFlag = Byte.parseByte(args[3].toString())) != -1)
                    a.canEat = eatFlag == 0;
                byte talkFlag;
                if((talkFlag = Byte.parseByte(args[4].toString())) != -1)
                    a.canTalk = talkFlag == 0;
                byte dropFlag;
                if((dropFlag = Byte.parseByte(args[5].toString())) != -1)
                    a.canDrop = dropFlag == 0;
                byte blockFlag;
                if((blockFlag = Byte.parseByte(args[6].toString())) != -1)
                    a.canBlock = blockFlag == 0;
                byte routeFlag;
                if((routeFlag = Byte.parseByte(args[7].toString())) != -1)
                    a.ignoreRoute = routeFlag == 0;
                byte slideFlag;
                if((slideFlag = Byte.parseByte(args[8].toString())) != -1)
                    a.canSlide = slideFlag == 0;
                if(a.name.equals("D_10") && slideFlag != -1 && !a.ignoreRoute)
                    state.showMessage("open");
                a.groupId = Integer.parseInt(args[9].toString());
            }
            break;

        case 16: // '\020'
            int uid2 = Integer.parseInt(args[0].toString());
            Actor a2 = state.findActor(uid2);
            if(a2 != null)
            {
                a2.tileX = Integer.parseInt(args[1].toString());
                a2.tileY = Integer.parseInt(args[2].toString());
                a2.moveDelay = Integer.parseInt(args[3].toString());
                a2.pixelX = (a2.tileX << 7) + 64;
                a2.pixelY = (a2.tileY << 7) + 64;
                a2.moveTicks = 0;
            }
            break;

        case 10: // '\n'
            int uid3 = Integer.parseInt(args[0].toString());
            Sprite s = state.findSprite(uid3);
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
            Script scr = state.findScript(uid5);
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
