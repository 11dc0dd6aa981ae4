package unnamed;

/**
 * A conference event: who sent it, its text and the conference.
 */
public final class ChatEvent {
	private String sender;
	private String text;
	private Recipient conference;

	public ChatEvent(String sender, String text, Recipient conference) {
		this.sender = sender;
		this.text = text;
		this.conference = conference;
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}

	public final Recipient getConference() {
		return conference;
	}
}
