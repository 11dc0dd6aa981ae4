/*
 * Wraps one socket stream connection. Reads take one whole packet at a time from
 * PacketInputStream, and execute turns a ServiceRequest into a packet and writes it. execute is
 * synchronized, so packets from different threads are never interleaved, and it adds each packet's
 * length to Statistics.usedBytes. close shuts the input stream, the output stream and then the
 * connection.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the messenger server: packets in through PacketInputStream, packets out as
 * ServiceRequest writes them.
 */
final class Channel {
	private StreamConnection connection;
	private PacketInputStream in;
	private OutputStream out;

	Channel(String hostPort) throws IOException {
		// hostPort is appended to the socket scheme and should have the form host:port.
		connection = (StreamConnection) Connector.open("socket://" + hostPort);
		in = new PacketInputStream(connection.openInputStream());
		out = connection.openOutputStream();
	}

	final Packet nextPacket() throws IOException {
		return in.readPacket();
	}

	final synchronized void execute(ServiceRequest request, int service, long status, long sessionId) throws IOException {
		byte[] packet = request.toPacket(service, status, sessionId);
		out.write(packet);
		out.flush();
		Statistics.usedBytes += packet.length;
	}

	final void close() {
		try {
			in.close();
			out.close();
			connection.close();
		} catch (IOException e) {
		}
	}
}
