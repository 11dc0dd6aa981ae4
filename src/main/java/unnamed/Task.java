package unnamed;

/**
 * One queued outgoing packet: the request, its service, status and session id.
 */
final class Task {
	final ServiceRequest request;
	final int service;
	final long status;
	final long sessionId;

	Task(Session session, ServiceRequest request, int service, long status, long sessionId) {
		this.request = request;
		this.service = service;
		this.status = status;
		this.sessionId = sessionId;
	}
}
