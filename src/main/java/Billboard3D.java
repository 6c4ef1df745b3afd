/*
 * Turns the particles held by a Spawner into textured quads and draws them with the Micro3D
 * renderPrimitives call. Each update first lets the parent advance its entity list, then
 * reallocates the vertex and texture coordinate buffers and fills one quad per Particle from its
 * position, size and texture rectangle, offset by the spawner's own position. render picks drawing
 * flags from blendMode and passes those buffers and quadCount to Graphics3D, so update must run
 * before render for the quads to match the current particles. init fills the public layout and
 * effect fields, while render itself draws with GameView's main texture, layout and effect.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class Billboard3D extends Spawner {
   /**
    * Three coordinates per vertex and four vertices per quad, so 12 ints per quad, laid out one
    * quad after another.
    */
   private int[] vertexBuf;
   /**
    * Two texture coordinates per vertex, so 8 ints per quad, in the same corner order as
    * vertexBuf.
    */
   private int[] texCoordBuf;
   /**
    * Number of quads passed to renderPrimitives; it must agree with both buffer lengths.
    */
   private int quadCount;
   /**
    * One-element arrays passed unchanged to renderPrimitives on every draw.
    */
   private int[] normalBuf = new int[1];
   private int[] colorBuf = new int[1];
   /**
    * Starts at the value blendMode 0 selects; render overwrites it on each call for modes 0 to 3.
    */
   public int renderFlags = 67121216;
   public FigureLayout layout;
   public Effect3D effect;

   public Billboard3D(String name) {
      super(name);
      // Seeds one zeroed quad so the buffers and quadCount agree before the first update: 8 / 8
      // gives 1.
      this.vertexBuf = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.texCoordBuf = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
      this.quadCount = this.texCoordBuf.length / 8;
   }

   public final void render(Object graphics) {
      // blendMode comes from the parent; a value outside 0 to 3 leaves the flags from the previous
      // call.
      switch(this.blendMode) {
      case 0:
         this.renderFlags = 67121216;
         break;
      case 1:
         this.renderFlags = 67121168;
         break;
      case 2:
         this.renderFlags = 67121248;
         break;
      case 3:
         this.renderFlags = 67121200;
      }

      // Nothing is drawn while the parent is stopped or holds no particles.
      if(this.entities.size() > 0 && this.running) {
         try {
            ((Graphics3D)graphics).renderPrimitives(GameView.getInstance().getTexture("main"), GameState.getInstance().renderX, GameState.getInstance().renderY, GameView.mainLayout, GameView.effect3D, this.renderFlags, this.quadCount, this.vertexBuf, this.normalBuf, this.texCoordBuf, this.colorBuf);
         } catch (Exception e) {
            // A failed draw is only printed, and the frame carries on.
            e.printStackTrace();
         }
      }
   }

   // Rebuilds one quad (4 vertices, 4 texture coordinates) per particle.
   public final boolean update() {
      // Rebuilds only when the parent's own update reports true; otherwise the buffers are left as
      // they were.
      if(super.update() && this.running && this.entities.size() > 0) {
         try {
            // Fresh arrays sized to the current particle count: for example, 3 particles give 36
            // vertex ints and 24 texture ints.
            this.quadCount = this.entities.size();
            this.vertexBuf = null;
            this.vertexBuf = new int[this.quadCount * 12];
            this.texCoordBuf = null;
            this.texCoordBuf = new int[this.quadCount * 8];
            int start = 0;
            int vi = 0;
            int ti = 0;

            for(int n = 0; n < this.entities.size(); ++n) {
               int px;
               int py;
               int pz;
               Particle particle = (Particle)this.entities.elementAt(n);
               px = particle.pos[0];
               py = particle.pos[1];
               pz = particle.pos[2];
               int size;
               size = particle.size;
               // Orientation 0 moves Y and Z together, giving a quad that spans X and a direction
               // rising equally in Y and Z. Orientation 2 holds Z fixed, giving an X-Y quad, and 1
               // holds X fixed, giving a Y-Z quad. Any other value leaves this quad's slots at
               // zero from the new array.
               if(this.orientation == 0) {
                  this.vertexBuf[vi + 0] = -size + super.posX + px;
                  this.vertexBuf[vi + 1] = -size + this.posY + py;
                  this.vertexBuf[vi + 2] = -size + this.posZ + pz;
                  this.vertexBuf[vi + 3] = size + super.posX + px;
                  this.vertexBuf[vi + 4] = -size + this.posY + py;
                  this.vertexBuf[vi + 5] = -size + this.posZ + pz;
                  this.vertexBuf[vi + 6] = size + super.posX + px;
                  this.vertexBuf[vi + 7] = size + this.posY + py;
                  this.vertexBuf[vi + 8] = size + this.posZ + pz;
                  this.vertexBuf[vi + 9] = -size + super.posX + px;
                  this.vertexBuf[vi + 10] = size + this.posY + py;
                  this.vertexBuf[vi + 11] = size + this.posZ + pz;
               } else if(this.orientation == 2) {
                  // Example with size 64, spawner X 100 and particle X 10: the first corner's X is
                  // -64 + 100 + 10 = 46 and the second's is 64 + 100 + 10 = 174.
                  this.vertexBuf[vi + 0] = -size + super.posX + px;
                  this.vertexBuf[vi + 1] = -size + this.posY + py;
                  this.vertexBuf[vi + 2] = this.posZ + pz;
                  this.vertexBuf[vi + 3] = size + super.posX + px;
                  this.vertexBuf[vi + 4] = -size + this.posY + py;
                  this.vertexBuf[vi + 5] = this.posZ + pz;
                  this.vertexBuf[vi + 6] = size + super.posX + px;
                  this.vertexBuf[vi + 7] = size + this.posY + py;
                  this.vertexBuf[vi + 8] = this.posZ + pz;
                  this.vertexBuf[vi + 9] = -size + super.posX + px;
                  this.vertexBuf[vi + 10] = size + this.posY + py;
                  this.vertexBuf[vi + 11] = this.posZ + pz;
               } else if(this.orientation == 1) {
                  this.vertexBuf[vi + 0] = super.posX + px;
                  this.vertexBuf[vi + 1] = -size + this.posY + py;
                  this.vertexBuf[vi + 2] = -size + this.posZ + pz;
                  this.vertexBuf[vi + 3] = super.posX + px;
                  this.vertexBuf[vi + 4] = size + this.posY + py;
                  this.vertexBuf[vi + 5] = -size + this.posZ + pz;
                  this.vertexBuf[vi + 6] = super.posX + px;
                  this.vertexBuf[vi + 7] = size + this.posY + py;
                  this.vertexBuf[vi + 8] = size + this.posZ + pz;
                  this.vertexBuf[vi + 9] = super.posX + px;
                  this.vertexBuf[vi + 10] = -size + this.posY + py;
                  this.vertexBuf[vi + 11] = size + this.posZ + pz;
               }

               vi += 12;
               particle = (Particle)this.entities.elementAt(n);
               // Corners go left-bottom, right-bottom, right-top, left-top, pairing each with the
               // vertex at the same index in vertexBuf.
               this.texCoordBuf[ti + 0] = particle.texLeft;
               this.texCoordBuf[ti + 1] = particle.texBottom;
               this.texCoordBuf[ti + 2] = particle.texRight;
               this.texCoordBuf[ti + 3] = particle.texBottom;
               this.texCoordBuf[ti + 4] = particle.texRight;
               this.texCoordBuf[ti + 5] = particle.texTop;
               this.texCoordBuf[ti + 6] = particle.texLeft;
               this.texCoordBuf[ti + 7] = particle.texTop;
               ti += 8;
            }

         } catch (Exception e) {
            e.printStackTrace();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Sets up an effect with transparency on and a perspective layout centred on the given point
    * with the given transform; the result is stored only in layout and effect.
    */
   public final void init(Texture texture, AffineTrans trans, int centerX, int centerY) {
      this.effect = new Effect3D(null, 0, true, null);
      this.effect.setTransparency(true);
      this.layout = new FigureLayout();
      this.layout.setPerspective(1, 4096, 512);
      this.layout.setCenter(centerX, centerY);
      this.layout.setAffineTrans(trans);
   }
}
