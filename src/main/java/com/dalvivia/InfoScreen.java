/*
 * Shows a titled, read-only text in a scrolling list and goes back to the login screen on Back.
 * getInstance creates the single instance on first use, and callers fill it with show before
 * navigating to it. The same TextBody is reused for every text.
 */
package com.dalvivia;

import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.ListView;
import unnamed.LabelEntry;
import unnamed.Response;
import unnamed.ResultCallback;
import unnamed.Localization;
import unnamed.TextBody;

public final class InfoScreen
  extends BaseScreen
  implements ResultCallback
{
  /**
   * The list starts 26 px from the top and ends 20 px above the bottom of the screen.
   */
  private ListView form = new ListView(26, flob.controller.Screen.height - 46, this);
  private TextBody textBody;
  private static InfoScreen instance;
  
  public static InfoScreen getInstance()
  {
    if (instance == null) {
      instance = new InfoScreen();
    }
    return instance;
  }
  
  private InfoScreen()
  {
    this.form.setActive(false);
    
    setTitle("?");
    this.textBody = new TextBody();
    
    setLeftEntry(null);
    setRightEntry(new LabelEntry(0, Localization.get("COMMON_BACK")));
    
    super.setResultCallback(this);
  }
  
  /**
   * Replaces any earlier text: the list is emptied, the reused TextBody gets the new text and is
   * added back, then the list is laid out again.
   */
  public final void show(String title, String text)
  {
    setTitle(title);
    
    this.form.items.clear();
    this.textBody.setText(text);
    this.form.addItem(this.textBody);
    this.form.relayout();
    this.form.layout();
  }
  
  public final boolean handleKey(int keyCode)
  {
    if (super.handleKey(keyCode)) {
      return true;
    }
    if (this.form.handleKey(keyCode)) {
      return true;
    }
    return false;
  }
  
  public final void onResult(Response r)
  {
    if (r.getItem() instanceof LabelEntry)
    {
      LabelEntry label = (LabelEntry)r.getItem();
      // Back always returns to the login screen, whichever screen opened this one.
      if (label.getIndex() == 0) {
        flob.controller.Midlet.instance.getNavigator().show(LoginScreen.getInstance());
      }
    }
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(16777215);
    g.fillRect(0, 0, flob.controller.Screen.width, flob.controller.Screen.height);
    this.form.paint(g);
  }
  
  public final void onTick(int delta)
  {
    this.form.scroll(delta);
  }
}
