/*
 * Draws a list row showing a fixed string from x 20, with the on icon always at x 2; a selected
 * row also gets the highlight behind its text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends ListItem {
   private String text;
   private static final TextLayout selectedFont = flob.controller.Screen.normalFont();
   private static final TextLayout normalFont = flob.controller.Screen.normalFont();

   public TextItem(String text) {
      this.text = text;
   }

   public final void paint(Graphics g, boolean selected) {
      if(selected) {
         this.paintHighlight(g);
         selectedFont.drawString(g, this.text, 20, this.top + 2, Graphics.TOP | Graphics.LEFT);
      } else {
         normalFont.drawString(g, this.text, 20, this.top + 2, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(Resources.iconOn, 2, this.top + 2, 0);
   }

   /**
    * Height is the default font's line height plus 4 pixels, the same rule ImageItem uses.
    */
   public final void layout() {
      this.height = flob.controller.Screen.defaultFont().getLineHeight() + 4;
   }
}
