/*
 * Holds one menu row's id and label and links it both ways to menus: setSubmenu points the
 * submenu's parentItem back at this row, while Menu.add sets menu when the row is added.
 */
package unnamed;

/**
 * A menu row: id, label, an optional submenu and whether that submenu is open.
 */
public final class MenuItem {
	private int id;
	private String label;
	private Menu submenu;
	private boolean submenuOpen;
	Menu menu;

	public MenuItem(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public final int getId() {
		return id;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String toString() {
		return label;
	}

	public final void setSubmenu(Menu submenu) {
		this.submenu = submenu;
		submenu.parentItem = this;
	}

	public final Menu getSubmenu() {
		return submenu;
	}

	public final boolean isSubmenuOpen() {
		return submenuOpen;
	}

	public final void setSubmenuOpen(boolean open) {
		submenuOpen = open;
	}

	public final Menu getMenu() {
		return menu;
	}
}
