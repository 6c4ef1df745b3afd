/*
 * Wraps one MMAPI Player fed from a bundled resource stream. load replaces any previous stream and
 * player, and play stops and then starts whatever was loaded last.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {

    private Player player = null;
    private InputStream stream = null;

    /**
     * Failures are only printed, which can leave player null, and play and stop then do nothing.
     * loop_count goes to setLoopCount, where -1 loops without end and 0 is rejected.
     */
    public final void load(String file, String type, int loop_count) {
        if (this.stream != null) {
            try {
                this.stream.close();
                this.stream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.player != null) {
            this.player.close();
            this.player = null;
        }

        try {
            this.stream = this.getClass().getResourceAsStream(file);
            this.player = Manager.createPlayer(this.stream, type);
            // Prefetching here moves resource acquisition out of play.
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loop_count);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void play() {
        if (this.player != null) {
            try {
                this.stop();
                this.player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

}
