/*
 * Opens the device camera for a chat and takes snapshots of it. The first Capture creates and
 * realizes the player, and every Capture starts a new SnapshotThread for this screen. The
 * resulting SnapshotScreen reports back through handleEvent, which sends the picture bytes to the
 * chat's buddy, adds a picture entry to the chat and returns there. A failure while opening the
 * camera becomes a dialog, and that dialog takes all keys while it is active. The static accessors
 * let other classes in the package read or replace player, videoControl and dialog, and
 * setSnapshot makes a SnapshotScreen current.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import unnamed.BaseScreen;
import unnamed.Dialog;
import unnamed.LabelEntry;
import unnamed.Localization;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.SnapshotScreen;

/**
 * The camera for a chat: Capture takes a snapshot (SnapshotThread), which SnapshotScreen shows and
 * can send to the chat's buddy.
 */
public final class CameraScreen extends BaseScreen implements ResultCallback
{
	private ChatWindow chat;
	private Player player;
	private VideoControl videoControl;
	private Dialog dialog;
	/**
	 * Both labels are looked up once, when the screen is built, and are reused whenever the error
	 * dialog is made.
	 */
	private String title = Localization.get("CAM_TITLE");
	private String closeLabel = Localization.get("CLOSE");

	public CameraScreen(ChatWindow chat)
	{
		this.chat = chat;
		setTitle(title);
		setLeftEntry(new LabelEntry(0, Localization.get("CAM_CAPTURE")));
		setRightEntry(new LabelEntry(1, Localization.get("COMMON_BACK")));
		setResultCallback(this);
	}

	public void onResult(Response r)
	{
		// Index 1 is the Back entry. Any other entry, which is Capture at index 0, goes on to take
		// a snapshot, so only LabelEntry items may reach this callback.
		if (((LabelEntry) r.getItem()).getIndex() == 1)
		{
			flob.controller.Midlet.instance.getNavigator().show(chat);
			return;
		}
		try
		{
			// The player is created and realized only on the first capture and is then kept. Later
			// presses only start another SnapshotThread.
			if (player == null)
			{
				player = Manager.createPlayer("capture://video");
				player.realize();
				videoControl = (VideoControl) player.getControl("VideoControl");
			}
			new SnapshotThread(this).start();
		}
		catch (Exception e)
		{
			// Any exception from creating or realizing the player shows a dialog with the
			// exception text, a blank left button and a Close button. Close fires "pop_close",
			// which comes back to handleEvent and clears the dialog.
			dialog = flob.controller.Screen.createDialog(title + ": " + e, this, " ", "noaction", null, closeLabel, "pop_close", null);
		}
	}

	/**
	 * "send" from SnapshotScreen sends the picture to the chat's buddy; "pop_close" closes the
	 * error dialog; "back" returns to the camera.
	 */
	public void handleEvent(String type, Object[] data)
	{
		// Every event clears the dialog first, so after "pop_close" neither handleKey nor
		// paintDialog routes to it any longer.
		dialog = null;
		if ("send".equals(type))
		{
			// data[0] must hold the picture as a byte array. It goes out by sendFile, so the chat
			// message built next carries an empty text.
			MessengerScreen.instance.session.sendFile(chat.getId(), (byte[]) data[0]);
			// Kind 2 makes ChatWindow.onMessage add a picture row under the buddy's name instead
			// of a text line.
			chat.onMessage(new unnamed.Message(this, MessengerScreen.instance.loginName, chat.getId(), ""), 2);
			flob.controller.Midlet.instance.getNavigator().show(chat);
		}
		else if ("back".equals(type))
		{
			flob.controller.Midlet.instance.getNavigator().show(this);
		}
	}

	public boolean handleKey(int keyCode)
	{
		// While an active dialog is up it gets every key, and the soft-key bar gets none.
		if (dialog != null && dialog.isActive())
		{
			dialog.handleKey(keyCode);
			return true;
		}
		return super.handleKey(keyCode);
	}

	protected void paintDialog(Graphics g)
	{
		if (dialog != null)
		{
			dialog.paint(g);
		}
	}

	public void paint(Graphics g)
	{
		// Paints only a black background with a centered ready label. No video is drawn here.
		g.setColor(0);
		g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
		g.setColor(0xffffff);
		flob.controller.Screen.normalFont().drawString(g, Localization.get("CAM_READY"), flob.controller.Screen.width / 2, flob.controller.Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	static VideoControl getVideoControl(CameraScreen screen)
	{
		return screen.videoControl;
	}

	static void setVideoControl(CameraScreen screen, VideoControl control)
	{
		screen.videoControl = control;
	}

	static Player getPlayer(CameraScreen screen)
	{
		return screen.player;
	}

	static void setPlayer(CameraScreen screen, Player player)
	{
		screen.player = player;
	}

	static void setSnapshot(CameraScreen screen, SnapshotScreen snapshot)
	{
		flob.controller.Midlet.instance.getNavigator().show(snapshot);
	}

	static String getTitle(CameraScreen screen)
	{
		return screen.title;
	}

	static String getCloseLabel(CameraScreen screen)
	{
		return screen.closeLabel;
	}

	static void setDialog(CameraScreen screen, Dialog dialog)
	{
		screen.dialog = dialog;
	}

	static Dialog getDialog(CameraScreen screen)
	{
		return screen.dialog;
	}
}
