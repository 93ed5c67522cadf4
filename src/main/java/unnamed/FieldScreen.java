/*
 * Builds the field for state 4. load gives each party card a sprite on a shared 15-by-20 tile
 * array, with the card's 1-based index as its tile code. While points is set, keys, updates and
 * painting go to the play-point pages. Otherwise the left soft key queues the menu and the right
 * one opens the pages. update polls the pages until they ask to leave. paint draws the grid, its
 * marked tiles and the labels of the sprites that registered.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * State 4, the field the game plays on: the party's cards stand on a grid of 16-pixel tiles. The
 * left soft key opens the menu and the right one the play-point pages.
 */
public final class FieldScreen extends BaseScreen implements SpriteHost {
   private static final int COLUMNS = 15;
   private Vector sprites;
   private byte[] tiles;
   private boolean points = false;

   public final void load() {
      this.sprites = new Vector();
      this.tiles = new byte[COLUMNS * 20];
      Vector cards = ((GameScreen)this.screen).gameState.cards;
      for(int i = 0; i < cards.size(); ++i) {
         Card card = (Card)cards.elementAt(i);
         // Card i stands at column 2 + 4i, row 9; the third card (i 2) is at column 10.
         Sprite sprite = new Sprite(0, card.name, 2 + i * 4, 9, (byte)0, (byte)0, (byte)0, (byte)0, new Sequence("1*1*1"), card.name, this, null, (byte)0, null, 16, 16);
         sprite.hotX = sprite.tileX;
         sprite.hotY = sprite.tileY;
         sprite.tileCode = (short)(i + 1);
         sprite.setGrid(COLUMNS, 20, this.tiles);
         sprite.writeTile();
      }
   }

   public final void register(Sprite sprite) {
      if(!this.sprites.contains(sprite)) {
         this.sprites.addElement(sprite);
      }
   }

   public final void keyPressed(int keyCode) {
      if(this.points) {
         PointScreen.handleKey(keyCode);
         return;
      }

      int action = this.mapKey(keyCode);
      if(action == -6) {
         ((GameScreen)this.screen).show(new MenuScreen());
      } else if(action == -7) {
         PointScreen.init(true, this.screen);
         this.points = true;
      }
   }

   public final void update() {
      if(this.points) {
         PointScreen.submit();
         if(PointScreen.exitRequested) {
            this.points = false;
            // Clearing points before the repaint lets paint go back to the grid.
            PointScreen.release();
            Repaint.request();
         }
      }
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, 240, 320);
      if(this.points) {
         PointScreen.render(g);
         return;
      }

      g.setColor(GameUtil.colors[2]);
      g.fillRect(0, 0, 240, 320);
      // The tiles that a card marked stand out from the rest of the grid.
      g.setColor(GameUtil.colors[1]);
      for(int i = 0; i < this.tiles.length; ++i) {
         if(this.tiles[i] != 0) {
            // Index i is row i / 15 and column i % 15, each shifted by 4 to pixels; tile 32 fills
            // at (32, 32).
            g.fillRect(i % COLUMNS << 4, i / COLUMNS << 4, 16, 16);
         }
      }

      g.setColor(GameUtil.textColor);
      for(int i = 0; i < this.sprites.size(); ++i) {
         Sprite sprite = (Sprite)this.sprites.elementAt(i);
         BaseScreen.drawText(g, sprite.label, sprite.pixelX + 8, sprite.pixelY + 18, 17);
      }

      BaseScreen.drawText(g, "菜单", 2, 318, 36);
      BaseScreen.drawText(g, "积分", 238, 318, 40);
   }
}
