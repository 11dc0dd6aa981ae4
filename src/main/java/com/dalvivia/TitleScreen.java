/*
 * Lets the user browse the status messages of a MessengerScreen and apply one. setParent must be
 * called first: it stores the parent and shows its current message as the candidate. Next asks the
 * parent for its next status message and makes that the candidate. Set writes the candidate to
 * parent.defaultMessage, applies it with setCustomStatus and returns. Back returns without
 * changing anything.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.LabelEntry;
import unnamed.Localization;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.TextBody;

/**
 * Picks the status message (MessengerScreen.defaultMessage): Next cycles through statusMessages,
 * Set sets the one shown.
 */
public final class TitleScreen extends BaseScreen implements ResultCallback
{
	public static TitleScreen instance = new TitleScreen();
	private MessengerScreen parent;
	/**
	 * The text currently shown, which Set applies.
	 */
	private String candidate;
	private TextBody body = new TextBody();

	private TitleScreen()
	{
		setTitle(Localization.get("SET_TITLE"));
		Menu menu = new Menu();
		menu.add(new MenuItem(0, Localization.get("TITLE_SET")));
		menu.add(new MenuItem(1, Localization.get("TITLE_NEXT")));
		setMenu(menu);
		setRightEntry(new LabelEntry(3, Localization.get("COMMON_BACK")));
		setResultCallback(this);
	}

	public void setParent(MessengerScreen parent)
	{
		this.parent = parent;
		show(parent.defaultMessage);
	}

	private void show(String text)
	{
		// Each call replaces both the candidate and the body text, so the body always shows what
		// Set would apply.
		candidate = text;
		body.setText(Localization.get("STS_CURRENT_STATUS") + " " + text);
		body.top = 26;
		body.layout();
	}

	private void set(String text)
	{
		parent.defaultMessage = text;
		parent.setCustomStatus(text, false);
		flob.controller.Midlet.instance.getNavigator().show(parent);
	}

	public void onResult(Response r)
	{
		// Anything other than a menu item is treated as id 3, the Back entry.
		int id = r.getItem() instanceof MenuItem ? ((MenuItem) r.getItem()).getId() : 3;
		if (id == 0)
		{
			set(candidate);
		}
		else if (id == 1)
		{
			show(parent.nextStatusMessage());
		}
		else
		{
			flob.controller.Midlet.instance.getNavigator().show(parent);
		}
	}

	public void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		body.paint(g, false);
	}
}
