/*
 * Shows a message box centred above the soft-key bar and turns the two soft keys into owner
 * events. paint wraps the text to the box width and sizes the box from the line count plus any
 * extra height a subclass reports; paintExtra draws in that area above the text. handleKey clears
 * the active flag before calling the owner, so isActive is already false while the owner handles
 * the choice.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A message box over its owner screen. The left soft key calls owner.handleEvent(leftAction,
 * leftData), the right one likewise with the right action.
 */
public class Dialog {
	protected String text;
	private BaseScreen owner;
	private String leftLabel;
	private String leftAction;
	private Object[] leftData;
	private String rightLabel;
	private String rightAction;
	private Object[] rightData;
	/**
	 * Any value other than 1 or 2 gets kind 2's plain fill and kind 1's border colour.
	 */
	private int kind;
	private boolean active = true;

	public Dialog(String text, BaseScreen owner, String leftLabel, String leftAction, Object[] leftData, String rightLabel,
			String rightAction, Object[] rightData) {
		this.text = text;
		this.owner = owner;
		this.leftLabel = leftLabel;
		this.leftAction = leftAction;
		this.leftData = leftData;
		this.rightLabel = rightLabel;
		this.rightAction = rightAction;
		this.rightData = rightData;
	}

	/** 1 a notice, 2 a question. */
	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final boolean isActive() {
		return active;
	}

	public final void handleKey(int keyCode) {
		// Any key other than -66 and -77 is ignored and leaves the dialog active.
		if (keyCode == -66) {
			active = false;
			owner.handleEvent(leftAction, leftData);
		} else if (keyCode == -77) {
			active = false;
			owner.handleEvent(rightAction, rightData);
		}
	}

	/**
	 * Height of the box's content below the text; AvatarDialog draws there.
	 */
	protected int extraHeight() {
		return 0;
	}

	protected void paintExtra(Graphics g, int x, int y, int w) {
	}

	public void paint(Graphics g) {
		TextLayout f = flob.controller.Screen.normalFont();
		int w = flob.controller.Screen.width - 20;
		Vector lines = f.wrapText(text, w - 12);
		int lh = f.getLineHeight() + 2;
		// Example: three wrapped lines with a 14-pixel line height give lh 16 and h = 48 + 12 +
		// extraHeight().
		int h = lines.size() * lh + 12 + extraHeight();
		// Centres the box in the area above the 20-pixel soft-key bar.
		int y = (flob.controller.Screen.height - 20 - h) / 2;
		g.setColor(kind == 1 ? 0xfff4b0 : 0xffffff);
		g.fillRoundRect(10, y, w, h, 8, 8);
		g.setColor(kind == 2 ? 0x4800a5 : 0xff8000);
		g.drawRoundRect(10, y, w, h, 8, 8);
		g.setColor(0);
		paintExtra(g, 10, y + 6, w);
		f.drawWrapped(g, lines, 16, y + 6 + extraHeight(), lh, w - 12);
		int bottom = flob.controller.Screen.height;
		g.drawImage(Resources.softKeyBar, 0, bottom - 20, 0);
		TextLayout soft = flob.controller.Screen.softKeyFont();
		soft.drawString(g, leftLabel, 5, bottom - 1, Graphics.BOTTOM | Graphics.LEFT);
		soft.drawString(g, rightLabel, flob.controller.Screen.width - 5, bottom - 1, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
