package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game2.ImageLoader;
import game2.SaveData;
import robot.client.RobotClient;

/**
 * Upper panel shows per-slot scores for selectedRow. Below it, the visible children are stacked as
 * a column, with a building icon and a lower panel.
 */
public class SectorPanel extends FocusNode {

    private Graphics graphics;               // Drawing context
    RobotClient sourceData;               // Model providing values

    private BitmapTextPanel textRenderer;             // Draws bitmap text
    private BarGraph progressBar;               // Small horizontal bar for ratios
    private MenuFrameRenderer panelBox;                    // Draws panel frames/backgrounds

    private int width;                       // Panel width
    private int height;                      // Panel height
    private int x;                           // Panel X
    private int y;                           // Panel Y

    private Navigator screen;                 // Screen reference in onEnter

    private int hitsKey;                     // Row header keys injected by caller
    private int missesKey;
    private int totalKey;
    private int playerKey;
    private int levelKey;
    private static final int UNIT = 1;            // Constant scale unit

    private String hitsLabel;                // Translated row headers
    private String missesLabel;
    private String totalLabel;
    private String totalLabel2;
    private String dateText;
    private String playerText;
    private String rowTitle;                 // "Q - NN" title text

    private int labelWidth = 0;              // First column width
    private int footerHeight;                // Title bar height

    private int modeY;                     // Title Y
    private int innerTop;
    private int hitsValueX;                  // X start for left scoreboard icon/value
    private int missesValueX;                // X start for right scoreboard icon/value

    private int rowStep;                     // Row height inside panels
    private int totalHeight, extraText;                // Accumulator in onEnter
    private TextSource strings;
    private int bottomHeight;
    private int upperHeight;
    private int lowerY;
    private int halfHeight;
    private int selectedRow;
    private int logoX;
    private int rowTitleX;

	private String modeText;

	private int iconX;
	private int iconY;
	private int dateX;
	private int modeX;
	private int iconIndex;
	private String hintText;
	private int spareInt;
	private short spareShort;
	private int pendingCount;
  
	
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
	

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	
	public SectorPanel(Graphics graphics, int x2, int y2, int width2, int height2, TextSource base, int hitsKey, int missesKey, int totalKey,int levelKey, int playerKey, RobotClient source)
    {

        this.width = width2;                      // Save width
        this.height = height2;                    // Save height
        this.x = x2;                             // Save X
        this.y = y2;                             // Save Y

        this.graphics = graphics;                // Save graphics
        this.strings = base;                  // Save string table

        screen = null;                  // No screen yet

        this.hitsKey = hitsKey;               // Save row key
        this.missesKey = missesKey;                   // Save row key
        this.totalKey = totalKey;        
       	this.levelKey = levelKey;
        this.playerKey = playerKey;
        this.sourceData = source;// Save model
    }

  /**
   * Call before onEnter: the row title, icon position and mode text are built from these values
   * there. paint reads selectedRow again on every call.
   */
  public void setSelection(int row, int icon) {
        this.selectedRow = row;     
        this.iconIndex=icon;// store index
    }

