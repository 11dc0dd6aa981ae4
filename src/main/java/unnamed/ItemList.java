package unnamed;

/**
 * The linked rows of a ListView.
 */
public final class ItemList {
	private ListNode head;
	private ListNode tail;

	public final ListNode first() {
		return head;
	}

	public final void append(ListNode node) {
		insert(node, tail, true);
	}

	/**
	 * Links node after the given node; a null place means the end. The flag is always true.
	 */
	public final void insert(ListNode node, ListNode place, boolean after) {
		if (place == null) {
			place = tail;
		}
		if (place == null) {
			head = tail = node;
			node.prev = node.nextNode = null;
			return;
		}
		node.prev = place;
		node.nextNode = place.nextNode;
		if (place.nextNode != null) {
			place.nextNode.prev = node;
		} else {
			tail = node;
		}
		place.nextNode = node;
	}

	public final void remove(ListNode node) {
		if (node.prev != null) {
			node.prev.nextNode = node.nextNode;
		} else if (head == node) {
			head = node.nextNode;
		}
		if (node.nextNode != null) {
			node.nextNode.prev = node.prev;
		} else if (tail == node) {
			tail = node.prev;
		}
		node.prev = node.nextNode = null;
	}

	public final void clear() {
		head = tail = null;
	}
}
