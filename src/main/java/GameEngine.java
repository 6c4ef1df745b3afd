/*
 * Drives the game one frame at a time: tick dispatches on GameState.gameMode to one handler per
 * screen, and each handler reads KeyState, changes GameState, loads or unloads GameView assets and
 * picks the next gameMode. During play, updatePlay runs a fixed order every frame: the collision
 * grid is rebuilt, guards run their AI and pathfinding on that grid, scripts run, win or loss is
 * checked, the player's input and action animations advance, pushable boxes follow the player and
 * queued explosions count down. Many menu screens share one pattern: a key press sets confirmDelay
 * or backDelay to 9, and the action fires only when that counter reaches zero. World positions use
 * 128 units per tile, so >> 7 turns a position into a tile index and (tile << 7) + 64 gives the
 * centre of a tile.
 */
import java.util.Enumeration;
import java.util.Vector;

/**
 * Final singleton. All per-frame work starts from tick; the only other public entry points are
 * rebuildMap and runScripts, which the loading thread also calls once after building a level.
 */
public final class GameEngine {
    // Game rule actions and per-frame decision logic. Most methods here read/write GameState singleton.

    public GameState game = GameState.getInstance();

    /**
     * Created eagerly during class initialisation; with the private constructor this is the only
     * instance, and getInstance always returns it.
     */
    private static GameEngine instance = new GameEngine();

    /**
     * Sprite the player is currently taking down. It is set when a kill starts in updatePlayer,
     * and updateEnemies skips this sprite entirely, so its AI, movement and tile refresh stop
     * while the kill runs; updatePlayer marks it dead when the player's second kill phase (move
     * type 18) ends.
     */
    public Sprite killTarget = null;
    /**
     * Set by the loading thread as its last step and polled by updateLoading on the game thread;
     * the loading screen closes only once this is true and the progress value has passed 100.
     */
    public boolean loadDone = false;

    /**
     * Background thread that builds the level; it is kept only while loading and is set back to
     * null once updateLoading leaves the loading mode.
     */
    public Thread loadThread = null;

    /**
     * Frame counter shared by the splash screens (modes 14 to 17); each of them resets it to 0
     * when it hands over, so the next screen counts from zero.
     */
    public int frameCounter = 0;

    /**
     * Holds up to four slot-key digits typed on the mission select screen; codeIndex is the number
     * entered so far, and no digit is stored once it reaches 4 until updateStartMenu resets it.
     */
    public byte[] codeBuffer = new byte[4];
    public int codeIndex = 0;

    private GameEngine() {
    }

    public static GameEngine getInstance() {
        return instance;
    }

    /**
     * Advances every queued explosion by one frame. An entry whose delay is 0 detonates now: a
     * particle effect is spawned at its tile centre, destructible actors and live sprites in the 3
     * by 3 block around it are hit, and the entry leaves game.explosionQueue. Entries with a
     * positive delay are decremented instead. Example: an entry queued with delay 2 becomes 1,
     * then 0, and explodes on the third call.
     */
    private void updateBombs() {
        int i = 0;
        while (i < game.explosionQueue.size()) {
            IntQuad explosion;
            if ((explosion = (IntQuad) game.explosionQueue.elementAt(i)).delay == 0) {
                // A fresh effect is built for each detonation and stored in the static
                // GameView.explosionEffect before being added to game.effects, so that static
                // field always refers to the latest blast.
                GameView.explosionEffect = new Billboard3D("cointPS");
                GameView.explosionEffect.blendMode = 0;
                Spawner.reset(GameView.explosionEffect);
                GameView.explosionEffect.init(GameView.getInstance().getTexture("main"), GameView.mainLayout.getAffineTrans(), GameState.getInstance().renderX, GameState.getInstance().renderY);

                // Tile coordinates become world units at the tile centre: tile (3, 5) gives posX
                // 64 + 384 = 448 and posY 64 + 640 = 704.
                GameView.explosionEffect.posX = 64 + (explosion.tileX << 7);
                GameView.explosionEffect.posY = 64 + (explosion.tileY << 7);
                GameView.explosionEffect.posZ = 0;
                game.effects.addElement(GameView.explosionEffect);
                Enumeration actors = game.getActors();
                while (actors.hasMoreElements()) {
                    Actor actor;
                    // A distance of at most 1 on both axes covers the blast tile and its eight
                    // neighbours; only actors still marked destructible are affected, so an actor
                    // already hit by one blast is skipped by later ones.
                    if ((actor = (Actor) actors.nextElement()).destructible && Math.abs(actor.gridX - explosion.tileX) <= 1 && Math.abs(actor.gridY - explosion.tileY) <= 1) {
                        // With solid off, the actor drops out of the collision grid at the next
                        // rebuildMap; with explosive off, it is ignored by any later chain search;
                        // and with hittable and pushable off, attacks and pushes pass it by.
                        actor.isActive = false;
                        actor.destructible = false;
                        actor.hittable = false;
                        actor.solid = false;
                        actor.explosive = false;
                        actor.pushable = false;

                        actor.effectTimer = 10;
                    }
                }
                Enumeration sprites = game.getSprites();
                while (sprites.hasMoreElements()) {
                    Sprite sprite;
                    // Sprites caught in the blast switch to move type 12 with a one-shot animation
                    // from frame 0; updateEnemies marks a guard dead when that animation reaches
                    // frameLimit, and for the player the same end of animation sets playerCaught
                    // in updatePlayer.
                    if (!(sprite = (Sprite) sprites.nextElement()).dead && Math.abs(sprite.tileX - explosion.tileX) <= 1 && Math.abs(sprite.tileY - explosion.tileY) <= 1) {
                        sprite.setMoveType((byte) 12);
                        sprite.loopAnim = false;
                        sprite.frameTick = 0;
                    }
                }
                game.explosionQueue.removeElement(explosion);
                game.playSound("bomb");
                game.vibrate();
            }
            if (explosion.delay > 0) {
                explosion.delay = explosion.delay - 1;
            }
            i++;
        }
    }

    /**
     * Runs the actions of every enabled script whose condition is satisfied at this moment. It is
     * called once by the loading thread after the map is built and then on each play frame while
     * game.scriptsEnabled is set, so a script keeps firing every frame for as long as it stays
     * enabled and satisfied.
     */
    public final void runScripts() {
        Enumeration scripts = game.getScripts();
        while (scripts.hasMoreElements()) {
            Script script;
            if ((script = (Script) scripts.nextElement()).enabled && script.isSatisfied()) {
                script.runActions();
            }
        }
    }

    /**
     * Fills sprite.path with a route from the sprite's tile toward (targetX, targetY) on the
     * collision grid, using a bounded greedy search instead of a full shortest-path search. Each
     * round visits every frontier node and keeps only one neighbour per node: the passable
     * orthogonal cell with the lowest cost minus open-neighbour count. The nodes added in a round
     * form the next frontier. The search stops when the target is reached, when 20 nodes have been
     * examined in total, or when a round adds nothing. If the target is never reached, sprite.path
     * is left as it was.
     */
    private void searchPath(Sprite sprite, int targetX, int targetY, byte[][] grid) {
        new StringBuffer().append("searchPath...").append(sprite.id).toString();

        Vector visited = new Vector();
        Vector frontier = new Vector();
        Node start;
        // The start node has no parent; that null parent is what stops the back-trace below, so
        // the start tile itself is never pushed onto the path.
        visited.addElement(start = new Node(null, sprite.tileX, sprite.tileY));
        frontier.addElement(start);

        // Index into visited where the nodes added in the current round begin; copying visited
        // from this index rebuilds the frontier for the next round.
        int frontierStart = 0;
        int rows = grid.length;
        // The grid is indexed [row][col], with rows along Y and columns along X, as rebuildMap
        // writes it.
        int cols = grid[0].length;
        boolean found = false;
        int steps = 0;
        do {
            for (int j = 0; j < frontier.size(); ++j) {
                // steps counts every frontier node examined, across all rounds; the loop condition
                // caps it at 20, which bounds the cost of one call, so a target many tiles away
                // may not be reached.
                ++steps;
                Node current;
                if ((current = (Node) frontier.elementAt(j)).col == targetX && current.row == targetY) {
                    found = true;
                    // sprite.path is used as a stack: points are pushed from the target back
                    // toward the start, so callers that pop get the step next to the start first
                    // and the target last.
                    sprite.path.push(new Point(targetX, targetY));
                    for (Node step = current; step.parent != null; step = step.parent) {
                        sprite.path.push(new Point(step.col, step.row));
                    }
                    break;
                }
                Node left = null;
                // A neighbour is passable when its grid value is 0 (empty) or 3 (a live sprite, as
                // rebuildMap writes it) and findActorAt with the byte argument 1 finds nothing
                // there; the index checks keep the lookup inside the grid.
                if (current.col - 1 >= 0 && current.row >= 0 && current.col - 1 < cols && current.row < rows && (grid[current.row][current.col - 1] == 3 || grid[current.row][current.col - 1] == 0) && this.game.findActorAt(current.col - 1, current.row, (byte) 1) == null) {
                    left = new Node(current, current.col - 1, current.row);
                    // computeCost and countOpenNeighbours fill the two values that the selection
                    // below compares.
                    left.computeCost(targetX, targetY, grid);
                    left.countOpenNeighbours(grid);
                }
                Node right = null;
                if (current.col + 1 >= 0 && current.row >= 0 && current.col + 1 < cols && current.row < rows && (grid[current.row][current.col + 1] == 3 || grid[current.row][current.col + 1] == 0) && this.game.findActorAt(current.col + 1, current.row, (byte) 1) == null) {
                    right = new Node(current, current.col + 1, current.row);
                    right.computeCost(targetX, targetY, grid);
                    right.countOpenNeighbours(grid);
                }
                Node up = null;
                if (current.row >= 0 && current.row - 1 >= 0 && current.col < cols && current.row - 1 < rows && (grid[current.row - 1][current.col] == 3 || grid[current.row - 1][current.col] == 0) && this.game.findActorAt(current.col, current.row - 1, (byte) 1) == null) {
                    up = new Node(current, current.col, current.row - 1);
                    up.computeCost(targetX, targetY, grid);
                    up.countOpenNeighbours(grid);
                }
                Node down = null;
                if (current.row >= 0 && current.row + 1 >= 0 && current.col < cols && current.row + 1 < rows && (grid[current.row + 1][current.col] == 3 || grid[current.row + 1][current.col] == 0) && this.game.findActorAt(current.col, current.row + 1, (byte) 1) == null) {
                    down = new Node(current, current.col, current.row + 1);
                    down.computeCost(targetX, targetY, grid);
                    down.countOpenNeighbours(grid);
                }
                // Keep the neighbour with the lowest cost minus open neighbours
                Node best = left;
                // Neighbours are compared in the order left, right, up, down, and >= lets a later
                // neighbour replace the current best on a tie. Example: left scoring 5 - 2 = 3 and
                // right scoring 4 - 1 = 3 tie, so right is kept; a down neighbour scoring 2 would
                // then replace it.
                if (best != null) {
                    if (right != null && best.cost - best.openNeighbours >= right.cost - right.openNeighbours) {
                        best = right;
                    }
                } else {
                    best = right;
                }
                if (best != null) {
                    if (up != null && best.cost - best.openNeighbours >= up.cost - up.openNeighbours) {
                        best = up;
                    }
                } else {
                    best = up;
                }
                if (best != null) {
                    if (down != null && best.cost - best.openNeighbours >= down.cost - down.openNeighbours) {
                        best = down;
                    }
                } else {
                    best = down;
                }
                // At most one node is added per frontier node per round, which keeps the search
                // narrow; a node with no passable neighbour adds nothing.
                if (best != null) {
                    visited.addElement(best);
                }
            }
            // The next frontier is exactly the set of nodes appended to visited during this round.
            frontier.removeAllElements();
            for (int j = frontierStart; j < visited.size(); ++j) {
                frontier.addElement(visited.elementAt(j));
            }
            frontierStart = visited.size();
        } while (!found && steps < 20 && frontier.size() > 0);

        while (visited.size() > 0) {
            visited.elementAt(0);
            visited.removeElementAt(0);
        }
    }

