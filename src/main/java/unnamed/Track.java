/*
 * Holds the player sprite, placed at the right edge on lane 5, and resolves collisions against it.
 * setup reads the canvas size and must run before loadFrames, which scales the images and places
 * the player. render then draws the current frame. checkCollision uses pixel-level tests: type 2
 * adds damage to the HUD and plays sound 3, while type 1 adds a point, saves any new best score
 * and plays sound 2.
 */
package unnamed;

import com.torsatec.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Track {
    private int screenHeight;
    private int screenWidth;
    private int playerX;
    private int playerY;
    private int startCount;
    private int baseIndex = 0;
    private int stepSize = 1;
    private int initialCount = 4;
    public int frameIndex = 0;
    /**
     * There is one frame, so only player1.png is loaded.
     */
    public Sprite[] frames = new Sprite[1];
    private GameCanvas game;

    public Track(GameCanvas gc) {
        this.game = gc;
    }

    public final void setup() {
        this.startCount = this.initialCount;
        this.frameIndex = 0;
        this.screenWidth = this.game.getWidth();
        this.screenHeight = this.game.getHeight();
    }

    public final void loadFrames() {
        try {
            Image[] scaledImages = new Image[this.frames.length];

            for(int i = 0; i < this.frames.length; ++i) {
                // For example, width 240 gives 68x34, since 240/3.5 truncates to 68.
                scaledImages[i] = Utils.scaleImage("/game/player" + (i + 1) + ".png", (int) (this.screenWidth / 3.5), this.screenWidth / 7);
                this.frames[i] = new Sprite(scaledImages[i]);
                scaledImages[i] = null;
            }

            // Right-aligned: 240 - 68 = 172.
            this.playerX = this.screenWidth - this.frames[0].getWidth();
            this.playerY = GameCanvas.laneY[5] - this.frames[0].getHeight() / 2;
        } catch (Exception e) {
        }

    }

    protected final void render(Graphics g) {
        this.frames[this.frameIndex].setPosition(this.playerX, this.playerY);
        this.frames[this.frameIndex].paint(g);
    }

    public final boolean checkCollision(Sprite obj, int type) {
        if (this.frames[this.frameIndex].collidesWith(obj, true) && type == 2) {
            // Damage scales with the width, for example 15 at 240.
            this.game.hud.addDamage(this.screenWidth / 16);
            this.game.sounds.playTrack(3);
            return true;
        } else if (this.frames[this.frameIndex].collidesWith(obj, true) && type == 1) {
            Hud hud = this.game.hud;
            hud.points += 1;
            if (hud.points > hud.bestScore) {
                hud.bestScore = hud.points;
                // The record is written each time the best score rises.
                Utils.saveRecord("bestscore", "" + hud.bestScore);
            }

            this.game.sounds.playTrack(2);
            return true;
        } else {
            return false;
        }
    }
}
