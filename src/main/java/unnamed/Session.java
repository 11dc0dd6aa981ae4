/*
 * Runs the client side of the messenger protocol. login opens a Channel, starts a PacketReader and
 * a RequestWorker, queues the first sign-in request and blocks until endLogin is reached through
 * handleAuth, handleLoginError or shutdown. Outgoing requests go through send to the worker's
 * queue with the current session id. Incoming packets are handed to the handle methods, which
 * update the shared buddy cache and group list and pass events to the dispatcher or the screens.
 * shutdown stops reader and worker, closes the channel and releases a waiting login, and
 * closeSession decides whether the loss is reported.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import com.dalvivia.ChatWindow;
import com.dalvivia.MessengerScreen;

/**
 * The protocol client: one connection to the messenger server (host:port from the system
 * property dalvivia.server, default localhost:5050), a PacketReader for what comes in, a
 * RequestWorker that sends in order, and the buddies and groups of the account.
 */
public final class Session {
	private Channel channel;
	private PacketReader reader;
	private RequestWorker worker;
	private NameCache buddies = new NameCache();
	private Vector groups = new Vector();
	private EventDispatcher dispatcher;
	private String user;
	private String password;
	private int sessionId;
	private TypedException exception;
	private boolean loginDone;
	private boolean ending;
	/**
	 * Set by Sender when it reports a closed connection, so closeSession does not report the same
	 * loss again.
	 */
	boolean lostReported;

	public final void setDispatcher(EventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	final EventDispatcher getDispatcher() {
		return dispatcher;
	}

	static Channel getChannel(Session session) {
		return session.channel;
	}

	static void updateSessionId(Session session, int id) {
		session.sessionId = id;
	}

	/**
	 * The reader has ended: the connection is closed and a waiting login given up. A signed-in
	 * session that the user did not end, and whose loss nobody reported yet, reports it (type 2).
	 */
	static void closeSession(Session session) {
		// Computed before shutdown, because shutdown sets ending and would make every loss look
		// like one the user chose.
		boolean lost = !session.ending && session.loginDone && session.exception == null && !session.lostReported;
		session.shutdown();
		if (lost) {
			// The Message has no sender or text; Sender sets its code to 2 and marks the loss as
			// reported.
			new Sender(session).send(new Message(session), 2);
		}
	}

	/**
	 * An error answer (status -1) to a request that has no handler of its own.
	 */
	static void processSessionPacket(Session session, Packet packet, Object data) {
		System.out.println("service " + packet.service + " refused");
	}

	/**
	 * Connects and signs in; blocks until the server accepts or refuses.
	 */
	public final void login(String user, String password) throws IOException, TypedException {
		this.user = user;
		this.password = password;
		String server = System.getProperty("dalvivia.server");
		channel = new Channel(server == null ? "localhost:5050" : server);
		reader = new PacketReader(this);
		worker = new RequestWorker(this);
		// Service 0x57 starts sign-in with only the user id; handleConfirm later sends the
		// password together with field 94 of an incoming packet.
		send(0x57, 0, new ServiceRequest().put("1", user));
		synchronized (this) {
			// Loops because wait can return without a notify; endLogin sets loginDone under the
			// same lock before notifyAll.
			while (!loginDone) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (exception != null) {
			throw exception;
		}
		// A null exception with a stopped reader means the connection ended before the server
		// answered.
		if (reader.stopped) {
			throw new IOException("connection closed");
		}
	}

	private synchronized void endLogin(TypedException e) {
		// Only the first call records an outcome, so a shutdown after a refused login keeps the
		// refusal's exception.
		if (!loginDone) {
			exception = e;
			loginDone = true;
			notifyAll();
		}
	}

	public final TypedException getException() {
		return exception;
	}

	private void send(int service, long status, ServiceRequest request) {
		// worker is never set back to null, so this check still passes after shutdown.
		if (worker == null) {
			throw new IllegalStateException("not connected");
		}
		// sessionId is read when the request is queued, so a request queued before updateSessionId
		// carries the old id.
		worker.enqueue(request, service, status, sessionId);
	}

	private synchronized void shutdown() {
		ending = true;
		if (reader != null) {
			reader.stopped = true;
		}
		if (worker != null) {
			worker.stopped = true;
		}
		if (channel != null) {
			channel.close();
		}
		// Releases a login still waiting, which then finds the reader stopped and throws
		// IOException.
		endLogin(null);
	}

	/** Drops the connection at once, as Cancel while signing in does. */
	public final void abort() {
		shutdown();
	}

	/** Signs out, then closes the connection once the server has closed its side. */
	public final void close() throws IOException {
		ending = true;
		// Sign-out (service 0x03) goes straight through the channel rather than the worker queue,
		// then the reader gets up to a second to end before everything is stopped.
		if (channel != null && !reader.stopped) {
			channel.execute(new ServiceRequest().put("1", user), 0x03, 0, sessionId);
			try {
				reader.join(1000);
			} catch (InterruptedException e) {
			}
		}
		shutdown();
	}

	public final ContactGroup[] getGroups() {
		// The array is a copy, so callers cannot change the group list, though the groups
		// themselves are shared.
		ContactGroup[] result = new ContactGroup[groups.size()];
		groups.copyInto(result);
		return result;
	}

	private ContactGroup findGroup(String name) {
		for (int i = 0; i < groups.size(); i++) {
			if (((ContactGroup) groups.elementAt(i)).getName().equals(name)) {
				return (ContactGroup) groups.elementAt(i);
			}
		}
		return null;
	}

	public final Buddy getBuddy(String id) {
		return buddies.get(id);
	}

	public final void sendMessage(String to, String text) throws IOException {
		send(0x02, 0, new ServiceRequest().put("1", user).put("5", to).put("14", text));
	}

	/** Tells the buddy that we are typing. */
	public final void sendTyping(String to) {
		send(0x4b, 1, new ServiceRequest().put("4", to).put("5", user).put("49", "TYPING").put("13", "1").put("14", ""));
	}

	public final void setStatus(long status) throws IOException {
		send(0x04, 0, new ServiceRequest().put("10", String.valueOf(status)));
	}

	/** A status message, shown as available (status 0) or busy (status 2). */
	public final void setCustomStatus(String text, boolean away) throws IOException {
		// Example: away true sends 10=2, 19=text, 47=1; away false sends 10=0 and 47=0.
		send(0x04, 0, new ServiceRequest().put("10", away ? "2" : "0").put("19", text).put("47", away ? "1" : "0"));
	}

	public final void addContact(String id, String group) throws IOException {
		send(0x18, 0, new ServiceRequest().put("1", user).put("7", id).put("65", group));
	}

	public final void removeContact(String id, String group) throws IOException {
		send(0x19, 0, new ServiceRequest().put("1", user).put("7", id).put("65", group));
	}

	public final void acceptRequest(Message request, String text) throws IOException {
		send(0x06, 0, new ServiceRequest().put("1", user).put("7", request.getSender()).put("13", "1").put("14", text));
	}

	public final void rejectRequest(Message request, String text) throws IOException {
		send(0x06, 0, new ServiceRequest().put("1", user).put("7", request.getSender()).put("13", "2").put("14", text));
	}

	/**
	 * A conference packet to every member: kind 1 invite, 2 join, 3 decline, 4 leave, 5 a line.
	 */
	public final void sendConference(int kind, Recipient conference, String text) {
		ServiceRequest request = new ServiceRequest().put("1", user).put("57", conference.getRoom());
		for (int i = 0; i < conference.getMembers().size(); i++) {
			// Each member is written as its own field 52, so the key repeats once per member;
			// handleConference reads them back by walking all args, since getField finds only the
			// first.
			request.put("52", (String) conference.getMembers().elementAt(i));
		}
		// Lines (kind 5) go as service 0x02 like private messages, the other kinds as 0x06; field
		// 13 carries the kind that handleConference switches on.
		send(kind == 5 ? 0x02 : 0x06, 0, request.put("13", String.valueOf(kind)).put("14", text));
	}

	/** Sends a picture (hex-encoded in field 20) to a buddy. */
	public final void sendFile(String to, byte[] data) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// OR-ing in 0x100 always gives three hex digits, and dropping the first leaves exactly
			// two per byte: 0x0a becomes "10a", kept as "0a".
			hex.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
		}
		send(0xc6, 0, new ServiceRequest().put("1", user).put("5", to).put("20", hex.toString()));
	}

