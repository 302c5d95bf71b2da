import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import emu.MicroEmulatorRunner;
import game2.GameState;
import game2.ImageLoader;
import game2.SaveData;
import game2.StringTable;
import game2.StateManager;
import robot.client.RobotClient;

/**
 * The menu hub's options, language, help and portal screens, driven with the canvas' key bits as
 * GameScreen's frames pass them.
 */
@RunWith(MicroEmulatorRunner.class)
public class MenuHubTest {

    private static final int UP = GameState.UP_PRESSED;
    private static final int DOWN = GameState.DOWN_PRESSED;
    private static final int FIRE = GameState.FIRE_PRESSED;

    private RAMIDlet midlet;
    private StateManager engine;
    private MenuHub hub;
    private Image screen;

    /** The hub built as GameScreen builds it, on the 176x220 screen, entered. */
    private void open() {
        int height = 220;
        SaveData.strings = new StringTable();
        SaveData.strings.select(SaveData.language);
        midlet = new RAMIDlet();
        ImageLoader.setScreenSize(176, height);
        engine = new StateManager(midlet);
        screen = Image.createImage(176, height);
        hub = new MenuHub(engine, new Graphics3D(), screen.getGraphics(), 176, height);
        hub.setClient(new RobotClient(midlet, null));
        engine.setState(hub);
        // enter, then the frame that ignores held keys and the one more the screen waits for
        for (int i = 0; i < 3; i++)
            engine.dispatch(0);
    }

    /** One frame with the key down, then two without, after which a new screen takes keys. */
    private void press(int key) {
        engine.dispatch(key);
        engine.dispatch(0);
        engine.dispatch(0);
    }

    private int[] pixels() {
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        return rgb;
    }

    @Test
    public void optionToggleSurvivesReload() {
        open();
        boolean music = SaveData.musicOn;
        // Missions, Online, Options: the options screen opens on its music row
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(!music, SaveData.musicOn);

        SaveData.musicOn = music;
        SaveData.load();
        assertEquals(!music, SaveData.musicOn);
    }

    @Test
    public void languageChangeRelabelsOptionsAndIsKept() {
        SaveData.language = StringTable.LANG_GB;
        open();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        int[] english = pixels();

        SaveData.language = StringTable.LANG_DE;
        open();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        int[] german = pixels();
        assertFalse(Arrays.equals(english, german));
        // up goes round from music to the language row; Deutsch, then English
        press(UP);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        // back on the options screen, now in English
        assertEquals("Options", SaveData.strings.getLabel(3));
        assertArrayEquals(english, pixels());

        SaveData.language = StringTable.LANG_DE;
        SaveData.load();
        assertEquals(StringTable.LANG_GB, SaveData.language);
    }

    @Test
    public void helpPageScrollsAndGoesBack() {
        open();
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        int[] help = pixels();
        press(FIRE);
        int[] top = pixels();
        press(DOWN);
        assertFalse(Arrays.equals(top, pixels()));
        press(UP);
        assertArrayEquals(top, pixels());
        // the left soft key goes back to the help menu
        press(GameState.SOFT_LEFT_PRESSED);
        assertArrayEquals(help, pixels());
    }

    @Test
    public void portalLinkOpensThroughMidletAndQuits() {
        open();
        // up goes round to Exit, then Portal; its screen opens on Yes
        press(UP);
        press(UP);
        press(FIRE);
        // the frame that opens the link quits
        engine.dispatch(FIRE);
        assertTrue(hub.linkOpened);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
