/*
 * Runs an in-game menu: a top strip shows up to three cards, a right column holds four menu
 * entries, and the area below switches between item, slot, skill, card-detail, options, save, load
 * and sound views. The integer field state selects the view; setState pushes the old state onto
 * stateHistory and syncState pops it, so each nested view returns to the one that opened it.
 * keyPressed handles direct keys such as entry and card moves, while update polls the list panel's
 * result every tick and carries out item use, equipping, skills, saving, loading and score upload.
 * paint draws the shared frame and hands itself to the list panel as the Paintable, whose
 * drawList, drawItem and drawText draw the per-state rows and the bottom strip. load must run
 * before paint, input or release, since it allocates the portrait arrays, lists and sprites they
 * use.
 */
package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * States as the code uses them: 0 top menu, 1 item list, 2 slot list of the current card, 3
 * candidates for one slot, 4 card detail panel, 5 skill list, 6 options list, 7 and 8 progress
 * slots for saving and loading, 9 waiting on a dialog, 10 score upload through PointScreen, 255
 * sound level.
 */
public final class MenuScreen extends BaseScreen implements Paintable {
   /**
    * While true, update does nothing but request a repaint.
    */
   public boolean paused = false;
   /**
    * Codes passed to Assets.fillItems to build the state 1 list; update treats each entry's code
    * parity and range when it is used.
    */
   private static final short[] itemCodes = new short[]{0, 1, 2, 3, 4, 5, 30, 31, 10, 11, 12, 13, 14};
   /**
    * One code group per slot row; the row picked in state 2 selects the group that fills the state
    * 3 list.
    */
   private static final short[][] slotCodeGroups = new short[][]{{10}, {11}, {12}, {13}, {14}};
   /**
    * Bottom banner height plus one, set by load only when a bottom banner exists.
    */
   private static int bannerHeight = 0;
   /**
    * The right 50 pixels are the menu column, so screenWidth - 50 = 190 is the width of the left
    * area used by the bottom strip and text wrapping.
    */
   private static int screenWidth = 240;
   /**
    * Height of the bottom strip where drawDetail and drawText draw; load grows it by bannerHeight.
    */
   private static int bottomBarHeight = 42;
   private static int contentHeight = 320 - bottomBarHeight - 40 - 20;
   /**
    * First sprite frame of each shown card, or -1 for an unused position; release and paint skip
    * -1 entries.
    */
   private int[] portraitFrames;
   /**
    * Cache key of each card portrait, built from portraitFrames.
    */
   private String[] portraitKeys;
   /**
    * Counts paints outside state 10; frameCount % 5 gives the 0..4 pixel wobble of both cursors.
    */
   private int frameCount;
   private int state;
   /**
    * Highlighted right-column entry, 0..3, wrapping at both ends.
    */
   private int menuIndex;
   /**
    * Index of the current card in cards, kept in 0..cardCount-1 by the left and right wraparound.
    */
   private int cardIndex;
   /**
    * Slot row chosen in state 2, read again in state 3 to unequip that slot.
    */
   private int slotIndex;
   /**
    * Set while the highlighted state 1 item has an odd code; it blocks card moves and draws a
    * cursor on every card.
    */
   private boolean forAllCards;
   /**
    * 0 when the progress list saves, 1 when it loads, -1 when neither.
    */
   private int pendingAction;
   private int cardCount;
   private int cursorOffset;
   private int cardCursorOffset;
   /**
    * Height and width of the system_21 stat label, used by drawDetail to place numbers beside each
    * label.
    */
   private int rowHeight;
   private int labelOffsetX;
   private boolean exitRequested;
   /**
    * Recomputed on each state 4 paint from the panel and selector sprite sizes.
    */
   private int selectorX;
   private int selectorY;
   private Vector cards;
   private Vector slotList;
   private Vector detailList;
   private Vector skillList;
   private Vector menuItems;
   private Vector progressItems;
   private ListView listPanel;
   /**
    * Holds the states to return to; capacity 20 bounds how deep views can nest.
    */
   private StateStack stateHistory;
   private Item emptyItem;
   /**
    * Row 0 of the state 3 list; choosing it unequips the slot.
    */
   private Item headerItem;
   /**
    * Music track and loop count saved on entering the sound view, replayed if the music has to
    * restart.
    */
   private int savedTrack;
   private int savedLoops;
   /**
    * Per-stat values shown in drawDetail, reused by its percentage bonuses.
    */
   private int[] statValues;
   private int[] statValueOrder;

   /**
    * Sets defaults only; lists, sprites and portrait arrays stay null until load, which resets
    * most of these fields again.
    */
   public MenuScreen() {
      this.portraitFrames = null;
      this.portraitKeys = null;
      this.frameCount = 0;
      this.state = 0;
      this.menuIndex = 0;
      this.cardIndex = 0;
      this.slotIndex = 0;
      this.forAllCards = false;
      this.pendingAction = -1;
      this.cardCount = 0;
      this.cursorOffset = 0;
      this.cardCursorOffset = 0;
      this.exitRequested = false;
      this.savedTrack = -1;
      this.savedLoops = -1;
      this.statValues = new int[]{0, 0, 0, 0};
      // Maps stat ids 6..9 to indexes in statValues, which drawDetail fills in the order 6, 8, 7,
      // 9. So stat 6 reads statValues[0], stat 7 reads statValues[2], stat 8 reads statValues[1]
      // and stat 9 reads statValues[3].
      this.statValueOrder = new int[]{0, 2, 1, 3};
   }

