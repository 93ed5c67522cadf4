package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list whose rows a Paintable draws. UP and DOWN move the cursor, and the row under it is the
 * selection; result() tells each frame whether the list was confirmed (2) or left (3).
 */
public final class ListView {
   private static final int ROW_HEIGHT = 20;
   public Object selected = null;
   public int cursor = 0;
   public boolean locked = false;
   public boolean confirmNeeded = false;
   /**
    * Where the first visible row is drawn.
    */
   public int scrollX;
   public int scrollY;
   private Vector items = new Vector();
   private int top = 0;
   private int rows = 1;
   private int width;
   private int polled = -1;

   public final void setItems(Vector items) {
      this.items = items;
      this.open();
   }

   /**
    * Shows the list from its first row, as read in this frame, so the key that opened it is not
    * the list's.
    */
   public final void open() {
      this.cursor = 0;
      this.top = 0;
      this.selected = this.items.size() > 0 ? this.items.elementAt(0) : null;
      this.polled = GameCanvas.frames;
   }

   /**
    * Reads the key pressed since the last frame: 2 for FIRE or the left soft key on a row, 3 for
    * the right soft key, else 0. A key counts only when the list was read in the frame before it
    * came, so a key that brought the menu back to the list is not the list's.
    */
   public final int result() {
      int size = this.items.size();
      int action = this.polled == GameCanvas.frames - 1 ? GameCanvas.pressedAction : 0;
      this.polled = GameCanvas.frames;
      switch(action) {
      case -7:
         return 3;
      case -6:
      case Canvas.FIRE:
         return size > 0 ? 2 : 0;
      case Canvas.UP:
         if(this.cursor > 0) {
            --this.cursor;
         }
         break;
      case Canvas.DOWN:
         if(this.cursor < size - 1) {
            ++this.cursor;
         }
         break;
      default:
         return 0;
      }

      if(this.cursor < this.top) {
         this.top = this.cursor;
      } else if(this.cursor >= this.top + this.rows) {
         this.top = this.cursor - this.rows + 1;
      }

      this.selected = size > 0 ? this.items.elementAt(this.cursor) : null;
      return 0;
   }

   /**
    * Frames the list in the box, then calls drawList, drawText with the selected item's text, and
    * drawOverlay.
    */
   public final void draw(Paintable paintable, Graphics g, int style, int x, int y, int width, int height) {
      this.scrollX = x + 2;
      this.scrollY = y + 2;
      this.width = width - 4;
      this.rows = (height - 4) / ROW_HEIGHT;
      g.setClip(0, 0, 240, 320);
      g.setColor(GameUtil.colors[5]);
      g.drawRect(x, y, width, height);
      paintable.drawList(g, this.items);
      paintable.drawText(g, this.selected instanceof Item ? ((Item)this.selected).text : null);
      paintable.drawOverlay(g);
   }

   /**
    * One drawItem a visible row, from (x, y) down.
    */
   public final void draw(Paintable paintable, Graphics g, Vector items, int x, int y, int flags) {
      for(int row = this.top; row < this.top + this.rows && row < items.size(); ++row) {
         g.setColor(GameUtil.textColor);
         paintable.drawItem(g, row, items.elementAt(row), x, y + (row - this.top) * ROW_HEIGHT);
      }
   }

   public final void drawCursor(Graphics g, int x, int y, int flags, int height) {
      if(this.items.size() > 0) {
         g.setClip(0, 0, 240, 320);
         g.setColor(GameUtil.colors[1]);
         g.drawRect(x, y + (this.cursor - this.top) * ROW_HEIGHT, this.width, ROW_HEIGHT - 1);
      }
   }

   /**
    * A row's label, cut at width; the selected row is filled.
    */
   public final void drawRow(Graphics g, Object item, String label, int x, int y, int width) {
      g.setClip(x, y, width, ROW_HEIGHT);
      if(item == this.selected) {
         g.setColor(GameUtil.colors[0]);
         g.fillRect(x, y, width, ROW_HEIGHT);
         g.setColor(16777215);
      } else {
         g.setColor(GameUtil.textColor);
      }

      GameUtil.drawString(g, label, x + 3, y + 1);
      g.setClip(0, 0, 240, 320);
   }

   /**
    * The width of the cell at a row's right end that holds its number.
    */
   public final int cellWidth() {
      return ROW_HEIGHT;
   }
}
