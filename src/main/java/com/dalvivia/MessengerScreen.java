/*
 * Runs the main screen of a messenger client as a singleton canvas with two states: a signing-in
 * splash (state 1) and a contact list with a filter box under it (state 2). connect wires a new
 * Session to an EventDispatcher and starts a LoginThread. buildContactList then fills the list
 * from the session's groups, and session callbacks such as onPresenceChanged, onContactAdded and
 * onFriendRequest keep it current or queue dialogs. Menu picks arrive in onResult, dialog buttons
 * in handleEvent, and text box commands in commandAction, which reads the inputMode that
 * showTextInput set. Queued dialogs in pendingDialogs take keys and paint one at a time, before
 * the list sees anything.
 */
package com.dalvivia;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ItemList;
import unnamed.InviteEvent;
import unnamed.MenuItem;
import unnamed.InputField;
import unnamed.ContactGroup;
import unnamed.AvatarDialog;
import unnamed.ContactItem;
import unnamed.WindowManager;
import unnamed.Localization;
import unnamed.Menu;
import unnamed.Buddy;
import unnamed.ProgressView;
import unnamed.ContactListView;
import unnamed.Response;
import unnamed.ListNode;
import unnamed.LabelEntry;
import unnamed.EventDispatcher;
import unnamed.ResultCallback;
import unnamed.ListItem;
import unnamed.Message;
import unnamed.BaseScreen;
import unnamed.Session;
import unnamed.ImageItem;
import unnamed.Recipient;
import unnamed.Resources;

/**
 * Acts as its own ResultCallback for menu, label entry and input field results, and as the
 * CommandListener for the text boxes and alerts it shows.
 */
public final class MessengerScreen extends BaseScreen implements ResultCallback, CommandListener
{

    /**
     * Private, so the only instance is the static instance field. Field initializers such as
     * showOfflineText and hideOfflineText run before this body, which is why the menu labels below
     * are already set. The screen starts in state 2 with offline contacts shown.
     */
    private MessengerScreen()
    {
        showOffline = true;
        // Rows that fit below a 46-pixel strip, each one font height plus 3 pixels tall; for a
        // 320-pixel screen and a 14-pixel font, (320 - 46) / 17 = 16.
        visibleRows = (flob.controller.Screen.height - 46) / (flob.controller.Screen.getFont().getHeight() + 3);
        int lineHeight = flob.controller.Screen.getFont().getHeight() + 0;
        state = 2;
        statusMessages = new Vector();
        for(int i = 1; i <= 3; i++)
            statusMessages.addElement(Localization.get("STATUS_MSG_" + i));
        // defaultMessage is the first status message, and nextStatusMessage starts after it.
        defaultMessage = (String)statusMessages.elementAt(0);
        statusIndex = 0;
        mainMenu =  new Menu();
        // Ids 13 to 15 only hold submenus and have no case in onResult.
        MenuItem chats = new MenuItem(13, Localization.get("FR_ACTIONS"));
        MenuItem sendItem = new MenuItem(14, Localization.get("FR_SEND"));
        MenuItem contacts = new MenuItem(15, Localization.get("FR_CONTACT"));
        Menu sub1 =  new Menu();
        chats.setSubmenu(sub1);
        Menu sub2 =  new Menu();
        sendItem.setSubmenu(sub2);
        Menu sub3 =  new Menu();
        contacts.setSubmenu(sub3);
        sub1.add(new MenuItem(3, Localization.get("FR_CHG_STA")));
        sub1.add(new MenuItem(6, Localization.get("SET_TITLE")));
        sub2.add(new MenuItem(0, Localization.get("FR_SEND_GROUP")));
        sub2.add(new MenuItem(1, Localization.get("FR_CHAT_OTHER")));
        sub2.add(new MenuItem(2, Localization.get("FR_CHAT_GR")));
        sub3.add(new MenuItem(10, showOffline ? hideOfflineText : showOfflineText));
        sub3.add(new MenuItem(4, Localization.get("FR_ADD_FR")));
        sub3.add(new MenuItem(5, Localization.get("FR_DEL_FR")));
        mainMenu.add(new MenuItem(11, showAvatarText));
        mainMenu.add(chats);
        mainMenu.add(sendItem);
        mainMenu.add(contacts);
        mainMenu.add(new MenuItem(12, Localization.get("RUN_BACKGROUND")));
        mainMenu.add(new MenuItem(7, Localization.get("FR_LOGOUT")));
        // The main menu is built but not attached here; getMainMenu hands it out.
        setMenu(null);
        setResultCallback(this);
        setRightEntry(new LabelEntry(8, Localization.get("COMMON_DEL")));
        setTitle("DalviVia");
        splashView = new ProgressView(flob.controller.Screen.width, flob.controller.Screen.height, signingInText);
        // Places the chat box near the bottom: with a 14-pixel font, lineHeight becomes 20, then
        // 320 - (20 + 20) = 280 on a 320-pixel screen.
        lineHeight = flob.controller.Screen.getFont().getHeight() + 6;
        lineHeight = flob.controller.Screen.height - (20 + lineHeight);
        chatBox = new InputField(0, lineHeight, flob.controller.Screen.width, flob.controller.Screen.getFont(), Resources.buttonFrame);
        // With this screen as callback, text changes arrive in onResult as InputField results,
        // which drive filterContacts.
        chatBox.setCallback(this);
        chatBox.setEnabled(true);
    }