   public final void load() {
      try {
         this.frameCount = 0;
         this.state = 0;
         this.menuIndex = 0;
         this.cardIndex = 0;
         this.forAllCards = false;
         this.cardCount = 0;
         this.cursorOffset = 0;
         this.cardCursorOffset = 0;
         this.pendingAction = -1;
         // Three entries match the three-card cap used by fillCards and paint.
         this.portraitFrames = new int[3];
         this.portraitKeys = new String[3];
         bottomBarHeight = 42;
         // Base value is 320 - 42 - 40 - 20 = 218. With a banner of height h, bannerHeight is h +
         // 1, bottomBarHeight is 43 + h and contentHeight is 217 - h.
         contentHeight = 320 - bottomBarHeight - 40 - 20;
         if(GameState.bottomBanner != null) {
            bannerHeight = GameState.bottomBanner.getHeight() + 1;
            bottomBarHeight += bannerHeight;
            contentHeight -= bannerHeight;
         }

         // Each sprite loaded here has a matching unload in release.
         Assets.loadSprite("system_1");
         Assets.loadSprite("system_5", 11);
         Assets.loadSprite("system_9");
         Assets.loadSprite("system_11", 11);
         Assets.loadSprite("system_14");
         Assets.loadSprite("system_15");
         Assets.loadSprite("system_12", 4);
         Assets.loadSprite("system_20");
         Assets.loadSprite("system_21", 4);
         // Label size is read once here and reused by every drawDetail call.
         this.labelOffsetX = Assets.getSprite("system_21").width();
         this.rowHeight = Assets.getSprite("system_21").height();
         this.cards = new Vector();
         this.slotList = new Vector();
         this.detailList = new Vector();
         this.skillList = new Vector();
         this.menuItems = new Vector();
         this.progressItems = new Vector();
         this.listPanel = new ListView();
         this.stateHistory = new StateStack(20);
         // setState pushes the current state 0, so the history starts with state 0 at its bottom.
         this.setState(0);
         // Seven entries, matching the cursor cases 0..6 handled for state 6 in update.
         GameUtil.fillStrings(this.menuItems, new String[]{"继续游戏", "游戏帮助", "积分上传", GameUtil.texts[21], GameUtil.texts[22], GameUtil.texts[23], GameUtil.texts[24]}, null, null);
         GameUtil.fillStrings(this.progressItems, new String[]{"进度 1", "进度 2", "进度 3"}, null, null);
         this.emptyItem = new Item(0, (byte)0, "无", "", 0, null, null);
         this.headerItem = new Item(0, (byte)0, GameUtil.texts[20], "", 0, null, null);
         // cardCount counts the cards shown, at most three of them.
         this.cardCount = Math.min(3, ((GameScreen)this.screen).gameState.cards.size());
         // Besides filling cards, fillCards loads and caches each card's portrait image.
         this.fillCards(this.cards, 0);
      } catch (Exception e) {
         // A failure is logged and reported, and the screen may be left partly set up.
         ErrorLog.record(e);
         GameUtil.showError("S_Menu err:" + e);
      }

   }

   /**
    * Undoes load: drops each cached portrait, unloads the nine system sprites, nulls the lists,
    * clears the PointScreen images, then asks for garbage collection.
    */
   public final void release() {
      for(int i = 0; i < 3; ++i) {
         // -1 marks a slot that fillCards left empty, so no image was cached under its key.
         if(this.portraitFrames[i] != -1) {
            Assets.unloadSprite(this.portraitKeys[i]);
         }
      }

      this.portraitFrames = null;
      this.portraitKeys = null;
      Assets.unloadSprite("system_1");
      Assets.unloadSprite("system_5");
      Assets.unloadSprite("system_9");
      Assets.unloadSprite("system_11");
      Assets.unloadSprite("system_12");
      Assets.unloadSprite("system_20");
      Assets.unloadSprite("system_21");
      Assets.unloadSprite("system_14");
      Assets.unloadSprite("system_15");
      this.cards = null;
      this.slotList = null;
      this.detailList = null;
      this.listPanel = null;
      this.stateHistory = null;
      this.progressItems = null;
      this.emptyItem = null;
      this.headerItem = null;
      PointScreen.arrowImage = null;
      PointScreen.pointImage = null;
      PointScreen.explainImage = null;
      PointScreen.placeImage = null;
      PointScreen.qqNumImage = null;
      PointScreen.qqPkImage = null;
      System.gc();
   }

   /**
    * Every setState should be paired with a later syncState; update enters and leaves state 10 by
    * plain assignment, so that switch leaves the history untouched and returns straight to 6.
    */
   private void setState(int newState) {
      this.stateHistory.push(this.state);
      this.state = newState;
      if(this.state == 6 || this.state == 2) {
         // Entering the options list or the slot list unlocks the list panel.
         this.listPanel.locked = false;
      }

   }

   private void syncState() {
      this.state = this.stateHistory.pop();
   }

   /**
    * Rebuilds list with one entry per slot from card.slotItems, using emptyItem for ids of 0 or
    * less, and sets count to 0 on each entry added.
    */
   private void fillItemList(Vector list, Card card, int mode) {
      list.removeAllElements();

      for(int i = 0; i < GameUtil.slotCount; ++i) {
         Item item = this.emptyItem;
         if(card.slotItems[i] > 0) {
            item = Assets.getItem(card.slotItems[i]);
         }

         item.count = 0;
         list.addElement(item);
      }

   }

   /**
    * Clears all three portrait positions to -1 first, so positions beyond the card count stay
    * marked unused.
    */
   private void fillCards(Vector list, int mode) {
      list.removeAllElements();

      for(int i = 0; i < 3; ++i) {
         this.portraitFrames[i] = -1;
         this.portraitKeys[i] = null;
      }

      // Caps at the smaller of three and the number of cards in the game state, matching cardCount
      // from load.
      int max = 3;
      if(max > ((GameScreen)this.screen).gameState.cards.size()) {
         max = ((GameScreen)this.screen).gameState.cards.size();
      }

      for(int j = 0; j < max; ++j) {
         Card card = (Card)((GameScreen)this.screen).gameState.cards.elementAt(j);
         // Each shown card's equipped value is reset to 0 when the list is rebuilt.
         card.equipped = 0;
         list.addElement(card);
         SpriteInfo info = Assets.getInfo(card.infoId);
         this.portraitFrames[j] = info.frames[0];
         // For example, a first frame of 7 gives the key "system_4_7" and loads "/system/4_7.png".
         this.portraitKeys[j] = "system_4_" + this.portraitFrames[j];
         Assets.cacheImage(GameCanvas.loadImage("/system/4_" + this.portraitFrames[j] + ".png"), this.portraitKeys[j]);
      }
   }

