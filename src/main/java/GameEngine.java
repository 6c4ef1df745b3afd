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
        while (i < game.pendingMoves.size()) {
            IntQuad explosion;
            if ((explosion = (IntQuad) game.pendingMoves.elementAt(i)).first == 0) {
                GameView.coinEffect = new Billboard3D("cointPS");
                GameView.coinEffect.flag = 0;
                Spawner.reset(GameView.coinEffect);
                GameView.coinEffect.init(GameView.getInstance().getTexture("main"), GameView.mainLayout.getAffineTrans(), GameState.getInstance().camNear, GameState.getInstance().camFar);

                GameView.coinEffect.lives = 64 + (explosion.second << 7);
                GameView.coinEffect.score = 64 + (explosion.third << 7);
                GameView.coinEffect.combo = 0;
                game.actionQueue.addElement(GameView.coinEffect);
                Enumeration actors = game.getUnits();
                while (actors.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) actors.nextElement()).isLocked && Math.abs(actor.gridX - explosion.second) <= 1 && Math.abs(actor.gridY - explosion.third) <= 1) {
                        actor.isActive = false;
                        actor.isLocked = false;
                        actor.canTarget = false;
                        actor.isVisible = false;
                        actor.isHidden = false;
                        actor.canSelect = false;

                        actor.hp = 10;
                    }
                }
                Enumeration sprites = game.getNodes();
                while (sprites.hasMoreElements()) {
                    Sprite sprite;
                    if (!(sprite = (Sprite) sprites.nextElement()).paused && Math.abs(sprite.tileX - explosion.second) <= 1 && Math.abs(sprite.tileY - explosion.third) <= 1) {
                        sprite.setMoveType((byte) 12);
                        sprite.active = false;
                        sprite.frameTick = 0;
                    }
                }
                game.pendingMoves.removeElement(explosion);
                game.playSound("bomb");
                game.updateMusic();
            }
            if (explosion.first > 0) {
                explosion.first = explosion.first - 1;
            }
            i++;
        }
    }

    public final void updateItems() {
        Enumeration scripts = game.getListeners();
        while (scripts.hasMoreElements()) {
            Script script;
            if ((script = (Script) scripts.nextElement()).enabled && script.isSatisfied()) {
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
                if (current.col - 1 >= 0 && current.row >= 0 && current.col - 1 < cols && current.row < rows && (grid[current.row][current.col - 1] == 3 || grid[current.row][current.col - 1] == 0) && this.game.findUnitAt(current.col - 1, current.row, (byte) 1) == null) {
                    left = new Node(current, current.col - 1, current.row);
                    left.computeCost(targetX, targetY, grid);
                    left.countOpenNeighbours(grid);
                }
                Node right = null;
                if (current.col + 1 >= 0 && current.row >= 0 && current.col + 1 < cols && current.row < rows && (grid[current.row][current.col + 1] == 3 || grid[current.row][current.col + 1] == 0) && this.game.findUnitAt(current.col + 1, current.row, (byte) 1) == null) {
                    right = new Node(current, current.col + 1, current.row);
                    right.computeCost(targetX, targetY, grid);
                    right.countOpenNeighbours(grid);
                }
                Node up = null;
                if (current.row >= 0 && current.row - 1 >= 0 && current.col < cols && current.row - 1 < rows && (grid[current.row - 1][current.col] == 3 || grid[current.row - 1][current.col] == 0) && this.game.findUnitAt(current.col, current.row - 1, (byte) 1) == null) {
                    up = new Node(current, current.col, current.row - 1);
                    up.computeCost(targetX, targetY, grid);
                    up.countOpenNeighbours(grid);
                }
                Node down = null;
                if (current.row >= 0 && current.row + 1 >= 0 && current.col < cols && current.row + 1 < rows && (grid[current.row + 1][current.col] == 3 || grid[current.row + 1][current.col] == 0) && this.game.findUnitAt(current.col, current.row + 1, (byte) 1) == null) {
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

        Enumeration sprites = game.getNodes();
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) sprites.nextElement()).tileX = sprite.posX >> 7;
            sprite.tileY = sprite.posY >> 7;
            sprite.tileIndex = sprite.originX >> 7;

            sprite.lastDir = -1;

            if (sprite.active) {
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
                                if ((delay = GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.isPathClear(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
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
                                        this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.collisionMap);
                                    }
                                }
                                if ((delay = GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.isPathClear(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                if (this.game.hoverIndex != -1 && this.game.selectedIndex != -1 && Math.abs(sprite.tileX - this.game.hoverIndex) <= 4 && Math.abs(sprite.tileY - this.game.selectedIndex) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.hoverIndex << 7) + 64, (this.game.selectedIndex << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.hoverIndex, this.game.selectedIndex, this.game.collisionMap);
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
                                if ((delay = GameState.findMoveCost(sprite.posX >> 7, sprite.posY >> 7, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.isPathClear(sprite.posX >> 7, sprite.posY >> 7, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                if (this.game.hoverIndex != -1 && this.game.selectedIndex != -1 && Math.abs(sprite.tileX - this.game.hoverIndex) <= 4 && Math.abs(sprite.tileY - this.game.selectedIndex) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.hoverIndex << 7) + 64, (this.game.selectedIndex << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.hoverIndex, this.game.selectedIndex, this.game.collisionMap);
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
                                                this.searchPath(sprite, waypoint.gridX, waypoint.gridY, this.game.collisionMap);
                                            }
                                        }
                                    }
                                }
                                if (sprite != null && (delay = GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1) {
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                }

                                if (sprite.isAligned() && GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType) != -1) {
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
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
                                            sprite.timer = sprite.timer + 1;
                                        }
                                    } else {
                                        sprite.setMoveType(waypoint.moveSpeed);
                                        sprite.setTargetAngleLimited(waypoint.moveStep);
                                    }
                                } else {
                                    sprite.setMoveType((byte) 1);
                                }
                                if (this.game.hoverIndex != -1 && this.game.selectedIndex != -1 && Math.abs(sprite.tileX - this.game.hoverIndex) <= 4 && Math.abs(sprite.tileY - this.game.selectedIndex) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.hoverIndex << 7) + 64, (this.game.selectedIndex << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.hoverIndex, this.game.selectedIndex, this.game.collisionMap);
                                }

                                if ((delay = GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.isPathClear(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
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
                                if ((delay = GameState.findMoveCost(sprite.tileX, sprite.tileY, sprite.angleToDirection(), this.game.player.tileX, this.game.player.tileY, this.game.player.moveType)) != -1 && this.game.isPathClear(sprite.tileX, sprite.tileY, this.game.player.tileX, this.game.player.tileY)) {
                                    sprite.setTarget(sprite.posX, sprite.posY, sprite.originX);
                                    sprite.lastDir = delay;
                                    this.game.player.locked = true;
                                    sprite.visible = true;
                                    sprite.kind = 6;
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.player.tileX, this.game.player.tileY, this.game.collisionMap);
                                }
                                if (this.game.hoverIndex != -1 && this.game.selectedIndex != -1 && Math.abs(sprite.tileX - this.game.hoverIndex) <= 4 && Math.abs(sprite.tileY - this.game.selectedIndex) <= 4) {
                                    sprite.repeatCount = 8;
                                    sprite.visible = true;
                                    sprite.kind = 2;
                                    sprite.setTargetAngle(sprite.directionTo((this.game.hoverIndex << 7) + 64, (this.game.selectedIndex << 7) + 64));
                                    sprite.history.removeAllElements();
                                    this.searchPath(sprite, this.game.hoverIndex, this.game.selectedIndex, this.game.collisionMap);
                                }
                                break;
                            }
                        }
                    }
                    sprite.stepTowardTarget();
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
        this.game.hoverIndex = -1;
        this.game.selectedIndex = -1;
    }

    private void updateMovingTargets() {
        Sprite player = game.player;
        if (player.moveType == 12 || player.moveType == 11) {
            if (player.frameTick == player.frameLimit) {
                player.paused = true;
                player.pauseTimer = 20;
                game.loaded = true;
                return;
            }
            return;
        }
        player.blocked = false;
        Enumeration sprites = game.getNodes();
        if (player.hasTarget && player.locked) {
            player.hitCount++;
        } else {
            player.hitCount = 0;
        }
        player.hasTarget = player.locked;
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            if ((sprite = (Sprite) sprites.nextElement()) != player && sprite.lastDir != -1 && player.hitCount >= sprite.lastDir) {
                player.setMoveType((byte) 11);
                player.frameTick = 0;
                player.active = false;
                return;
            }
            if (sprite != player && Math.abs(sprite.tileX - player.tileX) <= 4 && Math.abs(sprite.tileY - player.tileY) <= 4 && !sprite.paused) {
                player.blocked = true;
            }
        }

        player.active = true;
        player.slow = false;
        player.slower = false;
        player.reverse = false;
        player.flipX = false;
        player.visible = false;

        Actor bombHere = findItemAt(player.tileX, player.tileY);
        Enumeration others = game.getNodes();
        while (others.hasMoreElements()) {
            Sprite other;
            if (player != (other = (Sprite) others.nextElement()) && !other.paused && Math.abs(other.tileX - player.tileX) <= 1 && Math.abs(other.tileY - player.tileY) <= 1 && (other.tileX == player.tileX || other.tileY == player.tileY)) {
                player.visible = true;
            }
        }
        player.grounded = false;
        Enumeration actors = game.getUnits();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).canTarget && Math.abs(actor.gridX - player.tileX) <= 1 && Math.abs(actor.gridY - player.tileY) <= 1 && (actor.gridX == player.tileX || actor.gridY == player.tileY)) {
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
                player.active = false;
            }
            if (KeyState.isPressed(KeyState.keyCode7)) {
                if (player.moveType == 3 && !this.game.muted) {
                    player.setMoveType((byte) 5);
                    player.active = false;
                    player.frameTick = 0;
                }
                KeyState.release(KeyState.keyCode7);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                if ((victim = this.game.findNodeAt(cellX - 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX + 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX, cellY + 1)) != null && !victim.paused) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX, cellY - 1)) != null && !victim.paused) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.paused) {
                    if (player.moveType != 17 && player.moveType != 18 && !this.game.vibrateOn) {
                        player.setMoveType((byte) 17);
                        player.active = false;
                        player.frameTick = 0;
                        this.target = victim;
                        this.target.setMoveType((byte) 19);
                        this.target.active = false;
                        this.target.frameTick = 0;
                        this.game.playSound("kill");
                    }
                } else if (victim == null && player.moveType == 3 && !this.game.muted) {
                    player.setMoveType((byte) 5);
                    player.active = false;
                    player.frameTick = 0;
                }
            }
            switch (player.directionFromAngle()) {
                case 1: {
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.hintShown) {
                        if (this.canMove(player.posX - 128, player.posY, player.originX, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX - 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.hintShown) {
                        if (this.canMove(player.posX + 128, player.posY, player.originX, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX + 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.tutorialDone) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode1);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2)) {
                        player.active = false;
                    }
                    break;
                }
                case 2: {
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.hintShown) {
                        if (this.canMove(player.posX, player.posY + 128, player.originX, (byte) 1) && this.isSolidAt(player.posX + 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX, player.posY + 128, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.hintShown) {
                        if (this.canMove(player.posX, player.posY - 128, player.originX, (byte) 8) && this.isSolidAt(player.posX + 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX, player.posY - 128, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.tutorialDone) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode3);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4)) {
                        player.active = false;
                    }
                    break;
                }
                case 7: {
                    if (KeyState.isPressed(KeyState.keyCode1) && !this.game.hintShown) {
                        if (this.canMove(player.posX, player.posY + 128, player.originX, (byte) 1) && this.isSolidAt(player.posX - 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX, player.posY + 128, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.hintShown) {
                        if (this.canMove(player.posX, player.posY - 128, player.originX, (byte) 8) && this.isSolidAt(player.posX - 128, player.posY - 128, player.originX)) {
                            player.setTarget(player.posX, player.posY - 128, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.tutorialDone) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode4);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode3)) {
                        player.active = false;
                    }
                    break;
                }
                case 8: {
                    if (KeyState.isPressed(KeyState.keyCode3) && !this.game.hintShown) {
                        if (this.canMove(player.posX - 128, player.posY, player.originX, (byte) 2) && this.isSolidAt(player.posX - 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX - 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 6);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode4) && !this.game.hintShown) {
                        if (this.canMove(player.posX + 128, player.posY, player.originX, (byte) 7) && this.isSolidAt(player.posX + 128, player.posY + 128, player.originX)) {
                            player.setTarget(player.posX + 128, player.posY, player.originX);
                        }
                        player.setMoveType((byte) 7);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode2) && !this.game.tutorialDone) {
                        player.setMoveType((byte) 1);
                        KeyState.release(KeyState.keyCode2);
                        break;
                    }
                    if (KeyState.isPressed(KeyState.keyCode1)) {
                        player.active = false;
                    }
                    break;
                }
            }
        } else if (player.moveType != 8 && player.moveType != 9 && player.moveType != 10 && player.moveType != 13 && player.moveType != 14 && player.moveType != 15 && player.moveType != 5 && player.moveType != 16 && player.moveType != 17 && player.moveType != 18) {
            // Free movement and actions.
            if (KeyState.isPressed(KeyState.keyCode1) && !this.game.wonLevel) {
                if (canMove(player.posX, player.posY + 128, player.originX, (byte) 1)) {
                    player.setTarget(player.posX, player.posY + 128, player.originX);
                }
                if (this.isSolidAt(player.posX, player.posY + 128, player.originX) && player.moveType == 1 && this.game.findUnitAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 8) && !this.game.lostLevel) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.lostLevel) {
                        player.setAngle((byte) 8);
                        player.active = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 1);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode2) && !this.game.wonLevel) {
                if (canMove(player.posX, player.posY - 128, player.originX, (byte) 8)) {
                    player.setTarget(player.posX, player.posY - 128, player.originX);
                }
                if (this.isSolidAt(player.posX, player.posY - 128, player.originX) && player.moveType == 1 && this.game.findUnitAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 1) && !this.game.lostLevel) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.lostLevel) {
                        player.setAngle((byte) 1);
                        player.active = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 8);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode3) && !this.game.wonLevel) {
                if (canMove(player.posX - 128, player.posY, player.originX, (byte) 2)) {
                    player.setTarget(player.posX - 128, player.posY, player.originX);
                }
                if (this.isSolidAt(player.posX - 128, player.posY, player.originX) && player.moveType == 1 && this.game.findUnitAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 7) && !this.game.lostLevel) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.lostLevel) {
                        player.setAngle((byte) 7);
                        player.active = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 2);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.keyCode4) && !this.game.wonLevel) {
                if (canMove(player.posX + 128, player.posY, player.originX, (byte) 7)) {
                    player.setTarget(player.posX + 128, player.posY, player.originX);
                }
                if (this.isSolidAt(player.posX + 128, player.posY, player.originX) && player.moveType == 1 && this.game.findUnitAt(player.tileX, player.tileY, (byte) 2) == null) {
                    if ((player.moveType != 3 && player.moveType != 5 || player.directionFromAngle() != 2) && !this.game.lostLevel) {
                        player.setMoveType((byte) 3);
                        player.frameTick = 0;
                    }
                    if (!this.game.lostLevel) {
                        player.setAngle((byte) 2);
                        player.active = false;
                    }
                } else {
                    player.setTargetAngleLimited((byte) 7);
                    player.setMoveType((byte) 2);
                }
            } else if (KeyState.isPressed(KeyState.slotKeys[0]) && !this.game.inMenu) {
                KeyState.release(KeyState.slotKeys[0]);
                if (player.moveType == 9 || player.moveType == 10 || player.moveType == 8 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15) {
                    // no-op
                } else if (bombHere == null) {
                    if (this.game.scrollY != 0) {
                        // Detonate the active bomb and chain to explosives next to each queued one
                        Actor bomb = this.game.getUnit(this.game.scrollY);
                        this.game.hoverIndex = bomb.gridX;
                        this.game.selectedIndex = bomb.gridY;
                        Vector pending = new Vector();
                        int depth = 0;
                        pending.addElement(new IntQuad(bomb.id, 0, bomb.gridX, bomb.gridY));
                        this.game.pendingMoves.removeAllElements();
                        while (!pending.isEmpty()) {
                            IntQuad intQuad = (IntQuad) pending.firstElement();
                            pending.removeElement(intQuad);
                            this.game.pendingMoves.addElement(intQuad);
                            if (pending.isEmpty()) {
                                ++depth;
                            }
                            Enumeration chainCandidates = this.game.getUnits();
                            while (chainCandidates.hasMoreElements()) {
                                Actor neighbour = (Actor) chainCandidates.nextElement();
                                boolean queued = false;
                                if (neighbour.isHidden && Math.abs(neighbour.gridX - intQuad.second) <= 1 && Math.abs(neighbour.gridY - intQuad.third) <= 1) {
                                    for (int k = 0; k < pending.size(); k++) {
                                        IntQuad other = (IntQuad) pending.elementAt(k);
                                        if (neighbour.id.intValue() == other.fourth) {
                                            queued = true;
                                            break;
                                        }
                                    }
                                    for (int k = 0; k < this.game.pendingMoves.size(); k++) {
                                        IntQuad other = (IntQuad) this.game.pendingMoves.elementAt(k);
                                        if (neighbour.id.intValue() == other.fourth) {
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
                        this.game.scrollY = 0;
                        this.game.removeUnit(bomb);
                    } else if (this.game.scrollX > 0) {
                        player.setMoveType((byte) 8);
                        player.active = false;
                        player.frameTick = 0;
                    }
                } else if (bombHere != null) {
                    player.setMoveType((byte) 15);
                    player.active = false;
                    player.frameTick = player.frameLimit;
                }
            } else if (KeyState.isPressed(KeyState.keyCode7) && !this.game.vibrateOn) {
                KeyState.release(KeyState.keyCode7);
                int cellX = player.posX >> 7;
                int cellY = player.posY >> 7;
                Sprite victim;
                if ((victim = this.game.findNodeAt(cellX - 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 2);
                    victim.setAngle((byte) 2);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX + 1, cellY)) != null && !victim.paused) {
                    player.setAngle((byte) 7);
                    victim.setAngle((byte) 7);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX, cellY + 1)) != null && !victim.paused) {
                    player.setAngle((byte) 1);
                    victim.setAngle((byte) 1);
                }
                if (victim == null && (victim = this.game.findNodeAt(cellX, cellY - 1)) != null && !victim.paused) {
                    player.setAngle((byte) 8);
                    victim.setAngle((byte) 8);
                }
                if (victim != null && !victim.paused) {
                    if (player.moveType != 17 && player.moveType != 18) {
                        player.setMoveType((byte) 17);
                        player.active = false;
                        player.frameTick = 0;
                        this.target = victim;
                        this.target.setMoveType((byte) 19);
                        this.target.active = false;
                        this.target.frameTick = 0;
                        this.game.playSound("kill");
                    }
                }
                Enumeration actorsHere = this.game.getUnits();
                while (actorsHere.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) actorsHere.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.canTarget) {
                        actor.isDead = true;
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

                Enumeration actorsAhead = this.game.getUnits();
                while (actorsAhead.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) actorsAhead.nextElement()).posX >> 7 == cellX && actor.posY >> 7 == cellY && actor.canTarget && actor.isVisible) {
                        actor.isDead = true;
                    }
                }
            } else if (player.moveType == 3 || player.moveType == 8 || player.moveType == 9 || player.moveType == 10 || player.moveType == 13 || player.moveType == 14 || player.moveType == 15 || player.moveType == 5 || player.moveType == 16 || player.moveType == 17 || player.moveType == 18) {
                if (player.moveType == 3) {
                    player.setMoveType((byte) 3);
                    player.active = false;
                }
            } else {
                player.setMoveType((byte) 1);
                player.active = true;
            }
        }
        if (player.moveType == 8) {
            player.setMoveType((byte) 8);
            player.active = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 9);
                player.frameTick = 0;
                player.active = false;

                Actor newBomb = this.game.getUnit(-1).copy();
                this.game.scrollY = -10;
                newBomb.id = new Integer(this.game.scrollY);
                newBomb.setGridPosition(player.tileX, player.tileY, player.tileIndex);
                newBomb.isBlocking = true;
                newBomb.isActive = true;
                newBomb.rotation = player.angle;
                this.game.addUnit(newBomb);
                --this.game.scrollX;
            }
        } else if (player.moveType == 9) {
            player.setMoveType((byte) 9);
            player.active = false;
            bombHere.radius += bombHere.priority;
            if (bombHere.radius > bombHere.damage) {
                bombHere.radius = bombHere.damage;
            }
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 10);
                player.frameTick = 0;
                player.active = false;
            }
        } else if (player.moveType == 10) {
            player.setMoveType((byte) 10);
            player.active = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 13) {
            player.setMoveType((byte) 13);
            player.reverse = true;
            player.active = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 1);
                KeyState.release(KeyState.slotKeys[0]);
            }
        } else if (player.moveType == 15) {
            player.setMoveType((byte) 15);
            player.reverse = true;
            player.active = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 14);
                player.frameTick = player.frameLimit;
                player.active = false;
                if (bombHere != null) {
                    bombHere.rotation = player.angle;
                    bombHere.radius = bombHere.damage;
                }
            }
        } else if (player.moveType == 14) {
            player.setMoveType((byte) 14);
            if (bombHere != null) {
                bombHere.radius -= bombHere.priority;
                if (bombHere.radius < 0) {
                    bombHere.radius = 0;
                }
            }
            player.reverse = true;
            player.active = false;
            if (player.frameTick == 0) {
                player.setMoveType((byte) 13);
                player.frameTick = player.frameLimit;
                player.active = false;
                this.game.removeUnit(bombHere);
                ++this.game.scrollX;
                this.game.scrollY = 0;

            }
        }
        if (player.moveType == 5) {
            player.setMoveType((byte) 5);
            player.active = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 16);
                player.active = false;
                player.frameTick = 0;
                this.game.playSound("knock");
                this.game.hoverIndex = player.tileX;
                this.game.selectedIndex = player.tileY;
            }
        } else if (player.moveType == 16) {
            player.setMoveType((byte) 16);
            player.active = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 3);
                player.active = false;
                player.frameTick = player.frameLimit;
            }
        }
        if (player.moveType == 17) {
            player.setMoveType((byte) 17);
            player.active = false;
            if (player.frameTick == player.frameLimit) {
                player.setMoveType((byte) 18);
                player.active = false;
                player.frameTick = 0;
                if (this.target != null) {
                    this.target.setMoveType((byte) 20);
                    this.target.active = false;
                    this.target.frameTick = 0;
                }
            }
        } else if (player.moveType == 18) {
            player.setMoveType((byte) 18);
            player.active = false;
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
        byte[][] heights = this.game.terrainMap;
        if (cellX >= 0 && cellX < heights[0].length && cellY >= 0 && cellY < heights.length) {
            if (heights[cellY][cellX] + GameView.getInstance().particles.cellDepths[cellY][cellX] > 0) {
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
        if ((actor = this.game.findUnitAt(cellX, cellY, (byte) 1)) != null) {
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

    private boolean isOccupied(int cellX, int cellY) {
        Enumeration actors = this.game.getUnits();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).gridX == cellX && actor.gridY == cellY && actor.canSelect) {
                return true;
            }
        }
        return false;
    }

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
        Enumeration actors = this.game.getUnits();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).isVisible) {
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
        Enumeration sprites = this.game.getNodes();
        while (sprites.hasMoreElements()) {
            Sprite sprite;
            (sprite = (Sprite) sprites.nextElement()).tileX = sprite.posX >> 7;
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
                if (this.game.heightMap[row][col] == 1) {
                    grid[row][col] = 4;
                }
                ++col;
            }
            ++row;
        }
    }

    private Actor findItemAt(int tileX, int tileY) {
        Enumeration actors = this.game.getUnits();
        while (actors.hasMoreElements()) {
            Actor actor;
            (actor = (Actor) actors.nextElement()).gridX = actor.posX >> 7;
            actor.gridY = actor.posY >> 7;
            actor.gridZ = actor.posZ >> 7;
            if (actor != null && actor.gridX == tileX && actor.gridY == tileY && actor.spriteKey != null && actor.spriteKey.equals("C4") && actor.isActive) {
                return actor;
            }
        }
        return null;
    }

    private void pushItemsAside() {
        Sprite player = this.game.player;
        Enumeration actors = this.game.getUnits();
        while (actors.hasMoreElements()) {
            Actor actor;
            if ((actor = (Actor) actors.nextElement()).canSelect) {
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
                actor.gridX = actor.posX >> 7;
                actor.gridY = actor.posY >> 7;
                actor.gridZ = actor.posZ >> 7;
            }
        }
    }

    private void updateLevelUnlock() {
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0 && this.game.comboA == 1) {
            if (this.game.phase != this.game.levelUnlocked.length - 1) {
                KeyState.release(KeyState.keyCode5);
                this.game.lives = 9;
            }
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0 && this.game.comboA == 1) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                if (this.game.phase < this.game.levelUnlocked.length) {
                    ++this.game.phase;
                    this.game.levelUnlocked[this.game.phase] = true;
                    WeaponStorage weaponStorage = WeaponStorage.getInstance();
                    byte[] flag = new byte[1];
                    int index = 0;
                    while (index < this.game.levelUnlocked.length) {
                        flag[0] = this.game.levelUnlocked[index] ? (byte) 1 : 0;
                        weaponStorage.save(new StringBuffer().append("level_").append(index).toString(), flag);
                        ++index;
                    }
                    GameView.getInstance().unloadAll();
                    GameView.getInstance().unloadTransitionAssets();
                    GameView.getInstance().loadLoadingAssets();
                    this.game.gameMode = 4;
                }
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                if (this.game.phase < this.game.levelUnlocked.length - 1) {
                    this.game.levelUnlocked[this.game.phase + 1] = true;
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
                GameView.getInstance().unloadTransitionAssets();
                GameView.getInstance().loadBg1Assets();
                this.game.gameMode = 2;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    private void updateMenuReturn() {
        if ((KeyState.isPressed(KeyState.keyCode6) || KeyState.isPressed(KeyState.keyCode8)) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            KeyState.release(KeyState.keyCode8);
            this.game.timer = 2;
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadMapAssets();
                this.game.gameMode = 0;
            }
        }
    }

    private void updatePauseMenu() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.difficulty < 4) {
                ++this.game.difficulty;
            } else {
                this.game.difficulty = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.difficulty > 0) {
                --this.game.difficulty;
            } else {
                this.game.difficulty = 4;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.lives = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                this.game.sceneState = 1;
                switch (this.game.difficulty) {
                    case 0: {
                        GameView.getInstance().unloadMenuAssets();
                        this.game.gameMode = 0;
                        break;
                    }
                    case 1: {
                        GameView.getInstance().unloadMenuAssets();
                        GameView.getInstance().loadBg4Assets();
                        this.game.gameMode = 9;
                        break;
                    }
                    case 2: {
                        GameView.getInstance().unloadMenuAssets();
                        GameView.getInstance().createListPanelB();
                        this.game.gameMode = 10;
                        break;
                    }
                    case 3: {
                        GameView.getInstance().unloadMenuAssets();
                        GameView.getInstance().createListPanelA();
                        this.game.gameMode = 8;
                        break;
                    }
                    case 4: {
                        GameView.getInstance().unloadMenuAssets();
                        GameView.getInstance().unloadAll();
                        GameView.getInstance().loadPlainBgAssets();
                        this.game.gameMode = 3;
                        this.game.moveCount = 0;
                        this.game.stopSound("title");
                        this.game.playSound("title");
                        System.gc();
                        break;
                    }
                }
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadMenuAssets();
                this.game.gameMode = 0;
            }
        }
    }

    private void startLoading() {
        if (this.game.scoreB == 0) {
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
                    GameState.menu.setMission(this.engine.game.phase);
                    loader.loadEvents(new StringBuffer().append("/res/level/level_").append(this.engine.game.phase + 1).append(".etd").toString());
                    loader.loadRoles(new StringBuffer().append("/res/level/level_").append(this.engine.game.phase + 1).append(".3ms").toString());
                    loader.loadMap(new StringBuffer().append("/res/level/level_").append(this.engine.game.phase + 1).append(".mdb").toString());
                    try {
                        loader.loadSprites(new StringBuffer().append("/res/level/level_").append(this.engine.game.phase + 1).append(".rdd").toString());
                    } catch (Exception e) {}
                    GameView.getInstance().init();
                    GameEngine.getInstance().rebuildMap();
                    GameEngine.getInstance().updateItems();
                    System.gc();
                    this.engine.loadDone = true;
                }
            };
            this.loadThread.start();
            this.game.stopSound("title");
        }
        this.game.scoreB += 5;
        if (this.game.scoreB > 100 && this.loadDone) {
            this.game.scoreB = 0;
            GameView.getInstance().unloadLoadingAssets();
            GameView.getInstance().loadSceneAssets();
            this.game.gameMode = 0;
            this.loadThread = null;
        }
    }

    private void updateSplashDelay() {
        // Load strings/config + confirm dialog
        if (++this.frameCounter > 30) {
            this.frameCounter = 0;
            GameView.getInstance().unloadScreen1Image();
            GameState.menu = new GameTexts();
            GameState.menu.initTexts();
            GameView.getInstance().loadButtonC();
            GameState.getInstance().gameMode = 13;
        }
    }

    private void updateSplashWait() {
        // Show the hi-screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadScreenImage();
            GameView.getInstance().loadHiImage();
            GameState.getInstance().gameMode = 16;
        }
    }

    private void updateIntroWait() {
        // Show the splash image after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadHiImage();
            GameView.getInstance().loadI4GameImage();
            GameState.getInstance().gameMode = 17;
        }
    }

    private void updateOutroWait() {
        // Release the splash screen after a few frames
        if (++this.frameCounter > 3) {
            this.frameCounter = 0;
            GameView.getInstance().unloadI4GameImage();
            GameState.getInstance().gameMode = 18;
        }
    }

    private void updateRetry() {
        GameView.getInstance().menu.update();
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().destroyMenu();
                GameView.getInstance().loadPlainBgAssets();
                this.game.gameMode = 3;
            }
        }
    }

    private void updateSoundSlider() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.targetBoard.advancePage();
            if (this.game.bonusA < this.game.bonusB) {
                ++this.game.bonusA;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.targetBoard.previousPage();
            if (this.game.bonusA > 0) {
                --this.game.bonusA;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadListPanelA();
                if (this.game.sceneState == 0) {
                    GameView.getInstance().loadPlainBgAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadBg3Assets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    private void updateOptionCursor() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.scoreA < 4) {
                ++this.game.scoreA;
            } else {
                this.game.scoreA = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.scoreA > 0) {
                --this.game.scoreA;
            } else {
                this.game.scoreA = 4;
            }
            KeyState.release(KeyState.keyCode1);
        }
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode7);
            GameState.menu = new GameTexts();
            GameState.menu.initTexts();
            GameView.getInstance().loadButtonC();
            this.game.gameMode = 13;
        }
    }

    private void updateOptionsScreen() {
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode7);
            this.game.lives = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                this.game.soundPlayEnabled = true;
                GameView.getInstance().unloadButtonC();
                GameView.getInstance().loadTitleAssets();
                this.game.gameMode = 1;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                this.game.soundPlayEnabled = false;
                GameView.getInstance().unloadButtonC();
                GameView.getInstance().loadTitleAssets();
                this.game.gameMode = 1;
            }
        }
    }

    private void updateQuitConfirm() {
        if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        } else if (KeyState.isPressed(KeyState.keyCode5) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.lives = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                MainMIDlet.quitApp();
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadButtonB();
                GameView.getInstance().loadPlainBgAssets();
                this.game.gameMode = 3;
            }
        }
    }

    private void updateMusicSlider() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.nextBoard.advancePage();
            if (this.game.hitA < this.game.hitB) {
                ++this.game.hitA;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.nextBoard.previousPage();
            if (this.game.hitA > 0) {
                --this.game.hitA;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadListPanelB();
                if (this.game.sceneState == 0) {
                    GameView.getInstance().loadPlainBgAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadBg3Assets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    private void updateMainMenu() {
        if (KeyState.isPressed(KeyState.keyCode2)) {
            this.game.chapter++;
            if (this.game.chapter > 2) {
                this.game.chapter = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            this.game.chapter--;
            if (this.game.chapter < 0) {
                this.game.chapter = 2;
            }
            KeyState.release(KeyState.keyCode1);
        } else if (KeyState.isPressed(KeyState.keyCode3)) {
            switch (this.game.chapter) {
                case 0: {
                    if (this.game.sceneState == 0) {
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
                    this.game.musicOn = true;
                    this.game.updateMusic();
                    break;
                }
                case 2: {
                    this.game.vibrationOn = true;
                    break;
                }
            }
            KeyState.release(KeyState.keyCode3);
        } else if (KeyState.isPressed(KeyState.keyCode4)) {
            switch (this.game.chapter) {
                case 0: {
                    if (this.game.soundPlayEnabled) {
                        this.game.stopSound("title");
                    }
                    this.game.soundPlayEnabled = false;
                    break;
                }
                case 1: {
                    this.game.musicOn = false;
                    break;
                }
                case 2: {
                    this.game.vibrationOn = false;
                    break;
                }
            }
            KeyState.release(KeyState.keyCode4);
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadBg4Assets();
                if (this.game.sceneState == 0) {
                    GameView.getInstance().loadPlainBgAssets();
                    this.game.gameMode = 3;
                } else {
                    GameView.getInstance().loadBg3Assets();
                    this.game.gameMode = 5;
                }
            }
        }
    }

    private void updateLevelSelect() {
        if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0 && this.game.comboB == 1) {
            KeyState.release(KeyState.keyCode5);
            this.game.lives = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0 && this.game.comboB == 1) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0 && this.game.phase < this.game.levelUnlocked.length) {
                GameView.getInstance().unloadAll();
                GameView.getInstance().unloadBounceAssets();
                GameView.getInstance().loadLoadingAssets();
                this.game.gameMode = 4;
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadAll();
                GameView.getInstance().unloadTransitionAssets();
                GameView.getInstance().loadBg1Assets();
                GameView.getInstance().unloadBounceAssets();
                GameView.getInstance().loadPlainBgAssets();
                this.game.gameMode = 3;
                this.game.moveCount = 0;
                this.game.stopSound("title");
                this.game.playSound("title");
            }
        }
    }

    private void updateStartMenu() {
        int lastItem = GameView.extendedOptions ? 5 : 4;
        this.codeIndex = 0;
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.moveCount < lastItem) {
                ++this.game.moveCount;
            } else {
                this.game.moveCount = 0;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.moveCount > 0) {
                --this.game.moveCount;
            } else {
                this.game.moveCount = lastItem;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.lives = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                this.game.sceneState = 0;
                switch (this.game.moveCount) {
                    case 0: {
                        GameView.getInstance().unloadPlainBgAssets();
                        GameView.getInstance().loadBg1Assets();
                        this.game.gameMode = 2;
                        break;
                    }
                    case 1: {
                        GameView.getInstance().unloadPlainBgAssets();
                        GameView.getInstance().loadBg4Assets();
                        this.game.gameMode = 9;
                        break;
                    }
                    case 2: {
                        GameView.getInstance().unloadPlainBgAssets();
                        GameView.getInstance().createListPanelB();
                        this.game.gameMode = 10;
                        break;
                    }
                    case 3: {
                        if (!GameView.extendedOptions) {
                            GameView.getInstance().unloadPlainBgAssets();
                            GameView.getInstance().createListPanelA();
                            this.game.gameMode = 8;
                            break;
                        }
                        GameView.getInstance().createMenu();
                        GameView.getInstance().menu.openMoreGameUrl();
                        GameView.getInstance().destroyMenu();
                        break;
                    }
                    case 4: {
                        if (!GameView.extendedOptions) {
                            GameView.getInstance().unloadPlainBgAssets();
                            GameView.getInstance().loadButtonB();
                            this.game.gameMode = 12;
                            break;
                        }
                        GameView.getInstance().unloadPlainBgAssets();
                        GameView.getInstance().createListPanelA();
                        this.game.gameMode = 8;
                        break;
                    }
                    case 5: {
                        GameView.getInstance().unloadPlainBgAssets();
                        GameView.getInstance().loadButtonB();
                        this.game.gameMode = 12;
                        break;
                    }
                }
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadPlainBgAssets();
                GameView.getInstance().loadButtonB();
                this.game.gameMode = 12;
            }
        }
    }

    private void updateAboutScreen() {
        if (KeyState.isPressed(KeyState.keyCode7)) {
            KeyState.release(KeyState.keyCode7);
            GameView.getInstance().unloadTitleAssets();
            GameView.getInstance().loadPlainBgAssets();
            this.game.gameMode = 3;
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
            for (int i = 0; i < this.game.levelUnlocked.length; ++i) {
                this.game.levelUnlocked[i] = true;
            }
            this.codeBuffer[0] = -1;
            this.codeBuffer[1] = -1;
            this.codeBuffer[2] = -1;
            this.codeBuffer[3] = -1;
            this.codeIndex = 0;
            try {
                this.game.updateMusic();
            } catch (Exception ex) {
            }
        }
        if (KeyState.isPressed(KeyState.keyCode2)) {
            if (this.game.phase < this.game.levelUnlocked.length - 1 && this.game.levelUnlocked[this.game.phase + 1]) {
                ++this.game.phase;
            }
            KeyState.release(KeyState.keyCode2);
        } else if (KeyState.isPressed(KeyState.keyCode1)) {
            if (this.game.phase > 0) {
                --this.game.phase;
            }
            KeyState.release(KeyState.keyCode1);
        } else if ((KeyState.isPressed(KeyState.keyCode5) || KeyState.isPressed(KeyState.keyCode7)) && this.game.lives == 0) {
            KeyState.release(KeyState.keyCode5);
            this.game.lives = 9;
        } else if (KeyState.isPressed(KeyState.keyCode6) && this.game.timer == 0) {
            KeyState.release(KeyState.keyCode6);
            this.game.timer = 9;
        }
        if (this.game.lives > 0) {
            --this.game.lives;
            if (this.game.lives == 0) {
                GameView.getInstance().unloadBg1Assets();
                GameView.getInstance().loadLoadingAssets();
                this.game.gameMode = 4;
            }
        }
        if (this.game.timer > 0) {
            --this.game.timer;
            if (this.game.timer == 0) {
                GameView.getInstance().unloadBg1Assets();
                GameView.getInstance().loadPlainBgAssets();
                this.game.gameMode = 3;
                this.game.moveCount = 0;
            }
        }
    }

    private void updateWinCheck() {
        if (this.game.dirty && this.game.player.isAligned()) {
            GameView.getInstance().loadTransitionAssets();
            this.game.gameMode = 7;
        } else if (this.game.loaded) {
            GameView.getInstance().loadBounceAssets();
            this.game.gameMode = 11;
        }
    }

    private void updateMainState() {
        if (KeyState.isPressed(KeyState.keyCode6) || KeyState.isPressed(KeyState.keyCode5)) {
            KeyState.release(KeyState.keyCode5);
            KeyState.release(KeyState.keyCode6);
            GameView.getInstance().loadBg3Assets();
            this.game.gameMode = 5;
            this.game.difficulty = 0;
            return;
        }
        if (KeyState.isPressed(KeyState.keyCode8)) {
            KeyState.release(KeyState.keyCode8);
            GameView.getInstance().loadMapSceneAssets();
            this.game.gameMode = 6;
            return;
        }
        if (!this.game.pendingFlag && this.game.turnCount <= 0) {
            this.rebuildMap();
            this.updateEnemies();
            if (this.game.soundOn) {
                this.updateItems();
            }
            this.updateWinCheck();
            this.updateMovingTargets();
            this.pushItemsAside();
            this.updateBombs();
            return;
        }
        if (KeyState.isPressed(KeyState.keyCode7)) {
            if (this.game.pendingBoard.stepPage()) {
                this.game.pendingFlag = false;
            }
            if (this.game.pendingText != null) {
                this.game.message = null;
                this.game.message = this.game.pendingText;
                this.game.pendingText = null;
            }
            KeyState.release(KeyState.keyCode7);
        }
    }

    public final void tick() {
        switch (game.gameMode) {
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
