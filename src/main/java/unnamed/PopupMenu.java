/*
 * Draws the soft-key bar and a cascading popup menu, and turns key presses into menu navigation
 * and events. While closed, it shows the left and right labels and maps the two soft keys to the
 * menu or to the left and right targets. While open, it draws the chain of menus from the root
 * down through each selected item whose submenu is open. The shared state is each level's selected
 * index and each item's submenu-open flag; paint, findCurrentItem and activateSelected all walk
 * that same chain, so navigation only changes those values. Activating a leaf passes a Response
 * wrapping the item to every listener and closes the popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PopupMenu {
   private LabelEntry leftTarget;
   private LabelEntry rightTarget;
   /**
    * An empty label means that side gets no text; drawSoftKeys skips empty sides.
    */
   private String leftLabel = "";
   private String rightLabel = "";
   private Menu menu;
   private Menu pendingMenu;
   private boolean open = false;
   /**
    * Set when the left soft key opens the menu; the open-state key handling branches on it.
    */
   private boolean menuMode;
   private Vector listeners = new Vector();
   private String selectLabel = Localization.get("COMMON_SELECT");
   private String cancelLabel = Localization.get("COMMON_CANCEL");
   private final TextLayout softLabelFont;
   private final TextLayout itemFont;
   private final TextLayout selectedItemFont;

   public final void paint(Graphics g) {
      if(this.open) {
         if(this.menuMode) {
            this.drawSoftKeys(g, this.selectLabel, this.cancelLabel);
            int x = 1;
            // bottom starts 2 pixels above the 20-pixel soft-key bar, and each menu box grows
            // upward from it.
            int bottom = flob.controller.Screen.height - 20 - 2;
            // Each item row is one font line plus 2 pixels.
            int rowHeight = flob.controller.Screen.defaultFont().getLineHeight() + 2;

            // Walks from the root menu into the selected item's submenu; the break below ends the
            // walk when that submenu is missing or closed.
            for(Menu level = this.menu; level != null; level = level.getSelectedItem().getSubmenu()) {
               g.setColor(16774576);
               // The box is items times rowHeight plus 8 pixels tall, with its bottom at bottom;
               // e.g. 3 items with rowHeight 16 give a 56-pixel box whose top is at bottom minus
               // 56.
               g.fillRoundRect(x, bottom - level.getItems().size() * rowHeight - 2 - 6, level.getWidth(), level.getItems().size() * rowHeight + 2 + 6, 6, 6);
               g.setColor(16742400);
               g.drawRoundRect(x, bottom - level.getItems().size() * rowHeight - 2 - 6, level.getWidth(), level.getItems().size() * rowHeight + 2 + 6, 6, 6);
               g.setColor(16777215);
               // A second outline is drawn one pixel inside the outer one.
               g.drawRoundRect(x + 1, bottom - level.getItems().size() * rowHeight - 2 - 6 + 1, level.getWidth() - 2, level.getItems().size() * rowHeight + 2 + 6 - 2, 6, 6);
               g.setColor(14352384);
               // The highlight sits (items minus selected index) rows above bottom, less 5 pixels,
               // so index 0 is the top row; e.g. 3 items, rowHeight 16 and index 1 start it at
               // bottom minus 37.
               int highlightY = bottom - (level.getItems().size() - level.getSelectedIndex()) * rowHeight - 2 - 3;
               g.fillRect(x + 2, highlightY, level.getWidth() - 4, flob.controller.Screen.defaultFont().getLineHeight() + 2);
               g.setColor(11927552);
               g.drawRect(x + 2, highlightY, level.getWidth() - 4, flob.controller.Screen.defaultFont().getLineHeight() + 2);

               for(int index = 0; index < level.getItems().size(); ++index) {
                  // Adding rowHeight / 2 centres the text in its row.
                  int itemY = bottom - (level.getItems().size() - index) * rowHeight - 2 - 3 + rowHeight / 2;
                  if(level.getSelectedIndex() == index) {
                     // Item text starts 6 pixels inside the box's left edge.
                     this.selectedItemFont.drawString(g, level.getItems().elementAt(index).toString(), x + 3 + 3, itemY, Graphics.VCENTER | Graphics.LEFT);
                  } else {
                     this.itemFont.drawString(g, level.getItems().elementAt(index).toString(), x + 3 + 3, itemY, Graphics.VCENTER | Graphics.LEFT);
                  }

                  if(((MenuItem)level.getItems().elementAt(index)).getSubmenu() != null) {
                     // The arrow sits against the right side of the box.
                     g.drawImage(Resources.submenuArrow, x + level.getWidth() - 9, itemY, Graphics.VCENTER | Graphics.RIGHT);
                  }
               }

               // Only an open submenu of the selected item is drawn as a further level.
               if(level.getSelectedItem().getSubmenu() == null || !level.getSelectedItem().isSubmenuOpen()) {
                  break;
               }

               // place the open submenu next to its parent, kept on screen
               x = Math.max(0 + 2 + 3, Math.min(x + level.getWidth() - 2, flob.controller.Screen.width - level.getSelectedItem().getSubmenu().getWidth()));
               // This puts the submenu box's top 5 pixels above the selected parent row, capped so
               // it never drops below the top of the soft-key bar; e.g. 4 items, index 1, a 2-item
               // submenu and rowHeight 16 move bottom up by 18.
               bottom = Math.min(bottom - (level.getItems().size() - level.getSelectedIndex() - level.getSelectedItem().getSubmenu().getItems().size()) * rowHeight - 2, flob.controller.Screen.height - 20);
            }

         }
      } else {
         this.drawSoftKeys(g, this.leftLabel, this.rightLabel);
      }
   }

   /**
    * Labels are anchored at their bottom, one pixel above the screen edge, and the bar image is
    * drawn only when at least one label is set.
    */
   private void drawSoftKeys(Graphics g, String left, String right) {
      if(left != "" || right != "") {
         // The labels sit 5 pixels in from each edge.
         g.drawImage(Resources.softKeyBar, 0, flob.controller.Screen.height - 20, 0);
         if(!left.equals("")) {
            this.softLabelFont.drawString(g, left, 5, flob.controller.Screen.height - 1, Graphics.BOTTOM | Graphics.LEFT);
         }

         if(!right.equals("")) {
            this.softLabelFont.drawString(g, right, flob.controller.Screen.width - 5, flob.controller.Screen.height - 1, Graphics.BOTTOM | Graphics.RIGHT);
         }

      }
   }

   // -66 and -77 are the soft keys, the other codes are Canvas game actions
   public final boolean handleKey(int key) {
      // While closed, -66 opens the menu if it has items and otherwise fires the left target, and
      // -77 fires the right target. Both keys are consumed even when nothing happens, and every
      // other key returns false.
      if(!this.open) {
         if(key == -66) {
            if(this.menu != null && this.menu.getItems().size() > 0) {
               // Opening always starts at the first root item.
               this.menuMode = true;
               this.menu.setSelectedIndex(0);
               this.open = true;
            } else if(this.leftTarget != null) {
               this.fireEvent(this.leftTarget);
            }

            return true;
         }

         if(key == -77) {
            if(this.rightTarget != null) {
               this.fireEvent(this.rightTarget);
            }

            return true;
         }
      } else {
         MenuItem item;
         switch(key) {
         // In menu mode -77 shuts every open submenu along the selected chain before closing, so
         // the next opening starts with all submenus closed.
         case -77:
            if(this.menuMode) {
               for(item = this.menu.getSelectedItem(); item.getSubmenu() != null && item.isSubmenuOpen(); item = item.getSubmenu().getSelectedItem()) {
                  item.setSubmenuOpen(false);
               }

               this.open = false;
            } else {
               this.activateSelected();
            }

            return true;
         // In menu mode -66 acts like FIRE on the current item.
         case -66:
            if(this.menuMode) {
               this.activateSelected();
            } else {
               this.open = false;
            }

            return true;
         // UP and DOWN move within the deepest open level and wrap: up from index 0 goes to the
         // last item, and down from the last item goes to 0.
         case Canvas.UP:
            Menu upMenu;
            if((upMenu = this.findCurrentItem().getMenu()).getSelectedIndex() > 0) {
               upMenu.setSelectedIndex(upMenu.getSelectedIndex() - 1);
            } else {
               upMenu.setSelectedIndex(upMenu.getItems().size() - 1);
            }

            return true;
         // LEFT closes the deepest open submenu by clearing its parent item's flag; at the root
         // level it changes nothing but still consumes the key.
         case Canvas.LEFT:
            if((item = this.findCurrentItem()).getMenu().getParentItem() != null) {
               item.getMenu().getParentItem().setSubmenuOpen(false);
            }

            return true;
         // RIGHT opens the current item's submenu at its first entry; leaf items ignore it.
         case Canvas.RIGHT:
            if((item = this.findCurrentItem()).getSubmenu() != null) {
               item.getSubmenu().setSelectedIndex(0);
               item.setSubmenuOpen(true);
            }

            return true;
         case Canvas.DOWN:
            Menu downMenu;
            if((downMenu = this.findCurrentItem().getMenu()).getSelectedIndex() < downMenu.getItems().size() - 1) {
               downMenu.setSelectedIndex(downMenu.getSelectedIndex() + 1);
            } else {
               downMenu.setSelectedIndex(0);
            }

            return true;
         case Canvas.FIRE:
            this.activateSelected();
            return true;
         }
      }

      // Keys the open menu does not handle also reach this line, so the caller can pass them on.
      return false;
   }

   /**
    * A leaf closes every open submenu in the chain, notifies listeners, then closes the popup; an
    * item with a submenu instead opens it at index 0, like RIGHT. Listeners run before open is
    * cleared, so isOpen still reports true during their callbacks.
    */
   private void activateSelected() {
      MenuItem item;
      if((item = this.findCurrentItem()).getSubmenu() == null) {
         MenuItem level;
         if(this.menuMode) {
            for(level = this.menu.getSelectedItem(); level.getSubmenu() != null && level.isSubmenuOpen(); level = level.getSubmenu().getSelectedItem()) {
               level.setSubmenuOpen(false);
            }
         } else {
            for(level = ((Menu)null).getSelectedItem(); level.getSubmenu() != null && level.isSubmenuOpen(); level = level.getSubmenu().getSelectedItem()) {
               level.setSubmenuOpen(false);
            }
         }

         this.fireEvent(item);
         this.open = false;
      } else {
         item.getSubmenu().setSelectedIndex(0);
         item.setSubmenuOpen(true);
      }

   }

   /**
    * Every listener receives the same Response object, in the order the listeners were added.
    */
   private void fireEvent(Object source) {
      Response response = new Response(source);

      for(int index = 0; index < this.listeners.size(); ++index) {
         ((ResultCallback)this.listeners.elementAt(index)).onResult(response);
      }

   }

   /**
    * Follows selected items downward while each has an open submenu; the result is the deepest
    * selected item, which the navigation keys act on.
    */
   private MenuItem findCurrentItem() {
      MenuItem result;
      MenuItem item;
      if(this.menuMode) {
         for(item = this.menu.getSelectedItem(); item.getSubmenu() != null && item.isSubmenuOpen(); item = item.getSubmenu().getSelectedItem()) {
            ;
         }

         result = item;
      } else {
         for(item = ((Menu)null).getSelectedItem(); item.getSubmenu() != null && item.isSubmenuOpen(); item = item.getSubmenu().getSelectedItem()) {
            ;
         }

         result = item;
      }

      return result;
   }

   public final void addListener(ResultCallback listener) {
      this.listeners.addElement(listener);
   }

   public final boolean isOpen() {
      return this.open;
   }

   /**
    * The left label shows "Menu" when the menu has items, else the left target's label, else
    * nothing; setLeftTarget applies the same priority, so either call order gives the same label.
    */
   public final void setMenu(Menu menu) {
      this.menu = menu;
      if(this.menu != null && this.menu.getItems().size() > 0) {
         this.leftLabel = "Menu";
      } else if(this.leftTarget != null) {
         this.leftLabel = this.leftTarget.getLabel();
      } else {
         this.leftLabel = "";
      }

   }

   public final void setLeftTarget(LabelEntry target) {
      this.leftTarget = target;
      if(this.leftTarget != null && (this.menu == null || this.menu != null && this.menu.getItems().size() == 0)) {
         this.leftLabel = target.getLabel();
      } else if(this.menu != null && this.menu.getItems().size() > 0) {
         this.leftLabel = "Menu";
      } else {
         this.leftLabel = "";
      }

   }

   /**
    * Clears the targets, menus and labels, but leaves open, menuMode and the listeners as they
    * are.
    */
   public final void reset() {
      this.leftTarget = null;
      this.rightTarget = null;
      this.menu = null;
      this.pendingMenu = null;
      this.leftLabel = "";
      this.rightLabel = "";
   }

   /**
    * A null target leaves the previous right label in place; only reset clears it.
    */
   public final void setRightTarget(LabelEntry target) {
      this.rightTarget = target;
      if(this.rightTarget != null) {
         this.rightLabel = target.getLabel();
      }

   }

   public PopupMenu() {
      this.softLabelFont = flob.controller.Screen.softKeyFont();
      this.itemFont = flob.controller.Screen.normalFont();
      // Unselected items use the normal font and the selected item uses the highlight font.
      this.selectedItemFont = flob.controller.Screen.highlightFont();
   }
}