   /**
    * States 0, 5, 10 and 255 are handled fully and return; states 1 and 2, and state 4 apart from
    * its two special keys, fall through to the card left and right moves at the end; every other
    * state ignores the key.
    */
   public final void keyPressed(int keyCode) {
      int action = this.mapKey(keyCode);
      switch(this.state) {
      case 0:
         // with a banner shown the left soft key confirms like the select key
         if(action == -6 && GameState.bottomBanner != null) {
            action = Canvas.FIRE;
         }

         switch(action) {
         // Only flags the exit; update performs it on its next tick by calling goTo(4, 0).
         case -7:
            this.exitRequested = true;
            break;
         // Entries 0..3 open, in order, the item list, the current card's slot list, the card
         // detail panel and the options list; falling into default afterwards does nothing more.
         case Canvas.FIRE:
            if(this.menuIndex == 0) {
               Assets.fillItems(itemCodes, this.slotList, 0);
               this.listPanel.setItems(this.slotList);
               this.setState(1);
            } else if(this.menuIndex == 1) {
               this.fillItemList(this.detailList, (Card)this.cards.elementAt(this.cardIndex), 0);
               this.listPanel.setItems(this.detailList);
               this.setState(2);
            } else if(this.menuIndex == 2) {
               // The detail panel always starts on the first card.
               this.cardIndex = 0;
               this.listPanel.open();
               this.setState(4);
            } else if(this.menuIndex == 3) {
               this.listPanel.setItems(this.menuItems);
               this.setState(6);
            }
         default:
            break;
         // UP from entry 0 wraps to 3 and DOWN from 3 wraps to 0, so four entries are reachable.
         case Canvas.UP:
            if(this.menuIndex - 1 < 0) {
               this.menuIndex = 3;
            } else {
               --this.menuIndex;
            }
            break;
         case Canvas.DOWN:
            if(this.menuIndex + 1 > 3) {
               this.menuIndex = 0;
            } else {
               ++this.menuIndex;
            }
         }

         // Any key in state 0 repaints, even one that changed nothing.
         Repaint.request();
         return;
      case 1:
      case 2:
         break;
      case 4:
         // The 0 key opens the current card's skill list in state 5.
         if(keyCode == Canvas.KEY_NUM0) {
            Card card = (Card)this.cards.elementAt(this.cardIndex);
            Assets.fillSkills(card.skillIds, this.skillList, 0);
            this.listPanel.setItems(this.skillList);
            this.setState(5);
            return;
         }

         // Leaving the detail panel resets the card to the first and empties the skill list before
         // popping back.
         if(action == -7) {
            this.cardIndex = 0;
            this.skillList.removeAllElements();
            this.syncState();
            return;
         }
         break;
      case 5:
         // Both the -7 action and the 0 key pop back to the detail panel that opened the skill
         // list.
         if(action == -7 || keyCode == Canvas.KEY_NUM0) {
            this.syncState();
         }
         return;
      case 10:
         // The raw key code, not the mapped action, goes to PointScreen.
         PointScreen.handleKey(keyCode);
         return;
      case 255:
         switch(action) {
         case -7:
            // Restores the sound level saved when state 255 was entered from the options menu.
            GameUtil.soundLevel = GameUtil.savedSoundLevel;
            this.screen.music.setVolume(GameUtil.savedSoundLevel * 10);
            // For example, with a saved level of 5 and the music stopped after the level was
            // lowered to 0, cancelling restores 5 and replays the saved track; a restored level of
            // 0 instead mutes and stops the music.
            if(this.screen.music.isStopped() && GameUtil.savedSoundLevel > 0) {
               this.screen.music.setMuted(false);
               this.screen.music.play(this.savedTrack, this.savedLoops);
            } else if(GameUtil.soundLevel <= 0) {
               this.screen.music.setMuted(true);
               this.screen.music.stop();
            }

            Repaint.request();
            this.syncState();
            break;
         case -6:
         case Canvas.FIRE:
            // Confirming keeps the current level and passes 0 or 1 to syncSound depending on
            // whether that level is zero.
            if(GameUtil.soundLevel <= 0) {
               GameUtil.syncSound(true, this.screen, 0);
            } else {
               GameUtil.syncSound(true, this.screen, 1);
            }

            Repaint.request();
            this.syncState();
            return;
         case Canvas.LEFT:
            // The level never goes below 0; reaching 0 mutes and stops music that is still
            // playing.
            if(GameUtil.soundLevel > 0) {
               --GameUtil.soundLevel;
               this.screen.music.setVolume(GameUtil.soundLevel * 10);
            }

            if(GameUtil.soundLevel <= 0 && !this.screen.music.isStopped()) {
               this.screen.music.setMuted(true);
               this.screen.music.stop();
               return;
            }
            break;
         case Canvas.RIGHT:
            // The sound level stays in the range 0..9, and the volume is always soundLevel * 10.
            if(GameUtil.soundLevel < 9) {
               ++GameUtil.soundLevel;
               this.screen.music.setVolume(GameUtil.soundLevel * 10);
            }

            // Raising the level restarts stopped music with the saved track and loop count.
            if(this.screen.music.isStopped()) {
               this.screen.music.setMuted(false);
               this.screen.music.play(this.savedTrack, this.savedLoops);
               return;
            }
            break;
         default:
            break;
         }
         return;
      default:
         return;
      }

      // Card moves happen only while the game state's gate is open; otherwise the key just
      // repaints.
      if(!((GameScreen)this.screen).gameState.gate.isOpen()) {
         Repaint.request();
         return;
      }

      // While an all-card item is highlighted, left and right do not change the card, since every
      // card is targeted.
      if(!this.forAllCards) {
         switch(action) {
         // Moving left from the first card wraps to the last.
         case Canvas.LEFT: {
            if(this.cardIndex - 1 >= 0) {
               --this.cardIndex;
            } else {
               this.cardIndex = this.cardCount - 1;
            }

            Card card = (Card)this.cards.elementAt(this.cardIndex);
            // In the slot list the slot entries are refilled in place for the new card; the list
            // is not passed to setItems again.
            if(this.menuIndex == 1) {
               this.fillItemList(this.detailList, card, 0);
               // Returns early, but this has the same effect as the RIGHT case's break.
               return;
            }
            break;
         }
         // Moving right from the last card wraps to the first.
         case Canvas.RIGHT: {
            if(this.cardIndex + 1 < this.cardCount) {
               ++this.cardIndex;
            } else {
               this.cardIndex = 0;
            }

            Card card = (Card)this.cards.elementAt(this.cardIndex);
            if(this.menuIndex == 1) {
               this.fillItemList(this.detailList, card, 0);
            }
            break;
         }
         default:
            break;
         }
      }

   }

