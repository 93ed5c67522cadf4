package unnamed;

/**
 * The colour tables that sprites of formats other than "1*1*1" index with their colorMap and
 * palette numbers.
 */
public final class Palettes {
   public static final byte[] colorMap = new byte[]{0, 1, 2, 3};
   public static final byte[] palette = new byte[]{0, 1, 2, 3};
}
