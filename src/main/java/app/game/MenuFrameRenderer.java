/*
 * Draws the bevelled menu frames of the game's screens on a MIDP Graphics. Each draw method fills
 * one-pixel lines in an outline colour and then repeats them one pixel inward in a shadow colour.
 * Most methods also place the two corner images, one large and one small, at the outer and inner
 * bends of the frame. All images and the building names live in static fields shared by every
 * instance: loadAssets fills them and sets the loaded flag, unloadAssets clears them, and the
 * constructor loads only while the flag is false. The draw methods read the corner images
 * directly, so the assets must be loaded before any of them is called.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game2.ImageLoader;

public class MenuFrameRenderer {

    /**
     * Number of building icons and names. unloadAssets also walks exactly this many entries, so
     * both arrays must hold at least this many whenever they are non-empty.
     */
    private static final int ICON_COUNT = 8;
    /**
     * Transform passed to drawRegion. In MIDP the value 6 is Sprite.TRANS_ROT270, which turns a
     * corner image a quarter turn so it fits a bottom bend.
     */
    private static final int REGION_FLIP = 6;

    /**
     * Colours are ARGB with a full alpha byte. Graphics.setColor uses only the low 24 bits, so the
     * alpha byte has no effect on drawing.
     */
    public static final int COLOR_LIGHT = 0xFFFAEDC0;
    public static final int COLOR_BEIGE = 0xFFFFCF50;
    /**
     * The shadow colour is painted one pixel inside each outline line, which gives the two-tone
     * bevel.
     */
    public static final int COLOR_SHADOW = 0xFF323C4B;
    public static final int COLOR_OUTLINE = 0xFF495362;

    /**
     * Corner pieces for the outer bend (big) and the inner bend (small). Their sizes decide where
     * every straight edge starts and stops.
     */
    public static Image cornerBig;
    public static Image cornerSmall;

    public static Image logo;
    public static Image contextText;
    public static Image soldierImage;
    public static Image mpBlueEmpty;
    public static Image mpBlueFull;
    public static Image mpRedEmpty;
    public static Image mpRedFull;
    public static Image navArrows;
    public static Image redTeamIcon;
    public static Image blueTeamIcon;
    public static Image galaxy;
    public static String[] buildingNames;
    public static Image[] buildingIcons;

    public static final int PADDING = 4;
    public static final int SMALL_GAP = 2;
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 1;
    public static final int ANCHOR_RIGHT = 2;
    public static final int ROW_HEIGHT = 20;
    public static final int ANCHOR_BOTTOM = 1;

    private static final int MARGIN = 5;
    private static int[] sizeCache;
    private static final int REGION_ROTATE = 6;
    private static Random random = new Random();
    /**
     * Set only after every asset has loaded without an exception. While it is false, the
     * constructor loads again.
     */
    private static boolean loaded = false;

    /**
     * Each new instance retries loading if an earlier load failed or unloadAssets has run.
     */
    public MenuFrameRenderer() {
        if (!loaded) {
            loadAssets();
        }
    }

    /**
     * Drops the references to every shared asset so they can be garbage-collected. It also clears
     * the flag so that the next construction loads again.
     */
    public static void unloadAssets() {
        cornerBig = null;
        cornerSmall = null;
        logo = null;
        contextText = null;
        soldierImage = null;
        mpBlueEmpty = null;
        mpBlueFull = null;
        mpRedEmpty = null;
        mpRedFull = null;
        navArrows = null;
        redTeamIcon = null;
        blueTeamIcon = null;
        galaxy = null;

        // Entries are cleared one by one before the array reference is dropped. The loop assumes
        // ICON_COUNT slots whenever the array is non-empty.
        if (buildingIcons != null && buildingIcons.length != 0) {
            for (int i = 0; i < ICON_COUNT; i++) {
                buildingIcons[i] = null;
            }
        }
        buildingIcons = null;

        if (buildingNames != null && buildingNames.length != 0) {
            for (int i = 0; i < ICON_COUNT; i++) {
                buildingNames[i] = null;
            }
        }
        buildingNames = null;
        loaded = false;
    }

    /**
     * Loads every image, then fills the icon and name arrays in parallel, so buildingNames[i]
     * labels buildingIcons[i].
     */
    public static void loadAssets() {
        try {
            cornerBig = ImageLoader.loadReversedImage("/rad_big.png");
            cornerSmall = ImageLoader.loadReversedImage("/rad_small.png");
            logo = ImageLoader.loadImage("/menu_logo.png");
            contextText = ImageLoader.loadReversedImage("/menu_conText.png");
            soldierImage = ImageLoader.loadImage("/imgMenu_soldier.png");
            mpBlueEmpty = ImageLoader.loadImage("/menu_mp_blue_empty.png");
            mpBlueFull = ImageLoader.loadImage("/menu_mp_blue_full.png");
            mpRedEmpty = ImageLoader.loadImage("/menu_mp_red_empty.png");
            mpRedFull = ImageLoader.loadImage("/menu_mp_red_full.png");
            navArrows = ImageLoader.loadImage("/menu_navArrows.png");
            redTeamIcon = ImageLoader.loadImage("/menu_redTeam.png");
            blueTeamIcon = ImageLoader.loadImage("/menu_blueTeam.png");
            galaxy = ImageLoader.loadImage("/galaxy.png");

            buildingIcons = new Image[ICON_COUNT];

            // Icon files are numbered from 1, so index 0 reads /icon_1.png and index 7 reads
            // /icon_8.png.
            for (int i = 0; i < ICON_COUNT; i++) {
                buildingIcons[i] = ImageLoader.loadImage("/icon_" + (i + 1) + ".png");
            }

            buildingNames = new String[ICON_COUNT];
            buildingNames[0] = "Depot";
            buildingNames[1] = "Radar";
            buildingNames[2] = "Spaceport";
            buildingNames[3] = "Mining";
            buildingNames[4] = "Scilab";
            buildingNames[5] = "Robotplant";
            buildingNames[6] = "Power";
            buildingNames[7] = "HQ";
        } catch (Exception ex) {
            loaded = false;
            return;
        }
        loaded = true;
    }

    // Frame opening downwards; the logo is drawn at (logoX, logoY) unless logoX is -1
    public void drawMenuAbove(Graphics g, int x, int y, int w, int h,
                              int ow, int oh, String str, int option, int sel,
                              int logoX, int logoY) {
        if (logoX != -1) {
            g.drawImage(logo, logoX, logoY, 0);
        }

        // Outline lines come first, then the corners over them, then the shadow lines. cornerBig
        // sits at (x, y) and cornerSmall at the inner bend (x + ow - 2, y + oh - 1). The frame
        // therefore has an outer edge along the top and left and an inner edge offset by ow and
        // oh.
        try {
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(COLOR_OUTLINE);
            // The top edge starts where the big corner ends. With a 10-pixel corner, x = 0 and w =
            // 100, it covers columns 9 to 99 and ends at x + w.
            g.fillRect((x + cornerBig.getWidth()) - 1, y,
                    w - (cornerBig.getWidth() - 1), 1);
            g.fillRect((((x + ow) + cornerSmall.getWidth()) - 1) - 1, y + oh,
                    w - ((ow + cornerSmall.getWidth()) - 1 - 1), 1);
            // The outer left edge runs from the bottom of the big corner to y + h. The next line
            // is the inner vertical edge at x + ow - 1.
            g.fillRect(x, (y + cornerBig.getHeight()) - 1, 1,
                    h - (cornerBig.getHeight() - 1));
            g.fillRect((x + ow) - 1, (y + oh + cornerSmall.getHeight()) - 1, 1,
                    h - ((oh + cornerSmall.getHeight()) - 1));
            // This bottom line closes the strip between the outer and inner left edges.
            g.fillRect(x, (y + h) - 1, ow, 1);
            g.drawImage(cornerBig, x, y, 0);
            g.drawImage(cornerSmall,
                    (x + ow) - 1 - 1,
                    (y + oh) - 1, 0);
            // The shadow lines repeat the outline ones one pixel toward the frame's interior.
            g.setColor(COLOR_SHADOW);
            g.fillRect((x + cornerBig.getWidth()) - 1, y + 1,
                    w - cornerBig.getWidth() + 1, 1);
            g.fillRect((((x + ow) + cornerSmall.getWidth()) - 1) - 1,
                    (y + oh) - 1, w - ((ow + cornerSmall.getWidth()) - 1) + 1,
                    1);
            g.fillRect(x + 1, (y + cornerBig.getHeight()) - 1, 1,
                    (h - cornerBig.getHeight()) + 1 - 1);
            g.fillRect((x + ow) - 1 - 1,
                    (y + oh + cornerSmall.getHeight()) - 1, 1,
                    h - ((oh + cornerSmall.getHeight()) + 1 + 1 - 1));
            g.fillRect(x + 1, ((y + h) - 1) - 1, ow - 2, 1);
        } catch (Exception ex) {
            System.out.println("Exc: drawMenu_above");
        }
    }

    // Frame opening upwards, with the corner images rotated to the bottom
    public void drawMenuBelow(Graphics g, int x, int y, int w, int h,
                              int ow, int oh) {
        // Vertical mirror of drawMenuAbove. The strip is closed at the top at y, the inner
        // horizontal edge sits oh above the bottom and the outer one is on the last row. The
        // rotated corners are drawn last, at the bottom bends.
        try {
            g.setStrokeStyle(Graphics.SOLID);
            g.setColor(COLOR_OUTLINE);
            g.fillRect(x, y, ow, 1);
            // The width is w minus the start column, so this line and the outer bottom edge end at
            // column w itself. When x = 0 this is the same as x + w.
            g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1,
                    (y + h) - oh - 1,
                    w - (((x + ow) + cornerSmall.getWidth()) - 1 - 1), 1);
            g.fillRect((x + cornerBig.getWidth()) - 1, (y + h) - 1,
                    w - ((x + cornerBig.getWidth()) - 1), 1);
            g.fillRect(x, y, 1, (h + 1) - cornerBig.getHeight());
            g.fillRect((x + ow) - 1, y, 1,
                    h - ((cornerSmall.getHeight() + oh) - 1));
            g.setColor(COLOR_SHADOW);
            g.fillRect(x + 1, y + 1, ow - 2, 1);
            g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1,
                    (y + h) - oh,
                    w - (((x + ow) + cornerSmall.getWidth()) - 1 - 1), 1);
            g.fillRect((x + cornerBig.getWidth()) - 1,
                    ((y + h) - 1) - 1,
                    w - ((x + cornerBig.getWidth()) - 1), 1);
            g.fillRect(x + 1, y + 1, 1,
                    (h + 1) - cornerBig.getHeight() - 1);
            g.fillRect((x + ow) - 1 - 1, y + 1, 1,
                    h - ((cornerSmall.getHeight() + oh) - 1));
            // The big corner is rotated by REGION_FLIP and placed so its bottom touches y + h. The
            // small one sits just above the inner bottom edge at the inner bend.
            g.drawRegion(cornerBig, 0, 0, cornerBig.getWidth(),
                    cornerBig.getHeight(), REGION_FLIP, x,
                    (y + h) - cornerBig.getHeight(), 0);
            g.drawRegion(cornerSmall, 0, 0, cornerSmall.getWidth(),
                    cornerSmall.getHeight(), REGION_FLIP,
                    (x + ow) - 1 - 1,
                    (((y + h) - oh) - cornerSmall.getHeight()) + 1, 0);
        } catch (Exception ex) {
            // The exception message is logged, and drawing stops at the failing call.
            System.out.println((new StringBuffer())
                    .append("Exc:: drawMenu_below: ").append(ex.getMessage())
                    .toString());
        }
    }

    // Frame with corners at top and bottom; the logo is drawn unless logoX is -1
    public void drawMenuWithLogo(Graphics g, int x, int y, int w, int h,
                                 int ow, int oh, int bottomOffset, int logoX,
                                 int logoY) {

        if (logoX != -1) {
            g.drawImage(logo, logoX, logoY, 0);
        }

        // Corners come first. The top pair is upright, as in drawMenuAbove, and the bottom pair is
        // rotated by REGION_FLIP. bottomOffset lifts the inner bottom corner and the inner bottom
        // edge.
        g.drawImage(cornerBig, x, y, 0);
        g.drawImage(cornerSmall,
                ((x + ow) - 1) - 1,
                (y + oh) - 1,
                0);
        g.drawRegion(cornerBig,
                0, 0,
                cornerBig.getWidth(),
                cornerBig.getHeight(),
                REGION_FLIP,
                x,
                ((y + h) - cornerBig.getHeight() - 1) - 1,
                0);
        g.drawRegion(cornerSmall,
                0, 0,
                cornerSmall.getWidth(),
                cornerSmall.getHeight(),
                REGION_FLIP,
                ((x + ow) - 1) - 1,
                ((y + h) - cornerSmall.getHeight()) - bottomOffset,
                0);

        g.setStrokeStyle(Graphics.SOLID);
        g.setColor(COLOR_OUTLINE);
        g.fillRect((x + cornerBig.getWidth()) - 1, y,
                w - ((x + cornerBig.getWidth()) - 1), 1);
        g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1, oh + y,
                w - ((ow + cornerSmall.getWidth()) - 1 - 1), 1);
        // Vertical edges lose a corner height at each end. With h = 100 and a 10-pixel big corner,
        // the left edge starts at y + 9 and runs 81 pixels.
        g.fillRect(x, (y + cornerBig.getHeight()) - 1, 1,
                (h - (cornerBig.getHeight() - 1) - cornerBig.getHeight()));
        g.fillRect((x + ow) - 1, (y + oh + cornerSmall.getHeight()) - 1, 1,
                ((h - ((oh + cornerSmall.getHeight()) - 1)) -
                        cornerSmall.getHeight() - bottomOffset));
        // The inner bottom outline sits bottomOffset + 2 above y + h, with its shadow one row
        // lower. The outer bottom outline is at y + h - 3, with its shadow at y + h - 4.
        g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1,
                ((y + h) - bottomOffset) - 1 - 1, w - ((ow + cornerSmall.getWidth()) - 1 - 1),
                1);
        g.fillRect((x + cornerBig.getWidth()) - 1, ((y + h) - 2) - 1,
                w - (cornerBig.getWidth() - 1), 1);
        g.setColor(COLOR_SHADOW);
        g.fillRect((x + cornerBig.getWidth()) - 1, y + 1,
                w - ((x + cornerBig.getWidth()) - 1), 1);
        g.fillRect((((x + ow) + cornerSmall.getWidth()) - 1) - 1, y + oh - 1,
                w - ((ow + cornerSmall.getWidth()) - 1 - 1), 1);
        g.fillRect(x + 1, (y + cornerBig.getHeight()) - 1, 1,
                ((h - (cornerBig.getHeight() - 1)) -
                        cornerBig.getHeight()));
        g.fillRect((x + ow) - 1 - 1, (y + oh + cornerSmall.getHeight()) - 1, 1,
                ((h - ((oh + cornerSmall.getHeight()) - 1)) -
                        cornerSmall.getHeight() - bottomOffset));
        g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1,
                ((y + h) - bottomOffset) - 1, w - ((ow + cornerSmall.getWidth()) - 1 - 1), 1);
        g.fillRect((x + cornerBig.getWidth()) - 1, ((y + h) - 2) - 2,
                w - (cornerBig.getWidth() - 1), 1);
    }

    // Symmetric header frame with mirrored corners on both sides
    public void drawMenuHeader(Graphics g, int x, int y, int w, int h,
                               int ow, int oh) {
        // The logo is inset by PADDING from the frame's top-left corner. The right-hand corners
        // use transform 5, which is Sprite.TRANS_ROT90 in MIDP, so they face the left pair.
        g.drawImage(logo, x + PADDING, y + PADDING, 0);
        g.drawImage(cornerBig, x, y, 0);
        g.drawImage(cornerSmall, x + ow - 1, y + oh - 1, 0);
        g.drawRegion(cornerSmall, 0, 0, cornerSmall.getWidth(),
                cornerSmall.getHeight(), 5,
                (x + w) - ow - cornerSmall.getWidth() + 1,
                (y + oh) - 1, 0);
        g.drawRegion(cornerBig, 0, 0, cornerBig.getWidth(),
                cornerBig.getHeight(), 5,
                (x + w) - cornerBig.getWidth(), y, 0);
        g.setColor(COLOR_OUTLINE);
        // The top edge runs between the two big corners. The << 1 doubles the corner width because
        // there is a corner at each end.
        g.fillRect((x + cornerBig.getWidth()) - 1, y,
                w - ((x + (cornerBig.getWidth() << 1)) - 1), 1);
        g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1, oh + y,
                w - (((ow << 1) + (cornerSmall.getWidth() << 1)) - 2) +
                        1 + 1, 1);
        // Two short bottom segments, each ow + 1 wide, close the left and right strips. The middle
        // of the bottom stays open.
        g.fillRect(x, (y + h) - 1, ow + 1, 1);
        g.fillRect((x + w) - ow - 1, (y + h) - 1, ow + 1, 1);
        // There are four vertical edges: outer left at x, inner left at x + ow, inner right at x +
        // w - ow - 1 and outer right at x + w - 1.
        g.fillRect(x, (y + cornerBig.getHeight()) - 1, 1,
                (h - (cornerBig.getHeight() - 1)));
        g.fillRect(x + ow, (y + oh + cornerSmall.getHeight()) - 1, 1,
                (h - (oh + cornerSmall.getHeight())));
        g.fillRect((x + w) - ow - 1, (y + oh + cornerSmall.getHeight()) - 1, 1,
                (h - (oh + cornerSmall.getHeight())));
        g.fillRect((x + w) - 1, (y + cornerBig.getHeight()) - 1, 1,
                (h - (cornerBig.getHeight() - 1)));
        // Each shadow line sits one pixel inward from its outline line.
        g.setColor(COLOR_SHADOW);
        g.fillRect((x + cornerBig.getWidth()) - 1, y + 1,
                w - ((x + (cornerBig.getWidth() << 1)) - 1), 1);
        g.fillRect(((x + ow) + cornerSmall.getWidth()) - 1 - 1,
                (y + oh) - 1, w - (((ow << 1) + (cornerSmall.getWidth() << 1)) - 2) +
                        1 + 1, 1);
        g.fillRect(x + 1, ((y + h) - 1) - 1, ow - 1, 1);
        g.fillRect((x + w) - ow, ((y + h) - 1) - 1, ow - 1, 1);
        g.fillRect(x + 1, (y + cornerBig.getHeight()) - 1, 1,
                (h - (cornerBig.getHeight() - 1)) - 1);
        g.fillRect(x + ow - 1, (y + oh + cornerSmall.getHeight()) - 1, 1,
                (h - (oh + cornerSmall.getHeight())));
        g.fillRect((x + w) - ow, (y + oh + cornerSmall.getHeight()) - 1, 1,
                (h - (oh + cornerSmall.getHeight())));
        g.fillRect(((x + w) - 1) - 1, ((y + cornerBig.getHeight()) - 1) - 1, 1,
                (h - (cornerBig.getHeight() - 1)));
    }

    // Plain two-tone rectangle outline; the third coordinate is not used
    public void drawBox(Graphics g, int x, int y, int span, int h, int w) {
        // The outline traces the whole rectangle from (x, y) to (x + w - 1, y + h - 1). The shadow
        // traces it again one pixel inside, so w = 10 and h = 6 give shadow rows 8 pixels wide and
        // shadow columns 4 pixels high.
        g.setColor(COLOR_OUTLINE);
        g.fillRect(x, y, w, 1);
        g.fillRect(x, y + h - 1, w, 1);
        g.fillRect(x, y, 1, h);
        g.fillRect(x + w - 1, y, 1, h);

        g.setColor(COLOR_SHADOW);
        g.fillRect(x + 1, y + 1, w - 1 - 1, 1);
        g.fillRect(x + 1, y + h - 1 - 1, w - 1 - 1, 1);
        g.fillRect(x + 1, y + 1, 1, h - 1 - 1);
        g.fillRect(x + w - 1 - 1, y + 1, 1, h - 1 - 1);
    }

    // Panel with left and right frame parts and a box of width boxWidth between them
    public void drawMenuPanel(Graphics g, int x, int y, int w, int h,
                              int ow, int oh, int boxWidth, int id) {
        // The left part is drawn first: rotated corners at the bottom bends, then edges whose
        // horizontal lengths are measured from id, the column where the left part ends.
        g.drawRegion(cornerBig,
                0, 0, cornerBig.getWidth(), cornerBig.getHeight(),
                REGION_FLIP,
                x,
                (y + h) - cornerBig.getHeight(),
                0);
        g.drawRegion(cornerSmall,
                0, 0,
                cornerSmall.getWidth(),
                cornerSmall.getHeight(),
                REGION_FLIP,
                (x + ow) - 1,
                ((y + h) - oh) - cornerSmall.getHeight(),
                0);

        g.setColor(COLOR_OUTLINE);
        g.fillRect(x, y, ow + 1, 1);
        g.fillRect(x + ow - 1 + cornerSmall.getWidth(),
                (y + h) - oh - 1 - 1, (id - ow) - cornerSmall.getWidth(), 1);
        g.fillRect((x + cornerBig.getWidth()) - 1, (y + h) - 1,
                (id - (cornerBig.getWidth() - 1)) - 1, 1);
        g.fillRect(x, y, 1, h - cornerBig.getHeight());
        g.fillRect(x + ow, y, 1, (h - oh) - cornerSmall.getHeight());
        // The closing line at x + id - 2 spans oh + 2 pixels and ends both the inner and the outer
        // bottom edges.
        g.fillRect((x + id) - 1 - 1, ((y + h) - oh) - 1 - 1, 1, oh + 1 + 1);
        g.setColor(COLOR_SHADOW);
        g.fillRect(x + 1, y + 1, ow - 1, 1);
        g.fillRect(x + ow - 1 + cornerSmall.getWidth(),
                ((y + h) - oh) - 1, id - ow - cornerSmall.getWidth() - 1, 1);
        g.fillRect((x + cornerBig.getWidth()) - 1, ((y + h) - 1) - 1,
                (id - (cornerBig.getWidth() - 1)) - 1 - 1, 1);
        g.fillRect(x + 1, y + 1, 1, h - cornerBig.getHeight());
        g.fillRect(x + ow - 1, y + 1, 1, (h - oh) - cornerSmall.getHeight() - 1);
        g.fillRect((x + id) - 1 - 1 - 1, (y + h) - oh - 1, 1, oh);

        g.setColor(COLOR_OUTLINE);
        // The middle box starts at x + id + 1, three pixels past the left part's closing line, and
        // its outline is boxWidth - 3 wide. Its shadow is inset by one pixel.
        g.fillRect((x + id) + 2 - 1, ((y + h) - oh) - 1 - 1,
                (boxWidth - 1) - 1 - 1, 1);
        g.fillRect((x + id) + 2 - 1, (y + h) - 1,
                (boxWidth - 1) - 1 - 1, 1);
        g.fillRect((x + id) + 2 - 1, ((y + h) - oh) - 1 - 1, 1, oh + 1);
        g.fillRect(((x + id) + 2 + boxWidth) - 2 - 2,
                ((y + h) - oh) - 1 - 1, 1, oh + 1 + 1);
        g.setColor(COLOR_SHADOW);
        g.fillRect(x + id + 2, ((y + h) - oh) - 1, boxWidth - 2 - 2, 1);
        g.fillRect(x + id + 2, (y + h) - 1 - 1, boxWidth - 2 - 2, 1);
        g.fillRect(x + id + 2, ((y + h) - oh) - 1, 1, oh);
        g.fillRect(((x + id) + 2 + boxWidth) - 2 - 2 - 1, ((y + h) - oh) - 1,
                1, oh);
        // The right part mirrors the left. Its corners are turned with transform 3, which is
        // Sprite.TRANS_ROT180 in MIDP, its edges are measured back from x + w, and its closing
        // line is at x + w - id + 1.
        g.drawRegion(cornerBig,
                0, 0, cornerBig.getWidth(), cornerBig.getHeight(),
                3,
                (x + w) - cornerBig.getHeight(),
                (y + h) - cornerBig.getHeight(),
                0);
        g.drawRegion(cornerSmall,
                0, 0,
                cornerSmall.getWidth(),
                cornerSmall.getHeight(),
                3,
                ((x + w) - ow) - cornerSmall.getWidth() + 1,
                ((y + h) - oh) - cornerSmall.getHeight(),
                0);
        g.setColor(COLOR_OUTLINE);
        g.fillRect(((x + w) - ow) - 1, y, ow, 1);
        g.fillRect((((x + w) - id) + 1) + 1,
                ((y + h) - oh) - 1 - 1,
                (id - ow) - cornerSmall.getWidth() - 1, 1);
        g.fillRect((((x + w) - id) + 1) + 1, (y + h) - 1,
                ((id - (cornerBig.getWidth() - 1)) - 1) - 1, 1);
        g.fillRect((x + w) - 1, y, 1, h - cornerBig.getHeight());
        g.fillRect(((x + w) - ow) - 1, y, 1,
                (h - oh) - cornerSmall.getHeight());
        g.fillRect(((x + w) - id) + 1, ((y + h) - oh) - 1 - 1,
                1, (oh + 1) + 1);
        g.setColor(COLOR_SHADOW);
        g.fillRect(((x + w) - ow), y + 1, ow - 1, 1);
        g.fillRect((((x + w) - id) + 2) + 1,
                ((y + h) - oh) - 1, id - ow - cornerSmall.getWidth() - 1, 1);
        g.fillRect((((x + w) - id) + 2) + 1, ((y + h) - 1) - 1,
                (id - (cornerBig.getWidth() - 1)) - 2, 1);
        g.fillRect(((x + w) - 1) - 1, y + 1, 1,
                h - cornerBig.getHeight() - 1);
        g.fillRect(((x + w) - ow), y + 1, 1,
                (h - oh) - cornerSmall.getHeight());
        g.fillRect((((x + w) - id) + 1) + 1,
                ((y + h) - oh) - 1, 1, oh);
    }
}
