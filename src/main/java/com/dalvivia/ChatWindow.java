/*
 * Keeps one conversation as a Vector of RichText rows and paints the newest rows upward from the
 * input box. Incoming messages arrive through handle, which filters by sender id and passes them
 * to onMessage. The user's own lines go out through send, and sendTyped adds them only after send
 * returns without an exception. Keys reach the soft-key popup first; then FIRE sends and every
 * other key edits the box, whose changes come back to onResult and may emit a typing notice.
 * GroupChatWindow overrides send, sendTyping and the handlers to reuse this layout for
 * conferences.
 */
package com.dalvivia;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.ChatEvent;
import unnamed.InputField;
import unnamed.LabelEntry;
import unnamed.Localization;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Message;
import unnamed.Resources;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.RichText;
import unnamed.Smileys;
import unnamed.TextPart;
import unnamed.WindowManager;

/**
 * The talk with one buddy: the lines (smiley codes drawn as smileys), the buddy's typing notice
 * and a chat box whose text is sent with FIRE or Menu > Send.
 */
public class ChatWindow extends BaseScreen implements EventHandler, ResultCallback
{
	/**
	 * id is the key that incoming messages are matched on. buddyName starts equal to it until
	 * setBuddyName is called.
	 */
	private String id;
	private String buddyName;
	protected Vector lines = new Vector();
	protected InputField box;
	/**
	 * typingUntil is the millisecond deadline for showing the buddy's typing notice. typingSent is
	 * when this side last sent one.
	 */
	private long typingUntil;
	private long typingSent;

	public ChatWindow(String id)
	{
		this.id = id;
		this.buddyName = id;
		// The box is one font line plus 6 pixels high and is placed so that its bottom sits 20
		// pixels above the screen bottom.
		int boxHeight = flob.controller.Screen.getFont().getHeight() + 6;
		box = new InputField(0, flob.controller.Screen.height - 20 - boxHeight, flob.controller.Screen.width, flob.controller.Screen.getFont(), Resources.buttonFrame);
		box.setCallback(this);
		// Menu ids 0 (Send) and 1 (Camera) and right-entry index 2 (Back) are the values onResult
		// dispatches on.
		Menu menu = new Menu();
		menu.add(new MenuItem(0, Localization.get("CHAT_SEND")));
		menu.add(new MenuItem(1, Localization.get("CHAT_CAMERA")));
		setMenu(menu);
		setRightEntry(new LabelEntry(2, Localization.get("COMMON_BACK")));
		setResultCallback(this);
	}

	public final String getId()
	{
		return id;
	}

	public final void setBuddyName(String name)
	{
		buddyName = name;
	}

	public boolean handle(Message message, int kind)
	{
		// Returning false leaves a message from any other sender for other handlers.
		if (!id.equals(message.getSender()))
		{
			return false;
		}
		onMessage(message, kind);
		return true;
	}

	public boolean handleChat(ChatEvent event, int kind)
	{
		return false;
	}

	/**
	 * Kind 0 a line, 1 the buddy is typing, 2 a picture. A line or picture brings the window up
	 * while the user is on the contact list.
	 */
	public final void onMessage(Message message, int kind)
	{
		if (kind == 1)
		{
			// A typing notice lasts 3000 ms from its arrival. paint compares the clock with this
			// deadline, so the notice disappears on the first repaint after it passes, without any
			// timer.
			typingUntil = System.currentTimeMillis() + 3000;
		}
		else
		{
			// Any real line or picture ends the typing notice at once.
			typingUntil = 0;
			if (kind == 2)
			{
				lines.addElement(new RichText(buddyName, true));
			}
			else
			{
				addLine(buddyName, message.getText());
			}
			if (!WindowManager.instance.busy)
			{
				WindowManager.instance.show(this);
			}
		}
		repaint();
	}

