package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What a ListView calls back to draw its list, its rows, the selected row's text and an overlay.
 */
public interface Paintable {
   boolean drawText(Graphics g, String text);

   boolean drawList(Graphics g, Vector items);

   boolean drawItem(Graphics g, int row, Object item, int x, int y);

   boolean drawOverlay(Graphics g);
}
