import com.mascotcapsule.micro3d.v3.Graphics3D;

import robot.client.RobotClient;

import app.game.FocusNode;
import app.game.MapPanel;
import app.game.SectorPanel;
import app.game.RowSpec;
import app.game.ScoreTable;
import app.game.StatsPanel;
import app.game.ImageWidget;
import app.game.Label;
import app.game.MenuFrameRenderer;
import app.game.MenuItem;
import app.game.Navigator;
import app.game.MenuPanel;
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
public class MenuHub extends GameState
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
  static final int LOGIN = 9;
  static final int ONLINE = 10;
  static final int PROFILE = 11;
  static final int MAP = 12;
  static final int SECTOR = 13;
  static final int RANKING = 14;

  // Values MissionScreen passes to setReturnFrom on its way back: after an online or offline mission.
  static final int FROM_ONLINE = 41;
  static final int FROM_OFFLINE = 46;

  // Row actions; stage and language actions add their index.
  private static final int ACT_EXIT = 0;
  private static final int ACT_MUSIC = 1;
  private static final int ACT_VIBRATION = 2;
  private static final int ACT_SOUND = 3;
  private static final int ACT_ONLINE = 4;
  private static final int ACT_LOGIN = 5;
  private static final int ACT_REGISTER = 6;
  private static final int ACT_FIGHT = 7;
  private static final int ACT_USE_A = 8;
  private static final int ACT_USE_B = 9;
  private static final int ACT_MODE = 10;
  private static final int ACT_SECTOR = 12;
  private static final int ACT_LEAVE = 13;
  private static final int ACT_RANKING = 14;
  private static final int ACT_SIDE = 15;
  private static final int ACT_LOGOUT = 16;
  private static final int ACT_STAGE = 20;
  private static final int ACT_LANGUAGE = 30;

  // The 8 buildings, one a stage; sector q holds building q % BUILDINGS.
  private static final int BUILDINGS = 8;

  // Language names, each in its own language, in StringTable.LANG_ order.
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
  private int returnFrom;
  private int lastKeys;
  private int stage;
  private boolean firstPlayer;
  private boolean exitPending;
  private boolean missionPending;
  private MissionScreen mission;
  private boolean online;
  private float speed;
  private int bonus;

  private int sector;
  private MapPanel map;
  private SectorPanel sectorPanel;
  private RowSpec[] ranks;
  private boolean rankingPending;
  private TextInputForm form;
  private int formMode;
  private boolean connecting;
  private BitmapTextPanel messageBox;
  private String message;
  private String notice;

  public MenuHub(StateManager engine, Graphics3D renderer3d, Graphics graphics, int width, int height)
  {
    this.engine = engine;
    this.renderer3d = renderer3d;
    this.graphics = graphics;
    this.width = width;
    this.height = height;
    // Chooses the font for this screen and gives text drawing its clip.
    BitmapTextPanel.setScreenSize(width, height);
    messageBox = new BitmapTextPanel(10, 10, width - 10);
    messageBox.setAlignment(3);
    messageBox.setFillColor(0xFF373737);
    messageBox.setBorderColor(0xFF798B99);
    messageBox.setPadding(1);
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
  public void setMission(MissionScreen mission)
  {
    this.mission = mission;
  }

  public void setReturnFrom(int returnFrom)
  {
    this.returnFrom = returnFrom;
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
    if (returnFrom == FROM_OFFLINE && mission != null)
    {
      // The best score per stage is kept.
      if (mission.getScore() > SaveData.scores[stage])
        SaveData.scores[stage] = mission.getScore();
      SaveData.save();
      screen = MISSIONS;
    }
    else if (returnFrom == FROM_ONLINE && mission != null)
    {
      // Books the result; a mission not cleared scores 0 and counts as lost.
      client.sendTransfer(mission.getScore());
      sectorPanel.setSelection(sector, sector % BUILDINGS);
      screen = SECTOR;
    }
    returnFrom = 0;
    mission = null;
    menu.setPending(screen);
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
    if (form != null)
    {
      // The login form is on the display until it is answered.
      if (form.active != 0)
        return;
      if (form.value_name != null)
      {
        SaveData.save();
        if (formMode == TextInputForm.MODE_SHORT_INPUT)
          client.connect(SaveData.profileName, SaveData.profileTag);
        else
          client.connectSecure(SaveData.profileName, SaveData.profileTag);
        connecting = true;
      }
      form = null;
    }
    if (client.isActive() || client.isPending() || client.busy)
      client.poll();
    if (connecting && !client.isPending())
    {
      connecting = false;
      if ((client.flags & RobotClient.FLAG_SWITCHING) != 0)
        showForm(formMode, client.screenTitle);
      else if (client.isActive())
      {
        menu.setPending(ONLINE);
        menu.select(ONLINE);
      }
    }
    if ((client.flags & RobotClient.FLAG_ERROR) != 0)
    {
      // The connection is lost: back to the main menu with a message.
      client.flags &= ~RobotClient.FLAG_ERROR;
      client.logout();
      connecting = false;
      notice = SaveData.strings.getLabel(28);
      menu.select(MAIN);
    }
    if (rankingPending && !client.busy)
    {
      // The table reads its rows when entered, so it is entered again once they are in.
      rankingPending = false;
      menu.select(RANKING);
    }
    if (notice != null && pressed != 0)
    {
      notice = null;
      pressed = 0;
    }
    // No input while a message is up or the server has not answered.
    if (notice != null || client.isPending() || client.busy)
      pressed = 0;
    if (menu.getSelected() == MAP)
    {
      if ((pressed & LEFT_PRESSED) != 0)
        sector = (sector + client.slotCount - 1) % client.slotCount;
      if ((pressed & RIGHT_PRESSED) != 0)
        sector = (sector + 1) % client.slotCount;
    }
    if ((pressed & UP_PRESSED) != 0)
      menu.retreatCurrent();
    if ((pressed & DOWN_PRESSED) != 0)
      menu.advanceCurrent();
    // Fire and the right soft key go on, the left soft key goes back, as in a mission.
    if ((pressed & (FIRE_PRESSED | SOFT_RIGHT_PRESSED | CLEAR_PRESSED)) != 0)
    {
      menu.activateCurrent();
      menu.selectCurrent(TypedWidget.KIND_PRIMARY);
    }
    if ((pressed & (SOFT_LEFT_PRESSED | BACK_PRESSED)) != 0)
      menu.selectCurrent(TypedWidget.KIND_DEFAULT);

    graphics.setClip(0, 0, width, height);
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    menu.advanceIfDone();
    if (menu.getSelected() == MAP)
    {
      map.setQuestion(sector);
      map.setSelected(sector % BUILDINGS);
      if (client.historyChanged)
      {
        client.historyChanged = false;
        map.setTitle(news());
      }
    }
    showMessage();

    // Leaving the hub waits until the selection list is done with the screen that asked for it.
    if (exitPending || linkOpened)
    {
      exitPending = false;
      // Saves and quits; this scene's exit runs inside, so nothing may follow.
      engine.quit();
      return;
    }
    if (missionPending)
    {
      missionPending = false;
      MissionScreen next = new MissionScreen(engine, renderer3d, graphics, width, height, this);
      next.configure(stage, firstPlayer, speed, false, online, bonus, (byte) 0);
      setMission(next);
      engine.setState(next);
    }
  }

  /**
   * Performs a row's action.
   */
  void perform(int action, Label row)
  {
    online = false;
    speed = 1.0f;
    bonus = 0;
    if (action >= ACT_LANGUAGE)
    {
      SaveData.strings.select(action - ACT_LANGUAGE);
      SaveData.language = (byte) (action - ACT_LANGUAGE);
      SaveData.save();
      menu.setPending(OPTIONS);
    }
    else if (action >= ACT_STAGE)
    {
      stage = action - ACT_STAGE;
      menu.setPending(MODE);
    }
    else if (action == ACT_MODE || action == ACT_MODE + 1)
    {
      firstPlayer = action == ACT_MODE;
      missionPending = true;
    }
    else if (action == ACT_EXIT)
      exitPending = true;
    else if (action == ACT_ONLINE)
      menu.setPending(client.isActive() ? ONLINE : LOGIN);
    else if (action == ACT_LOGIN || action == ACT_REGISTER)
      showForm(action == ACT_LOGIN ? TextInputForm.MODE_SHORT_INPUT : TextInputForm.MODE_LONG_INPUT, null);
    else if (action == ACT_SECTOR)
    {
      sectorPanel.setSelection(sector, sector % BUILDINGS);
      // Sectors are numbered from 1 on the server.
      client.enterSlot((byte) (sector + 1));
      menu.setPending(SECTOR);
    }
    else if (action == ACT_LEAVE)
    {
      client.leaveSlot((byte) (sector + 1));
      menu.setPending(MAP);
    }
    else if (action == ACT_FIGHT)
    {
      // Pays the entry and opens the bet that the mission's result is booked against.
      client.sendReady(false);
      client.sendBet((byte) (sector + 1));
      stage = sector % BUILDINGS;
      // A sector the own side leads is defended, any other attacked.
      firstPlayer = client.getSide() == 1 ? client.getStatB(sector) <= client.getStatA(sector)
          : client.getStatA(sector) <= client.getStatB(sector);
      online = true;
      speed = client.getSlotRatio(sector);
      bonus = client.isSlotSet(sector) ? client.getRank() : 0;
      missionPending = true;
    }
    else if (action == ACT_USE_A)
      client.sendUseA((byte) (sector + 1));
    else if (action == ACT_USE_B)
      client.sendUseB((byte) (sector + 1));
    else if (action == ACT_RANKING)
    {
      client.setSlots(ranks);
      rankingPending = true;
      menu.setPending(RANKING);
    }
    else if (action == ACT_SIDE)
      client.sendMode((byte) 0);
    else if (action == ACT_LOGOUT)
    {
      client.logout();
      menu.setPending(MAIN);
    }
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

    MenuPanel panel = panel(9);
    // Rows are prepended, so they are added last to first.
    row(panel, 5, new Action(ACT_EXIT));
    row(panel, 8, new MenuItem(menu, PORTAL));
    row(panel, 4, new MenuItem(menu, HELP));
    row(panel, 3, new MenuItem(menu, OPTIONS));
    row(panel, 1, new Action(ACT_ONLINE));
    row(panel, 0, new MenuItem(menu, MISSIONS));
    screen(panel, null, null);

    // One row per stage, so the highlighted row picks the building icon and score shown.
    panel = new MenuPanel(graphics, 0, 0, width, height, SaveData.strings, 0, 13, 14);
    for (int i = MenuFrameRenderer.buildingNames.length - 1; i >= 0; i--)
      panel.addChild(new Label(graphics, MenuFrameRenderer.buildingNames[i], new Action(ACT_STAGE + i)));
    screen(panel, new MenuItem(menu, MAIN), null);

    panel = panel(10);
    row(panel, 12, new Action(ACT_MODE + 1));
    row(panel, 11, new Action(ACT_MODE));
    screen(panel, new MenuItem(menu, MISSIONS), null);

    panel = panel(3);
    row(panel, 20, new MenuItem(menu, LANGUAGE));
    panel.addChild(new Label(SaveData.strings, 19, !SaveData.soundOff, graphics, new Action(ACT_SOUND)));
    panel.addChild(new Label(SaveData.strings, 18, SaveData.vibrationOn, graphics, new Action(ACT_VIBRATION)));
    panel.addChild(new Label(SaveData.strings, 15, SaveData.musicOn, graphics, new Action(ACT_MUSIC)));
    screen(panel, new MenuItem(menu, MAIN), null);

    panel = panel(20);
    for (int i = LANGUAGES.length - 1; i >= 0; i--)
      panel.addChild(new Label(graphics, LANGUAGES[i], new Action(ACT_LANGUAGE + i)));
    screen(panel, new MenuItem(menu, OPTIONS), null);

    panel = panel(4);
    row(panel, 23, new MenuItem(menu, ABOUT));
    row(panel, 21, new MenuItem(menu, CONTROLS));
    screen(panel, new MenuItem(menu, MAIN), null);

    screen(new ScrollMenu(graphics, 0, 0, width, height, SaveData.strings, 21, 22), new MenuItem(menu, HELP), null);
    screen(new ScrollMenu(graphics, 0, 0, width, height, SaveData.strings, 23, 24), new MenuItem(menu, HELP), null);

    panel = panel(8);
    row(panel, 67, new MenuItem(menu, MAIN));
    row(panel, 65, new PlatformLinkAction());
    screen(panel, new MenuItem(menu, MAIN), null);

    panel = panel(1);
    row(panel, 26, new Action(ACT_REGISTER));
    row(panel, 25, new Action(ACT_LOGIN));
    screen(panel, new MenuItem(menu, MAIN), null);

    panel = panel(1);
    row(panel, 33, new Action(ACT_LOGOUT));
    row(panel, 32, new Action(ACT_SIDE));
    row(panel, 31, new Action(ACT_RANKING));
    row(panel, 29, new MenuItem(menu, PROFILE));
    row(panel, 30, new MenuItem(menu, MAP));
    screen(panel, new MenuItem(menu, MAIN), null);

    screen(new StatsPanel(graphics, 0, 0, width, height, SaveData.strings, 29, 46, 40, 42, 44, 45, 53, 47, 50, 51, 52, client), new MenuItem(menu, ONLINE), null);

    // Fire or the right soft key opens the sector shown.
    map = new MapPanel(graphics, 0, 0, width, height, SaveData.strings, 38, 39, news(), client);
    screen(map, new MenuItem(menu, ONLINE), new Action(ACT_SECTOR));

    sectorPanel = new SectorPanel(graphics, 0, 0, width, height, SaveData.strings, 44, 55, 56, 58, 59, client);
    row(sectorPanel, 37, new Action(ACT_USE_B));
    row(sectorPanel, 35, new Action(ACT_USE_A));
    row(sectorPanel, 34, new Action(ACT_FIGHT));
    screen(sectorPanel, new Action(ACT_LEAVE), null);

    ranks = new RowSpec[10];
    for (int i = 0; i < ranks.length; i++)
      ranks[i] = new RowSpec();
    screen(new ScoreTable(graphics, 0, 0, width, height, SaveData.strings, 31, 54, 46, ranks), new MenuItem(menu, ONLINE), null);
  }

  /**
   * Opens a new login form, so its texts are in the language chosen last.
   */
  private void showForm(int mode, String title)
  {
    formMode = mode;
    form = new TextInputForm(midlet, canvas);
    form.showWithTitle(mode, title);
  }

  // The news ticker: the server's last messages, oldest first.
  private String news()
  {
    String text = "";
    for (int i = 0; i < client.messageHistory.length; i++)
      text = text + " " + client.messageHistory[i];
    return text.trim();
  }

  /**
   * Draws the notice, or while the server has not answered, a waiting message.
   */
  private void showMessage()
  {
    String text = notice;
    if (text == null && client.isPending())
      text = SaveData.strings.getLabel(27);
    else if (text == null && client.busy)
      text = SaveData.strings.getLabel(60);
    if (text != null)
    {
      if (!text.equals(message))
        messageBox.show(graphics, text, false);
      messageBox.paint(graphics, 60);
    }
    message = text;
  }

  private MenuPanel panel(int caption)
  {
    return new MenuPanel(graphics, 0, 0, width, height, SaveData.strings, caption);
  }

  private void row(FocusNode panel, int text, Widget action)
  {
    panel.addChild(new Label(SaveData.strings, text, graphics, action));
  }

  /**
   * Adds a screen over the background. The left soft key runs back and the right soft key go,
   * where they are given.
   */
  private void screen(FocusNode panel, Widget back, Widget go)
  {
    Navigator navigator = new Navigator();
    navigator.addChild(new ImageWidget(graphics, MenuFrameRenderer.galaxy, 0, 0));
    if (back != null)
      navigator.addChild(new SpriteWidget(graphics, "/res/exit.png", 5, height - 20, TypedWidget.KIND_DEFAULT, back));
    if (go != null)
      navigator.addChild(new SpriteWidget(graphics, "/res/play.png", width - 19, height - 20, TypedWidget.KIND_PRIMARY, go));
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
      // A reserve is used only while there is one left.
      if (code == ACT_USE_A)
        return client.getReserveA() > 0;
      if (code == ACT_USE_B)
        return client.getReserveB() > 0;
      return true;
    }
  }

  class PlatformLinkAction extends Widget {

      public void update() {
          // linkOpened becomes true only when platformRequest returns without throwing; failures are
          // ignored.
          try {
              client.midlet.platformRequest("http://wap.portal.example/robot_alliance-None-/");
              linkOpened = true;
          } catch(Exception e) {}
      }

      public boolean isActive() { return true; }
  }
}
