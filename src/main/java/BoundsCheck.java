import com.mascotcapsule.micro3d.v3.Graphics3D;

import robot.client.RobotClient;

import app.game.FocusNode;
import app.game.ImageWidget;
import app.game.Label;
import app.game.MenuFrameRenderer;
import app.game.MenuItem;
import app.game.Navigator;
import app.game.ResultPanel2;
import app.game.ScrollMenu;
import app.game.SelectionList;
import app.game.SpriteWidget;
import app.game.TypedWidget;
import app.game.Widget;
import app.game.BitmapTextPanel;

import game2.GameState;
import game2.SaveData;
import game2.StateManager;

import javax.microedition.lcdui.Graphics;

/**
 * The menu hub: builds the menu screens from the app.game framework, maps the canvas' key bits to
 * them, starts missions and takes their results back.
 */
public class BoundsCheck extends GameState
{
  // Screens, indices into the selection list.
  static final int MAIN = 0;
  static final int MISSIONS = 1;
  static final int MODE = 2;
  static final int OPTIONS = 3;
  static final int LANGUAGE = 4;
  static final int HELP = 5;
  static final int CONTROLS = 6;
  static final int ABOUT = 7;
  static final int PORTAL = 8;

  // Values GameScreen2 passes to setNextStage on its way back: after an online or offline mission.
  static final int FROM_ONLINE = 41;
  static final int FROM_OFFLINE = 46;

  // Row actions; stage and language actions add their index.
  private static final int ACT_EXIT = 0;
  private static final int ACT_MUSIC = 1;
  private static final int ACT_VIBRATION = 2;
  private static final int ACT_SOUND = 3;
  private static final int ACT_ONLINE = 4;
  private static final int ACT_MODE = 10;
  private static final int ACT_STAGE = 20;
  private static final int ACT_LANGUAGE = 30;

  // Language names, each in its own language, in Settings.LANG_ order.
  private static final String[] LANGUAGES = {"Deutsch", "English", "Francais", "Italiano", "Espanol", "Turkce"};

  private StateManager engine;
  private Graphics3D renderer3d;
  private Graphics graphics;
  private int width;
  private int height;
  public RobotClient client;
  public boolean linkOpened;
  private RAMIDlet midlet;
  private GameScreen canvas;

  private SelectionList menu;
  private boolean done;
  private int nextStage;
  private int lastKeys;
  private int stage;
  private boolean firstPlayer;
  private boolean exitPending;
  private boolean missionPending;
  private GameScreen2 mission;

  public BoundsCheck(StateManager engine, Graphics3D renderer3d, Graphics graphics, int width, int height)
  {
    this.engine = engine;
    this.renderer3d = renderer3d;
    this.graphics = graphics;
    this.width = width;
    this.height = height;
    // Chooses the font for this screen and gives text drawing its clip.
    BitmapTextPanel.setScreenSize(width, height);
  }

  public void setClient(RobotClient client)
  {
    this.client = client;
  }

  public void setDisplay(RAMIDlet midlet, GameScreen canvas)
  {
    this.midlet = midlet;
    this.canvas = canvas;
  }

  /**
   * Takes the mission whose score is read when it returns; null before the first one.
   */
  public void init(GameScreen2 mission)
  {
    this.mission = mission;
  }

  public void setNextStage(int nextStage)
  {
    this.nextStage = nextStage;
  }

  public boolean isDone()
  {
    return done;
  }

  /**
   * Builds the screens, books a finished mission and shows the screen that follows it.
   */
  public void enter()
  {
    graphics.setClip(0, 0, width, height);
    MenuFrameRenderer.loadAssets();
    buildMenu();
    int screen = MAIN;
    if (nextStage == FROM_OFFLINE && mission != null)
    {
      // The best score per stage is kept.
      if (mission.getScore() > SaveData.scores[stage])
        SaveData.scores[stage] = mission.getScore();
      SaveData.save();
      screen = MISSIONS;
    }
    nextStage = 0;
    mission = null;
    menu.select(screen);
    if (SaveData.musicOn)
      new MusicPlayer().play(MusicPlayer.MENU_MUSIC);
    lastKeys = -1;
    done = true;
  }

  public void exit()
  {
    MusicPlayer.stop();
    menu = null;
    MenuFrameRenderer.unloadAssets();
    done = false;
  }

  public void handleInput(int keys)
  {
    // A key counts once when it goes down; lastKeys starts at -1 so a key still held from the
    // screen before does nothing.
    int pressed = keys & ~lastKeys;
    lastKeys = keys;
    if ((pressed & FLAG_2) != 0)
      menu.startCurrent();
    if ((pressed & FLAG_64) != 0)
      menu.endCurrent();
    // Fire and the right soft key go on, the left soft key goes back, as in a mission.
    if ((pressed & (FLAG_256 | FLAG_8192 | FLAG_524288)) != 0)
      menu.refreshCurrent();
    if ((pressed & (FLAG_16384 | FLAG_262144)) != 0)
      menu.keyCurrent(TypedWidget.KIND_DEFAULT);

    graphics.setClip(0, 0, width, height);
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    menu.advanceIfDone();

    // Leaving the hub waits until the selection list is done with the screen that asked for it.
    if (exitPending || linkOpened)
    {
      exitPending = false;
      // Saves and quits; this scene's exit runs inside, so nothing may follow.
      engine.poll();
      return;
    }
    if (missionPending)
    {
      missionPending = false;
      GameScreen2 next = new GameScreen2(engine, renderer3d, graphics, width, height, this);
      next.configure(stage, firstPlayer, 1.0f, false, false, 0, (byte) 0);
      init(next);
      engine.setState(next);
    }
  }

