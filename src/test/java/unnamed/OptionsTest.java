/*
 * Each test starts a new game and opens the options entry, and option(row) then moves down and
 * confirms a row. Results are read from card stats, held items, the score, the sound level and
 * painted pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Menu entry 3, the options: 0 continue, 1 help, 3 save, 4 load, 5 sound, 6 back to the start.
 */
public class OptionsTest {
   private static final int FIELD = 4872840;

   @Before
   public void openOptions() {
      newGame();
      press(LEFT_SOFT);
      frames(1);
      // UP from entry 0 wraps round to entry 3, the options.
      press(key(Canvas.UP));
      press(fire());
   }

   private static void option(int row) {
      press(key(Canvas.DOWN), row);
      press(fire());
   }

   @Test
   public void continueLeavesForTheField() {
      option(0);
      frames(2);
      assertEquals(FIELD, pixel(2 * 16 + 1, 9 * 16 + 1));
   }

   @Test
   public void helpScrollsAndClosesBackToTheOptions() {
      option(1);
      // the scroll bar's thumb starts at the top of its track
      assertEquals(0, pixel(177, 75));
      // Three DOWN presses scroll the help text, so the thumb leaves the top of its track.
      press(key(Canvas.DOWN), 3);
      assertNotEquals(0, pixel(177, 75));
      press(RIGHT_SOFT);
      assertNotEquals(0, pixel(177, 75));
      // the options go on from the help row: the row above it continues
      press(key(Canvas.UP));
      option(0);
      frames(2);
      assertEquals(FIELD, pixel(2 * 16 + 1, 9 * 16 + 1));
   }

   @Test
   public void savedGameLoadsBackAfterANewStart() {
      // From a new game, stat 3 of card 0 goes from 100 to 120, herbs drop from 5 held to 3 and
      // the score becomes 77. These changes are saved to the first slot and must survive newGame
      // to be loaded back.
      card(0).adjustStat(3, 0, 20, false);
      Assets.applyItem(1, -2);
      game.gameState.score = 77;
      option(3);
      press(fire());
      assertTrue(game.gameState.dialog.active);
      press(fire());
      newGame();
      press(LEFT_SOFT);
      frames(1);
      press(key(Canvas.UP));
      press(fire());
      option(4);
      press(fire());
      assertEquals(120, card(0).stat(3, 0));
      assertEquals(3, Assets.getItem(1).held);
      assertEquals(77, game.gameState.score);
      assertEquals(20, card(0).slotItems[0]);
      assertNull(ErrorLog.last);
   }

   @Test
   public void emptySlotShowsAMessage() {
      option(4);
      // Row 2 of the load list holds no save, so a message opens and the stats stay as new.
      press(key(Canvas.DOWN), 2);
      press(fire());
      assertTrue(game.gameState.dialog.active);
      assertEquals(100, card(0).stat(3, 0));
   }

   @Test
   public void soundLevelStopsAtZeroPlaysWhenRaisedAndCancelRestores() {
      // From 5, seven LEFT presses clamp at 0 and stop the music. One RIGHT gives 1 and plays
      // again, ten more clamp at 9, and the right soft key restores 5.
      GameUtil.soundLevel = 5;
      option(5);
      assertFalse(game.music.isStopped());
      press(key(Canvas.LEFT), 7);
      assertEquals(0, GameUtil.soundLevel);
      assertTrue(game.music.isStopped());
      press(key(Canvas.RIGHT));
      assertFalse(game.music.isStopped());
      press(key(Canvas.RIGHT), 10);
      assertEquals(9, GameUtil.soundLevel);
      press(RIGHT_SOFT);
      assertEquals(5, GameUtil.soundLevel);
      assertFalse(game.music.isStopped());
   }

   @Test
   public void keptSoundLevelIsReadAtTheNextStart() {
      GameUtil.soundLevel = 5;
      option(5);
      // Two LEFT presses take 5 to 3 and FIRE keeps it; syncSound with false reads the kept 3 back
      // over the 9 set in memory.
      press(key(Canvas.LEFT), 2);
      press(fire());
      // the key that kept it is not the options list's: LEFT no longer changes the level
      press(key(Canvas.LEFT));
      assertEquals(3, GameUtil.soundLevel);
      GameUtil.soundLevel = 9;
      GameUtil.syncSound(false, game, 1);
      assertEquals(3, GameUtil.soundLevel);
   }

   @Test
   public void backToTheStartEndsThisGame() {
      // Card 0's stat 3, raised to 120, is 100 again after leaving to the start.
      card(0).adjustStat(3, 0, 20, false);
      option(6);
      frames(2);
      assertEquals(100, card(0).stat(3, 0));
      assertEquals(FIELD, pixel(2 * 16 + 1, 9 * 16 + 1));
   }

   @Test
   public void helpTextLinesHoldEveryCharacterThatFits() {
      // four characters in an area two wide are two lines, which fit two lines' height unscrolled
      int width = BaseScreen.charWidth('W') * 2;
      PagedText text = new PagedText();
      text.setText("WWWW", 0, 0, width, 38, 0, 0, 4, true);
      // The image is filled black first, so the read pixel stays zero only where no glyph was
      // drawn.
      Image image = Image.createImage(240, 320);
      Graphics g = image.getGraphics();
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      text.paint(g);
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, width - 3, 19, 1, 1);
      assertEquals(0, rgb[0] & 16777215);
   }
}
