/*
 * Tracks points, damage and the stored best score, and draws them as a top overlay. The overlay is
 * a shadow image, a red life bar that shrinks with damage, and lines for best and points. start
 * must run before loadShadow, because the shadow is scaled to the width start copies from
 * GameCanvas.
 */
package unnamed;

import com.torsatec.primary.Utils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud
{
	private GameCanvas game;
	
	private int width;
	public int points;
	private int damage;
	public int bestScore;
	
	private Image shadow;

	private Font font =  Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	public Hud(GameCanvas game)
	{
		this.game = game;
	}

	final public void start()
	{
		width = game.width;

		points = 0;
		damage = 0;

		loadBestScore();
	}

	final public void reset()
	{
		points = 0;
		damage = 0;

		loadBestScore();

	}
	final public void loadShadow()
	{
		try
		{
			shadow = Utils.scaleImage("/game/shadow.png", width,3 * font.getHeight());
		}
		catch (Exception e)
		{

		}
	}

	private void loadBestScore()
	{
		// An empty record gives 0; any other text goes to Integer.parseInt.
		String score =  Utils.readRecord("bestscore").trim();

		if (score != null && !("").equals(score))
		{
			bestScore = Integer.parseInt(score);
		}
		else
		{
			bestScore = 0;
		}
	}

	final public void draw(Graphics graphics)
	{
		graphics.drawImage(shadow, width / 2, 0,  Graphics.HCENTER | Graphics.TOP);
		graphics.setColor(255, 255, 255);
		graphics.setFont(font);
		graphics.drawString("LIFE : ", 0, 0, 0);

		int start = font.stringWidth("Life :   ");

		graphics.setColor(255, 0, 0);
		// The bar is width / 4 - damage wide. For example, width 240 gives 60 px, and damage 20
		// leaves 40.
		graphics.fillRoundRect(start, 0, width / 4 - damage, font.getHeight(), 10, 10);

		graphics.setColor(0, 0, 0);
		graphics.drawRoundRect(start, 0, width / 4 - damage, font.getHeight(), 10, 10);

		graphics.setColor(255, 255, 255);
		graphics.setFont(font);
		graphics.drawString("BEST   : " + bestScore, 0, font.getHeight(),0);
		graphics.drawString("POINTS : "  + points, 0, 2 * font.getHeight(),0);
	}

	final public void addDamage(int incomingDamage)
	{
		damage += incomingDamage;
		// The game ends exactly when the bar reaches zero width. For example, width 240 ends at
		// damage 60.
		if(damage >= width / 4)
		{
			game.gameOver();
		}
	}

	final public void releaseShadow()
	{
		shadow = null;
	}
}
