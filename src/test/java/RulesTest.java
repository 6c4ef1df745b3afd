import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;

/**
 * Play rules on the real missions (x = column, row 0 = the map's bottom line). Where walking
 * to a scene would be long, the test puts the player on a tile with Sprite.setTile while the start tip holds play.
 * A guard catching the player is MissionEndTest's game-over test.
 */
public class RulesTest {
    static GameState game;
    static Sprite player;
    static final boolean[] seen = new boolean[2];

    static void play(int mission) {
        Phone.play(mission);
        game = Phone.game;
        player = Phone.player();
        seen[0] = seen[1] = false;
        Phone.recordSounds();
    }

    static Actor unitAt(int x, int row) {
        for (Enumeration e = game.getActors(); e.hasMoreElements();) {
            Actor a = (Actor) e.nextElement();
            if (a.id.intValue() > 0 && a.posX >> 7 == x && a.posY >> 7 == row) {
                return a;
            }
        }
        return null;
    }

    static void waitIdle() {
        Phone.waitFor("the player to stand idle", () -> player.moveType == 1 && player.isAtTarget());
    }



    /** Mission 1: on the hiding cell (2,3) the guard walks up to the next tile facing the player and does not see him. */
    @Test
    public void hidingCellIsNeverSeen() {
        play(0);
        Sprite guard = game.findSpriteAt(7, 3);
        player.setTile(2, 3); // scene: on the hiding cell, in the guard's walk direction
        Phone.closeTips();
        Phone.waitFor("the guard to reach (3,3)", () -> {
            seen[0] |= player.spotted || player.spottedTicks > 0 || player.moveType == 11;
            seen[1] |= guard.tileY == 3 && guard.tileX <= 5 && guard.angleToDirection() == 2;
            return guard.tileX == 3 && guard.isAtTarget();
        });
        Phone.sleep(5 * Phone.TICK);
        assertTrue("the guard looked at the hiding cell from 3 tiles or less", seen[1]);
        assertFalse("the player on the hiding cell is never seen", seen[0] || player.spotted);
        assertEquals(0, game.gameMode);
        assertFalse(game.playerCaught);
    }

    /** Mission 1: back to the bottom wall (move type 3), FIRE knocks; the guard 2 tiles away comes to the noise. */
    @Test
    public void wallHugAndKnockCallsGuard() {
        play(0);
        Sprite guard = game.findSpriteAt(7, 3);
        player.setTile(5, 1); // scene: bottom wall, 2 tiles from the guard, outside its view (dx -2, dy -2)
        Phone.closeTips();
        waitIdle();
        Phone.press(Phone.DOWN);
        Phone.waitFor("the wall hug", () -> player.moveType == 3);
        assertEquals("back to the wall: faces +row", 1, player.directionFromAngle());
        assertEquals("a wall hug does not move", 1, player.tileY);
        Phone.waitFor("the wall-hug tip", () -> game.tipVisible);
        Phone.closeTips();
        Phone.canvas.keyPressed(Phone.FIRE); // the noise position lasts one tick: watch it while FIRE is down
        Phone.waitFor("the noise at the player's tile", () -> game.noiseX == 5 && game.noiseY == 1);
        Phone.canvas.keyReleased(Phone.FIRE);
        assertTrue(Phone.sounds.contains("knock"));
        Phone.waitFor("the guard to turn to the noise", () -> guard.aiState == 2 && guard.alerted);
        Phone.waitFor("the guard to come next to the noise",
                () -> Math.abs(guard.tileX - 5) + Math.abs(guard.tileY - 1) <= 1);
    }

    /** Mission 2: walking into the box at (4,8) pushes it to the free cell (5,8). */
    @Test
    public void pushingBoxMovesIt() {
        play(1);
        Actor box = game.findActorAt(4, 8, (byte) 1);
        assertNotNull(box);
        Phone.closeTips();
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        Phone.waitFor("the tip on (3,8)", () -> game.tipVisible);
        Phone.closeTips();
        Phone.waitFor("the player on (3,8)", () -> player.isAtTarget() && player.tileX == 3);
        Phone.press(Phone.RIGHT);
        Phone.waitFor("the push animation", () -> player.moveType == 4);
        Phone.waitFor("the push to end", () -> player.isAtTarget() && player.tileX == 4);
        assertEquals(5, box.gridX);
        assertEquals(8, box.gridY);
        Phone.waitFor("the box at the centre of (5,8)", () -> box.posX == (5 << 7) + 64); // it may finish its slide in the same tick
    }

