/*
 * Emits and updates Particle objects. While running and not finished, each update call may spawn
 * one particle, advances every particle, drops dead ones and counts a tick until maxTicks ends the
 * run. Spawning happens only in mode 8. reset configures that mode for a single 100-sized particle
 * over ten ticks.
 */
import java.util.Random;
import java.util.Vector;

public class Spawner {

    public byte spawnMode = 0;
    public Vector entities = new Vector();
    public long ticks = 0;
    public long maxTicks = 0;
    public int maxEntities = 100;
    public int sizeDecay = 0;
    public int minSize = 30;
    public int maxSize = 30;
    public Random random = new Random();
    public int posX = 0;
    public int posY = 0;
    public int posZ = 0;
    public boolean running = true;
    public boolean finished = false;
    public int spawnsLeft = 30;
    public int cellWidth = 16;
    public int cellHeight = 16;
    public byte orientation = 0;
    public byte blendMode = 0;
    public int[] frameRect = {0, 223, 31, 255};
    public int frameIndex = 0;

       
    public Spawner(String name) {
       
    }
    
    public final boolean isFull() {
     if( entities.size()>= maxEntities)
     return true;
     
     return false;
     }

    public final void spawnEntity() {
     if( !isFull() )
     {
     Particle p = null;
     p = new Particle();
     p.sizeDecay =   sizeDecay;
     // Size is minSize plus a random offset from 0 to maxSize - minSize. maxSize must not be below
     // minSize, or the divisor becomes zero or negative. Equal values give a divisor of 1 and a
     // size of exactly minSize.
     p.size = Math.abs(random.nextInt() % (maxSize - minSize + 1)) + minSize ;
     
     entities.addElement(p);
     }
     // the first particle's texture rectangle advances one frame per call; from the sixth call on it is empty
     Particle p = (Particle)entities.elementAt(0);
     switch(frameIndex)
     {
       case 0:
       p.setTexRect(frameRect[0],frameRect[1],frameRect[2],frameRect[3]);
       break;
       case 1:
       // Each frame shifts the rectangle 32 pixels right. With frameRect {0, 223, 31, 255}, frame
       // 2 covers x 64 to 95.
       p.setTexRect(frameRect[0] +32,frameRect[1],frameRect[2]+32,frameRect[3]);
       break;
       case 2:
       p.setTexRect(frameRect[0] +64 ,frameRect[1],frameRect[2]+64,frameRect[3]);
       break;
       case 3:
       p.setTexRect(frameRect[0] + 96,frameRect[1],frameRect[2]+96,frameRect[3]);
       break;
       case 4:
       p.setTexRect(frameRect[0] + 128,frameRect[1],frameRect[2]+128,frameRect[3]);
       break;
       case 5:
       p.setTexRect(frameRect[0],frameRect[1],frameRect[0],frameRect[1]);
       break;
     } 
     frameIndex++;
     
     if( frameIndex > 5)
     frameIndex = 5;
          

    } 
     

    public boolean update() {
     if( running && !finished)
     {
        Particle particle;
        
        if( spawnsLeft > 0)
        {
            switch(spawnMode)
            {
            case 8:
             spawnEntity();
             break;
            default:
             break;
           }
           // The budget drops on every call, even when the mode spawns nothing.
           spawnsLeft--;
        }
        for( int i= 0; i < entities.size(); i++)
        {
          particle = (Particle)entities.elementAt(i);
          particle.update(); 
          if( particle.isDead() )
          entities.removeElementAt(i--);
        }  
        
        ticks++;
        // A maxTicks of 0 never finishes the run.
        if( ticks >= maxTicks && maxTicks != 0)
        finished = true;
        
        return true;
      }
      return false;
    }

    /**
     * frameIndex and existing particles are kept. With maxEntities 1, later spawn calls only
     * advance the first particle's frame.
     */
    public static void reset(Spawner s) {
        s.spawnMode = 8;
        s.minSize= 100;
        s.maxSize = 100;
        s.sizeDecay = -20;
        s.ticks = 0;
        s.maxTicks = 10;
        s.spawnsLeft = 10;
        s.maxEntities = 1;
        s.orientation = 2;
        s.finished = false;
        s.running = true;
    }
}