   /**
    * Runs each tick: a pause only repaints, a pending exit is carried out first, a closed gate
    * only repaints, and otherwise the current state polls its list panel.
    */
   public final void update() {
      int result;
      Card card;
      Item item;
      Item selected;
      if(this.paused) {
         Repaint.request();
      } else {
         if(this.exitRequested) {
            this.exitRequested = false;
            ((GameScreen)this.screen).gameState.goTo(4, 0);
         } else if(!((GameScreen)this.screen).gameState.gate.isOpen()) {
            Repaint.request();
         } else {
            switch(this.state) {
            case 0:
               // Gives the right-column cursor a 0..4 pixel offset that cycles with the paint
               // count.
               this.cursorOffset = this.frameCount % 5;
               break;
            case 1:
            case 2:
               this.cardCursorOffset = this.frameCount % 5;
               // In every state handled here, result 2 acts on the highlighted entry and result 3
               // leaves the state.
               result = this.listPanel.result();
               if(this.menuIndex == 0) {
                  if(this.listPanel.selected instanceof Item) {
                     selected = (Item)this.listPanel.selected;
                     // An odd code marks an item that applies to every card. forAllCards also makes
                     // paint draw the cursor on every slot.
                     if(selected.code % 2 > 0) {
                        this.forAllCards = true;
                     } else {
                        this.forAllCards = false;
                     }
                  }

                  if(result == 2) {
                     card = (Card)this.cards.elementAt(this.cardIndex);
                     selected = (Item)this.listPanel.selected;
                     // Codes 4 and above, except 31, only show a message and are not used; codes
                     // 0..3 and 31 are applied.
                     if(selected.code >= 4 && selected.code != 31) {
                        ((GameScreen)this.screen).gameState.showMessage(-1, GameUtil.texts[11], null, true);
                     } else {
                        // For example, code 3 or 31 is applied to every card in gameState.cards,
                        // including any beyond the three shown, while code 2 reaches only the
                        // current card.
                        if(selected.code % 2 > 0) {
                           for(int i = 0; i < ((GameScreen)this.screen).gameState.cards.size(); ++i) {
                              ((Card)((GameScreen)this.screen).gameState.cards.elementAt(i)).apply(selected);
                           }
                        } else {
                           card.apply(selected);
                        }

                        // After use the item list is rebuilt from itemCodes and set on the panel
                        // again.
                        Assets.applyItem(selected.id, -1);
                        if(this.slotList != null) {
                           Assets.fillItems(itemCodes, this.slotList, 0);
                           this.listPanel.setItems(this.slotList);
                        }
                     }
                  }
               }

               if(this.menuIndex == 1 && result == 2) {
                  this.slotIndex = this.listPanel.cursor;
                  // slotCodeGroups has five entries, so the cursor here must stay below 5.
                  Assets.fillItems(slotCodeGroups[this.slotIndex], this.slotList, 0);
                  card = (Card)this.cards.elementAt(this.cardIndex);

                  // keep only items that fit this card and are still available
                  for(int i = 0; i < this.slotList.size(); ++i) {
                     item = (Item)this.slotList.elementAt(i);
                     short kind = item.stats[1];
                     if((kind == 0 || kind == card.kind) && item.held != item.inUse) {
                        continue;
                     }

                     // Decrementing i after the removal makes the loop revisit the same index,
                     // which now holds the next element; for example, removing element 2 of 5
                     // shifts the old element 3 into index 2.
                     this.slotList.removeElementAt(i--);
                  }

                  // The header row sits at cursor 0. In state 3, picking it takes the slot's
                  // current item off the card, and drawItem draws that row wider and without a
                  // count.
                  this.slotList.insertElementAt(this.headerItem, 0);
                  this.listPanel.setItems(this.slotList);
                  this.setState(3);
               }

               // Leaving either list clears the all-card flag, returns to the first card and pops
               // back to the top menu.
               if(result == 3) {
                  this.forAllCards = false;
                  this.cardIndex = 0;
                  this.syncState();
               }
               break;
            case 3:
               if((result = this.listPanel.result()) == 2) {
                  selected = (Item)this.listPanel.selected;
                  card = (Card)this.cards.elementAt(this.cardIndex);
                  // Rows above 0 equip the chosen item; the header row passes the slot's current
                  // item with false.
                  if(this.listPanel.cursor > 0) {
                     card.equip(selected, true);
                  } else {
                     card.equip(Assets.getItem(card.slotItems[this.slotIndex]), false);
                  }

                  this.fillItemList(this.detailList, card, 0);
                  // Forcing result 3 makes a confirmed choice take the same path as backing out:
                  // the slot list is refilled and shown, and the state pops back to 2.
                  result = 3;
               }

               if(result == 3) {
                  this.fillItemList(this.detailList, (Card)this.cards.elementAt(this.cardIndex), 0);
                  this.listPanel.setItems(this.detailList);
                  this.syncState();
               }
               break;
            case 4:
               this.cardCursorOffset = this.frameCount % 5;
               break;
            case 5:
               if(this.listPanel.result() == 2) {
                  selected = (Item)this.listPanel.selected;
                  card = (Card)this.cards.elementAt(this.cardIndex);
                  // Stat 5 is the pool the skill's cost stats[2] is taken from; a skill with
                  // stats[3] of 0 or less does nothing.
                  short points = card.stat(5, 0);
                  if(selected.stats[3] > 0) {
                     // For example, 10 points against a cost of 12 gives -2, so only the message
                     // is shown and the state stays 5.
                     if(points - selected.stats[2] < 0) {
                        ((GameScreen)this.screen).gameState.showMessage(new String[]{"info", GameUtil.texts[9]}, true);
                        return;
                     }

                     // The dialog arguments are "list", "1" and then each shown card's name, so
                     // the dialog's choices follow the order of cards.
                     int size = this.cards.size();
                     String[] args = new String[size + 2];
                     args[0] = "list";
                     args[1] = "1";

                     for(int i = 0; i < size; ++i) {
                        args[i + 2] = ((Card)this.cards.elementAt(i)).name;
                     }

                     // Codes above 20 are reduced by 20 first; for example, code 23 gives 3, which
                     // is odd, so confirmNeeded is set and the dialog opens with mode 1, while
                     // code 12 gives 12 and mode 0.
                     int effect = selected.code > 20 ? selected.code - 20 : selected.code;
                     this.listPanel.confirmNeeded = effect % 2 == 1;
                     ((GameScreen)this.screen).gameState.dialog.open(20, effect % 2, 0, args);
                     this.setState(9);
                  }
               }
               break;
            case 6:
               result = this.listPanel.result();
               if(result == 2) {
                  switch(this.listPanel.cursor) {
                  case 0:
                     this.exitRequested = true;
                     break;
                  case 1:
                     this.screen.setPaused(true);
                     break;
                  case 2:
                     // Reads the four application properties only once, while appId is still null.
                     if(PointScreen.appId == null) {
                        PointScreen.appId = Midlet.getProperty("SMS_COM");
                        PointScreen.gameId = Midlet.getProperty("SMS_PKID");
                        PointScreen.channelId = Midlet.getProperty("SMS_CHANNELID");
                        PointScreen.serverAddress = Midlet.getProperty("SMS_CONNECT");
                     }

                     PointScreen.init(false, this.screen);
                     // Plain assignment rather than setState, so state 10 is not pushed; update
                     // sets state 6 again on exit.
                     this.state = 10;
                     break;
                  case 3:
                     // pendingAction tells the shared progress-slot handling whether a confirmed
                     // row saves or loads.
                     this.pendingAction = 0;
                     this.listPanel.setItems(this.progressItems);
                     this.setState(7);
                     break;
                  case 4:
                     this.pendingAction = 1;
                     this.listPanel.setItems(this.progressItems);
                     this.setState(8);
                     break;
                  case 5:
                     // Keeps the music's track and loop count and the sound level so that -7 in
                     // state 255 can put them back.
                     this.savedTrack = this.screen.music.track;
                     this.savedLoops = this.screen.music.loops;
                     GameUtil.savedSoundLevel = GameUtil.soundLevel;
                     this.setState(255);
                     break;
                  case 6:
                     ((GameScreen)this.screen).goToStart();
                  }
               }

               if(result == 3) {
                  this.syncState();
               }
               break;
            case 7:
            case 8:
               result = this.listPanel.result();
               // Backing out restores the options entries on the panel and pops to state 6.
               if(result == 3) {
                  this.listPanel.setItems(this.menuItems);
                  this.syncState();
               } else if(result == 2) {
                  if(this.pendingAction == 0) {
                     // Cursor rows 0..2 map to progress slots 1..3; a failed save shows a message
                     // and stays on the list.
                     if(((GameScreen)this.screen).gameState.trySave(this.listPanel.cursor + 1, false)) {
                        ((GameScreen)this.screen).gameState.showMessage(-1, GameUtil.texts[26], null, true);
                        this.pendingAction = -1;
                        this.listPanel.setItems(this.menuItems);
                        this.syncState();
                     } else {
                        ((GameScreen)this.screen).gameState.showMessage(-1, GameUtil.texts[27], null, true);
                     }
                  } else if(this.pendingAction == 1) {
                     if(!((GameScreen)this.screen).gameState.tryLoad(this.listPanel.cursor + 1)) {
                        ((GameScreen)this.screen).gameState.showMessage(-1, GameUtil.texts[25], null, true);
                     } else {
                        // A failed load shows a message; a successful one clears pendingAction but
                        // keeps the state.
                        this.pendingAction = -1;
                     }
                  }
               }
               break;
            case 9:
               // Waits each tick until the dialog closes.
               if(((GameScreen)this.screen).gameState.dialog.active) {
                  return;
               }

               // A selectedIndex of -1 means nothing was chosen, and the skill is neither applied
               // nor paid for.
               if(((GameScreen)this.screen).gameState.selectedIndex != -1) {
                  selected = (Item)this.listPanel.selected;
                  card = (Card)this.cards.elementAt(this.cardIndex);
                  // With an odd effect, transfer is called on every shown card, including the
                  // current one.
                  if(this.listPanel.confirmNeeded) {
                     this.listPanel.confirmNeeded = false;

                     for(int i = 0; i < this.cards.size(); ++i) {
                        Card other = (Card)this.cards.elementAt(i);
                        other.transfer(card, selected);
                     }
                  } else {
                     ((Card)this.cards.elementAt(((GameScreen)this.screen).gameState.selectedIndex - 1)).transfer(card, selected);
                  }

                  // The skill's cost is taken from stat 5 of the current card once, whichever
                  // branch ran.
                  card.adjustStat(5, 0, -selected.stats[2], false);
               }

               // Whether or not a choice was made, the state pops back to the skill list.
               this.syncState();
               break;
            case 10:
               // Submits every tick while in state 10; once PointScreen asks to exit, state
               // returns to 6 directly and PointScreen's resources are released.
               PointScreen.submit();
               if(PointScreen.exitRequested) {
                  this.state = 6;
                  PointScreen.release();
                  Repaint.request();
               }
            }
         }
      }

   }

