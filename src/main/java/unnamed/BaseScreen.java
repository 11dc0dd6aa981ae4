package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown by the WindowManager. It owns one PopupMenu (the soft-key bar and its menu) and
 * hands it the menu, the soft-key entries and the result callback.
 */
public abstract class BaseScreen {
	final PopupMenu popup = new PopupMenu();
	String title;

	public abstract void paint(Graphics g);

	public void onTick(int timeDelta) {
	}

	public void onShow() {
	}

	/**
	 * The popup menu sees keys first; true when it took the key.
	 */
	public boolean handleKey(int keyCode) {
		return popup.handleKey(keyCode);
	}

	public void keyReleased(int keyCode) {
	}

	public void handleEvent(String type, Object[] data) {
	}

	protected void paintDialog(Graphics g) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMenu(Menu menu) {
		popup.setMenu(menu);
	}

	public void setLeftEntry(LabelEntry entry) {
		popup.setLeftTarget(entry);
	}

	public void setRightEntry(LabelEntry entry) {
		popup.setRightTarget(entry);
	}

	public void setResultCallback(ResultCallback callback) {
		popup.addListener(callback);
	}

	public void repaint() {
		WindowManager.instance.repaint();
	}
}
