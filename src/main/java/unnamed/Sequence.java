package unnamed;

/**
 * A sprite's animation sequence; its format, such as "1*1*1", tells how the sprite reads its
 * colours.
 */
public final class Sequence {
   public String format;

   public Sequence(String format) {
      this.format = format;
   }
}
