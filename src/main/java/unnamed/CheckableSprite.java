/*
 * Sprite row with a checked flag that setChecked and toggle change. paint optionally draws the
 * highlight, then the label 15 pixels right of xPos, then the icon at xPos, with both centred on
 * the row's vertical middle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckableSprite extends Sprite {

	public CheckableSprite(Object owner, Image icon, String text) {
		super(owner, icon, text);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final void toggle() {
		checked = !checked;
	}

	public final void paint(Graphics g, boolean paintBase) {
		if (paintBase) {
			this.paintHighlight(g);
		}
		flob.controller.Screen.normalFont().drawString(g, label, xPos + 15,
				top + (height / 2), Graphics.LEFT | Graphics.VCENTER);
		// A checked row draws Resources.arrowActive in place of its own image.
		g.drawImage(!checked ? image : Resources.arrowActive, xPos,
				top + (height / 2), Graphics.LEFT | Graphics.VCENTER);
	}

	public int xPos = 4;
	private boolean checked = false;
}
