/*
 * Draws one buddy row from its Buddy, reading the status and text on every paint, so changes show
 * on the next repaint without rebuilding the row. groupItem links the row to its group header item
 * and is set from outside.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A buddy row under its group header: status icon, name and status text.
 */
public final class ContactItem extends ListItem {
	private Buddy buddy;
	private ImageItem groupItem;

	public ContactItem(Buddy buddy) {
		this.buddy = buddy;
	}

	public final Buddy getBuddy() {
		return buddy;
	}

	public final ImageItem getGroupItem() {
		return groupItem;
	}

	public final void setGroupItem(ImageItem groupItem) {
		this.groupItem = groupItem;
	}

	public final void paint(Graphics g, boolean selected) {
		if (selected) {
			paintHighlight(g);
		}
		long status = buddy.getStatus();
		// Offline shows the unchecked box, status zero shows the checked box and any other status
		// shows the busy icon.
		Image icon = status == Buddy.OFFLINE ? Resources.checkboxUnchecked : status == 0 ? Resources.checkboxChecked : Resources.iconBusy;
		g.drawImage(icon, 12, top + 2, 0);
		String text = buddy.getDisplayName();
		if (buddy.getStatusText().length() > 0) {
			text += " - " + buddy.getStatusText();
		}
		// Offline buddies are drawn in grey.
		g.setColor(status == Buddy.OFFLINE ? 0x808080 : 0);
		flob.controller.Screen.normalFont().drawString(g, text, 30, top + 2, Graphics.TOP | Graphics.LEFT);
	}

	public final void layout() {
		// The row is the taller of a text line and the checkbox image, plus 4 pixels, which leaves
		// room for the 2-pixel top offset used in paint.
		height = Math.max(flob.controller.Screen.normalFont().getLineHeight(), Resources.checkboxChecked.getHeight()) + 4;
	}
}
