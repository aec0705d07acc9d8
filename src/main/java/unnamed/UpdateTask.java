/*
 * TimerTask that calls GameCanvas.update on each tick and prints any MediaException, so the timer
 * thread keeps running.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.media.MediaException;

final class UpdateTask  extends TimerTask
{
	private GameCanvas canvas;

	UpdateTask(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	final public void run()
	{
		try
		{
			canvas.update();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}
}
