package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import standin.StandInServer;
import unnamed.Packet;
import unnamed.Peer;

/** Auto login signs in by itself at start; Invisible signs in invisible. */
public class AutoLoginTest {
	@Test
	public void autoLoginSignsInInvisible() throws Exception {
		StandInServer server = startServer();
		Peer bob = new Peer("bob", "bob1");
		boot();
		// The settings as a previous run saved them, before the login screen first shows.
		Settings s = Settings.getInstance();
		s.setLoginName("alice");
		s.setPassword("alice1");
		s.setRemember(true);
		s.setAutoLogin(true);
		s.setInvisible(true);
		s.save();
		assertTrue(current() instanceof SplashScreen);
		assertTrue(waitFor(() -> MessengerScreen.instance.getState() == 2 && (Boolean) field(MessengerScreen.instance, "ready"), 8000));
		// LoginThread sets the invisible status after it marks the screen ready.
		assertTrue(waitFor(() -> "Invisible".equals(StatusScreen.instance.getStatusText()), 3000));
		// Once the server holds alice invisible, bob's note to himself comes after any presence.
		assertTrue(waitFor(() -> Long.valueOf(12).equals(field(((Map) field(server, "online")).get("alice"), "status")), 3000));
		bob.send(0x02, "1", "bob", "5", "bob", "14", "sync");
		bob.await(0x02);
		for (Object p : (Vector) field(bob, "received")) {
			assertTrue(((Packet) p).service != 0x03 && ((Packet) p).service != 0x04);
		}
	}
}
