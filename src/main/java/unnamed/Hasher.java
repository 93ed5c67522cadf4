package unnamed;

/**
 * Signs a text with its 32-bit FNV-1a digest, as eight hex digits.
 */
public final class Hasher {
   public final String sign(String text) {
      int hash = -2128831035;
      byte[] bytes = text.getBytes();
      for(int i = 0; i < bytes.length; ++i) {
         hash ^= bytes[i] & 255;
         hash *= 16777619;
      }

      String hex = Integer.toHexString(hash);
      while(hex.length() < 8) {
         hex = "0" + hex;
      }

      return hex;
   }
}
