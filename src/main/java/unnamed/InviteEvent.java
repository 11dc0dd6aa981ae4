package unnamed;

/**
 * A buddy added to or removed from a group.
 */
public final class InviteEvent {
	private String buddyId;
	private String groupName;

	public InviteEvent(String buddyId, String groupName) {
		this.buddyId = buddyId;
		this.groupName = groupName;
	}

	public final String getBuddyId() {
		return buddyId;
	}

	public final String getGroupName() {
		return groupName;
	}
}
