package unnamed;

/**
 * A contact: id, status and status text; the id is its display name. A new buddy is offline.
 */
public final class Buddy {
	public static final long OFFLINE = 1515563606L;
	private String id;
	private long status = OFFLINE;
	private String statusText = "";

	public Buddy(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public final String getDisplayName() {
		return id;
	}

	public final long getStatus() {
		return status;
	}

	public final void setStatus(long status) {
		this.status = status;
	}

	public final String getStatusText() {
		return statusText;
	}

	public final void setStatusText(String statusText) {
		this.statusText = statusText == null ? "" : statusText;
	}
}
