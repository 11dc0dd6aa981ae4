package unnamed;

/**
 * Bytes the session has read and written, shown on the thank-you view.
 */
public final class Statistics {
	public static long usedBytes;
}
