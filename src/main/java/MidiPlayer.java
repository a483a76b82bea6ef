/*
 * Plays one bundled MIDI resource on an endless loop through the Mobile Media API and can stop it
 * or report whether it is playing. Every exception is swallowed.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {

    private Player player;

    public final void play() {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream("/contentHeliStrike/sound/hs_menu.mid");
            player = Manager.createPlayer(is, "audio/midi");
            // A loop count of -1 repeats without end.
            player.setLoopCount(-1);
            player.start();
            is.close();
        } catch (Exception x) {
            // A player that did not start is closed with its stream; the next play makes a new one.
            try {
                is.close();
                player.close();
            } catch (Exception y) {
            }
        }
    }

    public final void stop() {
        try {
            // Only a started player is stopped and closed; play always creates a new one.
            if (player.getState() == Player.STARTED) {
                player.stop();
                player.deallocate();
                player.close();
            }
        } catch (Exception x) {
        }
    }

    public final boolean isPlaying() {
        try {
            if (player != null && player.getState() == Player.STARTED) {
                return true;
            }
        } catch (Exception x) {
        }
        
        return false;
    }
}
