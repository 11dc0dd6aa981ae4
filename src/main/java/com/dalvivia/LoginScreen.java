/*
 * Runs the sign-in form, with user name, password and three option checkboxes under a tiled
 * banner, plus a menu for settings, help, about and exit. Submitting saves every field to
 * Settings. It then either queues a fill-in dialog or hands over to MessengerScreen to connect.
 * Dialogs wait in a queue: only the head is painted and gets keys, and every handled event drops
 * it. Text entry uses the root's native text box, whose answer comes back as an onTextBox event.
 * Choosing exit switches to a goodbye view, and onTick closes the midlet about 1.5 s later.
 */
package com.dalvivia;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import unnamed.BaseScreen;
import unnamed.CheckableSprite;
import unnamed.Dialog;
import unnamed.InputField;
import unnamed.ListView;
import unnamed.LabelEntry;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Message;
import unnamed.Insets;
import unnamed.Resources;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.Statistics;
import unnamed.Localization;
import unnamed.TextLayout;

public final class LoginScreen extends BaseScreen
		implements ResultCallback, CommandListener
{
	private static LoginScreen instance;
	private Menu menu;
	private LabelEntry loginCommand;
	/**
	 * Queue of pending dialogs. Only element 0 is painted or gets keys, and handleEvent removes
	 * it.
	 */
	private Vector dialogs = new Vector();
	private InputField userField;
	private ListView form;
	private InputField passField;
	private CheckableSprite rememberBox;
	private CheckableSprite invisibleBox;
	private CheckableSprite autoLoginBox;
	private final String badUserMessage = Localization.get("LOG_BAD_USERNAME");
	private final String badPassMessage = Localization.get("LOG_BAD_PASSWORD");
	private final String lbUserLabel = Localization.get("LOG_LB_USER");
	private final String lbPassLabel = Localization.get("LOG_LB_PASS");
	/**
	 * Set by the exit menu item. From then on keys are swallowed and paint draws the goodbye text
	 * instead of the form.
	 */
	private boolean exiting;
	/**
	 * Holds -1 until exit is chosen, then the time of that choice, which onTick compares with the
	 * clock.
	 */
	private long exitStartMillis;

	public final void onTick(int timeDelta)
	{
		// The midlet exits on the first tick more than 1500 ms after the exit item was chosen.
		if ((this.exitStartMillis != -1L) &&
				(System.currentTimeMillis() - this.exitStartMillis > 1500L))
		{
			flob.controller.Midlet.instance.getMidlet().exit();
		}

		this.form.scroll(timeDelta);
	}

	public static LoginScreen getInstance()
	{
		if (instance == null)
		{
			instance = new LoginScreen();
		}

		return instance;
	}

	private int bannerHeight = 0;
	private int margin = 0;
	private int formTop;

	private LoginScreen()
	{

		this.exiting = false;
		this.exitStartMillis = -1L;

		// The banner is a quarter of the screen height, but at least 30 px and at most the title
		// bar image's height. For example, height 320 gives 80 unless the title bar image is
		// shorter.
		this.bannerHeight = (flob.controller.Screen.height / 4);
		if (this.bannerHeight < 30)
		{
			this.bannerHeight = 30;
		}
		else if (this.bannerHeight > Resources.titleBar.getHeight())
		{
			this.bannerHeight = Resources.titleBar.getHeight();
		}

		// The right logo is drawn only when the banner is taller than it.
		this.showRightLogo = (this.bannerHeight > Resources.logoRight.getHeight());

		// Centres the left logo, with the right logo 8 px inside its right edge. For
		// example, width 240 and track 100 give 70 and 162.
		this.logoLeftX = ((flob.controller.Screen.width - Resources.logoLeft.getWidth()) / 2);
		this.logoRightX = (this.logoLeftX + Resources.logoLeft.getWidth() - 8);

		// The horizontal margin is a tenth of the width, e.g. 24 px at width 240. The fields are
		// padded by it and the checkboxes are placed at it.
		this.margin = (flob.controller.Screen.width / 10);

		Insets p = new Insets(1, this.margin, 1, this.margin);

		// This top just under the banner is provisional, used only so the list can be built and
		// measured; it is recomputed after the items are laid out.
		this.formTop = (this.bannerHeight + 5);
		this.form = new ListView(this.formTop, flob.controller.Screen.height - (this.formTop + 20), this);

		this.userField = new InputField(Localization.get("LOG_LB_USER"), Settings.getInstance().getLoginName());

		this.passField = new InputField(Localization.get("LOG_LB_PASS"), Settings.getInstance().getPassword(), 1);

		this.userField.padding = p;
		this.passField.padding = p;

		this.rememberBox = new CheckableSprite(
				Localization.get("LOG_REMEMBER"),
				Resources.arrowNormal,
				Localization.get("LOG_REMEMBER"));
		this.rememberBox.xPos = this.margin;

		this.invisibleBox = new CheckableSprite(
				Localization.get("LOG_INVISIBLE"),
				Resources.arrowNormal,
				Localization.get("LOG_INVISIBLE"));
		this.invisibleBox.xPos = this.margin;

		this.autoLoginBox = new CheckableSprite(
				Localization.get("LOG_AUTO"),
				Resources.arrowNormal,
				Localization.get("LOG_AUTO"));

		// Runs only after all three checkboxes exist, since it sets each of them from Settings.
		loadSettings();
		this.autoLoginBox.xPos = this.margin;
		this.form.addItem(this.userField);
		this.form.addItem(this.passField);
		this.form.addItem(this.rememberBox);
		this.form.addItem(this.invisibleBox);
		this.form.addItem(this.autoLoginBox);
		this.form.layout();

		// Centres the form between the banner and a 20 px bottom strip. For example, height 320,
		// banner 80 and form height 150 give 80 + (320 - 250) / 2 = 115. A form too tall for that
		// space is pinned 5 px under the banner instead.
		this.formTop = (this.bannerHeight + (flob.controller.Screen.height - (this.bannerHeight + 20 + this.form.getHeight())) / 2);
		if (this.formTop < this.bannerHeight + 5)
		{
			this.formTop = (this.bannerHeight + 5);
		}
		this.form.setTop(this.formTop);
		// Laid out again because the top has changed.
		this.form.layout();

		this.menu = new Menu();
		this.menu.add(new MenuItem(1, Localization.get("LOG_MN_SETTING")));
		this.menu.add(new MenuItem(5, Localization.get("LOG_MN_HELP")));
		this.menu.add(new MenuItem(2, Localization.get("LOG_MN_ABOUT")));
		this.menu.add(new MenuItem(3, Localization.get("LOG_MN_EXIT")));

		// The login action sits on the right soft key; onResult recognises it by identity, not by
		// its id.
		this.loginCommand = new LabelEntry(4, Localization.get("LOG_MN_LOGIN"));

		super.setResultCallback(this);
		super.setRightEntry(this.loginCommand);
		super.setMenu(this.menu);
	}

	public final void onShow()
	{
		// Auto login signs in by itself the first time the screen is shown after a start.
		if (!this.autoLoginTried)
		{
			this.autoLoginTried = true;
			if (Settings.getInstance().isAutoLogin())
			{
				submitLogin();
			}
		}
	}

	/**
	 * Set on the first onShow and never cleared, so this singleton tries auto login at most once.
	 */
	private boolean autoLoginTried;

	public final boolean handleKey(int keyCode)
	{
		// During the exit delay every key is consumed and nothing else reacts.
		if (this.exiting)
		{
			return true;
		}
		Dialog dialog;
		// An active head dialog takes every key. An inactive one lets keys fall through to the
		// menu and the form.
		if ((!this.dialogs.isEmpty()) &&
				((dialog = (Dialog) this.dialogs.elementAt(0)).isActive()))
		{
			dialog.handleKey(keyCode);
			return true;
		}

		if (super.handleKey(keyCode))
		{
			return true;
		}

		// The form's own result is ignored, so this method reports every key as handled.
		this.form.handleKey(keyCode);
		return true;
	}

	private void submitLogin()
	{
		// Settings are written and saved before validation, so even empty fields are stored. The
		// name is stored in lower case.
		Settings.getInstance().setLoginName(this.userField.getText().toLowerCase());
		Settings.getInstance().setPassword(this.passField.getText());
		Settings.getInstance().setRemember(this.rememberBox.isChecked());
		Settings.getInstance().setInvisible(this.invisibleBox.isChecked());
		Settings.getInstance().setAutoLogin(this.autoLoginBox.isChecked());

		Settings.getInstance().save();

		String loginName = this.userField.getText();
		String password = this.passField.getText();

		// Whitespace-only input counts as empty, because each value is trimmed before the check.
		if ((loginName.trim().equals("")) || (password.trim().equals("")))
		{
			Dialog dialog = flob.controller.Screen.createDialog(Localization.get("LOG_REQUIRE_INPUT"), this, "Ok", "MSG_OK_FILL_ID_PASS", null, "", "", null);

			dialog.setKind(1);
			this.dialogs.addElement(dialog);
		}
		else
		{
			// The messenger is prepared and shown before connect is called, so it is already on
			// screen while the connection starts.
			MessengerScreen.instance.startLogin();
			MessengerScreen.instance.showOffline = Settings.getInstance().isShowOffline();
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
			MessengerScreen.instance.connect();
		}
	}

	private final TextLayout smallFont = flob.controller.Screen.createTextLayout();

	public final void paint(Graphics g)
	{
		g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		g.setColor(16777215);

		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

		if (!this.exiting)
		{
			// The banner strip is clipped to bannerHeight, and the title bar image is drawn at
			// every x from 0 to width - 1 to fill it.
			g.setClip(0, 0, flob.controller.Screen.width, this.bannerHeight);

			int i = 0;

			for (; i < flob.controller.Screen.width; i++)
			{
				g.drawImage(Resources.titleBar, i, 0, 0);
			}

			g.setColor(4718597);

			// The panel reaches 5 px above and below the form and runs from margin / 2 across
			// width - margin; for example, width 240 and margin 24 span x 12 to 228.
			flob.controller.Screen.drawPanel(g, this.margin / 2, this.formTop - 5, flob.controller.Screen.width - this.margin, this.form.getHeight() + 10);

			g.setColor(16777215);

			flob.controller.Screen.drawPanelBorder(g, this.margin / 2, this.formTop - 5, flob.controller.Screen.width - this.margin, this.form.getHeight() + 10);

			g.drawImage(Resources.bannerLeft, 0, 0, 0);

			g.drawImage(Resources.bannerRight, flob.controller.Screen.width, 0, Graphics.TOP | Graphics.RIGHT);

			g.drawImage(Resources.logoLeft, this.logoLeftX, this.bannerHeight / 2, Graphics.VCENTER | Graphics.LEFT);

			if (this.showRightLogo)
			{
				g.drawImage(Resources.logoRight, this.logoRightX, this.bannerHeight / 2, Graphics.VCENTER | Graphics.LEFT);
			}

			// The clip is reset to the full screen so the form can paint below the banner.
			g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);

			this.form.paint(g);
		}
		else
		{
			int y = flob.controller.Screen.height / 2 - 5;

			this.smallFont.drawString(g, "Thank you!", flob.controller.Screen.width / 2, y, Graphics.TOP | Graphics.HCENTER);

			// Used size is shown in whole kilobytes by integer division; for example, 5000 bytes
			// shows as 4kb.
			this.smallFont.drawString(g, "Used: " + Statistics.usedBytes / 1024 + "kb", flob.controller.Screen.width / 2, y + this.smallFont.getLineHeight() + 3, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void onResult(Response r)
	{
		if ((r.getItem() instanceof LabelEntry))
		{
			// Only this screen's own login entry submits.
			if (r.getItem() == this.loginCommand)
			{
				submitLogin();
			}
		}
		else if ((r.getItem() instanceof MenuItem))
		{
			MenuItem item = (MenuItem) r.getItem();
			switch (item.getId())
			{
			case 1:
				// Settings is told to come back to this screen when it closes.
				SettingsScreen.instance.setReturnScreen(this);
				flob.controller.Midlet.instance.getNavigator().show(SettingsScreen.instance);
				return;
			case 2:
				InfoScreen screen = InfoScreen.getInstance();
				screen.show("About", Localization.get("TEXT_ABOUT"));
				flob.controller.Midlet.instance.getNavigator().show(screen);
				return;
			case 5:
				InfoScreen screen2 = InfoScreen.getInstance();
				screen2.show(Localization.get("LOG_MN_HELP"), Localization.get("TEXT_HELP"));
				flob.controller.Midlet.instance.getNavigator().show(screen2);
				return;
			case 3:
				// Exit order: switch to the goodbye view, save settings, then stamp the time that
				// onTick measures 1500 ms from.
				this.exiting = true;
				setTitle("Dalvivia");
				repaint();

				Settings.getInstance().save();

				this.exitStartMillis = System.currentTimeMillis();
				break;
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Any command hands the display back to the root, replacing whichever native screen issued
		// it.
		Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
	}

	public final void showMessage(String message)
	{
		// While the messenger is closing, messages are dropped instead of queued.
		if (MessengerScreen.instance.closing)
		{
			return;
		}

		Dialog dialog = flob.controller.Screen.createDialog(message, this, " ", "noaction", null, "Close", "noaction", null);

		this.dialogs.addElement(dialog);
	}

	public final void onConnectionClosed(Message ev)
	{
		System.out.println("LoginScreen.onConnectionClosed: " + ev.getCode());
		// The login screen is shown first in every case, even when no dialog follows.
		flob.controller.Midlet.instance.getNavigator().show(this);

		if ((MessengerScreen.instance.logoutRequested) || (MessengerScreen.instance.closing))
		{
			return;
		}

		// Code 2 asks whether to reconnect. Yes posts relogin, which runs submitLogin again.
		if (ev.getCode() == 2L)
		{
			Object[] actionData = { ev };

			Dialog dialog = flob.controller.Screen.createDialog(
					Localization.get("LOG_RECONNECT_CONFIRM"),
					this,
					"Yes",
					"relogin",
					actionData,
					"No",
					"logout",
					actionData);
			this.dialogs.addElement(dialog);
			return;
		}

		Object[] actionData = { ev };
		// String data leads to the bad-username dialog, which offers only Close. Any other data
		// gets the bad-password dialog, which offers relogin.
		if ((ev.getData() instanceof String))
		{
			Dialog dialog = flob.controller.Screen.createDialog(this.badUserMessage, this, " ", "noaction", actionData, "Close", "noaction", actionData);

			dialog.setKind(1);
			this.dialogs.addElement(dialog);
		}
		else
		{
			Dialog dialog = flob.controller.Screen.createDialog(
					this.badPassMessage,
					this,
					"Yes",
					"relogin",
					actionData,
					"No",
					"logout",
					actionData);
			dialog.setKind(1);
			this.dialogs.addElement(dialog);
		}
	}

	private int logoLeftX;
	private int logoRightX = 0;
	private boolean showRightLogo = true;

	protected final void paintDialog(Graphics g)
	{
		if (!this.dialogs.isEmpty())
		{
			Dialog dialog = (Dialog) this.dialogs.elementAt(0);
			dialog.paint(g);
		}
	}

	public final void handleEvent(String type, Object[] data)
	{
		// Every event first removes the head dialog, so a dialog button both closes its dialog and
		// is handled below.
		if (this.dialogs.size() > 0)
		{
			this.dialogs.removeElementAt(0);
		}
		if (type.equals("select"))
		{
			if ((data[0] instanceof InputField))
			{
				InputField field = (InputField) data[0];
				if (field == this.userField)
				{
					// The native text box answers later with an onTextBox event that carries this
					// id, the button label and the entered text.
					flob.controller.Midlet.instance.getRoot().showTextBox(this.lbUserLabel, "lusr", TextField.ANY);

					return;
				}
				if (field == this.passField)
				{
					flob.controller.Midlet.instance.getRoot().showTextBox(this.lbPassLabel, "lpws", TextField.PASSWORD);

					return;
				}
			}
			else if ((data[0] instanceof CheckableSprite))
			{
				CheckableSprite checkbox = (CheckableSprite) data[0];
				// Checkbox states are read only at submit time, so toggling here changes no
				// setting yet.
				checkbox.toggle();

				return;
			}
		}
		else if ("fill_id_pass".equals(type))
		{
		}
		else if ("relogin".equals(type))
		{
			submitLogin();
		}
		else if ("onTextBox".equals(type))
		{
			String id = (String) data[0];
			if ("lusr".equals(id))
			{
				// Only an Ok answer is applied; any other button leaves the field as it was.
				if ("Ok".equals(data[1]))
				{
					this.userField.setText((String) data[2]);
					this.form.layout();
				}
			}
			else if (("lpws".equals(id)) && ("Ok".equals(data[1])))
			{
				this.passField.setText((String) data[2]);
				this.form.layout();
			}
		}
	}

	/**
	 * Copies the three checkbox states from Settings. The text fields are filled only in the
	 * constructor.
	 */
	public final void loadSettings()
	{
		this.rememberBox.setChecked(Settings.getInstance().isRemember());

		this.invisibleBox.setChecked(Settings.getInstance().isInvisible());

		this.autoLoginBox.setChecked(Settings.getInstance().isAutoLogin());
	}
}
