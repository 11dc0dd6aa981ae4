package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Dialog;
import unnamed.Localization;

/** Sign-in refusals, each its own message on the login screen; Cancel while signing in. */
public class SignInFailureTest {
	@BeforeClass
	public static void start() throws Exception {
		startServer();
		boot();
		assertTrue(waitFor(() -> current() instanceof LoginScreen, 5000));
	}

	/**
	 * Reads the login screen's private dialog queue by reflection, submits the credentials, and
	 * returns the text of the first dialog once the login screen is current with a dialog queued.
	 */
	static String refusal(String user, String password) throws Exception {
		LoginScreen login = LoginScreen.getInstance();
		Vector dialogs = (Vector) field(login, "dialogs");
		// Emptied first so that a dialog left from an earlier refusal cannot satisfy the wait and
		// be returned in place of the new one.
		dialogs.removeAllElements();
		MessengerTest.submit(user, password);
		assertTrue(waitFor(() -> current() == login && !dialogs.isEmpty(), 5000));
		return (String) field(dialogs.elementAt(0), "text");
	}

	@Test
	public void eachRefusalHasItsMessage() throws Exception {
		assertEquals(Localization.get("LOG_BAD_USERNAME"), refusal("zed", "x"));
		assertEquals(Localization.get("LOG_BAD_PASSWORD"), refusal("bob", "wrong"));
		assertEquals(Localization.get("LOG_ACCOUNT_LOCK"), refusal("erin", "erin1"));
		String server = System.getProperty("dalvivia.server");
		// Binding port 0 and closing the socket gives a loopback port with nothing listening, so
		// the connection is refused and the client is expected to report a network error.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("dalvivia.server", "localhost:" + closed.getLocalPort());
		assertEquals(Localization.get("LOG_NETWORK_ERROR"), refusal("bob", "bob1"));
		System.setProperty("dalvivia.server", server);
	}

	@Test
	public void cancelWhileSigningInReturnsToLogin() throws Exception {
		// A server that accepts but never answers keeps the sign-in waiting.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String server = System.getProperty("dalvivia.server");
		System.setProperty("dalvivia.server", "localhost:" + silent.getLocalPort());
		LoginScreen login = LoginScreen.getInstance();
		((Vector) field(login, "dialogs")).removeAllElements();
		MessengerTest.submit("bob", "bob1");
		assertTrue(waitFor(() -> current() == MessengerScreen.instance && MessengerScreen.instance.getState() == 1, 3000));
		paint();
		right();
		assertTrue(waitFor(() -> current() == login, 3000));
		// The pause and second check catch a dialog or screen switch that arrives late, after the
		// cancel.
		Thread.sleep(300);
		assertSame(login, current());
		assertTrue(((Vector) field(login, "dialogs")).isEmpty());
		silent.close();
		System.setProperty("dalvivia.server", server);
	}
}
