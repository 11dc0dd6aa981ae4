/*
 * Reuses ChatWindow's rows and input box for a conference identified by a Recipient, whose member
 * list it keeps up to date. Before the talk starts, the first constructor shows a picker of online
 * buddies and the second shows the inviter's message; in both cases the soft keys carry indexes 3
 * and 4. Choosing 3 sends the invite or the join and switches to talk mode, with Send and Leave
 * (index 2). Choosing 4 or 2 may send a decline or leave, then unregisters the window from the
 * dispatcher and returns to MessengerScreen. The picker field doubles as the phase: non-null means
 * invitees are still being chosen.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.Buddy;
import unnamed.ChatEvent;
import unnamed.CheckBoxItem;
import unnamed.ContactGroup;
import unnamed.LabelEntry;
import unnamed.ListNode;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Recipient;
import unnamed.Response;
import unnamed.WindowManager;

/**
 * A conference. Kind 1 is started here: the user picks the buddies to invite, then talks. Kind 4
 * is an invitation received: Join or Decline, then talk. Joins, declines, leaves and lines of the
 * other members arrive through handleChat (kinds 2 to 5).
 */
public final class GroupChatWindow extends ChatWindow
{
	private Recipient conference;
	private ListView picker;
	private boolean invited;

	public GroupChatWindow(int kind)
	{
		// The room id is the login name, a dash and the current time in ms; for login user at 123
		// ms it is user-123. ChatWindow stores it as the id.
		super(MessengerScreen.instance.loginName + "-" + System.currentTimeMillis());
		conference = new Recipient(getId());
		// The user's own login name is a member from the start.
		conference.getMembers().addElement(MessengerScreen.instance.loginName);
		picker = new ListView(26, flob.controller.Screen.height - 46, this);
		ContactGroup[] groups = MessengerScreen.instance.session.getGroups();
		for (int i = 0; i < groups.length; i++)
		{
			for (int j = 0; j < groups[i].getBuddies().size(); j++)
			{
				Buddy buddy = (Buddy) groups[i].getBuddies().elementAt(j);
				// Only buddies that are not offline are offered, each as an unchecked box keyed by
				// the buddy id.
				if (buddy.getStatus() != Buddy.OFFLINE)
				{
					picker.addItem(new CheckBoxItem(buddy.getId(), buddy.getDisplayName(), false));
				}
			}
		}
		picker.layout();
		answerEntries(Localization.get("CONF_INVITE"), Localization.get("COMMON_CANCEL"));
	}

	public GroupChatWindow(int kind, Recipient conference, String inviter, String text)
	{
		// The room becomes the window id. picker stays null here, so onResult treats 3 as Join and
		// 4 as Decline.
		super(conference.getRoom());
		this.conference = conference;
		setTitle(Localization.get("CONF_SCREEN_TITLE"));
		addLine(inviter, Localization.get("CONF_INVITED") + " " + text);
		answerEntries(Localization.get("CONF_JOIN"), Localization.get("CONF_REJECT"));
		// An invitation window brings itself to the front at once.
		WindowManager.instance.show(this);
	}

	private void answerEntries(String left, String right)
	{
		// Clearing the menu leaves only the two answer entries on the soft keys.
		setMenu(null);
		setLeftEntry(new LabelEntry(3, left));
		setRightEntry(new LabelEntry(4, right));
	}

	public final boolean handleChat(ChatEvent event, int kind)
	{
		// Events for other rooms are left for other handlers.
		if (!conference.getRoom().equals(event.getConference().getRoom()))
		{
			return false;
		}
		String who = event.getSender();
		if (kind == 5)
		{
			addLine(who, event.getText());
		}
		else
		{
			// A join moves the sender to the end of the member list. A decline or leave removes
			// one occurrence of the sender.
			addLine(who, Localization.get(kind == 2 ? "CONF_JOINED" : kind == 3 ? "CONF_DECLINED" : "CONF_LEFT"));
			conference.getMembers().removeElement(who);
			if (kind == 2)
			{
				conference.getMembers().addElement(who);
			}
		}
		repaint();
		return true;
	}

	protected final void send(String text)
	{
		MessengerScreen.instance.session.sendConference(5, conference, text);
	}

	protected final void sendTyping()
	{
	}

	/**
	 * Entry 3 invites (or joins), 4 cancels (or declines), 2 leaves the talk.
	 */
	public final void onResult(Response r)
	{
		Object item = r.getItem();
		// Items that are not a LabelEntry get -1. Those and indexes 0 and 1 go to
		// ChatWindow.onResult, which covers Send and input box changes.
		int index = item instanceof LabelEntry ? ((LabelEntry) item).getIndex() : -1;
		if (index < 2)
		{
			super.onResult(r);
			return;
		}
		if (index == 2 || index == 4)
		{
			// Cancelling the picker sends nothing. Decline sends kind 3 and Leave sends kind 4.
			if (index == 2 || picker == null)
			{
				MessengerScreen.instance.session.sendConference(index == 2 ? 4 : 3, conference, "");
			}
			// The window is unregistered before navigating away, so no further events reach it.
			MessengerScreen.instance.getDispatcher().removeHandler(this);
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
			return;
		}
		if (picker != null)
		{
			// Each checked box's key, which is the buddy id, is appended to the members before the
			// invite goes out with the user's status message.
			for (ListNode n = picker.items.first(); n != null; n = n.next())
			{
				if (((CheckBoxItem) n).isActive())
				{
					conference.getMembers().addElement(((CheckBoxItem) n).getKey());
				}
			}
			MessengerScreen.instance.session.sendConference(1, conference, MessengerScreen.instance.defaultMessage);
		}
		else
		{
			MessengerScreen.instance.session.sendConference(2, conference, "");
		}
		// Clearing picker switches paint to the chat view, and setting invited sends keys to
		// ChatWindow's handling.
		picker = null;
		invited = true;
		Menu menu = new Menu();
		menu.add(new MenuItem(0, Localization.get("CHAT_SEND")));
		setMenu(menu);
		setRightEntry(new LabelEntry(2, Localization.get("CONF_LEAVE")));
	}

	public final void handleEvent(String type, Object[] data)
	{
		if ("select".equals(type))
		{
			((CheckBoxItem) data[0]).toggle();
		}
	}

	/**
	 * Before the talk starts only the soft keys and the picker take keys.
	 */
	public final boolean handleKey(int keyCode)
	{
		if (invited || keyCode == -66 || keyCode == -77)
		{
			return super.handleKey(keyCode);
		}
		return picker != null && picker.handleKey(keyCode);
	}

	public final void paint(Graphics g)
	{
		if (picker == null)
		{
			super.paint(g);
			return;
		}
		g.setColor(0xffffff);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		picker.paint(g);
	}
}
