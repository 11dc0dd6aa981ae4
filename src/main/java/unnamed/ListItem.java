package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list row: its top and height, set by the ListView, and whether it is shown.
 */
public abstract class ListItem extends ListNode {
	public int top;
	public int height;
	private boolean visible = true;

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void paintHighlight(Graphics g) {
		g.setColor(0xffd3a0);
		g.fillRect(0, top, flob.controller.Screen.width, height);
		g.setColor(0);
	}

	public abstract void paint(Graphics g, boolean selected);

	public abstract void layout();
}