  public void paint() {

    	// Visible children are painted first, so the panels drawn below go over them.
    	for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.paint();
            }
        }
        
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
   

        panelBox.drawMenuWithLogo(graphics, x, y , width, height/2 , labelWidth, footerHeight, innerTop, logoX, 4);              // Draw outer box
        
        textRenderer.drawString(graphics, modeX, modeY, modeText);               // Title at (modeX, modeY)
        
	    // Red icon when StatB leads, blue when StatA leads, none on a tie.
	    if ( sourceData.getStatB(selectedRow)> sourceData.getStatA(selectedRow)){

	    	graphics.drawImage(MenuFrameRenderer.redTeamIcon, modeX-5, modeY+(BitmapTextPanel.fontHeight >> 1)-1, 0);
	    }

	    else
	    if ( sourceData.getStatB(selectedRow)< sourceData.getStatA(selectedRow))
	    {
	    	graphics.drawImage(MenuFrameRenderer.blueTeamIcon, modeX-5, modeY+(BitmapTextPanel.fontHeight >> 1)-1, 0);
	    }
	      
	    // The SOS line sits one text line below the building icon, and the rank line sits under
	    // that.
	    if ( sourceData.isSlotSet(selectedRow)){
	 // SOS line one text line below the icon, rank line beneath it
	 int sosY = y+iconY+MenuFrameRenderer.buildingIcons[iconIndex].getHeight()+BitmapTextPanel.fontHeight;
	 textRenderer.drawString(graphics, x+sosX, sosY, textRenderer.toGlyphText("SOS"));
	 textRenderer.drawString(graphics, x+dateX, sosY+BitmapTextPanel.fontHeight-1, sourceData.getRank()+" "+SaveData.strings.getLabel(36));
	    }    

        // Scoreboard rows start one rowStep below the title bar.
        int yy = y+footerHeight+rowStep+2;              // Start of right column
        

        
        // scoreboard for hits/kills (long)
        textRenderer.drawString(graphics, x+4, yy, hitsLabel);                                // Left label
        graphics.drawImage(MenuFrameRenderer.redTeamIcon, x+hitsValueX-5, yy+(BitmapTextPanel.fontHeight >> 1)-1, 0);
        textRenderer.drawString(graphics, x+hitsValueX, yy, Long.toString( sourceData.getStatB(selectedRow)));   // Left value
       
       
        graphics.drawImage(MenuFrameRenderer.blueTeamIcon, x+missesValueX-5, yy+(BitmapTextPanel.fontHeight >> 1)-1, 0);
        textRenderer.drawString(graphics, x+missesValueX, yy, Long.toString( sourceData.getStatA(selectedRow)));  // Right value

        // scoreboard for hits/kills (long)
        yy += rowStep;                                // Move to second row
        textRenderer.drawString(graphics, x+4, yy, missesLabel);                              // Left label
        graphics.drawImage(MenuFrameRenderer.redTeamIcon, x+hitsValueX-5, yy+(BitmapTextPanel.fontHeight >> 1)-1, 0);
        textRenderer.drawString(graphics, x+hitsValueX, yy, Long.toString(sourceData.getStatD(selectedRow)));  // Left value
        
        graphics.drawImage( MenuFrameRenderer.blueTeamIcon, x+missesValueX-5, yy+(BitmapTextPanel.fontHeight >> 1)-1, 0);
        textRenderer.drawString(graphics, x+missesValueX, yy, Long.toString(sourceData.getStatC(selectedRow)));   // Right value

        // ratio bar
        yy += rowStep;                                // Move to third row
        textRenderer.drawString(graphics, x+4, yy, totalLabel);                              // Left label
        float ratio2 = sourceData.getSlotRatio(selectedRow);
        // Ratio 0 gives (0, 255, 0), 1 gives (127, 127, 0) and 2 gives (255, 0, 0).
        graphics.setColor((int)( ratio2 * 127.5f), (int)((2.0f - ratio2) * 127.5f), 0);
        graphics.fillRect(x+hitsValueX, yy+ImageLoader.toScreenY(7), ImageLoader.toScreenX(5), ImageLoader.toScreenY(7));
        // After a 5-unit cap, the bar fills ratio2 / 2 of the remaining clip width, so a ratio of
        // 2 fills all of it.
        graphics.fillRect(x+hitsValueX+ImageLoader.toScreenX(5), yy+ImageLoader.toScreenY(7), (int) (( ratio2 / 2) * (graphics.getClipWidth()-ImageLoader.toScreenX(10) - x-hitsValueX)), ImageLoader.toScreenY(7));

    
    panelBox.drawMenuAbove(graphics, x, y+halfHeight , width, upperHeight, labelWidth, innerTop, "",0,0,-1,0);              // Draw the upper panel

    
    panelBox.drawMenuBelow(graphics, x, y+lowerY, width, bottomHeight, labelWidth, footerHeight );              // Draw the lower panel
    
    
    
    
    graphics.drawImage(MenuFrameRenderer.buildingIcons[iconIndex], x+iconX, y+iconY, 0);
    textRenderer.drawString(graphics, x+rowTitleX, y+iconY+MenuFrameRenderer.buildingIcons[iconIndex].getHeight()+2, rowTitle);               // "Q - NN"

    progressBar.draw();          // Draw progress/ratio bar
    
  
    super.paint();
    }

    /**
     * Must run before paint: panelBox, textRenderer and progressBar are created only here.
     */
    public void onEnter(Navigator screen ) {

        this.panelBox = new MenuFrameRenderer();            // Create panel drawer
        this.textRenderer = new BitmapTextPanel();  // Create text renderer
        this.screen = screen;                  // Cache screen

        // Children are entered first, so their sizes are final before they are measured below.
        for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.onEnter(screen);
            }
        }

        rowStep = 0;                            // Reset row height
        totalHeight = 1;                          // Start accumulator with a small offset

        labelWidth = 0;                           // Reset first column width

        // Only visible Label children shape the column. labelWidth is the widest plus 5 px.
        // rowStep ends as the height of the last one. totalHeight is 1 plus each height + 1, so
        // three 12 px labels give 40.
        for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (!child.isVisible() || !(child instanceof Label)) {
                continue;
            }
            int nRW = child.getWidth2() + 4 + 1;
            if (nRW > labelWidth) {
                labelWidth = nRW;
            }
            rowStep = child.getHeight2();
            totalHeight += rowStep + 1;
        }

        // Build header labels, uppercased and glyph-mapped
        hitsLabel = textRenderer.toGlyphText(strings.getLabel(hitsKey).toUpperCase());
        missesLabel = textRenderer.toGlyphText(strings.getLabel(missesKey).toUpperCase());
        totalLabel =  textRenderer.toGlyphText(strings.getLabel(totalKey).toUpperCase());
        
        // Pads to two digits: row 0 gives "Q - 01", row 8 "Q - 09", row 9 "Q - 10".
        if ( selectedRow<9)
        rowTitle = "Q - 0"+(selectedRow+1);          // "Q - NN"
        else
           	rowTitle = "Q - "+(selectedRow+1);          // "Q - NN"
                

        dateText = textRenderer.toGlyphText(sourceData.getRank()+" "+SaveData.strings.getLabel(36));
        playerText = textRenderer.toGlyphText(strings.getLabel(playerKey).toUpperCase()+" "+sourceData.getReserveA());
        
        // The column must also fit each header plus 4 px and building icon 2 plus 2 px.
        int testWidth = textRenderer.measureText(hitsLabel) + 4 ;        // measures the label
        if (testWidth > labelWidth) labelWidth = testWidth; // update width if needed
        testWidth = textRenderer.measureText(missesLabel) + 4 ;        // measures the label
        if (testWidth > labelWidth) labelWidth = testWidth; // update width if needed
        testWidth = textRenderer.measureText(totalLabel) + 4 ;        // measures the label
        if (testWidth > labelWidth) labelWidth = testWidth; // update width if needed
        testWidth = MenuFrameRenderer.buildingIcons[2].getWidth()+2 ;        // measures an icon
        if (testWidth > labelWidth) labelWidth = testWidth; // update width if needed

        // Cursor images are sized from the final labelWidth and rowStep, so this must follow both
        // loops. All Labels share the same three images.
        Image cursorE = textRenderer.createBorderedImage(labelWidth,rowStep , UNIT, UNIT, 0xFFFFCF50, 0xFFFAEDC0);
        Image cursorK = textRenderer.createBorderedImage(labelWidth,rowStep , UNIT, UNIT, 0xFF495362, 0xFF323C4B);
        Image cursorD = textRenderer.createPatternImage(labelWidth,rowStep , UNIT, UNIT, 0xFF495362, 0xFF323C4B);

        for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (!child.isVisible() || !(child instanceof Label)) {
                continue;
            }
           	((Label) child).setIcons(cursorE, cursorK, cursorD);
       }
       
         bottomHeight = MenuFrameRenderer.buildingIcons[5].getHeight() + UNIT*4; // lower panel height
         lowerY = height - bottomHeight;

        // For example, height 200, bottomHeight 36 and totalHeight 40 give 100 - 36 - 40 = 24. The
        // value is never smaller than the big corner's height plus 3.
        upperHeight = (height >> 1) - bottomHeight - totalHeight;
        int minUpper = ((MenuFrameRenderer.cornerBig.getHeight() + 1) + UNIT + UNIT);
        if (upperHeight < minUpper) {
            upperHeight = minUpper;
        }
        halfHeight = height / 2;

        innerTop = upperHeight - MenuFrameRenderer.cornerBig.getHeight() + 4;
        iconX = labelWidth + ((width-labelWidth)>>1) - (MenuFrameRenderer.buildingIcons[iconIndex].getWidth() >>1);                 // Icon X, centered in the right area
        iconY = halfHeight+upperHeight+UNIT*4; // Icon Y, below the upper panel

        rowTitleX = labelWidth + ((width-labelWidth)>>1) - (textRenderer.measureText(rowTitle)>>1);
        
        hitsValueX = labelWidth + (MenuFrameRenderer.blueTeamIcon.getWidth()) + 4; // Left scoreboard value X
        // Leaves room for a five-digit value between the two scoreboard columns.
        missesValueX = ((hitsValueX + (MenuFrameRenderer.blueTeamIcon.getWidth()))+ textRenderer.measureText("99999")+4); // Right scoreboard value X
        
        // Every visible child, not only Labels, is placed at x 0 from here down, with 1 px between
        // children.
        int yCursor = halfHeight+upperHeight+UNIT;             // Start stacking below upper panel

        for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
            	child.setY(yCursor);
            	child.setX(0);
            	yCursor += child.getHeight2() + UNIT;
             }
        }

        // footerHeight is set only here, after the layout above, yet paint and the progress bar
        // read it. With an 8 px font it is 12.
        footerHeight = BitmapTextPanel.fontHeight + 2 + 2;        // Height of the title frame
        modeText = textRenderer.toGlyphText(MenuFrameRenderer.buildingNames[iconIndex]); // Title 
        modeX = labelWidth + ( (width-labelWidth) /2) - textRenderer.measureText(modeText)/2;           // Title centered
        modeY = footerHeight/2 - (BitmapTextPanel.fontHeight >> 1);         // Centered vertically within title bar

        dateX = labelWidth + ((width-labelWidth)>>1) - (textRenderer.measureText(dateText)>>1);
        // Centred like the title, but never left of the label column.
        sosX = (labelWidth + ((width-labelWidth)>>1) - (textRenderer.measureText("SOS")>>1));
        sosX = sosX < labelWidth ? labelWidth:sosX;
        
        // The logo x is -1 while the label column is narrower than the logo, else 4.
        logoX = labelWidth<MenuFrameRenderer.logo.getWidth()?-1:4;

        // Progress/ratio bar: proportional to first column (scaled)
        progressBar = new BarGraph(this.graphics, x + (labelWidth >> 2) + UNIT*4, y + height - footerHeight-4, (labelWidth >> 1) - UNIT*8, footerHeight-UNIT*4, 4);
        // The bar starts a quarter of labelWidth plus 4 px in and is half of labelWidth minus 8 px
        // wide. labelWidth 64 gives x + 20 and a 24 px bar.
        progressBar.layout();        // Prepare geometry
    }

    /**
     * Only children visible at exit time receive onExit.
     */
    public void onExit(Navigator screen) {
        for (FocusNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.onExit(screen);
            }
        }
    }

	private int sosX;
	
}
