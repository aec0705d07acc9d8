package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {
    Player firstPlayer;
    Player secondPlayer;
    Player thirdPlayer;
    public static boolean soundEnabled;

    public SoundManager(GameCanvas gc) {
    }

    // 1 the music, 2 the coin, 3 the enemy hit; made once, kept for the next games
    public final void init() throws MediaException {
        if (this.firstPlayer == null) {
            this.firstPlayer = this.createPlayer("/sound/music.wav");
            this.secondPlayer = this.createPlayer("/sound/coin.wav");
            this.thirdPlayer = this.createPlayer("/sound/hit.wav");
        }
    }

    private Player createPlayer(String path) throws MediaException {
        try {
            Player player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/x-wav");
            player.realize();
            player.prefetch();
            return player;
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
    }

    public final void play(int sfx) throws MediaException {
        this.playTrack(sfx);
    }

    public final void pause() throws MediaException {
        this.stopAll();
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
