/*
 * Holds the state of one moving actor on a tile grid: its position, animation, facing, and a set
 * of AI flags and counters. Tiles are 128 units wide, and a tile's centre lies at tile * 128 + 64.
 * Moving means setting a target and calling stepTowardTarget each tick; it walks X first, then Y.
 * With autoTurn it also sets a target angle, which turnToward then rotates toward, with 4096 as a
 * full turn. setMoveType copies one configured animation set into currentAnim, frames and
 * frameLimit, which advanceFrame or advanceAndWrap then step through.
 */
import java.util.Stack;
import java.util.Vector;

public final class Sprite {
   public byte aiState = 0;
   public Integer id;
   public String figureName = null;
   public String textureName = null;
   public String currentAnim = null;
   public boolean loopAnim = true;
   public boolean reverse = false;
   /**
    * Each move has a name, a frame count and a tick limit. setMoveType copies one set into
    * currentAnim, frames and frameLimit, so these must be filled before it is called.
    */
   public String standAnim = null;
   public int standFrames = 0;
   public int standLimit = 0;
   public String walkAnim = null;
   public int walkFrames = 0;
   public int walkLimit = 0;
   public String pushAnim = null;
   public int pushFrames = 0;
   public int pushLimit = 0;
   public String wallHugAnim = null;
   public int wallHugFrames = 0;
   public int wallHugLimit = 0;
   public String dashAnim = null;
   public int dashFrames = 0;
   public int dashLimit = 0;
   public String jumpAnim = null;
   public int jumpFrames = 0;
   public int jumpLimit = 0;
   public String plantStartAnim = null;
   public int plantStartFrames = 0;
   public int plantStartLimit = 0;
   public String plantAnim = null;
   public int plantFrames = 0;
   public int plantLimit = 0;
   public String plantEndAnim = null;
   public int plantEndFrames = 0;
   public int plantEndLimit = 0;
   public String caughtAnim = null;
   public int caughtFrames = 0;
   public int caughtLimit = 0;
   public String blastAnim = null;
   public int blastFrames = 0;
   public int blastLimit = 0;
   public String knockAnim = null;
   public int knockFrames = 0;
   public int knockLimit = 0;
   public String knockEndAnim = null;
   public int knockEndFrames = 0;
   public int knockEndLimit = 0;
   public String attackAnim = null;
   public int attackFrames = 0;
   public int attackLimit = 0;
   public String attackEndAnim = null;
   public int attackEndFrames = 0;
   public int attackEndLimit = 0;
   public String grabbedAnim = null;
   public int grabbedFrames = 0;
   public int grabbedLimit = 0;
   public String killedAnim = null;
   public int killedFrames = 0;
   public int killedLimit = 0;
   /**
    * Filled by addWaypoint in call order.
    */
   public Vector waypoints;
   public boolean dead;
   public int blinkTimer;
   public boolean searching;
   public int delayTicks;
   public int alertTicks;
   public boolean alerted;
   public boolean spotted;
   public boolean nearHittable;
   public int spottedTicks;
   public boolean wasSpotted;
   public boolean guardNearby;
   public boolean drawLate;
   public boolean autoTurn;
   public int waypointIndex;
   public int waitTicks;
   public byte moveType;
   public Stack path;
   public int spotDelay;
   public int stepSize;
   /**
    * World units; a tile centre sits at tile * 128 + 64.
    */
   public int posX;
   public int posY;
   public int posZ;
   public int targetX;
   public int targetY;
   /**
    * Facing, with 4096 units per full turn. turnToward moves it toward targetAngle by turnSpeed
    * per call, and mid-turn it can pass outside -2048 to 2048.
    */
   public int angle;
   public int targetAngle;
   public int turnSpeed;
   public int tileX;
   public int tileY;
   public int tileZ;
   /**
    * Animation position, kept between 0 and frameLimit by advanceFrame and advanceAndWrap.
    */
   public int frameTick;
   public int frameLimit;
   public int step;
   public int frames;
   /**
    * slow halves the step and slower quarters it; both together give an eighth, so stepSize 32
    * becomes 4.
    */
   public boolean slow;
   public boolean slower;

