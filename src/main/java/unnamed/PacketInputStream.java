/*
 * Reads one framed packet at a time from a byte stream. Each packet is a 20-byte header followed
 * by a body of the length the header gives, and the body is split into UTF-8 strings at each 0xC0
 * 0x80 pair. readBytes loops until its buffer is full or the stream ends, and readPacket returns
 * null when the stream ends before the header or the body is complete.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PacketInputStream extends DataInputStream {

	public PacketInputStream(InputStream inputStream) {
		super(inputStream);
	}

	public final Packet readPacket() throws IOException {
		Packet packet = new Packet();

		// Read the header
		byte[] header = new byte[20];
		if (readBytes(header) <= 0) {
			return null;
		}

		// Parse the header
		packet.header = new StringBuffer().append((char) header[0]).append((char) header[1])
				.append((char) header[2]).append((char) header[3]).toString();
		packet.version = (header[5] & 0xff);
		// Length and service are big-endian 16-bit values at bytes 8-9 and 10-11. Status and
		// sessionId are 32-bit values at bytes 12-15 and 16-19, so a status of all one bits reads
		// as -1.
		packet.length = ((header[8] & 0xff) << 8) + (header[9] & 0xff);
		packet.service = ((header[10] & 0xff) << 8) + (header[11] & 0xff);
		packet.status = ((header[12] & 0xff) << 24) + ((header[13] & 0xff) << 16)
				+ ((header[14] & 0xff) << 8) + ((header[15] & 0xff));
		packet.sessionId = ((header[16] & 0xff) << 24) + ((header[17] & 0xff) << 16)
				+ ((header[18] & 0xff) << 8) + ((header[19] & 0xff));

		// Validate the header
		if (!packet.header.equals("YMSG")) {
			throw new IOException("Bad YMSG9 header");
		}

		// Split the body into strings at each 0xC0 0x80 separator
		Vector v = new Vector();
		byte[] body = new byte[packet.length];
		if (readBytes(body) < 0) {
			return null;
		}
		int index = 0, lastStart = 0;
		// Only text before each separator is kept, so bytes after the last pair are dropped. For
		// example, a, C0 80, b, C0 80 gives args {a, b}, while a body ending in a bare b loses
		// that b.
		while (index < body.length - 1) {
			if ((body[index] & 0xff) == 0xc0 && (body[index + 1] & 0xff) == 0x80) {
				v.addElement(new String(body, lastStart, index - lastStart, "UTF-8"));
				lastStart = index + 2;
				index++;
			}
			index++;
		}
		// Store the result
		packet.args = new String[v.size()];
		for (index = 0; index < v.size(); index++) {
			packet.args[index] = (String) v.elementAt(index);
		}
		return packet;
	}

	private int readBytes(byte arg[]) throws IOException {
		int index = 0;
		int bytesRead = 0;
		while (index < arg.length) {
			if ((bytesRead = read(arg, index, arg.length - index)) < 0) {
				// At end of stream this returns minus one more than the bytes already read, so
				// even zero bytes read gives -1 and callers need only test for a negative value.
				return -(index + 1);
			}
			index += bytesRead;
		}
		return index;
	}
}
