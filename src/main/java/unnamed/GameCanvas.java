/*
 * Runs the game screen. It creates the HUD, track, road, five clouds and five enemies, and
 * startGame sizes and loads them. startGame then starts a Timer whose UpdateTask calls update
 * every frameDelay ms; update moves everything, scrolls the lanes and repaints. A static state
 * value (running, paused, over or ad) is shared with Enemy. It decides which key and pointer
 * actions apply and which overlay paint draws. startGame must run before any update or paint,
 * since it allocates laneY and loads every sprite.
 */
package unnamed;

import com.torsatec.primary.Midlet;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas
{
	/**
	 * Timer period in ms. It starts at 60 and falls by 5 down to 10 as points grow. It also turns
	 * time into tick counts, for example 15000 / 60 = 250 ticks for the ad refresh.
	 */
	private int frameDelay = 60;

	private int adCounter = 0;

	private Midlet midlet;

	private Timer timer;
	public Hud hud;
	public Track track;
	private RoadLayer background;
	private Enemy[] enemies = new Enemy[5];
	private Cloud[] clouds = new Cloud[5];
	public SoundManager sounds;
	static Random random = new Random();
	/**
	 * Current y of each of the six lanes, shifted while scrolling. laneBase holds the resting
	 * positions they return to.
	 */
	public static int[] laneY;
	/**
	 * STATE_RUNNING is 0, the same as state's default. state is static so Enemy can read it.
	 */
	public static int STATE_RUNNING = 0, state;
	private static int STATE_PAUSED = 1, STATE_OVER = 2, STATE_AD = 3;
	public  int width, height;
	
	private static int[] laneBase; 
	private boolean scrolling;
	/**
	 * Decreases by one on each finished lane scroll and wraps from 0 back to 5.
	 */
	public static int currentLane = 0;

	/**
	 * Only builds the parts here; sizes, images and lane positions are set in startGame.
	 */
	public GameCanvas(Midlet midlet)
	{
		setFullScreenMode(true);

		width = getWidth();
		height = getHeight();
		
		this.midlet = midlet;

		hud = new Hud(this);
		track = new Track(this);
		background = new RoadLayer(this);

		for (int index = 0; index < clouds.length; ++index)
		{
			clouds[index] = new Cloud(this);
		}

		for (int index = 0; index < enemies.length; ++index)
		{
			enemies[index] = new Enemy(this);
		}

		sounds = new SoundManager(this);

	}

	final public void startGame() throws MediaException
	{
		currentLane = 0;
		hud.start();
		track.setup();
		background.init();

		sounds.init();
		SoundManager.soundEnabled = true;

		// Clouds and enemies get the screen width before loadSprite, because their sprite scaling
		// uses it.
		for (int index = 0; index < clouds.length; ++index)
		{
			clouds[index].screenWidth = clouds[index].game.getWidth();
		}

		for (int index = 0; index < enemies.length; ++index)
		{
			enemies[index].width = enemies[index].canvas.getWidth();
		}

		state = STATE_RUNNING;

		laneY = new int[6];
		laneBase = new int[6];
		
		// Lanes start the banner height above height / 12 and are spaced height / 6 apart. For
		// example, height 320 and banner 50 give -24, 29, 82, 135, 188 and 241.
		int top = -Midlet.company_Banner.getHeight() + height / 12;

		for (int index = 0; index < 6; ++index, top += height / 6)
		{
			laneY[index] = top;
			laneBase[index] = laneY[index];
		}

		track.loadFrames();
		background.loadRoad();

		hud.loadShadow();
		
		for (int index = 0; index < clouds.length; ++index)
		{
			clouds[index].loadSprite(index);
		}

		for (int index = 0; index < enemies.length; ++index)
		{
			enemies[index].loadSprite(index);
		}

		Display.getDisplay(midlet).setCurrent(midlet.canvas_Game);
		sounds.play(1);

		startTimer();
	}

	/**
	 * Restarts play without reloading images. Lane positions are recomputed because scrolling has
	 * rotated them.
	 */
	private void resetGame()
	{
		currentLane = 0;
		
		hud.reset();
		track.frameIndex = 0;
		background.reset();

		for (int index = 0; index < clouds.length; ++index)
		{
			clouds[index].reset();
		}
		for (int index = 0; index < enemies.length; ++index)
		{
			enemies[index].reset();
		}

		state = STATE_RUNNING;

		try
		{
			sounds.play(1);
		}
		catch(MediaException e)
		{
			e.printStackTrace();
		}

		int top = -Midlet.company_Banner.getHeight() + height / 12;

		for (int index = 0; index < 6; ++index, top += height / 6)
		{
			laneY[index] = top;
			laneBase[index] = laneY[index];
		}
	}

	protected final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		background.drawRoad(g);

		for (int index = 0; index < clouds.length; ++index)
		{
			clouds[index].render(g);
		}

		for (int index = 0; index < enemies.length; ++index)
		{
			enemies[index].draw(g);
		}

		track.render(g);

		hud.draw(g);

		// The banner is drawn every frame, with the flag set only in the ad state. 1000 /
		// frameDelay is the frame rate, for example 16 at 60 ms.
		if (state == STATE_AD)
		{
			midlet.paintAdBanner(g, (width / 2), height - Midlet.company_Banner.getHeight(), true, 1000 / frameDelay);
		}
		else
		{
			midlet.paintAdBanner(g, (width / 2), height - Midlet.company_Banner.getHeight(), false, 1000 / frameDelay);
		}

		// Each state draws its own overlay: a PAUSE box at bottom left while running, and an EXIT
		// box at bottom right when paused or over.
		if (state == STATE_RUNNING)
		{
			Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(0, 0, 0);
			g.setFont(font);
			String text = " PAUSE ";
			g.fillRoundRect(0, height - 2 * font.getHeight(), font.stringWidth(text), 2 * font.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(text, 0, height - (int)(1.5 * font.getHeight()), 0);
		}
		else if (state == STATE_PAUSED)
		{
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(255, 255, 255);
			g.setFont(font);
			g.drawString("GAME PAUSED", (width / 2 - font.stringWidth("GAME PAUSED") / 2), (height / 2) - font.getHeight(), 0);
			g.drawString("TAP/OK TO CONTINUE", (width / 2 - font.stringWidth("TAP/OK TO CONTINUE") / 2), (height / 2) + font.getHeight(), 0);
			String text = "EXIT  ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(width - font.stringWidth(text), height - 2 * font.getHeight(), font.stringWidth(text), 2 * font.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + text, width - font.stringWidth(text), height - (int)(1.5 * font.getHeight()), 0);
		}
		else if (state == STATE_OVER)
		{
			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
			g.setColor(255, 255, 255);
			g.setFont(font);
			g.drawString("GAME OVER", (width / 2 - font.stringWidth("GAME OVER") / 2), (height / 2) - font.getHeight(), 0);
			g.drawString("TAP/OK TO RESTART", (width / 2 - font.stringWidth("TAP/OK TO RESTART") / 2), (height / 2) + font.getHeight(), 0);
			String text = " EXIT ";
			g.setColor(0, 0, 0);
			g.fillRoundRect(width - font.stringWidth(text), height - 2 * font.getHeight(), font.stringWidth(text), 2 * font.getHeight(), 10, 10);
			g.setColor(255, 255, 255);
			g.drawString(" " + text, width - font.stringWidth(text), height - (int)(1.5 * font.getHeight()), 0);
		}
	}

	// raw device key codes
	protected final void keyPressed(int keyCode)
	{
		// Only -5 starts a lane scroll; the other codes are ignored on press.
		switch(keyCode)
		{
		case -5: scrolling = true; break;
		case -4: break;
		case -3: break;
		case -2: break;
		case -1: break;
		}
	}

	protected final void keyReleased(int keyCode)
	{
		// -7 exits when paused or over, and -6 pauses while running. -5 resumes, restarts or runs
		// the ad action, depending on state. -1 and -2 toggle the ad unless the game is over.
		switch (keyCode)
		{
		case -7: if (state == STATE_PAUSED || state == STATE_OVER) exitGame(); break;
		case -6: if (state == STATE_RUNNING) togglePause(); break;
		case -5: if (state == STATE_PAUSED) togglePause(); if (state == STATE_OVER) resetGame(); if (state == STATE_AD) midlet.AdAction(); break;
		case -4: break;
		case -3: break;
		case -2: if (state != STATE_OVER) toggleAd(); break;
		case -1: if (state != STATE_OVER) toggleAd(); break;
		}
	}

	protected final void pointerPressed(int x, int y)
	{
		// A tap above the banner strip starts a lane scroll in any state.
		if (y < height - Midlet.company_Banner.getHeight())
		{
			scrolling = true;	
		}
	}

	protected final void pointerReleased(int x, int y)
	{
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

		// Taps inside the bottom banner strip are split at the width of "PAUSE ": the left side
		// pauses, and the right side opens the ad.
		if (state == STATE_RUNNING)
		{
			if (x < font.stringWidth("PAUSE ") && y >  height - Midlet.company_Banner.getHeight())
			{
				togglePause();
			}
			else if (x > font.stringWidth("PAUSE ") && y >  height - Midlet.company_Banner.getHeight())
			{
				toggleAd();
				midlet.AdAction();
			}
		}
		else if (state == STATE_PAUSED)
		{
			if (x > width - font.stringWidth("EXIT ") && y > height - Midlet.company_Banner.getHeight())
			{
				exitGame();
			}
			else
			{
				togglePause();
			}
		}
		else if (state == STATE_AD)
		{
			toggleAd();
		}
		else if (state == STATE_OVER)
		{
			if(x > width - font.stringWidth("EXIT ") && y > height - Midlet.company_Banner.getHeight())
			{
				exitGame();
			}
			else
			{
				resetGame();
			}
		}
	}

	protected final void pointerDragged(int x, int y)
	{

	}

	/**
	 * Hiding the canvas pauses the game unless it is already paused or over. From the ad state it
	 * also goes to paused.
	 */
	protected final void hideNotify()
	{
		super.hideNotify();
		if (state != STATE_PAUSED && state != STATE_OVER)
		{
			togglePause();
		}
	}

	protected final void showNotify()
	{
		super.showNotify();
	}

	public final void gameOver()
	{
		midlet.InAppBillboard();
		state = STATE_OVER;
	}

	/**
	 * Flips between ad and running. From any other state it enters the ad state.
	 */
	private static void toggleAd()
	{
		if(state == STATE_AD)
		{
			state = STATE_RUNNING;
			return;
		}

		state = STATE_AD;
	}

	/**
	 * Resuming replays sound 1 and pausing pauses the sound. A MediaException is printed, and the
	 * state change still stands.
	 */
	private void togglePause()
	{
		if(state == STATE_PAUSED)
		{
			state = STATE_RUNNING;
			try
			{
				sounds.play(1);
			}
			catch (MediaException e)
			{
				e.printStackTrace();
			}
			return;
		}

		state = STATE_PAUSED;

		try
		{
			sounds.pause();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

	final public void update() throws MediaException
	{
		// Refreshes the small ad after about 15 seconds of ticks. The threshold shrinks as
		// frameDelay drops, so the interval stays near that length.
		if(adCounter < (15000 / frameDelay))
		{
			adCounter++;
		}
		else
		{
			midlet.adSmall.refresh();
			adCounter = 0;
		}

		background.scroll();

		// Fires on any tick where points is a multiple of 500 and the track has a later frame. The
		// track frame only advances once frameDelay is below 60. Each drop in delay restarts the
		// timer with the new period.
		if(hud.points % 500 == 0 && track.frameIndex < (track.frames.length - 1))
		{
			if (frameDelay < 60)
				track.frameIndex++;

			if(frameDelay > 10)
			{
				frameDelay -= 5;
				startTimer();
			}
		}

		for (int x = 0; x < clouds.length; x++)
		{
			clouds[x].update();
		}

		for (int x = 0; x < enemies.length; x++)
		{
			enemies[x].update();
		}
		
		if (scrolling)
		{
			// Every lane moves down 5 px per tick. Once lane 5 passes its base by a lane height,
			// each lane takes the next lane's base (lane 5 takes lane 0's), and these become the
			// new bases. With height 320 (band 53), that takes 11 ticks.
			for(int x = 0; x < 6; x++)
			{
				laneY[x] =laneY[x] + 5;
	
				// once a full lane height has scrolled, rotate the lanes by one slot
				if (laneY[5] > laneBase[5] + height / 6)
				{
					scrolling = false;
	
					for (int lane = 0; lane < 6; lane ++)
					{
						
						if (lane ==  5)
							laneY[lane] = laneBase[0];
						else
							laneY[lane] = laneBase[lane + 1];
					}
					for(int sync = 0; sync < laneBase.length; sync++)
					{
						laneBase[sync] = laneY[sync];
					}
					--currentLane;
					if(currentLane < 0)
						currentLane = 5;
				}
			} 
		}
		// serviceRepaints waits until the pending paint is done, so each frame is drawn before the
		// next update.
		repaint();
		serviceRepaints();
	}


	/**
	 * A new period takes effect only through this restart. It cancels any running timer and
	 * schedules a fresh UpdateTask: first run after 50 ms, then every frameDelay ms.
	 */
	private void startTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new UpdateTask(this), 50, frameDelay);
		}
	}


	/**
	 * The timer is cancelled first, so no further updates are scheduled. Control then passes to
	 * the midlet and the images are dropped.
	 */
	private void exitGame()
	{
		timer.cancel();
		midlet.callToProcessing(1);

		for (int j = 0; j < track.frames.length; j++)
		{
			track.frames[j] = null;
		}

		for (int j = 0; j < clouds.length; j++)
		{
			clouds[j].dispose();
		}
		for (int j = 0; j < enemies.length; j++)
		{
			enemies[j].release();
		}

		background.release();

		hud.releaseShadow();
	}
}