   /**
    * Draws the bottom stat strip as a 2 by 2 grid: stat 6 top left, stat 8 top right, stat 7
    * bottom left and stat 9 bottom right, with system_21 frames 0..3 as labels in that order. With
    * item null it shows each stat's value in mode 3 plus mode 0; with an item it shows only mode 0
    * and then overlays the item's bonuses.
    */
   private void drawDetail(Graphics g, Item item) {
      this.statValues[0] = 0;
      this.statValues[1] = 0;
      this.statValues[2] = 0;
      this.statValues[3] = 0;
      SpriteSheet sprite = Assets.getSprite("system_21");
      int top = 320 - bottomBarHeight;
      // The difference bottomBarHeight - bannerHeight is always 42, so each of the two rows is 21
      // pixels tall with or without a banner. For example, a 20-pixel banner gives (63 - 21) / 2 =
      // 21. rowInset then centres the system_21 frame inside that row.
      int rowSpacing = (bottomBarHeight - bannerHeight) / 2;
      int rowInset = (rowSpacing - sprite.height()) / 2;
      int left = 0;
      // With screenWidth 240 each column is (240 - 50) / 2 = 95 pixels wide.
      int colWidth = (screenWidth - 50) / 2;
      Card card = (Card)this.cards.elementAt(this.cardIndex);
      this.drawBackground(g, 4);

      for(int row = 0; row < 2; ++row) {
         for(int col = 0; col < 2; ++col) {
            sprite.drawFrame(g, col + (row << 1), 1 + colWidth * col, top + rowInset + rowSpacing * row);
         }
      }

      this.statValues[0] = (item == null?card.stat(6, 3) + card.stat(6, 0):card.stat(6, 0));
      this.statValues[1] = (item == null?card.stat(8, 3) + card.stat(8, 0):card.stat(8, 0));
      this.statValues[2] = (item == null?card.stat(7, 3) + card.stat(7, 0):card.stat(7, 0));
      this.statValues[3] = (item == null?card.stat(9, 3) + card.stat(9, 0):card.stat(9, 0));
      // Each base number sits 21 pixels after its label's right edge, lowered by (rowHeight - 11)
      // / 2 within the row.
      g.setClip(0, 0, 240, 320);
      GameUtil.drawNumber(g, "system_11", left + this.labelOffsetX + 1 + 21, top + rowInset + (this.rowHeight - 11) / 2, this.statValues[0], false, false);
      GameUtil.drawNumber(g, "system_11", colWidth + this.labelOffsetX + 1 + 21, top + rowInset + (this.rowHeight - 11) / 2, this.statValues[1], false, false);
      GameUtil.drawNumber(g, "system_11", left + this.labelOffsetX + 1 + 21, rowSpacing + top + rowInset + (this.rowHeight - 11) / 2, this.statValues[2], false, false);
      GameUtil.drawNumber(g, "system_11", colWidth + this.labelOffsetX + 1 + 21, rowSpacing + top + rowInset + (this.rowHeight - 11) / 2, this.statValues[3], false, false);
      // Cursor row 0 is the header in state 3, so no bonus is drawn while it is highlighted.
      if(this.listPanel.cursor <= 0) {
         return;
      }

      if(item == null) {
         return;
      }

      // stats hold triples of (stat, value, mode) after the first two entries
      int statCount = (item.stats.length - 2) / 3;

      for(int k = 0; k < statCount; ++k) {
         short stat = item.stats[2 + k * 3];
         int value = item.stats[3 + k * 3];
         // Mode 2 turns the value into a percentage of the value shown for that stat. For example,
         // a shown value of 80 with value 25 gives 80 * 25 / 100 = 20.
         if(item.stats[4 + k * 3] == 2 && stat >= 6 && stat <= 9) {
            value = this.statValues[this.statValueOrder[stat - 6]] * value / 100;
         }

         // Each bonus is drawn 15 + 2 pixels right of the base number in the same cell, with frame
         // 2 of system_12 beside it; stat ids outside 6..9 are skipped.
         if(stat == 6) {
            GameUtil.drawNumber(g, "system_5", left + this.labelOffsetX + 1 + 21 + 15 + 2, top + rowInset + (this.rowHeight - 11) / 2, value, false, false);
            Assets.getSprite("system_12").drawFrame(g, 2, left + this.labelOffsetX + 1 + 21 + 1, top + rowInset - 1);
         } else if(stat == 8) {
            GameUtil.drawNumber(g, "system_5", colWidth + this.labelOffsetX + 1 + 21 + 15 + 2, top + rowInset + (this.rowHeight - 11) / 2, value, false, false);
            Assets.getSprite("system_12").drawFrame(g, 2, colWidth + this.labelOffsetX + 1 + 21 + 1, top + rowInset - 1);
         } else if(stat == 7) {
            GameUtil.drawNumber(g, "system_5", left + this.labelOffsetX + 1 + 21 + 15 + 2, rowSpacing + top + rowInset + (this.rowHeight - 11) / 2, value, false, false);
            Assets.getSprite("system_12").drawFrame(g, 2, left + this.labelOffsetX + 1 + 21 + 1, rowSpacing + top + rowInset - 1);
         } else if(stat == 9) {
            GameUtil.drawNumber(g, "system_5", colWidth + this.labelOffsetX + 1 + 21 + 15 + 2, rowSpacing + top + rowInset + (this.rowHeight - 11) / 2, value, false, false);
            Assets.getSprite("system_12").drawFrame(g, 2, colWidth + this.labelOffsetX + 1 + 21 + 1, rowSpacing + top + rowInset - 1);
         }
      }
   }

