package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The rules under the jobs: packet framing both ways, and the linked rows of a list. */
public class FramingAndListTest {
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
		assertEquals(8, p.args.length);
		assertFalse(p.hasField("5"));
		assertNull(in.readPacket());
	}

	static final class Row extends ListItem {
		public void paint(javax.microedition.lcdui.Graphics g, boolean selected) {
		}

		public void layout() {
		}
	}

	static String order(ItemList list, Row... rows) {
		StringBuffer b = new StringBuffer();
		for (ListNode n = list.first(); n != null; n = n.next()) {
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] == n) {
					b.append(i);
				}
			}
		}
		return b.toString();
	}

	@Test
	public void rowsInsertAfterAndBeforeAndRemoveAtBothEnds() {
		ItemList list = new ItemList();
		Row a = new Row(), b = new Row(), c = new Row(), d = new Row();
		list.append(a);
		list.append(c);
		list.insert(b, a, true);
		list.insert(d, a, false);
		assertEquals("3012", order(list, a, b, c, d));
		list.remove(d);
		list.remove(c);
		assertEquals("01", order(list, a, b, c, d));
		list.append(c);
		assertEquals("012", order(list, a, b, c, d));
		list.clear();
		assertNull(list.first());
	}
}
