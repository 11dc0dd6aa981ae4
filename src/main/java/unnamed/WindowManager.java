/*
 * A root full-screen canvas that draws whichever BaseScreen show last selected, then overlays its
 * title band, popup, dialog and a timed presence notice, in that order. A thread started by the
 * constructor calls the current screen's onTick about every 50 ms with the elapsed milliseconds,
 * then repaints, until stop clears the running flag. Key codes pass through mapKey before they
 * reach the screen. A separate list holds added windows so that find can look up a ChatWindow by
 * id. showTextBox swaps the display to a system TextBox, and its command comes back to the current
 * screen as an "onTextBox" event.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import com.dalvivia.ChatWindow;

/**
 * The root Canvas. It shows one BaseScreen at a time (with its title band, soft-key bar and
 * dialog), maps the device keys to the codes the screens expect, ticks the current screen, keeps
 * the open chat windows and shows the system text box for screens that ask for one.
 */
public final class WindowManager extends Canvas implements Runnable, CommandListener {
	/**
	 * Set in the constructor, so it refers to the manager that was constructed last.
	 */
	public static WindowManager instance;
	/** True while a screen other than the main window is shown. */
	public boolean busy;
	private BaseScreen current;
	private BaseScreen mainWindow;
	/**
	 * Windows registered with add. find scans this list and clear empties it, whichever screen is
	 * current.
	 */
	private Vector windows = new Vector();
	private String textBoxId;
	private TextBox textBox;
	private String notice;
	private long noticeUntil;
	/**
	 * Cleared by stop. The tick loop checks it once per pass, so the thread ends after at most one
	 * more sleep and tick.
	 */
	private boolean running = true;

	public WindowManager() {
		instance = this;
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public final void show(BaseScreen screen) {
		current = screen;
		// busy stays false until a main window is set. After that, it is true for every other
		// screen.
		busy = mainWindow != null && screen != mainWindow;
		screen.onShow();
		repaint();
	}

	public final void add(BaseScreen window) {
		windows.addElement(window);
	}

	public final ChatWindow find(String id) {
		for (int i = 0; i < windows.size(); i++) {
			Object w = windows.elementAt(i);
			if (w instanceof ChatWindow && ((ChatWindow) w).getId().equals(id)) {
				return (ChatWindow) w;
			}
		}
		return null;
	}

	public final void clear() {
		windows.removeAllElements();
	}

	public final void setMainWindow(BaseScreen window) {
		mainWindow = window;
	}

	public final void showTextBox(String label, String id, int constraints) {
		textBoxId = id;
		// A new, empty box is built each time, holding at most 100 characters. textBoxId records
		// which request the answer belongs to.
		textBox = new TextBox(label, "", 100, constraints);
		textBox.addCommand(new Command("Ok", Command.OK, 1));
		textBox.addCommand(new Command("Cancel", Command.CANCEL, 1));
		textBox.setCommandListener(this);
		Display.getDisplay(flob.controller.Midlet.instance).setCurrent(textBox);
	}

	public final void commandAction(Command c, Displayable d) {
		Display.getDisplay(flob.controller.Midlet.instance).setCurrent(this);
		// The event carries the request id, the pressed command's label ("Ok" or "Cancel") and the
		// box's text. It is sent whichever command was pressed.
		current.handleEvent("onTextBox", new Object[] { textBoxId, c.getLabel(), textBox.getString() });
		repaint();
	}

	public final void showPresence(String name, boolean online) {
		notice = name + " " + Localization.get(online ? "PRESENCE_ON" : "PRESENCE_OFF");
		// The notice lasts 2.5 s. paint compares the clock with noticeUntil, and the tick loop's
		// repaints make the notice vanish once that time passes.
		noticeUntil = System.currentTimeMillis() + 2500;
		repaint();
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		long last = System.currentTimeMillis();
		while (running) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			long now = System.currentTimeMillis();
			if (current != null) {
				// The elapsed time is measured rather than assumed to be 50 ms, so a slow pass
				// reports its true length.
				current.onTick((int) (now - last));
			}
			last = now;
			repaint();
		}
	}

	protected final void paint(Graphics g) {
		BaseScreen screen = current;
		if (screen == null) {
			return;
		}
		int w = flob.controller.Screen.width;
		// The clip is reset before and after the screen's paint, so a screen that narrows the clip
		// cannot hide the overlays drawn after it.
		g.setClip(0, 0, w, flob.controller.Screen.height);
		screen.paint(g);
		g.setClip(0, 0, w, flob.controller.Screen.height);
		TextLayout font = flob.controller.Screen.highlightFont();
		if (screen.title != null) {
			g.setColor(0x4800a5);
			g.fillRect(0, 0, w, 20);
			font.drawString(g, screen.title, w / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
		}
		screen.popup.paint(g);
		screen.paintDialog(g);
		if (notice != null && System.currentTimeMillis() < noticeUntil) {
			// The notice box sits 46 pixels above the bottom. For example, on a 320-pixel-high
			// screen it spans y = 274 to 296.
			int y = flob.controller.Screen.height - 46;
			g.setColor(0xfff4b0);
			g.fillRect(10, y, w - 20, 22);
			g.setColor(0);
			g.drawRect(10, y, w - 20, 22);
			flob.controller.Screen.normalFont().drawString(g, notice, w / 2, y + 11, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Soft keys -6, -7 and -8 become -66 (left), -77 (right) and -88 (clear); other negative codes
	 * become their game action; printable codes stay as they are.
	 */
	final int mapKey(int keyCode) {
		switch (keyCode) {
		case -6:
			return -66;
		case -7:
			return -77;
		case -8:
			return -88;
		}
		return keyCode < 0 ? getGameAction(keyCode) : keyCode;
	}

	protected final void keyPressed(int keyCode) {
		if (current != null) {
			current.handleKey(mapKey(keyCode));
			repaint();
		}
	}

	protected final void keyReleased(int keyCode) {
		if (current != null) {
			current.keyReleased(mapKey(keyCode));
		}
	}
}