   /**
    * State 10 paints only a yellow full-screen fill and PointScreen's output, and does not advance
    * frameCount; every other state draws the frame, card strip and right column, then its own
    * view, then any banners.
    */
   public final void paint(Graphics g) {
      try {
         if(this.state == 10) {
            g.setColor(255, 255, 0);
            g.setClip(0, 0, 240, 320);
            g.fillRect(0, 0, 240, 320);
            PointScreen.render(g);
            return;
         }

         ++this.frameCount;
         g.setClip(0, 0, 240, 320);
         if(this.state == 4) {
            // The detail panel uses part -2, which keeps the bottom strip's fill and top line out
            // of the background.
            this.drawBackground(g, -2);
         } else {
            this.drawBackground(g, -1);
         }

         int slotWidth = 63;
         byte slotPadding = 4;
         SpriteSheet cursorSprite = Assets.getSprite("system_9");
         int digitWidth = Assets.getSprite("system_5").width();
         int digitHeight = Assets.getSprite("system_5").height();
         int labelWidth = Assets.getSprite("system_1").width();
         // Centres a label plus three digits in a 63-pixel card column; for example, a 10-pixel
         // label and 7-pixel digits give (63 - 10 - 21) / 2 = 16, x1 = 37 and x2 = 37 + 28 - 2 =
         // 63.
         int horizontalPadding = (slotWidth - labelWidth - digitWidth * 3) / 2;
         int x1 = horizontalPadding + digitWidth * 3;
         int x2 = x1 + (digitWidth << 2) - 2;

         // The loop stops at the first unused portrait, so cards are drawn left to right without
         // gaps.
         for(int i = 0; i < this.cardCount && this.portraitFrames[i] != -1; ++i) {
            SpriteSheet slotSprite = Assets.getSprite(this.portraitKeys[i]);
            slotSprite.draw(g, (slotWidth - slotSprite.width()) / 2 + i * slotWidth + slotPadding, (40 - slotSprite.height()) / 2);
            Card card = (Card)this.cards.elementAt(i);
            Assets.getSprite("system_1").draw(g, x1 - digitWidth * 3 - labelWidth + i * slotWidth, 42);
            // First row: stat 3 in mode 0, frame 10 of system_5, then stat 2 in mode 3; the second
            // row repeats this for stats 5 and 4, one digit height plus 5 pixels lower.
            GameUtil.drawNumber(g, "system_5", x1 + 1 + i * slotWidth, 43, card.stat(3, 0), false, false);
            Assets.getSprite("system_5").drawFrame(g, 10, x1 + 1 + i * slotWidth, 43);
            GameUtil.drawNumber(g, "system_5", x2 + 1 + i * slotWidth, 43, card.stat(2, 3), false, false);
            GameUtil.drawNumber(g, "system_5", x1 + 1 + i * slotWidth, digitHeight + 43 + 5, card.stat(5, 0), false, false);
            Assets.getSprite("system_5").drawFrame(g, 10, x1 + 1 + i * slotWidth, digitHeight + 43 + 5);
            GameUtil.drawNumber(g, "system_5", x2 + 1 + i * slotWidth, digitHeight + 43 + 5, card.stat(4, 3), false, false);
            // When forAllCards is set, every card gets a cursor.
            if(this.cardIndex == i || this.forAllCards) {
               // The cursor sits half its width left of the portrait's left edge, vertically
               // centred on the portrait and shifted right by the 0..4 wobble.
               cursorSprite.draw(g, (slotWidth - slotSprite.width()) / 2 + i * slotWidth + slotPadding + this.cardCursorOffset - cursorSprite.width() / 2, (40 - slotSprite.height()) / 2 + (slotSprite.height() - cursorSprite.height()) / 2);
            }
         }

         int entryTop = 15;
         int entryHeight = 30;
         SpriteSheet entrySprite = Assets.getSprite("system_20");
         entrySprite.draw(g, 240 - entrySprite.width(), 0);
         // Right-column entries are 30 pixels apart from y = 15; for example, entry 2 puts the
         // cursor at y = 75.
         cursorSprite.draw(g, 240 - entrySprite.width() + 2 + this.cursorOffset, this.menuIndex * entryHeight + entryTop);
         switch(this.state) {
         // The slot list draws its stat strip and then falls into the shared list drawing below.
         case 2:
            this.drawDetail(g, null);
         case 1:
         case 3:
         case 6:
         case 7:
         case 8:
            this.listPanel.draw(this, g, 9, 4, 65, 181, contentHeight - 10);
            break;
         case 4:
            SpriteSheet selectorSprite = Assets.getSprite("system_15");
            SpriteSheet panelSprite = Assets.getSprite("system_14");
            SpriteSheet portraitSprite = Assets.getSprite(this.portraitKeys[this.cardIndex]);
            Card card = (Card)this.cards.elementAt(this.cardIndex);
            // Centres the panel across the 190-pixel left area and within the 260 pixels below y =
            // 60.
            int panelX = (190 - panelSprite.width()) / 2;
            int panelY = 60 + (260 - panelSprite.height()) / 2;
            this.selectorX = panelX + (panelSprite.width() - selectorSprite.width()) / 2;
            this.selectorY = panelY + panelSprite.height() - selectorSprite.height();
            portraitSprite.draw(g, panelX, panelY - 10);
            panelSprite.draw(g, panelX, panelY);
            g.setColor(0);
            GameUtil.drawString(g, card.name, panelX + 36, panelY - 18 - 1);
            int detailSpacing = 25;
            int detailY = 24;
            int detailX1 = panelX + 45;
            int detailX2 = panelX + 100;
            GameUtil.drawNumber(g, "system_5", panelX + 75, panelY + 3, card.stat(0, 0), false, false);
            GameUtil.drawNumber(g, "system_5", detailX1, panelY + detailY, card.stat(6, 3) + card.stat(6, 0), false, false);
            GameUtil.drawNumber(g, "system_5", detailX2, panelY + detailY, card.stat(7, 3) + card.stat(7, 0), false, false);
            GameUtil.drawNumber(g, "system_5", detailX1, panelY + detailY + detailSpacing, card.stat(8, 3) + card.stat(8, 0), false, false);
            GameUtil.drawNumber(g, "system_5", detailX2, panelY + detailY + detailSpacing, card.stat(9, 3) + card.stat(9, 0), false, false);
            // At or above the maximum level, both the progress and the remaining cost are drawn as
            // 0.
            short progress = card.stat(1, 0);
            if(card.stat(0, 0) >= GameUtil.maxLevel) {
               progress = 0;
            }

            GameUtil.drawNumber(g, "system_5", panelX + panelSprite.width(), panelY + 66, progress, false, false);
            // For example, at level 4 with nextCost(5) of 200 and 150 in stat 1, the remaining
            // cost drawn is 50.
            int upgradeCost = GameUtil.nextCost(card.stat(0, 0) + 1) - card.stat(1, 0);
            if(card.stat(0, 0) >= GameUtil.maxLevel) {
               upgradeCost = 0;
            }

            GameUtil.drawNumber(g, "system_5", panelX + panelSprite.width(), panelY + 84, upgradeCost, false, false);
            selectorSprite.draw(g, this.selectorX, this.selectorY);
            break;
         case 5:
            this.listPanel.draw(this, g, 8, 4, 65, 181, contentHeight - 10);
            break;
         case 255:
            GameUtil.drawSoundLevel(g);
         }

         if(GameState.topBanner != null) {
            g.setClip(0, 0, 240, 320);
            // Anchor 20 is TOP | LEFT, so the computed x and y place the banner's bottom-right
            // corner at (240, 320).
            g.drawImage(GameState.topBanner, 240 - GameState.topBanner.getWidth(), 320 - GameState.topBanner.getHeight(), 20);
         }

         if(GameState.bottomBanner != null) {
            g.drawImage(GameState.bottomBanner, 0, 320 - GameState.bottomBanner.getHeight(), 20);
         }
      } catch (Exception e) {
         GameUtil.showError("paint:" + e);
      }

   }

