/*
 * Setup opens menu entry 2, moves RIGHT to the second card and sends key code 48, KEY_NUM0. Each
 * test reads stat 3 on the cards and the caster's points, stat 5, which start at 50.
 */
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
 * Menu entry 2: the second card's skills (party.txt: 100 one card, 101 all cards, 102 too dear).
 */
public class SkillTest {
   @Before
   public void openSkills() {
      newGame();
      press(LEFT_SOFT);
      frames(1);
      press(key(Canvas.DOWN), 2);
      press(fire());
      press(key(Canvas.RIGHT));
      press(48);
   }

   @Test
   public void skillHealsThePickedCardAndCostsPoints() {
      press(fire());
      assertTrue(game.gameState.dialog.active);
      // In the chooser dialog, two DOWN presses pick the third card, which gains 60, from 150 to
      // 210, while the caster pays 8 points, from 50 to 42.
      press(key(Canvas.DOWN), 2);
      press(fire());
      frames(1);
      assertEquals(210, card(2).stat(3, 0));
      assertEquals(100, card(0).stat(3, 0));
      assertEquals(42, card(1).stat(5, 0));
      assertNull(ErrorLog.last);
   }

   @Test
   public void oddSkillGoesToAllOnYesAndNothingHappensWithoutAnAnswer() {
      press(key(Canvas.DOWN));
      press(fire());
      // The right soft key answers no and nothing changes. Two FIRE presses select the skill and
      // answer yes, giving each card 25 for 15 points.
      press(RIGHT_SOFT);
      frames(1);
      assertFalse(game.gameState.dialog.active);
      assertEquals(50, card(1).stat(5, 0));
      assertEquals(100, card(0).stat(3, 0));
      press(fire());
      press(fire());
      frames(1);
      assertEquals(125, card(0).stat(3, 0));
      assertEquals(85, card(1).stat(3, 0));
      assertEquals(175, card(2).stat(3, 0));
      assertEquals(35, card(1).stat(5, 0));
   }

   @Test
   public void tooFewPointsShowsAMessageOnly() {
      press(key(Canvas.DOWN), 2);
      press(fire());
      assertTrue(game.gameState.dialog.active);
      press(fire());
      frames(1);
      assertFalse(game.gameState.dialog.active);
      assertEquals(50, card(1).stat(5, 0));
      assertEquals(100, card(0).stat(3, 0));
   }
}
