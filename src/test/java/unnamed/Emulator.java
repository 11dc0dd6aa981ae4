package unnamed;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import static org.junit.Assert.assertTrue;

import org.microemu.app.Headless;

import flob.controller.Midlet;
import standin.StandInServer;

/**
 * Test helper: boots the MIDlet in MicroEmulator's headless host, in this JVM, and drives it with
 * device key codes as a user would; starts the stand-in server on a free port.
 */
public final class Emulator {
	private static StandInServer server;

	public static synchronized void boot() throws Exception {
		if (Midlet.instance == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "flob.controller.Midlet" });
		}
		waitFor(() -> WindowManager.instance != null && field(WindowManager.instance, "current") != null, 5000);
	}

	public static StandInServer startServer() throws Exception {
		server = new StandInServer(0, "stubs/server/accounts.txt");
		new Thread(server).start();
		System.setProperty("dalvivia.server", "localhost:" + server.getPort());
		return server;
	}

	public static BaseScreen current() {
		return (BaseScreen) field(WindowManager.instance, "current");
	}

	/** Presses and releases a key on the host's event thread, as the host delivers keys, and waits for it. */
	public static void key(int deviceCode) {
		boolean[] done = new boolean[1];
		Display.getDisplay(Midlet.instance).callSerially(() -> {
			WindowManager.instance.keyPressed(deviceCode);
			WindowManager.instance.keyReleased(deviceCode);
			done[0] = true;
		});
		try {
			assertTrue(waitFor(() -> done[0], 3000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void game(int action) {
		key(WindowManager.instance.getKeyCode(action));
	}

	public static void left() {
		key(-6);
	}

	public static void right() {
		key(-7);
	}

	public static void fire() {
		game(Canvas.FIRE);
	}

	public static void down(int times) {
		for (int i = 0; i < times; i++) {
			game(Canvas.DOWN);
		}
	}

	public static void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	/** Opens the menu and picks the item at these rows, each one level deeper. */
	public static void menu(int... rows) {
		left();
		for (int i = 0; i < rows.length; i++) {
			down(rows[i]);
			fire();
		}
	}

	/** Answers the system text box that is showing. */
	public static void answerTextBox(String text, String button) throws Exception {
		answerTextBox(WindowManager.instance, text, button);
	}

	/** Answers the text box that this listener put up. */
	public static void answerTextBox(CommandListener listener, String text, String button) throws Exception {
		TextBox box = textBox();
		box.setString(text);
		listener.commandAction(new Command(button, Command.OK, 1), box);
		assertTrue(waitFor(() -> Display.getDisplay(Midlet.instance).getCurrent() != box, 3000));
	}

	/** Waits for the system text box and returns it. */
	public static TextBox textBox() throws Exception {
		Display display = Display.getDisplay(Midlet.instance);
		assertTrue(waitFor(() -> display.getCurrent() instanceof TextBox, 3000));
		return (TextBox) display.getCurrent();
	}

	/** Paints the root canvas into an image, as the host would. */
	public static Image paint() {
		Image image = Image.createImage(flob.controller.Screen.width, flob.controller.Screen.height);
		WindowManager.instance.paint(image.getGraphics());
		return image;
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	public static Object field(Object owner, String name) {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
