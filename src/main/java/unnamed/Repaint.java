package unnamed;

/**
 * The one repaint flag: the frame loop paints once after it is raised.
 */
public final class Repaint {
   static boolean pending = true;

   public static void request() {
      pending = true;
   }
}