    /**
     * Prepares the splash for a new sign-in: leaves this screen alone in the WindowManager, drops
     * any queued dialogs by replacing the queue, and hides the menu. connect is the step that
     * starts the work, and relogin calls the two in that order.
     */
    public final void startLogin()
    {
        WindowManager.instance.clear();
        WindowManager.instance.setMainWindow(instance);
        pendingDialogs = new Vector();
        state = 1;
        ready = false;
        setMenu(null);
        // Id 9 is the cancel entry that onResult answers by aborting the session and logging
        // out.
        setRightEntry(new LabelEntry(9, Localization.get("FR_CANCEL")));
    }

    public final void update()
    {
    }

    /**
     * In state 2 chatList is null until buildContactList runs, so it is checked; the chat box
     * updates after each release.
     */
    public final void keyReleased(int keyCode)
    {
        if(state == 1)
        {
            splashView.keyReleased(keyCode);
        } else
        if(state == 2)
        {
            if(chatList != null)
                chatList.keyReleased(keyCode);
            chatBox.update();
        }
    }

    /**
     * Dispatches on the type of the result item: a menu id, the right label entry, or a change in
     * the filter box. The cases that read chatList.selected need the contact list to exist.
     */
    public final void onResult(Response cr)
    {
        if(cr.getItem() instanceof MenuItem)
        {
            switch(((MenuItem)cr.getItem()).getId())
            {
            case 0:
            {
                // The box opens only when the selection is a group or another non-contact row;
                // with a contact selected nothing happens. commandAction in mode 1 then sends the
                // text to every buddy of the selected group.
                if(!(chatList.selected instanceof ContactItem))
                    showTextInput("Enter message", 1);
                return;
            }

            case 1:
                // Mode 2 opens or reuses a one-to-one chat with the typed ID.
                showTextInput("Enter Yahoo! ID", 2);
                return;

            case 2:
            {
                // The window is registered with the dispatcher and added to the WindowManager
                // before it is shown, the same order handleEvent uses for chat windows.
                GroupChatWindow handler = new GroupChatWindow(1);
                dispatcher.register(handler);
                handler.setTitle(titleText);
                WindowManager.instance.add(handler);
                WindowManager.instance.show(handler);
                return;
            }

            case 3:
                flob.controller.Midlet.instance.getNavigator().show(StatusScreen.instance);
                return;

            case 4:
                // Mode 0 takes a new contact's ID and passes it on to the group picker.
                showTextInput("Enter Yahoo! ID", 0);
                return;

            case 5:
            {
                ListItem item;
                if((item = chatList.selected) instanceof ContactItem)
                {
                    // The "2" result carries the ContactItem in objs[0]. handleEvent removes
                    // the buddy from that item's own group.
                    unnamed.Dialog alertDialog = flob.controller.Screen.createDialog((new StringBuffer(String.valueOf(Localization.get("FR_CONF_REMOVE")))).append(((ContactItem)item).getBuddy().getDisplayName()).toString(), this, "Yes", "2", new Object[] {
                        item
                    }, "No", "", null);
                    pendingDialogs.addElement(alertDialog);
                } else
                {
                    // The "1" result name matches no branch in handleEvent, so pressing Ok only
                    // dequeues this dialog.
                    unnamed.Dialog alertDialog = flob.controller.Screen.createDialog(Localization.get("FR_CONF_SEL_FR"), this, "Ok", "1", null, "", "", null);
                    pendingDialogs.addElement(alertDialog);
                }
                return;
            }

            case 6:
                TitleScreen.instance.setParent(this);
                flob.controller.Midlet.instance.getNavigator().show(TitleScreen.instance);
                return;

            case 7:
                // logoutRequested stays true until the next connect resets it.
                logoutRequested = true;
                logout();
                return;

            case 10:
                // toggleOffline returns without change while the filter box holds text, so the
                // label is recomputed from showOffline rather than flipped.
                toggleOffline();
                ((MenuItem)cr.getItem()).setLabel(showOffline ? hideOfflineText : showOfflineText);
                return;

            case 11:
            {
                ListItem item;
                // The avatar dialog is queued only when a contact is selected; otherwise the pick
                // does nothing.
                if((item = chatList.selected) instanceof ContactItem)
                {
                    AvatarDialog avatarColorDialog = new AvatarDialog(((ContactItem)item).getBuddy());
                    pendingDialogs.addElement(avatarColorDialog);
                }
                return;
            }

            case 12:
                // Setting a null current displayable asks the device to move the MIDlet to the
                // background while it keeps running.
                Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(null);
                return;
            }
            return;
        }
        if(cr.getItem() instanceof LabelEntry)
        {
            if(((LabelEntry)cr.getItem()).getIndex() == 9)
            {
                // Set before the abort, so closing stays true even when abort throws and the
                // exception is swallowed; the logout follows either way.
                closing = true;
                try
                {
                    session.abort();
                }
                catch(Exception e) { }
                instance.logout();
                return;
            }
            // Any other label entry, such as the id-8 delete entry set in the constructor, is
            // forwarded to the chat box as a key press.
            chatBox.keyPressed(-88);
            return;
        }
        if(cr.getItem() instanceof InputField)
        {
            // Only type 0 results refilter, and each change rescans the whole list.
            if(cr.getType() == 0)
            {
                InputField textBox = (InputField)cr.getItem();
                String text = textBox.getText();
                filterContacts(text);
            }
            return;
        }
    }

