package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The fields of an outgoing packet, written as key 0xC0 0x80 value 0xC0 0x80 ...
 */
public final class ServiceRequest {
	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	public final ServiceRequest put(String key, String value) {
		try {
			write(key);
			write(value == null ? "" : value);
		} catch (IOException e) {
			throw new ServiceException("request", false, e);
		}
		return this;
	}

	private void write(String s) throws IOException {
		body.write(s.getBytes("UTF-8"));
		body.write(0xc0);
		body.write(0x80);
	}

	public final byte[] toBytes() {
		return body.toByteArray();
	}

	/**
	 * The whole packet: the 20-byte YMSG header (big-endian length, service, status and session
	 * id), then the fields.
	 */
	public final byte[] toPacket(int service, long status, long sessionId) {
		byte[] fields = toBytes();
		byte[] packet = new byte[20 + fields.length];
		packet[0] = 'Y';
		packet[1] = 'M';
		packet[2] = 'S';
		packet[3] = 'G';
		packet[5] = 16;
		packet[8] = (byte) (fields.length >> 8);
		packet[9] = (byte) fields.length;
		packet[10] = (byte) (service >> 8);
		packet[11] = (byte) service;
		for (int i = 0; i < 4; i++) {
			packet[12 + i] = (byte) (status >> (24 - 8 * i));
			packet[16 + i] = (byte) (sessionId >> (24 - 8 * i));
		}
		System.arraycopy(fields, 0, packet, 20, fields.length);
		return packet;
	}
}
