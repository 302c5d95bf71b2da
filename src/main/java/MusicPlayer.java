import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer
{
    public static final String MENU_MUSIC = "/res/music_menu.mid";
    public static final String GAME_MUSIC = "/res/music_game.mid";
    
    // Player objects are static so stop() can be called without an instance.
    private static Player player;
    private static Player secondPlayer;

   

    // --- Music Playback ---
    
    public void play(String filePath)
    {
        try {
            // InputStream is opened and closed locally.
            InputStream input = getClass().getResourceAsStream(filePath);
            // Each call replaces the static player, so stop() only reaches the most recent one.
            player = Manager.createPlayer(input, "audio/midi");
            // A loop count of -1 repeats the track without end.
            player.setLoopCount(-1);
            player.start();
            
            // Clean up immediately after use
            input.close();
            input = null;
        } catch (Exception e) {
        }
    }
    

   

    public static void stop()
    {
        try {
            // If play never succeeded, player is null and the resulting exception is swallowed.
            if(player.getState() == Player.STARTED) {
                player.stop();
                player.deallocate();
                player.close();
            }
        } catch(Exception e) {}
    }
}
