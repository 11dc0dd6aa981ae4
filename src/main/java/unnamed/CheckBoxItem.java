/*
 * Draws a list row with a label, a checkbox image on its left and an arrow image on its right. The
 * checked flag is set only by the constructor. The active flag flips on each call to toggle, and
 * the enabled flag is set from outside. paint reads all three flags each time to choose which
 * images to draw. layout sets the row height from the font line or the checked image, whichever is
 * taller.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CheckBoxItem extends ListItem {
   private String label;
   private boolean checked;
   private boolean enabled = true;
   private boolean active = false;
   /**
    * Selected and unselected text use separate layouts obtained from the same call; only the
    * selected case paints the row highlight first.
    */
   private static final TextLayout checkedFont = flob.controller.Screen.normalFont();
   private static final TextLayout uncheckedFont = flob.controller.Screen.normalFont();
   private String key;

   public final boolean isActive() {
      return this.active;
   }

   public final void toggle() {
      this.active = !this.active;
   }

   public final String getKey() {
      return this.key;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void setEnabled(boolean value) {
      this.enabled = value;
   }

   public CheckBoxItem(String key, String label, boolean checked) {
      this.key = key;
      this.label = label;
      this.checked = checked;
   }

   public final void paint(Graphics g, boolean selected) {
      String text = this.label;
      if(selected) {
         this.paintHighlight(g);
         // Text starts at x 27, to the right of the checkbox image drawn at x 7.
         checkedFont.drawString(g, text, 27, this.top + 2, Graphics.TOP | Graphics.LEFT);
      } else {
         uncheckedFont.drawString(g, text, 27, this.top + 2, Graphics.TOP | Graphics.LEFT);
      }

      if(!this.checked) {
         g.drawImage(Resources.checkboxUnchecked, 7, this.top + 2, 0);
      } else {
         g.drawImage(Resources.checkboxChecked, 7, this.top + 2, 0);
      }

      int arrowX = flob.controller.Screen.width - 20;
      int arrowY = this.top + 3;
      // A disabled row always shows the disabled arrow whatever the active flag holds, so active
      // only matters while enabled.
      if(!this.enabled) {
         g.drawImage(Resources.arrowDisabled, arrowX, arrowY, 0);
      } else if(this.active) {
         g.drawImage(Resources.arrowActive, arrowX, arrowY, 0);
      } else {
         g.drawImage(Resources.arrowNormal, arrowX, arrowY, 0);
      }

   }

   public final void layout() {
      // Height is the larger of the line height and the checked image height, plus 4 pixels; e.g.
      // a 14-pixel line and a 16-pixel image give 20.
      int rowHeight = uncheckedFont.getLineHeight();
      if(Resources.checkboxChecked.getHeight() > rowHeight) {
         rowHeight = Resources.checkboxChecked.getHeight();
      }

      rowHeight += 4;
      this.height = rowHeight;
   }
}
