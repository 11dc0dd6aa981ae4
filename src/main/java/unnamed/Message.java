/*
 * Carries a session event's sender, text, optional data and numeric code. The four-argument
 * constructor keeps only sender and text, and the code stays 0 until setStatus is called.
 */
package unnamed;

/**
 * A session event: who sent it, its text, and a code (the packet status).
 */
public class Message {
	private String sender;
	private String text;
	private Object data;
	private long code;

	public Message(Object source) {
	}

	public Message(Object source, String sender, String target, String text) {
		this.sender = sender;
		this.text = text;
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}

	public final long getCode() {
		return code;
	}

	public final void setStatus(long code) {
		this.code = code;
	}

	public final Object getData() {
		return data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public String toString() {
		return "from:" + sender + " text:" + text;
	}
}
