package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * One game: the party's cards, the score, the dialog that messages and questions use, and the
 * saves in the record stores "save1".."save3".
 */
public final class GameState {
   /**
    * Banner images shown on the menu; null shows no banner.
    */
   public static Image topBanner = null;
   public static Image bottomBanner = null;
   public Vector cards = new Vector();
   public int score;
   public Dialog dialog;
   public Gate gate;
   /**
    * The dialog's answer: 1-based, -1 for none.
    */
   public int selectedIndex = -1;
   private GameScreen screen;

   public GameState(GameScreen screen) {
      this.screen = screen;
      this.dialog = new Dialog(this);
      this.gate = new Gate(this.dialog);
      Assets.loadItems();
      Vector lines = GameUtil.readLines("/data/party.txt");
      for(int i = 0; i < lines.size(); ++i) {
         String line = (String)lines.elementAt(i);
         if(line.length() > 0 && line.charAt(0) != '#') {
            this.cards.addElement(new Card(GameUtil.split(line, '|')));
         }
      }

      PointScreen.syncScores(false);
      this.score = PointScreen.score;
   }

   /**
    * Moves the game to a state. State 4 is the field, which the start shows too.
    */
   public final void goTo(int state, int arg) {
      if(state == 4) {
         this.screen.show(new FieldScreen());
      }
   }

   public final void showMessage(int id, String text, byte[] style, boolean wait) {
      this.showMessage(new String[]{"info", text}, wait);
   }

   /**
    * Shows a message box that a key closes; the menu waits for it through the gate.
    */
   public final void showMessage(String[] args, boolean wait) {
      this.dialog.open(20, 0, 0, args);
   }

   /**
    * Saves the game in save slot 1..3; false when it could not be written.
    */
   public final boolean trySave(int slot, boolean confirm) {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(bytes);
         output.writeInt(this.score);
         for(int i = 0; i < this.cards.size(); ++i) {
            ((Card)this.cards.elementAt(i)).write(output);
         }

         Assets.writeItems(output);
         output.close();
         byte[] record = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("save" + slot, true);
         if(store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }

         store.closeRecordStore();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Loads the game saved in slot 1..3; false when the slot holds nothing.
    */
   public final boolean tryLoad(int slot) {
      try {
         RecordStore store = RecordStore.openRecordStore("save" + slot, false);
         byte[] record = store.getRecord(1);
         store.closeRecordStore();
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
         this.score = input.readInt();
         for(int i = 0; i < this.cards.size(); ++i) {
            ((Card)this.cards.elementAt(i)).read(input);
         }

         Assets.readItems(input);
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