    /**
     * Shows only the contacts whose display name or ID contains the text, ignoring case, or
     * restores the normal view when the text is empty. Every node that is not an ImageItem is cast
     * to ContactItem. It ends with layout so that row positions follow the new visibility.
     */
    private void filterContacts(String text)
    {
        ContactListView chatList = this.chatList;
        ItemList itemList = chatList.items;
        String filter = text.toLowerCase();
        for(ListNode node = itemList.first(); node != null; node = node.next())
        {
            ListItem item = (ListItem)node;
            ListItem item2;
            // An empty filter restores visibility from group expansion. Offline contacts
            // are left as they are while showOffline is false, so they stay hidden.
            if(filter.equals(""))
            {
                if(item instanceof ImageItem)
                {
                    ImageItem gi;
                    if(!(gi = (ImageItem)item).isVisible())
                        gi.setVisible(true);
                } else
                {
                    ContactItem ci;
                    if((ci = (ContactItem)item).getBuddy().getStatus() != Buddy.OFFLINE || showOffline)
                        if(ci.getGroupItem().getGroup().isExpanded())
                            ci.setVisible(true);
                        else
                            ci.setVisible(false);
                }
            } else
            {
                // While filtering, hidden group headers are skipped and visible ones fall through
                // and get hidden, so matches show without headers, including matches from
                // collapsed groups.
                if(item instanceof ImageItem)
                {
                    ImageItem gi = (ImageItem)item;
                    item2 = gi;
                    if(!gi.isVisible())
                        continue;
                } else
                {
                    ContactItem ci = (ContactItem)item;
                    item2 = ci;
                    if(ci.getBuddy().getStatus() == Buddy.OFFLINE && !showOffline)
                        continue;
                    String friend = ((ContactItem)item2).getBuddy().getDisplayName().toLowerCase();
                    String screenName = ((ContactItem)item2).getBuddy().getId().toLowerCase();
                    // Lowercase substring match: filter "al" shows a contact named "Alice" and one
                    // with ID "sal99", and hides "Bob".
                    if(friend.indexOf(filter) >= 0 || screenName.indexOf(filter) >= 0)
                    {
                        item2.setVisible(true);
                        continue;
                    }
                }
                item2.setVisible(false);
            }
        }
        chatList.layout();
    }

