/*
 * Starts the MIDlet and walks through splash, sound prompt, title and main menu, then checks the
 * menu cursor's wrap and that no later mission is unlocked yet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: start the game and reach the main menu. */
public class StartTest {

    @Test
    public void splashSoundPromptTitleAndMenu() {
        Phone.start();
        // This is checked right after start() returns, so it sees the first mode before the splash
        // ends.
        assertEquals(14, Phone.game.gameMode);
        Phone.waitMode(13);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitMode(1);
        assertTrue("yes turns sound on", Phone.game.soundPlayEnabled);
        Phone.press(Phone.FIRE);
        Phone.waitMode(3);
        Phone.press(Phone.UP);
        assertEquals("up from the first item wraps to Exit", 4, Phone.game.menuCursor);
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.game.menuCursor);
        assertFalse("no mission beyond the first is unlocked in a new record store", Phone.game.levelUnlocked[1]);
    }
}
