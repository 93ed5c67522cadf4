package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A card of the party. Its stats are a table of ten ids by four columns: id 0 the level, 1 the
 * progress, 2 and 4 a maximum (column 3) whose current value 3 and 5 hold (column 0), 6..9 four
 * values (column 0) with their bonus from equipment (column 3).
 */
public final class Card {
   public String name;
   public int kind;
   public int infoId;
   public int equipped;
   /**
    * One item id a slot, 0 for an empty slot.
    */
   public short[] slotItems;
   public short[] skillIds;
   private short[][] stats = new short[10][4];

   /**
    * A line of party.txt: name|kind|info|level progress maxHp hp maxMp mp v6 v7 v8 v9|slots|skills.
    */
   Card(String[] fields) {
      this.name = fields[0];
      this.kind = Integer.parseInt(fields[1]);
      this.infoId = Integer.parseInt(fields[2]);
      short[] values = GameUtil.numbers(fields[3]);
      this.stats[0][0] = values[0];
      this.stats[1][0] = values[1];
      this.stats[2][3] = values[2];
      this.stats[3][0] = values[3];
      this.stats[4][3] = values[4];
      this.stats[5][0] = values[5];
      for(int id = 6; id < 10; ++id) {
         this.stats[id][0] = values[id];
      }

      this.slotItems = new short[GameUtil.slotCount];
      short[] slots = GameUtil.numbers(fields[4]);
      for(int i = 0; i < slots.length; ++i) {
         this.equip(Assets.getItem(slots[i]), true);
      }

      this.skillIds = GameUtil.numbers(fields[5]);
   }

   public final short stat(int id, int column) {
      return this.stats[id][column];
   }

   /**
    * Adds delta, never below 0 and, unless overMax, the current values 3 and 5 never past their
    * maximum.
    */
   public final void adjustStat(int id, int column, int delta, boolean overMax) {
      int value = this.stats[id][column] + delta;
      if(value < 0) {
         value = 0;
      }

      if(!overMax && (id == 3 || id == 5) && value > this.stats[id - 1][3]) {
         value = this.stats[id - 1][3];
      }

      this.stats[id][column] = (short)value;
   }

   /**
    * Uses an item on this card: its (stat, value, mode) triples after stats[0..1].
    */
   public final void apply(Item item) {
      this.gain(item.stats, 2, this);
   }

   /**
    * This card gets a skill's effect from the card that uses it.
    */
   public final void transfer(Card from, Item skill) {
      this.gain(skill.effects, 0, from);
   }

   /**
    * Adds each (stat, value, mode) triple from start; mode 2 gives value percent of the same stat
    * of base.
    */
   private void gain(short[] effects, int start, Card base) {
      for(int k = start; k + 2 < effects.length; k += 3) {
         int value = effects[k + 1];
         if(effects[k + 2] == 2) {
            value = base.stat(effects[k], 0) * value / 100;
         }

         this.adjustStat(effects[k], 0, value, false);
      }
   }

   /**
    * Puts an item on or takes it off. Equipment codes 10..14 are the slots 0..4, as the menu's
    * slot groups; an item put on replaces the slot's item. Its triples add to column 3, mode 2 a
    * percentage of column 0.
    */
   public final void equip(Item item, boolean on) {
      if(item == null) {
         return;
      }

      int slot = item.code - 10;
      if(on) {
         this.equip(Assets.getItem(this.slotItems[slot]), false);
         this.slotItems[slot] = (short)item.id;
         ++item.inUse;
      } else {
         this.slotItems[slot] = 0;
         --item.inUse;
      }

      for(int k = 2; k + 2 < item.stats.length; k += 3) {
         int stat = item.stats[k];
         int value = item.stats[k + 1];
         if(item.stats[k + 2] == 2) {
            value = this.stats[stat][0] * value / 100;
         }

         this.stats[stat][3] += on ? value : -value;
      }
   }

   final void write(DataOutputStream output) throws IOException {
      for(int id = 0; id < 10; ++id) {
         for(int column = 0; column < 4; ++column) {
            output.writeShort(this.stats[id][column]);
         }
      }

      for(int i = 0; i < this.slotItems.length; ++i) {
         output.writeShort(this.slotItems[i]);
      }
   }

   final void read(DataInputStream input) throws IOException {
      for(int id = 0; id < 10; ++id) {
         for(int column = 0; column < 4; ++column) {
            this.stats[id][column] = input.readShort();
         }
      }

      for(int i = 0; i < this.slotItems.length; ++i) {
         this.slotItems[i] = input.readShort();
      }
   }
}