    /**
     * Clears the whole screen to white, then draws the splash in state 1 or the list and chat box
     * in state 2; any other state leaves it blank. Dialogs are drawn separately by paintDialog.
     */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
        g.setColor(0xffffff);
        g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
        switch(state)
        {
        case 1:
            splashView.paint(g);
            break;

        case 2:
            if(chatList != null)
                chatList.paint(g);
            if(chatBox != null)
                chatBox.paint(g);
            break;
        }
    }

    protected final void paintDialog(Graphics g)
    {
        // Only the head of the queue is drawn. Dialogs are shown one at a time in arrival order,
        // and the next one appears only after handleEvent removes the head.
        if(!pendingDialogs.isEmpty())
        {
            ((unnamed.Dialog)pendingDialogs.elementAt(0)).paint(g);
        }
    }

    /**
     * Returns true when the key was used. An active head dialog takes every key, while an inactive
     * one lets keys pass through.
     */
    public final boolean handleKey(int keyCode)
    {
        if(!pendingDialogs.isEmpty())
        {
            unnamed.Dialog dialog;
            if((dialog = (unnamed.Dialog)pendingDialogs.elementAt(0)).isActive())
            {
                dialog.handleKey(keyCode);
                return true;
            }
        }
        switch(state)
        {
        case 1:
            // During sign-in only the base screen sees keys.
            return super.handleKey(keyCode);

        case 2:
            if(super.handleKey(keyCode))
                return true;
            if(chatList != null && chatList.handleKey(keyCode))
                return true;
            // The star key is checked only after the menu and the list
            // decline the key, and remaining keys go to the chat box as filter input.
            if(keyCode == Canvas.KEY_STAR)
            {
                toggleOffline();
                return true;
            }
            // The chat box takes the key, but the method still returns false.
            chatBox.keyPressed(keyCode);
            break;
        }
        return false;
    }

    /**
     * Queues an accept or deny dialog whose two buttons both carry the request message in objs, so
     * handleEvent can answer it through the session.
     */
    public final void onFriendRequest(Message param)
    {
        Object objs[] = { param };
        String s = "";
        // A non-empty request text is appended after a colon; null or empty text adds nothing.
        if(param.getText() != null && !param.getText().equals(""))
            s = ": " + param.getText();
        unnamed.Dialog dialog = flob.controller.Screen.createDialog((new StringBuffer()).append(param.getSender()).append(Localization.get("FR_CONF_ADD_FR")).append(s).toString(), this, Localization.get("LOG_MN_OK"), "accept", objs, Localization.get("CONF_REJECT"), "deny", objs);
        pendingDialogs.addElement(dialog);
    }

    /**
     * Handles a dialog button or list selection by its result name. Afterwards, for every name,
     * matched or not, it removes the head of the dialog queue. Session errors are printed and not
     * shown to the user.
     */
    public final void handleEvent(String name, Object objs[])
    {
        if("accept".equals(name))
        {
            if(objs[0] != null)
            {
                Message req = (Message)objs[0];
                try
                {
                    // Both accept and deny answer the request with an empty message.
                    session.acceptRequest(req, "");
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        } else
        if("deny".equals(name))
        {
            if(objs[0] != null)
            {
                Message req = (Message)objs[0];
                try
                {
                    session.rejectRequest(req, "");
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch(IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        } else
        if("relogin".equals(name))
            relogin();
        else
        if("logout".equals(name))
            logout();
        else
        if("2".equals(name))
        {
            // The contact is removed on the server from the group of its own header; this branch
            // does not change the list itself.
            ContactItem contactItem = (ContactItem)objs[0];
            ContactGroup group = contactItem.getGroupItem().getGroup();
            try
            {
                session.removeContact(contactItem.getBuddy().getId(), group.getName());
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        } else
        if("select".equals(name))
        {
            // A contact row opens or reuses its chat window, keyed by buddy ID, while a group
            // header toggles its expansion.
            ListItem item;
            if((item = (ListItem)objs[0]) instanceof ContactItem)
            {
                Buddy requester = ((ContactItem)item).getBuddy();
                ChatWindow chatWindow;
                if((chatWindow = WindowManager.instance.find(requester.getId())) == null)
                {
                    chatWindow = new ChatWindow(requester.getId());
                    dispatcher.register(chatWindow);
                    chatWindow.setTitle(requester.getDisplayName());
                    chatWindow.setBuddyName(requester.getDisplayName());
                    WindowManager.instance.add(chatWindow);
                }
                WindowManager.instance.show(chatWindow);
            } else
            {
                ImageItem groupItem = (ImageItem)item;
                ContactGroup group = groupItem.getGroup();
                group.setExpanded(!group.isExpanded());
                ListNode node = groupItem.next();
                // Walks the nodes after the header up to the next header. This relies on each
                // group's contacts following their header in list order, as buildContactList and
                // onContactAdded place them.
                for(; node != null && !(node instanceof ImageItem); node = node.next())
                {
                    ContactItem buddyItem;
                    if(group.isExpanded())
                    {
                        // When expanding, offline contacts stay hidden unless
                        // showOffline. When collapsing, every contact in the group is hidden.
                        if((buddyItem = (ContactItem)node).getBuddy().getStatus() != Buddy.OFFLINE || showOffline)
                            buddyItem.setVisible(true);
                        continue;
                    }
                    ((ContactItem)node).setVisible(false);
                }

                chatList.layout();
            }
        } else
        if("3".equals(name))
        {
            // Sends defaultMessage to every contact in the list except the logged-in user. A
            // failure for one contact is swallowed, so the rest are still sent.
            ContactListView chatList = this.chatList;
            ItemList itemList = chatList.items;
            for(ListNode node = itemList.first(); node != null; node = node.next())
            {
                ContactItem buddyItem;
                String buddyId;
                if((node instanceof ContactItem) && !(buddyId = (buddyItem = (ContactItem)node).getBuddy().getId()).equals(Settings.getInstance().getLoginName()))
                    try
                    {
                        session.sendMessage(buddyItem.getBuddy().getId(), defaultMessage);
                    }
                    catch(Exception ex) { }
            }

            // The verified flag is saved even if some or all sends failed.
            Settings.getInstance().setVerified(true);
            Settings.getInstance().save();
        }
        if(!pendingDialogs.isEmpty())
            pendingDialogs.removeElementAt(0);
    }

    /**
     * Creates, registers and adds a chat window titled with the contact's display name, or with
     * the raw ID when no contact matches; the caller must show it. It does not look for an
     * existing window, so commandAction calls WindowManager.find first.
     */
    public final ChatWindow openChat(String friend)
    {
        ChatWindow chatWindow = new ChatWindow(friend);
        dispatcher.register(chatWindow);
        String displayName = instance.getDisplayName(friend);
        chatWindow.setTitle(displayName);
        chatWindow.setBuddyName(displayName);
        WindowManager.instance.add(chatWindow);
        return chatWindow;
    }

    /**
     * Builds a conference window for an invitation, then registers and adds it without showing it.
     */
    public final GroupChatWindow openConference(int kind, String inviter, String text, Recipient conference)
    {
        // A null or empty text is passed on as the marker "-NULL-".
        if(text == null || text.equals(""))
            text = "-NULL-";
        GroupChatWindow conferenceWindow = new GroupChatWindow(4, conference, inviter, text);
        dispatcher.register(conferenceWindow);
        WindowManager.instance.add(conferenceWindow);
        return conferenceWindow;
    }

    /**
     * Starts a sign-in. The session and dispatcher are wired together before the LoginThread
     * starts, so the thread sees both. It also clears logoutRequested and closing from any earlier
     * session and stores the login name in lower case.
     */
    public final void connect()
    {
        logoutRequested = false;
        loginName = Settings.getInstance().getLoginName().toLowerCase();
        session = new Session();
        dispatcher = new EventDispatcher();
        session.setDispatcher(dispatcher);
        closing = false;
        worker = new LoginThread(this);
        worker.start();
    }

    public final ItemList getItemList()
    {
        return chatList.items;
    }

    /**
     * Fills a new ContactListView from the session's groups, each group header followed by its
     * buddies. A buddy already in the list is skipped, so one that sits in two groups appears only
     * under the first. On any exception the trace is printed and the list keeps whatever was added
     * so far.
     */
    protected final void buildContactList()
    {
        try
        {
            // The height left after 47 pixels and the chat box: a 320-pixel screen with a 24-pixel
            // chat box gives 320 - (47 + 24) = 249.
            int halfHeight = flob.controller.Screen.height - (47 + chatBox.getHeight());
            chatList = new ContactListView(27, halfHeight, this);
            ContactGroup groups[] = session.getGroups();
            for(int i = 0; i < groups.length; i++)
            {
                ContactGroup group = groups[i];
                ImageItem groupItem = new ImageItem(group);
                chatList.addItem(groupItem);
                Vector contacts = group.getBuddies();
                for(int j = 0; j < contacts.size(); j++)
                {
                    Buddy friend = (Buddy)contacts.elementAt(j);
                    ListItem checkChat;
                    if(findContact(friend.getId()) == null)
                    {
                        ContactItem contactItem = new ContactItem(friend);
                        checkChat = contactItem;
                        contactItem.setGroupItem(groupItem);
                        chatList.addItem(checkChat);
                        // New contacts start hidden if their group is collapsed, or if they are
                        // offline while showOffline is false.
                        if(!group.isExpanded())
                            checkChat.setVisible(false);
                        else
                        if(friend.getStatus() == Buddy.OFFLINE && !showOffline)
                            checkChat.setVisible(false);
                    }
                }

            }

            chatList.layout();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no list exists, which is the case before buildContactList and after
     * disconnect; otherwise it lays out the rows again.
     */
    public final void refreshList()
    {
        if(chatList == null)
        {
            return;
        } else
        {
            chatList.layout();
            return;
        }
    }

    /**
     * Updates one contact's visibility for a presence change and, when notify is set, shows a
     * presence note on the root canvas. Coming online shows the contact only in an expanded group,
     * and going offline hides it only while showOffline is false. The call is ignored before the
     * list exists.
     */
    public final void onPresenceChanged(Buddy user, boolean online, boolean notify)
    {
        if(chatList == null)
            return;
        ContactItem contact = findContact(user.getId());
        if(online)
        {
            if(contact != null && contact.getGroupItem().getGroup().isExpanded())
            {
                findContact(user.getId()).setVisible(true);
                chatList.layout();
            }
        } else
        if(contact != null && !showOffline && contact.isVisible())
        {
            contact.setVisible(false);
            chatList.layout();
        }
        if(notify)
            flob.controller.Midlet.instance.getRoot().showPresence(user.getDisplayName(), online);
    }

    /**
     * Closes the session and drops the list before returning to the login screen.
     */
    public final void logout()
    {
        disconnect();
        flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
    }

    /**
     * The order matters: disconnect closes the old session, startLogin resets the screen to the
     * splash, and connect starts a new session and login thread.
     */
    private void relogin()
    {
        disconnect();
        startLogin();
        connect();
    }

    /**
     * Flips showOffline and shows or hides the offline contacts of expanded groups to match. It
     * then resets the list selection, because the selected row may have been hidden. It has no
     * effect while the filter box holds text, so filtered visibility is never mixed with it.
     */
    public final void toggleOffline()
    {
        if(!chatBox.getText().equals(""))
        {
            return;
        }
        showOffline = !showOffline;
        ContactListView chatList = this.chatList;
        ItemList itemList = chatList.items;
        ListItem ci = null;
        ListNode node = itemList.first();
        for(; node != null; node = node.next())
            if(!((ci = (ListItem)node) instanceof ImageItem))
            {
                ContactItem contactItem;
                // Only offline contacts in expanded groups change. Contacts in
                // collapsed groups stay hidden until their group is expanded.
                if((contactItem = (ContactItem)ci).getBuddy().getStatus() == Buddy.OFFLINE && contactItem.getGroupItem().getGroup().isExpanded())
                    contactItem.setVisible(showOffline);
            }

        this.chatList.layout();
        this.chatList.resetSelection();
    }

    /**
     * Closes the session and prints any error, then clears session and chatList whether or not the
     * close succeeded. refreshList and onPresenceChanged check chatList for null afterwards.
     */
    private void disconnect()
    {
        if(session != null)
            try
            {
                session.close();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        session = null;
        chatList = null;
    }

    /**
     * Handles the commands of the text box from showTextInput and of the alert from showAlert,
     * told apart by their labels. Ok acts on inputMode, while Cancel and Back return to the
     * full-screen root canvas.
     */
    public final void commandAction(Command comm, Displayable disp)
    {
        if(comm.getLabel().equals("Ok"))
        {
            String text = inputBox.getString();
            if(inputMode == 0)
            {
                // An empty ID shows an error alert, whose Back command returns to the root canvas,
                // not to this text box.
                if("".equals(text))
                {
                    showAlert("Error!", "Invalid Yahoo! ID", AlertType.ERROR);
                    return;
                }
                text = text.toLowerCase();
                GroupPickerScreen.instance.setBuddyId(text);
                flob.controller.Midlet.instance.getNavigator().show(GroupPickerScreen.instance);
                Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
            } else
            if(inputMode == 1)
            {
                if("".equals(text))
                {
                    showAlert("Error!", "Please enter message", AlertType.ERROR);
                    return;
                }
                ContactListView chatList1 = chatList;
                ListItem item;
                // Only a selected group header gets the message, which goes to each buddy in its
                // group, offline ones included. Send errors are printed and the loop goes on.
                if((item = chatList1.selected) instanceof ImageItem)
                {
                    ImageItem cg = (ImageItem)item;
                    ContactGroup group = cg.getGroup();
                    for(int i = 0; i < group.getBuddies().size(); i++)
                    {
                        Buddy contact = (Buddy)group.getBuddies().elementAt(i);
                        try
                        {
                            session.sendMessage(contact.getId(), text);
                        }
                        catch(IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                flob.controller.Midlet.instance.getRoot().setFullScreenMode(true);
                Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
            } else
            if(inputMode == 2)
            {
                String name;
                // An empty ID returns without closing the text box.
                if((name = text.toLowerCase()).equals(""))
                    return;
                ChatWindow chatWindow;
                // The lowercased ID is looked up first, so a window already open for it is reused
                // instead of a second one being made.
                if((chatWindow = WindowManager.instance.find(name)) == null)
                    chatWindow = openChat(name);
                WindowManager.instance.show(chatWindow);
                flob.controller.Midlet.instance.getRoot().setFullScreenMode(true);
                Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
            } else
            if(inputMode == 3)
                flob.controller.Midlet.instance.getNavigator().show(StatusScreen.instance);
            else
            if(inputMode == 4)
            {
                // Mode 4 sets the typed text as a status that is not away; a blank text falls back
                // to defaultMessage there.
                setCustomStatus(text, false);
            } else
            {
                if(inputMode == 5)
                {
                    // setCustomStatus has already restored the canvas.
                    setCustomStatus(text, true);
                    return;
                }
            }
        } else
        if(comm.getLabel().equals("Cancel"))
        {
            flob.controller.Midlet.instance.getRoot().setFullScreenMode(true);
            Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
        } else
        if(comm.getLabel().equals("Back"))
        {
            flob.controller.Midlet.instance.getRoot().setFullScreenMode(true);
            Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
        }
    }

    /**
     * Shows an alert whose only command, Back, is routed to commandAction, so dismissing it goes
     * back to the root canvas.
     */
    private void showAlert(String title, String msg, AlertType type)
    {
        Command backCmd = new Command("Back", Command.CANCEL, 1);
        alert = new Alert(title, msg, null, type);
        alert.addCommand(backCmd);
        alert.setCommandListener(this);
        Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(alert);
    }

    /**
     * Stores param in inputMode so that commandAction knows what the Ok text is for, then replaces
     * the current display with a new text box. Modes 4 and 5 start with the current status text.
     */
    private void showTextInput(String prompt, int param)
    {
        Command okCmd = new Command("Ok", Command.OK, 2);
        Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
        inputMode = param;
        String initialText = "";
        if(param == 5 || param == 4)
            initialText = StatusScreen.instance.getStatusText();
        // Input is limited to 100 characters.
        inputBox = new TextBox("", initialText, 100, TextField.ANY);
        inputBox.setCommandListener(this);
        inputBox.addCommand(okCmd);
        inputBox.addCommand(cancelCmd);
        inputBox.setTitle(prompt);
        Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(inputBox);
    }

    /**
     * Adds a contact reported as added, under the header whose group name matches the event's
     * group. It stops without change if the contact is already listed, if the session has no buddy
     * for the ID, or if no header has that group name.
     */
    public final void onContactAdded(InviteEvent inviteEvent)
    {
        ContactItem contactCheck;
        if((contactCheck = findContact(inviteEvent.getBuddyId())) != null && contactCheck.getBuddy() != null)
        {
            return;
        }
        Buddy user;
        if((user = session.getBuddy(inviteEvent.getBuddyId())) == null)
        {
            return;
        }
        String groupName = inviteEvent.getGroupName();
        ImageItem groupItem = null;
        ContactListView chatList = this.chatList;
        ItemList itemList = chatList.items;
        ListNode node = itemList.first();
        for(; node != null; node = node.next())
        {
            ListItem item;
            ImageItem groupItem2;
            // Every node that is not a ContactItem is taken as a group header, and the first
            // header with an equal name wins.
            if(!((item = (ListItem)node) instanceof ContactItem) && (groupItem2 = (ImageItem)item).getGroup().getName().equals(groupName))
            {
                groupItem = groupItem2;
                break;
            }
        }

        if(groupItem == null)
        {
            return;
        }
        ContactItem contactItem = new ContactItem(user);
        contactItem.setGroupItem(groupItem);
        chatList.items.insert(contactItem, groupItem, true);
        refreshList();
    }

    /**
     * Asks the session to add the user to the named group. Errors are printed, and the list is not
     * touched here.
     */
    public final void addContactToGroup(String userName, ContactGroup group)
    {
        try
        {
            session.addContact(userName, group.getName());
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queues an information dialog. Its "" result name matches nothing in handleEvent, so Ok only
     * dequeues it.
     */
    public final void onFriendRequestRefused(Message param)
    {
        String s = "";
        if(param.getText() != null && !param.getText().equals(""))
            s = ": " + param.getText();
        unnamed.Dialog dialog = flob.controller.Screen.createDialog((new StringBuffer()).append(param.getSender()).append(" refused to let you add him as friend").append(s).toString(), this, "Ok", "", null, "", "", null);
        pendingDialogs.addElement(dialog);
    }

    /**
     * Maps a status choice to a session call. 0 and 4 each set a numeric status and a label, 2
     * sets away with an empty text, and 1 and 3 ask for a custom text in modes 4 and 5. Any other
     * value does nothing, and any exception is printed.
     */
    public final void onStatusSelected(int i)
    {
        try
        {
            if(i == 4)
            {
                session.setStatus(12L);
                StatusScreen.instance.setStatusText("Invisible");
                return;
            } else
            if(i == 0)
            {
                session.setStatus(0L);
                StatusScreen.instance.setStatusText("Available");
                return;
            } else
            if(i == 2)
            {
                setCustomStatus("", true);
                return;
            } else
            if(i == 1)
            {
                showTextInput("Enter custom message", 4);
                return;
            } else
            if(i != 3)
                return;
            showTextInput("Enter custom message", 5);
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setCustomStatus(String msg, boolean isAway)
    {
        // && binds tighter than ||, so null is always replaced by defaultMessage, but a blank
        // message is replaced only when not away. onStatusSelected(2) relies on this to set away with
        // an empty text.
        if(msg == null || msg.trim().equals("") && !isAway)
            msg = defaultMessage;
        try
        {
            // The status screen label changes only when the session call succeeds. The root canvas
            // is restored in every case, which is why mode 5 returns right after this call.
            session.setCustomStatus(msg, isAway);
            StatusScreen.instance.setStatusText(msg);
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        flob.controller.Midlet.instance.getRoot().setFullScreenMode(true);
        Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
    }

    /**
     * With auto-reconnect on, it signs in again at once. Otherwise it queues a yes/no dialog whose
     * "relogin" and "logout" results handleEvent acts on, and it brings this screen forward so the
     * dialog is seen.
     */
    public final void connectionLost()
    {
        if(Settings.getInstance().isAutoReconnect())
        {
            relogin();
            return;
        } else
        {
            unnamed.Dialog dialog = flob.controller.Screen.createDialog(reconnectText, this, Localization.get("YES"), "relogin", null, Localization.get("NO"), "logout", null);
            pendingDialogs.addElement(dialog);
            WindowManager.instance.show(instance);
            return;
        }
    }

    /**
     * Removes the first list item with the event's buddy ID, whatever its group, and lays the list
     * out again; unknown IDs are ignored.
     */
    public final void onContactRemoved(InviteEvent inviteEvent)
    {
        ContactItem contactCheck;
        if((contactCheck = findContact(inviteEvent.getBuddyId())) == null)
            return;
        chatList.items.remove(contactCheck);
        refreshList();
    }

    public final void onNewMail(int i)
    {
        // Both buttons carry "noaction", which handleEvent does not match, so either one only
        // dismisses the dialog.
        unnamed.Dialog dialog = flob.controller.Screen.createDialog((new StringBuffer()).append("You have ").append(i).append(" new mail(s)").toString(), this, " ", "noaction", null, Localization.get("CLOSE"), "noaction", null);
        pendingDialogs.addElement(dialog);
    }

    /**
     * Queues the same kind of dismiss-only dialog as onNewMail, but also brings this screen to the
     * front so the message is seen.
     */
    public final void showMessage(String s)
    {
        unnamed.Dialog dialog = flob.controller.Screen.createDialog(s, this, " ", "noaction", null, Localization.get("CLOSE"), "noaction", null);
        pendingDialogs.addElement(dialog);
        WindowManager.instance.show(instance);
    }

    /**
     * A linear scan for the contact with exactly this ID; it returns the ID itself when none
     * matches.
     */
    public final String getDisplayName(String userName)
    {
        ContactListView chatList = this.chatList;
        ItemList itemList = chatList.items;
        ListNode node = itemList.first();
        for(; node != null; node = node.next())
        {
            ListItem item;
            if(!((item = (ListItem)node) instanceof ImageItem))
            {
                Buddy contact;
                if((contact = ((ContactItem)item).getBuddy()).getId().equals(userName))
                    return contact.getDisplayName();
            }
        }

        return userName;
    }

    /**
     * Compares IDs exactly, case included, and returns the first match, or null when no contact
     * matches.
     */
    private ContactItem findContact(String userName)
    {
        ContactListView chatList = this.chatList;
        ItemList itemList = chatList.items;
        ListItem ci = null;
        ListNode node = itemList.first();
        for(; node != null; node = node.next())
        {
            if(!((ci = (ListItem)node) instanceof ImageItem))
            {
                ContactItem contactItem;
                if((contactItem = (ContactItem)ci).getBuddy().getId().equals(userName))
                    return contactItem;
            }
        }

        return null;
    }

    public final int getState()
    {
        return state;
    }

    public final EventDispatcher getDispatcher()
    {
        return dispatcher;
    }

    /**
     * Advances before reading, so with the three messages loaded by the constructor it cycles 1,
     * 2, 0, and it returns element 0, defaultMessage, only on every third call. It returns null
     * when the vector is empty.
     */
    public final String nextStatusMessage()
    {
        if(statusMessages.size() == 0)
        {
            return null;
        } else
        {
            statusIndex++;
            if(statusIndex >= statusMessages.size())
                statusIndex = 0;
            return (String)statusMessages.elementAt(statusIndex);
        }
    }

    /**
     * These static accessors give other classes of the package the private texts and parts of a
     * given screen.
     */
    static String getNetworkErrorText(MessengerScreen screen)
    {
        return screen.networkErrorText;
    }

    static String getAccountLockText(MessengerScreen screen)
    {
        return screen.accountLockText;
    }

    static String getBadUsernameText(MessengerScreen screen)
    {
        return screen.badUsernameText;
    }

    static String getBadPasswordText(MessengerScreen screen)
    {
        return screen.badPasswordText;
    }

    static Menu getMainMenu(MessengerScreen screen)
    {
        return screen.mainMenu;
    }

    // always switches to the contact list state, whatever value is passed
    static void setState(MessengerScreen screen, int newState)
    {
        screen.state = 2;
    }

    // always marks the screen ready, whatever value is passed
    static void setReady(MessengerScreen screen, boolean isReady)
    {
        screen.ready = true;
    }

    static InputField getChatBox(MessengerScreen screen)
    {
        return screen.chatBox;
    }

    /**
     * Stored in lower case by connect.
     */
    public String loginName;
    /**
     * The singleton, created when the class loads.
     */
    public static MessengerScreen instance = new MessengerScreen();
    private Thread worker;
    private Alert alert;
    private InputField chatBox;
    private ContactListView chatList;
    public Session session;
    private EventDispatcher dispatcher;
    private int visibleRows;
    /**
     * 1 while signing in with the splash and 2 for the contact list; paint, handleKey and
     * keyReleased switch on it.
     */
    private int state;
    /**
     * Cleared by startLogin and set by setReady.
     */
    private boolean ready;
    /**
     * When false, offline contacts are hidden by buildContactList, filterContacts,
     * onPresenceChanged, group expansion and toggleOffline.
     */
    public boolean showOffline;
    /**
     * A first-in, first-out queue of dialogs: the head is painted and gets keys, handleEvent
     * removes it, and startLogin replaces the whole queue.
     */
    Vector pendingDialogs;
    public Vector statusMessages;
    /**
     * Index of the message that nextStatusMessage returned last.
     */
    private int statusIndex;
    /**
     * Set when the sign-in is cancelled with entry 9, and cleared by connect.
     */
    public boolean closing = false;
    private TextBox inputBox;
    /**
     * The prompt the open text box belongs to, as set by showTextInput: 0 adds a contact, 1 sends
     * a group message, 2 opens a chat, and 4 and 5 set a custom status.
     */
    private int inputMode;
    private ProgressView splashView;
    public boolean logoutRequested;
    private Menu mainMenu;
    /**
     * The default status text, also the text the "3" event sends; it is set from the first status
     * message.
     */
    public String defaultMessage;
    private String titleText = Localization.get("CONF_SCREEN_TITLE");
    private String signingInText = Localization.get("LOG_SIGNING_IN");
    private String networkErrorText = Localization.get("LOG_NETWORK_ERROR");
    private String accountLockText = Localization.get("LOG_ACCOUNT_LOCK");
    private String badUsernameText = Localization.get("LOG_BAD_USERNAME");
    private String badPasswordText = Localization.get("LOG_BAD_PASSWORD");
    private String reconnectText = Localization.get("LOG_RECONNECT_CONFIRM");
    private String showOfflineText = Localization.get("FR_SHOW_OFFLINE");
    private String hideOfflineText = Localization.get("FR_HIDE_OFFLINE");
    private String showAvatarText = Localization.get("FR_SHOW_AVATAR");
}
