import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The application: shows the game canvas and runs its frame loop on a thread of its own.
 * StateManager reaches stop through quit.
 */
public class RAMIDlet extends MIDlet implements game2.AppController, Runnable
{
  // Frame time the loop aims at, about 16 frames a second.
  private static final long FRAME_MS = 60L;

  GameScreen canvas; // Read by MissionScreen to flush and repaint while loading.
  Display display; // Read by MissionScreen to vibrate.
  private volatile boolean running;
  private volatile Thread loop;
  private boolean destroyed;

  public void startApp()
  {
    // Display is set before the canvas, since the canvas' scenes vibrate through it.
    if(display == null)
    {
      display = Display.getDisplay(this);
      canvas = new GameScreen(this);
    }
    display.setCurrent(canvas);
    running = true;
    // A loop still ending after pauseApp sees it is no longer the current one and stops.
    loop = new Thread(this);
    loop.start();
  }

  public void pauseApp()
  {
    running = false;
  }

  public void destroyApp(boolean unconditional)
  {
    running = false;
    // Runs once: the current scene saves and exits; a second exit would release it twice.
    if(destroyed || canvas == null) return;
    destroyed = true;
    try {
      canvas.saveAndExit();
    } catch(Exception e) {
      e.printStackTrace();
    }
    MusicPlayer.stop();
  }

  // Quits the application.
  public void stop()
  {
    destroyApp(true);
    notifyDestroyed();
  }

  public void run()
  {
    while(running && loop == Thread.currentThread())
    {
      long start = System.currentTimeMillis();
      canvas.readKeys();
      canvas.renderFrame();
      long left = FRAME_MS - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(left > 0 ? left : 1);
      } catch(InterruptedException e) {}
    }
  }
}
