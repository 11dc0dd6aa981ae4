/*
 * Keeps a scrolled window over an ItemList of rows. layout turns each visible row's running height
 * into a screen top by subtracting the scroll offset, and paint clips to the window and draws only
 * the rows that overlap it. Keys move the selection with step, then scroll shifts the offset just
 * enough to show the selected row. Row heights must be set, as addItem and relayout do, before
 * layout places the rows.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling list of rows between top and top + height. UP and DOWN move the selection over the
 * visible rows (or scroll, when the list is not active); FIRE hands the owner a "select" event.
 */
public class ListView {
	public ListItem selected;
	public ItemList items = new ItemList();
	private int top;
	private int height;
	private int offset;
	private int contentHeight;
	private boolean active = true;
	private BaseScreen owner;

	public ListView(int top, int height, BaseScreen owner) {
		this.top = top;
		this.height = height;
		this.owner = owner;
	}

	public final void addItem(ListItem item) {
		item.layout();
		items.append(item);
	}

	/**
	 * Measures every row again.
	 */
	public final void relayout() {
		for (ListNode n = items.first(); n != null; n = n.next()) {
			((ListItem) n).layout();
		}
	}

	/**
	 * Places the visible rows from the top and keeps the selection on a visible row of the list.
	 */
	public final void layout() {
		// A row with no prev that is not the head is no longer linked into the list, so its
		// selection is dropped like a hidden row's.
		if (selected != null && (!selected.isVisible() || selected.prev == null && selected != items.first())) {
			selected = null;
		}
		int y = 0;
		for (ListNode n = items.first(); n != null; n = n.next()) {
			ListItem item = (ListItem) n;
			if (item.isVisible()) {
				if (selected == null && active) {
					selected = item;
				}
				item.top = top + y - offset;
				y += item.height;
			}
		}
		contentHeight = y;
		// Rows that shrank below the scrolled position clamp the offset and are placed again;
		// example: content 120, height 100 and offset 50 give offset 20.
		if (offset > 0 && offset > contentHeight - height) {
			offset = Math.max(0, contentHeight - height);
			layout();
		}
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final int getHeight() {
		return Math.min(contentHeight, height);
	}

	public final void setActive(boolean active) {
		this.active = active;
		if (!active) {
			selected = null;
		}
	}

	public final void resetSelection() {
		selected = null;
		offset = 0;
		layout();
	}

	/**
	 * Brings the selected row into view.
	 */
	public final void scroll(int delta) {
		if (selected == null) {
			return;
		}
		int shift = 0;
		// Example: window from 40 to 140, selected row at 130 and 20 high; shift is 10, so after
		// layout the row ends at 140.
		if (selected.top < top) {
			shift = selected.top - top;
		} else if (selected.top + selected.height > top + height) {
			shift = selected.top + selected.height - (top + height);
		}
		if (shift != 0) {
			offset += shift;
			layout();
		}
	}

	public boolean handleKey(int keyCode) {
		switch (keyCode) {
		case Canvas.UP:
		case Canvas.DOWN:
			if (!active) {
				// An inactive list scrolls by 20 pixels, clamped to contentHeight - height and
				// then to 0, which also covers content shorter than the window.
				offset = Math.max(0, Math.min(offset + (keyCode == Canvas.UP ? -20 : 20), contentHeight - height));
				layout();
				return true;
			}
			ListItem next = step(keyCode == Canvas.DOWN);
			if (next != null) {
				selected = next;
				scroll(0);
			}
			return true;
		case Canvas.FIRE:
			if (selected != null) {
				owner.handleEvent("select", new Object[] { selected });
			}
			return true;
		}
		return false;
	}

	private ListItem step(boolean down) {
		ListItem last = null;
		// With no selection, DOWN returns the first visible row and UP returns null, because no
		// row matches a null selected.
		boolean passed = selected == null;
		for (ListNode n = items.first(); n != null; n = n.next()) {
			ListItem item = (ListItem) n;
			if (item == selected) {
				if (!down) {
					return last;
				}
				passed = true;
			} else if (item.isVisible()) {
				if (down && passed) {
					return item;
				}
				last = item;
			}
		}
		return null;
	}

	public void keyReleased(int keyCode) {
	}

	public final void paint(Graphics g) {
		g.setClip(0, top, flob.controller.Screen.width, height);
		for (ListNode n = items.first(); n != null; n = n.next()) {
			ListItem item = (ListItem) n;
			if (item.isVisible() && item.top + item.height > top && item.top < top + height) {
				g.setColor(0);
				item.paint(g, item == selected);
			}
		}
		g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
	}
}
