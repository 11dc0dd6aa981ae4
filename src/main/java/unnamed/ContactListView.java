package unnamed;

/**
 * The messenger's list of group headers (ImageItem) and buddies (ContactItem).
 */
public final class ContactListView extends ListView {
	public ContactListView(int top, int height, BaseScreen owner) {
		super(top, height, owner);
	}
}
