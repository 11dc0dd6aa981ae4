package unnamed;

/**
 * New mail: a count, or one mail with its sender, address and subject.
 */
public final class MailEvent {
	private int count;

	public MailEvent(Object source, String count) {
		this.count = Integer.parseInt(count);
	}

	public MailEvent(Object source, String from, String address, String subject) {
		this.count = 1;
	}

	public final int getCount() {
		return count;
	}
}
