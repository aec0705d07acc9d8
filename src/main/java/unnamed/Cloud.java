/*
 * Moves one animated coin rightward across a random lane. loadSprite builds an eight-frame sprite
 * and places it with respawn, which puts it off the left edge. Each update moves it 5 pixels and
 * advances its animation while the game is running, and respawns it once it is past the right edge
 * or picked up by the player. screenWidth must be set before loadSprite, and loadSprite must run
 * before reset, render or update, since each of them uses the sprite.
 */
package unnamed;

import com.torsatec.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Cloud {
    public int screenWidth;
    private int coinX;
    private int lane;
    private int[] frameSequence = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    private Sprite sprite;
    GameCanvas game;

    public Cloud(GameCanvas gc) {
        this.game = gc;
    }

    public final void reset() {
        this.respawn();
    }

    public final void loadSprite(int type) {
        try {
            // Each of the eight frames is screenWidth/8 square; for example, width 240 gives a
            // 240x30 strip of 30-pixel frames.
            Image spriteImage = Utils.scaleImage("/game/coin.png", this.frameSequence.length * (this.screenWidth / 8), this.screenWidth / 8);
            this.sprite = new Sprite(spriteImage, spriteImage.getWidth() / this.frameSequence.length, spriteImage.getHeight());
            this.sprite.setFrameSequence(this.frameSequence);
        } catch (Exception e) {
        }

        this.respawn();
    }

    private void respawn() {
        // For example, with width 240 and a 30-pixel sprite the start x is -240 to -31, so the
        // coin enters after a varying delay.
        this.coinX = randomBetween(-this.screenWidth, -this.sprite.getWidth());
        // Picks lane 0 to 5, an index into GameCanvas.laneY.
        this.lane = randomBetween(0, 6);
    }

    /**
     * Gives low up to high minus one by flipping a negative remainder; for example, with low 0 and
     * high 6, a draw of -13 gives -1, which becomes 1. high must exceed low, since a zero span
     * divides by zero.
     */
    private static int randomBetween(int low, int high) {
        int diff = GameCanvas.random.nextInt() % (high - low);
        if (diff < 0) {
            diff = -diff;
        }

        return low + diff;
    }

    protected final void render(Graphics g) {
        // Centres the sprite vertically on the lane's y.
        this.sprite.setPosition(this.coinX, GameCanvas.laneY[this.lane] - this.sprite.getHeight() / 2);
        this.sprite.paint(g);
    }

    public final void update() {
        if (GameCanvas.state == GameCanvas.STATE_RUNNING) {
            if (this.coinX < this.screenWidth + this.sprite.getWidth()) {
                this.coinX += 5;
            } else {
                this.respawn();
            }

            this.sprite.nextFrame();
        }

        // Runs in every state; type 1 makes Track add a point and play the coin sound.
        boolean hit = this.game.track.checkCollision(this.sprite, 1);
        if (hit) {
            this.respawn();
        }

    }

    public final void dispose() {
        this.sprite = null;
    }
}
