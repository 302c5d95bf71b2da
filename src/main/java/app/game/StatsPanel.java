package app.game;

import javax.microedition.lcdui.Graphics;
import game2.ImageLoader;
import game2.SaveData;
import robot.client.RobotClient;

/**
 * Nine labelled rows plus a title, mode, level and status text. Every string is resolved and
 * measured in onEnter, so paint shows the model as it was on entry, not as it is at paint time.
 */
public class StatsPanel extends FocusNode {
  private int x;         // left X position on the canvas
  private int y;         // top Y position on the canvas
  private int width;     // total width of the panel
  private int height;    // total height of the panel

  private static boolean dirty = false; // unused flag

  private BitmapTextPanel textRenderer; // Renders custom bitmap text
  private MenuFrameRenderer panelBox;          // Draws borders/backgrounds for panels and icons
  private TextSource strings;           // Central place for labels/titles
  private RobotClient sourceData;               // Holds model data for this screen
  private Graphics graphics;            // Current screen graphics context

  private int labelWidth;               // left-most column width (labels)
  
  private String titleText;             // title string (uppercased)
  private String statusText;           // bottom-right label
  private String[] rowLabels;           // row labels (9 rows)
  private String levelText;
  private String countText;
  private String scoreText;
  private String hitsText;
  private String missesText;
  private String totalText;


  // Metrics used to position text consistently
  private int rowHeight;                // height of each row band
  private int titleX;                   // X where title is drawn (centered)
  private int firstRowY;                // Y for the first row (same as title row)
  private int labelX;                   // X for left labels
  private int valueRowY;            // Y of the first label row
  private int valueX;                  // X for the bottom-right status text
  private int footerY;                  // one line below valueRowY
  private int gapY;                     // (unused)
  private int cellGap;                  // (unused)
  private int rowGap;                   // (unused)
  private int spacing;                  // (unused)
  private int innerX;                   // (unused)
  private int innerY;                   // (unused)
  private int bottomY;                 // Y for the bottom right text
  private int logoX;                 // logo x passed to the frame renderer (-1 for none)
  private int dividerX;

  // Title string keys provided by caller (resolved via TextSource)
  private int titleKey;
  private int row4Key;
  private int bottomKey;

  private int row0Key;
  private int row1Key;
  private int row2Key;
  private int row3Key;
  private int row5Key;
  private int row6Key;
  private int row7Key;
  private int row8Key;

	
	public int getHeight2() {
		return height;
	}
	
	public int getWidth2() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
	
	public boolean isVisible() {
        return true;
    }
	

	/**
	 * Position is fixed at construction; these calls have no effect on x or y.
	 */
	public void setX(int x) {
	}

	public void setY(int y) {
	}
  

  /**
   * Argument order differs from field order: row4Key comes right after titleKey, and bottomKey
   * sits between row3Key and row5Key.
   */
  public StatsPanel(Graphics graphics, int x, int y, int width, int height, TextSource strings,
		    int titleKey,                   // string key for the title text
		    int row4Key,
		    int row0Key,                      // keys for the named line items
		    int row1Key,
		    int row2Key,
		    int row3Key,
		    int bottomKey,               // string key for the bottom-right value
		    int row5Key,
		    int row6Key,
		    int row7Key,
		    int row8Key,
		    RobotClient sourceData) {                   // model providing all displayed numbers/strings

    this.graphics = graphics;  // Save drawing context
    this.x = x;                // Panel start X
    this.y = y;                // Panel start Y
    this.width = width;        // Panel total width
    this.height = height;      // Panel total height
    this.strings = strings;    // String table facade
    this.titleKey = titleKey;  // Save title key
    
    this.bottomKey = bottomKey;

    this.row0Key = row0Key;    // Save line labels
    this.row1Key = row1Key;
    this.row2Key = row2Key;
    this.row3Key = row3Key;
    this.row4Key = row4Key;
    this.row5Key = row5Key;
    this.row6Key = row6Key;
    this.row7Key = row7Key;
    this.row8Key = row8Key;

    this.sourceData = sourceData;     // Save model reference
  }

