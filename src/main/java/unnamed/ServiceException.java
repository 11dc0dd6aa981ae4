package unnamed;

/**
 * A failure while handling a packet, wrapping its cause.
 */
public final class ServiceException extends RuntimeException {
	public ServiceException(String message, boolean fatal, Exception cause) {
		super(message + ": " + cause);
	}
}
