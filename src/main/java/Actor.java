/**
 * Describes a placed game unit: identity, resource keys, state flags, and a position kept both as
 * grid cells and as 1/128-tile coordinates. GameState stores these by id and finds them on a tile
 * from posX and posY.
 */
public final class Actor {

    public Integer id;
    public String typeName;

    public boolean pushable;
    public boolean explosive;
    public boolean hittable;
    public boolean destructible;
    public boolean solid;
    public boolean isFlipped;
    public boolean isStatic;
    public boolean isActive;
    public boolean hit;
    public boolean planted;
    public byte drawLayer;

    public int gridX;
    public int gridY;
    public int gridZ;

    public int posX;
    public int posY;
    public int posZ;

    public int frame;
    public int speed;
    public String actionName;
    public int rotation;
    public int frameCount;
    public int stepCount;
    public int frameStep;
    public String figureName;
    public String textureName;
    public int effectTimer;

    /**
     * isActive starts true and drawLayer starts at 1; every other flag starts false and every number
     * starts at 0.
     */
    public Actor() {
        this.id = null;
        this.typeName = null;
        this.gridX = 0;
        this.gridY = 0;
        this.gridZ = 0;
        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
        this.speed = 0;
        this.actionName = null;
        this.figureName = null;
        this.textureName = null;
        this.rotation = 0;
        this.frameCount = 0;
        this.stepCount = 0;
        this.frameStep = 0;
        this.pushable = false;
        this.explosive = false;
        this.hittable = false;
        this.destructible = false;
        this.solid = false;
        this.isFlipped = false;
        this.isStatic = false;
        this.isActive = true;
        this.hit = false;
        this.planted = false;
        this.drawLayer = 1;
    }

    /**
     * The copy keeps the same id object, so passing it to GameState.addActor would replace the
     * original under the same key.
     */
    public final Actor copy() {
        Actor copy;
        (copy = new Actor()).id = this.id;
        copy.typeName = this.typeName;
        copy.figureName = this.figureName;
        copy.textureName = this.textureName;
        copy.pushable = this.pushable;
        copy.explosive = this.explosive;
        copy.hittable = this.hittable;
        copy.destructible = this.destructible;
        copy.solid = this.solid;
        copy.isFlipped = this.isFlipped;
        copy.isStatic = this.isStatic;
        copy.isActive = this.isActive;
        copy.effectTimer = this.effectTimer;
        copy.gridX = this.gridX;
        copy.gridY = this.gridY;
        copy.gridZ = this.gridZ;
        copy.posX = this.posX;
        copy.posY = this.posY;
        copy.posZ = this.posZ;
        copy.frame = this.frame;
        copy.actionName = this.actionName;
        copy.hit = this.hit;
        copy.planted = this.planted;
        copy.rotation = this.rotation;
        copy.frameCount = this.frameCount;
        copy.stepCount = this.stepCount;
        copy.frameStep = this.frameStep;
        copy.drawLayer = this.drawLayer;
        copy.speed = this.speed;
        return copy;
    }

    // Positions are in 1/128 tile units; x and y point at the tile centre.
    public final void setGridPosition(int gridX, int gridY, int gridZ) {
        // Grid (2,3,1) gives posX 320, posY 448 and posZ 128, and shifting posX and posY right by
        // 7 gets back tile (2,3), as GameState.findActorAt does.
        this.gridX = gridX;
        this.gridY = gridY;
        this.gridZ = gridZ;
        this.posX = (gridX << 7) + 64;
        this.posY = (gridY << 7) + 64;
        this.posZ = gridZ << 7;
    }
}
