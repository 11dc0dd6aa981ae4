package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the messenger server: packets in through PacketInputStream, packets out with a
 * 20-byte YMSG header.
 */
final class Channel {
	private StreamConnection connection;
	private PacketInputStream in;
	private OutputStream out;

	Channel(String hostPort) throws IOException {
		connection = (StreamConnection) Connector.open("socket://" + hostPort);
		in = new PacketInputStream(connection.openInputStream());
		out = connection.openOutputStream();
	}

	final Packet nextPacket() throws IOException {
		return in.readPacket();
	}

	final synchronized void execute(ServiceRequest request, int service, long status, long sessionId) throws IOException {
		byte[] body = request.toBytes();
		byte[] header = new byte[20];
		header[0] = 'Y';
		header[1] = 'M';
		header[2] = 'S';
		header[3] = 'G';
		header[5] = 16;
		header[8] = (byte) (body.length >> 8);
		header[9] = (byte) body.length;
		header[10] = (byte) (service >> 8);
		header[11] = (byte) service;
		for (int i = 0; i < 4; i++) {
			header[12 + i] = (byte) (status >> (24 - 8 * i));
			header[16 + i] = (byte) (sessionId >> (24 - 8 * i));
		}
		out.write(header);
		out.write(body);
		out.flush();
		Statistics.usedBytes += header.length + body.length;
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
