/*
 * A group name with a Vector of buddies that is returned directly, so callers add and remove
 * buddies in place. Groups start expanded.
 */
package unnamed;

import java.util.Vector;

/**
 * A named group of buddies, shown expanded or folded.
 */
public final class ContactGroup {
	private String name;
	private Vector buddies = new Vector();
	private boolean expanded = true;

	public ContactGroup(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final Vector getBuddies() {
		return buddies;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
