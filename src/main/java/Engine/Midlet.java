/*
 * Keeps the running MIDlet in a static field so getProperty can read descriptor keys anywhere;
 * startApp builds the game canvas and starts its frame loop, destroyApp stops it.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The MIDlet: reads the descriptor's keys and starts the game's canvas with its frame loop.
 */
public final class Midlet extends MIDlet {
   public static Midlet instance;
   private GameScreen screen;

   public Midlet() {
      instance = this;
   }

   public static String getProperty(String key) {
      return instance.getAppProperty(key);
   }

   protected final void startApp() {
      // A resume after a pause reuses the canvas rather than starting a second loop.
      if(this.screen == null) {
         this.screen = new GameScreen(this);
         this.screen.setFullScreenMode(true);
         this.screen.start();
      }

      Display.getDisplay(this).setCurrent(this.screen);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      this.screen.stop();
   }
}
