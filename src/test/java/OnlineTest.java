import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import app.game.SelectionList;
import game2.GameState;
import game2.SaveData;
import game2.StateManager;
import robot.client.RobotClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The online screens of the menu hub, driven by its key bits, with the network stand-in
 * (stubs/e/a/a/a) as the server. The client-level rules are in robot.client.RobotClientTest.
 */
@RunWith(emu.MicroEmulatorRunner.class)
public class OnlineTest {
    private static int accounts;
    private RAMIDlet midlet;
    private StateManager engine;
    private MenuHub hub;
    private RobotClient client;

    @Before
    public void start() {
        midlet = new RAMIDlet();
        game2.ImageLoader.setScreenSize(176, 220);
        SaveData.strings = new game2.StringTable();
        SaveData.strings.select(SaveData.language);
        SaveData.musicOn = false;
        engine = new StateManager(midlet);
        hub = new MenuHub(engine, new Graphics3D(), Image.createImage(176, 220).getGraphics(), 176, 220);
        client = new RobotClient(midlet, null);
        hub.setClient(client);
        hub.setDisplay(midlet, null);
        engine.setState(hub);
        frames(3);
    }

    private static Object field(Object o, String name) throws Exception {
        Class c = o.getClass();
        while (true)
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++)
            engine.dispatch(0);
    }

    /** Presses and releases a key, then lets the screens settle. */
    private void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            engine.dispatch(key);
            frames(3);
        }
    }

    private int screen() throws Exception {
        return ((SelectionList) field(hub, "menu")).getSelected();
    }

    /** The panel of a screen: the last node added under its background. */
    private Object panel(int screen) throws Exception {
        Object[] items = (Object[]) field(field(hub, "menu"), "items");
        return field(field(items[screen], "root"), "firstChild");
    }

    /** Answers the hub's login form with OK and the given name and password. */
    private TextInputForm answer(String name, String password) throws Exception {
        TextInputForm form = (TextInputForm) field(hub, "form");
        ((TextField) field(form, "tf_name")).setString(name);
        ((TextField) field(form, "tf_tag")).setString(password);
        form.commandAction((Command) field(form, "cmd_ok"), form);
        frames(25);
        return form;
    }

    /** A new account name; the stand-in's accounts are static. */
    private static String name() {
        return "On" + (++accounts) + System.nanoTime() % 1000;
    }

    /** From the main menu: Online, Login, then the form answered. */
    private TextInputForm login(String name, String password) throws Exception {
        press(GameState.DOWN_PRESSED, 1);
        press(GameState.FIRE_PRESSED, 2);
        return answer(name, password);
    }

    @Test
    public void loginOpensTheOnlineHubWhereSideSwitchStays() throws Exception {
        login(name(), "pw");
        assertTrue(client.isActive());
        assertEquals(MenuHub.ONLINE, screen());
        byte side = client.getSide();
        press(GameState.DOWN_PRESSED, 3);
        press(GameState.FIRE_PRESSED, 1);
        frames(25);
        assertEquals(3 - side, client.getSide());
        assertEquals(MenuHub.ONLINE, screen());
    }

    @Test
    public void refusalReopensTheFormWithTheReason() throws Exception {
        String name = name();
        RobotClient owner = new RobotClient(null, null);
        owner.connect(name, "pw");
        owner.pollNow();
        TextInputForm first = login(name, "wrong");
        TextInputForm form = (TextInputForm) field(hub, "form");
        assertTrue(form != first);
        assertEquals(1, form.active);
        assertEquals(client.screenTitle, ((StringItem) form.get(0)).getText());
        assertFalse(client.isActive());
        assertEquals(MenuHub.LOGIN, screen());
    }

    @Test
    public void missionResultIsBookedOnReturn() throws Exception {
        // The mission draws its loading screen on the MIDlet's canvas.
        midlet.canvas = new GameScreen(midlet);
        login(name(), "pw");
        // Map, then sector 1 with the right soft key, then Fight.
        press(GameState.FIRE_PRESSED, 1);
        press(GameState.SOFT_RIGHT_PRESSED, 1);
        assertEquals(MenuHub.SECTOR, screen());
        press(GameState.FIRE_PRESSED, 1);
        GameState mission = engine.getState();
        assertTrue(((Boolean) field(mission, "online")).booleanValue());
        while (!mission.isDone())
            engine.dispatch(0);
        // What the mission does when it ends, with a score of 300.
        Field score = MissionScreen.class.getDeclaredField("score");
        score.setAccessible(true);
        score.setInt(mission, 300);
        hub.setReturnFrom(MenuHub.FROM_ONLINE);
        engine.setState(hub);
        frames(25);
        assertEquals(MenuHub.SECTOR, screen());
        assertEquals(300, client.getTotalPoints());
        assertEquals(1, client.getCounter1());
        assertFalse(client.busy);
    }

    @Test
    public void reserveIsUsedOnceFromASector() throws Exception {
        String name = name();
        login(name, "pw");
        // Map, then sector 1, then down to the Use reserve A row.
        press(GameState.FIRE_PRESSED, 1);
        press(GameState.SOFT_RIGHT_PRESSED, 1);
        press(GameState.DOWN_PRESSED, 1);
        app.game.Label useA = (app.game.Label) field(field(panel(MenuHub.SECTOR), "firstChild"), "nextSibling");
        assertEquals(SaveData.strings.getLabel(35).toUpperCase(), field(useA, "label"));
        assertTrue(useA.isEnabled());
        press(GameState.FIRE_PRESSED, 1);
        frames(25);
        assertEquals(0, client.getReserveA());
        assertEquals(1, client.getReserveB());
        assertFalse(useA.isEnabled());
        assertFalse(client.busy);
        client.logout();
        frames(25);
        RobotClient again = new RobotClient(null, null);
        again.connect(name, "pw");
        again.pollNow();
        assertEquals(0, again.getReserveA());
        assertEquals(1, again.getReserveB());
    }

    @Test
    public void rankingIsShownOnceTheRowsArrive() throws Exception {
        login(name(), "pw");
        press(GameState.DOWN_PRESSED, 2);
        press(GameState.FIRE_PRESSED, 1);
        frames(25);
        assertEquals(MenuHub.RANKING, screen());
        // The table was entered when the rows were asked for, so it shows them only if entered again.
        assertNotNull(((Object[]) field(panel(MenuHub.RANKING), "names"))[0]);
    }

    @Test
    public void logoutReturnsToTheMainMenu() throws Exception {
        login(name(), "pw");
        press(GameState.DOWN_PRESSED, 4);
        press(GameState.FIRE_PRESSED, 1);
        frames(25);
        assertEquals(MenuHub.MAIN, screen());
        assertFalse(client.isActive());
        assertFalse(client.busy);
    }

    @Test
    public void lostConnectionLeavesForTheMainMenu() throws Exception {
        login(name(), "pw");
        // The library reports a lost connection.
        client.if__3(200, 1);
        frames(25);
        assertEquals(MenuHub.MAIN, screen());
        assertFalse(client.isActive());
        assertEquals(SaveData.strings.getLabel(28), field(hub, "notice"));
    }
}
