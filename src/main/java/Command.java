/**
 * Holds one scripted action, an opcode plus an argument array, and applies it to the shared
 * GameState singleton when execute runs. Script keeps Commands in the order they were added, and
 * its runActions calls execute on each of them. Most arguments are objects whose toString text is
 * parsed as an int or byte. A non-numeric value throws NumberFormatException, and too few
 * arguments throw ArrayIndexOutOfBoundsException, out of execute. Opcodes set state fields
 * directly, edit an Actor, Sprite or Script found by id, or play a sound.
 */
public final class Command
{

    public Command()
    {
        state = GameState.getInstance();
    }

    /**
     * Must run before execute. It stores the opcode and keeps a reference to the caller's argument
     * array without copying it.
     */
    public final void init(int index, byte code, Object values[])
    {
        opcode = code;
        args = values;
    }

    public final void execute()
    {
        switch(opcode)
        {
        // Opcode 1 needs args[0] to be a TextPager itself, because that same object is cast and
        // stored as the hint text. Opcode 19 hides the hint again.
        case 1: // '\001'
            String text = args[0].toString();
            state.hintText = (TextPager)args[0];
            state.hintVisible = true;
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
            state.goalX = goalX;
            state.goalY = goalY;
            state.goalZ = goalZ;
            break;

        // Opcode 4 is a pickup. Item 1 goes through takeItem and item 2 adds one to c4Count; both
        // play the item sound. Any other item number is ignored.
        case 4: // '\004'
            int item = Integer.parseInt(args[0].toString());
            switch(item)
            {
            case 1: // '\001'
                state.takeItem(item);
                state.playSound("item");
                break;

            case 2: // '\002'
                state.c4Count++;
                state.playSound("item");
                break;
            }
            break;

        case 5: // '\005'
            state.levelComplete = true;
            break;

        case 6: // '\006'
            state.playerCaught = true;
            break;

        case 13: // '\r'
            state.playSound(args[0].toString());
            break;

        // Opcode 15 writes static GameState fields, so the light direction, intensity and ambient
        // level are held on the class rather than on the instance.
        case 15: // '\017'
            int lightDirX = Integer.parseInt(args[0].toString());
            int lightDirY = Integer.parseInt(args[1].toString());
            int lightDirZ = Integer.parseInt(args[2].toString());
            byte lightIntensity = Byte.parseByte(args[3].toString());
            byte ambientLight = Byte.parseByte(args[4].toString());
            GameState.lightDirX = lightDirX;
            GameState.lightDirY = lightDirY;
            GameState.lightDirZ = lightDirZ;
            GameState.lightIntensity = lightIntensity;
            GameState.ambientLight = ambientLight;
            break;

        // Opcode 24 sets c4Count to an absolute value, while opcode 4 increments it.
        case 24: // '\030'
            state.c4Count = Integer.parseInt(args[0].toString());
            break;

        // Opcode 8 takes twelve arguments: a leading byte, then the eye, look-at and up vectors,
        // then a render position. The vectors and position are stored as camera targets.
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
            state.targetEyeX = eyeX;
            state.targetEyeY = eyeY;
            state.targetEyeZ = eyeZ;
            state.targetLookAtX = centerX;
            state.targetLookAtY = centerY;
            state.targetLookAtZ = centerZ;
            state.targetUpX = upX;
            state.targetUpY = upY;
            state.targetUpZ = upZ;
            state.targetRenderX = renderX;
            state.targetRenderY = renderY;
            break;

        case 20: // '\024'
            state.viewOriginX = Integer.parseInt(args[0].toString());
            state.viewOriginY = Integer.parseInt(args[1].toString());
            state.viewTilesX = Integer.parseInt(args[2].toString());
            state.viewTilesY = Integer.parseInt(args[3].toString());
            break;

        case 23: // '\027'
            // Each flag locks its action unless the byte is exactly 1. For example, 1 unlocks
            // movement, while 0 or 2 locks it.
            state.moveLocked = Byte.parseByte(args[0].toString()) != 1;
            state.wallHugLocked = Byte.parseByte(args[1].toString()) != 1;
            state.wallSlideLocked = Byte.parseByte(args[2].toString()) != 1;
            state.wallLeaveLocked = Byte.parseByte(args[3].toString()) != 1;
            state.knockLocked = Byte.parseByte(args[4].toString()) != 1;
            state.attackLocked = Byte.parseByte(args[5].toString()) != 1;
            state.bombLocked = Byte.parseByte(args[6].toString()) != 1;
            break;

        case 22: // '\026'
            // Opcode 22 stamps one marker onto every cell of a region. Each region is a flat array
            // of x,y pairs, so entry i is the column and entry i + 1 is the row of
            // markerMap[row][col]. Region numbers at or beyond regions.length are ignored.
            int region = Integer.parseInt(args[0].toString());
            byte marker = Byte.parseByte(args[1].toString());
            if(region < state.regions.length)
            {
                for(int i = 0; i < state.regions[region].length; i += 2)
                    state.markerMap[state.regions[region][i + 1]][state.regions[region][i]] = marker;

            }
            break;

        case 21: // '\025'
            state.cullMaxX = Integer.parseInt(args[0].toString());
            state.cullMinX = Integer.parseInt(args[1].toString());
            state.cullMaxY = Integer.parseInt(args[2].toString());
            state.cullMinY = Integer.parseInt(args[3].toString());
            break;

        // Opcode 18 needs a TextPager in args[0]. Its text becomes the tip, its pages are
        // recomputed, and tipScale restarts at 0. The tip is also copied into the objective only
        // while objectiveMessage is still null, so later tips leave the objective alone.
        case 18: // '\022'
            String message = args[0].toString();
            state.tipMessage = message;
            state.tipText = (TextPager)args[0];
            state.tipText.computePages();
            state.tipVisible = true;
            state.tipScale = 0;
            if(state.objectiveMessage == null)
            {
                state.objectiveMessage = message;
                state.objectiveText = (TextPager)args[0];
                state.objectiveText.computePages();
            }
            break;

        case 19: // '\023'
            state.hintVisible = false;
            break;

        case 11: // '\013'
            // Opcode 11 rewrites one actor's flags. An unknown actor id skips the whole update,
            // including the speed.
            Actor actor = state.getActor(Integer.parseInt(args[0].toString()));
            if(actor != null)
            {
                byte actorMode = Byte.parseByte(args[1].toString());
                // -1 leaves a flag unchanged, 0 sets it
                byte pushFlag;
                if((pushFlag = Byte.parseByte(args[2].toString())) != -1)
                    actor.pushable = pushFlag == 0;
                // As with the first flag, any value other than -1 and 0, such as 1, clears the
                // flag rather than setting it.
                byte explosiveFlag;
                if((explosiveFlag = Byte.parseByte(args[3].toString())) != -1)
                    actor.explosive = explosiveFlag == 0;
                byte touchableFlag;
                if((touchableFlag = Byte.parseByte(args[4].toString())) != -1)
                    actor.hittable = touchableFlag == 0;
                byte destructibleFlag;
                if((destructibleFlag = Byte.parseByte(args[5].toString())) != -1)
                    actor.destructible = destructibleFlag == 0;
                byte solidFlag;
                if((solidFlag = Byte.parseByte(args[6].toString())) != -1)
                    actor.solid = solidFlag == 0;
                byte routeFlag;
                if((routeFlag = Byte.parseByte(args[7].toString())) != -1)
                    actor.isFlipped = routeFlag == 0;
                byte slideFlag;
                if((slideFlag = Byte.parseByte(args[8].toString())) != -1)
                    actor.isStatic = slideFlag == 0;
                // This check reads isFlipped after the route flag above has been applied. So the
                // open sound for D_10 depends on that update and needs a supplied slide flag.
                if(actor.figureName.equals("D_10") && slideFlag != -1 && !actor.isFlipped)
                    state.playSound("open");
                // Speed has no skip value. It is overwritten on every call, so a caller must pass
                // the current speed to keep it.
                actor.speed = Integer.parseInt(args[9].toString());
            }
            break;

        case 16: // '\020'
            Actor movedActor = state.getActor(Integer.parseInt(args[0].toString()));
            if(movedActor != null)
            {
                // Cells are 128 units wide, and the position lands on the cell centre: gridX 3
                // gives (3 << 7) + 64 = 448. posZ is reset to 0 whatever gridZ is.
                movedActor.gridX = Integer.parseInt(args[1].toString());
                movedActor.gridY = Integer.parseInt(args[2].toString());
                movedActor.gridZ = Integer.parseInt(args[3].toString());
                movedActor.posX = (movedActor.gridX << 7) + 64;
                movedActor.posY = (movedActor.gridY << 7) + 64;
                movedActor.posZ = 0;
            }
            break;

        case 10: // '\n'
            Sprite sprite = state.getSprite(Integer.parseInt(args[0].toString()));
            if(sprite != null)
            {
                // setTile receives the new tile coordinates first. The world position is then
                // derived with the same 128-unit cell centre as opcode 16.
                sprite.tileX = Integer.parseInt(args[1].toString());
                sprite.tileY = Integer.parseInt(args[2].toString());
                sprite.tileZ = Integer.parseInt(args[3].toString());
                sprite.setTile(sprite.tileX, sprite.tileY);
                sprite.posX = (sprite.tileX << 7) + 64;
                sprite.posY = (sprite.tileY << 7) + 64;
                sprite.posZ = 0;
            }
            break;

        case 9: // '\t'
            int uid4 = Integer.parseInt(args[0].toString());
            break;

        case 17: // '\021'
            // Opcode 17 disables a script, after which its isSatisfied returns false. An unknown
            // id does nothing.
            Script script = state.findScript(Integer.parseInt(args[0].toString()));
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
