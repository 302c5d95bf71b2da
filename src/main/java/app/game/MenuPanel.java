/*
 * Lays out and draws a menu screen: a column of Label rows on the left and a captioned area on the
 * right. Below the rows, that area holds a scrolling text box, or, when rightKey is set, a
 * building icon, a question box, two score lines, an image and a bar graph. onEnter does all the
 * layout. It enters the visible children, measures the Labels to size the column, builds the row
 * images and hands them to each Label, stacks the visible children vertically, and sizes the
 * caption, footer and optional widgets. paint then draws the children and the frame and extras
 * over them, so onEnter must run before paint.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game2.SaveData;

/**
 * MenuPanel is a panel with a column of labels on the left hand side
 * and a captioned content area on the right hand side, which can
 * optionally show score totals.
 */
public class MenuPanel extends FocusNode
{
    /**
     * One-pixel gap used between rows, and also the border width of the generated row images.
     */
    private static final int padding = 1;

    private int width;
    private int height;
    private int top;
    private int footerY;
    private int x;
    private int y;
    private int bottom;
    private Graphics graphics;
    private short tag;
    private int offset;
    /**
     * Navigator passed to the most recent onEnter.
     */
    private Navigator screen;

    /**
     * Column width. onEnter recomputes it as the widest visible Label plus 5, but never narrower
     * than the logo plus 4.
     */
    private int labelWidth = 0;
    private int spacer;
    private int rowHeight;
    private int contentHeight;

    private TextSource labels;
    private int labelId;
    /**
     * -1 means not set. A rightKey other than -1 switches on the score section, and leftKey is
     * then looked up as well.
     */
    private int leftKey = -1;
    private int rightKey = -1;
    private int valueKeyA = -1;
    private int valueKeyB = -1;
    private int valueKeyC = -1;
    private String caption;
    private String leftText = null;
    private String rightText = null;

    private MenuFrameRenderer resources;
    private TextAnimation scrollBox;
    private TextAnimation questionBox;
    private BarGraph progressBar;
    private BitmapTextPanel textRenderer;

    private int captionX;
    private int captionY;
    private int rowSpacing;
    private int logoX;
    private int leftSymbolX;
    private int scoreY;
    private int scoreX;
    private int iconX;

    /**
     * Creates a new menu panel.
     */
    public MenuPanel(Graphics graphics, int x, int y, int width, int height, TextSource labels, int labelId)
    {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.graphics = graphics;
        this.labels = labels;
        this.labelId = labelId;
        this.screen = null;
    }

    /**
     * Creates a new menu panel with three additional value keys.
     */
    public MenuPanel(Graphics graphics, int x, int y, int width, int height, TextSource labels, int labelId, int valueKeyA, int valueKeyB, int valueKeyC)
    {
        this(graphics, x, y, width, height, labels, labelId);
        this.valueKeyA = valueKeyA;
        this.valueKeyB = valueKeyB;
        this.valueKeyC = valueKeyC;
    }
    
   
    /**
     * Creates a new menu panel. In this constructor variations,
     * the menu will lookup two string prompts -- a prompt for each
     * side.
     */
    public MenuPanel(Graphics graphics, int x, int y, int width, int height, TextSource labels, int labelId, int leftKey, int rightKey)
    {
        this(graphics, x, y, width, height, labels, labelId);
        this.leftKey = leftKey;
        this.rightKey = rightKey;
    }

    
    /* Draws the display text, borders and score board */
    public void paint()
    {
        // index counts only BaseWidget children, in list order; addChild prepends, so that is the
        // reverse of insertion order. symbolLabel keeps the index of the last highlighted one, or
        // 0 if none is highlighted.
        int index = 0;
        int symbolLabel = 0;
        FocusNode mn = firstChild;
        
        while (mn != null)
        {
            if (mn instanceof BaseWidget) {
                if (((BaseWidget)mn).isHighlighted()) symbolLabel = index;
                index++;
            }
            if (mn.isVisible())
                mn.paint();
            mn = mn.nextSibling;
        }
        graphics.drawImage(MenuFrameRenderer.logo, x + 4, y + 4, 0);
        resources.drawMenuAbove(graphics, x, y, width, top,
                                        labelWidth, rowSpacing,
                                        caption, captionX, captionY,
                                        logoX, 4);
        resources.drawMenuBelow(graphics, x, y + bottom, width, footerY,
                                        labelWidth, rowSpacing);
        // scrollBox exists only when onEnter ran without a rightKey and found a footer taller than
        // rowSpacing.
        if (scrollBox != null)
            scrollBox.draw();
        textRenderer.drawString(graphics, captionX, captionY, caption);
        // Score section: the icon and score for the highlighted row, plus the total of all saved
        // scores.
        if (rightKey != -1)
        {
            long sum = 0;
            for (int i = 0; i < SaveData.scores.length; i++)
                sum += SaveData.scores[i];
            // Centres the icon for the highlighted row on leftSymbolX. symbolLabel must be a valid
            // index into both buildingIcons and SaveData.scores.
            graphics.drawImage(MenuFrameRenderer.buildingIcons[symbolLabel],
                               leftSymbolX - (MenuFrameRenderer.buildingIcons[symbolLabel].getWidth() >> 1),
                               rowHeight + BitmapTextPanel.fontHeight, 0);
            questionBox.draw();
            graphics.drawLine(labelWidth + 2, scoreY,
                              width - 2, scoreY);
            graphics.drawLine(scoreX, scoreY + 4, scoreX,
                              scoreY + 4 + (BitmapTextPanel.fontHeight << 1));
            textRenderer.drawString(graphics, labelWidth + 4,
                             scoreY + 4, leftText);
            textRenderer.drawString(graphics, scoreX + 4,
                             scoreY + 4, "" +
                             SaveData.scores[symbolLabel]);
            textRenderer.drawString(graphics, labelWidth + 4,
                             scoreY + 4 + BitmapTextPanel.fontHeight,
                             rightText);
            textRenderer.drawString(graphics, scoreX + 4,
                             scoreY + 4 + BitmapTextPanel.fontHeight,
                             "" + sum);
            // Rule under the two score lines, 4 pixels below their text; the image below starts 4
            // pixels further down.
            graphics.drawLine(labelWidth + 2,
                              scoreY + 4 +
                              BitmapTextPanel.fontHeight +
                              BitmapTextPanel.fontHeight + 4,
                              width - 2,
                              scoreY + 4 +
                              BitmapTextPanel.fontHeight +
                              BitmapTextPanel.fontHeight + 4);
            graphics.drawImage(MenuFrameRenderer.soldierImage,
                               iconX,
                               scoreY + 4 +
                               BitmapTextPanel.fontHeight +
                               BitmapTextPanel.fontHeight + 4 + 4,
                               0);
                               
            progressBar.draw();
        } 


        // Paints the visible children a second time, now on top of the frame drawn above.
        super.paint();
    }

