/*
 * Builds one packet with ServiceRequest and reads it back with PacketInputStream, checking the
 * header values, a repeated key and non-ASCII text.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** Packet framing both ways. */
public class FramingTest {
	@Test
	public void packetsRoundTripWithRepeatedKeysAndNegativeStatus() throws Exception {
		byte[] packet = new ServiceRequest().put("65", "Friends").put("7", "bob").put("7", "carol").put("14", "h\u00e9").toPacket(0x54, -1, 7);
		PacketInputStream in = new PacketInputStream(new ByteArrayInputStream(packet));
		Packet p = in.readPacket();
		assertEquals(0x54, p.service);
		assertEquals(-1, p.status);
		assertEquals(7, p.sessionId);
		assertEquals("bob", p.getField("7"));
		assertEquals("h\u00e9", p.getField("14"));
		// Four puts give eight args, so the second 7 is kept, yet getField returns the first.
		assertEquals(8, p.args.length);
		assertFalse(p.hasField("5"));
		assertNull(in.readPacket());
	}
}
