/*
 * Drives the camera flow for alice chatting with bob. The methods run in name order, so the second
 * test starts where the first one left off. The first test opens bob's chat, takes a snapshot,
 * sends it, checks the packet bob receives, then has bob send it back. The second gives the camera
 * screen a player that is already closed, so capture fails, then checks the error dialog and its
 * dismissal.
 */
package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Packet;
import unnamed.Peer;
import unnamed.RichText;
import unnamed.SnapshotScreen;
import unnamed.WindowManager;

/** The camera: a snapshot from the stand-in camera, seen, sent, and a failed capture. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CameraTest {
	static Peer bob;

	@BeforeClass
	public static void start() throws Exception {
		bob = MessengerTest.aliceWithBob();
	}

	static boolean pictureLine(ChatWindow chat) {
		// Reads the private flag on the newest chat line, which tells whether that line holds only
		// a picture.
		return (Boolean) field(chat.lines.lastElement(), "imageOnly");
	}

	@Test
	public void aSnapshotIsShownSentAndReceived() throws Exception {
		down(1);
		fire();
		ChatWindow chat = WindowManager.instance.find("bob");
		menu(1);
		assertTrue(current() instanceof CameraScreen);
		left();
		assertTrue(waitFor(() -> current() instanceof SnapshotScreen, 5000));
		paint();
		left();
		assertSame(chat, current());
		assertTrue(pictureLine(chat));
		Packet file = bob.await(0xc6);
		assertEquals("bob", file.getField("5"));
		assertTrue(file.getField("20").startsWith("89504e47"));
		// bob sends it back: a picture line in alice's chat.
		chat.lines.addElement(new RichText());
		bob.send(0xc6, "1", "bob", "5", "alice", "20", file.getField("20"));
		assertTrue(waitFor(() -> pictureLine(chat), 3000));
	}

	@Test
	public void bFailedCaptureShowsErrorThatCloses() throws Exception {
		right();
		fire();
		menu(1);
		CameraScreen camera = (CameraScreen) current();
		Player closed = Manager.createPlayer("capture://video");
		closed.close();
		CameraScreen.setPlayer(camera, closed);
		CameraScreen.setVideoControl(camera, (VideoControl) closed.getControl("VideoControl"));
		left();
		assertTrue(waitFor(() -> CameraScreen.getDialog(camera) != null, 3000));
		assertTrue(((String) field(CameraScreen.getDialog(camera), "text")).startsWith(CameraScreen.getTitle(camera) + ": "));
		paint();
		right();
		assertNull(CameraScreen.getDialog(camera));
		assertSame(camera, current());
	}
}
