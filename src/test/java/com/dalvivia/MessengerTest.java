package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandInServer;
import unnamed.ContactItem;
import unnamed.Dialog;
import unnamed.ImageItem;
import unnamed.InputField;
import unnamed.ListNode;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Packet;
import unnamed.Peer;
import unnamed.WindowManager;

/**
 * Sign-in, the contact list, presence, mail, reconnect, background and logout: alice signed in,
 * bob and carol as the other people.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessengerTest {
	static StandInServer server;
	static Peer bob;

	@BeforeClass
	public static void start() throws Exception {
		server = startServer();
		bob = new Peer("bob", "bob1");
		// bob's status is sent before the MIDlet boots, so alice's sign-in finds him online.
		bob.send(0x04, "10", "0", "19", "here");
		boot();
		signIn("alice", "alice1");
	}

	/** Fills the login form and presses Login. */
	static void submit(String user, String password) {
		LoginScreen login = LoginScreen.getInstance();
		((InputField) field(login, "userField")).setText(user);
		((InputField) field(login, "passField")).setText(password);
		right();
	}

	static void signIn(String user, String password) throws Exception {
		assertTrue(waitFor(() -> current() instanceof LoginScreen, 5000));
		submit(user, password);
		// The wait needs the screen to be current, its state to be 2 and its private ready flag to
		// be set.
		assertTrue(waitFor(() -> current() == MessengerScreen.instance && MessengerScreen.instance.getState() == 2
				&& (Boolean) field(MessengerScreen.instance, "ready"), 5000));
	}

	static String visibleRows() {
		StringBuffer b = new StringBuffer();
		// Walks the list's linked nodes and keeps only the visible ones, writing a group as [name]
		// and a contact by id, separated by spaces, e.g. "[Friends] bob [Work]".
		for (ListNode n = MessengerScreen.instance.getItemList().first(); n != null; n = n.next()) {
			if (((unnamed.ListItem) n).isVisible()) {
				b.append(n instanceof ImageItem ? "[" + ((ImageItem) n).getGroup().getName() + "]" : ((ContactItem) n).getBuddy().getId()).append(' ');
			}
		}
		return b.toString().trim();
	}

	/** bob online (a Peer), alice signed in to the MIDlet, her sign-in dialogs answered No. */
	static Peer aliceWithBob() throws Exception {
		startServer();
		Peer peer = new Peer("bob", "bob1");
		// bob announces a status before the boot, and waiting below for alice's status packet at
		// bob confirms the session is live before any test runs.
		peer.send(0x04, "10", "0", "19", "");
		boot();
		signIn("alice", "alice1");
		dismissSignInDialogs();
		peer.await(0x04);
		return peer;
	}

	/** alice's sign-in queues two dialogs, the mail notice and the invite-all question: No to both. */
	static void dismissSignInDialogs() throws Exception {
		// Waiting for both dialogs ensures that neither arrives after the keys are pressed.
		assertTrue(waitFor(() -> dialogs().size() == 2, 3000));
		right();
		right();
	}

	static Vector dialogs() {
		return (Vector) field(MessengerScreen.instance, "pendingDialogs");
	}

	@Test
	public void aSignInShowsGroupsOnlineBuddiesOwnStatusAndMail() throws Exception {
		// carol and dave are offline at this point, so only bob shows, under Friends.
		assertEquals("[Friends] bob [Work]", visibleRows());
		Packet status = bob.await(0x04);
		assertEquals("alice", status.getField("7"));
		assertEquals(MessengerScreen.instance.defaultMessage, status.getField("19"));
		assertEquals(MessengerScreen.instance.defaultMessage, StatusScreen.instance.getStatusText());
		// The mail notice (alice has 2 in the accounts file), then the invite-all question.
		assertTrue(waitFor(() -> dialogs().size() == 2, 3000));
		String texts = field(dialogs().elementAt(0), "text") + "|" + field(dialogs().elementAt(1), "text");
		assertTrue(texts, texts.contains("You have 2 new mail(s)"));
		paint();
		dismissSignInDialogs();
	}

	@Test
	public void bContactListFoldsTogglesOfflineAndFilters() throws Exception {
		// Fire on the selected first row folds the Friends group and hides bob. Firing again
		// unfolds it.
		fire();
		assertEquals("[Friends] [Work]", visibleRows());
		fire();
		assertEquals("[Friends] bob [Work]", visibleRows());
		// '*' shows offline contacts too. The first Contacts menu entry turns them off again.
		key('*');
		assertEquals("[Friends] bob carol [Work] dave", visibleRows());
		menu(3, 0);
		assertEquals("[Friends] bob [Work]", visibleRows());
		unnamed.MenuItem contacts = (unnamed.MenuItem) ((unnamed.Menu) field(MessengerScreen.instance, "mainMenu")).getItems().elementAt(3);
		assertEquals(Localization.get("FR_SHOW_OFFLINE"), contacts.getSubmenu().getItems().elementAt(0).toString());
		// Typing filters contacts by id and hides the group rows. Each right key then deletes one
		// character: "box" becomes "bo", and two more presses empty the box and restore the full
		// list.
		type("bo");
		assertEquals("bob", visibleRows());
		type("x");
		assertEquals("", visibleRows());
		right();
		assertEquals("bob", visibleRows());
		assertEquals("bo", ((InputField) field(MessengerScreen.instance, "chatBox")).getText());
		right();
		right();
		assertEquals("[Friends] bob [Work]", visibleRows());
	}

	@Test
	public void cPresenceUpdatesListNoticeAndNotifications() throws Exception {
		Peer carol = new Peer("carol", "carol1");
		carol.send(0x04, "10", "0", "19", "lunch");
		assertTrue(waitFor(() -> visibleRows().equals("[Friends] bob carol [Work]"), 3000));
		// The notice starts with the buddy's name, because showPresence puts it first.
		assertTrue(waitFor(() -> String.valueOf(field(WindowManager.instance, "notice")).startsWith("carol"), 3000));
		assertTrue(waitFor(() -> current() instanceof NotificationScreen, 3000));
		paint();
		ListView list = (ListView) field(current(), "list");
		assertNotNull(list.items.first());
		right();
		assertSame(MessengerScreen.instance, current());
		carol.send(0x03, "1", "carol");
		assertTrue(waitFor(() -> visibleRows().equals("[Friends] bob [Work]"), 3000));
		assertTrue(waitFor(() -> String.valueOf(field(WindowManager.instance, "notice")).endsWith(Localization.get("PRESENCE_OFF")), 3000));
	}

	@Test
	public void dConnectionLostAsksToSignInAgain() throws Exception {
		// The port is kept so that a new server can listen on the same one and the client's
		// reconnect reaches it.
		int port = server.getPort();
		server.stop();
		assertTrue(waitFor(() -> current() instanceof LoginScreen, 5000));
		Vector loginDialogs = (Vector) field(LoginScreen.getInstance(), "dialogs");
		assertTrue(waitFor(() -> !loginDialogs.isEmpty(), 2000));
		assertEquals(Localization.get("LOG_RECONNECT_CONFIRM"), field(loginDialogs.elementAt(0), "text"));
		server = new StandInServer(port, "stubs/server/accounts.txt");
		new Thread(server).start();
		bob = new Peer("bob", "bob1");
		// Left accepts the reconnect question, which signs alice in again.
		left();
		assertTrue(waitFor(() -> MessengerScreen.instance.getState() == 2 && (Boolean) field(MessengerScreen.instance, "ready"), 5000));
		assertEquals("alice", bob.await(0x04).getField("7"));
		dismissSignInDialogs();
	}

	@Test
	public void eBackgroundThenLogout() throws Exception {
		menu(4);
		menu(5);
		assertSame(LoginScreen.getInstance(), current());
		assertEquals("alice", bob.await(0x03).getField("7"));
		// After a logout the login screen queues no question, unlike after the lost connection in
		// the previous test.
		assertTrue(((Vector) field(LoginScreen.getInstance(), "dialogs")).isEmpty());
		// Settings: the New mail notice off.
		menu(0);
		// The second settings row turns off the New mail notice, and left saves it.
		down(1);
		fire();
		left();
		assertFalse(Settings.getInstance().isMailNoticeEnabled());
	}

	@Test
	public void fAnotherAccountWithoutMailNoticeGetsAWindowByItself() throws Exception {
		signIn("carol", "carol1");
		// With the mail notice off, carol's sign-in queues only one dialog, whose text is checked
		// below.
		assertTrue(waitFor(() -> dialogs().size() == 1, 3000));
		// bob's message, sent after carol's mail count, opens its window by itself.
		bob.send(0x02, "1", "bob", "5", "carol", "14", "hi");
		assertTrue(waitFor(() -> current() == WindowManager.instance.find("bob"), 3000));
		assertEquals("bob: hi", ChatTest.lastLine((ChatWindow) current()));
		assertEquals(Localization.get("SPAM_CONFIRM"), field(dialogs().elementAt(0), "text"));
		assertEquals(1, dialogs().size());
		// carol's own lines carry her name.
		type("test");
		fire();
		// Lines typed in the window are prefixed with the signed-in account's name.
		assertEquals("carol: test", ChatTest.lastLine((ChatWindow) current()));
	}
}
