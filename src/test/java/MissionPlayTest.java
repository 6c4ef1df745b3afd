import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: choose a mission, load it and play it. */
public class MissionPlayTest {

    @Test
    public void chooseMissionThenWalkUntilAWallStopsThePlayer() {
        Phone.toMainMenu(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        Phone.waitMode(2);
        Phone.press(Phone.DOWN);
        assertEquals("a locked mission is skipped", 0, Phone.game.phase);
        for (int key : new int[] {'1', '8', '6', '0'}) {
            Phone.press(key);
        }
        for (boolean unlocked : Phone.game.levelUnlocked) {
            assertTrue("1860 unlocks every mission", unlocked);
        }
        assertNull("the cheat is not saved", WeaponStorage.getInstance().load("level_8"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.game.phase);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitMode(4);
        Phone.waitMode(0);
        assertTrue("mission 1 opens with its first tip", Phone.game.pendingFlag);
        Phone.press(Phone.RIGHT);
        assertEquals("the open tip holds the player", 1, Phone.player().tileX);
        Phone.closeTips();

        Phone.press(Phone.RIGHT);
        Phone.sleep(10 * Phone.TICK);
        assertEquals(2, Phone.player().tileX);
        Phone.closeTips(); // the mission's second tip opens on this tile
        Phone.press(Phone.DOWN);
        Phone.sleep(10 * Phone.TICK);
        assertEquals(7, Phone.player().tileY);
        Phone.hold(Phone.LEFT, 30 * Phone.TICK);
        Phone.sleep(10 * Phone.TICK);
        assertEquals("the wall at x 0 stops the player", 1, Phone.player().tileX);
        assertEquals(7, Phone.player().tileY);
    }
}
