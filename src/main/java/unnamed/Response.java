package unnamed;

/**
 * What a soft key, a menu item or a chat box hands its ResultCallback: the item and a type.
 */
public final class Response {
	private Object item;
	private int type;

	public Response(Object item) {
		this(item, 0);
	}

	public Response(Object item, int type) {
		this.item = item;
		this.type = type;
	}

	public final Object getItem() {
		return item;
	}

	public final int getType() {
		return type;
	}
}
