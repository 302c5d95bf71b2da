/*
 * Draws a statistics screen as a single focus node. It shows a title that scrolls across a clipped
 * strip, a header with two numeric totals and one caption, and two 17-bar gauges at the sides.
 * Below these, a bottom panel shows the selected building, a coloured indicator, two percentages
 * and a question number. onEnter works out every layout value from the current font height and
 * image sizes, and it creates the frame renderer that paint relies on, so it must run before
 * paint. setTitle, setSelected, setFlipped and setQuestion change what the next paint shows, and
 * every live number is read from the RobotClient on each paint.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game2.ImageLoader;
import robot.client.RobotClient;

public class MapPanel extends FocusNode
{
    private static boolean enabled = false;

    /**
     * These are static, so they are shared by every MapPanel. Setting a title on one panel
     * resizes the title strip of all of them.
     */
    private static int titleWidth;
    private static int titleHeight;

    private int x;
    private int y;
    private int width;
    private int height;
    private int leftIndex;
    private int rightIndex;
    /**
     * Index into MenuFrameRenderer.buildingNames and buildingIcons. It must stay within both
     * arrays, or the label and icon lookups in onEnter, setSelected and paint fail.
     */
    private int selected;
    /**
     * Question slot passed to getSlotRatio, getStatA and getStatB. It is shown one-based, as Q-01,
     * Q-02 and so on.
     */
    private int questionIndex;
    private String title;

    /**
     * Top-left corner of the title strip, recomputed by both setTitle and onEnter. clipY depends
     * on contentHeight, which only onEnter sets.
     */
    private int clipX;
    private int clipY;

    private String leftLabel;
    private String rightLabel;
    private String selectedLabel;
    /**
     * Horizontal shift of the title image inside its strip. Every paint lowers it by 2.
     */
    private int scrollOffset = 0;

    /**
     * Layout values from here down are filled in by onEnter from the font height and image sizes,
     * and stay zero until then.
     */
    private int footerHeight;
    private int buttonWidth;
    private int statsTop;
    private int bottomMargin;
    private int contentHeight;
    private int numberWidth;
    private int spacing;
    private int rows;
    private int selectX;
    private int selectWidth;
    private int okX;
    private int okY;
    private int leftTextX;
    private int rightTextX;
    private int selectedTextX;
    private int iconX;
    private int iconY;
    /* vertical offset of the gauge bars, depends on the font height */
    private int barOffset;

    private MenuFrameRenderer resources;
    private BitmapTextPanel textRenderer;
    private TextSource labels;
    private Graphics graphics;
    private RobotClient stats;
    private Image titleImage;
    /**
     * When true, the header shows the left caption with the D and C sums. Otherwise it shows the
     * right caption with the two scores.
     */
    private boolean flipped;

    /**
     * Only stores the arguments; no layout happens until onEnter. setSelected needs onEnter or
     * setTitle to have created the text renderer first.
     */
    public MapPanel(Graphics g, int x, int y, int width, int height,
                     TextSource labels, int left, int right, String title,
                     RobotClient stats) {
        this.graphics = g;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.labels = labels;
        this.leftIndex = left;
        this.rightIndex = right;
        this.title = title;
        this.stats = stats;
        this.flipped = false;
        this.selected = 0;
        this.questionIndex = 0;
        this.titleImage = null;
    }

    public int getHeight2() {
        return height;
    }

    public int getWidth2() {
        return width;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public boolean isVisible() { return true; }
    /**
     * The position is fixed at construction, and both setters ignore their argument.
     */
    public void setX(int x2) { }
    public void setY(int y2) { }

    /**
     * Re-renders the title image and recentres the strip. The strip is narrower than the panel by
     * twice the logo width minus 8, so a width of 176 with a 24-pixel logo gives 136.
     */
    public void setTitle(String s) {
        this.title = s;
        if (this.textRenderer == null) {
            this.textRenderer = new BitmapTextPanel();
        }
        this.titleImage = textRenderer.createStringImage(graphics, s);
        this.titleWidth =
            width - MenuFrameRenderer.logo.getWidth() * 2 + 8;
        this.titleHeight = BitmapTextPanel.fontHeight;
        // Centres the strip horizontally, shifted right by 4, and vertically on contentHeight / 2.
        this.clipX = width / 2 - titleWidth / 2 + 4;
        this.clipY = contentHeight / 2 - titleHeight / 2;
    }

    public void onEnter(Navigator parent) {
        // spare is 4 and widens several of the boxes sized below.
        int spare = 8 - 4;
        if (textRenderer == null) {
            this.textRenderer = new BitmapTextPanel();
        }
        this.resources = new MenuFrameRenderer();
        this.flipped = false;
        // The footer is tall enough for 17 gauge cells, each one image height plus 2 apart. A
        // 4-pixel cell gives 6 * 17 + 2 + 4 = 108.
        this.footerHeight = (MenuFrameRenderer.mpBlueEmpty.getHeight() + 2) * 17 + 2 + spare;
        this.buttonWidth = MenuFrameRenderer.mpBlueEmpty.getWidth() + 4 + spare;
        // bottomMargin is half the height left after the footer. statsTop then leaves about the
        // same margin above the footer, less 4, and the gauge boxes start there.
        this.bottomMargin = (height - footerHeight) / 2;
        this.statsTop = height - bottomMargin - footerHeight
            - 4;
        // Text row of the header: one font height plus 4 above statsTop.
        this.contentHeight =
            statsTop - BitmapTextPanel.fontHeight - spare;
        // Width reserved at each side for a number of up to five digits, which is the most paint
        // prints before it switches to the k form.
        this.numberWidth = textRenderer.measureText("10000") + 8;
        this.titleImage = textRenderer.createStringImage(graphics, title);
        this.titleWidth =
            width - MenuFrameRenderer.logo.getWidth() * 2 + 8;
        this.titleHeight = BitmapTextPanel.fontHeight;
        this.clipX = width / 2 - titleWidth / 2 + 4;
        this.clipY = contentHeight / 2 - titleHeight / 2;
        this.leftLabel = 
            textRenderer.toGlyphText(labels.getLabel(leftIndex)
                                        .toUpperCase());
        // Centres the caption between the two number columns. With width 176, numberWidth 40 and a
        // 30-pixel text this gives 40 + 48 - 15 = 73.
        this.leftTextX = numberWidth + (width - (numberWidth << 1)) / 2 -
                              textRenderer.measureText(leftLabel) / 2;
        this.rightLabel = 
            textRenderer.toGlyphText(labels.getLabel(rightIndex)
                                       .toUpperCase());
        this.rightTextX = numberWidth + (width - (numberWidth << 1)) / 2 -
                               textRenderer.measureText(rightLabel) / 2;
        this.selectWidth =
            MenuFrameRenderer.navArrows.getWidth() + 8 + spare;
        // Centres a selection box that is the arrow image width plus 12.
        this.selectX = (width - selectWidth) / 2;
        this.rows = 24 - 9;
        // okX already includes the panel x, so paint draws the OK text at okX without adding x
        // again.
        this.okX = x + width / 2 -
                        textRenderer.measureText("OK") / 2 + 1;
        this.okY = height - contentHeight / 2 -
                        BitmapTextPanel.fontHeight + 1 + 1;
        // Same label and icon placement as setSelected, so the first paint already reflects the
        // initial selection.
        this.selectedLabel = 
            textRenderer.toGlyphText(MenuFrameRenderer.buildingNames[selected]
                                                       .toUpperCase());
        this.selectedTextX = width - selectX / 2 -
                              textRenderer.measureText(selectedLabel) / 2;
        // The icon is centred on the middle of the area left of the selection box, then shifted by
        // ImageLoader's screen-scaled offsets.
        this.iconX = (selectX >> 1) -
                (MenuFrameRenderer.buildingIcons[selected].getWidth() >> 1) -
                ImageLoader.toScreenX(5);
        this.iconY = height - (bottomMargin >> 1) -
                (MenuFrameRenderer.buildingIcons[selected].getHeight() >> 1) +
                ImageLoader.toScreenY(4);
        this.barOffset = BitmapTextPanel.fontHeight == 8 ? 4 : 6;
        // The base onEnter then sets the shared forward flag, calls beginBusy on the navigator and
        // enters the visible children.
        super.onEnter(parent);
    }

    public void setFlipped(boolean b) {
        this.flipped = b;
    }

    public void setQuestion(int i) {
        this.questionIndex = i;
    }

    /**
     * Updates the building name and icon position for a new index. It needs selectX and
     * bottomMargin from onEnter to place them correctly.
     */
    public void setSelected(int picked) {
        this.selected = picked;
        this.selectedLabel = 
            textRenderer.toGlyphText(MenuFrameRenderer.buildingNames[selected]
                                                       .toUpperCase());
        this.selectedTextX = width - selectX / 2 -
                              textRenderer.measureText(selectedLabel) / 2;
        this.iconX = (selectX >> 1) -
                (MenuFrameRenderer.buildingIcons[selected].getWidth() >> 1) -
                ImageLoader.toScreenX(5);
        this.iconY = height - (bottomMargin >> 1) -
                (MenuFrameRenderer.buildingIcons[selected].getHeight() >> 1) +
                ImageLoader.toScreenY(4);
    }
    public void paint() {
        // Any exception while drawing is printed and the rest of the frame is skipped. This
        // happens, for example, when paint runs before onEnter has created resources.
        try {
            if (titleImage != null) {
                graphics.setClip(clipX, clipY, titleWidth,
                                 titleHeight);
                // scrollOffset is decremented before use, so the title moves 2 pixels left each
                // frame.
                graphics.drawImage(titleImage,
                                   clipX + (scrollOffset -= 2),
                                   clipY, 0);
                // Once the image has fully left the strip, it restarts at the strip's right edge.
                // An 80-pixel image restarts after the offset reaches -80.
                if (scrollOffset <= -titleImage.getWidth()) {
                    scrollOffset = titleWidth;
                }
            }
            // Restores the full-panel clip so that later drawing is not confined to the title
            // strip.
            graphics.setClip(0, 0, width, height);
            resources.drawMenuHeader(graphics, x, y, width, statsTop,
                                                 numberWidth, contentHeight);
            graphics.drawLine(clipX, clipY - 1,
                              clipX + titleWidth, clipY - 1);
            graphics.drawLine(clipX, clipY + titleHeight + 1,
                              clipX + titleWidth, clipY + titleHeight + 1);
            if (flipped) {
                textRenderer.drawString(graphics,
                                 x + leftTextX,
                                 y + contentHeight,
                                 leftLabel);
            }
            else {
                textRenderer.drawString(graphics,
                                 x + rightTextX,
                                 y + contentHeight,
                                 rightLabel);
            }
            // When flipped, the D and C sums are shown; otherwise the two scores are.
            int lstat = stats.getSumD();
            int rstat = stats.getSumC();
            if (!flipped) {
                lstat = stats.getScore0();
                rstat = stats.getScore1();
            }
            // Values over 9999 are shown in whole thousands, truncated, so 12345 becomes 12k and
            // fits inside numberWidth.
            if (lstat > 9999) {
                int k = lstat / 1000;
                textRenderer.drawString(graphics,
                                 x + 2, y + contentHeight,
                                 Integer.toString(k) + "k");
            }
            else
                textRenderer.drawString(graphics,
                                 x + 2, y + contentHeight,
                                 Integer.toString(lstat));
            if (rstat > 9999) {
                int k = rstat / 1000;
                textRenderer.drawString(graphics,
                                 x + width - numberWidth + 2,
                                 y + contentHeight,
                                 Integer.toString(k) + "k");
            }
            else
                textRenderer.drawString(graphics,
                                 x + width - numberWidth + 2,
                                 y + contentHeight,
                                 Integer.toString(rstat));
            // Two gauge boxes, one at each side, each buttonWidth wide.
            resources.drawBox(graphics,
                                    x,
                                    y + statsTop + 2,
                                    width, footerHeight,
                                    buttonWidth);
            resources.drawBox(graphics,
                                    x + width - buttonWidth,
                                    y + statsTop + 2,
                                    width, footerHeight,
                                    buttonWidth);
            /* gauge values range 0..32 and are shown as 17 bars each */
            int leftLevel = (int) (stats.getLoseCount() * (17.0 / (33 - 1)));
            int rightLevel = (int) (stats.getWinCount() * (17.0 / (33 - 1)));
            // Row 0 is the bottom cell, and each next row sits one cell height plus 2 higher.
            // Filled cells come first, from the bottom up.
            for (int row = 0; row < 17; row++) {
                if (row < leftLevel) {
                    graphics.drawImage(MenuFrameRenderer.mpRedFull, 4,
                            footerHeight + statsTop - barOffset -
                            row * (MenuFrameRenderer.mpRedFull.getHeight() + 2), 0);
                } else {
                    graphics.drawImage(MenuFrameRenderer.mpRedEmpty, 4,
                            footerHeight + statsTop - barOffset -
                            row * (MenuFrameRenderer.mpRedFull.getHeight() + 2), 0);
                }
                if (row < rightLevel) {
                    graphics.drawImage(MenuFrameRenderer.mpBlueFull, width - buttonWidth + 4,
                            footerHeight + statsTop - barOffset -
                            row * (MenuFrameRenderer.mpRedFull.getHeight() + 2), 0);
                } else {
                    graphics.drawImage(MenuFrameRenderer.mpBlueEmpty, width - buttonWidth + 4,
                            footerHeight + statsTop - barOffset -
                            row * (MenuFrameRenderer.mpRedFull.getHeight() + 2), 0);
                }
            }
            resources.drawMenuPanel(graphics, x,
                    y + height - bottomMargin,
                    width, bottomMargin,
                    numberWidth, contentHeight,
                    selectWidth, selectX);
            int tempY;
            // Anchor 3 is HCENTER | VCENTER, so the arrows are centred on the selection box and on
            // the lower content band.
            graphics.drawImage(MenuFrameRenderer.navArrows,
                    x + selectX + 2 +
                    selectWidth / 2 - 1 - 1,
                    y + height - contentHeight / 2, 3);

            graphics.drawImage(MenuFrameRenderer.buildingIcons[selected],
                    x + iconX,
                    y + iconY, 0);

            textRenderer.drawString(graphics,
                             okX, okY,
                             "OK");

            // tempY starts at the top edge of the bottom panel and moves down one font height per
            // text line.
            textRenderer.drawString(graphics,
                    x + 4, (tempY = y + height - bottomMargin),
                    "D:");
            // Colours the square from green at ratio 0, through olive at 1, to red at 2. The
            // channels stay within 0..255 only while ratio is between 0 and 2.
            float ratio = stats.getSlotRatio(questionIndex);
            graphics.setColor((int) (ratio * 127.5F),
                    (int) ((2.0F - ratio) * 127.5F),
                    0);
            graphics.fillRect(x + 4 + ImageLoader.toScreenX(10), tempY + ImageLoader.toScreenY(5), ImageLoader.toScreenX(6), ImageLoader.toScreenY(6));
            long blueStat = stats.getStatB(questionIndex);
            long redStat = stats.getStatA(questionIndex);
            long blueRatio;
            // Integer percentage of B out of A + B, or 50 when both are zero. B 3 and A 1 give 75,
            // and the second line shows the remaining 25.
            if ((blueStat + redStat) == 0)
                blueRatio = 50;
            else
                blueRatio = 100 * blueStat / (blueStat + redStat);
            graphics.drawImage(MenuFrameRenderer.redTeamIcon,
                    x + width - numberWidth + 2, tempY + (BitmapTextPanel.fontHeight >> 1),
                    0);
            textRenderer.drawString(graphics,
                    x + width - numberWidth + 8, tempY,
                    "" + blueRatio + "%");
            graphics.drawImage(MenuFrameRenderer.blueTeamIcon,
                    x + width - numberWidth + 2, (tempY += BitmapTextPanel.fontHeight) + (BitmapTextPanel.fontHeight >> 1),
                    0);
            textRenderer.drawString(graphics,
                    x + width - numberWidth + 8, tempY,
                    "" + (100 - blueRatio) + "%");
            textRenderer.drawString(graphics,
                             x + (selectedTextX),
                             (tempY += BitmapTextPanel.fontHeight),
                    selectedLabel);
            // Pads single-digit question numbers, so index 8 prints Q-09 and index 9 prints Q-10.
            if (questionIndex < 9)
                textRenderer.drawString(graphics,
                                 x + (selectedTextX),
                                 tempY + (BitmapTextPanel.fontHeight -
                    ImageLoader.toScreenY(4)),
                    "Q-0" + (questionIndex + 1));
            else
                textRenderer.drawString(graphics,
                                    x + (selectedTextX),
                                    tempY + (BitmapTextPanel.fontHeight -
                        ImageLoader.toScreenY(4)),
                        "Q-" + (questionIndex + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
