package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * TextLayout over an lcdui Font, drawing in its own colour or, without one (-1), in the current
 * colour. A VCENTER anchor, which lcdui text calls refuse, is turned into
 * TOP half a line higher; anchor 0 means TOP | LEFT.
 */
public final class FontTextLayout extends TextLayout {
	private final Font font;
	private final int color;
	private int lineHeight;

	public FontTextLayout(Font font) {
		this(font, -1);
	}

	public FontTextLayout(Font font, int color) {
		this.font = font;
		this.color = color;
		this.lineHeight = font.getHeight();
	}

	public final Font getFont() {
		return font;
	}

	public final void setLineHeight(int h) {
		lineHeight = h;
	}

	public final int charWidth(char chr) {
		return font.charWidth(chr);
	}

	public final int stringWidth(String str) {
		return font.stringWidth(str);
	}

	public final int getLineHeight() {
		return lineHeight;
	}

	public final void drawChar(Graphics g, char chr, int x, int y) {
		drawString(g, String.valueOf(chr), x, y, 0);
	}

	public final void drawChar(Graphics g, char chr, int x, int y, int anchor) {
		drawString(g, String.valueOf(chr), x, y, anchor);
	}

	public final void drawString(Graphics g, String str, int x, int y) {
		drawString(g, str, x, y, 0);
	}

	public final void drawString(Graphics g, String str, int x, int y, int anchor) {
		if (str == null) {
			return;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
			anchor |= Graphics.TOP;
		}
		if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
			anchor |= Graphics.LEFT;
		}
		int previous = g.getColor();
		if (color >= 0) {
			g.setColor(color);
		}
		g.setFont(font);
		g.drawString(str, x, y, anchor);
		g.setColor(previous);
	}
}
