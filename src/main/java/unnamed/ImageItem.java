/*
 * Draws a list row for a contact group: the group name starts at x 20, with an on or off icon at x
 * 2 chosen by whether the group is expanded. The group's state is read on every paint, so the icon
 * follows changes to the group without the row being updated.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageItem extends ListItem {
   private ContactGroup source;
   private static final TextLayout selectedFont = flob.controller.Screen.listFont();
   private static final TextLayout normalFont = flob.controller.Screen.listFont();

   public ImageItem(ContactGroup source) {
      this.source = source;
   }

   public final ContactGroup getGroup() {
      return this.source;
   }

   /**
    * Text starts at x 20 to leave room for the on/off icon at x 2.
    */
   public final void paint(Graphics g, boolean selected) {
      if(selected) {
         this.paintHighlight(g);
         selectedFont.drawString(g, this.source.getName(), 20, this.top + 2, Graphics.TOP | Graphics.LEFT);
      } else {
         normalFont.drawString(g, this.source.getName(), 20, this.top + 2, Graphics.TOP | Graphics.LEFT);
      }

      if(this.source.isExpanded()) {
         g.drawImage(Resources.iconOn, 2, this.top + 2, 0);
      } else {
         g.drawImage(Resources.iconOff, 2, this.top + 2, 0);
      }

   }

   public final void layout() {
      // Height is the default font's line height plus 4 pixels of padding around the 2-pixel top
      // offset.
      this.height = flob.controller.Screen.defaultFont().getLineHeight() + 4;
   }
}
