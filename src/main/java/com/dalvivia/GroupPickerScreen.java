package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.ContactGroup;
import unnamed.ListView;
import unnamed.LabelEntry;
import unnamed.Resources;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.Sprite;

/**
 * Lets the user pick a group for the buddy id given by setBuddyId, then returns to MessengerScreen.
 */
public final class GroupPickerScreen
		extends BaseScreen
		implements ResultCallback
{
	/**
	 * Created eagerly on class load. MessengerScreen.instance and its session must already exist
	 * then.
	 */
	public static GroupPickerScreen instance = new GroupPickerScreen();
	private String buddyId;
	private ListView groupList;

	public final void setBuddyId(String buddyId)
	{
		// Must be set before this screen is shown, because both Ok and select pass it to
		// addContactToGroup.
		this.buddyId = buddyId;
	}

	public GroupPickerScreen()
	{
		setTitle("Select group");
		setLeftEntry(new LabelEntry(0, "Ok"));
		setRightEntry(new LabelEntry(1, "Cancel"));
		super.setResultCallback(this);

		this.groupList = new ListView(20, flob.controller.Screen.height - 40, this);

		// The groups are read once at construction. onShow only lays out this same list again.
		ContactGroup[] groups = MessengerScreen.instance.session.getGroups();
		for (int i = 0; i < groups.length; i++)
		{
			ContactGroup group = groups[i];
			// Each sprite carries its ContactGroup as its value, which both Ok and select cast back.
			Sprite sprite = new Sprite(group, Resources.iconOn, group.getName());

			this.groupList.addItem(sprite);
		}

		this.groupList.layout();
	}

	public final void onResult(Response r)
	{
		if ((r.getItem() instanceof LabelEntry))
		{
			LabelEntry item = (LabelEntry) r.getItem();
			// Ok sends to the currently selected group. Cancel, or Ok on an empty list, just returns.
			if (item.getIndex() == 0 && this.groupList.selected != null)
			{
				Sprite sprite = (Sprite) this.groupList.selected;
				ContactGroup group = (ContactGroup) sprite.getValue();

				MessengerScreen.instance.addContactToGroup(this.buddyId, group);
			}
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
		}
	}

	public final void onShow()
	{
		this.groupList.layout();
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		g.setColor(16777215);

		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		this.groupList.paint(g);
	}

	public final boolean handleKey(int keyCode)
	{
		if (super.handleKey(keyCode))
		{
			return true;
		}
		if ((this.groupList != null) && (this.groupList.handleKey(keyCode)))
		{
			return true;
		}
		return false;
	}

	public final void handleEvent(String type, Object[] data)
	{
		// Selecting an item acts the same as pressing Ok on it.
		if ("select".equals(type))
		{
			Sprite s = (Sprite) data[0];

			ContactGroup group = (ContactGroup) s.getValue();
			MessengerScreen.instance.addContactToGroup(this.buddyId, group);

			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
		}
	}

	public final void onTick(int delta)
	{
		this.groupList.scroll(delta);
	}
}
