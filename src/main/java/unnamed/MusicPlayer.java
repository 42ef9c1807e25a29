/*
 * Wraps one MIDI Player loaded from a resource: load prefetches it, play restarts it from the
 * beginning when music is on, and close releases it.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
    private Player player;

	public void load(String path) {
        // A failure to create the player is swallowed and leaves player unchanged. Closing in a
        // separate try keeps a missing resource from throwing out of load.
        InputStream res = getClass().getResourceAsStream(path + ".mid");
        try {
            player = Manager.createPlayer(res, "audio/midi");
            player.prefetch();
        } 
		catch (Exception e) { }
        try {
            res.close();
        }
        catch (Exception e) { }
    }
    
    public void play() {
        // Stopping first rewinds to time 0, so every play starts from the beginning.
        stopPlayback();
        if(GameUtil.musicOn == true){
            if(player == null)return;
            try {
                player.start();
            }
            catch (Throwable t) { }
        }
    }
    
    public void stopPlayback() {
        if(player == null)return;
        try {
            player.stop();
            player.setMediaTime(0);
        }
        catch (Exception e) { }
    }
    
    public void close() {
        stopPlayback();
        if(player != null){
            player.close();
            // Setting player to null makes later calls to play and stopPlayback return without
            // using it.
            player = null;
        }
    }
}
