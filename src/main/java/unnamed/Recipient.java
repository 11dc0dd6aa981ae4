package unnamed;

import java.util.Vector;

/**
 * A conference: its room name and its members' ids.
 */
public final class Recipient {
	private String room;
	private Vector members = new Vector();

	public Recipient(String room) {
		this.room = room;
	}

	public final String getRoom() {
		return room;
	}

	public final Vector getMembers() {
		return members;
	}
}