    /**
     * Advances every sprite by one frame. Each sprite gets its tile refreshed from its position
     * and its animation stepped. Each live sprite other than the kill target then either finishes
     * a dying animation or, for guards, runs the AI state machine before it is moved and turned
     * toward its target. The guard states, as the code uses them: 1 follows waypoints, 2 pauses
     * after a noise, 3 walks a stored path and then waits, 4 waits and then heads back, 5 walks
     * back to its waypoint, and 6 chases the player. player.spotted and every sprite's spotDelay
     * are recomputed here, and updatePlayer reads them later in the same frame.
     */
    private void updateEnemies() {
        // Cleared before the loop, so spotted ends up true only if some guard saw or touched the
        // player during this frame.
        game.player.spotted = false;
        Sprite player = game.player;

        Enumeration sprites = game.getSprites();
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) sprites.nextElement()).tileX = sprite.posX >> 7;
            sprite.tileY = sprite.posY >> 7;
            sprite.tileZ = sprite.posZ >> 7;

            // -1 means this sprite has not spotted the player this frame; updatePlayer ignores
            // sprites holding -1.
            sprite.spotDelay = -1;

            // Looping animations wrap; one-shot ones use advanceFrame, and the frameTick ==
            // frameLimit checks here and in updatePlayer detect the end of those one-shot
            // animations.
            if (sprite.loopAnim) {
                sprite.advanceAndWrap();
            } else {
                sprite.advanceFrame();
            }
            if (sprite != this.killTarget && !sprite.dead) {
                // Move types 20 (set on the kill target when the player's kill reaches its second
                // phase) and 12 (set by a blast) are dying animations. The sprite takes no AI or
                // movement step while one plays, and it becomes dead with blinkTimer 10 once the
                // animation reaches its last frame.
                if (sprite.moveType == 20 || sprite.moveType == 12) {
                    if (sprite.frameTick == sprite.frameLimit) {
                        sprite.dead = true;
                        sprite.blinkTimer = 10;
                    }
                } else {
                    // The player sprite skips the AI switch but still gets the movement step
                    // below, which carries out the targets that updatePlayer set on earlier
                    // frames.
                    if (sprite != this.game.player) {
                        switch (sprite.aiState) {
                            case 2: {
                                // Alerted pause: for alertTicks frames the guard stands still, its
                                // target pinned to its own position. When the count runs out it
                                // moves to state 3 and walks the path planned toward the noise.
                                // Starting from the value 8 that the noise checks set, the guard
                                // waits 8 frames and switches on the 9th.
                                int delay = 0;
                                if (sprite.alertTicks > 0) {
                                    sprite.setMoveType((byte) 1);
                                    sprite.alertTicks--;
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.posZ);
                                } else {
                                    sprite.alerted = false;
                                    sprite.aiState = 3;
                                }
                                // GameState.spotDelay returns -1 when the player is not in this
                                // guard's view; otherwise it returns a delay that updatePlayer
                                // compares with the player's consecutive spotted frames. A
                                // sighting also needs a clear line between the tiles, and it
                                // switches the guard to chase state 6 with a new route to the
                                // player's tile.
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                // Waiting after a search: delayTicks (16 when state 3 sets it)
                                // counts down while the guard idles. The guard then leaves search
                                // mode, switches to state 5 and, if it has waypoints, plans a path
                                // back to its current one.
                                int delay = 0;
                                if (sprite.delayTicks > 0) {
                                    sprite.setMoveType((byte) 1);
                                    sprite.delayTicks--;
                                } else {
                                    sprite.searching = false;
                                    sprite.aiState = 5;
                                    if (sprite.waypoints.size() > 0) {
                                        Waypoint waypoint = (Waypoint) sprite.waypoints.elementAt(sprite.waypointIndex);
                                        sprite.path.removeAllElements();
                                        this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.collisionMap);
                                    }
                                }
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.posZ);
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                // A noise within 4 tiles on both axes of the guard's tile makes it
                                // turn toward that tile's centre, plan a path there and enter the
                                // 8-frame pause of state 2. This check comes after the sighting
                                // check, so a noise heard in the same frame overrides a sighting.
                                // Noise comes from the player's knock or a detonation and is
                                // cleared at the end of this method.
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.alertTicks = 8;
                                    sprite.alerted = true;
                                    sprite.aiState = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.collisionMap);
                                }
                                break;
                            }
                            case 5: {
                                // While the player is in move type 11 or 12, the continue skips
                                // both this state and the movement step below, so returning guards
                                // stay in place for as long as the player stays in those move
                                // types.
                                if (sprite != player && (player.moveType == 12 || player.moveType == 11)) {
                                    continue;
                                }
                                int delay = 0;
                                // At each arrival, the next point is popped from the stored path
                                // and becomes the new tile target, with walking move type 2. Once
                                // the path is empty and the guard has arrived, it goes back to
                                // waypoint patrol in state 1.
                                if (sprite.path.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.path.pop()).x;
                                    int y = point.y;
                                    sprite.setTargetTile(x, y, 0);
                                    sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    sprite.setMoveType((byte) 2);
                                } else if (sprite.path.size() == 0 && sprite.isAtTarget()) {
                                    sprite.aiState = 1;
                                }
                                if ((delay = GameState.spotDelay(sprite.posX >> 7, sprite.posY >> 7, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.posX >> 7, sprite.posY >> 7, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.posZ);
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.alertTicks = 8;
                                    sprite.alerted = true;
                                    sprite.aiState = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.collisionMap);
                                }
                                break;
                            }
                            case 6: {
                                int delay = 0;
                                // Chase: the guard pops path points as it arrives at each one. A
                                // point equal to the player's current tile is only faced, not
                                // entered, so the guard turns toward the player instead of
                                // stepping onto its tile.
                                if (sprite.path.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.path.pop()).x;
                                    int y = point.y;
                                    if (x == this.game.player.tileX && y == this.game.player.tileY) {
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    } else {
                                        sprite.setTargetTile(x, y, 0);
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                        sprite.setMoveType((byte) 2);
                                    }
                                } else if (sprite.path.size() == 0) {
                                    if (sprite.isAtTarget()) {
                                        if (!this.game.player.spotted && player.moveType != 11) {
                                            sprite.aiState = 4;
                                            sprite.searching = false;
                                            sprite.alerted = false;
                                            sprite.aiState = 5;
                                            if (sprite.waypoints.size() > 0) {
                                                Waypoint waypoint = (Waypoint) sprite.waypoints.elementAt(sprite.waypointIndex);
                                                this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.collisionMap);
                                            }
                                        }
                                    }
                                }
                                // Inside the chase, the view check alone keeps the guard spotting
                                // the player; this state makes no line-of-sight test.
                                if (sprite != null && (delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1) {
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                }

                                // The route to the player is rebuilt, after clearing the old one,
                                // only on frames where isAligned() holds.
                                if (sprite.isAligned() && GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType) != -1) {
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                break;
                            }
                            // Patrol: the guard targets the current waypoint's tile, walking with
                            // that waypoint's walk type and direction. On arrival it waits, with
                            // the wait type and direction, counting waitTicks up to waitTime, then
                            // advances waypointIndex and wraps to 0 after the last waypoint.
                            // Example: with waitTime 3, waitTicks goes 0, 1, 2 over three waiting
                            // frames, and on the fourth frame it reads 3, resets and picks the
                            // next waypoint. A guard with no waypoints idles in move type 1.
                            case 1: {
                                int delay = 0;
                                Vector waypoints;
                                if ((waypoints = sprite.waypoints).size() > 0) {
                                    Waypoint waypoint = (Waypoint) waypoints.elementAt(sprite.waypointIndex);
                                    sprite.setTargetTile(waypoint.gridX, waypoint.gridY, waypoint.gridZ);
                                    if (sprite.isAtTarget()) {
                                        if (sprite.waitTicks == waypoint.waitTime) {
                                            sprite.waitTicks = 0;
                                            sprite.waypointIndex++;
                                            if (sprite.waypointIndex >= waypoints.size()) {
                                                sprite.waypointIndex = 0;
                                            }
                                        } else {
                                            sprite.setMoveType(waypoint.waitType);
                                            sprite.setTargetAngle(waypoint.waitDir);
                                            sprite.waitTicks = sprite.waitTicks + 1;
                                        }
                                    } else {
                                        sprite.setMoveType(waypoint.walkType);
                                        sprite.setTargetAngleLimited(waypoint.walkDir);
                                    }
                                } else {
                                    sprite.setMoveType((byte) 1);
                                }
                                // In patrol the noise check runs before the sighting check, so a
                                // guard that hears a noise and sees the player in the same frame
                                // ends in chase state 6.
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.alertTicks = 8;
                                    sprite.alerted = true;
                                    sprite.aiState = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.collisionMap);
                                }

                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.posZ);
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                break;
                            }
                            // Walking the path planned after an alert: points are popped and
                            // followed as in the chase. When the path is empty and the guard has
                            // arrived, it starts the 16-frame wait of state 4 with searching set.
                            case 3: {
                                int delay = 0;
                                if (sprite.path.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.path.pop()).x;
                                    int y = point.y;
                                    if (x == this.game.player.tileX && y == this.game.player.tileY) {
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    } else {
                                        sprite.setTargetTile(x, y, 0);
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                        sprite.setMoveType((byte) 2);
                                    }
                                } else if (sprite.path.size() == 0 && sprite.isAtTarget()) {
                                    sprite.aiState = 4;
                                    sprite.searching = true;
                                    sprite.delayTicks = 16;
                                }
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.posZ);
                                    sprite.spotDelay = delay;
                                    this.game.player.spotted = true;
                                    sprite.alerted = true;
                                    sprite.aiState = 6;
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                // As in the other states, this noise check follows the sighting
                                // check, so a noise in the same frame wins and leaves the guard in
                                // state 2.
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.alertTicks = 8;
                                    sprite.alerted = true;
                                    sprite.aiState = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.path.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.collisionMap);
                                }
                                break;
                            }
                        }
                    }
                    // Movement applies to the player and every live guard after any AI change of
                    // target; tiles are refreshed again so the proximity check below and later
                    // steps see the new tile.
                    sprite.stepTowardTarget();
                    sprite.turnToward();
                    sprite.tileX = sprite.posX >> 7;
                    sprite.tileY = sprite.posY >> 7;
                    sprite.tileZ = sprite.posZ >> 7;
                    // A guard within 120 world units of the player on both axes (just under one
                    // tile) catches the player in place: spotDelay 0 makes updatePlayer switch the
                    // player to move type 11 at its check later this frame, because spottedTicks
                    // is always at least 0.
                    if (sprite != this.game.player && Math.abs(sprite.posX - this.game.player.posX) < 120 && Math.abs(sprite.posY - this.game.player.posY) < 120) {
                        sprite.spotDelay = 0;
                        this.game.player.spotted = true;
                        sprite.alerted = true;
                    }
                }
            }
        }
        // Noise lasts for one updateEnemies call. A knock in updatePlayer sets it after this
        // method has run, so guards react to it on the next frame and it is then cleared.
        this.game.noiseX = -1;
        this.game.noiseY = -1;
    }

    /**
     * Handles the player for one frame. A running catch or blast animation only waits for its end
     * and then sets playerCaught. Otherwise the method checks whether any guard's spot delay has
     * been reached and refreshes the proximity flags; it reads keys only when the player stands at
     * its movement target, giving wall-hug slides, knocks and kills against a wall, or free
     * movement, bomb handling and attacks. The multi-frame actions after that chain move types, so
     * each animation hands over when frameTick reaches frameLimit, or 0 for reversed ones.
     */
    private void updatePlayer() {
        Sprite player = game.player;
        if (player.moveType == 12 || player.moveType == 11) {
            if (player.frameTick == player.frameLimit) {
                player.dead = true;
                player.blinkTimer = 20;
                // playerCaught is read by updateWinCheck, which runs before this method in
                // updatePlay, so the game over screen opens on the following frame.
                game.playerCaught = true;
                return;
            }
            return;
        }
        player.guardNearby = false;
        Enumeration sprites = game.getSprites();
        // spottedTicks counts consecutive spotted frames, starting at 0 on the first one. With a
        // guard's spotDelay of 3, spotted frames 1 to 4 give 0, 1, 2 and 3, and the player is
        // caught on frame 4; a single unspotted frame resets the count.
        if (player.wasSpotted && player.spotted) {
            player.spottedTicks++;
        } else {
            player.spottedTicks = 0;
        }
        player.wasSpotted = player.spotted;
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            // Only guards that saw the player this frame hold a spotDelay other than -1, because
            // updateEnemies resets it for every sprite. The first guard whose delay has been
            // reached starts the player's catch animation (move type 11) and ends this frame's
            // handling.
            if ((sprite = (Sprite) sprites.nextElement()) != player && sprite.spotDelay != -1 && player.spottedTicks >= sprite.spotDelay) {
                player.setMoveType((byte) 11);
                player.frameTick = 0;
                player.loopAnim = false;
                return;
            }
            if (sprite != player && Math.abs(sprite.tileX - player.tileX) <= 4 && Math.abs(sprite.tileY - player.tileY) <= 4 && !sprite.dead) {
                player.guardNearby = true;
            }
        }

        // Per-frame display and speed flags start cleared, and only the branches below that need
        // them set them again.
        player.loopAnim = true;
        player.slow = false;
        player.slower = false;
        player.reverse = false;
        player.drawLate = false;
        player.alerted = false;

        Actor bombHere = findBombAt(player.tileX, player.tileY);
        Enumeration others = game.getSprites();
        while (others.hasMoreElements()) {
            Sprite other;
            // alerted means a live sprite stands on the player's tile or on one of the four
            // orthogonally adjacent tiles: the distance tests limit both axes to 1, and the last
            // test rules out diagonals.
            if (player != (other = (Sprite) others.nextElement()) && !other.dead && Math.abs(other.tileX - player.tileX) <= 1 && Math.abs(other.tileY - player.tileY) <= 1 && (other.tileX == player.tileX || other.tileY == player.tileY)) {
                player.alerted = true;
            }
        }
        player.nearHittable = false;
        Enumeration actors = game.getActors();
        while (actors.hasMoreElements()) {
            Actor actor;
            // The same orthogonal-adjacency test, applied to hittable actors, sets nearHittable.
            if ((actor = (Actor) actors.nextElement()).hittable && Math.abs(actor.gridX - player.tileX) <= 1 && Math.abs(actor.gridY - player.tileY) <= 1 && (actor.gridX == player.tileX || actor.gridY == player.tileY)) {
                player.nearHittable = true;
            }
        }
        // Input is read only once the player has reached its current target, so each accepted step
        // commits to a full 128-unit move.
        if (!player.isAtTarget()) {
            return;
        }
        // Player is pressed against a wall (move types 3, 6 and 7).
        if (player.moveType == 3 || player.moveType == 6 || player.moveType == 7) {
            // In wall mode with no key held, the player settles into the still wall pose (move
            // type 3) with a one-shot animation.
            player.slow = true;
            if (!KeyState.isPressed(KeyState.keyLeft) && !KeyState.isPressed(KeyState.keyRight) && !KeyState.isPressed(KeyState.keyDown) && !KeyState.isPressed(KeyState.keyUp) && !KeyState.isPressed(KeyState.keyFire)) {
                player.setMoveType((byte) 3);
                player.loopAnim = false;
            }
            if (KeyState.isPressed(KeyState.keyFire)) {
                // A fire press against the wall starts a knock (move type 5) unless knocks are
                // locked; if a live sprite stands next to the player, the kill branch below
                // replaces the knock.
                if (player.moveType == 3 && !this.game.knockLocked) {
                    player.setMoveType((byte) 5);
                    player.loopAnim = false;
                    player.frameTick = 0;
                }
                KeyState.release(KeyState.keyFire);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                // Neighbour tiles are checked in the order -X, +X, +Y, -Y, and the first sprite
                // found is used. The player and the victim both get the direction code that points
                // from player to victim: 2 for -X, 7 for +X, 1 for +Y, 8 for -Y.
                if ((victim = this.game.findSpriteAt(cellX - 1, cellY)) != null && !victim.dead) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX + 1, cellY)) != null && !victim.dead) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX, cellY + 1)) != null && !victim.dead) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX, cellY - 1)) != null && !victim.dead) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.dead) {
                    // A kill starts the player's two-phase animation (17, then 18) and puts the
                    // victim into move type 19; storing the victim in killTarget makes
                    // updateEnemies leave it alone.
                    if (player.moveType != 17 && player.moveType != 18 && !this.game.attackLocked) {
                        player.setMoveType((byte) 17);
                        player.loopAnim = false;
                        player.frameTick = 0;
                        this.killTarget = victim;
                        this.killTarget.setMoveType((byte) 19);
                        this.killTarget.loopAnim = false;
                        this.killTarget.frameTick = 0;
                        this.game.playSound("kill");
                    }
                } else if (victim == null && player.moveType == 3 && !this.game.knockLocked) {
                    player.setMoveType((byte) 5);
                    player.loopAnim = false;
                    player.frameTick = 0;
                }
            }
            // In wall mode the facing direction points away from the wall; facing 1 (+Y) means the
            // wall lies at -Y. Left and right then slide along the wall: the player moves one tile
            // only if canMove allows the step and the tile beside the new position on the wall
            // side is still solid, so it cannot slide past the wall's end.
            switch (player.directionFromAngle()) {
                case 1: {
                    if (KeyState.isPressed(KeyState.keyLeft) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX - 128, player.posY, player.posZ, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY - 128, player.posZ)) {
                            player.setTarget(player.posX - 128, player.posY, player.posZ);
                        }
                        // Move types 6 and 7 are the two sideways slide variants; the type is set
                        // whether or not the step was allowed.
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyRight) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX + 128, player.posY, player.posZ, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY - 128, player.posZ)) {
                            player.setTarget(player.posX + 128, player.posY, player.posZ);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    // The key pointing away from the wall leaves wall mode by returning to idle
                    // type 1; the key is then released, so that press counts only once.
                    if (KeyState.isPressed(KeyState.keyUp) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyUp);
                        break;
                    }
                    // Pressing toward the wall only stops the animation from looping.
                    if (KeyState.isPressed(KeyState.keyDown)) {
                        player.loopAnim = false;
                    }
                    break;
                }
                // Facing 2 (-X) means the wall lies at +X; up and down slide along it, checking
                // that the wall continues at +X beside the new tile.
                case 2: {
                    if (KeyState.isPressed(KeyState.keyUp) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY + 128, player.posZ, (byte) 1) && this.isSolidAt(player.posX + 128, player.posY + 128, player.posZ)) {
                            player.setTarget(player.posX, player.posY + 128, player.posZ);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyDown) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY - 128, player.posZ, (byte) 8) && this.isSolidAt(player.posX + 128, player.posY - 128, player.posZ)) {
                            player.setTarget(player.posX, player.posY - 128, player.posZ);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyLeft) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyLeft);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyRight)) {
                        player.loopAnim = false;
                    }
                    break;
                }
                // Facing 7 (+X) means the wall lies at -X; the slide checks look one tile toward
                // -X.
                case 7: {
                    if (KeyState.isPressed(KeyState.keyUp) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY + 128, player.posZ, (byte) 1) && this.isSolidAt(player.posX - 128, player.posY + 128, player.posZ)) {
                            player.setTarget(player.posX, player.posY + 128, player.posZ);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyDown) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY - 128, player.posZ, (byte) 8) && this.isSolidAt(player.posX - 128, player.posY - 128, player.posZ)) {
                            player.setTarget(player.posX, player.posY - 128, player.posZ);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyRight) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyRight);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyLeft)) {
                        player.loopAnim = false;
                    }
                    break;
                }
                // Facing 8 (-Y) means the wall lies at +Y; the slide checks look one tile toward
                // +Y.
                case 8: {
                    if (KeyState.isPressed(KeyState.keyLeft) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX - 128, player.posY, player.posZ, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY + 128, player.posZ)) {
                            player.setTarget(player.posX - 128, player.posY, player.posZ);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyRight) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX + 128, player.posY, player.posZ, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY + 128, player.posZ)) {
                            player.setTarget(player.posX + 128, player.posY, player.posZ);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyDown) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyDown);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyUp)) {
                        player.loopAnim = false;
                    }
                    break;
                }
            }
        } else if (player.moveType != 8 && player.moveType != 9 && player.moveType != 10 && player.moveType != 13 && player.moveType != 14 && player.moveType != 15 && player.moveType != 5 && player.moveType != 16 && player.moveType != 17 && player.moveType != 18) {
            // Free movement and actions.
            if (KeyState.isPressed(KeyState.keyUp) && !this.game.moveLocked) {
                // Free movement runs only while no multi-frame action is in progress: planting (8
                // to 10), picking up (13 to 15), knocking (5, 16) or killing (17, 18). Inside it,
                // the step target is set first if canMove allows it. Solid terrain in the same
                // direction while idle (type 1), with no actor found by findActorAt with argument
                // 2 on the player's own tile, turns the press into a wall hug that faces away from
                // the wall, angle 8 for a wall at +Y.
                if (canMove(player.posX, player.posY + 128, player.posZ, (byte) 1)) {
                    player.setTarget(player.posX, player.posY + 128, player.posZ);
                }
                if (this.isSolidAt(player.posX, player.posY + 128, player.posZ) && player.moveType == 1 && this.game.findActorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 8) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 8);
                        player.loopAnim = false;
                    }
                } else {
                    // With no wall to hug, the player turns toward +Y and walks (move type 2).
                    player.setTargetAngleLimited((byte) 1);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyDown) && !this.game.moveLocked) {
                if (canMove(player.posX, player.posY - 128, player.posZ, (byte) 8)) {
                    player.setTarget(player.posX, player.posY - 128, player.posZ);
                }
                if (this.isSolidAt(player.posX, player.posY - 128, player.posZ) && player.moveType == 1 && this.game.findActorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 1) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 1);
                        player.loopAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 8);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyLeft) && !this.game.moveLocked) {
                if (canMove(player.posX - 128, player.posY, player.posZ, (byte) 2)) {
                    player.setTarget(player.posX - 128, player.posY, player.posZ);
                }
                if (this.isSolidAt(player.posX - 128, player.posY, player.posZ) && player.moveType == 1 && this.game.findActorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 7) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 7);
                        player.loopAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 2);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyRight) && !this.game.moveLocked) {
                if (canMove(player.posX + 128, player.posY, player.posZ, (byte) 7)) {
                    player.setTarget(player.posX + 128, player.posY, player.posZ);
                }
                if (this.isSolidAt(player.posX + 128, player.posY, player.posZ) && player.moveType == 1 && this.game.findActorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 2) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 2);
                        player.loopAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 7);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.slotKeys[0]) && !this.game.bombLocked) {
                KeyState.release(KeyState.slotKeys[0]);
                if (player.moveType == 9 || player.moveType == 10 || player.moveType == 8 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15) {
                    // no-op
                } else if (bombHere == null) {
                    if (this.game.plantedBombId != 0) {
                        // Detonate the active bomb and chain to explosives next to each queued one
                        Actor bomb = this.game.getActor(this.game.plantedBombId);
                        // The noise is placed at the bomb's tile, so guards within 4 tiles react
                        // on the next frame.
                        this.game.noiseX = bomb.gridX;
                        this.game.noiseY = bomb.gridY;
                        // pending is a work queue of blasts still to examine, and explosionQueue
                        // collects them in the order they are taken. depth rises each time pending
                        // empties after a take, and each new chain link gets the current depth as
                        // its delay. Example: for bomb B with one explosive neighbour A, which in
                        // turn has one neighbour C, taking B empties pending, so depth becomes 1
                        // and A is queued with delay 1; taking A empties it again, so C gets delay
                        // 2. B then explodes in this frame's updateBombs, A one frame later and C
                        // two frames later.
                        Vector pending = new Vector();
                        int depth = 0;
                        pending.addElement(new IntQuad(bomb.id, 0, bomb.gridX, bomb.gridY));
                        // Any explosions still queued from earlier are dropped before the new
                        // chain is built.
                        this.game.explosionQueue.removeAllElements();
                        while (!pending.isEmpty()) {
                            IntQuad intQuad = (IntQuad) pending.firstElement();
                            pending.removeElement(intQuad);
                            this.game.explosionQueue.addElement(intQuad);
                            if (pending.isEmpty()) {
                                ++depth;
                            }
                            Enumeration chainCandidates = this.game.getActors();
                            while (chainCandidates.hasMoreElements()) {
                                Actor neighbour = (Actor) chainCandidates.nextElement();
                                boolean queued = false;
                                // An explosive actor in the 3 by 3 block around the blast being
                                // examined joins the chain unless its id is already pending or
                                // queued; that check stops two neighbours from adding each other
                                // again and again.
                                if (neighbour.explosive && Math.abs(neighbour.gridX - intQuad.tileX) <= 1 && Math.abs(neighbour.gridY - intQuad.tileY) <= 1) {
                                    for (int k = 0; k < pending.size(); k++) {
                                        IntQuad other = (IntQuad) pending.elementAt(k);
                                        if (neighbour.id.intValue() == other.actorId) {
                                            queued = true;
                                            break;
                                        }
                                    }
                                    for (int k = 0; k < this.game.explosionQueue.size(); k++) {
                                        IntQuad other = (IntQuad) this.game.explosionQueue.elementAt(k);
                                        if (neighbour.id.intValue() == other.actorId) {
                                            queued = true;
                                            break;
                                        }
                                    }
                                    if (!queued) {
                                        pending.addElement(new IntQuad(neighbour.id, depth, neighbour.gridX, neighbour.gridY));
                                    }
                                }
                            }
                        }
                        // The bomb actor is removed at once; its blast lives on only as the queued
                        // entry that updateBombs detonates.
                        this.game.plantedBombId = 0;
                        this.game.removeActor(bomb);
                    } else if (this.game.c4Count > 0) {
                        // Planting starts only while C4 is left; the bomb actor itself is created
                        // when the move type 8 animation finishes.
                        player.setMoveType((byte) 8);
                        player.loopAnim = false;
                        player.frameTick = 0;
                    }
                } else if (bombHere != null) {
                    // Picking up starts with type 15 played in reverse from its last frame; the
                    // chain that follows is handled after the input code.
                    player.setMoveType((byte) 15);
                    player.loopAnim = false;
                    player.frameTick = player.frameLimit;
                }
            } else if (KeyState.isPressed(KeyState.keyFire) && !this.game.attackLocked) {
                KeyState.release(KeyState.keyFire);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                if ((victim = this.game.findSpriteAt(cellX - 1, cellY)) != null && !victim.dead) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX + 1, cellY)) != null && !victim.dead) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX, cellY + 1)) != null && !victim.dead) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.findSpriteAt(cellX, cellY - 1)) != null && !victim.dead) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.dead) {
                    if (player.moveType != 17 && player.moveType != 18) {
                        player.setMoveType((byte) 17);
                        player.loopAnim = false;
                        player.frameTick = 0;
                        this.killTarget = victim;
                        this.killTarget.setMoveType((byte) 19);
                        this.killTarget.loopAnim = false;
                        this.killTarget.frameTick = 0;
                        this.game.playSound("kill");
                    }
                }
                Enumeration actorsHere = this.game.getActors();
                while (actorsHere.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) actorsHere.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.hittable) {
                        actor.hit = true;
                    }
                }
                // The cell is moved one step in the facing direction: 1 is +Y, 2 is -X, 8 is -Y, 7
                // is +X.
                switch (player.directionFromAngle()) {
                    case 1: {
                        ++cellY;
                        break;
                    }
                    case 2: {
                        --cellX;
                        break;
                    }
                    case 8: {
                        --cellY;
                        break;
                    }
                    case 7: {
                        ++cellX;
                        break;
                    }
                }

                Enumeration actorsAhead = this.game.getActors();
                while (actorsAhead.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) actorsAhead.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.hittable && actor.solid) {
                        actor.hit = true;
                    }
                }
            } else if (player.moveType == 3 || player.moveType == 8 || player.moveType == 9 || player.moveType == 10 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15 || player.moveType == 5 || player.moveType == 16 || player.moveType == 17 || player.moveType == 18) {
                if (player.moveType == 3) {
                    player.setMoveType((byte) 3);
                    player.loopAnim = false;
                }
            } else {
                player.setMoveType((byte) 1);
                player.loopAnim = true;
            }
        }
        // Planting runs through types 8, 9 and 10, each waiting for its one-shot animation to
        // finish. At the end of 8, a new bomb with id -10 is placed on the player's tile, facing
        // the player's angle, and one C4 is spent; plantedBombId keeps that id until the bomb is
        // detonated or picked up.
        if (player.moveType == 8) {
            player.setMoveType((byte) 8);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 9);
                player.frameTick = 0;
                player.loopAnim = false;

                // copy() is called on the actor with id -1, and the result, not that actor, is
                // given the new id and placed on the map.
                Actor newBomb = this.game.getActor(-1).copy();
                this.game.plantedBombId = -10;
                newBomb.id = new Integer(this.game.plantedBombId);
                newBomb.setGridPosition(player.tileX, player.tileY, player.tileZ);
                newBomb.planted = true;
                newBomb.isActive = true;
                newBomb.rotation = player.angle;
                this.game.addActor(newBomb);
                --this.game.c4Count;
            }
        } else if (player.moveType == 9) {
            player.setMoveType((byte) 9);
            player.loopAnim = false;
            // During type 9 the bomb's own frame rises by frameStep each frame and is clamped at
            // frameCount; bombHere is the bomb found on the player's tile at the start of this
            // call.
            bombHere.frame += bombHere.frameStep;
            if (bombHere.frame > bombHere.frameCount) {
                bombHere.frame = bombHere.frameCount;
            }
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 10);
                player.frameTick = 0;
                player.loopAnim = false;
            }
        } else if (player.moveType == 10) {
            player.setMoveType((byte) 10);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 13) {
            player.setMoveType((byte) 13);
            player.reverse = true;
            player.loopAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 15) {
            player.setMoveType((byte) 15);
            player.reverse = true;
            player.loopAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 14);
                player.frameTick = player.frameLimit;
                player.loopAnim = false;
                if (bombHere != null) {
                    bombHere.rotation = player.angle;
                    bombHere.frame = bombHere.frameCount;
                }
            }
        } else if (player.moveType == 14) {
            player.setMoveType((byte) 14);
            if (bombHere != null) {
                // The bomb's frame winds back toward 0 while the player lifts it, the reverse of
                // the rise during type 9. At the end of 14 the bomb is removed, the C4 returns to
                // c4Count and plantedBombId is cleared.
                bombHere.frame -= bombHere.frameStep;
                if (bombHere.frame < 0) {
                    bombHere.frame = 0;
                }
            }
            player.reverse = true;
            player.loopAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 13);
                player.frameTick = player.frameLimit;
                player.loopAnim = false;
                this.game.removeActor(bombHere);
                ++this.game.c4Count;
                this.game.plantedBombId = 0;

            }
        }
        // A knock plays type 5, then 16. When 5 ends, the knock sound plays and the player's tile
        // becomes the noise point that guards within 4 tiles hear on the next frame. When 16 ends,
        // the player is back in the still wall pose, held on its last frame.
        if (player.moveType == 5) {
            player.setMoveType((byte) 5);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 16);
                player.loopAnim = false;
                player.frameTick = 0;
                this.game.playSound("knock");
                this.game.noiseX = player.tileX;
                this.game.noiseY = player.tileY;
            }
        } else if (player.moveType == 16) {
            player.setMoveType((byte) 16);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 3);
                player.loopAnim = false;
                player.frameTick = player.frameLimit;
            }
        }
        // Kill phases: when 17 ends, the victim moves from type 19 to its final type 20; when 18
        // ends, the player returns to idle and the victim is marked dead with blinkTimer 10 unless
        // it already is.
        if (player.moveType == 17) {
            player.setMoveType((byte) 17);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 18);
                player.loopAnim = false;
                player.frameTick = 0;
                if (this.killTarget != null) {
                    this.killTarget.setMoveType((byte) 20);
                    this.killTarget.loopAnim = false;
                    this.killTarget.frameTick = 0;
                }
            }
        } else if (player.moveType == 18) {
            player.setMoveType((byte) 18);
            player.loopAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 1);
                if (this.killTarget != null && !this.killTarget.dead) {
                    this.killTarget.blinkTimer = 10;
                    this.killTarget.dead = true;
                }
            }
        }
    }

    /**
     * Returns true when the tile under (x, y) has a positive sum of terrain height and the view's
     * cell depth; a negative depth can therefore cancel a positive height. Points outside the map
     * count as not solid, and z is not used. Wall hugging and wall sliding rely on this to find
     * terrain walls.
     */
    private boolean isSolidAt(int x, int y, int z) {
        int cellX = x >> 7;
        int cellY = y >> 7;
        byte[][] heights = this.game.terrainMap;
        if (cellX >= 0 && cellX < heights[0].length && cellY >= 0 && cellY < heights.length) {
            if (heights[cellY][cellX] + GameView.getInstance().terrain.cellDepths[cellY][cellX] > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Allows a step into the tile under (x, y) only if rebuildMap left that tile 0 and it lies
     * inside the map. If findActorAt with argument 1 still reports an actor there, the next tile
     * in the same direction must also be free and hold no pushable actor. Example: stepping +X
     * (direction 7) into tile (5, 3) with such an actor also checks tile (6, 3). Directions other
     * than 1, 2, 7 and 8 skip that second check.
     */
    private boolean canMove(int x, int y, int z, byte direction) {
        int cellX = x >> 7;
        int cellY = y >> 7;
        if (this.isBlocked(cellX, cellY)) {
            return false;
        }
        Actor actor;
        if ((actor = this.game.findActorAt(cellX, cellY, (byte) 1)) != null) {
            switch (direction) {
                case 8: {
                    if (this.isBlocked(cellX, cellY - 1) || this.isPushableAt(actor.posX >> 7, (actor.posY - 128) >> 7)) {
                        return false;
                    }
                    break;
                }
                case 2: {
                    if (this.isBlocked(cellX - 1, cellY) || this.isPushableAt((actor.posX - 128) >> 7, actor.posY >> 7)) {
                        return false;
                    }
                    break;
                }
                case 1: {
                    if (this.isBlocked(cellX, cellY + 1) || this.isPushableAt(actor.posX >> 7, (actor.posY + 128) >> 7)) {
                        return false;
                    }
                    break;
                }
                case 7: {
                    if (this.isBlocked(cellX + 1, cellY) || this.isPushableAt((actor.posX + 128) >> 7, actor.posY >> 7)) {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Uses each actor's stored gridX and gridY, which rebuildMap refreshes for solid actors and
     * pushBoxes for pushable ones.
     */
    private boolean isPushableAt(int cellX, int cellY) {
        Enumeration actors = this.game.getActors();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).gridX == cellX && actor.gridY == cellY && actor.pushable) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tile outside the grid, or one holding any non-zero code, counts as blocked, so movement
     * checks stop at the map edge.
     */
    private boolean isBlocked(int x, int y) {
        byte[][] grid = this.game.collisionMap;
        if (x < 0 || x >= grid[0].length || y < 0 || y >= grid.length) {
            return true;
        }
        if (grid[y][x] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds game.collisionMap from scratch every frame in layers, each later layer overwriting
     * the earlier ones: 0 free, 1 solid actor, 3 live sprite, 2 non-zero terrain, 5 terrain value
     * -128, 4 marker. A marker on a terrain tile therefore reads 4, and a sprite standing on a
     * solid actor reads 3. searchPath treats 0 and 3 as walkable, while canMove and isBlocked
     * accept only 0.
     */
    public final void rebuildMap() {
        byte[][] grid = this.game.collisionMap;
        int i = 0;
        while (i < grid.length) {
            int j = 0;
            while (j < grid[i].length) {
                grid[i][j] = 0;
                ++j;
            }
            ++i;
        }
        Enumeration actors = this.game.getActors();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).solid) {
                // Solid actors also get their grid coordinates refreshed here, and later lookups
                // such as isPushableAt read them.
                actor.gridX = actor.posX >> 7;
                actor.gridY = actor.posY >> 7;
                actor.gridZ = actor.posZ >> 7;
                if (actor.gridX >= 0 && actor.gridX < grid[0].length) {
                    if (actor.gridX >= 0 && actor.gridY < grid.length) {
                        grid[actor.gridY][actor.gridX] = 1;
                    }
                }
            }
        }
        // Sprite tiles are refreshed here as well, so every later step in the frame starts from
        // current tiles.
        Enumeration sprites = this.game.getSprites();
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) sprites.nextElement()).tileX = sprite.posX >> 7;
            sprite.tileY = sprite.posY >> 7;
            sprite.tileZ = sprite.posZ >> 7;
            if (!sprite.dead) {
                grid[sprite.tileY][sprite.tileX] = 3;
            }
        }
        int k = 0;
        while (k < grid.length) {
            int l = 0;
            while (l < grid[k].length) {
                // -128 is tested first because it would also pass the non-zero test that writes 2.
                if (this.game.terrainMap[k][l] == -128) {
                    grid[k][l] = 5;
                } else if (this.game.terrainMap[k][l] > 0 || this.game.terrainMap[k][l] < 0) {
                    grid[k][l] = 2;
                }
                ++l;
            }
            ++k;
        }
        int row = 0;
        while (row < grid.length) {
            int col = 0;
            while (col < grid[row].length) {
                if (this.game.markerMap[row][col] == 1) {
                    grid[row][col] = 4;
                }
                ++col;
            }
            ++row;
        }
    }

    /**
     * Returns the first active actor named "C4" on the given tile, or null. As a side effect, it
     * refreshes gridX, gridY and gridZ of every actor it passes, up to and including the match.
     */
    private Actor findBombAt(int tileX, int tileY) {
        Enumeration actors = this.game.getActors();
        while (actors.hasMoreElements()) {
            Actor actor;
            (actor = (Actor) actors.nextElement()).gridX = actor.posX >> 7;
            actor.gridY = actor.posY >> 7;
            actor.gridZ = actor.posZ >> 7;
            if (actor != null && actor.gridX == tileX && actor.gridY == tileY && actor.typeName != null && actor.typeName.equals("C4") && actor.isActive) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Drags each pushable actor along when the player is less than one tile from it on one axis
     * and exactly level with it on the other, placing it exactly 128 units from the player.
     * Example: a player at posX 300 and a box at posX 400 on the same posY puts the box at 428. A
     * push switches the player to move type 4 and sets slower; the box's grid coordinates are
     * refreshed either way.
     */
    private void pushBoxes() {
        Sprite player = this.game.player;
        Enumeration actors = this.game.getActors();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).pushable) {
                boolean above = false;
                boolean below = false;
                boolean leftOf = false;
                boolean rightOf = false;
                // Here above means the box has the smaller posY, and below the larger one.
                if (actor.posY < player.posY && player.posY - actor.posY < 128 && player.posX == actor.posX) {
                    above = true;
                }
                if (actor.posY > player.posY && actor.posY - player.posY < 128 && player.posX == actor.posX) {
                    below = true;
                }
                if (actor.posX < player.posX && player.posX - actor.posX < 128 && player.posY == actor.posY) {
                    leftOf = true;
                }
                if (actor.posX > player.posX && actor.posX - player.posX < 128 && player.posY == actor.posY) {
                    rightOf = true;
                }
                if (above) {
                    actor.posY = player.posY - 128;
                }
                if (below) {
                    actor.posY = player.posY + 128;
                }
                if (leftOf) {
                    actor.posX = player.posX - 128;
                }
                if (rightOf) {
                    actor.posX = player.posX + 128;
                }
                if (above || below || leftOf || rightOf) {
                    player.setMoveType((byte) 4);
                    player.slower = true;
                }
                actor.gridX = actor.posX >> 7;
                actor.gridY = actor.posY >> 7;
                actor.gridZ = actor.posZ >> 7;
            }
        }
    }

    /**
     * Mission complete screen, accepting input once winPanelShown is 1. Confirm (soft left or
     * fire) is taken only when a later level exists; after the delay it advances currentLevel,
     * unlocks that level, saves every unlock flag and opens the loading mode. Back also unlocks
     * the next level and saves, then returns to stage select with the title music restarted.
     */
    private void updateMissionComplete() {
        if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0 && this.game.winPanelShown == 1) {
            if (this.game.currentLevel != this.game.levelUnlocked.length - 1) {
                KeyState.release(KeyState.keySoftLeft);
                // The press-and-delay pattern used by the menus: the press sets 9, the same call
                // decrements it to 8, and the action runs on the call where it reaches 0, eight
                // frames after the press. While a delay is running, the == 0 test blocks a second
                // press.
                this.game.confirmDelay = 9;
            }
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0 && this.game.winPanelShown == 1) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                if (this.game.currentLevel < this.game.levelUnlocked.length) {
                    ++this.game.currentLevel;
                    this.game.levelUnlocked[this.game.currentLevel] = true;
                    WeaponStorage weaponStorage = WeaponStorage.getInstance();
                    // Each flag is written as a one-byte record under "level_" plus its index, so
                    // the level at index 2 is saved as "level_2" holding 1 or 0.
                    byte[] flag = new byte[1];
                    int index = 0;
                    while (index < this.game.levelUnlocked.length) {
                        flag[0] = this.game.levelUnlocked[index] ? (byte) 1 : 0;
                        weaponStorage.save(new StringBuffer().append("level_").append(index).toString(), flag);
                        ++index;
                    }
                    GameView.getInstance().unloadAll();
                    GameView.getInstance().unloadMissionCompleteAssets();
                    GameView.getInstance().loadLoadingAssets();
                    this.game.gameMode = 4;
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                if (this.game.currentLevel < this.game.levelUnlocked.length - 1) {
                    this.game.levelUnlocked[this.game.currentLevel + 1] = true;
                    WeaponStorage weaponStorage = WeaponStorage.getInstance();
                    byte[] flag = new byte[1];
                    int index = 0;
                    while (index < this.game.levelUnlocked.length) {
                        flag[0] = this.game.levelUnlocked[index] ? (byte) 1 : 0;
                        weaponStorage.save(new StringBuffer().append("level_").append(index).toString(), flag);
                        ++index;
                    }
                }
                GameView.getInstance().unloadAll();
                GameView.getInstance().unloadMissionCompleteAssets();
                GameView.getInstance().loadStageSelectAssets();
                this.game.gameMode = 2;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    /**
     * Map screen: soft right or star starts a 2-frame back delay, so the map assets are unloaded
     * and play resumes on the frame after the press.
     */
    private void updateMapScreen() {
        if ((KeyState.isPressed(KeyState.keySoftRight) || KeyState.isPressed(KeyState.keyStar)) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            KeyState.release(KeyState.keyStar);
            this.game.backDelay = 2;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadMapAssets();
                this.game.gameMode = 0;
            }
        }
    }

    /**
     * Pause menu with five entries, the cursor wrapping between 0 and 4. Confirm opens resume (0),
     * settings (1), info (2), help (3) or the main menu (4), and sets menuOrigin to 1 so settings,
     * info and help return here; back resumes play.
     */
    private void updatePauseMenu() {
        if (KeyState.isPressed(KeyState.keyDown)) {
            if (this.game.pauseCursor < 4) {
                ++this.game.pauseCursor;
            } else {
                this.game.pauseCursor = 0;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            if (this.game.pauseCursor > 0) {
                --this.game.pauseCursor;
            } else {
                this.game.pauseCursor = 4;
            }
            KeyState.release(KeyState.keyUp);
        } else if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.menuOrigin = 1;
                switch (this.game.pauseCursor) {
                    case 0: {
                        GameView.getInstance().unloadPauseMenuAssets();
                        this.game.gameMode = 0;
                        break;
                    }
                    case 1: {
                        GameView.getInstance().unloadPauseMenuAssets();
                        GameView.getInstance().loadSettingsAssets();
                        this.game.gameMode = 9;
                        break;
                    }
                    case 2: {
                        GameView.getInstance().unloadPauseMenuAssets();
                        GameView.getInstance().createInfoPanel();
                        this.game.gameMode = 10;
                        break;
                    }
                    case 3: {
                        GameView.getInstance().unloadPauseMenuAssets();
                        GameView.getInstance().createHelpPanel();
                        this.game.gameMode = 8;
                        break;
                    }
                    case 4: {
                        GameView.getInstance().unloadPauseMenuAssets();
                        GameView.getInstance().unloadAll();
                        GameView.getInstance().loadMainMenuAssets();
                        this.game.gameMode = 3;
                        this.game.menuCursor = 0;
                        this.game.stopSound("title");
                        this.game.playSound("title");
                        // Leaving for the main menu unloads the level's assets, so a garbage
                        // collection is requested right after.
                        System.gc();
                        break;
                    }
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadPauseMenuAssets();
                this.game.gameMode = 0;
            }
        }
    }

    /**
     * Loading screen. On the first call (progress 0), a background thread clears the game, reads
     * the level's event, role, map and patrol files, initialises the view, builds the collision
     * grid, runs the scripts once and then sets loadDone. Progress rises by 5 per call, and the
     * screen closes only when it exceeds 100 and loadDone is set: at least 21 calls, since
     * progress is 105 after the 21st.
     */
    private void updateLoading() {
        if (this.game.loadProgress == 0) {
            this.loadDone = false;
            this.loadThread = new Thread() {
                private final GameEngine engine;
                {
                    this.engine = GameEngine.this;
                }

                public final void run() {
                    this.engine.game.clearAll();
                    this.engine.game.resetLevel();
                    LevelLoader loader = new LevelLoader();
                    GameState.texts.setMission(this.engine.game.currentLevel);
                    // Level files are numbered from 1 while currentLevel counts from 0, so level
                    // index 0 reads /res/level/level_1.etd and its sibling files.
                    loader.loadEvents(new StringBuffer().append("/res/level/level_").append(this.engine.game.currentLevel + 1).append(".etd").toString());
                    loader.loadRoles(new StringBuffer().append("/res/level/level_").append(this.engine.game.currentLevel + 1).append(".3ms").toString());
                    loader.loadMap(new StringBuffer().append("/res/level/level_").append(this.engine.game.currentLevel + 1).append(".mdb").toString());
                    try {
                        // Any exception from loading the patrol file is caught and dropped, so
                        // loading carries on to the view and grid setup.
                        loader.loadPatrols(new StringBuffer().append("/res/level/level_").append(this.engine.game.currentLevel + 1).append(".rdd").toString());
                    } catch (Exception e) {}
                    GameView.getInstance().init();
                    GameEngine.getInstance().rebuildMap();
                    GameEngine.getInstance().runScripts();
                    System.gc();
                    this.engine.loadDone = true;
                }
            };
            this.loadThread.start();
            this.game.stopSound("title");
        }
        this.game.loadProgress += 5;
        if (this.game.loadProgress > 100 && this.loadDone) {
            // Progress goes back to 0, so the next visit to the loading mode starts a new thread.
            this.game.loadProgress = 0;
            GameView.getInstance().unloadLoadingAssets();
            GameView.getInstance().loadHudAssets();
            this.game.gameMode = 0;
            this.loadThread = null;
        }
    }

    /**
     * The 31st call passes the > 30 test; it resets the counter, creates and initialises the game
     * texts, loads the sound prompt and switches to mode 13.
     */
    private void updateSplashDelay() {
        // Load strings/config + confirm dialog
        if (++this.frameCounter > 30) {
            this.frameCounter = 0;
            GameView.getInstance().unloadSplashImage();
            GameState.texts = new GameTexts();
            GameState.texts.initTexts();
            GameView.getInstance().loadSoundPromptAssets();
            GameState.getInstance().gameMode = 13;
        }
    }

    /**
     * ++frameCounter > 3 is true on the fourth call, so each of these short screens lasts four
     * frames; they hand over in the order 15, 16, 17, 18.
     */
    private void updateSplashWait() {
        // Show the hi-screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadScreenImage();
            GameView.getInstance().loadHiImage();
            GameState.getInstance().gameMode = 16;
        }
    }

    /**
     * Same four-call timing; this screen swaps its image and hands over to mode 17.
     */
    private void updateHiScreen() {
        // Show the splash image after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadHiImage();
            GameView.getInstance().loadI4GameImage();
            GameState.getInstance().gameMode = 17;
        }
    }

    /**
     * Same four-call timing; it unloads its image and hands over to mode 18, the language list.
     */
    private void updateI4GameScreen() {
        // Release the splash screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadI4GameImage();
            GameState.getInstance().gameMode = 18;
        }
    }

    /**
     * Updates the more-games screen each frame; soft right starts the 9-frame back delay, after
     * which the screen is destroyed and the main menu returns.
     */
    private void updateMoreGames() {
        GameView.getInstance().moreGamesScreen.update();
        if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().destroyMoreGamesScreen();
                GameView.getInstance().loadMainMenuAssets();
                this.game.gameMode = 3;
            }
        }
    }

    /**
     * Help pages: down and up turn the text's page and keep helpPage between 0 and helpLastPage.
     * Back returns to the main menu when menuOrigin is 0, otherwise to the pause menu.
     */
    private void updateHelp() {
        if (KeyState.isPressed(KeyState.keyDown)) {
            this.game.helpText.advancePage();
            if (this.game.helpPage < this.game.helpLastPage) {
                ++this.game.helpPage;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            this.game.helpText.previousPage();
            if (this.game.helpPage > 0) {
                --this.game.helpPage;
            }
            KeyState.release(KeyState.keyUp);
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadHelpPanel();
                if (this.game.menuOrigin == 0) {
                    GameView.getInstance().loadMainMenuAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadPauseMenuAssets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    /**
     * Language list: up and down wrap languageCursor between 0 and 4. Confirm acts at once,
     * without the 9-frame delay: it creates and initialises the game texts, loads the sound prompt
     * and switches to mode 13.
     */
    private void updateLanguageList() {
        if (KeyState.isPressed(KeyState.keyDown)) {
            if (this.game.languageCursor < 4) {
                ++this.game.languageCursor;
            } else {
                this.game.languageCursor = 0;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            if (this.game.languageCursor > 0) {
                --this.game.languageCursor;
            } else {
                this.game.languageCursor = 4;
            }
            KeyState.release(KeyState.keyUp);
        }
        if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            KeyState.release(KeyState.keyFire);
            GameState.texts = new GameTexts();
            GameState.texts.initTexts();
            GameView.getInstance().loadSoundPromptAssets();
            this.game.gameMode = 13;
        }
    }

    /**
     * Sound prompt: confirm turns sound on and starts the title music, back turns it off; after
     * the delay, both load the title screen (mode 1).
     */
    private void updateSoundPrompt() {
        if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        } else if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            KeyState.release(KeyState.keyFire);
            this.game.confirmDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.soundPlayEnabled = true;
                GameView.getInstance().unloadSoundPromptAssets();
                GameView.getInstance().loadTitleAssets();
                this.game.gameMode = 1;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                this.game.soundPlayEnabled = false;
                GameView.getInstance().unloadSoundPromptAssets();
                GameView.getInstance().loadTitleAssets();
                this.game.gameMode = 1;
            }
        }
    }

    /**
     * Quit confirmation: soft left ends the application through MainMIDlet.quitApp after the
     * delay, and soft right returns to the main menu; fire is not accepted here.
     */
    private void updateQuitConfirm() {
        if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        } else if (KeyState.isPressed(KeyState.keySoftLeft) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            this.game.confirmDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                MainMIDlet.quitApp();
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadQuitConfirmAssets();
                GameView.getInstance().loadMainMenuAssets();
                this.game.gameMode = 3;
            }
        }
    }

    /**
     * Info pages, handled like help: down and up page the text within 0 and infoLastPage, and back
     * returns to the main menu or the pause menu according to menuOrigin.
     */
    private void updateInfo() {
        if (KeyState.isPressed(KeyState.keyDown)) {
            this.game.infoText.advancePage();
            if (this.game.infoPage < this.game.infoLastPage) {
                ++this.game.infoPage;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            this.game.infoText.previousPage();
            if (this.game.infoPage > 0) {
                --this.game.infoPage;
            }
            KeyState.release(KeyState.keyUp);
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        // confirmDelay is only counted down here, so a delay carried over from the previous screen
        // still reaches 0.
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadInfoPanel();
                if (this.game.menuOrigin == 0) {
                    GameView.getInstance().loadMainMenuAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadPauseMenuAssets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    /**
     * Settings with three rows (0 sound, 1 vibration, 2 minimap), the cursor wrapping from 2 back
     * to 0. Left switches the selected row on, right switches it off, and back returns to the main
     * or pause menu according to menuOrigin.
     */
    private void updateSettings() {
        if (KeyState.isPressed(KeyState.keyDown)) {
            this.game.optionCursor++;
            if (this.game.optionCursor > 2) {
                this.game.optionCursor = 0;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            this.game.optionCursor--;
            if (this.game.optionCursor < 0) {
                this.game.optionCursor = 2;
            }
            KeyState.release(KeyState.keyUp);
        } else if (KeyState.isPressed(KeyState.keyLeft)) {
            switch (this.game.optionCursor) {
                case 0: {
                    // Turning sound on plays something at once: from the main menu the title music
                    // starts if sound was off, and from the pause menu the knock sound plays.
                    if (this.game.menuOrigin == 0) {
                        if (!this.game.soundPlayEnabled) {
                            this.game.playSoundForce("title");
                        }
                    } else {
                        this.game.playSoundForce("knock");
                    }
                    this.game.soundPlayEnabled = true;
                    break;
                }
                case 1: {
                    this.game.vibrationOn = true;
                    this.game.vibrate();
                    break;
                }
                case 2: {
                    this.game.minimapOn = true;
                    break;
                }
            }
            KeyState.release(KeyState.keyLeft);
        } else if (KeyState.isPressed(KeyState.keyRight)) {
            switch (this.game.optionCursor) {
                case 0: {
                    if (this.game.soundPlayEnabled) {
                        this.game.stopSound("title");
                    }
                    this.game.soundPlayEnabled = false;
                    break;
                }
                case 1: {
                    this.game.vibrationOn = false;
                    break;
                }
                case 2: {
                    this.game.minimapOn = false;
                    break;
                }
            }
            KeyState.release(KeyState.keyRight);
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadSettingsAssets();
                if (this.game.menuOrigin == 0) {
                    GameView.getInstance().loadMainMenuAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadPauseMenuAssets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    /**
     * Game over screen, accepting input once losePanelShown is 1. Confirm reloads the current
     * level through the loading mode; back unloads everything and opens the main menu with the
     * title music restarted.
     */
    private void updateGameOver() {
        if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0 && this.game.losePanelShown == 1) {
            KeyState.release(KeyState.keySoftLeft);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0 && this.game.losePanelShown == 1) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            // The level check keeps currentLevel a valid index before loading rebuilds that same
            // level.
            if (this.game.confirmDelay == 0 && this.game.currentLevel < this.game.levelUnlocked.length) {
                GameView.getInstance().unloadAll();
                GameView.getInstance().unloadGameOverAssets();
                GameView.getInstance().loadLoadingAssets();
                this.game.gameMode = 4;
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadAll();
                GameView.getInstance().unloadMissionCompleteAssets();
                GameView.getInstance().loadStageSelectAssets();
                GameView.getInstance().unloadGameOverAssets();
                GameView.getInstance().loadMainMenuAssets();
                this.game.gameMode = 3;
                this.game.menuCursor = 0;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    /**
     * Main menu. The item count depends on GameView.extendedOptions. Without it, the items are
     * stage select, settings, info, help and quit (0 to 4). With it, a sixth item moves help to 4
     * and quit to 5, and item 3 opens the more-games link without leaving the menu. menuOrigin 0
     * makes settings, info and help return here, and back opens the quit confirmation.
     */
    private void updateStartMenu() {
        int lastItem = GameView.extendedOptions ? 5 : 4;
        // Resetting codeIndex on every menu frame means the unlock code on the mission select
        // screen always starts from its first digit.
        this.codeIndex = 0;
        if (KeyState.isPressed(KeyState.keyDown)) {
            if (this.game.menuCursor < lastItem) {
                ++this.game.menuCursor;
            } else {
                this.game.menuCursor = 0;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            if (this.game.menuCursor > 0) {
                --this.game.menuCursor;
            } else {
                this.game.menuCursor = lastItem;
            }
            KeyState.release(KeyState.keyUp);
        } else if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.menuOrigin = 0;
                switch (this.game.menuCursor) {
                    case 0: {
                        GameView.getInstance().unloadMainMenuAssets();
                        GameView.getInstance().loadStageSelectAssets();
                        this.game.gameMode = 2;
                        break;
                    }
                    case 1: {
                        GameView.getInstance().unloadMainMenuAssets();
                        GameView.getInstance().loadSettingsAssets();
                        this.game.gameMode = 9;
                        break;
                    }
                    case 2: {
                        GameView.getInstance().unloadMainMenuAssets();
                        GameView.getInstance().createInfoPanel();
                        this.game.gameMode = 10;
                        break;
                    }
                    case 3: {
                        if (!GameView.extendedOptions) {
                            GameView.getInstance().unloadMainMenuAssets();
                            GameView.getInstance().createHelpPanel();
                            this.game.gameMode = 8;
                            break;
                        }
                        GameView.getInstance().createMoreGamesScreen();
                        GameView.getInstance().moreGamesScreen.openMoreGameUrl();
                        GameView.getInstance().destroyMoreGamesScreen();
                        break;
                    }
                    case 4: {
                        if (!GameView.extendedOptions) {
                            GameView.getInstance().unloadMainMenuAssets();
                            GameView.getInstance().loadQuitConfirmAssets();
                            this.game.gameMode = 12;
                            break;
                        }
                        GameView.getInstance().unloadMainMenuAssets();
                        GameView.getInstance().createHelpPanel();
                        this.game.gameMode = 8;
                        break;
                    }
                    case 5: {
                        GameView.getInstance().unloadMainMenuAssets();
                        GameView.getInstance().loadQuitConfirmAssets();
                        this.game.gameMode = 12;
                        break;
                    }
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadMainMenuAssets();
                GameView.getInstance().loadQuitConfirmAssets();
                this.game.gameMode = 12;
            }
        }
    }

    private void updateTitle() {
        if (KeyState.isPressed(KeyState.keyFire)) {
            KeyState.release(KeyState.keyFire);
            GameView.getInstance().unloadTitleAssets();
            GameView.getInstance().loadMainMenuAssets();
            this.game.gameMode = 3;
        }
    }

    /**
     * Stage select: slot keys 1, 0, 6 and 8 feed the unlock code. Down moves to the next level
     * only if it is unlocked, up moves back, confirm loads the chosen level and back returns to
     * the main menu.
     */
    private void updateMissionSelect() {
        if (KeyState.isPressed(KeyState.slotKeys[1])) {
            if (this.codeIndex < 4) {
                this.codeBuffer[this.codeIndex++] = 1;
            }
            KeyState.release(KeyState.slotKeys[1]);
        }
        if (KeyState.isPressed(KeyState.slotKeys[0])) {
            KeyState.release(KeyState.slotKeys[0]);
            if (this.codeIndex < 4) {
                this.codeBuffer[this.codeIndex++] = 0;
            }
        }
        if (KeyState.isPressed(KeyState.slotKeys[6])) {
            KeyState.release(KeyState.slotKeys[6]);
            if (this.codeIndex < 4) {
                this.codeBuffer[this.codeIndex++] = 6;
            }
        }
        if (KeyState.isPressed(KeyState.slotKeys[8])) {
            KeyState.release(KeyState.slotKeys[8]);
            if (this.codeIndex < 4) {
                this.codeBuffer[this.codeIndex++] = 8;
            }
        }
        // The sequence 1, 8, 6, 0 unlocks every level in memory (nothing is saved here), clears
        // the buffer and vibrates. Any other four digits fill the buffer, and no further digits
        // are taken until the main menu resets codeIndex.
        if (this.codeIndex == 4 && this.codeBuffer[0] == 1 && this.codeBuffer[1] == 8 && this.codeBuffer[2] == 6 && this.codeBuffer[3] == 0) {
            for (int i = 0; i < this.game.levelUnlocked.length; ++i) {
                this.game.levelUnlocked[i] = true;
            }
            this.codeBuffer[0] = -1;
            this.codeBuffer[1] = -1;
            this.codeBuffer[2] = -1;
            this.codeBuffer[3] = -1;
            this.codeIndex = 0;
            try {
                this.game.vibrate();
            } catch (Exception ex) {
            }
        }
        if (KeyState.isPressed(KeyState.keyDown)) {
            if (this.game.currentLevel < this.game.levelUnlocked.length - 1 && this.game.levelUnlocked[this.game.currentLevel + 1]) {
                ++this.game.currentLevel;
            }
            KeyState.release(KeyState.keyDown);
        } else if (KeyState.isPressed(KeyState.keyUp)) {
            if (this.game.currentLevel > 0) {
                --this.game.currentLevel;
            }
            KeyState.release(KeyState.keyUp);
        } else if ((KeyState.isPressed(KeyState.keySoftLeft) || KeyState.isPressed(KeyState.keyFire)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keySoftLeft);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keySoftRight) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keySoftRight);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                GameView.getInstance().unloadStageSelectAssets();
                GameView.getInstance().loadLoadingAssets();
                this.game.gameMode = 4;
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameView.getInstance().unloadStageSelectAssets();
                GameView.getInstance().loadMainMenuAssets();
                this.game.gameMode = 3;
                this.game.menuCursor = 0;
            }
        }
    }

    /**
     * Opens the mission complete screen once the level is complete and the player is aligned,
     * otherwise the game over screen once playerCaught is set. The mode changes here, but
     * updatePlay still runs the remaining steps of the current frame.
     */
    private void updateWinCheck() {
        if (this.game.levelComplete && this.game.player.isAligned()) {
            GameView.getInstance().loadMissionCompleteAssets();
            this.game.gameMode = 7;
        } else if (this.game.playerCaught) {
            GameView.getInstance().loadGameOverAssets();
            this.game.gameMode = 11;
        }
    }

    /**
     * One play frame. Soft keys open the pause menu and star opens the map, each ending the frame.
     * While no tip is shown (tipVisible false and tipScale at or below 0), the world updates in a
     * fixed order: rebuildMap first, so guards and movement use current tiles, then guards,
     * scripts, the win check, the player, box pushing and explosions. While a tip is shown the
     * world is frozen, and fire only turns its pages.
     */
    private void updatePlay() {
        if (KeyState.isPressed(KeyState.keySoftRight) || KeyState.isPressed(KeyState.keySoftLeft)) {
            KeyState.release(KeyState.keySoftLeft);
            KeyState.release(KeyState.keySoftRight);
            GameView.getInstance().loadPauseMenuAssets();
            this.game.gameMode = 5;
            this.game.pauseCursor = 0;
            return;
        }
        if (KeyState.isPressed(KeyState.keyStar)) {
            KeyState.release(KeyState.keyStar);
            GameView.getInstance().loadMapSceneAssets();
            this.game.gameMode = 6;
            return;
        }
        if (!this.game.tipVisible && this.game.tipScale <= 0) {
            this.rebuildMap();
            this.updateEnemies();
            if (this.game.scriptsEnabled) {
                this.runScripts();
            }
            this.updateWinCheck();
            this.updatePlayer();
            this.pushBoxes();
            this.updateBombs();
            return;
        }
        if (KeyState.isPressed(KeyState.keyFire)) {
            // stepPage returning true hides the tip; a stored remainder becomes the next message.
            if (this.game.tipText.stepPage()) {
                this.game.tipVisible = false;
            }
            if (this.game.tipRemainder != null) {
                this.game.tipMessage = null;
                this.game.tipMessage = this.game.tipRemainder;
                this.game.tipRemainder = null;
            }
            KeyState.release(KeyState.keyFire);
        }
    }

    /**
     * Called once per frame; it dispatches on gameMode to exactly one handler, and a mode without
     * a case does nothing.
     */
    public final void tick() {
        switch (game.gameMode) {
            case 0:
                updatePlay();
                break;
            case 1:
                updateTitle();
                break;
            case 2:
                updateMissionSelect();
                break;
            case 3:
                updateStartMenu();
                break;
            case 4:
                updateLoading();
                break;
            case 5:
                updatePauseMenu();
                break;
            case 6:
                updateMapScreen();
                break;
            case 7:
                updateMissionComplete();
                break;
            case 8:
                updateHelp();
                break;
            case 9:
                updateSettings();
                break;
            case 10:
                updateInfo();
                break;
            case 11:
                updateGameOver();
                break;
            case 12:
                updateQuitConfirm();
                break;
            case 13:
                updateSoundPrompt();
                break;
            case 14:
                updateSplashDelay();
                break;
            case 15:
                updateSplashWait();
                break;
            case 16:
                updateHiScreen();
                break;
            case 17:
                updateI4GameScreen();
                break;
            case 18:
                updateLanguageList();
                break;
            case 19:
                updateMoreGames();
                break;
        }
    }
}
