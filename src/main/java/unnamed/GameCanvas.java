package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas: runs the frame loop, routes the keys and draws the help text over the screen. Key
 * events, updates and painting hold the canvas's lock, so they never run at the same time.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
   /**
    * The game action of the key pressed since the last frame, 0 for none. ListView.result reads it.
    */
   static int pressedAction = 0;
   /**
    * The number of frames run.
    */
   static int frames = 0;
   public Midlet midlet;
   public Music music = new Music();
   private boolean paused = false;
   private PagedText help;
   private Thread thread;

   public final void start() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * Ends the frame loop and waits until its last frame is over.
    */
   public final void stop() {
      Thread loop = this.thread;
      this.thread = null;
      try {
         if(loop != null && loop != Thread.currentThread()) {
            loop.join();
         }
      } catch (InterruptedException e) {
      }
   }

   public final void run() {
      while(this.thread == Thread.currentThread()) {
         try {
            this.frame();
            Thread.sleep(50);
         } catch (Exception e) {
            ErrorLog.record(e);
         }
      }
   }

   /**
    * One frame: the current screen's update, then a paint when Repaint.request() asked for one.
    */
   public final void frame() {
      synchronized(this) {
         this.update();
         pressedAction = 0;
         ++frames;
      }

      if(Repaint.pending) {
         Repaint.pending = false;
         this.repaint();
         this.serviceRepaints();
      }
   }

   protected abstract void update();

   protected abstract void paintScreen(Graphics g);

   protected abstract void keyScreen(int keyCode);

   protected synchronized void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      if(this.paused) {
         if(action == -7) {
            this.setPaused(false);
         } else {
            this.help.onKey(action);
         }
      } else {
         pressedAction = action;
         this.keyScreen(keyCode);
      }

      Repaint.request();
   }

   /**
    * The host gives no game action for the soft keys, while the screens compare the action with
    * their codes -6 (left) and -7 (right): those two pass through unchanged.
    */
   public int getGameAction(int keyCode) {
      if(keyCode == -6 || keyCode == -7) {
         return keyCode;
      }

      try {
         return super.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         return 0;
      }
   }

   /**
    * Pausing shows the game's help text over the screen until the right soft key closes it.
    */
   public void setPaused(boolean paused) {
      this.paused = paused;
      if(paused) {
         this.help = new PagedText();
         this.help.setText(GameUtil.readText("/data/help.txt"), 10, 66, 170, 200, 0, GameUtil.textColor, 4, true);
      }

      Repaint.request();
   }

   protected final synchronized void paint(Graphics g) {
      this.paintScreen(g);
      g.setClip(0, 0, 240, 320);
      if(this.paused) {
         g.setColor(16777215);
         g.fillRect(4, 62, 182, 208);
         this.help.paint(g);
      }

      if(ErrorLog.last != null) {
         g.setColor(16711680);
         g.drawString(ErrorLog.last, 0, 0, 20);
      }
   }

   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         ErrorLog.record(e);
         return null;
      }
   }
}
