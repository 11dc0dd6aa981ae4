/*
 * Displays a captured picture, centred on black, and reports the user's soft-key choice to the
 * screen that opened it. The bytes are decoded into an Image once, in the constructor, and the
 * screen registers itself as its own result callback so that onResult can read which of its two
 * entries was chosen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a camera snapshot. Send hands the owner a "send" event with the picture's bytes, Back a
 * "back" event.
 */
public final class SnapshotScreen extends BaseScreen implements ResultCallback {
	private BaseScreen owner;
	private byte[] data;
	private Image image;

	public SnapshotScreen(BaseScreen owner, byte[] data) {
		this.owner = owner;
		this.data = data;
		this.image = Image.createImage(data, 0, data.length);
		setTitle(Localization.get("CAM_TITLE"));
		setLeftEntry(new LabelEntry(0, Localization.get("CHAT_SEND")));
		setRightEntry(new LabelEntry(1, Localization.get("COMMON_BACK")));
		setResultCallback(this);
	}

	public final void onResult(Response r) {
		// Index 0 is the Send entry. The owner then gets the original bytes, not the decoded
		// image.
		if (((LabelEntry) r.getItem()).getIndex() == 0) {
			owner.handleEvent("send", new Object[] { data });
		} else {
			owner.handleEvent("back", null);
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		g.drawImage(image, flob.controller.Screen.width / 2, flob.controller.Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
