package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a scroll arrow: its point at (centreX, y), w wide to each side and h tall; direction 1
 * points up, 2 down.
 */
public final class ArrowPainter {
   public static void drawArrow(Graphics g, int centreX, int y, int w, int h, int direction) {
      int base = direction == 1 ? y + h : y - h;
      g.fillTriangle(centreX, y, centreX - w, base, centreX + w, base);
   }
}
