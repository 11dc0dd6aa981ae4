/*
 * Exception carrying an integer type code. The int constructor leaves the message empty and prints
 * the code to standard output.
 */
package unnamed;

public final class TypedException extends Exception {

	public TypedException(String s) {
		super(s);
	}

	public TypedException(int type) {
		this("");
		this.type = type;
		System.out.println(new StringBuffer("yahoo Exception type = ").append(type).toString());
	}

	public final int getType() {
		return type;
	}

	private int type;
}
