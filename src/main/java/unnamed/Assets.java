package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Sprite sheets by key ("system_5" is /system/5.png), the item table of items.txt and the pictures
 * of infos.txt.
 */
public final class Assets {
   private static Hashtable sprites = new Hashtable();
   private static Vector items = new Vector();
   private static SpriteInfo[] infos;

   public static void loadSprite(String key) {
      loadSprite(key, 1);
   }

   /**
    * Loads a sheet and cuts it into frames across.
    */
   public static void loadSprite(String key, int frames) {
      int split = key.indexOf('_');
      Image image = GameCanvas.loadImage("/" + key.substring(0, split) + "/" + key.substring(split + 1) + ".png");
      sprites.put(key, new SpriteSheet(image, frames));
   }

   public static void cacheImage(Image image, String key) {
      sprites.put(key, new SpriteSheet(image, 1));
   }

   public static SpriteSheet getSprite(String key) {
      return (SpriteSheet)sprites.get(key);
   }

   public static void unloadSprite(String key) {
      sprites.remove(key);
   }

   /**
    * Reads the item table and the pictures afresh, as a new game has them. A line of items.txt is
    * id|code|label|held|stats|effects|text.
    */
   static void loadItems() {
      items.removeAllElements();
      Vector lines = GameUtil.readLines("/data/items.txt");
      for(int i = 0; i < lines.size(); ++i) {
         String line = (String)lines.elementAt(i);
         if(line.length() > 0 && line.charAt(0) != '#') {
            String[] f = GameUtil.split(line, '|');
            items.addElement(new Item(Integer.parseInt(f[0]), (byte)Integer.parseInt(f[1]), f[2], f[6], Integer.parseInt(f[3]), GameUtil.numbers(f[4]), GameUtil.numbers(f[5])));
         }
      }

      lines = GameUtil.readLines("/data/infos.txt");
      infos = new SpriteInfo[lines.size()];
      for(int i = 0; i < infos.length; ++i) {
         infos[i] = new SpriteInfo(GameUtil.numbers((String)lines.elementAt(i)));
      }
   }

   /**
    * The item with this id, null for none.
    */
   public static Item getItem(int id) {
      for(int i = 0; i < items.size(); ++i) {
         Item item = (Item)items.elementAt(i);
         if(item.id == id) {
            return item;
         }
      }

      return null;
   }

   /**
    * Lists the held items whose code is one of codes, in the order of codes.
    */
   public static void fillItems(short[] codes, Vector list, int mode) {
      list.removeAllElements();
      for(int c = 0; c < codes.length; ++c) {
         for(int i = 0; i < items.size(); ++i) {
            Item item = (Item)items.elementAt(i);
            if(item.code == codes[c] && item.held > 0) {
               list.addElement(item);
            }
         }
      }
   }

   /**
    * Changes how many of an item are held.
    */
   public static void applyItem(int id, int delta) {
      getItem(id).held += delta;
   }

   /**
    * Lists the items (a card's skills) with these ids.
    */
   public static void fillSkills(short[] ids, Vector list, int mode) {
      list.removeAllElements();
      for(int i = 0; i < ids.length; ++i) {
         list.addElement(getItem(ids[i]));
      }
   }

   public static SpriteInfo getInfo(int id) {
      return infos[id];
   }

   static void writeItems(DataOutputStream output) throws IOException {
      for(int i = 0; i < items.size(); ++i) {
         Item item = (Item)items.elementAt(i);
         output.writeShort(item.held);
         output.writeShort(item.inUse);
      }
   }

   static void readItems(DataInputStream input) throws IOException {
      for(int i = 0; i < items.size(); ++i) {
         Item item = (Item)items.elementAt(i);
         item.held = input.readShort();
         item.inUse = input.readShort();
      }
   }
}
