package unnamed;

/**
 * A sprite's animation clock.
 */
public final class Timer {
   public int ticks = 0;
}
