package unnamed;

/**
 * An item of the table, a skill, or a row of a list. stats[1] is the card kind an item fits (0 any),
 * then (stat, value, mode) triples; a skill's stats[2] is its point cost and stats[3] > 0 marks it
 * usable, and its effects are the triples it passes on.
 */
public final class Item {
   public int id;
   public byte code;
   public String label;
   public String text;
   /**
    * How many are held.
    */
   public int held;
   /**
    * How many are in use.
    */
   public int inUse = 0;
   public int count = 0;
   public short[] stats;
   public short[] effects;

   public Item(int id, byte code, String label, String text, int held, short[] stats, short[] effects) {
      this.id = id;
      this.code = code;
      this.label = label;
      this.text = text;
      this.held = held;
      this.stats = stats;
      this.effects = effects;
   }
}
