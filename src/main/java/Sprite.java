import java.util.Stack;
import java.util.Vector;

public final class Sprite {
   public byte kind = 0;
   public Integer index;
   public String label = null;
   public String name = null;
   public String currentAnim = null;
   public boolean active = true;
   public boolean reverse = false;
   public String upAnim = null;
   public int upFrames = 0;
   public int upLimit = 0;
   public String leftAnim = null;
   public int leftFrames = 0;
   public int leftLimit = 0;
   public String rightAnim = null;
   public int rightFrames = 0;
   public int rightLimit = 0;
   public String downAnim = null;
   public int downFrames = 0;
   public int downLimit = 0;
   public String dashAnim = null;
   public int dashFrames = 0;
   public int dashLimit = 0;
   public String jumpAnim = null;
   public int jumpFrames = 0;
   public int jumpLimit = 0;
   public String hurtAnim = null;
   public int hurtFrames = 0;
   public int hurtLimit = 0;
   public String fallAnim = null;
   public int fallFrames = 0;
   public int fallLimit = 0;
   public String liftAnim = null;
   public int liftFrames = 0;
   public int liftLimit = 0;
   public String spinAnim = null;
   public int spinFrames = 0;
   public int spinLimit = 0;
   public String guardAnim = null;
   public int guardFrames = 0;
   public int guardLimit = 0;
   public String idleAnim = null;
   public int idleFrames = 0;
   public int idleLimit = 0;
   public String deadAnim = null;
   public int deadFrames = 0;
   public int deadLimit = 0;
   public String winAnim = null;
   public int winFrames = 0;
   public int winLimit = 0;
   public String castAnim = null;
   public int castFrames = 0;
   public int castLimit = 0;
   public String climbAnim = null;
   public int climbFrames = 0;
   public int climbLimit = 0;
   public String swimAnim = null;
   public int swimFrames = 0;
   public int swimLimit = 0;
   public Vector waypoints;
   public boolean paused;
   public int pauseTimer;
   public boolean loop;
   public int delayTicks;
   public int repeatCount;
   public boolean visible;
   public boolean locked;
   public boolean grounded;
   public int hitCount;
   public boolean hasTarget;
   public boolean blocked;
   public boolean flipX;
   public boolean autoTurn;
   public int frameCounter;
   public int timer;
   public byte moveType;
   public Stack history;
   public int lastDir;
   public int stepSize;
   public int posX;
   public int posY;
   public int originX;
   public int targetX;
   public int targetY;
   public int angle;
   public int targetAngle;
   public int turnSpeed;
   public int tileX;
   public int tileY;
   public int tileIndex;
   public int frameTick;
   public int frameLimit;
   public int step;
   public int frames;
   public boolean slow;
   public boolean slower;

   public Sprite(int id) {
      this.waypoints = new Vector();
      this.paused = false;
      this.pauseTimer = 0;
      this.loop = false;
      this.delayTicks = 0;
      this.repeatCount = 0;
      this.visible = false;
      this.locked = false;
      this.grounded = false;
      this.hitCount = 0;
      this.hasTarget = false;
      this.blocked = false;
      this.flipX = false;
      this.autoTurn = false;
      this.frameCounter = 0;
      this.timer = 0;
      this.history = new Stack();
      this.lastDir = -1;
      this.stepSize = 0;
      this.posX = 0;
      this.posY = 0;
      this.originX = 0;
      this.targetX = 0;
      this.targetY = 0;
      this.angle = 0;
      this.targetAngle = 0;
      this.turnSpeed = 0;
      this.tileX = 0;
      this.tileY = 0;
      this.tileIndex = 0;
      this.frameTick = 0;
      this.frameLimit = 0;
      this.step = 0;
      this.frames = 0;
      this.slow = false;
      this.slower = false;
      this.index = new Integer(id);
   }

   public final void addWaypoint(Waypoint waypoint) {
      this.waypoints.addElement(waypoint);
   }

   // True when the position sits exactly on a tile centre (tiles are 128 units wide).
   public final boolean isAligned() {
      return this.posX >> 7 << 7 == this.posX - 64 && this.posY >> 7 << 7 == this.posY - 64;
   }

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

