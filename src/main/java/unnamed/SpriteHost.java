package unnamed;

/**
 * What keeps the sprites that stand on it.
 */
public interface SpriteHost {
   void register(Sprite sprite);
}
