/*
 * Runs as one session in a fixed order: NAME_ASCENDING makes the a to e prefixes the run order,
 * and each test starts from the screen, friend list and status the previous one left. bob drives
 * the MIDlet, while alice, carol and frank are Peer connections whose packets the tests take out
 * by service with await.
 */
package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import flob.controller.Midlet;
import unnamed.AvatarDialog;
import unnamed.ContactItem;
import unnamed.Dialog;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Packet;
import unnamed.Peer;

/**
 * Status, title, adding and removing friends, avatar and invite-all: bob signed in to the MIDlet,
 * alice and frank as the other people.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatusAndFriendsTest {
	/**
	 * Signed in for the whole class, and her packets pile up, so each await takes the oldest one
	 * of the service asked for.
	 */
	static Peer alice;

	@BeforeClass
	public static void start() throws Exception {
		startServer();
		alice = new Peer("alice", "alice1");
		// Status 0 makes alice visible on the server, so bob's sign-in lists her as online. The
		// later await for 0x04 holds until bob's own status has reached her.
		alice.send(0x04, "10", "0", "19", "");
		boot();
		MessengerTest.signIn("bob", "bob1");
		alice.await(0x04);
	}

	/**
	 * Returns the first queued dialog without removing it, so callers dismiss it with a soft key
	 * before reading the next one.
	 */
	static String dialogText() throws Exception {
		assertTrue(waitFor(() -> !MessengerTest.dialogs().isEmpty(), 3000));
		return (String) field(MessengerTest.dialogs().elementAt(0), "text");
	}

	@Test
	public void aInviteAllOnFirstSignInOnly() throws Exception {
		assertEquals(Localization.get("SPAM_CONFIRM"), dialogText());
		Peer carol = new Peer("carol", "carol1");
		left();
		// Accepting sends each friend a 0x02 message whose field 14 is the default message, which
		// reaches carol because she signed in before the answer.
		Packet p = alice.await(0x02);
		assertEquals(MessengerScreen.instance.defaultMessage, p.getField("14"));
		assertEquals(MessengerScreen.instance.defaultMessage, carol.await(0x02).getField("14"));
		assertTrue(Settings.getInstance().isVerified());
		menu(5);
		MessengerTest.signIn("bob", "bob1");
		// The status goes out after the point where the question would be queued.
		alice.await(0x04);
		assertTrue(MessengerTest.dialogs().isEmpty());
	}

	static void pickStatus(int row) {
		menu(1, 0);
		assertSame(StatusScreen.instance, current());
		// The five UP presses come before the DOWN count, so rows are counted from the top
		// whatever row an earlier pick left selected.
		for (int i = 0; i < 5; i++) {
			game(javax.microedition.lcdui.Canvas.UP);
		}
		down(row);
		fire();
	}

	@Test
	public void bChangeStatus() throws Exception {
		pickStatus(2);
		// The status list ends where the soft-key bar starts.
		ListView statusList = (ListView) field(StatusScreen.instance, "statusList");
		assertEquals(flob.controller.Screen.height - 20, (Integer) field(statusList, "top") + (Integer) field(statusList, "height"));
		Packet busy = alice.await(0x04);
		assertEquals("2", busy.getField("10"));
		assertEquals("1", busy.getField("47"));
		pickStatus(4);
		// Row 4 hides bob: when his status is not visible, the server sends watchers 0x03 instead
		// of a status.
		assertEquals("bob", alice.await(0x03).getField("7"));
		assertEquals("Invisible", StatusScreen.instance.getStatusText());
		pickStatus(0);
		assertEquals("0", alice.await(0x04).getField("10"));
		assertEquals("Available", StatusScreen.instance.getStatusText());
		pickStatus(3);
		answerTextBox(MessengerScreen.instance, "in a meeting", "Ok");
		Packet custom = alice.await(0x04);
		assertEquals("in a meeting", custom.getField("19"));
		assertEquals("2", custom.getField("10"));
		assertEquals("in a meeting", StatusScreen.instance.getStatusText());
		paint();
	}

	@Test
	public void cSetTitleChoose() throws Exception {
		menu(1, 1);
		assertSame(TitleScreen.instance, current());
		menu(1);
		menu(0);
		assertEquals(Localization.get("STATUS_MSG_2"), MessengerScreen.instance.defaultMessage);
		assertEquals(Localization.get("STATUS_MSG_2"), alice.await(0x04).getField("19"));
		assertSame(MessengerScreen.instance, current());
	}

	@Test
	public void dAddFriendAskedAndRefused() throws Exception {
		menu(3, 1);
		answerTextBox(MessengerScreen.instance, "", "Ok");
		assertTrue(waitFor(() -> Display.getDisplay(Midlet.instance).getCurrent() instanceof Alert, 3000));
		Peer frank = new Peer("frank", "frank1");
		frank.send(0x04, "10", "0", "19", "");
		menu(3, 1);
		answerTextBox(MessengerScreen.instance, "Frank", "Ok");
		assertSame(GroupPickerScreen.instance, current());
		left();
		// The row reads frank although Frank was typed, and the server's 0x06 to frank names bob
		// in field 4.
		assertTrue(waitFor(() -> MessengerTest.visibleRows().equals("[Friends] frank alice [Family]"), 3000));
		assertEquals("bob", frank.await(0x06).getField("4"));
		// A 0x06 with field 13 set to 2 and a reason in field 14 is frank's refusal, and bob sees
		// it as a dialog.
		frank.send(0x06, "1", "frank", "7", "bob", "13", "2", "14", "no");
		assertEquals("frank refused to let you add him as friend: no", dialogText());
		left();
		// bob is asked in turn; No sends the refusal back.
		frank.send(0x18, "1", "frank", "7", "bob", "65", "Friends");
		assertTrue(dialogText().startsWith("frank" + Localization.get("FR_CONF_ADD_FR")));
		right();
		// Right answers No. The client sends 0x06 with 13 set to 2, and the server forwards it to
		// frank with status 2 and bob in field 4.
		Packet refused = frank.await(0x06);
		assertEquals(2, refused.status);
		assertEquals("bob", refused.getField("4"));
	}

	@Test
	public void eRemoveFriendAndAvatar() throws Exception {
		menu(3, 2);
		assertEquals(Localization.get("FR_CONF_SEL_FR"), dialogText());
		left();
		down(1);
		menu(0);
		assertTrue(MessengerTest.dialogs().elementAt(0) instanceof AvatarDialog);
		assertEquals("frank", dialogText());
		paint();
		right();
		// With frank selected, the remove item now asks to confirm his name instead of asking for
		// a friend to be selected.
		menu(3, 2);
		assertTrue(dialogText().endsWith("frank"));
		left();
		assertTrue(waitFor(() -> MessengerTest.visibleRows().equals("[Friends] alice [Family]"), 3000));
		// The selection lets go of the removed row: the first row, and DOWN moves on to alice.
		ListView list = (ListView) field(MessengerScreen.instance, "chatList");
		assertSame(list.items.first(), list.selected);
		down(1);
		assertEquals("alice", ((ContactItem) list.selected).getBuddy().getId());
	}
}
