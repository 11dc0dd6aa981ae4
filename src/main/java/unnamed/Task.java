package unnamed;

/**
 * One queued outgoing packet: the request, its service, status and session id.
 */
final class Task {
	final ServiceRequest request;
	final int type;
	final long startTime;
	final long endTime;

	Task(Session session, ServiceRequest request, int type, long userData, long timeOut) {
		this.request = request;
		this.type = type;
		this.startTime = userData;
		this.endTime = timeOut;
	}
}
