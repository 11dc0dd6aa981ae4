package unnamed;

import java.util.Vector;

/**
 * One level of the popup menu: its items, the selected row and the item whose submenu it is.
 */
public final class Menu {
	private Vector items = new Vector();
	private int selectedIndex;
	MenuItem parentItem;

	public final void add(MenuItem item) {
		item.menu = this;
		items.addElement(item);
	}

	public final Vector getItems() {
		return items;
	}

	public final MenuItem getSelectedItem() {
		return (MenuItem) items.elementAt(selectedIndex);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public final MenuItem getParentItem() {
		return parentItem;
	}

	/**
	 * The widest label plus room for the padding and the submenu arrow.
	 */
	public final int getWidth() {
		int w = 0;
		for (int i = 0; i < items.size(); i++) {
			w = Math.max(w, flob.controller.Screen.highlightFont().stringWidth(items.elementAt(i).toString()));
		}
		return w + 20;
	}
}
