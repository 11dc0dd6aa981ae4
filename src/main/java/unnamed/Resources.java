/*
 * Reads one packed resource file into memory and slices it into images and raw byte blocks, kept
 * in static fields for the rest of the program. loadResources must run before any reader of these
 * fields, which stay null until it has run. Entry i of the external offset table spans offsets[i]
 * up to offsets[i+1] in the file. The two soft-key bar images are built at the screen's width. Any
 * failure prints a message and exits the application.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Resources {
   public static final Insets paddingLarge = new Insets(8, 6, 8, 6);
   public static final Insets paddingSmall = new Insets(1, 1, 1, 1);
   public static final Insets paddingOne = new Insets(1, 1, 1, 1);
   public static final Insets paddingMedium = new Insets(3, 4, 3, 4);

   static {
      new Insets(2, 0, 0, 0);
   }

   public static final Insets paddingTiny = new Insets(3, 3, 3, 3);
   public static final Insets paddingWide = new Insets(5, 24, 4, 24);
   public static Image checkboxChecked;
   public static Image checkboxUnchecked;
   public static Image iconBusy;
   public static Image iconOn;
   public static Image iconOff;
   public static Image arrowNormal;
   public static Image arrowDisabled;
   public static Image arrowActive;
   public static Image listFrame;
   public static Image tabBackground;
   public static Image imageIcon;
   public static Image listHighlight;
   public static Image listDivider;
   public static Image buttonFrame;
   public static Image focusRing;
   public static Image submenuArrow;
   public static Image titleBar;
   public static Image logoLeft;
   public static Image logoRight;
   public static Image bannerRight;
   public static Image bannerLeft;
   public static byte[] fontData;
   public static byte[] soundData;
   public static Image smileySheet;
   public static byte[] tableData;
   public static byte[] paletteData;
   public static Image softKeyBar;
   public static Image softKeyBarBuffer;
   public static Image cursorImage;

   public static void loadResources() {
      try {
         // The buffer has a fixed size, and the loop keeps reading until the buffer is full or the
         // stream ends, because one read may return fewer bytes than asked.
         byte[] data = new byte[45677];
         // A missing file gives null here, so the read throws and the catch below exits.
         InputStream in = Resources.class.getResourceAsStream("/resource.bin");
         int total = 45677;

         int read;
         for(int offset = 0; offset < total && (read = in.read(data, offset, total - offset)) != -1; offset += read) {
            ;
         }

         in.close();
         bannerRight = loadImage(13, data);
         bannerLeft = loadImage(12, data);
         logoRight = loadImage(23, data);
         logoLeft = loadImage(14, data);
         titleBar = loadImage(0, data);
         cursorImage = loadImage(11, data);
         // The soft-key bar is 20 pixels tall and its variant 26, each made by repeating a source
         // image across the full screen width.
         softKeyBar = tileHorizontally(loadImage(16, data), 1, flob.controller.Screen.width, 20);
         softKeyBarBuffer = tileHorizontally(loadImage(17, data), 1, flob.controller.Screen.width, 26);
         Image barEnd = loadImage(18, data);
         // The end piece sits flush with the right edge.
         softKeyBarBuffer.getGraphics().drawImage(barEnd, flob.controller.Screen.width, 0, Graphics.TOP | Graphics.RIGHT);
         checkboxUnchecked = loadImage(26, data);
         checkboxChecked = loadImage(27, data);
         iconBusy = loadImage(25, data);
         iconOn = loadImage(9, data);
         iconOff = loadImage(8, data);
         imageIcon = loadImage(5, data);
         smileySheet = loadImage(24, data);
         listFrame = loadImage(20, data);
         arrowNormal = loadImage(3, data);
         arrowDisabled = loadImage(2, data);
         arrowActive = loadImage(1, data);
         listDivider = loadImage(10, data);
         listHighlight = loadImage(29, data);
         buttonFrame = loadImage(22, data);
         tabBackground = loadImage(6, data);
         focusRing = loadImage(21, data);
         submenuArrow = loadImage(15, data);
         fontData = loadBytes(28, data);
         soundData = loadBytes(7, data);
         tableData = loadBytes(19, data);
         paletteData = loadBytes(4, data);
         System.gc();
      } catch (Exception e) {
         // Any exception, such as a missing file or an image that cannot be decoded, ends the
         // application.
         System.out.println("Error init image for style");
         e.printStackTrace();
         System.exit(0);
      }

   }

   // cuts entry "index" out of the packed resource file using the offset table
   private static Image loadImage(int index, byte[] data) {
      int length;
      // Length is the gap between consecutive offsets; e.g. offsets 100 and 340 give a 240-byte
      // slice starting at 100.
      byte[] bytes = new byte[length = com.dalvivia.OffsetTable.offsets[index + 1] - com.dalvivia.OffsetTable.offsets[index]];
      System.arraycopy(data, com.dalvivia.OffsetTable.offsets[index], bytes, 0, length);
      return Image.createImage(bytes, 0, length);
   }

   /**
    * Uses the same slicing as loadImage but returns the raw bytes without decoding them.
    */
   private static byte[] loadBytes(int index, byte[] data) {
      int length;
      byte[] bytes = new byte[length = com.dalvivia.OffsetTable.offsets[index + 1] - com.dalvivia.OffsetTable.offsets[index]];
      System.arraycopy(data, com.dalvivia.OffsetTable.offsets[index], bytes, 0, length);
      return bytes;
   }

   /**
    * Draws the tile at every x from 0 to width minus 1 on a new mutable image of the given size;
    * each copy overlaps the one before, so a tile one pixel wide fills the strip exactly.
    */
   private static Image tileHorizontally(Image tile, int step, int width, int height) {
      Image result = Image.createImage(width, height);
      Graphics g = result.getGraphics();

      for(int x = 0; x < width; ++x) {
         g.drawImage(tile, x, 0, 0);
      }

      return result;
   }
}
