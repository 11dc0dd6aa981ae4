package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text field: either a form row with a label (its text masked when asked), edited through the
 * system text box, or a chat box that takes typed keys itself. Each change of a chat box's text
 * hands its callback a Response of type 0.
 */
public final class InputField extends ListItem {
	public Insets padding = new Insets(1, 1, 1, 1);
	private String label;
	private String text;
	private boolean masked;
	private int x;
	private int width;
	private Font font;
	private ResultCallback callback;
	private boolean enabled = true;

	public InputField(String label, String text) {
		this(label, text, 0);
	}

	public InputField(String label, String text, int mode) {
		this.label = label;
		this.text = text == null ? "" : text;
		this.masked = mode == 1;
		this.width = flob.controller.Screen.width;
	}

	public InputField(int x, int y, int width, Font font, Image frame) {
		this.x = x;
		this.top = y;
		this.width = width;
		this.font = font;
		this.text = "";
		this.height = font.getHeight() + 6;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public final void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Chat box typing: -88 deletes the last character, printable codes are appended.
	 */
	public final void keyPressed(int keyCode) {
		if (!enabled) {
			return;
		}
		if (keyCode == -88) {
			if (text.length() == 0) {
				return;
			}
			text = text.substring(0, text.length() - 1);
		} else if (keyCode >= 32) {
			text += (char) keyCode;
		} else {
			return;
		}
		if (callback != null) {
			callback.onResult(new Response(this, 0));
		}
	}

	public final void update() {
		WindowManager.instance.repaint();
	}

	public final int getHeight() {
		return height;
	}

	public final void layout() {
		if (font == null) {
			height = flob.controller.Screen.normalFont().getLineHeight() * 2 + 8 + padding.top + padding.bottom;
		}
	}

	private String shown() {
		if (!masked) {
			return text;
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			b.append('*');
		}
		return b.toString();
	}

	public final void paint(Graphics g, boolean selected) {
		TextLayout f = flob.controller.Screen.normalFont();
		int left = x + padding.left;
		int w = width - padding.left - padding.right;
		int boxTop = top + padding.top;
		if (font == null) {
			if (selected) {
				paintHighlight(g);
			}
			g.setColor(0);
			f.drawString(g, label, left, boxTop);
			boxTop += f.getLineHeight() + 2;
		}
		int boxHeight = f.getLineHeight() + 4;
		g.setColor(0xffffff);
		g.fillRect(left, boxTop, w, boxHeight);
		g.setColor(selected ? 0xff8000 : 0x808080);
		g.drawRect(left, boxTop, w - 1, boxHeight - 1);
		g.setColor(0);
		String s = shown();
		// Keeps the end of a long text in the box.
		while (s.length() > 0 && f.stringWidth(s) > w - 8) {
			s = s.substring(1);
		}
		f.drawString(g, s, left + 3, boxTop + 2);
		if (font != null && enabled) {
			int caret = left + 4 + f.stringWidth(s);
			g.drawLine(caret, boxTop + 2, caret, boxTop + boxHeight - 3);
		}
	}

	public final void paint(Graphics g) {
		paint(g, false);
	}
}
