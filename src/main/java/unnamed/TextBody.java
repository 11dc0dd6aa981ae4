/*
 * A list row of word-wrapped text. layout wraps the text to the screen width minus 10, and paint
 * draws only those stored lines, so setText shows nothing new until layout runs again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A row of wrapped text.
 */
public final class TextBody extends ListItem {
	private String text = "";
	private Vector lines = new Vector();

	public final void setText(String text) {
		this.text = text;
	}

	public final void layout() {
		TextLayout f = flob.controller.Screen.normalFont();
		lines = f.wrapText(text, flob.controller.Screen.width - 10);
		// Each line takes the font height plus 2. For example, three lines in a 12-pixel font give
		// 3 × 14 + 4 = 46.
		height = lines.size() * (f.getLineHeight() + 2) + 4;
	}

	public final void paint(Graphics g, boolean selected) {
		TextLayout f = flob.controller.Screen.normalFont();
		g.setColor(0);
		f.drawWrapped(g, lines, 5, top + 2, f.getLineHeight() + 2, flob.controller.Screen.width - 10);
	}
}
