package com.dalvivia;

import unnamed.ChatEvent;
import unnamed.Message;

/**
 * A window that takes session events; true when it took the event.
 */
public interface EventHandler
{
	boolean handle(Message message, int kind);

	boolean handleChat(ChatEvent event, int kind);
}
