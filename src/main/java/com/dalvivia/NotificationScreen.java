/*
 * Keeps one lazily created list of sender: text rows, appended by addMessage and emptied only by
 * Clear. Both soft keys end on MessengerScreen; Clear first empties the list and resets its
 * selection. Keys reach the soft keys first and then the list.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.LabelEntry;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Message;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.TextItem;

/**
 * The buddies' status messages, kept until cleared.
 */
public final class NotificationScreen extends BaseScreen implements ResultCallback
{
	private static NotificationScreen instance;
	private ListView list = new ListView(26, flob.controller.Screen.height - 46, this);

	public static NotificationScreen getInstance()
	{
		if (instance == null)
		{
			instance = new NotificationScreen();
		}
		return instance;
	}

	private NotificationScreen()
	{
		setTitle(Localization.get("NOTIFY_TITLE"));
		setLeftEntry(new LabelEntry(0, Localization.get("NOTIFY_CLEAR")));
		setRightEntry(new LabelEntry(1, Localization.get("COMMON_BACK")));
		setResultCallback(this);
	}

	public void addMessage(Message message)
	{
		// Each message becomes one row, and the list is laid out again so the new row gets its
		// position.
		list.addItem(new TextItem(message.getSender() + ": " + message.getText()));
		list.layout();
		repaint();
	}

	public void onResult(Response r)
	{
		if (((LabelEntry) r.getItem()).getIndex() == 0)
		{
			list.items.clear();
			// The selection is reset together with the items so it does not point into an emptied
			// list.
			list.resetSelection();
		}
		flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
	}

	public boolean handleKey(int keyCode)
	{
		return super.handleKey(keyCode) || list.handleKey(keyCode);
	}

	public void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		list.paint(g);
	}
}