  /**
   * Must run before paint: the renderers, strings and all layout metrics used by paint are created
   * here.
   */
  public void onEnter(Navigator screen) {
    // Build and prepare all renderers, resolve strings, and compute layout metrics before the first paint

    textRenderer = new BitmapTextPanel();                  // Instantiate bitmap text renderer
    panelBox = new MenuFrameRenderer();                         // Instantiate panel/box drawer

    rowLabels = new String[9];                                   // Allocate 9 row labels
    titleText = textRenderer.toGlyphText(strings.getLabel(titleKey).toUpperCase()); // Uppercase + map title
    rowLabels[0] = textRenderer.toGlyphText(strings.getLabel(row0Key).toUpperCase());  // Row 0 label
    rowLabels[1] = textRenderer.toGlyphText(strings.getLabel(row1Key).toUpperCase());  // Row 1 label
    rowLabels[2] = textRenderer.toGlyphText(strings.getLabel(row2Key).toUpperCase());  // Row 2 label
    rowLabels[3] = textRenderer.toGlyphText(strings.getLabel(row3Key).toUpperCase());  // Row 3 label
    rowLabels[4] = textRenderer.toGlyphText(strings.getLabel(row4Key).toUpperCase());  // Row 4 label
    rowLabels[5] = textRenderer.toGlyphText(strings.getLabel(row5Key).toUpperCase());  // Row 5 label
    rowLabels[6] = textRenderer.toGlyphText(strings.getLabel(row6Key).toUpperCase());  // Row 6 label
    rowLabels[7] = textRenderer.toGlyphText(strings.getLabel(row7Key).toUpperCase());  // Row 7 label
    rowLabels[8] = textRenderer.toGlyphText(strings.getLabel(row8Key).toUpperCase());  // Row 8 label
    statusText = textRenderer.toGlyphText(strings.getLabel(bottomKey).toUpperCase()); // Bottom-right value
    
    levelText = textRenderer.toGlyphText(sourceData.getLoginName());
    modeText = textRenderer.toGlyphText(sourceData.isOnline() ? SaveData.strings.getLabel(43) : SaveData.strings.getLabel(62));
    elapsedText = textRenderer.toGlyphText(Long.toString(sourceData.getTotalPoints()));   
    // Appends "d" to the counter, so 5 becomes "5d".
    daysText = textRenderer.toGlyphText(Integer.toString(sourceData.getCounter3())+"d");   
    String lastUpdate = sourceData.getLastUpdate();
    String label = sourceData.getLabel();
    
    // Each text is split at its first space into an upper and a lower line
    if ( lastUpdate != null)
    {
    
    // Splits at the first space only, so "a b c" gives "a" and "b c". With a null text the upper
    // and lower fields keep whatever they held before.
    upperText = textRenderer.toGlyphText(lastUpdate.substring(0,lastUpdate.indexOf(" ")));
    lowerLine = textRenderer.toGlyphText(lastUpdate.substring(lastUpdate.indexOf(" ")+1,lastUpdate.length()));
    }
    
    if ( label != null)
    {
    
    upperNext = textRenderer.toGlyphText(label.substring(0,label.indexOf(" ")));
    lowerNext = textRenderer.toGlyphText(label.substring(label.indexOf(" ")+1,label.length()));
    }
    
    
    countText = textRenderer.toGlyphText(Integer.toString(sourceData.getCounter1()));      // Numeric value mapped
    scoreText = textRenderer.toGlyphText(Integer.toString(sourceData.getCounter2()));             // Numeric value mapped
    hitsText = textRenderer.toGlyphText(Integer.toString(sourceData.getPrimary()));                 // Numeric value mapped
    missesText = textRenderer.toGlyphText(Integer.toString(sourceData.getSecondary()));                   // Numeric value mapped
    totalText = textRenderer.toGlyphText(Integer.toString(sourceData.getTertiary()));                 // Numeric value mapped

    labelWidth = 0;                                             // Start measuring left column

    // Label column width is the widest label plus 4 px. For example, labels 40, 52 and 31 px wide
    // give 56.
    for (int i = 0; i < rowLabels.length; i++) {                // Iterate all labels to find the widest
      int w = textRenderer.measureText(rowLabels[i]) + 4;     // Pixel width of label + small left pad
      if (labelWidth < w) {                                 // If wider than current max
        labelWidth = w;                                     // Update the left column width
      }
    }

    // With an 8 px font a row band is 12 px.
    rowHeight = BitmapTextPanel.fontHeight + 2 + 2;                // font height + padding top/bottom
    // Centres the title in the area right of the label column. For example, width 176, labelWidth
    // 60 and title 40 give 60 + 58 - 20 = 98.
    titleX = labelWidth + (width - labelWidth) / 2 - textRenderer.measureText(titleText) / 2; // Center title in right area
    // With an 8 px font and 12 px rows this is y + 6 - 4 = y + 2.
    firstRowY = y + rowHeight / 2 - (BitmapTextPanel.fontHeight >> 1);  // Vertically center first row
    labelX = 4;
    
    valueRowY = BitmapTextPanel.fontHeight >> 1;
    // An 8 px font starts the rows three bands down: 4 + 36 = 40. Any other height uses two bands;
    // a 12 px font with 16 px rows gives 6 + 32 = 38.
    valueRowY += BitmapTextPanel.fontHeight == 8 ? rowHeight+rowHeight+rowHeight: rowHeight + rowHeight; // Three or two rows down, depending on font height
    footerY = valueRowY + BitmapTextPanel.fontHeight;                 // One line below valueRowY
    // Right-aligns the status text with a 4 px inset from the panel's right edge.
    valueX = width - textRenderer.measureText(statusText) - 4;                 // Right-align bottom value
    // Places the status text baseline area one font height plus 4 px above the bottom.
    bottomY = height - (BitmapTextPanel.fontHeight + 4);           // Bottom Y with small inset
    // The logo x is 4 only when the label column is wider than the logo and the rows start below
    // it; otherwise -1 is passed to the frame renderer.
    logoX = labelWidth>panelBox.logo.getWidth() && valueRowY>MenuFrameRenderer.logo.getHeight() ? 4:-1;
    // Centres levelText in the right-hand area. modeText reuses this X, so both lines share one
    // left edge.
    dividerX = labelWidth + ((width-labelWidth) >> 1) - (textRenderer.measureText(levelText)>>1);

    super.onEnter(screen);                                      // Notify children of enter as well
  }

private String modeText;
private String elapsedText;
private String upperText;
private String lowerLine;
private String upperNext;
private String lowerNext;
private String daysText;

public void paint() {
  
     // Side 1 gets a red block and side 2 a blue one. Any other value draws none. The block is
     // drawn before the frame, so the frame draws over it.
     if ( sourceData.getSide() == 1 )
    {

       graphics.setColor(255, 0, 0);
       graphics.fillRect(ImageLoader.toScreenX(8), ImageLoader.toScreenY(15),ImageLoader.toScreenX(20), ImageLoader.toScreenY(8));
         
    }

    if ( sourceData.getSide() == 2 )
    {

       graphics.setColor(0, 0, 255);
       graphics.fillRect(ImageLoader.toScreenX(8), ImageLoader.toScreenY(15),ImageLoader.toScreenX(20), ImageLoader.toScreenY(8));
      
    }

   
    
    // c is advanced inside each label call, before that call runs. The matching value call on the
    // next line reuses the same c, so label and value share a line.
    int c = valueRowY;    
    panelBox.drawMenuWithLogo(graphics, x, y, width, height, labelWidth, rowHeight, rowHeight, logoX, 4);              // Draw outer box
    
  textRenderer.drawString(graphics, titleX, firstRowY, titleText);               // Title at (titleX, firstRowY)
  textRenderer.drawString(graphics, dividerX, firstRowY+BitmapTextPanel.fontHeight, modeText);               // Mode one line below the title
  textRenderer.drawString(graphics, dividerX, firstRowY+(BitmapTextPanel.fontHeight<< 1), levelText);               // Level two lines below the title

    // Drawn after the title and mode text, so the logo covers anything under x + 4, y + 4.
    graphics.drawImage(MenuFrameRenderer.logo, x+4, y+4, 0);

    textRenderer.drawString(graphics, labelX, c, rowLabels[0]);                                // Row 0 label
    textRenderer.drawString(graphics, labelWidth + 4, c, daysText);                     // Row 0 value
    
    // Rows 1 and 5 take two text lines; the second line advances c again.
    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[1]);                                // Row 1 label
    textRenderer.drawString(graphics, labelWidth + 4, c, upperText);                     // Row 1 value
    textRenderer.drawString(graphics, labelWidth + 4, c+=BitmapTextPanel.fontHeight, lowerLine);                     // Row 1 second line

    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[2]);
    textRenderer.drawString(graphics, labelWidth + 4, c, countText);

    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[3]);
    textRenderer.drawString(graphics, labelWidth + 4, c, scoreText);
    
    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[4]);
    textRenderer.drawString(graphics, labelWidth + 4, c, elapsedText);

    // Extra gap before row 5. An 8 px font gives 8 + 4 - 4 = 8, the normal step; a 12 px font
    // gives 14, 2 px more.
    textRenderer.drawString(graphics, labelX, c+=(BitmapTextPanel.fontHeight+(BitmapTextPanel.fontHeight>>1)-4), rowLabels[5]);
    textRenderer.drawString(graphics, labelWidth + 4, c, upperNext);                     // Row 5 value
    textRenderer.drawString(graphics, labelWidth + 4, (c+=BitmapTextPanel.fontHeight), lowerNext);                     // Row 5 second line
          
    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[6]);
    textRenderer.drawString(graphics, labelWidth + 4, c, hitsText);

    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[7]);
    textRenderer.drawString(graphics, labelWidth + 4, c, missesText);

    textRenderer.drawString(graphics, labelX, c+=BitmapTextPanel.fontHeight, rowLabels[8]);
    textRenderer.drawString(graphics, labelWidth + 4, c, totalText);
             

    // Bottom-right status text
    textRenderer.drawString(graphics, valueX, bottomY, statusText);                    // Draw bottom-right text
  }

}
