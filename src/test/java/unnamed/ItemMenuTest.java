package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Menu entries 0 (items) and 1 (equipment), as items.txt and party.txt set them up.
 */
public class ItemMenuTest {
   @Before
   public void openMenu() {
      newGame();
      press(LEFT_SOFT);
      frames(1);
   }

   @Test
   public void itemIsUsedOnTheChosenCard() {
      press(fire());
      press(key(Canvas.RIGHT));
      press(fire());
      // herbs (id 1) give 40 of stat 3 to the second card only
      assertEquals(100, card(1).stat(3, 0));
      assertEquals(100, card(0).stat(3, 0));
      assertEquals(4, Assets.getItem(1).held);
      assertNull(ErrorLog.last);
   }

   @Test
   public void oddCodeGoesToEveryCardAndOtherCodesAreRefused() {
      press(fire());
      // row 2 is code 1, 30 of stat 3 to each card, never past the maximum
      press(key(Canvas.DOWN), 2);
      press(fire());
      assertEquals(130, card(0).stat(3, 0));
      assertEquals(90, card(1).stat(3, 0));
      assertEquals(180, card(2).stat(3, 0));
      // row 5 is code 4: a message, and nothing is used
      press(key(Canvas.DOWN), 5);
      press(fire());
      assertTrue(game.gameState.dialog.active);
      press(fire());
      assertFalse(game.gameState.dialog.active);
      assertEquals(2, Assets.getItem(7).held);
      assertEquals(130, card(0).stat(3, 0));
   }

   @Test
   public void equipmentIsPutOnAndTakenOff() {
      Item sword = Assets.getItem(20);
      Item blade = Assets.getItem(21);
      press(key(Canvas.DOWN));
      press(fire());
      assertEquals(8, card(0).stat(6, 3));
      // slot 0 lists the header, the second sword and the blade; the staff is for another kind
      press(fire());
      press(key(Canvas.DOWN), 3);
      press(fire());
      assertEquals(21, card(0).slotItems[0]);
      assertEquals(0, sword.inUse);
      assertEquals(1, blade.inUse);
      // 25 percent of the card's 20
      assertEquals(5, card(0).stat(6, 3));
      press(fire());
      press(fire());
      assertEquals(0, card(0).slotItems[0]);
      assertEquals(0, blade.inUse);
      assertEquals(0, card(0).stat(6, 3));
      assertNull(ErrorLog.last);
   }

   @Test
   public void cardCursorWrapsOverTheThreeShownCardsWhenMoreExist() {
      game.gameState.cards.addElement(card(0));
      press(RIGHT_SOFT);
      frames(1);
      press(LEFT_SOFT);
      frames(1);
      press(fire());
      // left from the first card wraps to the third, and left again is the second
      press(key(Canvas.LEFT), 2);
      press(fire());
      assertEquals(100, card(1).stat(3, 0));
      pixel(0, 0);
      assertNull(ErrorLog.last);
   }
}
