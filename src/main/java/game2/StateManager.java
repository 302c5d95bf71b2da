/*
 * Holds the current GameState and routes key events to it. setState calls exit on the outgoing
 * state but does not call enter. dispatch calls enter instead, on every dispatch while isDone is
 * false, and drops that event. Once isDone is true, it passes events to handleInput.
 */
package game2;

public class StateManager {
   private GameState current = null;
   public AppController controller;

   public StateManager(AppController controller) {
      this.controller = controller;
   }

   public void setState(GameState state) {
      if (this.current != null) {
         this.current.exit();
      }

      this.current = state;
   }

   public GameState getState() {
      return this.current;
   }

   public void quit() {
      this.controller.stop();
   }

   public void dispatch(int keyEvent) {
      if (this.current != null) {
         if (this.current.isDone()) {
            this.current.handleInput(keyEvent);
         } else {
            this.current.enter();
            System.gc();
         }
      }

   }
}
