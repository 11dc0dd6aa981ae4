/*
 * Takes one camera snapshot for a CameraScreen on its own thread. The player is closed and its
 * references cleared whether or not capture worked. The bytes become a new SnapshotScreen, or the
 * error text goes into a dialog with a close action. Finally the root is put back on the display.
 */
package com.dalvivia;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.SnapshotScreen;

final class SnapshotThread
  extends Thread
{
  private CameraScreen owner;
  
  SnapshotThread(CameraScreen cameraScreen)
  {
    owner = cameraScreen;
  }
  
  public final void run()
  {
    String errorMsg = "Unknown";
    byte[] img = null;
    try
    {
      img = CameraScreen.getVideoControl(owner).getSnapshot(null);
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    	errorMsg = e.toString();
    }
    finally
    {
      CameraScreen.getPlayer(owner).close();
      CameraScreen.setPlayer(owner, null);
      CameraScreen.setVideoControl(owner, null);
    }
    if (img != null)
    {
      CameraScreen.setSnapshot(owner, new SnapshotScreen(owner, img));
    }
    else
    {
      Dialog loc = flob.controller.Screen.createDialog(CameraScreen.getTitle(owner) + ": " + errorMsg, owner, " ", "noaction", null, CameraScreen.getCloseLabel(owner), "pop_close", null);
      
      CameraScreen.setDialog(owner, loc);
      
      CameraScreen.getDialog(owner).setKind(1);
    }
    Display.getDisplay(flob.controller.Midlet.instance.getMidlet()).setCurrent(flob.controller.Midlet.instance.getRoot());
  }
}
