/*
 * Moves an enemy sprite rightwards along one of six lanes. When the sprite leaves the right edge
 * or hits the track, it respawns off the left edge in a random lane. GameCanvas must set width
 * before loadSprite, because the image is scaled from that width. draw places the sprite using the
 * shared static GameCanvas.laneY.
 */
package unnamed;

import com.torsatec.primary.Utils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy
{
	private Sprite sprite;
	GameCanvas canvas;
	private int[] frames = {0};
	private int x;
	private int lane;
	public int width;
	
	public Enemy(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	final public void reset()
	{
		respawn();
	}

	final public void loadSprite(int enemyIndex)
	{
		try
		{
			Image image = Utils.scaleImage("/game/enemy" + enemyIndex + ".png",frames.length * (int)(width / 3.5),width / 7);
			sprite = new Sprite(image, image.getWidth() / frames.length, image.getHeight());
			sprite.setFrameSequence(frames);
		}
		catch (Exception e)
		{

		}
		respawn();
	}

	private void respawn()
	{
		// The start x lies between -width and -sprite width, so a respawned enemy begins
		// off-screen to the left. This needs a loaded sprite.
		x = randomRange(-width, -sprite.getWidth());
		lane = randomRange(0, 6);
	}

	private static int randomRange(int min, int max)
	{
		// A negative remainder is flipped positive, so the result is min plus a value below max -
		// min. For example, min 0 and max 6 give lanes 0 to 5.
		int value = GameCanvas.random.nextInt() % (max - min);

		if (value < 0)
		{
			value = -value;
		}

		return min + value;
	}

	final protected void draw(Graphics g)
	{
		sprite.setPosition(x, GameCanvas.laneY[lane] - sprite.getHeight() / 2);
		sprite.paint(g);
	}

	final public void update()
	{
		if (GameCanvas.state == GameCanvas.STATE_RUNNING)
		{
			if (x < width + sprite.getWidth())
			{
				x += 6;
			}
			else
			{
				respawn();
			}

			sprite.nextFrame();
		}

		// The collision check runs even while paused, with 2 passed to the track.
		if (canvas.track.checkCollision(sprite, 2))
		{
			respawn();
		}
	}

	final public void release()
	{
		sprite = null;
	}
}
