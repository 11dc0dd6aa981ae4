/*
 * Looks up display texts by key in a table built on first use. load reads the whole resource,
 * decodes it as UTF-8, splits it on line feeds while dropping carriage returns, and keeps lines
 * whose first '=' comes after the first character and that do not start with '#'. A failure while
 * reading leaves the table empty, so every key then comes back unchanged.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The text table: KEY=text lines in /strings.txt (UTF-8), read once. A missing key is returned as
 * it is.
 */
public final class Localization {
	private static Hashtable table;

	public static String get(String key) {
		if (table == null) {
			table = load();
		}
		String text = (String) table.get(key);
		return text == null ? key : text;
	}

	private static Hashtable load() {
		Hashtable t = new Hashtable();
		try {
			InputStream in = Localization.class.getResourceAsStream("/strings.txt");
			StringBuffer buffer = new StringBuffer();
			byte[] chunk = new byte[1024];
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			for (int n; (n = in.read(chunk)) > 0;) {
				out.write(chunk, 0, n);
			}
			in.close();
			// The appended line feed makes the last line count even without a final newline.
			String all = new String(out.toByteArray(), "UTF-8") + "\n";
			for (int i = 0; i < all.length(); i++) {
				char c = all.charAt(i);
				if (c == '\r') {
					continue;
				}
				if (c != '\n') {
					buffer.append(c);
					continue;
				}
				String line = buffer.toString();
				buffer.setLength(0);
				int eq = line.indexOf('=');
				if (eq > 0 && !line.startsWith("#")) {
					t.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	private static String unescape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only a backslash followed by n is turned into a line break; any other backslash
			// stays as it is.
			if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
				b.append('\n');
				i++;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}
}
