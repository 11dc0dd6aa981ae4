package unnamed;

/**
 * Hands an event to the session's EventDispatcher by its type: 2 the connection closed (its code
 * is the type), 11 new mail, 75 a typing notice.
 */
final class Sender {
	private Session session;

	Sender(Session session) {
		this.session = session;
	}

	final void send(Object event, int type) {
		EventDispatcher dispatcher = session.getDispatcher();
		switch (type) {
		case 2:
			session.lostReported = true;
			((Message) event).setStatus(type);
			dispatcher.onConnectionClosed((Message) event);
			break;
		case 11:
			dispatcher.handleMailCount((MailEvent) event);
			break;
		case 75:
			dispatcher.routeNotify((Message) event);
			break;
		}
	}
}
