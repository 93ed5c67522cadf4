package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator without a window, stops its frame loop and plays it a key
 * and a frame at a time.
 */
final class Play {
   static final int LEFT_SOFT = -6;
   static final int RIGHT_SOFT = -7;
   static GameScreen game;

   /**
    * A new game on the field, as at launch.
    */
   static GameScreen newGame() {
      if(game == null) {
         Headless.main(new String[]{"--appclassloader", "system", "--propertiesjad", "src/main/resources/game.jad", "Engine.Midlet"});
         // The host makes the canvas current on its own thread.
         for(int i = 0; i < 100 && game == null; ++i) {
            game = (GameScreen)Display.getDisplay(Midlet.instance).getCurrent();
            Thread.yield();
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
            }
         }

         game.stop();
      }

      game.setPaused(false);
      game.goToStart();
      game.frame();
      ErrorLog.last = null;
      return game;
   }

   static void press(int keyCode) {
      game.keyPressed(keyCode);
      game.frame();
   }

   static void frames(int count) {
      for(int i = 0; i < count; ++i) {
         game.frame();
      }
   }

   static void press(int keyCode, int times) {
      for(int i = 0; i < times; ++i) {
         press(keyCode);
      }
   }

   /**
    * The key code of a game action such as Canvas.UP.
    */
   static int key(int action) {
      return game.getKeyCode(action);
   }

   static int fire() {
      return key(Canvas.FIRE);
   }

   static Card card(int i) {
      return (Card)game.gameState.cards.elementAt(i);
   }

   /**
    * Paints the game and reads one pixel's colour.
    */
   static int pixel(int x, int y) {
      Image image = Image.createImage(240, 320);
      game.paint(image.getGraphics());
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 16777215;
   }
}
