package unnamed;

/**
 * A piece of a RichText line: text, or the smiley with this index (text parts have -1).
 */
public final class TextPart {
	public String text;
	public int smiley = -1;

	public TextPart(String text) {
		this.text = text;
	}

	public TextPart(int smiley) {
		this.smiley = smiley;
	}
}
