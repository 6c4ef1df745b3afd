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
        waitFor("mode " + mode, new Condition() {
            public boolean holds() {
                return game.gameMode == mode;
            }
        });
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
        while (game.phase < n) {
            press(DOWN);
        }
        while (game.phase > n) {
            press(UP);
        }
        press(FIRE);
        waitMode(4);
        waitMode(0);
    }

    /** Pages through the open tips with the centre key and waits until the tip box has closed. */
    static void closeTips() {
        while (game.pendingFlag) {
            press(FIRE);
        }
        waitFor("the tip box to close", new Condition() {
            public boolean holds() {
                return game.turnCount <= 0;
            }
        });
    }

    static Sprite player() {
        return game.player;
    }
}
