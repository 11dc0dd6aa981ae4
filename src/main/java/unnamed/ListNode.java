package unnamed;

/**
 * A link in an ItemList.
 */
public abstract class ListNode {
	ListNode prev;
	ListNode nextNode;

	public final ListNode next() {
		return nextNode;
	}
}