	final void handleConfirm(Packet p) {
		send(0x54, 0, new ServiceRequest().put("0", user).put("6", password).put("94", p.getField("94")));
	}

	final void handleAuth(Packet p) {
		// Status -1 is a refusal whose reason code is field 66; any other status ends the login as
		// accepted.
		if (p.status == -1) {
			endLogin(new TypedException(Integer.parseInt(p.getField("66"))));
		} else {
			endLogin(null);
		}
	}

	final void handleBuddyList(Packet p) {
		ContactGroup group = null;
		// Field 65 starts a group and each later field 7 adds a buddy to it; ids before the first
		// group are skipped. Buddies come from the shared cache, so one buddy listed in two groups
		// is the same object.
		for (int i = 0; i + 1 < p.args.length; i += 2) {
			if (p.args[i].equals("65")) {
				group = findGroup(p.args[i + 1]);
				if (group == null) {
					group = new ContactGroup(p.args[i + 1]);
					groups.addElement(group);
				}
			} else if (p.args[i].equals("7") && group != null) {
				group.getBuddies().addElement(buddies.getOrCreate(p.args[i + 1]));
			}
		}
	}

	final void handleFriends(Packet p) {
		Buddy buddy = null;
		// Fields 10 and 19 apply to the most recent field 7, so one packet can carry several
		// buddies with their status and text.
		for (int i = 0; i + 1 < p.args.length; i += 2) {
			String key = p.args[i];
			String value = p.args[i + 1];
			if (key.equals("7")) {
				buddy = buddies.getOrCreate(value);
			} else if (key.equals("10") && buddy != null) {
				buddy.setStatus(Long.parseLong(value));
			} else if (key.equals("19") && buddy != null) {
				buddy.setStatusText(value);
			}
		}
	}

