package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
    Player firstPlayer;
    Player secondPlayer;
    Player thirdPlayer;
    public static boolean soundEnabled;

    public SoundManager(GameCanvas gc) {
    }

    public final void playTrack(int sfx) {
        if (soundEnabled) {
            try {
                if (sfx == 1) {
                    this.firstPlayer.start();
                } else if (sfx == 3) {
                    this.thirdPlayer.start();
                } else if (sfx == 2) {
                    this.secondPlayer.start();
                }
            } catch (MediaException e) {
            }
        }

    }

    public final void stopAll() {
        try {
            this.firstPlayer.stop();
            this.thirdPlayer.stop();
            this.secondPlayer.stop();
        } catch (MediaException e) {
        }
    }
}