	/**
	 * Adds "who: text" as RichText lines, smiley codes turned into smiley parts and the text
	 * wrapped at the screen width.
	 */
	protected final void addLine(String who, String text)
	{
		// Smiley codes are matched against the lower-case copy while the text is taken from s, so
		// codes match in any case and the shown text keeps its own case.
		String s = who + ": " + text;
		String lower = s.toLowerCase();
		int maxWidth = flob.controller.Screen.width - 6;
		RichText line = new RichText();
		StringBuffer word = new StringBuffer();
		int width = 0;
		for (int i = 0; i < s.length();)
		{
			int smiley = -1;
			// At each position the longest matching code wins. If both a 2-character and a
			// 3-character code start at i, the 3-character one is taken.
			for (int k = 0; k < Smileys.smileyCodes.length; k++)
			{
				if (lower.startsWith(Smileys.smileyCodes[k], i) && (smiley < 0 || Smileys.smileyCodes[k].length() > Smileys.smileyCodes[smiley].length()))
				{
					smiley = k;
				}
			}
			int w = smiley >= 0 ? Smileys.cellSize : flob.controller.Screen.defaultFont().charWidth(s.charAt(i));
			// Wrapping is per character, not at spaces. On a 240-pixel screen maxWidth is 234, so
			// a 6-pixel character arriving at width 230 closes the row and starts a new one at
			// width 6.
			if (width + w > maxWidth)
			{
				line.addPart(new TextPart(word.toString()));
				lines.addElement(line);
				line = new RichText();
				word.setLength(0);
				width = 0;
			}
			width += w;
			if (smiley >= 0)
			{
				// Text before the smiley is flushed as its own part to keep the order, and i then
				// skips the whole code.
				line.addPart(new TextPart(word.toString()));
				word.setLength(0);
				line.addPart(new TextPart(smiley));
				i += Smileys.smileyCodes[smiley].length();
			}
			else
			{
				word.append(s.charAt(i++));
			}
		}
		// The last row is always added, even when its pending word is empty.
		line.addPart(new TextPart(word.toString()));
		lines.addElement(line);
	}

	public void onResult(Response r)
	{
		Object item = r.getItem();
		if (item instanceof InputField)
		{
			// Typing notices go out at most every two seconds.
			if (box.getText().length() > 0 && System.currentTimeMillis() - typingSent > 2000)
			{
				typingSent = System.currentTimeMillis();
				sendTyping();
			}
		}
		else if (item instanceof MenuItem && ((MenuItem) item).getId() == 1)
		{
			// A new CameraScreen is built on each pick, so its player is created again for each
			// visit.
			flob.controller.Midlet.instance.getNavigator().show(new CameraScreen(this));
		}
		else if (item instanceof MenuItem)
		{
			sendTyped();
		}
		else
		{
			// Anything that is neither the box nor a menu item, which means the Back entry,
			// returns to MessengerScreen.
			flob.controller.Midlet.instance.getNavigator().show(MessengerScreen.instance);
		}
	}

	protected void sendTyping()
	{
		MessengerScreen.instance.session.sendTyping(id);
	}

	protected void send(String text) throws Exception
	{
		MessengerScreen.instance.session.sendMessage(id, text);
	}

	private void sendTyped()
	{
		// Empty text sends nothing. If send throws, the line is not added and the box keeps its
		// text.
		String text = box.getText();
		if (text.length() == 0)
		{
			return;
		}
		try
		{
			send(text);
			addLine(MessengerScreen.instance.loginName, text);
			box.setText("");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean handleKey(int keyCode)
	{
		if (super.handleKey(keyCode))
		{
			return true;
		}
		// Every key the popup did not take is consumed here.
		if (keyCode == Canvas.FIRE)
		{
			sendTyped();
		}
		else
		{
			box.keyPressed(keyCode);
		}
		return true;
	}

	public void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		// Rows are spaced by the taller of a font line and a smiley cell, plus 2 pixels, so rows
		// that mix text and smileys do not overlap.
		int lineHeight = Math.max(flob.controller.Screen.defaultFont().getLineHeight(), Smileys.cellSize) + 2;
		// Drawing starts one row above the box and moves upward. The typing notice, when shown,
		// takes the lowest slot.
		int y = box.top - lineHeight;
		if (System.currentTimeMillis() < typingUntil)
		{
			g.setColor(0x808080);
			flob.controller.Screen.normalFont().drawString(g, buddyName + " " + Localization.get("CHAT_TYPING"), 3, y);
			y -= lineHeight;
		}
		g.setColor(0);
		// Rows are painted newest first and stop once y is no longer above 20, so the oldest rows
		// drop off the top.
		for (int i = lines.size() - 1; i >= 0 && y > 20; i--, y -= lineHeight)
		{
			((RichText) lines.elementAt(i)).paint(g, 0, y);
		}
		box.paint(g);
	}
}
