/*
 * Background thread, started by its constructor, that pulls packets from the session's channel and
 * dispatches each one by service number to a Session handler. A null packet or any exception sets
 * stopped. After an exception other than the auth parse failure, it first tries to send a Message
 * with code 2 through a Sender. The finally block closes the session however the loop ends.
 */
package unnamed;

final class PacketReader extends Thread {

	public boolean stopped;

	private Session session;

	public PacketReader(Session session) {
		this.session = session;
		stopped = false;
		// run may begin before the constructor returns, which is why session and stopped are
		// assigned before start().
		start();
	}

	public final void run() {
		try {
			while (true) {
				if (stopped) {
					break;
				}
				Thread.yield();
				try {
					dispatch(Session.getChannel(session).nextPacket());
				} catch (Exception e) {
					stopped = true;
					e.printStackTrace();
					// An auth parse failure ends the thread without the code-2 Message. If sending
					// that Message throws, stopped is already true, so the next pass exits.
					if ("Bad parse of auth packet".equals(e.getMessage())) {
						break;
					}
					try {
						new Sender(session).send(new Message(this), 2);
						break;
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// the session is closed below either way
		} finally {
			Session.closeSession(session);
		}
	}

	final void dispatch(Packet packet) {
		if (packet == null) {
			stopped = true;
			return;
		}
		// Each dispatched packet adds its body length to Statistics.usedBytes; the 20 header bytes
		// are not counted.
		Statistics.usedBytes += packet.length;
		// A sessionId of zero never replaces the stored one.
		if (packet.sessionId != 0) {
			Session.updateSessionId(session, packet.sessionId);
		}
		// Packets with status -1 go to the session first; only those with more than two fields go on below
		if (packet.status == -1) { // 0xffffffff
			boolean handled;
			switch (packet.service) {
			case 0x02:
				session.handleMessage(packet);
				handled = true;
				break;
			case 0x54:
				session.handleAuth(packet);
				handled = true;
				break;
			default:
				Session.processSessionPacket(session, packet, null);
				// For example, a status -1 packet for service 0x06 with three fields goes through
				// processSessionPacket and then also reaches handleInvite.
				handled = packet.args.length <= 2;
				break;
			}
			if (handled) {
				return;
			}
		}
		switch (packet.service) {
		case 0x01:
			session.handleFriends(packet);
			return;
		case 0x02:
			session.handleMessage(packet);
			return;
		case 0x03:
			session.handleLogoff(packet);
			return;
		case 0x04:
			session.handleStatus(packet);
			return;
		case 0x06:
			session.handleInvite(packet);
			return;
		// Services 0x07, 0x08, 0x11 and 0x12 are accepted and ignored, and an unlisted service
		// falls out of the switch with no action.
		case 0x07: // 7
			return;
		case 0x08: // 8
			return;
		case 0x0a:
			session.handleBuddyList(packet);
			return;
		case 0x0b:
			try {
				MailEvent mail;
				// Mail packets carry either field 9 alone or, when field 43 is present, fields 43,
				// 42 and 18. The event is sent with code 11, and any failure is rethrown as a
				// ServiceException.
				if (!packet.hasField("43")) {
					mail = new MailEvent(session, packet.getField("9"));
				} else {
					mail = new MailEvent(session, packet.getField("43"), packet.getField("42"), packet.getField("18"));
				}
				new Sender(session).send(mail, 11);
				return;
			} catch (Exception e) {
				throw new ServiceException("new mail", false, e);
			}
		case 0x12: // 18
		    return;
		case 0x11: // 17
			return;
		case 0x18:
			session.handleAddBuddy(packet);
			return;
		case 0x19:
			session.handleRemoveBuddy(packet);
			return;
		case 0x1a:
			session.handleAddIgnore(packet);
			return;
		case 0x1b:
			session.handleRemoveIgnore(packet);
			return;
		case 0x1c:
			session.handleContactInfo(packet);
			return;
		case 0x1d:
			session.handleStatusText(packet);
			return;
		case 0x4b:
			try {
				// Only status 1 packets become a ModeMessage, built from fields 5, 4, 14, 49 and
				// 13 and sent with code 75; packets with any other status are dropped.
				if (packet.status == 1) {
					ModeMessage notice = new ModeMessage(session, packet.getField("5"), packet.getField("4"),
							packet.getField("14"), packet.getField("49"), packet.getField("13"));
					notice.setStatus(packet.status);
					new Sender(session).send(notice, 75);
				}
				return;
			} catch (Exception e) {
				throw new ServiceException("notify", false, e);
			}
		case 0x54:
			session.handleAuth(packet);
			return;
		case 0x55:
			session.handleAvatar(packet);
			return;
		case 0x57:
			session.handleConfirm(packet);
			return;
		case 0x83: // 131
			session.handleSystemMessage(packet);
			return;
		case 0x84: // 132
			session.handleCalendar(packet);
			return;
		case 0x85: // 133
			session.handleNotifyAlert(packet);
			return;
		case 0xc6: // 198
			session.handleFileTransfer(packet);
			return;
		case 0xd6: // 214
			session.handleLoginStatus(packet);
			return;
		case 0xf0: // 240
			session.handleLoginError(packet);
			return;
		case 0xf1: // 241
			session.handleAlert(packet);
			return;
		}
	}
}