   public Sprite(int id) {
      this.waypoints = new Vector();
      this.dead = false;
      this.blinkTimer = 0;
      this.searching = false;
      this.delayTicks = 0;
      this.alertTicks = 0;
      this.alerted = false;
      this.spotted = false;
      this.nearHittable = false;
      this.spottedTicks = 0;
      this.wasSpotted = false;
      this.guardNearby = false;
      this.drawLate = false;
      this.autoTurn = false;
      this.waypointIndex = 0;
      this.waitTicks = 0;
      this.path = new Stack();
      this.spotDelay = -1;
      this.stepSize = 0;
      this.posX = 0;
      this.posY = 0;
      this.posZ = 0;
      this.targetX = 0;
      this.targetY = 0;
      this.angle = 0;
      this.targetAngle = 0;
      this.turnSpeed = 0;
      this.tileX = 0;
      this.tileY = 0;
      this.tileZ = 0;
      this.frameTick = 0;
      this.frameLimit = 0;
      this.step = 0;
      this.frames = 0;
      this.slow = false;
      this.slower = false;
      this.id = new Integer(id);
   }

   public final void addWaypoint(Waypoint waypoint) {
      this.waypoints.addElement(waypoint);
   }

   // True when the position sits exactly on a tile centre (tiles are 128 units wide).
   public final boolean isAligned() {
      // Example: posX 192 gives 192 >> 7 << 7 = 128, which equals 192 - 64, so it is aligned; posX
      // 200 gives 128 against 136, so it is not.
      return this.posX >> 7 << 7 == this.posX - 64 && this.posY >> 7 << 7 == this.posY - 64;
   }

   /**
    * Moves frameTick one step in the current direction. It returns false and clamps once the tick
    * passes frameLimit or drops below 0. Example: with limit 30 and step 10, tick 30 becomes 40,
    * is clamped to 30 and false is returned; landing exactly on 30 still returns true.
    */
   public final boolean advanceFrame() {
      if(!this.reverse) {
         this.frameTick += this.step;
         if(this.frameTick > this.frameLimit) {
            this.frameTick = this.frameLimit;
            return false;
         }
      } else {
         this.frameTick -= this.step;
         if(this.frameTick < 0) {
            this.frameTick = 0;
            return false;
         }
      }

      return true;
   }

   /**
    * Steps like advanceFrame but loops: past frameLimit it restarts at 0, and below 0 it jumps to
    * frameLimit.
    */
   public final void advanceAndWrap() {
      if(!this.reverse) {
         this.frameTick += this.step;
         if(this.frameTick > this.frameLimit) {
            this.frameTick = 0;
         }
      } else {
         this.frameTick -= this.step;
         if(this.frameTick < 0) {
            this.frameTick = this.frameLimit;
         }
      }

   }

