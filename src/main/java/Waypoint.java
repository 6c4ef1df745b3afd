/**
 * Holds one waypoint: a grid cell plus walk and wait settings with defaults. toString lists the
 * grid coordinates, wait time and wait direction.
 */
public final class Waypoint {
   public byte walkType = 2;
   public byte walkDir = 1;
   public int gridX = 0;
   public int gridY = 0;
   public int gridZ = 0;
   public int waitTime = 0;
   public byte waitType = 1;
   public byte waitDir = 1;

   public final String toString() {
      return "gx:" + this.gridX + " gy:" + this.gridY + " gz:" + this.gridZ + " waitTim:" + this.waitTime + " waitDir:" + this.waitDir;
   }
}
