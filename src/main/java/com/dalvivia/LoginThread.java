/*
 * Performs the blocking sign-in on its own thread for a MessengerScreen, reading the credentials
 * from Settings. On failure it queues a message on LoginScreen and returns there. On success it
 * switches the messenger into its signed-in state: it builds the contact list, sets presence and
 * enables the chat box.
 */
package com.dalvivia;

import java.io.IOException;

import unnamed.Dialog;
import unnamed.LabelEntry;
import unnamed.Localization;
import unnamed.TypedException;

final class LoginThread extends Thread
{
	private MessengerScreen owner;

	LoginThread(MessengerScreen owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		try
		{
			// Invisible status is requested before login, and again after login succeeds.
			if (Settings.getInstance().isInvisible())
			{
				this.owner.onStatusSelected(4);
			}

			this.owner.session.login(Settings.getInstance().getLoginName(), Settings.getInstance().getPassword());
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			System.out.println("Login - IllegalStateException");
			LoginScreen.getInstance().showMessage(MessengerScreen.getNetworkErrorText(this.owner));
			flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Login - IOException");
			LoginScreen.getInstance().showMessage(MessengerScreen.getNetworkErrorText(this.owner));
			flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
			return;
		}
		catch (TypedException ex)
		{
			System.out.println("Login - YahooException: " + ex.getType());
			// Error types map to messages: 4 means bad username, 6 bad password, 0 and 2 a locked
			// account, and any other type a network error.
			switch (ex.getType())
			{
			case 4:
				LoginScreen.getInstance().showMessage(MessengerScreen.getBadUsernameText(this.owner));
				break;
			case 6:
				LoginScreen.getInstance().showMessage(MessengerScreen.getBadPasswordText(this.owner));
				break;
			case 0:
			case 2:
				LoginScreen.getInstance().showMessage(MessengerScreen.getAccountLockText(this.owner));
				break;
			default:
				LoginScreen.getInstance().showMessage(MessengerScreen.getNetworkErrorText(this.owner));
				break;
			}

			flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
			return;
		}
		catch (IllegalMonitorStateException e)
		{
			try
			{
				// This path reads the error stored on the session instead. If that read or its
				// handling throws, the catch below lets the run continue as if login had
				// succeeded.
				TypedException yex = this.owner.session.getException();
				switch (yex.getType())
				{
				case 4:
					LoginScreen.getInstance().showMessage(MessengerScreen.getBadUsernameText(this.owner));
					break;
				case 6:
					LoginScreen.getInstance().showMessage(MessengerScreen.getBadPasswordText(this.owner));
					break;
				case 0:
				case 2:
					LoginScreen.getInstance().showMessage(MessengerScreen.getAccountLockText(this.owner));
					break;
				default:
					LoginScreen.getInstance().showMessage(MessengerScreen.getNetworkErrorText(this.owner));
					break;
				}

				flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
				return;
			}
			catch (Exception ex)
			{
				// falls through to the post-login steps
			}
		}
		catch (Exception e)
		{
			LoginScreen.getInstance().showMessage("Unknown Error!");
			flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
			return;
		}

		// A messenger that started closing during login gets none of the signed-in setup.
		if (this.owner.closing)
		{
			return;
		}

		LoginScreen.getInstance();
		System.out.println("login done");

		// Setup order: menu and Del soft key, contact list, state 2, ready flag, then the dialog
		// and presence.
		MessengerScreen.instance.setMenu(MessengerScreen.getMainMenu(this.owner));
		this.owner.setRightEntry(new LabelEntry(8, Localization.get("COMMON_DEL")));

		this.owner.buildContactList();

		MessengerScreen.setState(this.owner, 2);

		MessengerScreen.setReady(this.owner, true);

		// Unverified accounts get a confirmation dialog queued on the messenger, whose Yes posts
		// event "3".
		if (!Settings.getInstance().isVerified())
		{
			Dialog d = flob.controller.Screen.createDialog(Localization.get("SPAM_CONFIRM"), MessengerScreen.instance, "Yes", "3", null, "No", "noaction", null);

			d.setKind(2);
			MessengerScreen.instance.pendingDialogs.addElement(d);
		}

		// Visible users get the stored default message as their custom status, while invisible
		// users select status 4 again.
		if (!Settings.getInstance().isInvisible())
		{
			MessengerScreen.instance.setCustomStatus(this.owner.defaultMessage, false);
		}
		else
		{
			MessengerScreen.instance.onStatusSelected(4);
		}

		MessengerScreen.getChatBox(this.owner).setEnabled(true);
	}
}
