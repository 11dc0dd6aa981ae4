/*
 * Maps each smiley index to a 19-pixel cell on one horizontal sprite sheet and draws it.
 * smileyCodes gives the text code for each index, and its length bounds how many cells drawSmileys
 * copies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Smileys {
   public static short cellSize = 19;
   public static String[] smileyCodes = new String[]{":)", ":-/", ":-o", ">:)", "o:-)", ":-&", "(:|", "@-)", ":)]", "x_x", ":(", ":x", "x-(", ":((", ":-b", ":-$", "=p~", ":^o", ":-c", ":!!", ";)", ":\">", ":->", ":))", "=;", "[-(", ":-?", ":-w", "~x(", "\\m/", ":d", ":-p", "b-)", ":|", "i-)", ":o)", "#-o", ":-<", ":-h", ":-bd", ";;)", ":-*", ":-s", "/:)", "8-|", "8-}", "=d>", ">:p", ":-t", ":-q", ">:d<", "=((", "#:-s", "=))", "l-)", "<:-p", ":-ss", "<):)", "8->", "^#(^"};

   public static void drawSmiley(Graphics g, int index, int x, int y) {
      // Index n's cell starts at x n times 19; e.g. index 3 starts at 57.
      index *= cellSize;
      g.drawRegion(Resources.smileySheet, index, 0, cellSize, cellSize, 0, x, y, 0);
   }

   public static void drawSmileys(Graphics g, int first, int count, int x, int y) {
      int offset = first * cellSize;
      // Clips count so the strip stops at the last code; e.g. with the 60 codes, first 55 and
      // count 10 draw 5 cells, 95 pixels wide.
      count = first + count > smileyCodes.length?smileyCodes.length - first:count;
      g.drawRegion(Resources.smileySheet, offset, 0, cellSize * count, cellSize, 0, x, y, 0);
   }
}
