import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job: mission complete and game over; unlocks saved and restored. The game-over test's retry leaves mission 1 running for the next. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionEndTest {

    /** Mission 1 with its tips closed: started from the menus, or where the previous test's retry left it. */
    private static void playMission1() {
        if (Phone.canvas == null) {
            Phone.toMainMenu(Phone.SOFT_LEFT);
            Phone.startMission(0);
        }
        assertEquals(0, Phone.game.gameMode);
        Phone.closeTips();
    }

    @Test
    public void missionCompleteUnlocksAndSavesTheNextWhichANewStartRestores() {
        playMission1();
        // the player is set on the goal tile; walking there is MissionPlayTest's part
        Phone.player().setTile(Phone.game.goalX, Phone.game.goalY);
        Phone.waitMode(7);
        Phone.waitFor("the mission-complete panel", () -> Phone.game.winPanelShown == 1);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitMode(2);
        assertTrue(Phone.game.levelUnlocked[1]);
        assertEquals(1, WeaponStorage.getInstance().load("level_1")[0]);

        Phone.game.levelUnlocked[1] = false;
        new GameCanvas();
        assertTrue("a new start reads the saved unlock", Phone.game.levelUnlocked[1]);
        assertFalse(Phone.game.levelUnlocked[2]);
    }

    @Test
    public void gameOverRetryReloadsTheMissionFromItsStart() {
        playMission1();
        // rule: a guard that sees the player catches him. The player is set two tiles in front of the guard, which faces -x
        Sprite guard = null;
        for (Enumeration e = Phone.game.getSprites(); e.hasMoreElements();) {
            Sprite sprite = (Sprite) e.nextElement();
            if (sprite != Phone.player()) {
                guard = sprite;
            }
        }
        Phone.player().setTile(guard.tileX - 2, guard.tileY);
        Phone.waitFor("the guard to see the player (red frame)", () -> Phone.player().spotted);
        Phone.waitFor("the caught animation", () -> Phone.player().moveType == 11);
        Phone.waitMode(11);
        assertTrue("caught", Phone.game.playerCaught);
        Phone.waitFor("the game-over panel", () -> Phone.game.losePanelShown == 1);
        Phone.press(Phone.FIRE);
        Phone.waitMode(4);
        Phone.waitMode(0);
        assertEquals(0, Phone.game.currentLevel);
        assertFalse(Phone.game.playerCaught);
        assertEquals("back on the start tile", 1, Phone.player().tileX);
        assertEquals(8, Phone.player().tileY);
    }
}
