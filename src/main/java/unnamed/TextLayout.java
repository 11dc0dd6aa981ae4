/*
 * Font-like base class. Subclasses supply measuring and drawing, and the final wrapText and
 * drawWrapped use them to break a string into lines that fit a pixel width and to draw those lines
 * top to bottom.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class TextLayout {

	public abstract void setLineHeight(int h);
    public abstract int charWidth(char chr);
    public abstract int stringWidth(String str);
    public abstract int getLineHeight();
    public abstract void drawChar(Graphics g, char chr, int x, int y);
    public abstract void drawChar( Graphics g, char chr, int x, int y, int anchor );
    public abstract void drawString(Graphics g, String str, int x, int y );
    public abstract void drawString( Graphics g, String str, int x, int y, int anchor );

	private static boolean isWrapSpace(char p_data) {
		return (p_data == ' ') || (p_data == '\n');
	}

	public final Vector wrapText(String p_data, int p_width) {
		Vector v = new Vector();
		int i = 0;
		while (i < p_data.length()) {
			int i1 = i;
			int pos = i;
			while ((i < p_data.length()) && (!isWrapSpace(p_data.charAt(i)))) {
				i++;
			}
			// Each line starts from its first word. A word wider than p_width is cut by dropping
			// characters from its end until it fits, and the next line resumes at the cut.
			int j = stringWidth(p_data.substring(i1, i));
			if (j > p_width) {
				do {
					i--;
				} while ((j -= stringWidth(String.valueOf(p_data.charAt(i)))) > p_width);
				pos = i;
			} else {
				// Words are added while the line fits. For example, with 10-pixel characters and
				// width 50, "ab cd ef" gives "ab cd" because adding the following space reaches
				// 60, and then "ef".
				boolean done = false;
				do {
					int from = i;
					for (; (i < p_data.length()) && (p_data.charAt(i) == ' '); i++) {
						;
					}
					// When only spaces remain, the line ends before them, so trailing spaces are
					// not kept.
					if (i == p_data.length()) {
						done = true;
						pos = from;
					} else {
						switch (p_data.charAt(i)) {
							default:
								j = stringWidth(p_data.substring(i1, i));
								if (j > p_width) {
									done = true;
									pos = from;
								}
								break;
							// A newline ends the line before the spaces that precede it and is
							// consumed, so the next line starts just after it.
							case '\n':
								done = true;
								pos = from;
								i++;
								break;
						}
					}
					if (!done) {
						from = i;
						i++;
						while ((i < p_data.length()) && (!isWrapSpace(p_data.charAt(i)))) {
							i++;
						}
						j = stringWidth(p_data.substring(i1, i));
						// If the added word overflows, the line ends just before that word,
						// keeping the spaces before it, and the next line starts at the word.
						if (j > p_width) {
							done = true;
							pos = (i = from);
						}
					}
				} while (!done);
			}
			v.addElement(p_data.substring(i1, pos));
		}
		return v;
	}

	public final int drawWrapped(Graphics g, Vector vector, int x, int y, int lineHeight, int w) {
		for (int i = 0; i < vector.size(); i++) {
			drawString(g, (String) vector.elementAt(i), x, y, Graphics.LEFT | Graphics.TOP);
			y += lineHeight;
		}
		// The height counts getLineHeight for each line, plus the extra spacing only between
		// lines. For example, 3 lines at lineHeight 14 with a font height of 12 give 36 + 4 = 40.
		return vector.size() * getLineHeight() + Math.max(0, vector.size() - 1) * (lineHeight - getLineHeight());
	}
}
