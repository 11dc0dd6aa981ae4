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
}
