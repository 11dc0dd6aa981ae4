package flob.controller;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Resources;
import unnamed.WindowManager;

import com.dalvivia.SplashScreen;

/**
 * The MIDlet the host loads. The first start measures the root canvas, loads the packed resources
 * and shows the splash, which hands over to the login screen by itself.
 */
public class Midlet extends MIDlet
{
	public static Midlet instance;
	private WindowManager root;

	protected void startApp()
	{
		if (this.root == null)
		{
			instance = this;
			this.root = new WindowManager();
			Screen.width = this.root.getWidth();
			Screen.height = this.root.getHeight();
			Resources.loadResources();
			this.root.show(new SplashScreen(true));
		}
		Display.getDisplay(this).setCurrent(this.root);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		this.root.stop();
	}

	public Midlet getMidlet()
	{
		return this;
	}

	public WindowManager getNavigator()
	{
		return this.root;
	}

	public WindowManager getRoot()
	{
		return this.root;
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
