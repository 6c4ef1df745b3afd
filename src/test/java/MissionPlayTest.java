import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job: choose a mission, load it and play it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionPlayTest {

    /** Before the sound prompt is answered: a 4 x 3 .mdb loads, and its sunken wall builds as the world draw does. */
    @Test
    public void aMapWiderThanHighLoadsAndBuilds() throws Exception {
        Phone.start();
        Phone.waitMode(13);
        File file = new File(new File(MissionPlayTest.class.getResource("/").toURI()), "wide.mdb");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[] {4, 3, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}); // W, H, floor rows from the top; x 0 of the top row is a hole
        out.writeShort(1);
        out.write(new byte[] {1, 3, 0}); // wall shape 1 at x 3 of the top row
        out.writeShort(0);
        out.write(new byte[] {1, 0, 1, 1, 0}); // region 0: (1, top row)
        out.close();
        EffectManager terrain = GameView.getInstance().terrain;
        terrain.shapeLevels = new byte[] {0, -1}; // shape 1 is sunken one level, with a top face
        terrain.shapeDepths = new byte[] {0, 0};
        terrain.shapeTable = new byte[][] {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 1}};
        terrain.tileTexCoords = new int[][] {new int[8], {0, 0, 8, 0, 8, 8, 0, 8}};
        new LevelLoader().loadMap("/wide.mdb");
        byte[][] map = Phone.game.terrainMap;
        assertEquals(3, map.length);
        assertEquals(4, map[0].length);
        assertEquals(4, Phone.game.collisionMap[2].length);
        assertEquals("the top row is row 2", -128, map[2][0]);
        assertEquals(0, map[0][0]);
        assertEquals(-1, map[2][3]);
        assertEquals(2, Phone.game.regions[0][1]);
        terrain.buildRamps();
        terrain.buildSlopes();
    }

    @Test
    public void chooseMissionThenWalkUntilAWallStopsThePlayer() {
        Phone.toMainMenu(Phone.SOFT_LEFT);
        Phone.press(Phone.FIRE);
        Phone.waitMode(2);
        Phone.press(Phone.DOWN);
        assertEquals("a locked mission is skipped", 0, Phone.game.currentLevel);
        for (int key : new int[] {'1', '8', '6', '0'}) {
            Phone.press(key);
        }
        for (boolean unlocked : Phone.game.levelUnlocked) {
            assertTrue("1860 unlocks every mission", unlocked);
        }
        assertNull("the cheat is not saved", WeaponStorage.getInstance().load("level_8"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.game.currentLevel);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitMode(4);
        Phone.waitMode(0);
        assertTrue("mission 1 opens with its first tip", Phone.game.tipVisible);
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
