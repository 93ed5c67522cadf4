package unnamed;

/**
 * The layer a sprite is drawn on. The field has one layer, so it holds nothing yet.
 */
public final class Layer {
}
