package unnamed;

/**
 * The one error path: prints the error and keeps it, and the canvas shows the last one.
 */
public final class ErrorLog {
   public static String last = null;

   public static void record(Exception e) {
      last = e.toString();
      e.printStackTrace();
   }
}
