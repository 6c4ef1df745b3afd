/*
 * Drives the Settings, Help and Info screens through the shared emulated phone in Phone, whose
 * static canvas and game carry over from test to test. The @Before method makes sure the main menu
 * is showing, starting the MIDlet only if no earlier test has done so, and the @After method
 * presses the right soft key to return there for the next test. open() moves the menu cursor to an
 * item, fires it and waits for that screen's mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: Settings, Help and Info from the main menu (their return to the pause menu is in PauseAndMapTest). */
public class MenuScreensTest {

    @Before
    public void mainMenu() {
        // The canvas is null only for the first test in the JVM; later tests start from where the
        // previous @After left the main menu.
        if (Phone.canvas == null) {
            Phone.toMainMenu(Phone.SOFT_LEFT);
        }
        assertEquals(3, Phone.game.gameMode);
    }

    @After
    public void backToMainMenu() {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(3);
    }

    private static void open(int item, int mode) {
        // Each DOWN press moves the cursor one item, so reaching item 3 from item 0 takes three
        // presses.
        while (Phone.game.menuCursor != item) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitMode(mode);
        // A menuOrigin of 0 marks a screen opened from the main menu; PauseAndMapTest checks for 1
        // when Settings is opened from the pause menu.
        assertEquals("opened from the main menu", 0, Phone.game.menuOrigin);
    }

    @Test
    public void settingsTurnSoundVibrationAndMinimapOnAndOff() {
        open(1, 9);
        assertEquals(0, Phone.game.optionCursor);
        Phone.press(Phone.RIGHT);
        assertFalse(Phone.game.soundPlayEnabled);
        Phone.press(Phone.LEFT);
        assertTrue(Phone.game.soundPlayEnabled);

        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.game.optionCursor);
        Phone.press(Phone.RIGHT);
        assertFalse(Phone.game.vibrationOn);
        // Standard output is captured only around the one LEFT press, so the log holds only what
        // turning vibration on prints; the finally block restores System.out even if the press
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            Phone.press(Phone.LEFT);
        } finally {
            System.setOut(out);
        }
        assertTrue(Phone.game.vibrationOn);
        assertTrue("vibration on vibrates once", log.toString().contains("vibra 80 500"));

        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        assertFalse("minimap off", Phone.game.minimapOn);
        Phone.press(Phone.LEFT);
        assertTrue("minimap on", Phone.game.minimapOn);
        Phone.press(Phone.DOWN);
        // The three option rows wrap, so DOWN from row 2 returns to row 0.
        assertEquals("rows wrap", 0, Phone.game.optionCursor);
    }

    @Test
    public void helpPagesStayWithinBounds() {
        open(3, 8);
        TextPager help = Phone.game.helpText;
        assertTrue("the help text has several pages", help.pageCount > 1);
        Phone.press(Phone.UP);
        assertEquals(0, help.pageIndex);
        // This presses DOWN pageCount + 1 times, two more than the last page needs; with 3 pages
        // that is four presses, yet the index must stop at 2.
        for (int page = 1; page < help.pageCount + 2; page++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(help.pageCount - 1, help.pageIndex);
        Phone.press(Phone.UP);
        assertEquals(help.pageCount - 2, help.pageIndex);
    }

    @Test
    public void infoShowsTheCreditsInPages() {
        open(2, 10);
        TextPager info = Phone.game.infoText;
        assertEquals(0, info.pageIndex);
        assertTrue(info.lines.length > 0);
        Phone.press(Phone.DOWN);
        // Math.min covers a one-page text, where DOWN must leave the index at 0.
        assertEquals(Math.min(1, info.pageCount - 1), info.pageIndex);
    }
}
