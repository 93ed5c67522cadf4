package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Play.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class StartTest {
   private static final int CURSOR = 0xf0c040;
   private static final int PORTRAIT = 0xa0a8c0;

   @Before
   public void start() {
      newGame();
   }

   /**
    * The menu's entry cursor stands at x 201 of the entry it is on, 30 pixels an entry from y 19.
    */
   private static int entry() {
      for(int i = 0; i < 4; ++i) {
         if(pixel(201, 19 + i * 30) == CURSOR) {
            return i;
         }
      }

      return -1;
   }

   @Test
   public void menuOpensOverTheFieldAndClosesAgain() {
      // the field shows the party's cards on their tiles
      assertEquals(GameUtil.colors[1], pixel(2 * 16 + 1, 9 * 16 + 1));
      assertEquals(3, game.gameState.cards.size());
      press(LEFT_SOFT);
      frames(1);
      for(int i = 0; i < 3; ++i) {
         assertEquals(PORTRAIT, pixel(17 + 63 * i + 30, 3));
      }

      assertEquals(0, entry());
      press(key(Canvas.UP));
      assertEquals(3, entry());
      press(key(Canvas.DOWN));
      assertEquals(0, entry());
      press(key(Canvas.DOWN), 2);
      assertEquals(2, entry());
      press(RIGHT_SOFT);
      frames(1);
      assertEquals(GameUtil.colors[1], pixel(2 * 16 + 1, 9 * 16 + 1));
      press(LEFT_SOFT);
      frames(1);
      assertEquals(0, entry());
      assertNull(ErrorLog.last);
   }

   @Test
   public void spriteReadsItsSequenceFormatByValue() {
      // formats built at run time, as a loaded sequence has them
      assertEquals(0, sprite(new StringBuffer("1*1*").append(1).toString()).rotation);
      assertEquals(2, sprite(new StringBuffer("4*1*").append(1).toString()).rotation);
   }

   private static Sprite sprite(String format) {
      return new Sprite(0, "a", 1, 1, (byte)0, (byte)0, (byte)1, (byte)1, new Sequence(format), "a", null, null, (byte)0, null, 16, 16);
   }
}