   /**
    * Codes 8 and 13, 9 and 14, and 10 and 15 share the plant start, plant and plant end sets. A
    * code not listed keeps the previous animation but still recomputes step.
    */
   public final void setMoveType(byte type) {
      this.moveType = type;
      switch(type) {
      case 1:
         this.currentAnim = this.standAnim;
         this.frames = this.standFrames;
         this.frameLimit = this.standLimit;
         break;
      case 2:
         this.currentAnim = this.walkAnim;
         this.frames = this.walkFrames;
         this.frameLimit = this.walkLimit;
         break;
      case 3:
         this.currentAnim = this.wallHugAnim;
         this.frames = this.wallHugFrames;
         this.frameLimit = this.wallHugLimit;
         break;
      case 4:
         this.currentAnim = this.pushAnim;
         this.frames = this.pushFrames;
         this.frameLimit = this.pushLimit;
         break;
      case 5:
         this.currentAnim = this.knockAnim;
         this.frames = this.knockFrames;
         this.frameLimit = this.knockLimit;
         break;
      case 6:
         this.currentAnim = this.dashAnim;
         this.frames = this.dashFrames;
         this.frameLimit = this.dashLimit;
         break;
      case 7:
         this.currentAnim = this.jumpAnim;
         this.frames = this.jumpFrames;
         this.frameLimit = this.jumpLimit;
         break;
      case 8:
      case 13:
         this.currentAnim = this.plantStartAnim;
         this.frames = this.plantStartFrames;
         this.frameLimit = this.plantStartLimit;
         break;
      case 9:
      case 14:
         this.currentAnim = this.plantAnim;
         this.frames = this.plantFrames;
         this.frameLimit = this.plantLimit;
         break;
      case 10:
      case 15:
         this.currentAnim = this.plantEndAnim;
         this.frames = this.plantEndFrames;
         this.frameLimit = this.plantEndLimit;
         break;
      case 11:
         this.currentAnim = this.caughtAnim;
         this.frames = this.caughtFrames;
         this.frameLimit = this.caughtLimit;
         break;
      case 12:
         this.currentAnim = this.blastAnim;
         this.frames = this.blastFrames;
         this.frameLimit = this.blastLimit;
         break;
      case 16:
         this.currentAnim = this.knockEndAnim;
         this.frames = this.knockEndFrames;
         this.frameLimit = this.knockEndLimit;
         break;
      case 17:
         this.currentAnim = this.attackAnim;
         this.frames = this.attackFrames;
         this.frameLimit = this.attackLimit;
         break;
      case 18:
         this.currentAnim = this.attackEndAnim;
         this.frames = this.attackEndFrames;
         this.frameLimit = this.attackEndLimit;
         break;
      case 19:
         this.currentAnim = this.grabbedAnim;
         this.frames = this.grabbedFrames;
         this.frameLimit = this.grabbedLimit;
         break;
      case 20:
         this.currentAnim = this.killedAnim;
         this.frames = this.killedFrames;
         this.frameLimit = this.killedLimit;
      }

      // Integer division: limit 30 over 4 frames gives step 7. A frames value of 0 throws
      // ArithmeticException.
      this.step = this.frameLimit / this.frames;
   }

   /**
    * Only codes 1, 2, 7 and 8 set the angle. Other codes keep it, but targetAngle is still set to
    * it, which cancels any turn in progress.
    */
   public final void setAngle(byte direction) {
      switch(direction) {
      case 1:
         this.angle = -2048;
         break;
      case 2:
         this.angle = -1024;
         break;
      case 7:
         this.angle = 1024;
         break;
      case 8:
         this.angle = 0;
      }

      this.targetAngle = this.angle;
   }

   /**
    * Turns the offset to a point into a direction code: +X gives 7, -X 2, +Y 1 and -Y 8. Diagonals
    * give 6 for (+X, +Y), 3 for (-X, +Y), 5 for (+X, -Y) and 4 for (-X, -Y). An axis wins when its
    * offset is at least twice the other. Example: dx 100 and dy 30 give 7, since 100 >= 60; dx 100
    * and dy 80 give 6.
    */
   public final byte directionTo(int x, int y) {
      int dx = x - this.posX;
      int dy = y - this.posY;
      if(dx > 0 && dy > 0) {
         if(Math.abs(dx) >= Math.abs(dy << 1)) {
            return 7;
         } else {
            return (byte)(Math.abs(dy) >= Math.abs(dx << 1)?1:6);
         }
      } else if(dx < 0 && dy > 0) {
         if(Math.abs(dx) >= Math.abs(dy << 1)) {
            return 2;
         } else {
            return (byte)(Math.abs(dy) >= Math.abs(dx << 1)?1:3);
         }
      } else if(dx > 0 && dy < 0) {
         if(Math.abs(dx) >= Math.abs(dy << 1)) {
            return 7;
         } else {
            return (byte)(Math.abs(dy) >= Math.abs(dx << 1)?8:5);
         }
      } else if(dx < 0 && dy < 0) {
         if(Math.abs(dx) >= Math.abs(dy << 1)) {
            return 2;
         } else {
            return (byte)(Math.abs(dy) >= Math.abs(dx << 1)?8:4);
         }
      } else if(dx == 0) {
         // This branch also covers the sprite's own position, where dx and dy are both 0, and that
         // yields 8.
         return (byte)(dy > 0?1:8);
      } else {
         return (byte)(dy == 0?(dx > 0?7:2):0);
      }
   }

