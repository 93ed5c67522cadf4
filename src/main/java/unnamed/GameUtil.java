package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's texts, colours and rules, and its drawing and data helpers.
 */
public final class GameUtil {
   /**
    * The game's messages, one a line of /data/texts.txt.
    */
   public static String[] texts;
   /**
    * The menu's regions: top bar, card bar, content, right column, bottom bar, lines.
    */
   public static int[] colors = new int[]{3160152, 4872840, 14541040, 2502730, 13160672, 16777215};
   public static int textColor = 1052688;
   public static final int slotCount = 5;
   public static final int maxLevel = 30;
   /**
    * One icon an equipment slot.
    */
   public static Image[] slotImages = new Image[slotCount];
   /**
    * The sound level 0..9, and the level it had when the sound option opened.
    */
   public static int soundLevel = 5;
   public static int savedSoundLevel = 5;

   static {
      Vector lines = readLines("/data/texts.txt");
      texts = new String[lines.size()];
      lines.copyInto(texts);
      for(int i = 0; i < slotCount; ++i) {
         slotImages[i] = GameCanvas.loadImage("/system/slot" + i + ".png");
      }
   }

   /**
    * The progress a card needs to reach a level.
    */
   public static int nextCost(int level) {
      return level * level * 10;
   }

   /**
    * Draws a number with the digit frames 0..9 of a sheet.
    */
   public static void drawNumber(Graphics g, String sheetKey, int x, int y, int value, boolean unusedA, boolean unusedB) {
      SpriteSheet digits = Assets.getSprite(sheetKey);
      String text = Integer.toString(value);
      for(int i = 0; i < text.length(); ++i) {
         digits.drawFrame(g, text.charAt(i) - '0', x + i * digits.width(), y);
      }
   }

   public static void drawChar(Graphics g, char ch, int x, int y, boolean unused) {
      g.drawChar(ch, x, y, 20);
   }

   public static void drawString(Graphics g, String text, int x, int y) {
      BaseScreen.drawText(g, text, x, y, 20);
   }

   public static void drawImage(Graphics g, Image image, int x, int y) {
      g.drawImage(image, x, y, 20);
   }

   /**
    * Fills a list with one Item a label.
    */
   public static void fillStrings(Vector list, String[] labels, byte[] unusedA, byte[] unusedB) {
      list.removeAllElements();
      for(int i = 0; i < labels.length; ++i) {
         list.addElement(new Item(i, (byte)0, labels[i], "", 0, null, null));
      }
   }

   public static void showError(String message) {
      ErrorLog.record(new Exception(message));
   }

   /**
    * Keeps the sound level and whether music plays (sound 1) in the record store "sound"; at the
    * start (save false) reads them back. Then sets the music's volume and starts it if it plays.
    */
   public static void syncSound(boolean save, GameCanvas canvas, int sound) {
      try {
         RecordStore store = RecordStore.openRecordStore("sound", true);
         byte[] record = new byte[]{(byte)soundLevel, (byte)sound};
         if(store.getNumRecords() == 0) {
            store.addRecord(record, 0, 2);
         } else if(save) {
            store.setRecord(1, record, 0, 2);
         } else {
            record = store.getRecord(1);
            soundLevel = record[0];
            sound = record[1];
         }

         store.closeRecordStore();
      } catch (Exception e) {
         ErrorLog.record(e);
      }

      canvas.music.setVolume(soundLevel * 10);
      if(sound > 0 && canvas.music.isStopped()) {
         canvas.music.play(0, -1);
      }
   }

   /**
    * Draws the sound level: nine bars, soundLevel of them filled.
    */
   public static void drawSoundLevel(Graphics g) {
      g.setClip(0, 0, 240, 320);
      g.setColor(colors[2]);
      g.fillRect(4, 65, 181, 60);
      g.setColor(textColor);
      g.drawRect(4, 65, 181, 60);
      drawString(g, texts[23], 10, 70);
      for(int i = 0; i < 9; ++i) {
         if(i < soundLevel) {
            g.fillRect(12 + i * 19, 96, 15, 20);
         } else {
            g.drawRect(12 + i * 19, 96, 15, 20);
         }
      }
   }

   /**
    * Sends a message to an address through the Connector and reads the answer's line; true when it
    * went out.
    */
   public static boolean post(String message, String address) {
      try {
         StreamConnection connection = (StreamConnection)Connector.open(address);
         OutputStream output = connection.openOutputStream();
         output.write((message + "\n").getBytes("UTF-8"));
         output.flush();
         InputStream input = connection.openInputStream();
         for(int c = input.read(); c != -1 && c != '\n'; c = input.read()) {
         }

         input.close();
         output.close();
         connection.close();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * The lines of a UTF-8 resource.
    */
   static Vector readLines(String path) {
      Vector lines = new Vector();
      try {
         InputStreamReader reader = new InputStreamReader(GameUtil.class.getResourceAsStream(path), "UTF-8");
         StringBuffer line = new StringBuffer();
         for(int c = reader.read(); c != -1; c = reader.read()) {
            if(c == '\n') {
               lines.addElement(line.toString());
               line.setLength(0);
            } else if(c != '\r') {
               line.append((char)c);
            }
         }

         if(line.length() > 0) {
            lines.addElement(line.toString());
         }

         reader.close();
      } catch (Exception e) {
         ErrorLog.record(e);
      }

      return lines;
   }

   static String readText(String path) {
      Vector lines = readLines(path);
      StringBuffer text = new StringBuffer();
      for(int i = 0; i < lines.size(); ++i) {
         text.append(lines.elementAt(i)).append('\n');
      }

      return text.toString();
   }

   static String[] split(String text, char separator) {
      Vector parts = new Vector();
      int start = 0;
      for(int end = text.indexOf(separator); end != -1; end = text.indexOf(separator, start)) {
         parts.addElement(text.substring(start, end));
         start = end + 1;
      }

      parts.addElement(text.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /**
    * The numbers of a space-separated text.
    */
   static short[] numbers(String text) {
      String[] parts = split(text.trim(), ' ');
      if(parts.length == 1 && parts[0].length() == 0) {
         return new short[0];
      }

      short[] result = new short[parts.length];
      for(int i = 0; i < parts.length; ++i) {
         result[i] = Short.parseShort(parts[i]);
      }

      return result;
   }
}
