/*
 * Runs the main menu. startMenu scales the title and button images, makes the menu canvas current,
 * and schedules a RepaintTask every frameDelay milliseconds. paint slides the title in and draws
 * four buttons, showing the selected one at a larger size, then the ad banner, and the about panel
 * when selectedItem is 6. Keys move selectedItem and the fire code acts on it. A tap hit-tests the
 * layout that paint uses and acts at once. onTick counts calls and shows a small ad roughly every
 * fifteen seconds.
 */
package unnamed;

import com.torsatec.primary.Midlet;
import com.torsatec.primary.Utils;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    private int screenHeight;
    private int screenWidth;
    /**
     * Timer period in ms; it also sets onTick's limit (15000/50 = 300) and the rate passed to
     * paintAdBanner (1000/50 = 20).
     */
    private int frameDelay = 50;
    private int idleTicks = 0;
    /**
     * The x of the title's horizontal centre; it starts half a title width off the left edge.
     */
    private int titleX;
    private int menuY;
    /**
     * 0 play, 1 dev, 2 more, 3 exit, 4 ad banner, 6 about panel open; nothing here sets 5.
     */
    private int selectedItem = 0;

    private Image titleImage;
    private Image titleBackImage;
    private Image playImage;
    private Image devImage;
    private Image moreTagImage;
    private Image exitImage;
    /**
     * These are the same files as the normal images, scaled to screenWidth/5 instead of
     * screenWidth/6 so the highlighted button looks enlarged.
     */
    private Image playSelectedImage;
    private Image devSelectedImage;
    private Image moreTagSelectedImage;
    private Image exitSelectedImage;

    private Midlet midlet;
    private Timer timer;

    public MenuCanvas(Midlet m) {
        // Full-screen mode is set before the size is read, so the stored width and height cover
        // the whole display.
        this.setFullScreenMode(true);
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.midlet = m;
    }

    public final void startMenu() {
        try {
            this.titleImage = Utils.scaleImage("/menu/title.png", this.screenWidth, this.screenHeight / 4);
            this.titleBackImage = Utils.scaleImage("/menu/titleBack.png", this.screenWidth, this.screenHeight);
            this.playImage = Utils.scaleImage("/menu/play.png", this.screenWidth / 6, this.screenWidth / 6);
            this.devImage = Utils.scaleImage("/menu/dev.png", this.screenWidth / 6, this.screenWidth / 6);
            this.moreTagImage = Utils.scaleImage("/menu/moretag.png", this.screenWidth / 6, this.screenWidth / 6);
            this.exitImage = Utils.scaleImage("/menu/exit.png", this.screenWidth / 6, this.screenWidth / 6);
            this.playSelectedImage = Utils.scaleImage("/menu/play.png", this.screenWidth / 5, this.screenWidth / 5);
            this.devSelectedImage = Utils.scaleImage("/menu/dev.png", this.screenWidth / 5, this.screenWidth / 5);
            this.moreTagSelectedImage = Utils.scaleImage("/menu/moretag.png", this.screenWidth / 5, this.screenWidth / 5);
            this.exitSelectedImage = Utils.scaleImage("/menu/exit.png", this.screenWidth / 5, this.screenWidth / 5);
        } catch (Exception e) {
        }

        // Depends on titleImage having loaded above.
        this.titleX = -this.titleImage.getWidth() / 2;
        this.menuY = this.screenHeight / 2;
        Display.getDisplay(this.midlet).setCurrent(this.midlet.canvas_Menu);
        // The null check stops repeated calls from starting a second timer. Choosing play cancels
        // and clears the timer, so a later call starts a fresh one.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new RepaintTask(this), 50L, this.frameDelay);
        }

    }

    protected final void paint(Graphics g) {
        g.setColor(0, 255, 255);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.titleBackImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        // The title's bottom edge sits at menuY minus the banner height.
        g.drawImage(this.titleImage, this.titleX, this.menuY - Midlet.company_Banner.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        // The title advances inside paint, so its speed follows the repaint rate: 5 pixels per 50
        // ms paint.
        if (this.titleX < this.screenWidth / 2) {
            this.titleX += 5;
        }

        // The left buttons are spaced one enlarged height apart; for example, at 240x320, menuY is
        // 160 and the enlarged size is 48, giving centres 184, 232 and 280 before the banner
        // height is subtracted.
        int buttonOffset = this.menuY + this.devSelectedImage.getHeight() / 2;
        if (this.selectedItem == 0) {
            // Play is right-aligned at three quarters of the height, minus the banner height.
            g.drawImage(this.playSelectedImage, this.screenWidth, this.screenHeight * 3 / 4 - Midlet.company_Banner.getHeight(), Graphics.RIGHT | Graphics.VCENTER);
        } else {
            g.drawImage(this.playImage, this.screenWidth, this.screenHeight * 3 / 4 - Midlet.company_Banner.getHeight(), Graphics.RIGHT | Graphics.VCENTER);
        }

        if (this.selectedItem == 1) {
            g.drawImage(this.devSelectedImage, 0, buttonOffset - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        } else {
            g.drawImage(this.devImage, 0, buttonOffset - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        }

        if (this.selectedItem == 2) {
            g.drawImage(this.moreTagSelectedImage, 0, buttonOffset + this.devSelectedImage.getHeight() - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        } else {
            g.drawImage(this.moreTagImage, 0, buttonOffset + this.devSelectedImage.getHeight() - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        }

        if (this.selectedItem == 3) {
            g.drawImage(this.exitSelectedImage, 0, buttonOffset + 2 * this.devSelectedImage.getHeight() - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        } else {
            g.drawImage(this.exitImage, 0, buttonOffset + 2 * this.devSelectedImage.getHeight() - Midlet.company_Banner.getHeight(), Graphics.LEFT | Graphics.VCENTER);
        }

        if (this.selectedItem == 4) {
            // The boolean marks the banner as selected; the last argument is the repaint rate, 20
            // at 50 ms.
            this.midlet.paintAdBanner(g, this.screenWidth / 2, this.screenHeight - Midlet.company_Banner.getHeight(), true, 1000 / this.frameDelay);
        } else {
            this.midlet.paintAdBanner(g, this.screenWidth / 2, this.screenHeight - Midlet.company_Banner.getHeight(), false, 1000 / this.frameDelay);
        }

        // selection 6 is the about screen shown over the menu
        if (this.selectedItem == 6) {
            Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            int y = this.screenHeight / 4;
            g.setColor(255, 255, 255);
            g.fillRoundRect(0, 0, this.screenWidth, this.screenHeight, 50, 50);
            g.setColor(0, 0, 0);
            g.fillRoundRect(f.getHeight(), f.getHeight(), this.screenWidth - 2 * f.getHeight(), this.screenHeight - 2 * f.getHeight(), 50, 50);
            g.setColor(255, 0, 0);
            g.setFont(f);
            // The name, vendor and version come from the application descriptor; each x centres
            // the string by its width.
            String str = this.midlet.getAppProperty("MIDlet-Name");
            g.drawString(str, (this.screenWidth - f.stringWidth(str)) / 2, y, 0);
            g.setColor(0, 255, 0);
            str = this.midlet.getAppProperty("MIDlet-Vendor");
            g.drawString(str, (this.screenWidth - f.stringWidth(str)) / 2, y + 2 * f.getHeight(), 0);
            g.setColor(0, 255, 0);
            str = this.midlet.getAppProperty("MIDlet-Version");
            g.drawString(str, (this.screenWidth - f.stringWidth(str)) / 2, y + 3 * f.getHeight(), 0);
            g.setColor(0, 255, 0);
            str = "Copyright by " + this.midlet.getAppProperty("MIDlet-Vendor");
            g.drawString(str, (this.screenWidth - f.stringWidth(str)) / 2, this.screenHeight - y, 0);
            g.setColor(255, 255, 255);
            str = "BACK";
            g.drawString(str, (this.screenWidth - f.stringWidth(str)) / 2, this.screenHeight - 2 * f.getHeight(), 0);
        }

    }

    /**
     * Nothing happens on press; keys act on release.
     */
    protected final void keyPressed(int keyCode) {
    }

    protected final void keyReleased(int key) {
        // -2 moves forward and -1 moves back, both wrapping within 0 to 4 and ignored while the
        // about panel is open. -5 acts on the selection; every other code does nothing.
        switch(key) {
        case -4:
        case -3:
        default:
            break;
        case -2:
            if (this.selectedItem != 6) {
                ++this.selectedItem;
                if (this.selectedItem > 4) {
                    this.selectedItem = 0;
                }
            }
            break;
        case -1:
            if (this.selectedItem != 6) {
                --this.selectedItem;
                if (this.selectedItem < 0) {
                    this.selectedItem = 4;
                }
            }
            break;
        case -5:
            this.activateSelection();
        }

    }

    /**
     * Item 1 opens the about panel by setting 6, and item 6 closes it back to 1. Items 2 to 4 call
     * the midlet.
     */
    private void activateSelection() {
        if (this.selectedItem == 0) {
            // Play hands off to the midlet with 2, then stops the repaint timer.
            this.midlet.callToProcessing(2);
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            // Releases the button images; paint needs them again, so startMenu must reload them
            // before this canvas is shown.
            this.playImage = null;
            this.devImage = null;
            this.moreTagImage = null;
            this.exitImage = null;
            this.playSelectedImage = null;
            this.devSelectedImage = null;
            this.moreTagSelectedImage = null;
            this.exitSelectedImage = null;
        } else if (this.selectedItem == 1) {
            this.selectedItem = 6;
        } else if (this.selectedItem == 2) {
            this.midlet.InAppBillboard();
        } else if (this.selectedItem == 3) {
            this.midlet.destroyApp(true);
        } else if (this.selectedItem == 4) {
            this.midlet.AdAction();
        } else if (this.selectedItem == 6) {
            this.selectedItem = 1;
        }

    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
        // Bounds use the small button size around the centres that paint uses. For example, at
        // 240x320 the small size is 40, so play is hit when x > 200 and y lies within 20 of 240
        // minus the banner height.
        int halfHeight = this.devImage.getHeight() / 2;
        int buttonWidth = this.devImage.getWidth();
        int buttonOffset = this.menuY + this.devSelectedImage.getHeight() / 2;
        // While the about panel is open, any tap skips the tests and closes it through
        // activateSelection.
        if (this.selectedItem != 6) {
            if (x > this.screenWidth - this.playImage.getWidth() && y < this.screenHeight * 3 / 4 + halfHeight - Midlet.company_Banner.getHeight() && y > this.screenHeight * 3 / 4 - halfHeight - Midlet.company_Banner.getHeight()) {
                this.selectedItem = 0;
            } else if (x < buttonWidth && y < buttonOffset + halfHeight - Midlet.company_Banner.getHeight() && y > buttonOffset - halfHeight - Midlet.company_Banner.getHeight()) {
                this.selectedItem = 1;
            } else if (x < buttonWidth && y < buttonOffset + this.devSelectedImage.getHeight() + halfHeight - Midlet.company_Banner.getHeight() && y > buttonOffset + this.devSelectedImage.getHeight() - halfHeight - Midlet.company_Banner.getHeight()) {
                this.selectedItem = 2;
            } else if (x < buttonWidth && y < buttonOffset + 2 * this.devSelectedImage.getHeight() + halfHeight - Midlet.company_Banner.getHeight() && y > buttonOffset + 2 * this.devSelectedImage.getHeight() - halfHeight - Midlet.company_Banner.getHeight()) {
                this.selectedItem = 3;
            } else {
                // only a tap on the banner area below selects the ad
                if (y <= this.screenHeight - Midlet.company_Banner.getHeight()) {
                    return;
                }

                this.selectedItem = 4;
            }
        }

        this.activateSelection();
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void hideNotify() {
        super.hideNotify();
    }

    public final void onTick() {
        // The count rises to 300 and the next call shows the ad, so one ad appears every 301
        // calls, about 15 seconds at 50 ms.
        if (this.idleTicks < 15000 / this.frameDelay) {
            ++this.idleTicks;
        } else {
            this.midlet.adSmall.showAd();
            this.idleTicks = 0;
        }

    }
}
