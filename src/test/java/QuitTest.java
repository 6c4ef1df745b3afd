/*
 * Checks that the quit prompt can be left with SOFT_RIGHT and reopened from the menu, that FIRE
 * does not confirm it, and that SOFT_LEFT ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job: quit with confirmation. */
public class QuitTest {

    @Test
    public void quitPromptBackThenExit() {
        Phone.toMainMenu(Phone.SOFT_RIGHT);
        assertFalse("no leaves sound off", Phone.game.soundPlayEnabled);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(12);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(3);
        // UP from item 0 wraps to Exit.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitMode(12);
        Phone.press(Phone.FIRE);
        Phone.sleep(20 * Phone.TICK);
        assertEquals("centre does not confirm the quit prompt", 12, Phone.game.gameMode);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the MIDlet to end", () -> MainMIDlet.getInstance() == null);
    }
}
