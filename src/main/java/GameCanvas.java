/*
 * Provides the full-screen canvas that drives the game. At construction it restores level unlock
 * flags from WeaponStorage, sets up key codes, resets the level, loads the start screen and
 * sounds, and resets the camera. run repaints every 80 ms, and each paint first advances
 * GameEngine and then draws through GameView. Key events are passed to KeyState, and
 * visibility changes stop or restart the "title" sound depending on GameState's gameMode.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements CommandListener, Runnable {

    public GameState game = GameState.getInstance();
    public GameView renderer = GameView.getInstance();
    public GameEngine engine = GameEngine.getInstance();

    public GameCanvas() {
        new LevelLoader();

        try {
            // A failure here is printed and ignored, so the canvas is still built with whatever
            // setup finished.
            this.loadResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadResources() throws Exception {
        WeaponStorage storage = WeaponStorage.getInstance();

        byte[] data;

        for(int i = 0; i < this.game.levelUnlocked.length; ++i) {
            // A missing record leaves the default flag; otherwise the entry is unlocked only when
            // the first stored byte is 1.
            if ((data = storage.load("level_" + i)) != null) {
                this.game.levelUnlocked[i] = data[0] == 1;
            }
        }

        this.setFullScreenMode(true);
        KeyState.setKeyCodes((byte)Canvas.UP, (byte)Canvas.DOWN, (byte)Canvas.LEFT, (byte)Canvas.RIGHT, (byte)-6, (byte)-7, (byte)Canvas.FIRE, (byte)Canvas.KEY_STAR);
        KeyState.setSlotKeys(new byte[]{Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9});
        this.game.resetLevel();
        this.renderer.loadSplashImage();
        this.game.gameMode = 14;
        // Sounds must be registered here before hideNotify or showNotify call stopSound or
        // playSound, because those lookups are used directly.
        this.game.loadWavSound("knock");
        this.game.loadWavSound("bomb");
        this.game.loadWavSound("kill");
        this.game.loadMidiSound("item");
        this.game.loadMidiSound("open");
        this.game.loadMidiSound("tip");
        this.game.loadMidiSoundLooped("title", -1);
        this.game.resetCamera();
    }

    /**
     * From gameMode 0 it loads the menu images and moves to mode 5, and in every mode it stops
     * "title".
     */
    public final void hideNotify() {
        if (GameState.getInstance().gameMode == 0) {
            GameView.getInstance().loadPauseMenuAssets();
            GameState.getInstance().gameMode = 5;
        }

        this.game.stopSound("title");
    }

    public final void showNotify() {
        // Stopping before playing restarts "title". Modes 1 to 3 always restart it, while 8, 9, 10
        // and 19 do so only when menuOrigin is 0.
        switch(GameState.getInstance().gameMode) {
        case 1:
        case 2:
        case 3:
            this.game.stopSound("title");
            this.game.playSound("title");
            break;
        case 8:
        case 9:
        case 10:
        case 19:
            if (this.game.menuOrigin == 0) {
                this.game.stopSound("title");
                this.game.playSound("title");
            }
            break;
        default:
            break;
        }

    }

    public final void keyReleased(int keyCode) {
        KeyState.release(keyCode);
        // Both the raw key code and its game action are recorded, so either form can be tested
        // later.
        KeyState.release(this.getGameAction(keyCode));
    }

    public final void keyPressed(int keyCode) {
        KeyState.press(keyCode);
        KeyState.press(this.getGameAction(keyCode));
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.EXIT) {
            MainMIDlet.quitApp();
        }

    }

    public final void paint(Graphics graphics) {
        // The game advances before drawing, so each frame shows the updated state.
        this.engine.tick();
        this.renderer.render(graphics);
    }

    public final void run() {
        while(true) {
            try {
                this.repaint();
                // About 12.5 frames per second. Any exception is printed and the loop goes on, so
                // this method never returns.
                Thread.sleep(80L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
