package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

import unnamed.Packet;
import unnamed.Peer;

/** Job 8: Auto login signs in by itself at start; Invisible signs in invisible. */
public class AutoLoginTest {
	@Test
	public void autoLoginSignsInInvisible() throws Exception {
		startServer();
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
		assertTrue(waitFor(() -> MessengerScreen.instance.getState() == 2 && (Boolean) field(MessengerScreen.instance, "ready"), 8000));
		assertEquals("Invisible", StatusScreen.instance.getStatusText());
		// bob never sees alice come online.
		bob.send(0x04, "10", "0", "19", "");
		Thread.sleep(300);
		Packet announced = null;
		try {
			announced = bob.await(0x04);
		} catch (AssertionError expected) {
		}
		assertNull(announced);
	}
}
