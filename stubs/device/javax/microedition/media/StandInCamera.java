/*
 * STAND-IN camera for MicroEmulator: a "capture://video" Player whose VideoControl returns a PNG
 * snapshot of a colour-bar test pattern, drawn and encoded on the host JVM.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class StandInCamera implements Player, VideoControl
{
	private static final Color[] BARS = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK };
	private int state = UNREALIZED;

	public byte[] getSnapshot(String imageType) throws MediaException
	{
		if (state == CLOSED || state == UNREALIZED)
		{
			throw new MediaException("camera not ready");
		}
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < BARS.length; i++)
		{
			g.setColor(BARS[i]);
			g.fillRect(i * 20, 0, 20, 120);
		}
		g.dispose();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new MediaException(e.toString());
		}
	}

	public Control getControl(String type)
	{
		// Only the short name matches. MMAPI also takes the fully qualified name, which gives null
		// here.
		return "VideoControl".equals(type) ? this : null;
	}

	public Control[] getControls()
	{
		return new Control[] { this };
	}

	/**
	 * Sets REALIZED from any state. MMAPI ignores this call once the player is realized and throws
	 * after close.
	 */
	public void realize()
	{
		state = REALIZED;
	}

	public void prefetch()
	{
		state = PREFETCHED;
	}

	public void start()
	{
		state = STARTED;
	}

	public void stop()
	{
		state = PREFETCHED;
	}

	public void deallocate()
	{
		state = REALIZED;
	}

	public void close()
	{
		state = CLOSED;
	}

	public int getState()
	{
		return state;
	}

	public long setMediaTime(long now)
	{
		return 0;
	}

	public long getMediaTime()
	{
		return TIME_UNKNOWN;
	}

	public long getDuration()
	{
		return TIME_UNKNOWN;
	}

	public String getContentType()
	{
		return "image/png";
	}

	public void setLoopCount(int count)
	{
	}

	public void addPlayerListener(PlayerListener listener)
	{
	}

	public void removePlayerListener(PlayerListener listener)
	{
	}
}