   /**
    * Buckets the angle into 512-wide bands. Code 1 covers (-2304, -1792] and (1792, 2048], and
    * code 6 covers (1280, 1792] and (-2816, -2304]. Codes 7, 5, 8, 4, 2 and 3 take the bands
    * centred on 1024, 512, 0, -512, -1024 and -1536. Angles beyond all bands, such as 3000, give
    * 0. Example: 900 falls in (768, 1280] and gives 7.
    */
   public final byte angleToDirection() {
      if((this.angle < -2048 || this.angle > -1792) && (this.angle <= 1792 || this.angle > 2048) && (this.angle <= -2304 || this.angle > -2048)) {
         if((this.angle <= 1280 || this.angle > 1792) && (this.angle <= -2816 || this.angle > -2304)) {
            if(this.angle > 768 && this.angle <= 1280) {
               return 7;
            } else if(this.angle > 256 && this.angle <= 768) {
               return 5;
            } else if(this.angle > -256 && this.angle <= 256) {
               return 8;
            } else if(this.angle > -768 && this.angle <= -256) {
               return 4;
            } else if(this.angle > -1280 && this.angle <= -768) {
               return 2;
            } else {
               return (byte)(this.angle > -1792 && this.angle <= -1280?3:0);
            }
         } else {
            return 6;
         }
      } else {
         return 1;
      }
   }

   /**
    * Matches only the four exact axis angles; any in-between angle, such as one mid-turn, gives 0.
    */
   public final byte directionFromAngle() {
      switch(this.angle) {
      case -2048:
         return 1;
      case -1024:
         return 2;
      case 0:
         return 8;
      case 1024:
         return 7;
      default:
         return 0;
      }
   }

   /**
    * Uses the same angles as the band centres in angleToDirection, including the diagonal codes 3
    * to 6.
    */
   public final void setTargetAngle(byte direction) {
      switch(direction) {
      case 1:
         this.targetAngle = -2048;
         break;
      case 2:
         this.targetAngle = -1024;
         break;
      case 3:
         this.targetAngle = -1536;
         break;
      case 4:
         this.targetAngle = -512;
         break;
      case 5:
         this.targetAngle = 512;
         break;
      case 6:
         this.targetAngle = 1536;
         break;
      case 7:
         this.targetAngle = 1024;
         break;
      case 8:
         this.targetAngle = 0;
      }

   }

   /**
    * Only the four axis codes change targetAngle; diagonal codes 3 to 6 are ignored.
    */
   public final void setTargetAngleLimited(byte direction) {
      switch(direction) {
      case 1:
         this.targetAngle = -2048;
         break;
      case 2:
         this.targetAngle = -1024;
         break;
      case 7:
         this.targetAngle = 1024;
         break;
      case 8:
         this.targetAngle = 0;
      }

   }

   /**
    * Puts the sprite at the centre of tile (0, 0) with no pending move. With turnSpeed 341, a half
    * turn of 2048 takes seven turnToward calls: six full steps, then a snap.
    */
   public final void reset() {
      this.posX = 64;
      this.posY = 64;
      this.posZ = 0;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.stepSize = 32;
      this.angle = 0;
      this.targetAngle = 0;
      this.turnSpeed = 341;
      this.tileX = (this.posX - 64) / 128;
      this.tileY = (this.posY - 64) / 128;
      this.tileZ = 0;
   }