   /**
    * part selects regions: 0 the top 40 rows, 1 the 20 rows below, 2 the rest of the left area, 3
    * the 50-pixel right column, 4 the bottom strip; -1 fills all of them and -2 all but the strip.
    * The strip is also filled whenever the state is 0.
    */
   private void drawBackground(Graphics g, int part) {
      g.setClip(0, 0, 240, 320);
      if(part == 0 || part == -1 || part == -2) {
         g.setColor(GameUtil.colors[0]);
         g.fillRect(0, 0, 190, 40);
      }

      if(part == 1 || part == -1 || part == -2) {
         g.setColor(GameUtil.colors[1]);
         g.fillRect(0, 40, 190, 20);
      }

      if(part == 2 || part == -1 || part == -2) {
         g.setColor(GameUtil.colors[2]);
         g.fillRect(0, 60, 190, 260);
      }

      if(part == 3 || part == -1 || part == -2) {
         g.setColor(GameUtil.colors[3]);
         g.fillRect(190, 0, 50, 320);
      }

      if(part == 4 || part == -1 || this.state == 0) {
         g.setColor(GameUtil.colors[4]);
         g.fillRect(0, 320 - bottomBarHeight, screenWidth - 50, bottomBarHeight);
      }

      // The separators at y 40, y 60 and x 190 are drawn for every part; only -2 omits the strip's
      // top line.
      g.setColor(GameUtil.colors[5]);
      g.drawLine(0, 40, 190, 40);
      g.drawLine(0, 60, 190, 60);
      if(part != -2) {
         g.drawLine(0, 320 - bottomBarHeight, screenWidth - 50, 320 - bottomBarHeight);
      }

      g.drawLine(190, 0, 190, 319);
      // The score is drawn only in state 0, above the strip near the right edge.
      if((part == 5 || part == -1 || part == -2) && this.state == 0) {
         SpriteSheet sprite = Assets.getSprite("system_11");
         GameUtil.drawNumber(g, "system_11", 227, 320 - bottomBarHeight - sprite.height() - 2, ((GameScreen)this.screen).gameState.score, false, false);
         Assets.getSprite("system_12").draw(g, 228, 320 - bottomBarHeight - sprite.height() - 2);
      }

   }

