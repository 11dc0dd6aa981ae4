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
import unnamed.Packet;
import unnamed.Peer;
import unnamed.RichText;
import unnamed.WindowManager;

/** Chat windows, chat with another id, send to group, conferences. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
	static Peer bob;
	static Peer carol;

	@BeforeClass
	public static void start() throws Exception {
		bob = MessengerTest.aliceWithBob();
	}

	static String lastLine(ChatWindow w) {
		// An empty window gives "", so waits can compare lines before any have arrived.
		return w.lines.isEmpty() ? "" : w.lines.lastElement().toString();
	}

	@Test
	public void aChatWithBuddySmileysAndTyping() throws Exception {
		down(1);
		fire();
		ChatWindow chat = WindowManager.instance.find("bob");
		assertSame(chat, current());
		type("hi :)");
		assertEquals("alice", bob.await(0x4b).getField("5"));
		fire();
		Packet sent = bob.await(0x02);
		assertEquals("hi :)", sent.getField("14"));
		// The displayed line renders the typed ":)" as the word SMILEY, so it differs from the
		// text that was sent.
		assertEquals("alice: hi SMILEY", lastLine(chat));
		bob.sendStatus(0x4b, 1, "4", "alice", "5", "bob", "49", "TYPING", "13", "1", "14", "");
		assertTrue(waitFor(() -> (Long) field(chat, "typingUntil") > System.currentTimeMillis(), 3000));
		bob.send(0x02, "1", "bob", "5", "alice", "14", "yo ;)");
		assertTrue(waitFor(() -> lastLine(chat).equals("bob: yo SMILEY"), 3000));
		paint();
		right();
		assertSame(MessengerScreen.instance, current());
		// A message from someone without a window opens one by itself.
		bob.send(0x02, "1", "bob", "5", "alice", "14", "again");
		// The window was closed with the right key, so seeing it current again shows that the
		// incoming message brought bob's existing window back.
		assertTrue(waitFor(() -> current() == chat, 3000));
		right();
	}

	@Test
	public void bChatWithOtherId() throws Exception {
		menu(2, 1);
		answerTextBox(MessengerScreen.instance, "Dave", "Ok");
		assertTrue(waitFor(() -> current() == WindowManager.instance.find("dave"), 3000));
		right();
	}

	@Test
	public void cSendToGroupReachesEveryBuddyAndEmptyIsRefused() throws Exception {
		game(javax.microedition.lcdui.Canvas.UP);
		menu(2, 0);
		// An empty group message is refused with a system Alert instead of being sent.
		answerTextBox(MessengerScreen.instance, "", "Ok");
		assertTrue(waitFor(() -> Display.getDisplay(Midlet.instance).getCurrent() instanceof Alert, 3000));
		// carol connects only now, so the next group send must reach her as well as bob.
		carol = new Peer("carol", "carol1");
		menu(2, 0);
		answerTextBox(MessengerScreen.instance, "hello all", "Ok");
		Packet p = bob.await(0x02);
		assertEquals("hello all", p.getField("14"));
		assertEquals("alice", p.getField("4"));
		assertEquals("hello all", carol.await(0x02).getField("14"));
	}

	/**
	 * One packet layout carries invitations, joins, declines, leaves and lines. The kind goes in
	 * field 13 and the room id in field 57.
	 */
	static void bobSends(int service, String room, int kind, String text) throws Exception {
		bob.send(service, "1", "bob", "57", room, "52", "alice", "52", "bob", "13", String.valueOf(kind), "14", text);
	}

	@Test
	public void dConferenceInviteLinesJoinsDeclinesAndLeaves() throws Exception {
		// carol announces a status first, so she shows as a row and can be picked for the
		// conference.
		carol.send(0x04, "10", "0", "19", "");
		assertTrue(waitFor(() -> MessengerTest.visibleRows().contains("carol"), 3000));
		menu(2, 2);
		assertTrue(current() instanceof GroupChatWindow);
		GroupChatWindow conference = (GroupChatWindow) current();
		paint();
		fire();
		down(1);
		fire();
		left();
		Packet invite = bob.await(0x06);
		assertEquals("1", invite.getField("13"));
		assertEquals("alice", invite.getField("4"));
		String room = invite.getField("57");
		assertEquals(room, carol.await(0x06).getField("57"));
		// Kinds 2, 3 and 4 show in the window as the joined, declined and left lines, and kind 5
		// as a plain line of text.
		bobSends(0x06, room, 2, "");
		assertTrue(waitFor(() -> lastLine(conference).equals("bob: " + unnamed.Localization.get("CONF_JOINED")), 3000));
		carol.send(0x06, "1", "carol", "57", room, "52", "alice", "13", "3", "14", "");
		assertTrue(waitFor(() -> lastLine(conference).equals("carol: " + unnamed.Localization.get("CONF_DECLINED")), 3000));
		type("hi all");
		fire();
		Packet line = bob.await(0x02);
		assertEquals(room, line.getField("57"));
		assertEquals("hi all", line.getField("14"));
		bobSends(0x02, room, 5, "hey");
		assertTrue(waitFor(() -> lastLine(conference).equals("bob: hey"), 3000));
		bobSends(0x06, room, 4, "");
		assertTrue(waitFor(() -> lastLine(conference).equals("bob: " + unnamed.Localization.get("CONF_LEFT")), 3000));
		right();
		assertSame(MessengerScreen.instance, current());
	}

	@Test
	public void eInvitationJoinOrDecline() throws Exception {
		// An invitation from bob opens a conference window. Left accepts with kind 2, and right
		// afterwards leaves with kind 4.
		bobSends(0x06, "bob-1", 1, "come");
		assertTrue(waitFor(() -> current() instanceof GroupChatWindow, 3000));
		left();
		Packet join = bob.await(0x06);
		assertEquals("2", join.getField("13"));
		assertEquals("bob-1", join.getField("57"));
		right();
		assertEquals("4", bob.await(0x06).getField("13"));
		// A second invitation is declined instead: right on a window not yet joined sends kind 3
		// and returns to the contact list.
		bobSends(0x06, "bob-2", 1, "again");
		assertTrue(waitFor(() -> current() instanceof GroupChatWindow && ((ChatWindow) current()).getId().equals("bob-2"), 3000));
		right();
		assertEquals("3", bob.await(0x06).getField("13"));
		assertSame(MessengerScreen.instance, current());
	}
}
