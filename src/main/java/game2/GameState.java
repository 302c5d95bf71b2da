package game2;

/**
 * Base for screens driven by StateManager. enter runs on each dispatch while isDone is false, and
 * handleInput runs once it is true.
 */
public abstract class GameState {
   /**
    * Key-state bits for handleInput, one bit each, so they combine with OR. Those up to
    * GAME_D_PRESSED equal GameCanvas's; GameScreen sets the rest from key codes -7, -6, 1, 3, 0,
    * -11 and -8.
    */
   public static final int UP_PRESSED = 2;
   public static final int DOWN_PRESSED = 64;
   public static final int LEFT_PRESSED = 4;
   public static final int RIGHT_PRESSED = 32;
   public static final int FIRE_PRESSED = 256;
   public static final int NUM0_PRESSED = 131072;
   public static final int NUM1_PRESSED = 32768;
   public static final int NUM3_PRESSED = 65536;
   public static final int GAME_A_PRESSED = 512;
   public static final int GAME_B_PRESSED = 1024;
   public static final int GAME_D_PRESSED = 4096;
   public static final int GAME_C_PRESSED = 2048;
   public static final int SOFT_RIGHT_PRESSED = 8192;
   public static final int SOFT_LEFT_PRESSED = 16384;
   public static final int BACK_PRESSED = 262144;
   public static final int CLEAR_PRESSED = 524288;

   public abstract void handleInput(int keyEvent);

   public abstract void enter();

   public abstract void exit();

   public abstract boolean isDone();
}
