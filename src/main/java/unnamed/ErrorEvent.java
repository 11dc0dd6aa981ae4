package unnamed;

/**
 * A session error.
 */
public final class ErrorEvent extends Message {
	public ErrorEvent(Object source) {
		super(source);
	}
}