  /**
   * Performs a row's action.
   */
  void perform(int action, Label row)
  {
    if (action >= ACT_LANGUAGE)
    {
      SaveData.settings.select(action - ACT_LANGUAGE);
      SaveData.stage = (byte) (action - ACT_LANGUAGE);
      SaveData.save();
      menu.setPending(OPTIONS);
    }
    else if (action >= ACT_STAGE)
    {
      stage = action - ACT_STAGE;
      menu.setPending(MODE);
    }
    else if (action >= ACT_MODE)
    {
      firstPlayer = action == ACT_MODE;
      missionPending = true;
    }
    else if (action == ACT_EXIT)
      exitPending = true;
    else
    {
      // The three options: the row shows its new state when the screen is entered again.
      if (action == ACT_MUSIC)
      {
        SaveData.musicOn = !SaveData.musicOn;
        if (SaveData.musicOn)
          new MusicPlayer().play(MusicPlayer.MENU_MUSIC);
        else
          MusicPlayer.stop();
      }
      else if (action == ACT_VIBRATION)
        SaveData.vibrationOn = !SaveData.vibrationOn;
      else if (action == ACT_SOUND)
        SaveData.soundOff = !SaveData.soundOff;
      row.toggle();
      SaveData.save();
    }
  }

  private void buildMenu()
  {
    menu = new SelectionList();

    ResultPanel2 panel = panel(9);
    // Rows are prepended, so they are added last to first.
    row(panel, 5, new Action(ACT_EXIT));
    row(panel, 8, new MenuItem(menu, PORTAL));
    row(panel, 4, new MenuItem(menu, HELP));
    row(panel, 3, new MenuItem(menu, OPTIONS));
    row(panel, 1, new Action(ACT_ONLINE));
    row(panel, 0, new MenuItem(menu, MISSIONS));
    screen(panel, -1);

    // One row per stage, so the highlighted row picks the building icon and score shown.
    panel = new ResultPanel2(graphics, 0, 0, width, height, SaveData.settings, 0, 13, 14);
    for (int i = MenuFrameRenderer.buildingNames.length - 1; i >= 0; i--)
      panel.addChild(new Label(graphics, MenuFrameRenderer.buildingNames[i], new Action(ACT_STAGE + i)));
    screen(panel, MAIN);

    panel = panel(10);
    row(panel, 12, new Action(ACT_MODE + 1));
    row(panel, 11, new Action(ACT_MODE));
    screen(panel, MISSIONS);

    panel = panel(3);
    row(panel, 20, new MenuItem(menu, LANGUAGE));
    panel.addChild(new Label(SaveData.settings, 19, !SaveData.soundOff, graphics, new Action(ACT_SOUND)));
    panel.addChild(new Label(SaveData.settings, 18, SaveData.vibrationOn, graphics, new Action(ACT_VIBRATION)));
    panel.addChild(new Label(SaveData.settings, 15, SaveData.musicOn, graphics, new Action(ACT_MUSIC)));
    screen(panel, MAIN);

    panel = panel(20);
    for (int i = LANGUAGES.length - 1; i >= 0; i--)
      panel.addChild(new Label(graphics, LANGUAGES[i], new Action(ACT_LANGUAGE + i)));
    screen(panel, OPTIONS);

    panel = panel(4);
    row(panel, 23, new MenuItem(menu, ABOUT));
    row(panel, 21, new MenuItem(menu, CONTROLS));
    screen(panel, MAIN);

    screen(new ScrollMenu(graphics, 0, 0, width, height, SaveData.settings, 21, 22), HELP);
    screen(new ScrollMenu(graphics, 0, 0, width, height, SaveData.settings, 23, 24), HELP);

    panel = panel(8);
    row(panel, 67, new MenuItem(menu, MAIN));
    row(panel, 65, new PlatformLinkAction());
    screen(panel, MAIN);
  }

  private ResultPanel2 panel(int caption)
  {
    return new ResultPanel2(graphics, 0, 0, width, height, SaveData.settings, caption);
  }

  private void row(FocusNode panel, int text, Widget action)
  {
    panel.addChild(new Label(SaveData.settings, text, graphics, action));
  }

  /**
   * Adds a screen over the background; the left soft key leads back to parent unless it is -1.
   */
  private void screen(FocusNode panel, int parent)
  {
    Navigator navigator = new Navigator();
    navigator.addChild(new ImageWidget(graphics, MenuFrameRenderer.galaxy, 0, 0));
    if (parent >= 0)
      navigator.addChild(new SpriteWidget(graphics, "/res/exit.png", 5, height - 20, TypedWidget.KIND_DEFAULT, new MenuItem(menu, parent)));
    navigator.addChild(panel);
    menu.addItem(navigator);
  }

  /**
   * A row's action, handed back to the hub.
   */
  class Action extends Widget
  {
    private int code;

    Action(int code)
    {
      this.code = code;
    }

    public void update()
    {
      perform(code, (Label) owner);
    }

    public boolean isActive()
    {
      // Online play is not open yet.
      return code != ACT_ONLINE;
    }
  }

  class PlatformLinkAction extends app.game.Widget {

      public void update() {
          // linkOpened becomes true only when platformRequest returns without throwing; failures are
          // ignored.
          try {
              ((RAMIDlet) BoundsCheck.this.client.midlet).platformRequest("http://wap.portal.example/robot_alliance-None-/");
              BoundsCheck.this.linkOpened = true;
          } catch(Exception e) {}
      }

      public boolean isActive() { return true; }
  }
}
