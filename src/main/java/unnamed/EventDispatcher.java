/*
 * Routes incoming messenger events to the UI. Chat, notify and conference events are offered to
 * the registered EventHandler listeners in registration order until one returns true. Chat and
 * notify messages that no listener claims open a chat window with the sender. Status, error, mail,
 * friend-request and contact events go straight to the MessengerScreen, NotificationScreen or
 * LoginScreen singletons. The listener Vector is the only state, and register and removeHandler
 * edit it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import com.dalvivia.ChatWindow;
import com.dalvivia.EventHandler;
import com.dalvivia.LoginScreen;
import com.dalvivia.MessengerScreen;
import com.dalvivia.NotificationScreen;
import com.dalvivia.Settings;

public class EventDispatcher {
    public EventDispatcher() {
        listeners = new Vector();
    }

    public void onConnectionClosed(Message p_msg) {
        LoginScreen.getInstance().onConnectionClosed(p_msg);
    }

    public void routeMessage(Message p_msg) {
        // The first handler that returns true stops the walk, so an earlier-registered handler
        // shadows later ones. The 0 argument is what distinguishes this loop from routeNotify's,
        // which passes 1.
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handle(p_msg, 0)) {
                return;
            }
        }

        // If nobody else handled it, then we take care of it, by creating a new window and pushing
        // the event onto the window, so that it handles it.
        ChatWindow window = MessengerScreen.instance.openChat(p_msg.getSender());
        window.onMessage(p_msg, 0);
    }

    public void routeNotify(Message p_msg) {
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handle(p_msg, 1)) {
                return;
            }

        }

        // If nobody else handled it, then we take care of it, by creating a new window and pushing
        // the event onto the window, so that it handles it.
        ChatWindow window = MessengerScreen.instance.openChat(p_msg.getSender());
        window.onMessage(p_msg, 1);
    }

    public void handleStatus(Message p_msg) {
        // Status updates whose sender is the user's own login name are ignored; any other sender
        // is added to the notification screen.
        if (p_msg.getSender().equals(MessengerScreen.instance.loginName)) {
            // It is me updating!
        } else {
            NotificationScreen.getInstance().addMessage(p_msg);
            // The notification screen is only shown when the window manager is not busy; otherwise
            // the message is just added to it.
            if (!WindowManager.instance.busy) {
                WindowManager.instance.show(NotificationScreen.getInstance());
            }
        }
    }

    public void handleError(ErrorEvent p_event) {

        // Only an IOException payload counts as a lost connection, and any other error data is
        // ignored. A failing logout is swallowed so that connectionLost still runs.
        if (p_event.getData() instanceof IOException) {
            try {
                MessengerScreen.instance.logout();
            } catch (Exception e) {
            }
            MessengerScreen.instance.connectionLost();

        }

    }

    public void handleMailCount(MailEvent p_event) {
        // A count of zero is dropped, and a positive count reaches the screen only when mail
        // notices are enabled in Settings.
        if (p_event.getCount() > 0) {
            if (Settings.getInstance().isMailNoticeEnabled()) {
                MessengerScreen.instance.onNewMail(p_event.getCount());
            }
        }
    }

    public void onFriendRequest(Message p_friendReq) {
        MessengerScreen.instance.onFriendRequest(p_friendReq);
    }

    public void onFriendRequestRefused(Message p_refusedNotice) {
        MessengerScreen.instance.onFriendRequestRefused(p_refusedNotice);
    }

    public void onConferenceInvite(ChatEvent p_event) {
        // Invitations sent by the logged-in user are skipped; any other invitation opens a
        // conference with the constant 4, the inviter, the text and the conference.
        if (!p_event.getSender().equals(Settings.getInstance().getLoginName())) {
            MessengerScreen.instance.openConference(4, p_event.getSender(), p_event.getText(), p_event.getConference());
        }
    }

    public void onConferenceLine(ChatEvent p_event) {
        // Conference events use handleChat with code 5 for a line, 3 for a decline, 4 for a leave
        // and 2 for a join. Unlike chat messages, an unclaimed conference event is dropped.
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handleChat(p_event, 5)) {
                return;
            }
        }
    }

    public void onConferenceDecline(ChatEvent p_event) {
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handleChat(p_event, 3)) {
                return;
            }

        }
    }

    public void onConferenceLeave(ChatEvent p_event) {
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handleChat(p_event, 4)) {
                return;
            }

        }
    }

    public void onConferenceJoin(ChatEvent p_event) {
        for (int i = 0; i < listeners.size(); ++i) {
            EventHandler handler = (EventHandler) listeners.elementAt(i);
            if (handler.handleChat(p_event, 2)) {
                return;
            }

        }
    }

    public void refreshList() {
        MessengerScreen.instance.refreshList();
    }

    public void onContactAdded(InviteEvent p_event) {
        MessengerScreen.instance.onContactAdded(p_event);
    }

    public void onContactRemoved(InviteEvent p_event) {
        MessengerScreen.instance.onContactRemoved(p_event);
    }

    public void register(EventHandler p_handler) {

        listeners.addElement(p_handler);

    }

    public void removeHandler(EventHandler p_handler) {
        listeners.removeElement(p_handler);
    }

    /**
     * register does not check for duplicates, so a handler can appear twice, and
     * Vector.removeElement then removes only the first occurrence.
     */
    private Vector listeners;
}
