import com.mascotcapsule.micro3d.v3.Graphics3D;

import robot.client.RobotClient;
import game2.GameState;
import game2.ImageLoader;
import game2.SaveData;
import game2.StringTable;
import game2.StateManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that owns the scene engine and merges polled key states with extra bits latched from key
 * events.
 */
public class GameScreen extends GameCanvas
{

  private RAMIDlet midlet;
  private int keyStates;
  private int pressedKeys;

  private StateManager engine = null; // Scene manager that runs the current state.
  private RobotClient client;
  private MenuHub hub;
  private MissionScreen mission;
  private SplashScreen splash; // First scene shown at startup.
  private Graphics3D renderer3d;
  private Graphics _gfx;

  // Constructor. Initializes all game components and sets the initial scene.
  GameScreen(RAMIDlet midlet)
  {
    // Passing false keeps key events enabled; without them keyPressed and keyReleased never run
    // and the extra bits stay clear.
    super(false);
    this.midlet = midlet;

    // Save data is loaded first because the string table load reads SaveData.language.
    SaveData.load();
    SaveData.strings = new StringTable();
    SaveData.strings.select(SaveData.language);

    setFullScreenMode(true);

    _gfx = getGraphics();

    renderer3d = new Graphics3D();
    ImageLoader.setScreenSize(getWidth(), getHeight());

    // Create the engine
    engine = new StateManager(midlet);

    client = new RobotClient(midlet, this);

    // Create the splash screen first
    splash = new SplashScreen(engine, _gfx, getWidth(), getHeight());

    hub = new MenuHub(engine, renderer3d, _gfx, getWidth(), getHeight());
    hub.setClient(client);
    hub.setDisplay(midlet,this);

    // The hub is given no mission before it becomes the splash screen's follow-up scene.
    hub.setMission(null);

    // Start with splash screen, it switches to the hub scene afterwards
    splash.setNext(hub);
    engine.setState(splash);
  }

  // Passes the current key states to the engine and flushes the screen.
  synchronized void renderFrame()
  {
    // Uses keyStates from the last readKeys call; both methods lock this object, so a frame never
    // sees a half-updated value.
    engine.dispatch(keyStates); 

    flushGraphics();
  }

  // Saves data and exits the current scene.
  void saveAndExit()
  {
    SaveData.save();
    // Data is saved before the current state exits.
    engine.getState().exit();
  }

  public void keyRepeated(int keyCode)
  {
    // A repeat sets the same bits again, which has no further effect.
    this.keyPressed(keyCode);
  }

  synchronized void readKeys()
  {
    // The latched bits start at 0x2000, above the GameCanvas game-key bits, so OR keeps the two
    // sets apart.
    keyStates = getKeyStates() | pressedKeys;
  }

  public void keyPressed(int k)
  {

    // Device key codes are mapped to extra bits above the GameCanvas key state bits.
    if(k == -7)
    {
      // Each key owns one bit; keyReleased must clear exactly the bit set here.
      pressedKeys |= GameState.SOFT_RIGHT_PRESSED;
    }
    if(k == -6)
    {
      pressedKeys |= GameState.SOFT_LEFT_PRESSED;
    }
    if(k == KEY_NUM1)
    {
      pressedKeys |= GameState.NUM1_PRESSED;
    }
    if(k == KEY_NUM3)
    {
      pressedKeys |= GameState.NUM3_PRESSED;
    }
    if(k == KEY_NUM0)
    {
      pressedKeys |= GameState.NUM0_PRESSED;
    }
    if(k == -11)
    {
      pressedKeys |= GameState.BACK_PRESSED;
    }
    if(k == -8)
    {
      pressedKeys |= GameState.CLEAR_PRESSED;
    }

  }

  public void keyReleased(int k)
  {

    // Clears the bits set in keyPressed.
    if(k == -7)
    {
      pressedKeys &= (~GameState.SOFT_RIGHT_PRESSED);
    }
    if(k == -6)
    {
      pressedKeys &= (~GameState.SOFT_LEFT_PRESSED);
    }
    if(k == KEY_NUM1)
    {
      pressedKeys &= (~GameState.NUM1_PRESSED);
    }
    if(k == KEY_NUM3)
    {
      pressedKeys &= (~GameState.NUM3_PRESSED);
    }
    if(k == KEY_NUM0)
    {
      pressedKeys &= (~GameState.NUM0_PRESSED);
    }
    if(k == -11)
    {
      pressedKeys &= (~GameState.BACK_PRESSED);
    }
    if(k == -8)
    {
      pressedKeys &= (~GameState.CLEAR_PRESSED);
    }

  }

}
