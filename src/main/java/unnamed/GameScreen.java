package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: holds the game state and the current screen. A new screen takes over at the
 * start of the next frame, after the old one is released.
 */
public final class GameScreen extends GameCanvas {
   public GameState gameState;
   private BaseScreen current;
   private BaseScreen next;

   public GameScreen(Midlet midlet) {
      this.midlet = midlet;
      this.goToStart();
      GameUtil.syncSound(false, this, 1);
   }

   /**
    * Ends this game and starts a new one on the field, as at launch.
    */
   public final void goToStart() {
      this.gameState = new GameState(this);
      this.gameState.goTo(4, 0);
   }

   final void show(BaseScreen screen) {
      screen.screen = this;
      this.next = screen;
   }

   protected final void update() {
      if(this.next != null) {
         if(this.current != null) {
            this.current.release();
         }

         this.current = this.next;
         this.next = null;
         this.current.load();
         Repaint.request();
      }

      this.current.update();
   }

   protected final synchronized void keyPressed(int keyCode) {
      // An open dialog or message takes the key before the help text and the screen.
      if(this.gameState.dialog.active) {
         this.gameState.dialog.keyPressed(this.getGameAction(keyCode));
         Repaint.request();
      } else {
         super.keyPressed(keyCode);
      }
   }

   protected final void keyScreen(int keyCode) {
      if(this.current != null) {
         this.current.keyPressed(keyCode);
      }
   }

   public final void setPaused(boolean paused) {
      super.setPaused(paused);
      if(this.current instanceof MenuScreen) {
         ((MenuScreen)this.current).paused = paused;
      }
   }

   protected final void paintScreen(Graphics g) {
      if(this.current != null) {
         this.current.paint(g);
      }

      if(this.gameState.dialog.active) {
         this.gameState.dialog.paint(g);
      }
   }
}
