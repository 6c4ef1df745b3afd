import java.util.Enumeration;
import java.util.Vector;

public final class GameEngine {
    // Game rule actions and per-frame decision logic. Most methods here read/write GameState singleton.

    public GameState game = GameState.getInstance();

    private static GameEngine instance = new GameEngine();

    public Sprite target = null;
    public boolean loadDone = false;

    public Thread loadThread = null;

    public int frameCounter = 0;

    public byte[] codeBuffer = new byte[4];
    public int codeIndex = 0;

    private GameEngine() {
    }

    public static GameEngine getInstance() {
        return instance;
    }

    private void updateBombs() {
        int i = 0;
        while (i < game.bombQueue.size()) {
            IntQuad intQuad;
            if ((intQuad = (IntQuad) game.bombQueue.elementAt(i)).first == 0) {
                GameRenderer.coinParticles = new Billboard3D("cointPS");
                GameRenderer.coinParticles.mode = 0;
                Spawner.register(GameRenderer.coinParticles);
                GameRenderer.coinParticles.init(GameRenderer.getInstance().findTexture("main"), GameRenderer.mainLayout.getAffineTrans(), GameState.getInstance().viewWidth, GameState.getInstance().viewHeight);

                ((Spawner) GameRenderer.coinParticles).lives = 64 + (intQuad.second << 7);
                GameRenderer.coinParticles.posY = 64 + (intQuad.third << 7);
                GameRenderer.coinParticles.posZ = 0;
                game.effects.addElement(GameRenderer.coinParticles);
                Enumeration enumeration = game.actors();
                while (enumeration.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) enumeration.nextElement()).destructible && Math.abs(actor.tileX - intQuad.second) <= 1 && Math.abs(actor.tileY - intQuad.third) <= 1) {
                        actor.active = false;
                        actor.destructible = false;
                        actor.hittable = false;
                        actor.solid = false;
                        actor.explosive = false;
                        actor.pushable = false;

                        actor.destroyTimer = 10;
                    }
                }
                Enumeration enumeration2 = game.sprites();
                while (enumeration2.hasMoreElements()) {
                    Sprite sprite;
                    if (!(sprite = (Sprite) enumeration2.nextElement()).paused && Math.abs(sprite.tileX - intQuad.second) <= 1 && Math.abs(sprite.tileY - intQuad.third) <= 1) {
                        sprite.setMoveType((byte) 12);
                        sprite.repeatAnim = false;
                        sprite.frameTick = 0;
                    }
                }
                game.bombQueue.removeElement(intQuad);
                game.playSound("bomb");
                game.vibrate();
            }
            if (intQuad.first > 0) {
                IntQuad pending = intQuad;
                pending.first = pending.first - 1;
            }
            i++;
        }
    }

    public final void updateItems() {
        Enumeration enumeration = game.scripts();
        while (enumeration.hasMoreElements()) {
            Script script;
            if ((script = (Script) enumeration.nextElement()).enabled && script.isSatisfied()) {
                script.runActions();
            }
        }
    }

    private void searchPath(Sprite sprite, int targetX, int targetY, byte[][] grid) {
        new StringBuffer().append("searchPath...").append(sprite.index).toString();

        Vector visited = new Vector();
        Vector frontier = new Vector();
        Node start;
        visited.addElement(start = new Node(null, sprite.tileX, sprite.tileY));
        frontier.addElement(start);

        int frontierStart = 0;
        int rows = grid.length;
        int cols = grid[0].length;
        boolean found = false;
        int steps = 0;
        do {
            for (int j = 0; j < frontier.size(); ++j) {
                ++steps;
                Node current;
                if ((current = (Node) frontier.elementAt(j)).col == targetX && current.row == targetY) {
                    found = true;
                    sprite.history.push(new Point(targetX, targetY));
                    for (Node step = current; step.parent != null; step = step.parent) {
                        sprite.history.push(new Point(step.col, step.row));
                    }
                    break;
                }
                Node left = null;
                if (current.col - 1 >= 0 && current.row >= 0 && current.col - 1 < cols && current.row < rows && (grid[current.row][current.col - 1] == 3 || grid[current.row][current.col - 1] == 0) && this.game.actorAt(current.col - 1, current.row, (byte) 1) == null) {
                    left = new Node(current, current.col - 1, current.row);
                    left.computeCost(targetX, targetY, grid);
                    left.countOpenNeighbours(grid);
                }
                Node right = null;
                if (current.col + 1 >= 0 && current.row >= 0 && current.col + 1 < cols && current.row < rows && (grid[current.row][current.col + 1] == 3 || grid[current.row][current.col + 1] == 0) && this.game.actorAt(current.col + 1, current.row, (byte) 1) == null) {
                    right = new Node(current, current.col + 1, current.row);
                    right.computeCost(targetX, targetY, grid);
                    right.countOpenNeighbours(grid);
                }
                Node up = null;
                if (current.row >= 0 && current.row - 1 >= 0 && current.col < cols && current.row - 1 < rows && (grid[current.row - 1][current.col] == 3 || grid[current.row - 1][current.col] == 0) && this.game.actorAt(current.col, current.row - 1, (byte) 1) == null) {
                    up = new Node(current, current.col, current.row - 1);
                    up.computeCost(targetX, targetY, grid);
                    up.countOpenNeighbours(grid);
                }
                Node down = null;
                if (current.row >= 0 && current.row + 1 >= 0 && current.col < cols && current.row + 1 < rows && (grid[current.row + 1][current.col] == 3 || grid[current.row + 1][current.col] == 0) && this.game.actorAt(current.col, current.row + 1, (byte) 1) == null) {
                    down = new Node(current, current.col, current.row + 1);
                    down.computeCost(targetX, targetY, grid);
                    down.countOpenNeighbours(grid);
                }
                // Keep the neighbour with the lowest cost minus open neighbours
                Node best = left;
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
                if (best != null) {
                    visited.addElement(best);
                }
            }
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

    private void updateEnemies() {
        game.player.locked = false;
        Sprite player = game.player;

        Enumeration enumeration = game.sprites();
        while (enumeration.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) enumeration.nextElement()).tileX = sprite.posX >> 7;
            sprite.tileY = sprite.posY >> 7;
            sprite.tileIndex = sprite.originX >> 7;

            sprite.lastDir = -1;

            if (sprite.repeatAnim) {
                sprite.advanceAndWrap();
            } else {
                sprite.advanceFrame();
            }
            if (sprite != this.target && !sprite.paused) {
                if (sprite.moveType == 20 || sprite.moveType == 12) {
                    if (sprite.frameTick == sprite.frameLimit) {
                        sprite.paused = true;
                        sprite.pauseTimer = 10;
                    }
                } else {
                    if (sprite != this.game.player) {
                        switch (sprite.kind) {
                            case 2: {
                                int delay = 0;
                                if (sprite.repeatCount > 0) {
                                    sprite.setMoveType((byte) 1);
                                    sprite.repeatCount--;
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                } else {
                                    sprite.visible = false;
                                    sprite.kind = 3;
                                }
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                    break;
                                }
                                break;
                            }
                            case 4: {
                                int delay = 0;
                                if (sprite.delayTicks > 0) {
                                    sprite.setMoveType((byte) 1);
                                    sprite.delayTicks--;
                                } else {
                                    sprite.loop = false;
                                    sprite.kind = 5;
                                    if (sprite.waypoints.size() > 0) {
                                        Waypoint waypoint = (Waypoint) sprite.waypoints.elementAt(sprite.frameCounter);
                                        sprite.history.removeAllElements();
                                        this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.pathGrid);
                                    }
                                }
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                }
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.pathGrid);
                                }
                                break;
                            }
                            case 5: {
                                if (sprite != player && (player.moveType == 12 || player.moveType == 11)) {
                                    continue;
                                }
                                int delay = 0;
                                if (sprite.history.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.history.pop()).x;
                                    int y = point.y;
                                    sprite.setTargetTile(x, y, 0);
                                    sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    sprite.setMoveType((byte) 2);
                                } else if (sprite.history.size() == 0 && sprite.isAtTarget()) {
                                    sprite.kind = 1;
                                }
                                if ((delay = GameState.spotDelay(sprite.posX >> 7, sprite.posY >> 7, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.posX >> 7, sprite.posY >> 7, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                }
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.pathGrid);
                                }
                                break;
                            }
                            case 6: {
                                int delay = 0;
                                if (sprite.history.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.history.pop()).x;
                                    int y = point.y;
                                    if (x == this.game.player.tileX && y == this.game.player.tileY) {
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    } else {
                                        sprite.setTargetTile(x, y, 0);
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                        sprite.setMoveType((byte) 2);
                                    }
                                } else if (sprite.history.size() == 0) {
                                    if (sprite.isAtTarget()) {
                                        if (!this.game.player.locked && player.moveType != 11) {
                                            sprite.kind = 4;
                                            sprite.loop = false;
                                            sprite.visible = false;
                                            sprite.kind = 5;
                                            if (sprite.waypoints.size() > 0) {
                                                Waypoint waypoint = (Waypoint) sprite.waypoints.elementAt(sprite.frameCounter);
                                                this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.pathGrid);
                                            }
                                        }
                                    }
                                }
                                if (sprite != null && (delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1) {
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                }

                                if (sprite.isAligned() && GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType) != -1) {
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                }
                                break;
                            }
                            case 1: {
                                int delay = 0;
                                Vector waypoints;
                                if ((waypoints = sprite.waypoints).size() > 0) {
                                    Waypoint waypoint = (Waypoint) waypoints.elementAt(sprite.frameCounter);
                                    sprite.setTargetTile(waypoint.gridX, waypoint.gridY, waypoint.gridZ);
                                    if (sprite.isAtTarget()) {
                                        if (sprite.timer == waypoint.waitTime) {
                                            sprite.timer = 0;
                                            sprite.frameCounter++;
                                            if (sprite.frameCounter >= waypoints.size()) {
                                                sprite.frameCounter = 0;
                                            }
                                        } else {
                                            sprite.setMoveType(waypoint.moveDir);
                                            sprite.setTargetAngle(waypoint.waitDir);
                                            Sprite waiting = sprite;
                                            waiting.timer = waiting.timer + 1;
                                        }
                                    } else {
                                        sprite.setMoveType(waypoint.moveSpeed);
                                        sprite.setTargetAngleLimited(waypoint.moveStep);
                                    }
                                } else {
                                    sprite.setMoveType((byte) 1);
                                }
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.pathGrid);
                                }

                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                }
                                break;
                            }
                            case 3: {
                                int delay = 0;
                                if (sprite.history.size() > 0 && sprite.isAtTarget()) {
                                    Point point;
                                    int x = (point = (Point) sprite.history.pop()).x;
                                    int y = point.y;
                                    if (x == this.game.player.tileX && y == this.game.player.tileY) {
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                    } else {
                                        sprite.setTargetTile(x, y, 0);
                                        sprite.setTargetAngle(sprite.directionTo((x << 7) + 64, (y << 7) + 64));
                                        sprite.setMoveType((byte) 2);
                                    }
                                } else if (sprite.history.size() == 0 && sprite.isAtTarget()) {
                                    sprite.kind = 4;
                                    sprite.loop = true;
                                    sprite.delayTicks = 16;
                                }
                                if ((delay = GameState.spotDelay(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.hasLineOfSight(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.pathGrid);
                                }
                                if (this.game.noiseX != -1 && this.game.noiseY != -1 && Math.abs(sprite.tileX - this.game.noiseX) <= 4 && Math.abs(sprite.tileY - this.game.noiseY) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.noiseX << 7) + 64, (this.game.noiseY << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.noiseX, this.game.noiseY, this.game.pathGrid);
                                }
                                break;
                            }
                        }
                    }
                    sprite.updateMovement();
                    sprite.turnToward();
                    sprite.tileX = sprite.posX >> 7;
                    sprite.tileY = sprite.posY >> 7;
                    sprite.tileIndex = sprite.originX >> 7;
                    if (sprite != this.game.player && Math.abs(sprite.posX - this.game.player.posX) < 120 && Math.abs(sprite.posY - this.game.player.posY) < 120) {
                        sprite.lastDir = 0;
                        this.game.player.locked = true;
                        sprite.visible = true;
                    }
                }
            }
        }
        this.game.noiseX = -1;
        this.game.noiseY = -1;
    }

    private void updateMovingTargets() {
        Sprite player = game.player;
        if (player.moveType == 12 || player.moveType == 11) {
            if (player.frameTick == player.frameLimit) {
                player.paused = true;
                player.pauseTimer = 20;
                game.playerCaught = true;
                return;
            }
            return;
        }
        player.blocked = false;
        Enumeration enumeration = game.sprites();
        if (player.hasTarget && player.locked) {
            player.hitCount++;
        } else {
            player.hitCount = 0;
        }
        player.hasTarget = player.locked;
        while (enumeration.hasMoreElements()) {
            Sprite sprite;
            if ((sprite = (Sprite) enumeration.nextElement()) != player && sprite.lastDir != -1 && player.hitCount >= sprite.lastDir) {
                player.setMoveType((byte) 11);
                player.frameTick = 0;
                player.repeatAnim = false;
                return;
            }
            if (sprite != player && Math.abs(sprite.tileX - player.tileX) <= 4 && Math.abs(sprite.tileY - player.tileY) <= 4 && !sprite.paused) {
                player.blocked = true;
            }
        }

        player.repeatAnim = true;
        player.slow = false;
        player.slower = false;
        player.interacting = false;
        player.flipX = false;
        player.visible = false;

        Actor itemAt = findItemAt(player.tileX, player.tileY);
        Enumeration enumeration2 = game.sprites();
        while (enumeration2.hasMoreElements()) {
            Sprite other;
            if (player != (other = (Sprite) enumeration2.nextElement()) && !other.paused && Math.abs(other.tileX - player.tileX) <= 1 && Math.abs(other.tileY - player.tileY) <= 1 && (other.tileX == player.tileX || other.tileY == player.tileY)) {
                player.visible = true;
            }
        }
        player.grounded = false;
        Enumeration enumeration3 = game.actors();
        while (enumeration3.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) enumeration3.nextElement()).hittable && Math.abs(actor.tileX - player.tileX) <= 1 && Math.abs(actor.tileY - player.tileY) <= 1 && (actor.tileX == player.tileX || actor.tileY == player.tileY)) {
                player.grounded = true;
            }
        }
        if (!player.isAtTarget()) {
            return;
        }
        // Player is pressed against a wall (move types 3, 6 and 7).
        if (player.moveType == 3 || player.moveType == 6 || player.moveType == 7) {
            player.slow = true;
            if (!KeyState.isPressed(KeyState.keyCode3) && !KeyState.isPressed(KeyState.keyCode4) && !KeyState.isPressed(KeyState.keyCode2) && !KeyState.isPressed(KeyState.keyCode1) && !KeyState.isPressed(KeyState.keyCode7)) {
                player.setMoveType((byte) 3);
                player.repeatAnim = false;
            }
            if (KeyState.isPressed(KeyState.keyCode7)) {
                if (player.moveType == 3 && !this.game.knockLocked) {
                    player.setMoveType((byte) 5);
                    player.repeatAnim = false;
                    player.frameTick = 0;
                }
                KeyState.release(KeyState.keyCode7);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                if ((victim = this.game.spriteAt(cellX - 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX + 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX, cellY + 1)) != null && !victim.paused) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX, cellY - 1)) != null && !victim.paused) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.paused) {
                    if (player.moveType != 17 && player.moveType != 18 && !this.game.attackLocked) {
                        player.setMoveType((byte) 17);
                        player.repeatAnim = false;
                        player.frameTick = 0;
                        this.target = victim;
                        this.target.setMoveType((byte) 19);
                        this.target.repeatAnim = false;
                        this.target.frameTick = 0;
                        this.game.playSound("kill");
                    }
                } else if (victim == null && player.moveType == 3 && !this.game.knockLocked) {
                    player.setMoveType((byte) 5);
                    player.repeatAnim = false;
                    player.frameTick = 0;
                }
            }
            switch (player.directionFromAngle()) {
                case 1: {
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX - 128, player.posY, player.originX, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX - 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX + 128, player.posY, player.originX, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX + 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode1);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2)) {
                        player.repeatAnim = false;
                    }
                    break;
                }
                case 2: {
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY + 128, player.originX, (byte) 1) && this.isSolidAt(player.posX + 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX, player.posY + 128, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY - 128, player.originX, (byte) 8) && this.isSolidAt(player.posX + 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX, player.posY - 128, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode3);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4)) {
                        player.repeatAnim = false;
                    }
                    break;
                }
                case 7: {
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY + 128, player.originX, (byte) 1) && this.isSolidAt(player.posX - 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX, player.posY + 128, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX, player.posY - 128, player.originX, (byte) 8) && this.isSolidAt(player.posX - 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX, player.posY - 128, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode4);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode3)) {
                        player.repeatAnim = false;
                    }
                    break;
                }
                case 8: {
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX - 128, player.posY, player.originX, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX - 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.wallSlideLocked) {
                        if (this.canMove(player.posX + 128, player.posY, player.originX, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX + 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.wallLeaveLocked) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode2);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode1)) {
                        player.repeatAnim = false;
                    }
                    break;
                }
            }
        } else if (player.moveType != 8 && player.moveType != 9 && player.moveType != 10 && player.moveType != 13 && player.moveType != 14 && player.moveType != 15 && player.moveType != 5 && player.moveType != 16 && player.moveType != 17 && player.moveType != 18) {
            // Free movement and actions.
            if (KeyState.isPressed(KeyState.keyCode1) && !this.game.moveLocked) {
                if (canMove(player.posX, player.posY + 128, player.originX, (byte) 1)) {
                    player.setTarget(player.posX, player.posY + 128, player.originX);
                }
                if (this.isSolidAt(player.posX, player.posY + 128, player.originX) && player.moveType == 1 && this.game.actorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 8) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 8);
                        player.repeatAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 1);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode2) && !this.game.moveLocked) {
                if (canMove(player.posX, player.posY - 128, player.originX, (byte) 8)) {
                    player.setTarget(player.posX, player.posY - 128, player.originX);
                }
                if (this.isSolidAt(player.posX, player.posY - 128, player.originX) && player.moveType == 1 && this.game.actorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 1) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 1);
                        player.repeatAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 8);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode3) && !this.game.moveLocked) {
                if (canMove(player.posX - 128, player.posY, player.originX, (byte) 2)) {
                    player.setTarget(player.posX - 128, player.posY, player.originX);
                }
                if (this.isSolidAt(player.posX - 128, player.posY, player.originX) && player.moveType == 1 && this.game.actorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 7) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 7);
                        player.repeatAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 2);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode4) && !this.game.moveLocked) {
                if (canMove(player.posX + 128, player.posY, player.originX, (byte) 7)) {
                    player.setTarget(player.posX + 128, player.posY, player.originX);
                }
                if (this.isSolidAt(player.posX + 128, player.posY, player.originX) && player.moveType == 1 && this.game.actorAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 2) && !this.game.wallHugLocked) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.wallHugLocked) {
                        player.setAngle((byte) 2);
                        player.repeatAnim = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 7);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.slotKeys[0]) && !this.game.bombLocked) {
                KeyState.release(KeyState.slotKeys[0]);
                if (player.moveType == 9 || player.moveType == 10 || player.moveType == 8 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15) {
                    // no-op
                } else if (itemAt == null) {
                    if (this.game.activeBombId != 0) {
                        // Detonate the active bomb and chain to explosives next to each queued one
                        Actor bomb = this.game.actorById(this.game.activeBombId);
                        this.game.noiseX = bomb.tileX;
                        this.game.noiseY = bomb.tileY;
                        Vector pending = new Vector();
                        int depth = 0;
                        pending.addElement(new IntQuad(bomb.id, 0, bomb.tileX, bomb.tileY));
                        this.game.bombQueue.removeAllElements();
                        while (!pending.isEmpty()) {
                            IntQuad intQuad = (IntQuad) pending.firstElement();
                            pending.removeElement(intQuad);
                            this.game.bombQueue.addElement(intQuad);
                            if (pending.isEmpty()) {
                                ++depth;
                            }
                            Enumeration enumeration4 = this.game.actors();
                            while (enumeration4.hasMoreElements()) {
                                Actor neighbour = (Actor) enumeration4.nextElement();
                                boolean queued = false;
                                if (neighbour.explosive && Math.abs(neighbour.tileX - intQuad.second) <= 1 && Math.abs(neighbour.tileY - intQuad.third) <= 1) {
                                    for (int k = 0; k < pending.size(); k++) {
                                        IntQuad other = (IntQuad) pending.elementAt(k);
                                        if (neighbour.id.intValue() == other.fourth) {
                                            queued = true;
                                            break;
                                        }
                                    }
                                    for (int k = 0; k < this.game.bombQueue.size(); k++) {
                                        IntQuad other = (IntQuad) this.game.bombQueue.elementAt(k);
                                        if (neighbour.id.intValue() == other.fourth) {
                                            queued = true;
                                            break;
                                        }
                                    }
                                    if (!queued) {
                                        pending.addElement(new IntQuad(neighbour.id, depth, neighbour.tileX, neighbour.tileY));
                                    }
                                }
                            }
                        }
                        this.game.activeBombId = 0;
                        this.game.removeActor(bomb);
                    } else if (this.game.bombCount > 0) {
                        player.setMoveType((byte) 8);
                        player.repeatAnim = false;
                        player.frameTick = 0;
                    }
                } else if (itemAt != null) {
                    player.setMoveType((byte) 15);
                    player.repeatAnim = false;
                    player.frameTick = player.frameLimit;
                }
            } else if (KeyState.isPressed(KeyState.keyCode7) && !this.game.attackLocked) {
                KeyState.release(KeyState.keyCode7);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                if ((victim = this.game.spriteAt(cellX - 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX + 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX, cellY + 1)) != null && !victim.paused) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.spriteAt(cellX, cellY - 1)) != null && !victim.paused) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.paused) {
                    if (player.moveType != 17 && player.moveType != 18) {
                        player.setMoveType((byte) 17);
                        player.repeatAnim = false;
                        player.frameTick = 0;
                        this.target = victim;
                        this.target.setMoveType((byte) 19);
                        this.target.repeatAnim = false;
                        this.target.frameTick = 0;
                        this.game.playSound("kill");
                    }
                }
                Enumeration enumeration5 = this.game.actors();
                while (enumeration5.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) enumeration5.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.hittable) {
                        actor.hit = true;
                    }
                }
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

                Enumeration enumeration6 = this.game.actors();
                while (enumeration6.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) enumeration6.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.hittable && actor.solid) {
                        actor.hit = true;
                    }
                }
            } else if (player.moveType == 3 || player.moveType == 8 || player.moveType == 9 || player.moveType == 10 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15 || player.moveType == 5 || player.moveType == 16 || player.moveType == 17 || player.moveType == 18) {
                if (player.moveType == 3) {
                    player.setMoveType((byte) 3);
                    player.repeatAnim = false;
                }
            } else {
                player.setMoveType((byte) 1);
                player.repeatAnim = true;
            }
        }
        if (player.moveType == 8) {
            player.setMoveType((byte) 8);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 9);
                player.frameTick = 0;
                player.repeatAnim = false;

                Actor template = this.game.actorById(-1);
                Actor newBomb = template.copy();
                this.game.activeBombId = -10;
                newBomb.id = new Integer(this.game.activeBombId);
                newBomb.placeAt(player.tileX, player.tileY, player.tileIndex);
                newBomb.planted = true;
                newBomb.active = true;
                newBomb.heading = player.heading;
                this.game.addActor(newBomb);
                --this.game.bombCount;
            }
        } else if (player.moveType == 9) {
            player.setMoveType((byte) 9);
            player.repeatAnim = false;
            itemAt.progress += itemAt.progressStep;
            if (itemAt.progress > itemAt.progressMax) {
                itemAt.progress = itemAt.progressMax;
            }
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 10);
                player.frameTick = 0;
                player.repeatAnim = false;
            }
        } else if (player.moveType == 10) {
            player.setMoveType((byte) 10);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 13) {
            player.setMoveType((byte) 13);
            player.interacting = true;
            player.repeatAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 15) {
            player.setMoveType((byte) 15);
            player.interacting = true;
            player.repeatAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 14);
                player.frameTick = player.frameLimit;
                player.repeatAnim = false;
                if (itemAt != null) {
                    itemAt.heading = player.heading;
                    itemAt.progress = itemAt.progressMax;
                }
            }
        } else if (player.moveType == 14) {
            player.setMoveType((byte) 14);
            if (itemAt != null) {
                itemAt.progress -= itemAt.progressStep;
                if (itemAt.progress < 0) {
                    itemAt.progress = 0;
                }
            }
            player.interacting = true;
            player.repeatAnim = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 13);
                player.frameTick = player.frameLimit;
                player.repeatAnim = false;
                this.game.removeActor(itemAt);
                ++this.game.bombCount;
                this.game.activeBombId = 0;

            }
        }
        if (player.moveType == 5) {
            player.setMoveType((byte) 5);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 16);
                player.repeatAnim = false;
                player.frameTick = 0;
                this.game.playSound("knock");
                this.game.noiseX = player.tileX;
                this.game.noiseY = player.tileY;
            }
        } else if (player.moveType == 16) {
            player.setMoveType((byte) 16);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 3);
                player.repeatAnim = false;
                player.frameTick = player.frameLimit;
            }
        }
        if (player.moveType == 17) {
            player.setMoveType((byte) 17);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 18);
                player.repeatAnim = false;
                player.frameTick = 0;
                if (this.target != null) {
                    this.target.setMoveType((byte) 20);
                    this.target.repeatAnim = false;
                    this.target.frameTick = 0;
                }
            }
        } else if (player.moveType == 18) {
            player.setMoveType((byte) 18);
            player.repeatAnim = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 1);
                if (this.target != null && !this.target.paused) {
                    this.target.pauseTimer = 10;
                    this.target.paused = true;
                }
            }
        }
    }

    private boolean isSolidAt(int x, int y, int z) {
        int cellX = x >> 7;
        int cellY = y >> 7;
        byte[][] heights = this.game.heightMap;
        if (cellX >= 0 && cellX < heights[0].length && cellY >= 0 && cellY < heights.length) {
            if (heights[cellY][cellX] + GameRenderer.getInstance().terrain.heightOffsets[cellY][cellX] > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean canMove(int x, int y, int z, byte direction) {
        int cellX = x >> 7;
        int cellY = y >> 7;
        if (this.isBlocked(cellX, cellY)) {
            return false;
        }
        Actor actor;
        if ((actor = this.game.actorAt(cellX, cellY, (byte) 1)) != null) {
            switch (direction) {
                case 8: {
                    if (this.isBlocked(cellX, cellY - 1) || this.isOccupied(actor.posX >> 7, (actor.posY - 128) >> 7)) {
                        return false;
                    }
                    break;
                }
                case 2: {
                    if (this.isBlocked(cellX - 1, cellY) || this.isOccupied((actor.posX - 128) >> 7, actor.posY >> 7)) {
                        return false;
                    }
                    break;
                }
                case 1: {
                    if (this.isBlocked(cellX, cellY + 1) || this.isOccupied(actor.posX >> 7, (actor.posY + 128) >> 7)) {
                        return false;
                    }
                    break;
                }
                case 7: {
                    if (this.isBlocked(cellX + 1, cellY) || this.isOccupied((actor.posX + 128) >> 7, actor.posY >> 7)) {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    private boolean isOccupied(int i, int j) {
        Enumeration enumeration = this.game.actors();
        while (enumeration.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) enumeration.nextElement()).tileX == i && actor.tileY == j && actor.pushable) {
                return true;
            }
        }
        return false;
    }

    private boolean isBlocked(int x, int y) {
        byte[][] grid = this.game.pathGrid;
        if (x < 0 || x >= grid[0].length || y < 0 || y >= grid.length) {
            return true;
        }
        if (grid[y][x] != 0) {
            return true;
        }
        return false;
    }

    public final void rebuildMap() {
        byte[][] grid = this.game.pathGrid;
        int i = 0;
        while (i < grid.length) {
            int j = 0;
            while (j < grid[i].length) {
                grid[i][j] = 0;
                ++j;
            }
            ++i;
        }
        Enumeration enumeration = this.game.actors();
        while (enumeration.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) enumeration.nextElement()).solid) {
                actor.tileX = actor.posX >> 7;
                actor.tileY = actor.posY >> 7;
                actor.tileZ = actor.posZ >> 7;
                if (actor.tileX >= 0 && actor.tileX < grid[0].length) {
                    if (actor.tileX >= 0 && actor.tileY < grid.length) {
                        grid[actor.tileY][actor.tileX] = 1;
                    }
                }
            }
        }
        Enumeration enumeration2 = this.game.sprites();
        while (enumeration2.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) enumeration2.nextElement()).tileX = sprite.posX >> 7;
            sprite.tileY = sprite.posY >> 7;
            sprite.tileIndex = sprite.originX >> 7;
            if (!sprite.paused) {
                grid[sprite.tileY][sprite.tileX] = 3;
            }
        }
        int k = 0;
        while (k < grid.length) {
            int l = 0;
            while (l < grid[k].length) {
                if (this.game.heightMap[k][l] == -128) {
                    grid[k][l] = 5;
                } else if (this.game.heightMap[k][l] > 0 || this.game.heightMap[k][l] < 0) {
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

    private Actor findItemAt(int tileX, int tileY) {
        Enumeration enumeration = this.game.actors();
        while (enumeration.hasMoreElements()) {
            Actor actor;
            (actor = (Actor) enumeration.nextElement()).tileX = actor.posX >> 7;
            actor.tileY = actor.posY >> 7;
            actor.tileZ = actor.posZ >> 7;
            if (actor != null && actor.tileX == tileX && actor.tileY == tileY && actor.typeName != null && actor.typeName.equals("C4") && actor.active) {
                return actor;
            }
        }
        return null;
    }

    private void pushItemsAside() {
        Sprite player = this.game.player;
        Enumeration enumeration = this.game.actors();
        while (enumeration.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) enumeration.nextElement()).pushable) {
                boolean above = false;
                boolean below = false;
                boolean leftOf = false;
                boolean rightOf = false;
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
                actor.tileX = actor.posX >> 7;
                actor.tileY = actor.posY >> 7;
                actor.tileZ = actor.posZ >> 7;
            }
        }
    }

    private void updateLevelUnlock() {
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0 && this.game.winScreenReady == 1) {
            if (this.game.level != this.game.unlockedLevels.length - 1) {
                KeyState.release(KeyState.keyCode5);
                this.game.confirmDelay = 9;
            }
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0 && this.game.winScreenReady == 1) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                if (this.game.level < this.game.unlockedLevels.length) {
                    ++this.game.level;
                    this.game.unlockedLevels[this.game.level] = true;
                    WeaponStorage weaponStorage = WeaponStorage.getInstance();
                    byte[] flag = new byte[1];
                    int index = 0;
                    while (index < this.game.unlockedLevels.length) {
                        flag[0] = this.game.unlockedLevels[index] ? (byte) 1 : 0;
                        weaponStorage.save(new StringBuffer().append("level_").append(index).toString(), flag);
                        ++index;
                    }
                    GameRenderer.getInstance().releaseGameResources();
                    GameRenderer.getInstance().releaseEndingAnimation();
                    GameRenderer.getInstance().loadLoadingImages();
                    this.game.state = 4;
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                if (this.game.level < this.game.unlockedLevels.length - 1) {
                    this.game.unlockedLevels[this.game.level + 1] = true;
                    WeaponStorage weaponStorage = WeaponStorage.getInstance();
                    byte[] flag = new byte[1];
                    int index = 0;
                    while (index < this.game.unlockedLevels.length) {
                        flag[0] = this.game.unlockedLevels[index] ? (byte) 1 : 0;
                        weaponStorage.save(new StringBuffer().append("level_").append(index).toString(), flag);
                        ++index;
                    }
                }
                GameRenderer.getInstance().releaseGameResources();
                GameRenderer.getInstance().releaseEndingAnimation();
                GameRenderer.getInstance().loadStageBgImagesAlt();
                this.game.state = 2;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    private void updateMenuReturn() {
        if ((KeyState.isPressed(KeyState.keyCode6) || KeyState.isPressed(KeyState.keyCode8)) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            KeyState.release(KeyState.keyCode8);
            this.game.backDelay = 2;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseMapScreen();
                this.game.state = 0;
            }
        }
    }

    private void updatePauseMenu() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.pauseCursor < 4) {
                ++this.game.pauseCursor;
            } else {
                this.game.pauseCursor = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.pauseCursor > 0) {
                --this.game.pauseCursor;
            } else {
                this.game.pauseCursor = 4;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.menuOrigin = 1;
                switch (this.game.pauseCursor) {
                    case 0: {
                        GameRenderer.getInstance().releaseMenuImages();
                        this.game.state = 0;
                        break;
                    }
                    case 1: {
                        GameRenderer.getInstance().releaseMenuImages();
                        GameRenderer.getInstance().initSettingsMenu();
                        this.game.state = 9;
                        break;
                    }
                    case 2: {
                        GameRenderer.getInstance().releaseMenuImages();
                        GameRenderer.getInstance().initItemList();
                        this.game.state = 10;
                        break;
                    }
                    case 3: {
                        GameRenderer.getInstance().releaseMenuImages();
                        GameRenderer.getInstance().initStageList();
                        this.game.state = 8;
                        break;
                    }
                    case 4: {
                        GameRenderer.getInstance().releaseMenuImages();
                        GameRenderer.getInstance().releaseGameResources();
                        GameRenderer.getInstance().loadStageBgImages();
                        this.game.state = 3;
                        this.game.menuCursor = 0;
                        this.game.stopSound("title");
                        this.game.playSound("title");
                        System.gc();
                        break;
                    }
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseMenuImages();
                this.game.state = 0;
            }
        }
    }

    private void startLoading() {
        if (this.game.loadProgress == 0) {
            this.loadDone = false;
            this.loadThread = new Thread() {
                private final GameEngine engine;
                {
                    this.engine = GameEngine.this;
                }

                public final void run() {
                    this.engine.game.resetLevel();
                    this.engine.game.clearObjects();
                    LevelLoader loader = new LevelLoader();
                    GameState.texts.loadLevel(this.engine.game.level);
                    loader.loadEvents(new StringBuffer().append("/res/level/level_").append(this.engine.game.level + 1).append(".etd").toString());
                    loader.loadRoles(new StringBuffer().append("/res/level/level_").append(this.engine.game.level + 1).append(".3ms").toString());
                    loader.loadMap(new StringBuffer().append("/res/level/level_").append(this.engine.game.level + 1).append(".mdb").toString());
                    try {
                        loader.loadSprites(new StringBuffer().append("/res/level/level_").append(this.engine.game.level + 1).append(".rdd").toString());
                    } catch (Exception e) {}
                    GameRenderer.getInstance().initialize();
                    GameEngine.getInstance().rebuildMap();
                    GameEngine.getInstance().updateItems();
                    System.gc();
                    this.engine.loadDone = true;
                }
            };
            this.loadThread.start();
            this.game.stopSound("title");
        }
        this.game.loadProgress += 5;
        if (this.game.loadProgress > 100 && this.loadDone) {
            this.game.loadProgress = 0;
            GameRenderer.getInstance().releaseLoadingImages();
            GameRenderer.getInstance().startLevel();
            this.game.state = 0;
            this.loadThread = null;
        }
    }

    private void updateSplashDelay() {
        // Load strings/config + confirm dialog
        if (++this.frameCounter > 30) {
            this.frameCounter = 0;
            GameRenderer.getInstance().releaseStartScreen();
            GameState.texts = new GameTexts();
            GameState.texts.initStrings();
            GameRenderer.getInstance().initConfirmMenu();
            GameState.getInstance().state = 13;
        }
    }

    private void updateSplashWait() {
        // Show the hi-screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameRenderer.getInstance().releaseLogo();
            GameRenderer.getInstance().loadHiScreen();
            GameState.getInstance().state = 16;
        }
    }

    private void updateIntroWait() {
        // Show the splash image after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameRenderer.getInstance().releaseHiScreen();
            GameRenderer.getInstance().loadSplashScreen();
            GameState.getInstance().state = 17;
        }
    }

    private void updateOutroWait() {
        // Release the splash screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameRenderer.getInstance().releaseSplashScreen();
            GameState.getInstance().state = 18;
        }
    }

    private void updateRetry() {
        GameRenderer.getInstance().dialogBox.update();
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().closeDialog();
                GameRenderer.getInstance().loadStageBgImages();
                this.game.state = 3;
            }
        }
    }

    private void updateSoundSlider() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.stageList.scrollDown();
            if (this.game.stageListPos < this.game.stageListMax) {
                ++this.game.stageListPos;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.stageList.scrollUp();
            if (this.game.stageListPos > 0) {
                --this.game.stageListPos;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseStageList();
                if (this.game.menuOrigin == 0) {
                    GameRenderer.getInstance().loadStageBgImages();
                    this.game.state = 3;
                } else {
                    GameRenderer.getInstance().loadMenuImages();
                    this.game.state = 5;
                }
            }
        }
    }

    private void updateOptionCursor() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.languageIndex < 4) {
                ++this.game.languageIndex;
            } else {
                this.game.languageIndex = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.languageIndex > 0) {
                --this.game.languageIndex;
            } else {
                this.game.languageIndex = 4;
            }
            KeyState.release(KeyState.keyCode1);
        }
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode7);
            GameState.texts = new GameTexts();
            GameState.texts.initStrings();
            GameRenderer.getInstance().initConfirmMenu();
            this.game.state = 13;
        }
    }

    private void updateOptionsScreen() {
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode7);
            this.game.confirmDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.soundOn = true;
                GameRenderer.getInstance().releaseConfirmMenu();
                GameRenderer.getInstance().initTitle();
                this.game.state = 1;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                this.game.soundOn = false;
                GameRenderer.getInstance().releaseConfirmMenu();
                GameRenderer.getInstance().initTitle();
                this.game.state = 1;
            }
        }
    }

    private void updateQuitConfirm() {
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        } else if (KeyState.isPressed(KeyState.keyCode5) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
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
                GameRenderer.getInstance().releaseOptionsMenu();
                GameRenderer.getInstance().loadStageBgImages();
                this.game.state = 3;
            }
        }
    }

    private void updateMusicSlider() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.itemList.scrollDown();
            if (this.game.itemListPos < this.game.itemListMax) {
                ++this.game.itemListPos;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.itemList.scrollUp();
            if (this.game.itemListPos > 0) {
                --this.game.itemListPos;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseItemList();
                if (this.game.menuOrigin == 0) {
                    GameRenderer.getInstance().loadStageBgImages();
                    this.game.state = 3;
                } else {
                    GameRenderer.getInstance().loadMenuImages();
                    this.game.state = 5;
                }
            }
        }
    }

    private void updateMainMenu() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.optionCursor++;
            if (this.game.optionCursor > 2) {
                this.game.optionCursor = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.optionCursor--;
            if (this.game.optionCursor < 0) {
                this.game.optionCursor = 2;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode3)) {
            switch (this.game.optionCursor) {
                case 0: {
                    if (this.game.menuOrigin == 0) {
                        if (!this.game.soundOn) {
                            this.game.startSound("title");
                        }
                    } else {
                        this.game.startSound("knock");
                    }
                    this.game.soundOn = true;
                    break;
                }
                case 1: {
                    this.game.vibrationOn = true;
                    this.game.vibrate();
                    break;
                }
                case 2: {
                    this.game.extraOptionOn = true;
                    break;
                }
            }
            KeyState.release(KeyState.keyCode3);
        } else if (KeyState.isPressed(KeyState.keyCode4)) {
            switch (this.game.optionCursor) {
                case 0: {
                    if (this.game.soundOn) {
                        this.game.stopSound("title");
                    }
                    this.game.soundOn = false;
                    break;
                }
                case 1: {
                    this.game.vibrationOn = false;
                    break;
                }
                case 2: {
                    this.game.extraOptionOn = false;
                    break;
                }
            }
            KeyState.release(KeyState.keyCode4);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseSettingsMenu();
                if (this.game.menuOrigin == 0) {
                    GameRenderer.getInstance().loadStageBgImages();
                    this.game.state = 3;
                } else {
                    GameRenderer.getInstance().loadMenuImages();
                    this.game.state = 5;
                }
            }
        }
    }

    private void updateLevelSelect() {
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0 && this.game.loseScreenReady == 1) {
            KeyState.release(KeyState.keyCode5);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0 && this.game.loseScreenReady == 1) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0 && this.game.level < this.game.unlockedLevels.length) {
                GameRenderer.getInstance().releaseGameResources();
                GameRenderer.getInstance().releaseEndingAnimation();
                GameRenderer.getInstance().loadLoadingImages();
                this.game.state = 4;
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseGameResources();
                GameRenderer.getInstance().releaseEndingAnimation();
                GameRenderer.getInstance().loadStageBgImagesAlt();
                GameRenderer.getInstance().releaseOpeningAnimation();
                GameRenderer.getInstance().loadStageBgImages();
                this.game.state = 3;
                this.game.menuCursor = 0;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    private void updateStartMenu() {
        int i = GameRenderer.extendedMenu ? 5 : 4;
        this.codeIndex = 0;
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.menuCursor < i) {
                ++this.game.menuCursor;
            } else {
                this.game.menuCursor = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.menuCursor > 0) {
                --this.game.menuCursor;
            } else {
                this.game.menuCursor = i;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                this.game.menuOrigin = 0;
                switch (this.game.menuCursor) {
                    case 0: {
                        GameRenderer.getInstance().releaseStageImages();
                        GameRenderer.getInstance().loadStageBgImagesAlt();
                        this.game.state = 2;
                        break;
                    }
                    case 1: {
                        GameRenderer.getInstance().releaseStageImages();
                        GameRenderer.getInstance().initSettingsMenu();
                        this.game.state = 9;
                        break;
                    }
                    case 2: {
                        GameRenderer.getInstance().releaseStageImages();
                        GameRenderer.getInstance().initItemList();
                        this.game.state = 10;
                        break;
                    }
                    case 3: {
                        if (!GameRenderer.extendedMenu) {
                            GameRenderer.getInstance().releaseStageImages();
                            GameRenderer.getInstance().initStageList();
                            this.game.state = 8;
                            break;
                        }
                        GameRenderer.getInstance().openDialog();
                        GameRenderer.getInstance().dialogBox.show();
                        GameRenderer.getInstance().closeDialog();
                        break;
                    }
                    case 4: {
                        if (!GameRenderer.extendedMenu) {
                            GameRenderer.getInstance().releaseStageImages();
                            GameRenderer.getInstance().initOptionsMenu();
                            this.game.state = 12;
                            break;
                        }
                        GameRenderer.getInstance().releaseStageImages();
                        GameRenderer.getInstance().initStageList();
                        this.game.state = 8;
                        break;
                    }
                    case 5: {
                        GameRenderer.getInstance().releaseStageImages();
                        GameRenderer.getInstance().initOptionsMenu();
                        this.game.state = 12;
                        break;
                    }
                }
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseStageImages();
                GameRenderer.getInstance().initOptionsMenu();
                this.game.state = 12;
            }
        }
    }

    private void updateAboutScreen() {
        if (KeyState.isPressed(KeyState.keyCode7)) {
            KeyState.release(KeyState.keyCode7);
            GameRenderer.getInstance().releaseTitle();
            GameRenderer.getInstance().loadStageBgImages();
            this.game.state = 3;
        }
    }

    private void updateCheatCode() {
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
        if (this.codeIndex == 4 && this.codeBuffer[0] == 1 && this.codeBuffer[1] == 8 && this.codeBuffer[2] == 6 && this.codeBuffer[3] == 0) {
            for (int i = 0; i < this.game.unlockedLevels.length; ++i) {
                this.game.unlockedLevels[i] = true;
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
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.level < this.game.unlockedLevels.length - 1 && this.game.unlockedLevels[this.game.level + 1]) {
                ++this.game.level;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.level > 0) {
                --this.game.level;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.confirmDelay == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.confirmDelay = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.backDelay == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.backDelay = 9;
        }
        if (this.game.confirmDelay > 0) {
            --this.game.confirmDelay;
            if (this.game.confirmDelay == 0) {
                GameRenderer.getInstance().releaseStageBgImagesAlt();
                GameRenderer.getInstance().loadLoadingImages();
                this.game.state = 4;
            }
        }
        if (this.game.backDelay > 0) {
            --this.game.backDelay;
            if (this.game.backDelay == 0) {
                GameRenderer.getInstance().releaseStageBgImagesAlt();
                GameRenderer.getInstance().loadStageBgImages();
                this.game.state = 3;
                this.game.menuCursor = 0;
            }
        }
    }

    private void updateWinCheck() {
        if (this.game.levelComplete && this.game.player.isAligned()) {
            GameRenderer.getInstance().initEndingAnimation();
            this.game.state = 7;
        } else if (this.game.playerCaught) {
            GameRenderer.getInstance().initOpeningAnimation();
            this.game.state = 11;
        }
    }

    private void updateMainState() {
        if (KeyState.isPressed(KeyState.keyCode6) || KeyState.isPressed(KeyState.keyCode5)) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode6);
            GameRenderer.getInstance().loadMenuImages();
            this.game.state = 5;
            this.game.pauseCursor = 0;
            return;
        }
        if (KeyState.isPressed(KeyState.keyCode8)) {
            KeyState.press((int) KeyState.keyCode8);
            GameRenderer.getInstance().initMapScreen();
            this.game.state = 6;
            return;
        }
        if (!this.game.messageShowing && this.game.freezeTicks <= 0) {
            this.rebuildMap();
            this.updateEnemies();
            if (this.game.scriptsEnabled) {
                this.updateItems();
            }
            this.updateWinCheck();
            this.updateMovingTargets();
            this.pushItemsAside();
            this.updateBombs();
            return;
        }
        if (KeyState.isPressed(KeyState.keyCode7)) {
            if (this.game.messageBox.advance()) {
                this.game.messageShowing = false;
            }
            if (this.game.nextMessage != null) {
                this.game.currentMessage = null;
                this.game.currentMessage = this.game.nextMessage;
                this.game.nextMessage = null;
            }
            KeyState.release(KeyState.keyCode7);
        }
    }

    public final void tick() {
        switch (game.state) {
            case 0:
                updateMainState();
                break;
            case 1:
                updateAboutScreen();
                break;
            case 2:
                updateCheatCode();
                break;
            case 3:
                updateStartMenu();
                break;
            case 4:
                startLoading();
                break;
            case 5:
                updatePauseMenu();
                break;
            case 6:
                updateMenuReturn();
                break;
            case 7:
                updateLevelUnlock();
                break;
            case 8:
                updateSoundSlider();
                break;
            case 9:
                updateMainMenu();
                break;
            case 10:
                updateMusicSlider();
                break;
            case 11:
                updateLevelSelect();
                break;
            case 12:
                updateQuitConfirm();
                break;
            case 13:
                updateOptionsScreen();
                break;
            case 14:
                updateSplashDelay();
                break;
            case 15:
                updateSplashWait();
                break;
            case 16:
                updateIntroWait();
                break;
            case 17:
                updateOutroWait();
                break;
            case 18:
                updateOptionCursor();
                break;
            case 19:
                updateRetry();
                break;
        }
    }
}
