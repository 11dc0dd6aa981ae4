package unnamed;

import java.util.Vector;

/**
 * Test helper: a second person, signed in to the stand-in server over the program's own Channel,
 * who sends packets and keeps every packet received.
 */
public final class Peer implements Runnable {
	private final Channel channel;
	private final Vector received = new Vector();

	public Peer(String user, String password) throws Exception {
		channel = new Channel(System.getProperty("dalvivia.server"));
		new Thread(this).start();
		send(0x57, "1", user);
		Packet challenge = await(0x57);
		send(0x54, "0", user, "6", password, "94", challenge.getField("94"));
		await(0x54);
	}

	public final void send(int service, String... fields) throws Exception {
		sendStatus(service, 0, fields);
	}

	public final void sendStatus(int service, int status, String... fields) throws Exception {
		ServiceRequest request = new ServiceRequest();
		for (int i = 0; i < fields.length; i += 2) {
			request.put(fields[i], fields[i + 1]);
		}
		channel.execute(request, service, status, 0);
	}

	/** Waits for a packet of this service, takes it out and returns it. */
	public final Packet await(int service) throws Exception {
		Packet[] found = new Packet[1];
		Emulator.waitFor(() -> {
			for (int i = 0; i < received.size(); i++) {
				Packet p = (Packet) received.elementAt(i);
				if (p.service == service) {
					received.removeElementAt(i);
					found[0] = p;
					return true;
				}
			}
			return false;
		}, 5000);
		if (found[0] == null) {
			throw new AssertionError("no packet " + service);
		}
		return found[0];
	}

	public final void close() {
		channel.close();
	}

	public final void run() {
		try {
			for (Packet p; (p = channel.nextPacket()) != null;) {
				received.addElement(p);
			}
		} catch (Exception e) {
		}
	}
}
