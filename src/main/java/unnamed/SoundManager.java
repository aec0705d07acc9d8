/*
 * Keeps three WAV players, built once from resources by init, and starts one by number when the
 * static soundEnabled flag is set. The constructor ignores its argument. init must run before
 * playTrack or stopAll, because both use the players directly. Media errors from start and stop
 * are caught and ignored.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
    Player musicPlayer;
    Player coinPlayer;
    Player hitPlayer;
    public static boolean soundEnabled;

    public SoundManager(GameCanvas gc) {
    }

    // 1 the music, 2 the coin, 3 the enemy hit; made once, kept for the next games
    public final void init() throws MediaException {
        // Only the music player is checked, because all three are created together.
        if (this.musicPlayer == null) {
            this.musicPlayer = this.createPlayer("/sound/music.wav");
            this.coinPlayer = this.createPlayer("/sound/coin.wav");
            this.hitPlayer = this.createPlayer("/sound/hit.wav");
        }
    }

    private Player createPlayer(String path) throws MediaException {
        try {
            Player player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/x-wav");
            // Realizing and prefetching up front moves resource setup out of start.
            player.realize();
            player.prefetch();
            return player;
        } catch (IOException e) {
            // The IOException is rewrapped so callers handle a single checked exception type.
            throw new MediaException(e.getMessage());
        }
    }

    public final void play(int sfx) throws MediaException {
        this.playTrack(sfx);
    }

    public final void pause() throws MediaException {
        // Stops all three players, including the music.
        this.stopAll();
    }

    public final void playTrack(int sfx) {
        if (soundEnabled) {
            try {
                if (sfx == 1) {
                    this.musicPlayer.start();
                } else if (sfx == 3) {
                    this.hitPlayer.start();
                } else if (sfx == 2) {
                    this.coinPlayer.start();
                }
            } catch (MediaException e) {
            }
        }

    }

    public final void stopAll() {
        try {
            // If one stop throws, the players after it are not stopped.
            this.musicPlayer.stop();
            this.hitPlayer.stop();
            this.coinPlayer.stop();
        } catch (MediaException e) {
        }
    }
}
