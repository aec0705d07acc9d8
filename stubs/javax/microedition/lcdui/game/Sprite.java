// Our own Sprite, in place of MicroEmulator 2.0.4's: that one finds a frame's place in the image
// from the row count instead of the column count, so a pixel-level collision on any frame but the
// first of a one-row strip (the coin) throws and stops the game's timer. Ahead of the emulator's jar
// on the class path, it holds only what the game calls; Layer is the emulator's.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
    private Image image;
    private int columns;
    private int[] sequence;
    private int index = 0;

    public Sprite(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    // frames of frameWidth x frameHeight, left to right, then top to bottom
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        this.columns = image.getWidth() / frameWidth;
        this.sequence = new int[this.columns * (image.getHeight() / frameHeight)];
        for (int i = 0; i < this.sequence.length; i++) {
            this.sequence[i] = i;
        }
    }

    public void setFrameSequence(int[] sequence) {
        this.sequence = sequence;
        this.index = 0;
    }

    public void nextFrame() {
        this.index = (this.index + 1) % this.sequence.length;
    }

    /**
     * Paints even when not visible, unlike MIDP's Sprite, which paints only visible sprites.
     */
    public final void paint(Graphics g) {
        g.drawRegion(this.image, this.frameX(), this.frameY(), getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
    }

    // the boxes overlap; at pixel level, some place in the overlap is opaque in both frames
    public final boolean collidesWith(Sprite s, boolean pixelLevel) {
        // No visibility check here; MIDP's Sprite reports no collision when either sprite is
        // invisible.
        int left = Math.max(getX(), s.getX());
        int top = Math.max(getY(), s.getY());
        int width = Math.min(getX() + getWidth(), s.getX() + s.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), s.getY() + s.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = this.pixels(left, top, width, height);
        int[] theirs = s.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                return true;
            }
        }
        return false;
    }

    private int frameX() {
        return (this.sequence[this.index] % this.columns) * getWidth();
    }

    private int frameY() {
        return (this.sequence[this.index] / this.columns) * getHeight();
    }

    // the current frame's pixels in an area of the screen that lies inside this sprite
    private int[] pixels(int x, int y, int width, int height) {
        int[] argb = new int[width * height];
        this.image.getRGB(argb, 0, width, this.frameX() + x - getX(), this.frameY() + y - getY(), width, height);
        return argb;
    }
}
