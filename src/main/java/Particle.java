/**
 * Holds one particle's position, velocity, size, lifetime and texture rectangle. Each update
 * counts lifetime down by one, shrinks size by sizeDecay and adds velocity to position. isDead
 * turns true once either lifetime or size reaches zero or below.
 */
public final class Particle {
   public int ttl = 64;
   public int sizeDecay = 0;
   public int[] pos;
   public int[] vel;
   public int size;
   public int texLeft;
   public int texTop;
   public int texRight;
   public int texBottom;

   public Particle() {
      this.pos = new int[]{0, 0, 0};
      this.vel = new int[]{0, 0, 0};
      this.size = 64;
   }

   public final boolean isDead() {
      return this.ttl <= 0 || this.size <= 0;
   }

   public final void update() {
      --this.ttl;
      this.size -= this.sizeDecay;
      this.pos[0] += this.vel[0];
      this.pos[1] += this.vel[1];
      this.pos[2] += this.vel[2];
   }

   public final void setTexRect(int left, int top, int right, int bottom) {
      this.texLeft = left;
      this.texTop = top;
      this.texRight = right;
      this.texBottom = bottom;
   }
}
