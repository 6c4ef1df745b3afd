import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.microemu.app.Headless;

/** Starts MainMIDlet once per test JVM in MicroEmulator's headless launcher and presses keys through its GameCanvas. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = 42;
    static final long TICK = 80;
    static GameCanvas canvas;
    static GameState game;

    interface Condition {
        boolean holds();
    }

    static synchronized void start() {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "MainMIDlet"});
            canvas = MainMIDlet.getInstance().canvas;
            game = GameState.getInstance();
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Holds the key for three ticks, as a short press on the phone. */
    static void press(int key) {
        hold(key, 3 * TICK);
    }

    static void hold(int key, long ms) {
        canvas.keyPressed(key);
        sleep(ms);
        canvas.keyReleased(key);
        sleep(TICK);
    }

    static void waitFor(String what, Condition condition) {
        for (long end = System.currentTimeMillis() + 15000; !condition.holds(); sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (mode " + game.gameMode + ")");
            }
        }
    }

    static void waitMode(final int mode) {
        waitFor("mode " + mode, () -> game.gameMode == mode);
    }

    /** Splash, sound prompt (answered with the given soft key), title, main menu. */
    static void toMainMenu(int soundKey) {
        start();
        waitMode(13);
        press(soundKey);
        waitMode(1);
        press(FIRE);
        waitMode(3);
    }

    /** From the main menu: Start game, choose mission n (already unlocked), play begins with its start tip open. */
    static void startMission(int n) {
        press(FIRE);
        waitMode(2);
        while (game.currentLevel < n) {
            press(DOWN);
        }
        while (game.currentLevel > n) {
            press(UP);
        }
        press(FIRE);
        waitMode(4);
        waitMode(0);
    }

    /** Pages through the open tips with the centre key and waits until the tip box has closed. */
    static void closeTips() {
        while (game.tipVisible) {
            press(FIRE);
        }
        waitFor("the tip box to close", () -> game.tipScale <= 0);
    }

    static Sprite player() {
        return game.player;
    }

    /** From play, pause or game over (or before the start): back to the main menu, then mission n with its start tip open. */
    static void play(int n) {
        if (canvas == null) {
            toMainMenu(SOFT_LEFT);
        }
        waitFor("the main menu", () -> {
            if (game.gameMode == 0) {
                press(SOFT_RIGHT);
            } else if (game.gameMode == 5) {
                press(UP);
                press(FIRE);
                waitMode(3);
            } else if (game.gameMode == 11 && game.losePanelShown == 1) {
                press(SOFT_RIGHT);
                waitMode(3);
            }
            return game.gameMode == 3;
        });
        Arrays.fill(game.levelUnlocked, true); // in memory only, as the 1 8 6 0 cheat does
        startMission(n);
        waitFor("the start tip", () -> game.tipVisible);
    }

    /** Presses an arrow, then waits until the player stands on a tile again or a tip stops play. */
    static void step(int key) {
        press(key);
        waitFor("the player to stop", () -> game.tipVisible || player().isAtTarget());
    }

    /** Names the game looked up in GameState.sounds (playSound, playSoundForce, stopSound) since the last recordSounds(). */
    static final Vector<String> sounds = new Vector<String>();

    static void recordSounds() {
        if (!(game.sounds instanceof SoundLog)) {
            game.sounds = new SoundLog(game.sounds);
        }
        sounds.clear();
    }

    static final class SoundLog extends Hashtable<Object, Object> {
        SoundLog(Map<?, ?> sounds) {
            super(sounds);
        }

        public synchronized Object get(Object name) {
            Phone.sounds.add(String.valueOf(name));
            return super.get(name);
        }
    }
}