   /**
    * Example: tile (2, 3) gives position (320, 448). The target is set to the position, so any
    * pending move is dropped; posZ and tileZ are untouched.
    */
   public final void setTile(int tx, int ty) {
      this.tileX = tx;
      this.tileY = ty;
      this.posX = (tx << 7) + 64;
      this.posY = (ty << 7) + 64;
      this.targetX = this.posX;
      this.targetY = this.posY;
   }

   // Rotates the angle toward the target angle along the shorter way; a full turn is 4096.
   public final void turnToward() {
      // First shifts angle by a full turn so it lies within half a turn of the target, which makes
      // the step below go the short way. Example: angle 1900 and target -1900 differ by 3800, so
      // angle becomes -2196; being within 341 of the target, it then snaps to -1900.
      if(this.angle - this.targetAngle > 2048) {
         this.angle -= 4096;
      } else if(this.angle - this.targetAngle < -2048) {
         this.angle += 4096;
      }

      // Within less than turnSpeed it snaps exactly; otherwise it steps by turnSpeed toward the
      // target.
      if(this.targetAngle - this.angle > -this.turnSpeed && this.targetAngle - this.angle < this.turnSpeed) {
         this.angle = this.targetAngle;
      } else if(this.angle < this.targetAngle) {
         this.angle += this.turnSpeed;
      } else if(this.angle > this.targetAngle) {
         this.angle -= this.turnSpeed;
      }

      // Normalises again so angle stays within half a turn of the target for the next call.
      while(this.angle - this.targetAngle > 2048) {
         this.angle -= 4096;
      }

      while(this.angle - this.targetAngle < -2048) {
         this.angle += 4096;
      }

   }

   public final boolean isAtTarget() {
      return this.targetX == this.posX && this.targetY == this.posY;
   }

   // Moves along one axis at a time: first X, then Y once X has been reached.
   public final void stepTowardTarget() {
      int speed = this.stepSize;
      if(this.slow) {
         speed >>= 1;
      }

      if(this.slower) {
         speed >>= 2;
      }

      if(this.targetX != this.posX || this.targetY != this.posY) {
         // Snaps an axis once it is nearer than one step. Example: with stepSize 32, X going from
         // 64 to 320 reaches 320 on the eighth call, and the ninth call starts moving Y.
         if(this.targetX - this.posX > -speed && this.targetX - this.posX < speed) {
            this.posX = this.targetX;
            if(this.targetY - this.posY > -speed && this.targetY - this.posY < speed) {
               this.posY = this.targetY;
            } else if(this.posY > this.targetY) {
               this.posY -= speed;
               if(this.autoTurn) {
                  // With autoTurn, moving -Y targets code 8, +Y code 1, -X code 2 and +X code 7.
                  // Only targetAngle changes, so turnToward must run for the sprite to rotate.
                  this.setTargetAngleLimited((byte)8);
               }
            } else if(this.posY < this.targetY) {
               this.posY += speed;
               if(this.autoTurn) {
                  this.setTargetAngleLimited((byte)1);
               }
            }
         } else if(this.posX > this.targetX) {
            this.posX -= speed;
            if(this.autoTurn) {
               this.setTargetAngleLimited((byte)2);
            }
         } else if(this.posX < this.targetX) {
            this.posX += speed;
            if(this.autoTurn) {
               this.setTargetAngleLimited((byte)7);
            }
         }

      }
   }

   /**
    * z is ignored; movement here happens only on X and Y.
    */
   public final void setTarget(int x, int y, int z) {
      this.targetX = x;
      this.targetY = y;
   }

   /**
    * Converts tile indices to the tile's centre; z is ignored.
    */
   public final void setTargetTile(int x, int y, int z) {
      this.targetX = (x << 7) + 64;
      this.targetY = (y << 7) + 64;
   }
}
