package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import emu.MicroEmulatorRunner;

@RunWith(MicroEmulatorRunner.class)
public class MenuTest {

    /** A row action that is never enabled. */
    static class Closed extends Widget {
        public void update() {
        }

        public boolean isActive() {
            return false;
        }
    }

    @Test
    public void focusSkipsDisabledRowsAndActivationSwitchesScreen() {
        BitmapTextPanel.setScreenSize(176, 220);
        Graphics g = Image.createImage(176, 220).getGraphics();
        SelectionList list = new SelectionList();
        Navigator first = new Navigator();
        first.addChild(new ImageWidget(g, null, 0, 0));
        // children are prepended: the focus order is go, closed, stay
        Label stay = new Label(g, "Stay", new MenuItem(list, 0));
        Label closed = new Label(g, "Closed", new Closed());
        Label go = new Label(g, "Go", new MenuItem(list, 1));
        first.addChild(stay);
        first.addChild(closed);
        first.addChild(go);
        Navigator second = new Navigator();
        second.addChild(new ImageWidget(g, null, 0, 0));
        list.addItem(first);
        list.addItem(second);

        list.select(0);
        assertTrue(go.isHighlighted());
        // input is taken only after two ticks
        list.endCurrent();
        assertTrue(go.isHighlighted());
        list.advanceIfDone();
        list.advanceIfDone();
        list.endCurrent();
        assertTrue(stay.isHighlighted());
        assertFalse(closed.isHighlighted());
        assertFalse(go.isHighlighted());
        list.advanceIfDone();
        list.advanceIfDone();
        list.startCurrent();
        assertTrue(go.isHighlighted());

        list.advanceIfDone();
        list.advanceIfDone();
        list.refreshCurrent();
        list.advanceIfDone();
        assertEquals(1, list.getSelected());
    }
}
