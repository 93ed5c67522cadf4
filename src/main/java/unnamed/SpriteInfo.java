package unnamed;

/**
 * A card's picture: frames[0] numbers its portrait /system/4_N.png.
 */
public final class SpriteInfo {
   public short[] frames;

   SpriteInfo(short[] frames) {
      this.frames = frames;
   }
}
