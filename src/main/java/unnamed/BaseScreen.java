package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game: the canvas loads it when it takes over and releases it when it leaves.
 */
public abstract class BaseScreen {
   public GameCanvas screen;

   public void load() {
   }

   public void release() {
   }

   public void keyPressed(int keyCode) {
   }

   public void update() {
   }

   public abstract void paint(Graphics g);

   public final int mapKey(int keyCode) {
      return this.screen.getGameAction(keyCode);
   }

   public static int charWidth(char ch) {
      return Font.getDefaultFont().charWidth(ch);
   }

   public static int textWidth(String text) {
      return Font.getDefaultFont().stringWidth(text);
   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor) {
      g.setFont(Font.getDefaultFont());
      g.drawString(text, x, y, anchor);
   }
}
