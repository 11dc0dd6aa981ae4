/*
 * A list row that carries an arbitrary value together with an icon and a label. layout sizes the
 * row to the taller of the font line and the icon, plus 4 pixels. paint draws the icon at x = 4
 * and the label 8 pixels past the icon's width, both centred vertically in the row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row with a value, an icon and a label.
 */
public class Sprite extends ListItem {
	private Object value;
	protected Image image;
	protected String label;

	public Sprite(Object value, Image icon, String label) {
		this.value = value;
		this.image = icon;
		this.label = label;
	}

	public final Object getValue() {
		return value;
	}

	public void paint(Graphics g, boolean selected) {
		if (selected) {
			paintHighlight(g);
		}
		g.drawImage(image, 4, top + height / 2, Graphics.LEFT | Graphics.VCENTER);
		flob.controller.Screen.normalFont().drawString(g, label, 8 + image.getWidth(), top + height / 2, Graphics.LEFT | Graphics.VCENTER);
	}

	public final void layout() {
		height = Math.max(flob.controller.Screen.normalFont().getLineHeight(), image.getHeight()) + 4;
	}
}
