import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import app.game.MenuFrameRenderer;
import emu.MicroEmulatorRunner;

/**
 * The start job: the MIDlet's loop shows the splash and hands over to the menu hub, whose Exit row,
 * reached with the emulator's keys, saves and quits.
 */
@RunWith(MicroEmulatorRunner.class)
public class StartTest {

    private static final String STORE = "RobotAllianceGame1";

    @Test
    public void splashHandsOverToMenuWhoseExitSavesAndQuits() throws Exception {
        try {
            RecordStore.deleteRecordStore(STORE);
        } catch (RecordStoreException e) {
            // not written yet
        }
        RAMIDlet midlet = new RAMIDlet();
        // as when the emulator starts a MIDlet: its threads' notifyDestroyed reaches this one
        MIDletBridge.setCurrentMIDlet(midlet);
        long start = System.currentTimeMillis();
        midlet.startApp();
        // the hub loads the menu art when it enters
        while (MenuFrameRenderer.logo == null && System.currentTimeMillis() - start < 10000)
            Thread.sleep(10);
        assertNotNull(MenuFrameRenderer.logo);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertSame(midlet.canvas, midlet.display.getCurrent());

        // the test thread runs the loop's steps while the loop is paused
        midlet.pauseApp();
        Thread.sleep(300);
        // the hub ignores keys in its first frame, the screen takes them after two
        frames(midlet, 2);
        // Missions is focused; up goes round to Exit, the last row
        key(midlet, Canvas.UP);
        frames(midlet, 2);
        // fire waits for the resumed loop: the emulator ends the MIDlet's threads when it quits
        key(midlet, Canvas.FIRE);
        midlet.startApp();
        start = System.currentTimeMillis();
        while (MIDletBridge.getMIDletContext(midlet) != null && System.currentTimeMillis() - start < 10000)
            Thread.sleep(10);

        RecordStore store = RecordStore.openRecordStore(STORE, false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        // the hub exited and the MIDlet told the emulator it is gone
        assertNull(MenuFrameRenderer.logo);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    /** Presses and releases a game key through the emulator. */
    private static void key(RAMIDlet midlet, int gameAction) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        int keyCode = midlet.canvas.getKeyCode(gameAction);
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** The loop's steps. */
    private static void frames(RAMIDlet midlet, int count) {
        for (int i = 0; i < count; i++) {
            midlet.canvas.readKeys();
            midlet.canvas.renderFrame();
        }
    }
}
