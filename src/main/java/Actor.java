/**
 * Describes a placed game unit: identity, resource keys, state flags, and a position kept both as
 * grid cells and as 1/128-tile coordinates. GameState stores these by id and finds them on a tile
 * from posX and posY.
 */
public final class Actor {

    public Integer id;
    public String spriteKey;

    public boolean canSelect;
    public boolean isHidden;
    public boolean canTarget;
    public boolean isLocked;
    public boolean isVisible;
    public boolean isFlipped;
    public boolean isStatic;
    public boolean isActive;
    public boolean isDead;
    public boolean isBlocking;
    public byte kind;

    public int gridX;
    public int gridY;
    public int gridZ;

    public int posX;
    public int posY;
    public int posZ;

    public int radius;
    public int speed;
    public String alternateKey;
    public int rotation;
    public int damage;
    public int cost;
    public int priority;
    public String resourceName;
    public String layer;
    public int hp;

    /**
     * isActive starts true and drawLayer starts at 1; every other flag starts false and every number
     * starts at 0.
     */
    public Actor() {
        this.id = null;
        this.spriteKey = null;
        this.gridX = 0;
        this.gridY = 0;
        this.gridZ = 0;
        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
        this.speed = 0;
        this.alternateKey = null;
        this.resourceName = null;
        this.layer = null;
        this.rotation = 0;
        this.damage = 0;
        this.cost = 0;
        this.priority = 0;
        this.canSelect = false;
        this.isHidden = false;
        this.canTarget = false;
        this.isLocked = false;
        this.isVisible = false;
        this.isFlipped = false;
        this.isStatic = false;
        this.isActive = true;
        this.isDead = false;
        this.isBlocking = false;
        this.kind = 1;
    }

    /**
     * The copy keeps the same id object, so passing it to GameState.addUnit would replace the
     * original under the same key.
     */
    public final Actor copy() {
        Actor copy;
        (copy = new Actor()).id = this.id;
        copy.spriteKey = this.spriteKey;
        copy.resourceName = this.resourceName;
        copy.layer = this.layer;
        copy.canSelect = this.canSelect;
        copy.isHidden = this.isHidden;
        copy.canTarget = this.canTarget;
        copy.isLocked = this.isLocked;
        copy.isVisible = this.isVisible;
        copy.isFlipped = this.isFlipped;
        copy.isStatic = this.isStatic;
        copy.isActive = this.isActive;
        copy.hp = this.hp;
        copy.gridX = this.gridX;
        copy.gridY = this.gridY;
        copy.gridZ = this.gridZ;
        copy.posX = this.posX;
        copy.posY = this.posY;
        copy.posZ = this.posZ;
        copy.radius = this.radius;
        copy.alternateKey = this.alternateKey;
        copy.isDead = this.isDead;
        copy.isBlocking = this.isBlocking;
        copy.rotation = this.rotation;
        copy.damage = this.damage;
        copy.cost = this.cost;
        copy.priority = this.priority;
        copy.kind = this.kind;
        copy.speed = this.speed;
        return copy;
    }

    // Positions are in 1/128 tile units; x and y point at the tile centre.
    public final void setGridPosition(int gridX, int gridY, int gridZ) {
        // Grid (2,3,1) gives posX 320, posY 448 and posZ 128, and shifting posX and posY right by
        // 7 gets back tile (2,3), as GameState.findUnitAt does.
        this.gridX = gridX;
        this.gridY = gridY;
        this.gridZ = gridZ;
        this.posX = (gridX << 7) + 64;
        this.posY = (gridY << 7) + 64;
        this.posZ = gridZ << 7;
    }
}
