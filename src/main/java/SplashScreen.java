/*
 * Shows a centered image on a white background for about three seconds, then switches the engine
 * to the scene given to setNext. enter loads the image, each handleInput call redraws it until
 * time runs out, and exit releases it.
 */
import game2.GameState;
import game2.ImageLoader;
import game2.StateManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends GameState {

  private StateManager engine;
  private GameState nextScene; // The next scene to show after splash.
  private Graphics _gfx;
  private Image image; // Loaded splash image.
  private int width;
  private int height;
  private boolean loaded;
  private long startTime; // Track when splash started

  public SplashScreen(StateManager engine, Graphics gfx, int w, int h) {
    this.engine = engine;
    this.nextScene = null;
    this._gfx = gfx;
    this.width = w;
    this.height = h;
    this.image = null;
    // The three-second window is counted from construction, not from enter.
    this.startTime = System.currentTimeMillis();
  }

  public void setNext(GameState next) {
    this.nextScene = next;
  }

  public void enter() {
    try {
      image = ImageLoader.loadImage("/res/FS_preloader.png");
    } catch(Exception e) {
      e.printStackTrace();
    }
    loaded = true;
  }

  public void exit() {
    image = null;
    loaded = false;
  }

  /**
   * Reports true once enter has run, even if the image load threw.
   */
  public boolean isDone() {
    return loaded;
  }

  public void handleInput(int k) {
    // Show splash for 3 seconds
    if(System.currentTimeMillis() - startTime < 3000L) {
      _gfx.setColor(255, 255, 255);
      _gfx.fillRect(0, 0, width, height);
      _gfx.drawImage(image, (width - image.getWidth()) / 2, (height - image.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
    } else {
      engine.setState(nextScene);
    }
  }
}
