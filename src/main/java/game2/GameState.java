package game2;

/**
 * Base for screens driven by StateManager. enter runs on each dispatch while isDone is false, and
 * handleInput runs once it is true.
 */
public abstract class GameState {
   /**
    * Each flag is a single bit, so flags combine with OR.
    */
   public static final int FLAG_2 = 2;
   public static final int FLAG_64 = 64;
   public static final int FLAG_4 = 4;
   public static final int FLAG_32 = 32;
   public static final int FLAG_256 = 256;
   public static final int FLAG_131072 = 131072;
   public static final int FLAG_32768 = 32768;
   public static final int FLAG_65536 = 65536;
   public static final int FLAG_512 = 512;
   public static final int FLAG_1024 = 1024;
   public static final int FLAG_4096 = 4096;
   public static final int FLAG_2048 = 2048;
   public static final int FLAG_8192 = 8192;
   public static final int FLAG_16384 = 16384;
   public static final int FLAG_262144 = 262144;
   public static final int FLAG_524288 = 524288;

   public abstract void handleInput(int keyEvent);

   public abstract void enter();

   public abstract void exit();

   public abstract boolean isDone();
}