    /** 
     * Returns the height of the panel
     */
    public int getHeight2()
    {
        return height;
    }

    /**
     * Returns the width of the panel
     */
    public int getWidth2()
    {
        return width;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }

    /**
     * Lays out the panel and its children.
     */
    public void onEnter(Navigator parent)
    {

        // paint depends on this renderer, so onEnter must come before the first paint.
        this.resources = new MenuFrameRenderer();
        this.screen = parent;

        // Unlike the base class, this neither touches the shared forward flag nor calls beginBusy
        // on the navigator; it only enters the visible children.
        FocusNode mn = firstChild;
        while (mn != null) {
            if (mn.isVisible())
                mn.onEnter(parent);
            mn = mn.nextSibling;
        }

        /*
         * total up the height of visible labels to determine the
         * height of the menu. Also find the width of the labels.
         */
        this.rowHeight = 0;
        // Content height starts at one padding, and each visible Label adds its height plus
        // padding, so three 12-pixel labels give 1 + 3 * 13 = 40. rowHeight ends up as the last
        // visible Label's height.
        this.contentHeight = padding;
        this.offset = 0;
        this.labelWidth = 0;
        int maxHeight = 0;
        mn = firstChild;
        while (mn != null) {
            if (mn.isVisible() && mn instanceof Label) {
                int width = mn.getWidth2() + 4 + padding;
                if (width > labelWidth) 
                    labelWidth = width;
                this.rowHeight = mn.getHeight2();
                this.contentHeight += rowHeight + padding;
            }
            mn = mn.nextSibling;
        }
        // Keeps the column at least as wide as the logo plus 4.
        if (labelWidth < MenuFrameRenderer.logo.getWidth() + 4)
            labelWidth = MenuFrameRenderer.logo.getWidth() + 4;
        
        // A new renderer is made on every onEnter. Its row images are labelWidth by rowHeight, so
        // all Labels share one size.
        this.textRenderer = new BitmapTextPanel();

        /*
         * Image of a regular row
         */
        Image regularIcon = textRenderer.createBorderedImage(labelWidth,
                rowHeight, padding, padding,
                0xFFFFCF50,
                0xFFFAEDC0);
        
        /*
         * Image of a highlighted row
         */
        Image selectedIcon = textRenderer.createBorderedImage(labelWidth,
                rowHeight, padding, padding,
                0xFF495362,
                0xFF323C4B
        );
        
        /*
         * Image of a disabled row
         */
        Image disabledIcon = textRenderer.createPatternImage(labelWidth,
                rowHeight, padding, padding,
                0xFF495362,
                0xFF323C4B
        );

        // Gives each visible Label the regular, highlighted and disabled row images.
        mn = firstChild;
        while (mn != null)
        {
            if (mn.isVisible() && mn instanceof Label)
                    ((Label)mn).setIcons(regularIcon, selectedIcon, disabledIcon);
            mn = mn.nextSibling;
        }

        /*
         * calculate y offset and position of each row
         */
        int mnY = graphics.getClipHeight() / 2 - contentHeight / 2 + padding;
        // Stacks every visible child, not only Labels, centred on the clip height. A clip of 208
        // and content of 40 start at 104 - 20 + 1 = 85, then 98 and 111 for 12-pixel rows.
        mn = firstChild;
        while (mn != null)
        {
            if (mn.isVisible()) {
                mn.setY(mnY);
                mn.setX(0);
                mnY += mn.getHeight2() + padding;
            }
            mn = mn.nextSibling;
        }

        // top centres the content in the panel; with an 8-pixel font it moves up by 2.
        this.top = height / 2 - contentHeight / 2;
        if (BitmapTextPanel.fontHeight == 8)
            this.top -= 2;

        // Height of the caption band: the font height plus 4.
        this.rowSpacing =
            BitmapTextPanel.fontHeight + 2 + 2;

        this.caption =
            textRenderer.toGlyphText(labels.getLabel(labelId));
        short captionWidth = (short)textRenderer.measureText(caption);
        // Centres the caption to the right of the column. If that would run past the right edge,
        // it is recentred across the whole width and shifted right by half the logo width.
        captionX = labelWidth + (width - labelWidth) / 2 -
                        captionWidth / 2;
        if (captionX + captionWidth
                > width)
            captionX = (width - captionWidth +
                    MenuFrameRenderer.logo.getWidth()) >> 1;

        // Centres the caption vertically within the rowSpacing band.
        captionY = (rowSpacing >> 1) -
                          (BitmapTextPanel.fontHeight >> 1);

        if (labelWidth < MenuFrameRenderer.logo.getWidth() ||
            top < MenuFrameRenderer.logo.getHeight())
            this.logoX = -1;
        else
            logoX = 4;

        // footerY is the height left below the rows, and bottom is where that space starts. Height
        // 208, top 84 and content 40 give 83 and 124.
        this.footerY = (height - top - contentHeight) - padding;
        this.bottom = height - footerY - padding;

        // Score layout: an icon as wide as icon 2 has its left edge at labelWidth. The question
        // box fills the rest of that row to 4 pixels from the right, with icon 5's height.
        if (rightKey != -1)
        {
            this.leftSymbolX = labelWidth +
                    (MenuFrameRenderer.buildingIcons[2].getWidth() >> 1);
            questionBox = new TextAnimation(graphics,
                    leftSymbolX + (MenuFrameRenderer.buildingIcons[2].getWidth() >> 1) + 4,
                    rowHeight + BitmapTextPanel.fontHeight,
                    width - (leftSymbolX + (MenuFrameRenderer.buildingIcons[2].getWidth() >> 1) + 4) - 4,
                    MenuFrameRenderer.buildingIcons[5].getHeight());
            // scoreY is 4 pixels below the icon row.
            this.scoreY = rowHeight + BitmapTextPanel.fontHeight + MenuFrameRenderer.buildingIcons[5].getHeight() + 4;

            leftText = textRenderer.toGlyphText(labels.getLabel(leftKey).toUpperCase());
            rightText = textRenderer.toGlyphText(labels.getLabel(rightKey).toUpperCase());
            // The values column starts 8 pixels right of the label column plus the wider caption,
            // so caption widths 30 and 42 put it at labelWidth + 50.
            this.scoreX = labelWidth + 8;
            scoreX += textRenderer.measureText(leftText) > 
                textRenderer.measureText(rightText) ?
                textRenderer.measureText(leftText) : 
                textRenderer.measureText(rightText);

            // Centres the image in the area to the right of the column.
            this.iconX = labelWidth + ((width - labelWidth) >> 1) -
                (MenuFrameRenderer.soldierImage.getWidth() >> 1);
            // The graph is half the image height minus 20 tall, and its bottom edge sits 4 pixels
            // above the image's bottom edge.
            int graphHeight = (MenuFrameRenderer.soldierImage.getHeight() >> 1) - 20;
            this.progressBar = new BarGraph(graphics,
                    x + iconX + (MenuFrameRenderer.soldierImage.getWidth() - 4),
                    scoreY +
                    MenuFrameRenderer.soldierImage.getHeight() +
                    BitmapTextPanel.fontHeight +
                    BitmapTextPanel.fontHeight + 4 + 4 -
                    graphHeight,
                    width - iconX -
                    MenuFrameRenderer.soldierImage.getWidth(),
                    graphHeight, 3);
            // layout is called once here, before any paint draws the graph.
            this.progressBar.layout();
        }
        else {
            // Without rightKey, a scroll box fills the footer under the column, inset by 4 pixels,
            // but only if the footer is taller than the caption band.
            if (footerY > rowSpacing)
                this.scrollBox = new TextAnimation(graphics, x + 4,
                        y + bottom + 4,
                        labelWidth - 4 - 4,
                        footerY - 8);
        }
    }

    /**
     * Passes onExit to the visible children
     */
    public void onExit(Navigator parent)
    {
        // Passes onExit to the visible children only; endBusy, which the base onExit calls on the
        // navigator, is not called here.
        FocusNode mn = firstChild;
        while (mn != null)
        {
            if (mn.isVisible())
                mn.onExit(parent);
        mn = mn.nextSibling;
        }
    }

    public boolean isVisible() { return true; }
}
