package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A box over the screen. {"info", text} is a message that any key closes. {"list", base, names...}
 * lets the player pick one name (mode 0) or answer yes or no for all of them (mode 1). The answer
 * goes to GameState.selectedIndex: the picked row plus base, or -1 for none.
 */
public final class Dialog {
   public boolean active = false;
   private GameState state;
   private int top;
   private int mode;
   private int cursor;
   private String[] args;

   Dialog(GameState state) {
      this.state = state;
   }

   public final void open(int top, int mode, int cursor, String[] args) {
      this.top = top;
      this.mode = mode;
      this.cursor = cursor;
      this.args = args;
      this.state.selectedIndex = -1;
      this.active = true;
   }

   final void keyPressed(int action) {
      if(!"list".equals(this.args[0])) {
         this.active = false;
         return;
      }

      switch(action) {
      case -7:
         this.active = false;
         break;
      case -6:
      case Canvas.FIRE:
         this.state.selectedIndex = this.cursor + Integer.parseInt(this.args[1]);
         this.active = false;
         break;
      case Canvas.UP:
         if(this.mode == 0 && this.cursor > 0) {
            --this.cursor;
         }
         break;
      case Canvas.DOWN:
         if(this.mode == 0 && this.cursor < this.args.length - 3) {
            ++this.cursor;
         }
      }
   }

   final void paint(Graphics g) {
      boolean list = "list".equals(this.args[0]);
      int first = list ? 2 : 1;
      int height = 20 * (this.args.length - first) + (list ? 32 : 10);
      g.setClip(0, 0, 240, 320);
      g.setColor(16777215);
      g.fillRect(20, this.top, 200, height);
      g.setColor(0);
      g.drawRect(20, this.top, 200, height);
      for(int i = first; i < this.args.length; ++i) {
         int y = this.top + 5 + 20 * (i - first);
         // Mode 0 marks the name under the cursor; mode 1 asks for all of them at once.
         if(list && this.mode == 0 && i - first == this.cursor) {
            g.drawRect(24, y - 1, 192, 19);
         }

         GameUtil.drawString(g, this.args[i], 28, y);
      }

      if(list) {
         GameUtil.drawString(g, this.mode == 0 ? "确定" : "全体确定", 28, this.top + height - 22);
         BaseScreen.drawText(g, "取消", 212, this.top + height - 22, 24);
      }
   }
}