    /** Mission 5: plant C4 with 0, pick it up, plant it next to the barrel, detonate from 2 tiles: barrel destroyed. */
    @Test
    public void c4PlantPickUpDetonate() {
        play(4);
        Actor barrel = unitAt(5, 8);
        assertTrue(barrel.destructible && barrel.isActive);
        Phone.closeTips();
        assertEquals("mission 5 gives 2 C4", 2, game.c4Count);
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        assertEquals(4, player.tileX);
        Phone.press('0');
        Phone.waitFor("the bomb", () -> game.getActor(-10) != null);
        Actor bomb = game.getActor(-10);
        assertEquals(1, game.c4Count);
        assertEquals(4, bomb.gridX);
        assertTrue(bomb.planted);
        waitIdle();
        Phone.press('0');
        Phone.waitFor("the pick-up", () -> game.getActor(-10) == null);
        assertEquals(2, game.c4Count);
        assertEquals(0, game.plantedBombId);
        waitIdle();
        Phone.press('0');
        Phone.waitFor("the bomb planted again", () -> game.c4Count == 1 && game.getActor(-10) != null);
        waitIdle();
        Phone.step(Phone.LEFT);
        Phone.step(Phone.LEFT);
        assertEquals(2, player.tileX);
        Phone.press('0');
        Phone.waitFor("the blast", () -> !barrel.isActive);
        assertNull("the bomb is gone", game.getActor(-10));
        assertFalse(barrel.destructible || barrel.solid);
        assertEquals(1, game.c4Count);
        assertTrue(Phone.sounds.contains("bomb"));
        assertTrue("the player 2 tiles away is not hit", player.moveType != 12);
    }

    /** Mission 2: FIRE at crate (3,6) gives the card (key icon); FIRE at crate (8,7) with the card opens door (4,4). */
    @Test
    public void accessCardOpensDoor() {
        play(1);
        Actor door = unitAt(4, 4);
        assertTrue(door.solid);
        Phone.closeTips();
        Phone.step(Phone.DOWN);
        Phone.step(Phone.RIGHT);
        Phone.step(Phone.RIGHT);
        assertEquals(1, game.collisionMap[4][4]);
        Phone.press(Phone.DOWN); // (3,6) is solid: the player only turns to it
        Phone.waitFor("the player to face -row", () -> player.angle == 0);
        assertEquals(7, player.tileY);
        assertFalse(game.hasItem(1));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the card", () -> game.hasItem(1));
        assertTrue(unitAt(3, 6).hit);
        assertTrue(Phone.sounds.contains("item"));
        for (int i = 0; i < 4; i++) {
            Phone.step(Phone.RIGHT);
        }
        Phone.waitFor("the tip on (7,7)", () -> game.tipVisible);
        Phone.closeTips();
        Phone.waitFor("the player on (7,7)", () -> player.isAtTarget() && player.tileX == 7);
        Phone.press(Phone.RIGHT); // (8,7) is solid: turn to it
        Phone.waitFor("the player to face +x", () -> player.angle == 1024);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the door to open", () -> !door.solid);
        Phone.waitFor("the door cell to be free", () -> game.collisionMap[4][4] == 0);
        assertTrue(Phone.sounds.contains("open"));
    }

    /** Mission 3: standing behind the guard at (7,7) (it faces -row), FIRE takes it down. */
    @Test
    public void stealthTakeDownFromBehind() {
        play(2);
        Sprite guard = game.findSpriteAt(7, 7);
        player.setTile(7, 8); // scene: behind the guard, which turns from -x to -row and waits there 6 ticks
        Phone.closeTips();
        Phone.waitFor("the guard to face -row", () -> guard.angle == 0);
        assertEquals("the player is behind it", guard.tileY + 1, player.tileY);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the take-down", () -> guard.dead);
        assertTrue(Phone.sounds.contains("kill"));
        assertEquals(guard, GameEngine.getInstance().killTarget);
        assertEquals("dying animation", 20, guard.moveType);
        assertFalse(player.spotted);
        assertEquals(0, game.gameMode);
    }

    /** Mission 4: Command 23 with move = 0 keeps the arrows from moving the player; with all 1 he walks again. */
    @Test
    public void command23LockBlocksMove() {
        play(3);
        Phone.closeTips();
        waitIdle();
        lock("0", "1", "1", "1", "1", "1", "1");
        Phone.press(Phone.DOWN);
        Phone.sleep(6 * Phone.TICK);
        assertEquals(10, player.tileY);
        assertTrue(player.isAtTarget());
        lock("1", "1", "1", "1", "1", "1", "1");
        Phone.step(Phone.DOWN);
        assertEquals(9, player.tileY);
    }

    /** Guard paths (GameEngine.searchPath): a wall toward the target costs 1 more, and row 0 and x 0 count, on a map wider than high. */
    @Test
    public void pathCostsSeeEveryEdgeTile() {
        byte[][] map = {{0, 0, 0, 1}, {0, 0, 0, 0}, {1, 0, 0, 0}}; // [row][x], 1 = wall
        Node node = new Node(null, 2, 0);
        node.computeCost(3, 0, map);
        assertEquals("the wall at x 3 on the way", 1 + 1, node.cost);
        node = new Node(null, 1, 2);
        node.computeCost(0, 2, map);
        assertEquals("the wall at x 0 on the way", 1 + 1, node.cost);
        node = new Node(null, 3, 1);
        node.computeCost(3, 0, map);
        assertEquals("the wall in row 0 on the way", 1 + 1, node.cost);
        node = new Node(null, 1, 1);
        node.countOpenNeighbours(map);
        assertEquals("row 0 and x 0 are open neighbours", 4, node.openNeighbours);
    }

    static void lock(Object... allowed) {
        Command command = new Command();
        command.init(0, (byte) 23, allowed);
        command.execute();
    }
}
