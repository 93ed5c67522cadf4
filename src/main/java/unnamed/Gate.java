package unnamed;

/**
 * The game's gate: open while no message or dialog waits for a key.
 */
public final class Gate {
   private Dialog dialog;

   Gate(Dialog dialog) {
      this.dialog = dialog;
   }

   public final boolean isOpen() {
      return !this.dialog.active;
   }
}
