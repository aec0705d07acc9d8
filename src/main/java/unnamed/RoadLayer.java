/*
 * Draws a horizontally scrolling road. init captures the canvas size and must run before loadRoad,
 * which scales the image to the full width and one sixth of the height. drawRoad tiles rows
 * downward from the current lane, drawing each row twice, one image width apart, so the wrap stays
 * seamless. scroll advances the offset while the game runs.
 */
package unnamed;

import com.torsatec.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoadLayer 
{
    private GameCanvas canvas;
    private Image roadImage;


    private int width;
    private int height;
    private int offsetX;
 
    public RoadLayer(GameCanvas parent)
    {
        canvas = parent;
    }
 
    public final void init()
    {
        width = canvas.getWidth();
        height = canvas.getHeight();
        offsetX = 0;
    }
 
    public final void reset()
    {
        offsetX = 0;
    }
 
    public final void loadRoad()
    {
        try
        {
            roadImage = Utils.scaleImage("/game/road.png", width, height/6);
        }
        
        catch (Exception e)
        {
        }
    }
 
    /**
     * The first row is centred on GameCanvas.laneY[GameCanvas.currentLane], and each later row
     * starts one image height lower.
     */
    protected final void drawRoad(Graphics g)
    {
        int y = GameCanvas.laneY [GameCanvas.currentLane] - roadImage.getHeight ()/2;

        for(int x = 0; x < 7; x++)
        {      
            if (x <= 6){
                g.drawImage (roadImage, offsetX, y, Graphics.TOP|Graphics.LEFT);
                g.drawImage (roadImage, offsetX-roadImage.getWidth(), y, Graphics.TOP|Graphics.LEFT);
            }                 
            y = y + roadImage.getHeight ();
            if (x == 7){
                g.drawImage (roadImage, offsetX, y, Graphics.TOP|Graphics.LEFT);
                g.drawImage (roadImage, offsetX-roadImage.getWidth(), y, Graphics.TOP|Graphics.LEFT); 
            }
        }
    }
 
    public final void scroll()
    {
        if (GameCanvas.state == GameCanvas.STATE_RUNNING)
        {
            // On a 240-wide canvas, the offset returns to 0 after 48 running ticks.
            offsetX += 5;

            if (offsetX >= width)
            {
                offsetX = 0;
            }
        }
    }

    public final void release()
    {
        roadImage = null;
    }
}