   /**
    * Draws text only in the item list (menuIndex 0) or the skill list, one character at a time
    * into the bottom strip, and always returns true.
    */
   public final boolean drawText(Graphics g, String text) {
      int width = 0;
      int verticalOffset = 0;
      if(this.menuIndex == 0 || this.state == 5) {
         if(text == null) {
            return true;
         }

         g.setColor(GameUtil.textColor);

         for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            GameUtil.drawChar(g, ch, width + 4, 320 - bottomBarHeight + 2 + verticalOffset, true);
            width += BaseScreen.charWidth(ch);
            int nextWidth = i + 1 < text.length()?BaseScreen.charWidth(text.charAt(i + 1)):0;
            // Wraps when the next character would pass x 185; for example, a width of 170 with a
            // 12-pixel next character gives 170 + 4 + 12 = 186, so the next line starts 19 pixels
            // lower.
            if(width + 4 + nextWidth > screenWidth - 50 - 5) {
               width = 0;
               verticalOffset += 19;
            }
         }
      }

      return true;
   }

   /**
    * Draws the rows and cursor at the panel's scroll position; in state 3 the stat strip is
    * redrawn for the highlighted row, so the bonus preview follows the cursor.
    */
   public final boolean drawList(Graphics g, Vector items) {
      g.setClip(0, 0, 240, 320);
      this.listPanel.draw(this, g, items, this.listPanel.scrollX, this.listPanel.scrollY, -1);
      this.listPanel.drawCursor(g, this.listPanel.scrollX, this.listPanel.scrollY, -1, contentHeight - 10);
      if(this.state == 3) {
         Item selectedItem = (Item)items.elementAt(this.listPanel.cursor);
         g.setClip(0, 0, 240, 320);
         this.drawDetail(g, selectedItem);
      }

      return true;
   }

   /**
    * Draws one row according to the state and always returns true.
    */
   public final boolean drawItem(Graphics g, int row, Object item, int x, int y) {
      Item listItem = null;
      int gridOffset = 0;
      g.setClip(0, 0, 240, 320);
      int shownCount;
      switch(this.state) {
      case 1:
      case 2:
         if(item instanceof Item) {
            listItem = (Item)item;
         }

         // Slot rows show the slot image and the slot's label centred in 150 pixels after a
         // 36-pixel offset; for example, a 60-pixel label gives (150 - 60) / 2 = 45. Rows at or
         // past slotImages.length draw nothing.
         if(this.menuIndex == 1 && this.state == 2) {
            if(row < GameUtil.slotImages.length) {
               GameUtil.drawImage(g, GameUtil.slotImages[row], x, y);
               String label = ((Item)this.detailList.elementAt(row)).label;
               gridOffset = (150 - BaseScreen.textWidth(label)) / 2;
               GameUtil.drawString(g, label, x + 36 + gridOffset, y);
            }
         } else {
            // A count of zero or less is shown as 1.
            shownCount = listItem.held;
            if(shownCount <= 0) {
               shownCount = 1;
            }

            this.listPanel.drawRow(g, listItem, listItem.label, x, y, 164);
            // Counts appear only in the item list, not in the slot list.
            if(this.menuIndex == 0) {
               GameUtil.drawNumber(g, "system_11", 178 - this.listPanel.cellWidth(), y + 3, shownCount, false, false);
            }
         }
         break;
      case 3:
         if(item instanceof Item) {
            listItem = (Item)item;
         }

         // Shows how many are not in use, with at least 1 shown.
         shownCount = listItem.held - listItem.inUse;
         if(shownCount <= 0) {
            shownCount = 1;
         }

         // The header row is drawn 186 wide with no count; candidate rows are 164 wide to leave
         // room for the count.
         if(row > 0) {
            this.listPanel.drawRow(g, listItem, listItem.label, x, y, 164);
         } else {
            this.listPanel.drawRow(g, listItem, listItem.label, x, y, 186);
         }

         if(row > 0) {
            GameUtil.drawNumber(g, "system_11", 178 - this.listPanel.cellWidth(), y + 3, shownCount, false, false);
         }
         break;
      case 5:
      case 6:
      case 7:
      case 8:
         if(item instanceof Item) {
            listItem = (Item)item;
         }

         // Option, skill and progress rows unlock the panel on every draw and use the full 186
         // width.
         this.listPanel.locked = false;
         this.listPanel.drawRow(g, listItem, listItem.label, x, y, 186);
      }

      return true;
   }

   /**
    * Draws nothing and always returns true.
    */
   public final boolean drawOverlay(Graphics g) {
      return true;
   }
}
