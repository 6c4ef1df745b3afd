/*
 * Tests the pause menu, pausing when hidden and the mission map inside mission 1. The @Before
 * method reaches play mode 0 from whatever state the previous test left, starting mission 1 again
 * if it finds the main menu, as after the round-trip test.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Job: pause menu, pause when hidden, and the mission map, during mission 1. */
public class PauseAndMapTest {

    @Before
    public void playing() {
        if (Phone.canvas == null) {
            Phone.toMainMenu(Phone.SOFT_LEFT);
        }
        if (Phone.game.gameMode == 3) {
            Phone.startMission(0);
        }
        assertEquals(0, Phone.game.gameMode);
    }

    @Test
    public void pauseRoundTripThroughSettingsAndBackToTheMainMenu() {
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitMode(5);
        // UP from the first pause item wraps to index 4; DOWN then wraps back to 0, where FIRE
        // resumes play.
        Phone.press(Phone.UP);
        assertEquals("up wraps to Menu", 4, Phone.game.pauseCursor);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitMode(0);

        // hideNotify is called directly, as the platform does when the MIDlet is hidden.
        Phone.canvas.hideNotify();
        assertEquals("hiding the MIDlet pauses", 5, Phone.game.gameMode);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitMode(9);
        assertEquals(1, Phone.game.menuOrigin);
        // The first SOFT_RIGHT leaves Settings for the pause menu; the second resumes play.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(5);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(0);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(5);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitMode(3);
        assertEquals(0, Phone.game.menuCursor);
    }

    @Test
    public void mapStaysOpenUntilClosed() {
        Phone.press(Phone.STAR);
        Phone.waitMode(6);
        Phone.sleep(10 * Phone.TICK);
        assertEquals("the map stays open", 6, Phone.game.gameMode);
        Phone.press(Phone.STAR);
        Phone.waitMode(0);
        Phone.press(Phone.STAR);
        Phone.waitMode(6);
        // SOFT_RIGHT closes the map as STAR does.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(0);
    }
}
