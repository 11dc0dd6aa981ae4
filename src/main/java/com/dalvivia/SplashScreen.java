/*
 * Paints a splash picture and, 2.5 s after its first paint, moves to the login screen. Images are
 * loaded once in the constructor. paint starts the timer, and onTick advances it by each tick's
 * delta while the splash is active.
 */
package com.dalvivia;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;

public final class SplashScreen extends BaseScreen
{
	private long elapsedMillis;
	private boolean splashActive;
	private Image background;
	private Image logo;
	private Image topLeftImage;
	private Image bottomRightImage;

	public SplashScreen(boolean initiallyActive)
	{
		// -1 means not painted yet, so ticks before the first paint do not count.
		this.elapsedMillis = -1L;
		this.splashActive = true;

		try
		{
			this.background = Image.createImage("/bg.png");
			this.logo = Image.createImage("/logo_splash.png");
			this.bottomRightImage = Image.createImage("/splash_bottom_right.png");
			this.topLeftImage = Image.createImage("/splash_top_left.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void onTick(int timeDelta)
	{
		if (this.splashActive)
		{
			if (this.elapsedMillis != -1L)
			{
				this.elapsedMillis += timeDelta;
				// Time is summed from tick deltas; with 50 ms ticks, for example, the switch comes
				// on the 51st tick after the first paint, since 51 × 50 = 2550 > 2500.
				if (this.elapsedMillis > 2500L)
				{
					flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
				}
			}
		}
		else
		{
			super.onTick(timeDelta);
		}
	}

	public final void paint(Graphics g)
	{
		if (this.splashActive)
		{
			if (this.elapsedMillis == -1L)
			{
				this.elapsedMillis = 0L;
			}

			// Screens taller than 320 px get a solid band below y 320. In both branches the
			// background is tiled one column per x.
			if (flob.controller.Screen.height > 320)
			{
				int color = 8454158;
				int bottomHeight = flob.controller.Screen.height - 320;
				g.setColor(color);
				g.fillRect(0, 320, flob.controller.Screen.width, bottomHeight);
				int i = 0;

				for (; i < flob.controller.Screen.width; i++)
				{
					g.drawImage(this.background, i, 0, 0);
				}
			}
			else
			{
				int i = 0;
				for (; i < flob.controller.Screen.width; i++)
				{
					g.drawImage(this.background, i, 0, 0);
				}
			}

			g.drawImage(this.topLeftImage, 0, 0, 0);
			g.drawImage(this.bottomRightImage, flob.controller.Screen.width, flob.controller.Screen.height, Graphics.BOTTOM | Graphics.RIGHT);

			if (this.logo != null)
			{
				g.drawImage(this.logo, flob.controller.Screen.width / 2, flob.controller.Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}

			g.setColor(16777215);
			g.drawString("(c) 2011 Example Corp", flob.controller.Screen.width / 2, flob.controller.Screen.height - 10, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
