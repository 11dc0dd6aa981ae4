/*
 * Holds a line of text and smiley parts and draws them left to right, or draws a single image icon
 * instead when built as image-only. Parts are appended with addPart and laid out at paint time:
 * each smiley moves the pen 19 pixels, and each text part moves it by its measured width. toString
 * joins the parts, putting a fixed placeholder word in place of every smiley. The separate text
 * field is read by neither paint nor toString.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RichText {
   private String text;
   private boolean imageOnly;
   private Vector parts = new Vector();
   private static short smileySize = 19;
   private static short gap = 3;
   private static final TextLayout textFont;

   public RichText() {
   }

   public RichText(String text, boolean imageOnly) {
      this.text = text;
      this.imageOnly = imageOnly;
   }

   public RichText(String text) {
      this.text = text;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final String toString() {
      StringBuffer buffer = new StringBuffer();
      int size = this.parts.size();

      for(int index = 0; index < size; ++index) {
         TextPart part;
         if((part = (TextPart)this.parts.elementAt(index)).smiley >= 0) {
            buffer.append("SMILEY");
         } else {
            buffer.append(part.text);
         }
      }

      return buffer.toString();
   }

   public final void paint(Graphics g, int x, int y) {
      if(this.imageOnly) {
         g.drawImage(Resources.imageIcon, x, y, 0);
      } else {
         int size;
         if((size = this.parts.size()) != 0) {
            // Drawing starts 3 pixels in from x; e.g. a smiley then "hi" at x 10 puts the smiley
            // at 13 and the text at 32.
            int partX = x + gap;

            for(int index = 0; index < size; ++index) {
               TextPart part;
               int partWidth;
               if((part = (TextPart)this.parts.elementAt(index)).smiley != -1) {
                  Smileys.drawSmiley(g, part.smiley, partX, y);
                  partWidth = smileySize;
               } else {
                  textFont.drawString(g, part.text, partX, y);
                  // A null text part moves the pen by zero; other text is measured with the
                  // default font.
                  partWidth = part.text == null?0:flob.controller.Screen.defaultFont().stringWidth(part.text);
               }

               partX += partWidth;
            }

         }
      }
   }

   public final void addPart(TextPart part) {
      this.parts.addElement(part);
   }

   static {
      textFont = flob.controller.Screen.normalFont();
   }
}
