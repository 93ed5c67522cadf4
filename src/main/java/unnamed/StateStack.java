/*
 * A fixed-capacity int stack; pushing past capacity or popping when empty throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

/**
 * A stack of state numbers.
 */
public final class StateStack {
   private int[] states;
   private int size = 0;

   public StateStack(int capacity) {
      this.states = new int[capacity];
   }

   public final void push(int state) {
      this.states[this.size++] = state;
   }

   public final int pop() {
      return this.states[--this.size];
   }
}
