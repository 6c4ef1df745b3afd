public final class Command
{

    public Command()
    {
        state = GameState.getInstance();
    }

    public final void init(int index, byte code, Object values[])
    {
        opcode = code;
        args = values;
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
            int goalX = Integer.parseInt(args[0].toString());
            int goalY = Integer.parseInt(args[1].toString());
            int goalZ = Integer.parseInt(args[2].toString());
            state.currentLevel = goalX;
            state.lastLevelA = goalY;
            state.lastLevelB = goalZ;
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
            int lightDirX = Integer.parseInt(args[0].toString());
            int lightDirY = Integer.parseInt(args[1].toString());
            int lightDirZ = Integer.parseInt(args[2].toString());
            byte lightIntensity = Byte.parseByte(args[3].toString());
            byte ambientLight = Byte.parseByte(args[4].toString());
            GameState.boundMinX = lightDirX;
            GameState.boundMinY = lightDirY;
            GameState.boundMaxX = lightDirZ;
            GameState.tileUnit = lightIntensity;
            GameState.halfTileUnit = ambientLight;
            break;

        case 24: // '\030'
            state.scrollX = Integer.parseInt(args[0].toString());
            break;

        case 8: // '\b'
            byte mode = Byte.parseByte(args[0].toString());
            int eyeX = Integer.parseInt(args[1].toString());
            int eyeY = Integer.parseInt(args[2].toString());
            int eyeZ = Integer.parseInt(args[3].toString());
            int centerX = Integer.parseInt(args[4].toString());
            int centerY = Integer.parseInt(args[5].toString());
            int centerZ = Integer.parseInt(args[6].toString());
            int upX = Integer.parseInt(args[7].toString());
            int upY = Integer.parseInt(args[8].toString());
            int upZ = Integer.parseInt(args[9].toString());
            int renderX = Integer.parseInt(args[10].toString());
            int renderY = Integer.parseInt(args[11].toString());
            state.savedCamPosX = eyeX;
            state.savedCamPosY = eyeY;
            state.savedCamPosZ = eyeZ;
            state.savedCamRotX = centerX;
            state.savedCamRotY = centerY;
            state.savedCamRotZ = centerZ;
            state.savedCamAimX = upX;
            state.savedCamAimY = upY;
            state.savedCamFov = upZ;
            state.savedCamNear = renderX;
            state.savedCamFar = renderY;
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
            int region = Integer.parseInt(args[0].toString());
            byte marker = Byte.parseByte(args[1].toString());
            if(region < state.fogMap.length)
            {
                for(int i = 0; i < state.fogMap[region].length; i += 2)
                    state.heightMap[state.fogMap[region][i + 1]][state.fogMap[region][i]] = marker;

            }
            break;

        case 21: // '\025'
            state.maxStepUp = Integer.parseInt(args[0].toString());
            state.maxStepDown = Integer.parseInt(args[1].toString());
            state.maxJumpUp = Integer.parseInt(args[2].toString());
            state.maxJumpDown = Integer.parseInt(args[3].toString());
            break;

        case 18: // '\022'
            String message = args[0].toString();
            state.message = message;
            state.pendingBoard = (TextPager)args[0];
            state.pendingBoard.computePages();
            state.pendingFlag = true;
            state.turnCount = 0;
            if(state.levelName == null)
            {
                state.levelName = message;
                state.altBoard = (TextPager)args[0];
                state.altBoard.computePages();
            }
            break;

        case 19: // '\023'
            state.paused = false;
            break;

        case 11: // '\013'
            Actor actor = state.getUnit(Integer.parseInt(args[0].toString()));
            if(actor != null)
            {
                byte actorMode = Byte.parseByte(args[1].toString());
                // -1 leaves a flag unchanged, 0 sets it
                byte pushFlag;
                if((pushFlag = Byte.parseByte(args[2].toString())) != -1)
                    actor.canSelect = pushFlag == 0;
                byte explosiveFlag;
                if((explosiveFlag = Byte.parseByte(args[3].toString())) != -1)
                    actor.isHidden = explosiveFlag == 0;
                byte touchableFlag;
                if((touchableFlag = Byte.parseByte(args[4].toString())) != -1)
                    actor.canTarget = touchableFlag == 0;
                byte destructibleFlag;
                if((destructibleFlag = Byte.parseByte(args[5].toString())) != -1)
                    actor.isLocked = destructibleFlag == 0;
                byte solidFlag;
                if((solidFlag = Byte.parseByte(args[6].toString())) != -1)
                    actor.isVisible = solidFlag == 0;
                byte routeFlag;
                if((routeFlag = Byte.parseByte(args[7].toString())) != -1)
                    actor.isFlipped = routeFlag == 0;
                byte slideFlag;
                if((slideFlag = Byte.parseByte(args[8].toString())) != -1)
                    actor.isStatic = slideFlag == 0;
                if(actor.resourceName.equals("D_10") && slideFlag != -1 && !actor.isFlipped)
                    state.playSound("open");
                actor.speed = Integer.parseInt(args[9].toString());
            }
            break;

        case 16: // '\020'
            Actor movedActor = state.getUnit(Integer.parseInt(args[0].toString()));
            if(movedActor != null)
            {
                movedActor.gridX = Integer.parseInt(args[1].toString());
                movedActor.gridY = Integer.parseInt(args[2].toString());
                movedActor.gridZ = Integer.parseInt(args[3].toString());
                movedActor.posX = (movedActor.gridX << 7) + 64;
                movedActor.posY = (movedActor.gridY << 7) + 64;
                movedActor.posZ = 0;
            }
            break;

        case 10: // '\n'
            Sprite sprite = state.getNode(Integer.parseInt(args[0].toString()));
            if(sprite != null)
            {
                sprite.tileX = Integer.parseInt(args[1].toString());
                sprite.tileY = Integer.parseInt(args[2].toString());
                sprite.tileIndex = Integer.parseInt(args[3].toString());
                sprite.setTile(sprite.tileX, sprite.tileY);
                sprite.posX = (sprite.tileX << 7) + 64;
                sprite.posY = (sprite.tileY << 7) + 64;
                sprite.originX = 0;
            }
            break;

        case 9: // '\t'
            int uid4 = Integer.parseInt(args[0].toString());
            break;

        case 17: // '\021'
            Script script = state.findListenerById(Integer.parseInt(args[0].toString()));
            if(script != null)
                script.enabled = false;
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
