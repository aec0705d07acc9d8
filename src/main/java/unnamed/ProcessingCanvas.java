/*
 * Shows a full-screen black "LOADING..." screen and, after a fixed delay, hands control back to
 * the midlet's menu or game. The constructor switches to full screen and caches the screen size
 * once. startProcessing makes this canvas current and schedules a one-shot TimerTask. That task
 * runs on the timer's own thread and calls back into the midlet.
 */
package unnamed;

import com.torsatec.primary.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ProcessingCanvas extends Canvas {
    private int screenHeight;
    private int screenWidth;
    /**
     * Milliseconds the loading screen stays up before the handover.
     */
    private int frameDelay = 500;
    private Midlet midlet;

    public ProcessingCanvas(Midlet m) {
        // Full-screen mode is set before the size is read, so the cached width and height cover
        // the whole display; paint uses these cached values.
        this.setFullScreenMode(true);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.midlet = m;
    }

    // shows the loading screen, then hands on: 1 to the menu, 2 to the game
    public final void startProcessing(final int next) {
        Display.getDisplay(this.midlet).setCurrent(this);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public final void run() {
                // Cancelling inside run lets the timer's thread end after this single run. A next
                // other than 1 or 2 leaves the loading screen showing.
                timer.cancel();
                if (next == 1) {
                    ProcessingCanvas.this.midlet.callToMenu();
                } else if (next == 2) {
                    ProcessingCanvas.this.midlet.callToGame();
                }
            }
        }, this.frameDelay);
    }

    protected final void paint(Graphics g) {
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(255, 255, 255);
        g.setFont(f);
        // The x value centres the text, e.g. width 176 and text width 100 give (176 - 100) / 2 =
        // 38. In MIDP an anchor of 0 means TOP|LEFT, so the text's top edge sits at mid-height.
        g.drawString("LOADING...", (this.screenWidth - f.stringWidth("LOADING...")) / 2, this.screenHeight / 2, 0);
    }
}
