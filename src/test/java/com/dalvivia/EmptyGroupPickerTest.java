package com.dalvivia;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

/** Adding a friend as frank, who has no groups: Ok on the empty group picker goes back to the list. */
public class EmptyGroupPickerTest {
	@Test
	public void okWithNoGroupReturnsToList() throws Exception {
		startServer();
		boot();
		MessengerTest.signIn("frank", "frank1");
		assertTrue(waitFor(() -> MessengerTest.dialogs().size() == 1, 3000));
		right();
		menu(3, 1);
		answerTextBox(MessengerScreen.instance, "bob", "Ok");
		assertSame(GroupPickerScreen.instance, current());
		left();
		assertSame(MessengerScreen.instance, current());
	}
}
