/*
 * Offers five presence choices, passes the chosen code to MessengerScreen, then goes back there.
 * Each list item carries an Integer from 0 to 4 as its value, which the select event unboxes. A
 * line above the list shows the current status text, set through setStatusText and prefixed with a
 * localized title.
 */
package com.dalvivia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.ListView;
import unnamed.LabelEntry;
import unnamed.ResultCallback;
import unnamed.Response;
import unnamed.Resources;
import unnamed.Sprite;
import unnamed.Localization;

public final class StatusScreen
		extends BaseScreen
		implements ResultCallback
{
	public static StatusScreen instance = new StatusScreen();
	private ListView statusList;
	/**
	 * Empty until setStatusText is called; paint shows it after the title.
	 */
	private String statusMessage;
	private final String statusTitle;
	private int textX;
	private int textY;
	private int listTop;
	private int listHeight;

	public final void onShow()
	{
	}

	public StatusScreen()
	{
		statusMessage = "";

		statusTitle = Localization.get("STS_CURRENT_STATUS");

		setTitle("Select status");
		setLeftEntry(new LabelEntry(0, "Ok"));
		setRightEntry(new LabelEntry(1, "Cancel"));
		super.setResultCallback(this);

		this.textX = 5;
		this.textY = 28;

		// The list starts 6 px under the status line and stops 20 px above the bottom. For
		// example, line height 14 on a 320 px screen gives top 48 and height 252.
		this.listTop = (this.textY + flob.controller.Screen.getTextLayout().getLineHeight() + 6);
		this.listHeight = (flob.controller.Screen.height - (20 + this.listTop));

		this.statusList = new ListView(this.listTop, this.listHeight, this);

		// Item values 0 to 4 are the codes passed to onStatusSelected; 4 is the invisible choice,
		// the same code LoginThread uses.
		Sprite statusOnline = new Sprite(new Integer(0), Resources.checkboxChecked, "Available");
		Sprite statusCustomOnline = new Sprite(new Integer(1), Resources.checkboxChecked, "Custom message");

		Sprite statusBusy = new Sprite(new Integer(2), Resources.iconBusy, "Busy");
		Sprite statusCustomBusy = new Sprite(new Integer(3), Resources.iconBusy, "Custom message");

		Sprite statusInvisible = new Sprite(new Integer(4), Resources.checkboxUnchecked, "Invisible");

		this.statusList.addItem(statusOnline);
		this.statusList.addItem(statusCustomOnline);

		this.statusList.addItem(statusBusy);
		this.statusList.addItem(statusCustomBusy);

		this.statusList.addItem(statusInvisible);
		this.statusList.layout();
	}

	public final void onResult(Response r)
	{
		// Any label entry returns to MessengerScreen. Only Ok (index 0) first feeds FIRE
		// through handleKey; Cancel goes straight back.
		if ((r.getItem() instanceof LabelEntry))
		{
			LabelEntry item = (LabelEntry) r.getItem();
			if (item.getIndex() == 0)
			{
				handleKey(Canvas.FIRE);
			}
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
		}
	}

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		g.setColor(16777215);

		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		g.setColor(0);
		String text = this.statusTitle + " " + this.statusMessage;
		flob.controller.Screen.getTextLayout().drawString(g, text, this.textX, this.textY);

		this.statusList.paint(g);
	}

	public final boolean handleKey(int keyCode)
	{
		if (super.handleKey(keyCode))
			return true;
		// Keys go to the soft keys and menu first, then to the list; anything left is reported as
		// unhandled.
		if ((this.statusList != null) && (this.statusList.handleKey(keyCode)))
		{
			return true;
		}

		return false;
	}

	public final void handleEvent(String type, Object[] data)
	{
		if ("select".equals(type))
		{
			Sprite sprite = (Sprite) data[0];
			int status = ((Integer) sprite.getValue()).intValue();

			// Choosing an item applies it at once and leaves this screen, with no separate Ok
			// needed.
			MessengerScreen.instance.onStatusSelected(status);
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
		}
	}

	public final String getStatusText()
	{
		return this.statusMessage;
	}

	public final void setStatusText(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public final void onTick(int delta)
	{
		this.statusList.scroll(delta);
	}
}
