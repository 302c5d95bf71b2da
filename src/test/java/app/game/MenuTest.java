/*
 * Tests for the app.game menu widgets, run in the emulator. SelectionList switches between
 * Navigator screens, and focus walks over Label rows skip any row whose action is inactive.
 * BitmapTextPanel wraps text, builds glyph images and draws icons and wipes; MenuPanel and
 * ScoreTable frames are checked at two vertical offsets; TextAnimation's timers are compared.
 * Pixel checks copy the image with getRGB and index it row-major, so pixel (x, y) sits at y *
 * width + x. Most tests call BitmapTextPanel.setScreenSize before building widgets.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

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

        /**
         * Returning false makes the Label holding this action unfocusable, so focus moves pass
         * over it.
         */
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

        // Selecting screen 0 highlights its first focusable row, which is go because children are
        // prepended.
        list.select(0);
        assertTrue(go.isHighlighted());
        // input is taken only after two ticks
        list.advanceCurrent();
        // A move issued straight after select is ignored, so go is still highlighted.
        assertTrue(go.isHighlighted());
        list.advanceIfDone();
        list.advanceIfDone();
        list.advanceCurrent();
        // Two ticks later the move is taken and skips closed, landing on stay.
        assertTrue(stay.isHighlighted());
        assertFalse(closed.isHighlighted());
        assertFalse(go.isHighlighted());
        list.advanceIfDone();
        list.advanceIfDone();
        // Moving back from stay passes closed again and returns to go.
        list.retreatCurrent();
        assertTrue(go.isHighlighted());

        list.advanceIfDone();
        list.advanceIfDone();
        // go's MenuItem points at index 1, and the tick after activation switches the list to
        // screen 1.
        list.activateCurrent();
        list.advanceIfDone();
        assertEquals(1, list.getSelected());
    }

    /**
     * Fixed text source: getLabel(i) returns "Word" followed by i, so panels get labels without a
     * StringTable being loaded; the language is always 3.
     */
    static final TextSource WORDS = new TextSource() {
        public String getLabel(int index) {
            return "Word" + index;
        }

        public void select(int index) {
        }

        public int getLanguage() {
            return 3;
        }
    };

    /**
     * Copies the whole image row-major, one int per pixel.
     */
    static int[] rgb(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void focusWalkStartsForwardAfterEndingOnTheClimb() {
        BitmapTextPanel.setScreenSize(176, 220);
        ImageWidget root = new ImageWidget(null, null, 0, 0);
        Label open = new Label(null, "Open", new MenuItem(null, 0));
        root.addChild(open);
        open.addChild(new Label(null, "Closed", new Closed()));
        // each walk from the highlighted row passes its closed child and climbs back to it
        open.highlight();
        // Asking the highlighted row itself gives null, while asking from the root returns that
        // row; the backward walk gives the same results.
        assertEquals(null, open.nextFocus());
        assertSame(open, root.nextFocus());
        assertEquals(null, open.prevFocus());
        assertSame(open, root.prevFocus());
    }

    @Test
    public void clearedListTakesNewItems() {
        SelectionList list = new SelectionList();
        list.clear();
        Navigator item = new Navigator();
        item.addChild(new ImageWidget(null, null, 0, 0));
        list.addItem(item);
        list.addItem(new Navigator());
        // The second clear drops both items, so the re-added item is index 0 again. The item has
        // no row action, so activation leaves the selection at 0.
        list.clear();
        list.addItem(item);
        list.select(0);
        list.advanceIfDone();
        list.activateCurrent();
        assertEquals(0, list.getSelected());
    }

    @Test
    public void glyphTextAndSmallFontImages() {
        BitmapTextPanel.setScreenSize(176, 220);
        BitmapTextPanel wide = new BitmapTextPanel(0, 0, 170);
        // The accented character still fits on one line within 170 px, while an explicit newline
        // forces a second line.
        assertEquals(1, wide.wrapText("Adi\u00f3s amigo", 170).length);
        assertEquals(2, wide.wrapText("Adios\namigo", 170).length);

        BitmapTextPanel.setScreenSize(128, 160);
        BitmapTextPanel panel = new BitmapTextPanel();
        // The image of an empty string gives the background colour at pixel 0; it is then passed
        // as the background of the wrapped image.
        int background = rgb(panel.renderStringImage(""))[0];
        int[] glyph = rgb(panel.renderStringImage("z")); // 4 + 3 px wide
        int[] lines = rgb(panel.createWrappedImage("z\nz", background, -1)); // 14 px wide
        // The first 4 columns of all 8 rows of the single glyph must match both lines, with the
        // second line starting 8 rows lower. For example, y = 2, x = 1 compares glyph[15] with
        // lines[29] and lines[141].
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 4; x++) {
                assertEquals(glyph[y * 7 + x], lines[y * 14 + x]);
                assertEquals(glyph[y * 7 + x], lines[(y + 8) * 14 + x]);
            }
        Graphics g = Image.createImage(128, 160).getGraphics();
        // Only checks that showWithSubtitle draws on the 128x160 screen without throwing.
        new BitmapTextPanel(10, 10, 118).showWithSubtitle(g, "Hi", "xyz", false);
    }

    @Test
    public void panelDrawsIconWipesTextAndKeepsSharedFont() {
        BitmapTextPanel.setScreenSize(176, 220);
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        Image icon = Image.createImage(4, 4);
        Graphics paint = icon.getGraphics();
        paint.setColor(0xFF0000);
        paint.fillRect(0, 0, 4, 4);
        BitmapTextPanel iconPanel = new BitmapTextPanel(40, 40, 150);
        iconPanel.showWithIcon(g, "Hi", icon, false, true);
        // The panel sits at 40, 40, so the icon's box starts at 40 - 17 = 23 and the icon at 25,
        // which is the pixel checked.
        iconPanel.paint(g, 0);
        // the icon's box starts 15 + 2 px up and left of the panel, the icon 2 px inside it
        assertEquals(0xFFFF0000, rgb(screen)[25 * 176 + 25]);

        screen = Image.createImage(176, 220);
        g = screen.getGraphics();
        BitmapTextPanel wipe = new BitmapTextPanel(10, 20, 170);
        // Mode 1 selects the wipe. After one paint, the pixel at x 11, y 32, inside the panel
        // placed at 10, 20, must read 0xFFFF0000.
        wipe.setInitialMode(1);
        wipe.show(g, "Hi", false);
        wipe.paint(g, 0);
        // the first wipe step covers 10 px at the left over the whole text height
        assertEquals(0xFFFF0000, rgb(screen)[32 * 176 + 11]);

        BitmapTextPanel other = new BitmapTextPanel(0, 0, 100);
        // A second panel is disposed after other is built; other must still show text afterwards
        // without failing.
        new BitmapTextPanel(0, 0, 100).dispose();
        other.show(g, "Hi", false);
    }

    @Test
    public void framesFollowTheVerticalPosition() {
        BitmapTextPanel.setScreenSize(176, 220);
        Image screen = Image.createImage(176, 220);
        MenuPanel panel = new MenuPanel(screen.getGraphics(), 0, 20, 176, 180, WORDS, 0);
        panel.addChild(new Label(screen.getGraphics(), "A", new MenuItem(null, 0)));
        panel.addChild(new Label(screen.getGraphics(), "B", new MenuItem(null, 0)));
        panel.onEnter(null);
        // The footer position works out to 20 + 90 - 19 + 39 = 130, the row whose pixel at x 2 is
        // checked.
        panel.paint();
        // two 18 px rows, 39 px with gaps: the footer frame starts at 20 + 90 - 19 + 39
        assertEquals(0xFF495362, rgb(screen)[130 * 176 + 2]);

        // One filled row and one empty RowSpec.
        RowSpec[] rows = { new RowSpec("Ann", null, null, null, 5, 0, 0, 0, 7, true), new RowSpec() };
        int[][] shots = new int[2][];
        // The same table is built at y 0 and at y 30 on a black screen.
        for (int i = 0; i < 2; i++) {
            screen = Image.createImage(176, 220);
            screen.getGraphics().fillRect(0, 0, 176, 220); // black, as the white text shows
            ScoreTable table = new ScoreTable(screen.getGraphics(), 0, 30 * i, 176, 190, WORDS, 0, 1, 2, rows);
            table.onEnter(null);
            table.paint();
            shots[i] = rgb(screen);
        }
        // Every pixel right of the logo's width plus 8, in the top 160 rows, must appear exactly
        // 30 rows lower in the second shot.
        for (int y = 0; y < 160; y++)
            for (int x = MenuFrameRenderer.logo.getWidth() + 8; x < 176; x++)
                assertEquals(shots[0][y * 176 + x], shots[1][(y + 30) * 176 + x]);
    }

    static long field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Widens any numeric field to long, so an int timer and a long timer compare as equal
        // values.
        return ((Number) f.get(o)).longValue();
    }

    @Test
    public void textAnimationCycleCountsFrameTime() throws Exception {
        TextAnimation box = new TextAnimation(Image.createImage(176, 220).getGraphics(), 0, 0, 40, 20);
        box.draw();
        Field slot = TextAnimation.class.getDeclaredField("currentSlot");
        slot.setAccessible(true);
        // currentSlot is forced to 4 before the timed draws. After three draws 20 ms apart,
        // rowElapsed must equal cycleElapsed.
        slot.setInt(box, 4);
        for (int i = 0; i < 3; i++) {
            Thread.sleep(20);
            box.draw();
        }
        assertEquals(field(box, "rowElapsed"), field(box, "cycleElapsed"));
    }
}
