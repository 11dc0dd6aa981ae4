/*
 * Exercises the login screen from a fresh boot. The methods run in name order on one shared
 * MIDlet, so form edits, settings changes and the final exit build on each other. Each test first
 * waits, through login(), for the login screen to be current. Form fields are read and set by
 * reflection with field, and text boxes are answered with answerTextBox, so no keypad input is
 * simulated.
 */
package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.Test;

import flob.controller.Midlet;
import unnamed.CheckableSprite;
import unnamed.Dialog;
import unnamed.InputField;
import unnamed.Localization;
import unnamed.WindowManager;

/** The login screen: start, the form, blank input, the menu, and saving the settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreenTest {
	/** Taken before the splash can start, so the time since it only overstates the splash's time. */
	static long bootStart;

	@BeforeClass
	public static void start() throws Exception {
		bootStart = System.currentTimeMillis();
		boot();
	}

	private static LoginScreen login() throws Exception {
		assertTrue(waitFor(() -> current() instanceof LoginScreen, 4000));
		return (LoginScreen) current();
	}

	@Test
	public void aSplashThenLoginFormWithMaskedPassword() throws Exception {
		assertTrue(current() instanceof SplashScreen);
		LoginScreen screen = login();
		// The splash must have lasted at least 2.5 s before the form replaced it.
		assertTrue(System.currentTimeMillis() - bootStart >= 2500);
		paint();
		// User: the text box's Ok sets the field, Cancel leaves it.
		fire();
		answerTextBox("Alice", "Ok");
		assertEquals("Alice", ((InputField) field(screen, "userField")).getText());
		fire();
		answerTextBox("Bob", "Cancel");
		assertEquals("Alice", ((InputField) field(screen, "userField")).getText());
		// Password: a password text box.
		down(1);
		fire();
		TextBox box = textBox();
		// Only the PASSWORD bit is checked, since other constraint flags may be combined with it.
		assertEquals(TextField.PASSWORD, box.getConstraints() & TextField.PASSWORD);
		answerTextBox("pw", "Ok");
		assertEquals("pw", ((InputField) field(screen, "passField")).getText());
		// Remember toggles.
		down(1);
		fire();
		assertTrue(((CheckableSprite) field(screen, "rememberBox")).isChecked());
		fire();
		assertFalse(((CheckableSprite) field(screen, "rememberBox")).isChecked());
	}

	@Test
	public void blankNameOrPasswordQueuesNoticeAndSendsNothing() throws Exception {
		LoginScreen screen = login();
		((InputField) field(screen, "userField")).setText(" ");
		((InputField) field(screen, "passField")).setText("pw");
		// Login with a name of only a space is refused before any session exists.
		right();
		Vector dialogs = (Vector) field(screen, "dialogs");
		assertEquals(1, dialogs.size());
		assertEquals(Localization.get("LOG_REQUIRE_INPUT"), field(dialogs.elementAt(0), "text"));
		assertSame(screen, current());
		// MessengerScreen may not exist yet in this run, so a missing instance also counts as no
		// session.
		assertNull(field(MessengerScreen.class, "instance") == null ? null : MessengerScreen.instance.session);
		paint();
		// Left dismisses the queued notice, which empties the dialog queue.
		left();
		assertTrue(dialogs.isEmpty());
	}

	@Test
	public void settingsHelpAboutAndSavedFlags() throws Exception {
		LoginScreen screen = login();
		// Settings: toggle "show offline", Ok saves and returns.
		boolean before = Settings.getInstance().isShowOffline();
		menu(0);
		assertSame(SettingsScreen.instance, current());
		// Fire toggles the first settings row, the show-offline flag, and left saves and returns,
		// as the assertion below confirms.
		fire();
		left();
		assertSame(screen, current());
		assertEquals(!before, Settings.getInstance().isShowOffline());
		// Help and About show their text, Back returns.
		menu(1);
		assertEquals(Localization.get("TEXT_HELP"), field(field(current(), "textBody"), "text"));
		paint();
		right();
		assertSame(screen, current());
		menu(2);
		assertEquals(Localization.get("TEXT_ABOUT"), field(field(current(), "textBody"), "text"));
		right();
		// Remember keeps the password across starts (a new Settings read from RMS), else not.
		((InputField) field(screen, "userField")).setText("Bob");
		((InputField) field(screen, "passField")).setText("");
		((CheckableSprite) field(screen, "rememberBox")).setChecked(true);
		((CheckableSprite) field(screen, "autoLoginBox")).setChecked(true);
		// Login with an empty password is refused and left dismisses the notice. The later reads
		// still find the name, now lowercased, and the auto-login flag in the stored settings.
		right();
		left();
		Settings.getInstance().setPassword("bob1");
		Settings.getInstance().save();
		// Clearing the private singleton makes the next getInstance build a new Settings, which
		// has to read back what save stored.
		java.lang.reflect.Field instance = Settings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals("bob", Settings.getInstance().getLoginName());
		assertEquals("bob1", Settings.getInstance().getPassword());
		assertTrue(Settings.getInstance().isAutoLogin());
		Settings.getInstance().setRemember(false);
		Settings.getInstance().save();
		instance.set(null, null);
		// With remember off, the saved password comes back empty, while the show-offline change
		// from earlier in this test persists.
		assertEquals("", Settings.getInstance().getPassword());
		assertEquals(!before, Settings.getInstance().isShowOffline());
	}

	/**
	 * Named to run last, because it stops the window manager's tick loop.
	 */
	@Test
	public void zExitShowsThanksThenEnds() throws Exception {
		LoginScreen screen = login();
		long start = System.currentTimeMillis();
		menu(3);
		assertTrue((Boolean) field(screen, "exiting"));
		paint();
		// The loop must stop, and not until at least 1.5 s after the menu pick.
		assertTrue(waitFor(() -> !(Boolean) field(WindowManager.instance, "running"), 3000));
		assertTrue(System.currentTimeMillis() - start >= 1500);
	}
}