   public final void setMoveType(byte type) {
      this.moveType = type;
      switch(type) {
      case 1:
         this.currentAnim = this.upAnim;
         this.frames = this.upFrames;
         this.frameLimit = this.upLimit;
         break;
      case 2:
         this.currentAnim = this.leftAnim;
         this.frames = this.leftFrames;
         this.frameLimit = this.leftLimit;
         break;
      case 3:
         this.currentAnim = this.downAnim;
         this.frames = this.downFrames;
         this.frameLimit = this.downLimit;
         break;
      case 4:
         this.currentAnim = this.rightAnim;
         this.frames = this.rightFrames;
         this.frameLimit = this.rightLimit;
         break;
      case 5:
         this.currentAnim = this.idleAnim;
         this.frames = this.idleFrames;
         this.frameLimit = this.idleLimit;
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
         this.currentAnim = this.hurtAnim;
         this.frames = this.hurtFrames;
         this.frameLimit = this.hurtLimit;
         break;
      case 9:
      case 14:
         this.currentAnim = this.fallAnim;
         this.frames = this.fallFrames;
         this.frameLimit = this.fallLimit;
         break;
      case 10:
      case 15:
         this.currentAnim = this.liftAnim;
         this.frames = this.liftFrames;
         this.frameLimit = this.liftLimit;
         break;
      case 11:
         this.currentAnim = this.spinAnim;
         this.frames = this.spinFrames;
         this.frameLimit = this.spinLimit;
         break;
      case 12:
         this.currentAnim = this.guardAnim;
         this.frames = this.guardFrames;
         this.frameLimit = this.guardLimit;
         break;
      case 16:
         this.currentAnim = this.deadAnim;
         this.frames = this.deadFrames;
         this.frameLimit = this.deadLimit;
         break;
      case 17:
         this.currentAnim = this.winAnim;
         this.frames = this.winFrames;
         this.frameLimit = this.winLimit;
         break;
      case 18:
         this.currentAnim = this.castAnim;
         this.frames = this.castFrames;
         this.frameLimit = this.castLimit;
         break;
      case 19:
         this.currentAnim = this.climbAnim;
         this.frames = this.climbFrames;
         this.frameLimit = this.climbLimit;
         break;
      case 20:
         this.currentAnim = this.swimAnim;
         this.frames = this.swimFrames;
         this.frameLimit = this.swimLimit;
      }

      this.step = this.frameLimit / this.frames;
   }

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
         return (byte)(dy > 0?1:8);
      } else {
         return (byte)(dy == 0?(dx > 0?7:2):0);
      }
   }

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

   public final void reset() {
      this.posX = 64;
      this.posY = 64;
      this.originX = 0;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.stepSize = 32;
      this.angle = 0;
      this.targetAngle = 0;
      this.turnSpeed = 341;
      this.tileX = (this.posX - 64) / 128;
      this.tileY = (this.posY - 64) / 128;
      this.tileIndex = 0;
   }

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
      if(this.angle - this.targetAngle > 2048) {
         this.angle -= 4096;
      } else if(this.angle - this.targetAngle < -2048) {
         this.angle += 4096;
      }

      if(this.targetAngle - this.angle > -this.turnSpeed && this.targetAngle - this.angle < this.turnSpeed) {
         this.angle = this.targetAngle;
      } else if(this.angle < this.targetAngle) {
         this.angle += this.turnSpeed;
      } else if(this.angle > this.targetAngle) {
         this.angle -= this.turnSpeed;
      }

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
         if(this.targetX - this.posX > -speed && this.targetX - this.posX < speed) {
            this.posX = this.targetX;
            if(this.targetY - this.posY > -speed && this.targetY - this.posY < speed) {
               this.posY = this.targetY;
            } else if(this.posY > this.targetY) {
               this.posY -= speed;
               if(this.autoTurn) {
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

   public final void setTarget(int x, int y, int z) {
      this.targetX = x;
      this.targetY = y;
   }

   public final void setTargetTile(int x, int y, int z) {
      this.targetX = (x << 7) + 64;
      this.targetY = (y << 7) + 64;
   }
}
