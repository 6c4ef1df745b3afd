import java.util.Random;
import java.util.Vector;

public class Spawner {

    public byte spawnMode = 0;
    public Vector entities = new Vector();
    public long ticks = 0;
    public long maxTicks = 0;
    public int maxEntities = 100;
    public int startX = 0;
    public int minY = 30;
    public int maxY = 30;
    public Random random = new Random();
    public int lives = 0;
    public int score = 0;
    public int combo = 0;
    public boolean running = true;
    public boolean finished = false;
    public int spawnsLeft = 30;
    public int cellWidth = 16;
    public int cellHeight = 16;
    public byte kind = 0;
    public byte flag = 0;
    public int[] spawnRects = {0, 223, 31, 255};
    public int spawnIndex = 0;

       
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
     p.decay =   startX;
     p.opacity = Math.abs(random.nextInt() % (maxY - minY + 1)) + minY ;
     
     entities.addElement(p);
     }
     // the first particle's texture rectangle advances one frame per call; from the sixth call on it is empty
     Particle p = (Particle)entities.elementAt(0);
     switch(spawnIndex)
     {
       case 0:
       p.setTexRect(spawnRects[0],spawnRects[1],spawnRects[2],spawnRects[3]);
       break;
       case 1:
       p.setTexRect(spawnRects[0] +32,spawnRects[1],spawnRects[2]+32,spawnRects[3]);
       break;
       case 2:
       p.setTexRect(spawnRects[0] +64 ,spawnRects[1],spawnRects[2]+64,spawnRects[3]);
       break;
       case 3:
       p.setTexRect(spawnRects[0] + 96,spawnRects[1],spawnRects[2]+96,spawnRects[3]);
       break;
       case 4:
       p.setTexRect(spawnRects[0] + 128,spawnRects[1],spawnRects[2]+128,spawnRects[3]);
       break;
       case 5:
       p.setTexRect(spawnRects[0],spawnRects[1],spawnRects[0],spawnRects[1]);
       break;
     } 
     spawnIndex++;
     
     if( spawnIndex > 5)
     spawnIndex = 5;
          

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
        if( ticks >= maxTicks && maxTicks != 0)
        finished = true;
        
        return true;
      }
      return false;
    }

    public static void reset(Spawner s) {
        s.spawnMode = 8;
        s.minY= 100;
        s.maxY = 100;
        s.startX = -20;
        s.ticks = 0;
        s.maxTicks = 10;
        s.spawnsLeft = 10;
        s.maxEntities = 1;
        s.kind = 2;
        s.finished = false;
        s.running = true;
    }
}
