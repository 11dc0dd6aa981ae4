package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dalvivia.MessengerScreen;

/**
 * Shows a buddy's avatar (the blank placeholder picture) with the name and status text.
 */
public final class AvatarDialog extends Dialog {
	public AvatarDialog(Buddy buddy) {
		super(buddy.getDisplayName() + (buddy.getStatusText().length() > 0 ? ": " + buddy.getStatusText() : ""),
				MessengerScreen.instance, " ", "noaction", null, Localization.get("CLOSE"), "noaction", null);
	}

	protected final int extraHeight() {
		return Resources.imageIcon.getHeight() + 6;
	}

	protected final void paintExtra(Graphics g, int x, int y, int w) {
		g.drawImage(Resources.imageIcon, x + w / 2, y, Graphics.TOP | Graphics.HCENTER);
	}
}