	final void handleStatus(Packet p) {
		String id = p.getField("7");
		Buddy buddy = buddies.getOrCreate(id);
		// Read before the update, so cameOnline is true only when the buddy was OFFLINE until this
		// packet.
		boolean cameOnline = buddy.getStatus() == Buddy.OFFLINE;
		buddy.setStatus(Long.parseLong(p.getField("10")));
		buddy.setStatusText(p.getField("19"));
		MessengerScreen.instance.onPresenceChanged(buddy, true, cameOnline);
		if (buddy.getStatusText().length() > 0) {
			dispatcher.handleStatus(new Message(this, id, user, buddy.getStatusText()));
		}
	}

	final void handleStatusText(Packet p) {
		handleStatus(p);
	}

	final void handleLogoff(Packet p) {
		Buddy buddy = buddies.getOrCreate(p.getField("7"));
		buddy.setStatus(Buddy.OFFLINE);
		buddy.setStatusText("");
		MessengerScreen.instance.onPresenceChanged(buddy, false, true);
	}

	final void handleMessage(Packet p) {
		// Field 57 names a conference room, so such packets go to handleConference instead of the
		// private message route.
		if (p.hasField("57")) {
			handleConference(p);
		} else {
			dispatcher.routeMessage(new Message(this, p.getField("4"), p.getField("5"), p.getField("14")));
		}
	}

	/**
	 * Friend requests (status 0), refusals (status 2) and conference packets.
	 */
	final void handleInvite(Packet p) {
		if (p.hasField("57")) {
			handleConference(p);
			return;
		}
		Message message = new Message(this, p.getField("4"), user, p.getField("14"));
		// Status 2 marks a refusal of our request; any other status is a new request from field
		// 4's sender.
		if (p.status == 2) {
			dispatcher.onFriendRequestRefused(message);
		} else {
			dispatcher.onFriendRequest(message);
		}
	}

	private void handleConference(Packet p) {
		Recipient conference = new Recipient(p.getField("57"));
		for (int i = 0; i + 1 < p.args.length; i += 2) {
			if (p.args[i].equals("52")) {
				conference.getMembers().addElement(p.args[i + 1]);
			}
		}
		ChatEvent event = new ChatEvent(p.getField("4"), p.getField("14"), conference);
		// Any value outside 1 to 4 is treated as a conference line, which sendConference writes as
		// 5.
		switch (Integer.parseInt(p.getField("13"))) {
		case 1:
			dispatcher.onConferenceInvite(event);
			break;
		case 2:
			dispatcher.onConferenceJoin(event);
			break;
		case 3:
			dispatcher.onConferenceDecline(event);
			break;
		case 4:
			dispatcher.onConferenceLeave(event);
			break;
		default:
			dispatcher.onConferenceLine(event);
			break;
		}
	}

	final void handleAddBuddy(Packet p) {
		String id = p.getField("7");
		ContactGroup group = findGroup(p.getField("65"));
		Buddy buddy = buddies.getOrCreate(id);
		// The contains check keeps a repeated add from listing the buddy twice; the dispatcher is
		// told even when the group is unknown.
		if (group != null && !group.getBuddies().contains(buddy)) {
			group.getBuddies().addElement(buddy);
		}
		dispatcher.onContactAdded(new InviteEvent(id, p.getField("65")));
	}

	final void handleRemoveBuddy(Packet p) {
		String id = p.getField("7");
		ContactGroup group = findGroup(p.getField("65"));
		if (group != null) {
			// Only the buddy's place in the group is dropped; the buddy stays in the cache, and
			// the dispatcher is told even when the group is unknown.
			group.getBuddies().removeElement(buddies.get(id));
		}
		dispatcher.onContactRemoved(new InviteEvent(id, p.getField("65")));
	}

	/**
	 * A picture from a buddy: a picture line in that buddy's chat window.
	 */
	final void handleFileTransfer(Packet p) {
		String from = p.getField("4");
		String hex = p.getField("20");
		// Reverses sendFile's encoding two hex digits at a time: "0aff" gives the bytes 10 and -1.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Message message = new Message(this, from, user, "");
		message.setData(data);
		ChatWindow window = WindowManager.instance.find(from);
		// A picture from someone without an open chat window opens one first, so the picture line
		// has a window to go to.
		if (window == null) {
			window = MessengerScreen.instance.openChat(from);
		}
		window.onMessage(message, 2);
	}

	final void handleLoginError(Packet p) {
		// Without field 66 the reason code is 0.
		endLogin(new TypedException(p.hasField("66") ? Integer.parseInt(p.getField("66")) : 0));
	}

	// Services the stand-in server never sends; they are read and dropped.
	final void handleAddIgnore(Packet p) {
	}

	final void handleRemoveIgnore(Packet p) {
	}

	final void handleContactInfo(Packet p) {
	}

	final void handleAvatar(Packet p) {
	}

	final void handleSystemMessage(Packet p) {
	}

	final void handleCalendar(Packet p) {
	}

	final void handleNotifyAlert(Packet p) {
	}

	final void handleLoginStatus(Packet p) {
	}

	final void handleAlert(Packet p) {
	}
}
