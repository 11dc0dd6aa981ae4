package unnamed;

/**
 * A conference event: who sent it, its text and the conference.
 */
public final class ChatEvent {
	private String sender;
	private String text;
	private Recipient format;

	public ChatEvent(String sender, String text, Recipient format) {
		this.sender = sender;
		this.text = text;
		this.format = format;
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}

	public final Recipient getFormat() {
		return format;
	}
}
