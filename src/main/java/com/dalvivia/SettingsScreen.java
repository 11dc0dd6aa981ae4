/*
 * Edits two of the Settings flags, show offline and mail notice, as checkbox rows in a ListView.
 * onShow copies the stored values into the boxes each time the screen appears, so changes left
 * with Cancel are dropped. Ok copies the boxes back and saves. Either key then shows the screen
 * given to setReturnScreen, which must be set before the screen is used.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.CheckableSprite;
import unnamed.LabelEntry;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Resources;
import unnamed.Response;
import unnamed.ResultCallback;

/**
 * The Settings flags as checkbox rows. Ok saves them and returns; Cancel returns.
 */
public final class SettingsScreen extends BaseScreen implements ResultCallback
{
	/**
	 * A single shared instance, built when the class is first used. Its labels are looked up at
	 * that moment.
	 */
	public static SettingsScreen instance = new SettingsScreen();
	private BaseScreen returnScreen;
	private ListView list = new ListView(26, flob.controller.Screen.height - 46, this);
	private CheckableSprite showOfflineBox = new CheckableSprite(null, Resources.arrowNormal, Localization.get("SET_SHOW_OFFLINE"));
	private CheckableSprite mailNoticeBox = new CheckableSprite(null, Resources.arrowNormal, Localization.get("SET_MAIL_NOTICE"));

	private SettingsScreen()
	{
		setTitle(Localization.get("LOG_MN_SETTING"));
		setLeftEntry(new LabelEntry(0, "Ok"));
		setRightEntry(new LabelEntry(1, "Cancel"));
		setResultCallback(this);
		list.addItem(showOfflineBox);
		list.addItem(mailNoticeBox);
		list.layout();
	}

	public void setReturnScreen(BaseScreen screen)
	{
		returnScreen = screen;
	}

	public void onShow()
	{
		Settings s = Settings.getInstance();
		showOfflineBox.setChecked(s.isShowOffline());
		mailNoticeBox.setChecked(s.isMailNoticeEnabled());
	}

	public void onResult(Response r)
	{
		if (((LabelEntry) r.getItem()).getIndex() == 0)
		{
			Settings s = Settings.getInstance();
			s.setShowOffline(showOfflineBox.isChecked());
			s.setMailNoticeEnabled(mailNoticeBox.isChecked());
			s.save();
		}
		flob.controller.Midlet.instance.getNavigator().show(returnScreen);
	}

	public void handleEvent(String type, Object[] data)
	{
		// A select event from the list toggles the chosen box. Nothing reaches Settings until Ok.
		if ("select".equals(type))
		{
			((CheckableSprite) data[0]).toggle();
		}
	}

	public boolean handleKey(int keyCode)
	{
		// Soft keys are tried first, and any key they leave goes to the list.
		return super.handleKey(keyCode) || list.handleKey(keyCode);
	}

	public void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		list.paint(g);
	}
}
