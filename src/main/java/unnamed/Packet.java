package unnamed;

/**
 * One YMSG packet: the header fields and the body's key, value, key, value ... strings.
 */
public final class Packet {
	public String header;
	public int version;
	public int length;
	public int service;
	public int status;
	public int sessionId;
	public String[] args = new String[0];

	public final boolean hasField(String key) {
		return getField(key) != null;
	}

	/**
	 * The value after the first occurrence of key, or null.
	 */
	public final String getField(String key) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals(key)) {
				return args[i + 1];
			}
		}
		return null;
	}
}
