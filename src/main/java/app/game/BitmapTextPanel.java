/*
 * Draws text in a fixed bitmap font inside a panel box, with an optional icon or recoloured
 * subtitle label, a blinking advance arrow and a two-sided wipe that covers or uncovers the text.
 * The font sheet, its per-glyph widths and fontHeight are static and shared by every panel.
 * loadFont picks an 8- or 14-pixel font from screenWidth, and the constructors and refresh load it
 * whenever fontLoaded is false. Text goes through toGlyphText, which maps each character to a code
 * from 32 to 187. wrapLine then splits it into lines, and renderGlyphs copies glyph pixels into
 * the panel's textImage. A show call stores the text and builds the images; paint must then run
 * every frame to draw the panel and advance the wipe through updateScroll.
 */
package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game2.ImageLoader;

/**
 * Each instance keeps its own geometry, style, text and wipe state. The font data and iconImage
 * are static, so a show call on one panel changes the icon that every panel paints.
 */
public final class BitmapTextPanel {

	public static final int SCROLL_IDLE = 0x0;
	public static final int SCROLL_FORWARD = 0x1;
	public static final int SCROLL_BACK = 0x2;
	public static final int SCROLL_PAUSE = 0x3;
	
	/**
	 * alignment holds one of these. BG_SHADOW and BG_ROUNDED give rounded box and border corners.
	 * BG_PLAIN and BG_ROUNDED make the icon backing and the subtitle label use fillColor instead
	 * of borderColor.
	 */
	public static final int BG_PLAIN = 0x0;
	public static final int BG_ROUNDED = 0x1;
	public static final int BG_OUTLINE = 0x2;
	public static final int BG_SHADOW = 0x3;
	
	public static final int CORNER_SQUARE = 0x0;
	public static final int CORNER_ROUND = 0x1;
	public static final int CORNER_BEVEL = 0x2;
	public static final int CORNER_ROUND_LARGE = 0x3;
	
	public static final int DEFAULT_ALIGN = 0;
	
	//------------------------------------------------
	
	private static int screenWidth;
	/**
	 * screenWidth chooses the font in loadFont, and both sizes reset the clip to the whole screen
	 * after glyph drawing. Both start at 0, so a panel created before setScreenSize gets the
	 * 14-pixel font.
	 */
	private static int screenHeight;
	
	private int left;
	/**
	 * Holds the constructor's width argument, but the drawing code uses it as the right edge x:
	 * the box spans right - left pixels and the right wipe strip ends at right.
	 */
	private int right;
	
	/**
	 * TEXT_PADDING is the gap wrapLine keeps at each end of a line. MARGIN is the offset of the
	 * box and text below top, and the extra rows added to each text image's height.
	 */
	private static final int TEXT_PADDING = 4;
	private static final int MARGIN = 2;
	private static final int BAR_HEIGHT = 4;
	private static final int BORDER_SIZE = 2;

	private int[] lineBuffer;

	/**
	 * Height of the box, the text band and the wipe strips. renderGlyphs overwrites it with rows *
	 * fontHeight + MARGIN whenever panel text is built.
	 */
	private int textHeight = 0;
	private int pendingOffset;
	/**
	 * maxScroll is the width each wipe strip reaches when fully covering, scrollStep is the pixels
	 * added or removed per frame, and scrollPosition is the current strip width.
	 */
	private int maxScroll;
	private int scrollStep;
	private int scrollPosition;
	private int top;
	
	/**
	 * Mode that every show call copies into animationMode, so each new text restarts the same
	 * wipe.
	 */
	private int initialMode;
	private int animationMode;
	/**
	 * Set when a MODE_SWAP cover has finished, so the next refresh rebuilds images even though
	 * the mode is still SWAP.
	 */
	private boolean waiting;
	
	private boolean showArrow;
	/**
	 * Written by wrapLine when it finishes a line, so they describe the last line wrapped on any
	 * path, including wrapText and createWrappedImage.
	 */
	private int arrowOffset;
	private int arrowX;
	private int arrowColor;
	/**
	 * Used as the divisor for scrollStep and as the icon's offset outside the box corner.
	 */
	private static final int ARROW_SIZE = 15;
	
	/**
	 * Drawn as the box only when its top (alpha) byte is nonzero; also the colour of the wipe
	 * strips.
	 */
	private int fillColor;
	
	/**
	 * Sums paint's timer argument. The arrow shows while it is below 600, and it resets on the
	 * first frame at 1000 or more.
	 */
	private int blinkTimer;    //blink timer
	/**
	 * Drawn as rings only when its top byte is nonzero, the same test paint applies to fillColor.
	 */
	private int borderColor;
	
	/**
	 * Number of one-pixel border rings, the first-line indent after an icon or label, and the
	 * upper bound for the icon's backing margin.
	 */
	private int padding;
	private int fontColor;
	
	/**
	 * Moves the first border ring this many pixels further out from the box.
	 */
	private int borderInset;
	/**
	 * iconOnLeft moves a plain icon from the right to the left corner and reserves half its width
	 * on the first line. iconInline sets a subtitle label over the top-left corner and reserves
	 * its full width.
	 */
	private boolean iconOnLeft;
	private boolean iconInline;

	private static final int NO_ANIMATION = 0;
	/**
	 * Equals Graphics.TOP|Graphics.LEFT (16|4 = 20).
	 */
	public static final int ANCHOR_TOP_LEFT = (1<<4)|(1<<2);
	
	/**
	 * Holds a BG_* value and chooses shapes and colours. The constructor sets it to BG_SHADOW.
	 */
	private int alignment;

	/**
	 * 8 for the 128-pixel-wide screen font and 14 otherwise; set only by loadFont.
	 */
	public static int fontHeight;
	private static boolean fontLoaded=false;
	/**
	 * Glyphs per sheet row. A glyph code's cell is column code % 16 and row code >> 4.
	 */
	private static final int GLYPH_COLUMNS = 16;
	private static final int LINE_GAP = 1;
	
	
	private String text=null; //internal text
	private static Image fontImage; //shared font sheet
	/**
	 * Pixel advance of each glyph, indexed by glyph code minus 32; 156 entries cover codes 32 to
	 * 187.
	 */
	private static byte glyphWidths[];
	/**
	 * Either the icon passed to showWithIcon or the label image built by buildLabelImage; static,
	 * so shared by all panels.
	 */
	private static Image iconImage=null;
	private Image textImage; //rendered text
	private Image cachedImage=null;
	private Image backImage=null;
	
	private static Random random = new Random();
	private static boolean initialized=false;
	
	/**
	 * Subtitle text. When it is non-null, refresh renders it into iconImage and drawIcon and
	 * getTextOffset place it as a label.
	 */
	private String secondaryText;
	private static int cacheKey=0;
	
	/**
	 * Arc size for fills. drawRoundedBox and drawBorder outline with CORNER_RADIUS + 2, which is
	 * 8.
	 */
	private static final int CORNER_RADIUS = 8-2;
	/**
	 * Arc size for the rounded box fill and the rounded icon backing.
	 */
	private static final int FRAME_WIDTH = 6;
	private static final int SHADOW_OFFSET = 3;
	
	private static final int TICK_STEP = 5;
	
	/**
	 * MODE_COVER grows the wipe strips, MODE_UNCOVER shrinks them, MODE_SWAP covers, swaps the
	 * text and uncovers, and MODE_NONE leaves paint with no wipe to drive.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_COVER = 1;
	private static final int MODE_UNCOVER = 2;
	private static final int MODE_SWAP = 3;

	/**
	 * With left 0 and width 0, scrollStep is (0 - 0 - 8) / 15 = 0 and maxScroll is 0 + (-8) / 2 =
	 * -4. Padding 0 means drawBorder draws no rings.
	 */
	public BitmapTextPanel() {
		this(0,0,0);
		padding = 0;
		borderInset = 0;
		textHeight=0;
	}
	
	/**
	 * Reloads the font only when the size changes, and does not check fontLoaded first.
	 */
	public static void setScreenSize(int width, int height) {
		if (width != screenWidth || height != screenHeight) {
			screenWidth = width;
			screenHeight = height;
		
			loadFont();
		}
	}
	
	/**
	 * The preset height holds until the first show call, because renderGlyphs replaces textHeight
	 * with the wrapped text's height.
	 */
	public BitmapTextPanel(int left, int top, int width, int height) {
		this(left, top, width);
		textHeight = height;
	}
	
	/**
	 * Copies style and wipe settings but no text, images or initialMode. initialMode stays
	 * MODE_NONE, so the next show call resets animationMode to MODE_NONE.
	 */
	public BitmapTextPanel(BitmapTextPanel template, int left, int top, int width) {
		this(left, top, width);
		
		textHeight = template.textHeight;
		iconOnLeft = template.iconOnLeft;
		showArrow = template.showArrow;
		iconInline = template.iconInline;
		animationMode = template.animationMode;
		fillColor = template.fillColor;
		borderColor = template.borderColor;
		padding = template.padding;
		fontColor = template.fontColor;
		borderInset = template.borderInset;
		alignment = template.alignment;
		arrowColor = template.arrowColor;
	}
	
	/**
	 * Loads the shared font before any field that depends on it is used.
	 */
	public BitmapTextPanel(int left, int top, int width) {
		if (!fontLoaded)
			loadFont();

		this.left = left;
		this.right = width;
		this.top = top;
		
		alignment = BG_SHADOW;
		// Alpha byte 0, so by default paint draws no box fill, though the wipe strips still use
		// this colour.
		fillColor = 0x00ff0000;
		borderColor = 0x00000000;
		padding = 2;
		fontColor = 0xffffffff;
		borderInset = 0;
		iconInline = true;
		iconOnLeft = true;
		arrowColor = 0xffffffff;
		
		blinkTimer = 0;
		animationMode = MODE_NONE;

		initialMode = animationMode;
		
		// With left 0 and width 128, scrollStep is (128 - 8) / 15 = 8 and maxScroll is 8 + 120 / 2
		// = 68, so the two strips overlap and hide the whole 128-pixel band.
		scrollStep=(width-left-TEXT_PADDING*2)/ARROW_SIZE;
		maxScroll=scrollStep+(width-left-TEXT_PADDING*2)/2;
		
	}
	
	public void setFillColor(int color) {
		fillColor = color;
	}
	
	public void setBorderColor(int color) {
		// Clears bit 0 only. The alpha byte that paint tests is kept.
		borderColor = color & ~1;
	}
	
	public void setIconInline(boolean inline) {
		iconInline = inline;
	}
	
	public void setAlignment(int align) {
		alignment = align;
	}
	
	public void setBorderInset(int inset) {
		borderInset = inset;
	}
	
	/**
	 * Also applies at once, without waiting for the next show call.
	 */
	public void setInitialMode(int init) {
		initialMode = init;
		
		animationMode = initialMode;
	}
	
	public void setPadding(int border) {
		padding = border;
	}
	
	public void setArrowColor(int color) {
		arrowColor = color;
	}
	
	public void setBitmapColor(int color) {
		fontColor = color;
	}
	
	/**
	 * Needs a built text image: textImage is null before the first build and after dispose.
	 */
	public int getTextImageHeight() {
		return textImage.getHeight();
	}
	
	/**
	 * Sets the shared iconImage, clears any subtitle and forces iconInline to false, so the icon
	 * sits outside the box corner.
	 */
	public void showWithIcon(Graphics g, String display, Image icon, boolean arrow, boolean iconLeft) {
		iconImage = icon;
		iconOnLeft = iconLeft;
		
		//initialize text and parameters
		animationMode = initialMode;
		secondaryText = null;
		iconInline = false;
		setIconInline(iconInline);
		refresh(g, display, arrow);
	}
	
	/**
	 * Keeps the current iconInline. iconImage is cleared here and rebuilt by refresh as the label,
	 * unless a MODE_SWAP cover is still pending.
	 */
	public void showWithSubtitle(Graphics g, String main, String sub, boolean arrow) {
		secondaryText = sub;
		
		//initialize text and parameters
		animationMode = initialMode;
		iconImage = null;
		refresh(g, main, arrow);
	}
	
	/**
	 * Clears both the icon and the subtitle, so wrapLine reserves only TEXT_PADDING before the
	 * first line.
	 */
	public void show( Graphics g, String display, boolean arrow ) {
		//initialize text and parameters
		animationMode = initialMode;
		iconImage = null;
		secondaryText = null;
		iconInline = false;
		setIconInline(iconInline);
		refresh(g, display, arrow);
	}
	
	/**
	 * Stores the new text and sets the wipe start position. Images are rebuilt unless a MODE_SWAP
	 * cover still has to hide the old text first.
	 */
	private void refresh(Graphics g, String display, boolean arrow) {
		if (!fontLoaded) loadFont();
		showArrow=arrow;
		// With no previous text there is nothing to cover, so the swap starts at its uncover half.
		if (text == null && animationMode == MODE_SWAP) {
			animationMode = MODE_UNCOVER;
		}
		// Uncovering starts with the band fully covered and shrinks; the other modes start with
		// open strips.
		if (animationMode==MODE_UNCOVER) {
			scrollPosition=maxScroll;
		} else {
			scrollPosition=0;
		}
		text=display;
		// In MODE_SWAP the old textImage stays on screen until updateScroll has covered it.
		// updateScroll then calls back here with waiting set.
		if (animationMode != MODE_SWAP || waiting ) { 
			//build the images unless still waiting in swap mode
			if (secondaryText != null) {
				// Must run before buildTextImage: with an inline subtitle, getTextOffset and
				// wrapLine measure iconImage, which is this label.
				buildLabelImage(g, secondaryText);
			}
			buildTextImage(g, text);
		}
	}
	
	/**
	 * Draw order matters: box, border, icon, text, arrow, then the wipe strips over the text.
	 */
	public void paint(Graphics g, int timer) {

		//draw the filled box
		if (((fillColor&0xff000000)>>16)!= 0) {
			// Example: the default 0x00ff0000 masks to 0, so no box is drawn. 0xffff0000 masks to
			// 0xff000000 and stays nonzero after the shift.
			drawBackground(g, alignment);
		}
		
		//draw border
		if (((borderColor&0xff000000)>>16)!=0) {
			drawBorder(g, alignment);
		}
		if (iconImage!=null) drawIcon(g, alignment);
		
		//draw text image
		try {
			// Offset 5 pixels into the box and placed at the same y as the background and wipe
			// strips. A null textImage throws NullPointerException, which is caught so the arrow
			// and wipe still run.
			g.drawImage(textImage, left+5, top+MARGIN, Graphics.TOP|Graphics.LEFT);
		} catch (NullPointerException e) {
			System.out.println("NPE: writeText");
		}
		
		//draw advance arrow
		blinkTimer+=timer;
		// Visible for the first 600 units of each cycle. The else branch resets the timer only on
		// a frame where the arrow is not drawn.
		if (showArrow && blinkTimer<600) {
			g.setColor(arrowColor);
			// Downward-pointing triangle 6 pixels wide and 6 tall with its tip at arrowX + 3; its
			// height is set by arrowOffset from wrapLine.
			g.fillTriangle(arrowX, top+arrowOffset-(fontHeight>>1)-3, arrowX+3, top+arrowOffset-(fontHeight>>1)+6-3, arrowX+6, top+arrowOffset-(fontHeight>>1)-3);
		} else if (blinkTimer>=1000) {
			blinkTimer=0;
		}
		
		// control animation mode
		if (animationMode != MODE_NONE) { //No animation, do nothing
			// Runs last, so the strips are painted over the text and the arrow.
			updateScroll(g,animationMode);
		}
	}
	
	// returns true if finished, false if not;
	public boolean updateScroll(Graphics g, int flag) {
		// MODE_COVER grows the side strips to maxScroll, MODE_UNCOVER shrinks them to 0, and
		// MODE_SWAP grows them and then swaps the text and shrinks them. Returns true once the mode
		// has dropped to MODE_NONE.
		switch (flag) {
		case MODE_SWAP:
			// once fully covered, switch to uncover and rebuild; otherwise keep advancing
			if (scrollPosition>=maxScroll) {
				waiting = true;
				animationMode = MODE_UNCOVER;
				// animationMode is UNCOVER before this call, so refresh resets scrollPosition to
				// maxScroll and rebuilds the images with the stored text.
				refresh(g, text, showArrow);
				break;
			}
		// MODE_SWAP below maxScroll falls through to here and advances like MODE_COVER.
		case MODE_COVER:
			// Example with scrollStep 8 and maxScroll 68: the strips grow 8, 16, ..., 64, then 72
			// is clamped to 68 and the mode ends on the ninth frame.
			scrollPosition+=scrollStep;
			waiting = false;
			break;
		case MODE_UNCOVER:
			// From 68 the strips shrink 60, 52, ..., 4, then -4 is clamped to 0 and the mode ends.
			scrollPosition-=scrollStep;
			waiting = false;
			break;
		default:
			// Any other flag, including MODE_NONE from an outside caller, opens the strips fully.
			scrollPosition=0;
			break;
		}
		
		//check if its still running (leaves width)
		if (scrollPosition<0) {
			// Setting MODE_NONE stops paint from calling here again; this final frame still draws
			// strips at the clamped width.
			scrollPosition=0;
			animationMode=MODE_NONE;
		} else if (scrollPosition>maxScroll && flag != MODE_SWAP) {
			// MODE_SWAP is exempt, so an overshoot still reaches its own switch to MODE_UNCOVER on
			// the next frame.
			scrollPosition=maxScroll;
			animationMode=MODE_NONE;
		}
		
		//cover both sides with the fill color
		g.setColor(fillColor);
		// The left strip grows from left and the right strip grows back from right, both over the
		// text band's rows.
		g.fillRect(left, top+MARGIN, scrollPosition, textHeight);
		g.fillRect(right-scrollPosition, top+MARGIN, scrollPosition, textHeight);
		
		if (animationMode==MODE_NONE) {
			return true;
		} else {
			return false;
		}
	}
	
	public void dispose() {
		// fontImage, glyphWidths and iconImage are static, so this unloads them for every panel.
		// Only a later constructor or show call reloads the font.
		fontLoaded=false;
		
		//release images
		text=null;
		// After this, paint's text draw falls into its NullPointerException catch until the panel
		// is shown again.
		if (cachedImage!=null)
			cachedImage=null;
		if (textImage!=null)
			textImage=null;
		if (backImage!=null)
			backImage=null;
		if (fontImage!=null)
			fontImage=null;
		if (secondaryText!=null)
			secondaryText=null;
		if (iconImage!=null) {
			iconImage=null;
		}
		if (glyphWidths!=null) {
			glyphWidths=null;
		}
		if (text!=null) {
			text=null;
		}
	}
	
	//-------------------------------------------------------------------
	//Advanced Text Drawing Interface
	//-------------------------------------------------------------------
	private Image renderGlyphs(Graphics g, String text, int lineTotal) {
		
		// Copies the whole font sheet to an ARGB array, wraps the text twice (once to count lines,
		// once to store them), then copies each glyph row into a lineTotal-wide pixel array. As a
		// side effect it sets textHeight.
		int height;
		int[] numbers;
		int background;
		int j;
		int width;
		String[] lines;
		int position;
		int[] pixels;
		int rowBits;
		int columnBits;
		int firstRow;
		int linesB;
		
		//copy the font sheet to an array
		pixels = new int[fontImage.getWidth() * fontImage.getHeight()];
		
		fontImage.getRGB(pixels, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), fontImage.getHeight());
		
		background = pixels[0];
		
		if (fontHeight==8) {
			// The row stride is 1 << rowBits (128 or 256 pixels) and the cell size is 1 <<
			// columnBits (8 or 16). The 14-pixel font skips the top row of its 16-pixel cell.
			rowBits=7;
			columnBits=3;
			firstRow=0;
		} else {
			rowBits=8;
			columnBits=4;
			firstRow=1;
		}
		
		linesB=0;
		// Each wrapLine result is exactly the characters it consumed, so adding its length moves
		// position to the start of the next line.
		for (position = 0; position < text.length();) {
			String temp;
			temp = wrapLine(text.substring(position, text.length()), right, linesB==0);
			position += temp.length();
			linesB++;
		}
		
		lines=new String[linesB];
		position = 0;
		// Repeats the same wrapping so that the lines match the count used to size the array.
		for (int i=0; i<linesB; i++) {
			lines[i]=wrapLine(text.substring(position, text.length()), right, i==0);
			position+=lines[i].length();
		}
				
		int rows=linesB;
		
		// Example: three lines of the 8-pixel font give 8 * 3 + 2 = 26 rows. The same value
		// becomes the box and wipe height.
		height=fontHeight*rows+MARGIN;
		textHeight=height;
		width=lineTotal;
		numbers=new int[width*height];
		
		int xOffset=0; //base last word
		int yOffset=0; //base last line
		byte characterWidth;
		
		for (int i = 0; i < rows; i++) {
			xOffset = 0;
			// Index of the first pixel of line i, which is fontHeight rows down per line.
			yOffset=fontHeight*i*width;
			
			for (j = 0; j < lines[i].length(); j++) {
				int xz;
				
				xz=toCode(lines[i].charAt(j))-32;
				
				//glyph position in the font sheet
				int glyphIndex=((xz%GLYPH_COLUMNS)<<columnBits)+((xz>>4)<<(columnBits+rowBits));
				// For 'A' (code 65, xz 33) with the 8-pixel font, column 1 << 3 gives 8 and row 2
				// << 10 gives 2048, so the glyph starts at sheet pixel (8, 16).
				characterWidth=glyphWidths[xz];

				
				for (int k = firstRow; k < fontHeight+firstRow; k++) {
					// The destination row also uses k, so with the 14-pixel font each glyph lands
					// one row lower in its line band.
					System.arraycopy(pixels, glyphIndex+(k<<rowBits), numbers, yOffset+xOffset+k*width, characterWidth);
				}
				xOffset+=characterWidth;
			}
		}
		
		// Pixels no glyph covers stay 0, which is fully transparent because alpha processing is
		// on.
		return Image.createRGBImage(numbers, width, height, true);
	}
	
	// Wraps the text and renders it into the panel's text image
	private void buildTextImage(Graphics g, String text) {
		// Wraps against right as the limit and makes the image right - left wide, then turns the
		// RGB image into an immutable one with createImage(Image).
		getTextOffset();
		
		textImage = Image.createImage(renderGlyphs(g, toGlyphText(text), this.right-this.left));
	}
	
	/**
	 * Renders a single unwrapped line exactly as wide as its glyph text and fontHeight tall.
	 */
	public Image renderStringImage(String text) {
		String string;
		int totalWidth;
		int[] numbers;
		int[] pixels;
		int g;
		int j;
		
		//raw string -> bitmap string -> pixels
		
		string = toGlyphText(text);
		totalWidth = measureText(string);
		
		numbers=new int[fontHeight*totalWidth];
		
		int xOffset=0; //base last word
		byte characterWidth;
		
		int rowBits;
		int columnBits;
		
		if (fontHeight==8) {
			rowBits=7;
			columnBits=3;
		} else {
			rowBits=8;
			columnBits=4;
		}
		
		//copy the font sheet to an array
		pixels = new int[fontImage.getWidth() * fontImage.getHeight()];
		
		fontImage.getRGB(pixels, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), fontImage.getHeight());
		
		for (j = 0; j < string.length(); j++) {
			int characterCode;
			
			characterCode=toCode(string.charAt(j))-32;
			
			//glyph position in the font sheet
			int glyphIndex=((characterCode%GLYPH_COLUMNS)<<columnBits)+((characterCode>>4)<<(columnBits+rowBits));
			characterWidth=glyphWidths[characterCode];
			
			for (g = 0; g < fontHeight; g++) {
				// Copies rows from the top of the cell. With the 14-pixel font this keeps the row
				// that renderGlyphs skips.
				System.arraycopy(pixels, glyphIndex+(g<<rowBits), numbers, xOffset+g*totalWidth, characterWidth);
			}
			xOffset+=characterWidth;
		}
		
		return Image.createRGBImage(numbers, totalWidth, fontHeight, true);
	}
	
	/**
	 * toCode and fromCode are plain char and int casts, so glyph codes equal UTF-16 values.
	 */
	private int toCode(char ch) {
		return (int)ch;
	}
	
	private char fromCode(int code) {
		return (char)code;
	}
	
	//-------------------------------------------------------------------
	//Simple Text Drawing Interface
	//-------------------------------------------------------------------

	public void drawString(Graphics g, int x, int y, String text) {
		//go by pixel, use clipping
		
		int textX=x;
		// Expects glyph text from toGlyphText: each character indexes glyphWidths at code - 32.
		int textY=y;
		int yy;
		// Cell size as a shift: 3 for 8-pixel cells, 4 for 16-pixel cells.
		yy=fontHeight==8? 3:4;
		
		try {
			for (int j = 0; j < text.length(); j++) {
				int characterCode;
				
				characterCode = toCode(text.charAt(j))-32;
				
				// Clipping to one glyph lets the whole sheet be drawn so that only that cell
				// shows.
				g.setClip(textX,textY,glyphWidths[characterCode],fontHeight);
				
				// Example: 'A' (cell 1, 2) in the 8-pixel font draws the sheet at (textX - 8,
				// textY - 16).
				g.drawImage(fontImage, textX-((characterCode%GLYPH_COLUMNS)<<yy), textY-((characterCode>>4)<<yy), Graphics.LEFT|Graphics.TOP);
				
				textX += glyphWidths[characterCode];
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Any character below code 32 gives a negative index; the rest of the string is
			// skipped, but the clip below is still reset.
			System.out.println("Excepion: drawButtonOnGraphics");
		}
		
		// Replaces any clip the caller had set with the full screen.
		g.setClip(0,0,screenWidth,screenHeight);
	}

	/**
	 * Converts to glyph text first, so the returned lines can go straight to drawLines. It also
	 * moves arrowX and arrowOffset.
	 */
	public String[] wrapText(String text, int draw) {
		int lines;
		String[] array;
		String string;
		int position;
		
		lines=0;
		String stamp="";
		
		string= toGlyphText(text);
		
		for ( position = 0; position < string.length();) {
			stamp=wrapLine(string.substring(position, string.length()), draw, lines==0);
			position+=stamp.length();
			lines++;
		}
		
		array=new String[lines];
		position = 0;
		for (int i=0; i<lines; i++) {
			array[i]=wrapLine(string.substring(position, string.length()), draw, i==0);
			position+=array[i].length();
		}
		
		return array;
	}

	/**
	 * The fill uses arc 6 and the outline uses arc 8.
	 */
	public void drawRoundedBox(Graphics g, int x, int y, int width, int height, int color, int fill) {
		
		g.setColor(fill);
		g.fillRoundRect(x, y, width, height, CORNER_RADIUS, CORNER_RADIUS);
		
		g.setColor(color);
		g.drawRoundRect(x, y, width, height, CORNER_RADIUS+2, CORNER_RADIUS+2);
	}
	
	/**
	 * Lines are stacked fontHeight apart with no gap, and the clip is reset to the full screen at
	 * the end.
	 */
	public void drawLines(Graphics g, String[] array, int textX, int textY) {
		
		//go by pixel, draw line by line, use clipping
		
		int startX=textX;
		int lineCount = array.length;
		
		int yy;
		yy=fontHeight==8? 3:4;
		
		for (int i=0; i<lineCount; i++) {
			startX=textX;
			
			for (int j = 0; j < array[i].length(); j++) {
				int characterCode;
				
				characterCode = toCode(array[i].charAt(j))-32;
				
				g.setClip(startX,textY,glyphWidths[characterCode],fontHeight);
				
				g.drawImage(fontImage, startX-((characterCode%GLYPH_COLUMNS)<<yy), textY-((characterCode>>4)<<yy), Graphics.LEFT|Graphics.TOP);
				
				startX += glyphWidths[characterCode];
			}
			
			textY+=fontHeight;
		}
		
		g.setClip(0,0,screenWidth,screenHeight);
	}
	
	/**
	 * Draws into a mutable image through per-glyph clipping, so the result is opaque with a black
	 * background.
	 */
	public Image createStringImage(Graphics graphics, String string) {
		
		int sheight=0;
		int swidth=0;
		String textString="";
		
		int yOffset=0;
		int startX=0;
		Image output;
		Graphics imageGraphics;
		
		textString = toGlyphText(string);
		swidth = measureText(textString);
		// A fresh mutable image and an explicit fill with colour 0 give black behind the glyphs.
		output = Image.createImage(swidth, fontHeight);
		imageGraphics = output.getGraphics();
		sheight=fontHeight;
		
		imageGraphics.setColor(0);
		imageGraphics.fillRect(0,0,swidth,sheight);
		
		int oo;
		oo=fontHeight==8? 3:4;
		
		
		int so;
		// -1 lifts the 14-pixel font's 16-pixel cell by one row, skipping its top row as
		// buildLabelImage does.
		so = fontHeight == 8? 0:-1;
		
		for (int j = 0; j < textString.length(); j++) {
			int characterCode;
			
			characterCode = toCode(textString.charAt(j))-32;
			
			imageGraphics.setClip(startX,yOffset,glyphWidths[characterCode],fontHeight);
			imageGraphics.drawImage(fontImage, startX-((characterCode%GLYPH_COLUMNS)<<oo), so+yOffset-((characterCode>>4)<<oo), Graphics.LEFT|Graphics.TOP);
			
			startX += glyphWidths[characterCode];
		}
		
		imageGraphics.setClip(0,0,screenWidth,screenHeight);
		
		return output;
	}
	
	//-------------------------------------------------------------------
	//Advanced Font Operations, Drawing length control
	//-------------------------------------------------------------------
	
	//Create image with color override and word wrapping
	public Image createWrappedImage(String text, int fill, int color) {
		
		// Wraps to the panel width and builds an opaque-filled image. Sheet background pixels
		// become fill, and every other pixel is ANDed with color.
		int j;
		String[] lines;
		int totalWidth;
		int height;
		int lineCount;
		int position;
		String string;
		int background;
		int character;
		int characterWidth;
		int startX;

		String stamp;
		int[] pixels;
		int[] numbers;
		int xOffset;
		
		//raw string -> bitmap string -> pixels
		
		lineCount=0;
		position=0;
		stamp="";
		totalWidth=this.right;
		
		string= toGlyphText(text);
		
		// With right 0, the width is the text's own width, so the text wraps only at line-break
		// markers.
		if (this.right==0)
			totalWidth = measureText(string);
		
		for ( position = 0; position < string.length();) {
			stamp=wrapLine(string.substring(position, string.length()), totalWidth, lineCount==0);
			position+=stamp.length();
			lineCount++;
		}
		
		lines=new String[lineCount];
		position = 0;
		for (int i=0; i<lineCount; i++) {
			lines[i]=wrapLine(string.substring(position, string.length()), totalWidth, i==0);
			position+=lines[i].length();
		}

		
		//total height of lines
		if (textHeight!=0) {
			// A preset or previously built textHeight fixes the height, and the wrapped lines must
			// fit inside it.
			height = textHeight-MARGIN;
		} else {
			height=lineCount*fontHeight+MARGIN;
		}
		
		//copy the font sheet to an array
		pixels = new int[fontImage.getWidth() * fontImage.getHeight()];
		
		fontImage.getRGB(pixels, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), fontImage.getHeight());
		
		numbers=new int[totalWidth*height];
		
		// Every pixel starts as fill, so gaps between glyphs and below short lines also take fill.
		for (j = 0; j < numbers.length; j++) {
			numbers[j] = fill;
		}
		
		xOffset=0; //base last word
		// The sheet's top-left pixel is taken as its background colour.
		background = pixels[0];
		
		int shift=fontHeight==8? 3:4; // cell size as a shift, as in drawString
		for (j = 0; j < lineCount; j++) {
			xOffset=j*fontHeight*totalWidth; //base of the line
			for (int z = 0; z < lines[j].length(); z++) {
				character=toCode(lines[j].charAt(z))-32;
				startX=0;
				
				characterWidth=glyphWidths[character];
				
				// k walks fontHeight sheet rows from the top of the cell, and l walks the glyph's
				// columns. startX counts glyph rows and moves the write down one image row each
				// time.
				for (int k = (character>>4)<<shift; k < ((character>>4)<<shift)+fontHeight; k++) {
					int startA;
					startA=xOffset;
					
					//background pixels take the fill, the rest is masked with the color
					for (int l = (character%GLYPH_COLUMNS)<<shift; l < ((character%GLYPH_COLUMNS)<<shift)+characterWidth; l++) {
						// Example: a sheet pixel 0xffffffff masked with 0xff00ff00 becomes
						// 0xff00ff00, so white glyphs take the colour while keeping the sheet's
						// alpha.
						numbers[startA+startX*totalWidth]=(pixels[k*fontImage.getWidth()+l]==background? fill:pixels[k*fontImage.getWidth()+l]&color);
						startA++;
					}
					
					startX++;
				}
				xOffset+=characterWidth;
			}
		}
		
		return Image.createRGBImage(numbers, totalWidth, height, true);
	}

	// returns the part of the text that fits on one line, and places the arrow after it
	private String wrapLine(String text, int draw, boolean first) {
		// Returns the longest run of words from the start that fits before draw - TEXT_PADDING. A
		// word is measured first and appended only on the next pass, once the loop condition has
		// confirmed it fits.
		int x;
		StringBuffer output;
		int completed;
		int offsetX;
		int finished;
		
		// x is the pen position: the left edge plus padding, plus the width of each appended word.
		x=left+padding;
		
		int cutChoice=0;
		String word="";
		
		output= new StringBuffer();
		completed=0;
		offsetX=0;
		finished=0;
		
		// Only the first line reserves space for an icon or label. Example: with no icon or
		// subtitle, getTextOffset gives 4, so finished is 0.
		if (first) {
			if (iconImage!=null && !iconOnLeft) {
				finished=iconImage.getWidth()/2+padding;
			} else {
				finished=getTextOffset()-TEXT_PADDING;
			}
		}
		// offsetX here is the width of the pending word, so the loop stops as soon as that word
		// would reach the limit.
		while ( x + offsetX + finished < (draw-TEXT_PADDING) && completed < text.length()) {
			if (word.length()>0) {
				// completed counts characters taken, so the returned string's length matches what
				// callers add to their position.
				completed += word.length();
				x += offsetX;
				offsetX = 0;
				
				output.append(word);
				// a line break marker ends the line
				if (cutChoice != 0) {
					return output.toString();
				}
			}
			
			// break
			int space = text.indexOf(" ", completed);
			// Code 127 is the marker that toGlyphText makes from a newline.
			int lineBreak = text.indexOf(fromCode(127), completed);
			
			if (lineBreak!=-1 && (lineBreak<space || space==-1)) {
				//line break marker
				cutChoice=1;
				
				for (int d=completed; d<lineBreak; d++) {
					offsetX+=glyphWidths[toCode(text.charAt(d))-32];
				}
				
				// The appended space stands in for the marker character, so the consumed length
				// still includes the marker.
				word = text.substring(completed, lineBreak)+" ";
			} else {			
				if (space!=-1){
					//space
					for (int d=completed; d<space+1; d++) {
						offsetX+=glyphWidths[toCode(text.charAt(d))-32];
					}
					
					// The word keeps its trailing space, and that space's width is counted.
					word = text.substring(completed, space+1);
				} else {
					//end of string
					for (int d=completed; d<text.length(); d++) {
						offsetX+=glyphWidths[toCode(text.charAt(d))-32];
					}
					
					// Once the text is used up this yields an empty word of width 0, and the loop
					// ends on completed.
					word = text.substring(completed, text.length());
				}
			}

			// A single word wider than the whole line is cut. Example: left 0, draw 128, finished
			// 0 and 4-pixel glyphs stop at z = 30, keeping 29 glyphs and offsetX 116.
			if (offsetX + TEXT_PADDING + left > (draw-TEXT_PADDING-finished)) {
				int z=0;
				byte justLength;
				int castLength=0;
	
				//word too long for a line, cut it
				do {
					justLength= glyphWidths[toCode(word.charAt(z))-32];
					castLength=castLength+justLength;
					z++;
				} while ( castLength + left + TEXT_PADDING < (draw-TEXT_PADDING-finished));
				
				// Drops the glyph that crossed the limit; the rest stays in the text for the next
				// line.
				word=word.substring(0, z-1);
				offsetX=castLength-justLength;
			}
		}
		// If 3 more pixels fit, the arrow goes after the last measured text on the text row.
		// Otherwise it moves back to the line start and half a font height lower.
		if ( x + offsetX + finished + TEXT_PADDING+3 <= draw-TEXT_PADDING) { //3=triangle width
			arrowX=x+offsetX+finished+TEXT_PADDING+padding;
			arrowOffset=2;
		} else {
			arrowX=left+TEXT_PADDING+finished;
			arrowOffset=fontHeight/2+2;
		}
		return output.toString();
	}
	
	// Renders the subtitle into a recoloured label image
	private void buildLabelImage(Graphics g, String title) {
		// Sums the subtitle's glyph widths plus MARGIN, draws it on a black mutable image, then
		// recolours every pixel. The result replaces the shared iconImage.
		int width;
		int i;
		int[] pixels;
		int color;
		String stringi;
		Graphics newgraphics;
		
		width=0;
		color=borderColor;
		stringi = toGlyphText(title);
		
		for (i = 0; i < stringi.length(); i++) {
			width+=glyphWidths[toCode(stringi.charAt(i))-32];
		}
		width+=MARGIN;
		
		iconImage = Image.createImage(width, fontHeight);
		newgraphics = iconImage.getGraphics();
		
		// Label background follows the same colour rule as drawIcon's backing box.
		if (alignment==BG_PLAIN || alignment==BG_ROUNDED) {
			color = fillColor;
		}
		
		// Black background, so pixels[0] below reads that colour unless a glyph covers the
		// top-left pixel.
		newgraphics.setColor(0);
		newgraphics.fillRect(0,0,width,fontHeight);
		
		int drawPos;
		drawPos=0;
		int shift=fontHeight==8? 3:4;
		
		for (i = 0; i < stringi.length(); i++) {
			int w;
			w=toCode(stringi.charAt(i))-32;
			// With the 14-pixel font, a y of -1 skips the top row of the 16-pixel cell.
			newgraphics.drawRegion(fontImage,(w%GLYPH_COLUMNS)<<shift, (w>>4)<<shift, glyphWidths[w], fontHeight, 0, drawPos,fontHeight==8? 0:-1,Graphics.LEFT|Graphics.TOP);
			drawPos += glyphWidths[w];
		}
		
		pixels = new int[width*fontHeight];
		iconImage.getRGB(pixels, 0, iconImage.getWidth(), 0, 0, iconImage.getWidth(), iconImage.getHeight());
		
		int background;
		background=pixels[0];

		// Two-colour result: background pixels take color and all others, including faint glyph
		// edges, take fontColor.
		for (int k = 0; k < pixels.length; k++) {
			if (pixels[k]==background) {
				pixels[k] = color;
			} else {
				pixels[k] = fontColor;
			}
		}
		iconImage = Image.createRGBImage( pixels, iconImage.getWidth(), iconImage.getHeight(), true);
	}
	
	/**
	 * Sum of glyph advances; expects glyph text, so call toGlyphText first.
	 */
	public int measureText(String in) {
		int width=0;
		
		for (int i = 0; i < in.length(); i++) {
			width+=glyphWidths[toCode(in.charAt(i))-32];
		}
		
		return width;
	}
	
	//-------------------------------------------------------------------
	//Image generation
	//-------------------------------------------------------------------
	
	public Image createBorderedImage(int width, int height, int borderWidth, int borderWidth2, int borderColor, int innerColor) {
		//create size
		
		int[] source;
		
		// Starts fully transparent, draws an outer frame, then an inner frame inset by the outer
		// thickness. The middle stays transparent.
		source = new int[width*height];
		for (int j = 0; j < source.length; j++) {
			source[j] = 0;
		}
		
		source = fillRectBorder(source, borderWidth, 0, 0, borderColor, width, height);
		//inner border, inset by the outer one
		source = fillRectBorder(source, borderWidth2, borderWidth, borderWidth, innerColor, width, height);
		
		return Image.createRGBImage( source, width, height, true);
	}
	
	/**
	 * Example: height 40, borderWidth 2 and frameWidth 6 put full-width stripes on rows 4, 7, ...,
	 * 31 before the frames are drawn over them.
	 */
	public Image createPatternImage(int width, int height, int frameWidth, int borderWidth, int borderColor, int patternColor) {
		//create size
		int[] source;
		
		source = new int[width*height];
		for (int j = 0; j < source.length; j++) {
			source[j] = 0;
		}
		
		//horizontal lines every third row
		for (int i = 4; i < height-(borderWidth<<1)-(frameWidth>>1); i+=3) {
			for (int k = i*width; k < i*width+width; k++) {
				source[k] = patternColor;
			}
		
		}
		
		source = fillRectBorder(source, frameWidth, 0, 0, borderColor, width, height);
		source = fillRectBorder(source, borderWidth, frameWidth, frameWidth, patternColor, width, height);
		
		return Image.createRGBImage( source, width, height, true);
	}
	
	/**
	 * Paints, in place, a rectangular ring of thickness border, inset from every edge, and returns
	 * the same array.
	 */
	private int[] fillRectBorder(int[] array, int border, int cornerY, int cornerX, int flag, int width, int height) {
		int[] source;
		
		source = array;
		
		//top
		for (int i = cornerY; i < cornerY+border; i++) {
			for (int k = cornerX; k < width-cornerX; k++) {
				source[k+i*width] = flag;
			}
		}

		//bottom
		for (int i = height-cornerX-border; i < height-cornerX; i++) {
			// The bottom edge uses cornerX as its vertical inset; callers pass equal values for
			// both insets.
			for (int k = cornerX; k < width-cornerX; k++) {
				
				source[k+i*width] = flag;
			}
		}
		
		//left
		for (int i = cornerY; i < height-cornerY; i++) {
			for (int k = cornerX; k < cornerX+border; k++) {
				
				source[k+i*width] = flag;
			}
		}
		
		//right
		for (int i = cornerY; i < height-cornerY; i++) {
			for (int k = width-(border)-cornerX; k < width-cornerX; k++) {
				
				source[k+i*width] = flag;
			}
		}
		
		return source;
	}

	/**
	 * Covers the same rows as the text image and the wipe strips, right - left pixels wide.
	 */
	private void drawBackground(Graphics graphics, int align) {
		
		graphics.setColor(fillColor);

		if (align==BG_SHADOW||align==BG_ROUNDED) {
			graphics.fillRoundRect(left, top+MARGIN, right-left, textHeight, FRAME_WIDTH, FRAME_WIDTH);
		} else {
			graphics.fillRect(left, top+MARGIN, right-left, textHeight);
		}
	}
	
	/**
	 * Draws padding rings, each one pixel further out, starting 1 + borderInset pixels outside the
	 * box.
	 */
	private void drawBorder(Graphics g, int align) {
		int width;
		
		//--------
		// Border
		//--------
		g.setColor(borderColor);
		
		width=0;
		// Sets the stroke explicitly, because the caller's Graphics may still have a dotted
		// stroke.
		g.setStrokeStyle(Graphics.SOLID); //SOLID

		//lines outside of the box
		if (align==BG_SHADOW||align==BG_ROUNDED) {
			// Example: padding 2 and inset 0 draw rings at 1 and 2 pixels out. drawRect covers w +
			// 1 by h + 1, so the - 1 keeps each ring the same distance from every side.
			for (width = 1+borderInset; width < padding+1+borderInset; width++) {
				g.drawRoundRect(left-width, top-width+MARGIN, right-left+2*width-1, textHeight+2*width-1, CORNER_RADIUS+2, CORNER_RADIUS+2);
			}
		} else {
			for (width = 1+borderInset; width < padding+1+borderInset; width++) {
				g.drawRect(left-width, top-width+MARGIN, right-left+2*width-1, textHeight+2*width-1);
			}
		}
	}
	
	private void drawIcon(Graphics graphics, int align) {
		
		int iconX;
		int iconY;
		int color;
		int iconPadding;
		int spacing=3;
		
		iconPadding=spacing;
		
		// Backing margin is 3 pixels, or padding if that is smaller.
		if (padding<iconPadding) {
			iconPadding = padding;
		}
		
		//--------------
		// draw Icon
		//--------------
		
		color=0;

		if (align==BG_PLAIN||align==BG_ROUNDED) {
			color = fillColor;
		} else {
			color = borderColor;
		}
		iconY=0;
		iconX=0;
		
		graphics.setColor(color);
		if (secondaryText!=null) {
			// An inline label sits on the box's top-left corner. Otherwise it hangs outside to the
			// left, raised by half its height.
			if (iconInline) {
				iconX=left;
				iconY=top;
			} else {
				iconX=left-iconPadding-ARROW_SIZE;
				iconY=top-iconPadding-iconImage.getHeight()/2;
			}
		} else {
			// A plain icon sits above the box, 15 pixels plus the margin outside the chosen
			// corner.
			iconY=top-iconPadding-ARROW_SIZE;
			iconX=right-iconPadding-ARROW_SIZE;
			
			if (iconOnLeft) {
				iconX=left-iconPadding-ARROW_SIZE;
			}
		}
		
		// Rounded only for an outside icon with a rounded style; inline labels always get a square
		// backing.
		if (!iconInline && (align == BG_SHADOW||align==BG_ROUNDED)) {
			graphics.fillRoundRect(iconX, iconY, iconImage.getWidth()+2*iconPadding, iconImage.getHeight()+2*iconPadding, FRAME_WIDTH, FRAME_WIDTH);
		} else {
			graphics.fillRect(iconX, iconY, iconImage.getWidth()+2*iconPadding, iconImage.getHeight()+2*iconPadding);
		}
		
		// Anchor 0 is treated as TOP|LEFT by Graphics.drawImage.
		graphics.drawImage( iconImage, iconX+iconPadding, iconY+iconPadding, 0);
	}
	
	/**
	 * Pixels reserved before the first line. An inline subtitle reads iconImage's width, so the
	 * label must already be built.
	 */
	private int getTextOffset() {
		int finished;
		
		finished=0;
		if (secondaryText!=null) {
			if (iconInline) {
				finished=iconImage.getWidth()+padding;
			} else {
				finished=TEXT_PADDING;
			}
		} else {
			if (iconImage!=null && iconOnLeft) {
				finished=iconImage.getWidth()/2+padding;
			} else {
				finished=TEXT_PADDING;
			}
		}
		
		return finished;
		
	}
	
	//-------
	// Static
	//-------
	
	// maps characters outside printable ASCII to the font's glyph codes
	public String toGlyphText(String text) {
		// Produces exactly one output character per input character plus one trailing space. Codes
		// 32 to 127 pass through, and each other character is mapped or becomes a space.
		StringBuffer buffer;

		buffer = new StringBuffer("");
		int d = 0;
		int start = 0;

		// The added space ends every scan and is always emitted through the default case, so the
		// last word also ends in a space for wrapLine.
		text = text + " ";
		start = 0;

		while ( true) {
			
			// Advances over printable characters but always stops at the last index, the added
			// space.
			while (d + 1 < text.length() && (toCode(text.charAt(d)) >= 32 && toCode(text.charAt(d)) <= 127)) {
				d++;
			}
			if (start == 0 && d == text.length()) {
				return text;
			}
			
			String out = "";
			
			// Example: é (233) becomes 233 - 72 = 161, whose width is glyphWidths[129].
			switch (toCode(text.charAt(d))) {
			case 10: // line break marker
				out = String.valueOf(fromCode(127));
				break;
			case 153:
			case 8482: // trade mark
				out = String.valueOf(fromCode(187));
				break;
			case 161: // ¡
				out = String.valueOf(fromCode(128));
				break;
			case 169: // ©
				out = String.valueOf(fromCode(185));
				break;
			case 171: // «
				out = String.valueOf(fromCode(129));
				break;
			case 174: // ®
				out = String.valueOf(fromCode(186));
				break;
			case 180: // acute accent
				out = String.valueOf(fromCode(39));
				break;
			case 187: // »
				out = String.valueOf(fromCode(130));
				break;
			case 191: // ¿
			case 192: // À
			case 193: // Á
			case 194: // Â
				out = String.valueOf(fromCode(toCode(text.charAt(d))-60));
				break;
			case 196: // Ä
				out = String.valueOf(fromCode(135));
				break;
			case 199: // Ç
			case 200: // È
			case 201: // É
			case 202: // Ê
			case 203: // Ë
			case 204: // Ì
			case 205: // Í
			case 206: // Î
			case 207: // Ï
				out = String.valueOf(fromCode(toCode(text.charAt(d))-63));
				break;
			case 209: // Ñ
			case 210: // Ò
			case 211: // Ó
			case 212: // Ô
				out = String.valueOf(fromCode(toCode(text.charAt(d))-64));
				break;
			case 214: // Ö
				out = String.valueOf(fromCode(149));
				break;
			case 217: // Ù
			case 218: // Ú
			case 219: // Û
			case 220: // Ü
				out = String.valueOf(fromCode(toCode(text.charAt(d))-67));
				break;
			case 223: // ß
			case 224: // à
			case 225: // á
			case 226: // â
				out = String.valueOf(fromCode(toCode(text.charAt(d))-69));
				break;
			case 228: // ä
				out = String.valueOf(fromCode(158));
				break;
			case 231: // ç
			case 232: // è
			case 233: // é
			case 234: // ê
			case 235: // ë
			case 236: // ì
			case 237: // í
			case 238: // î
			case 239: // ï
				out = String.valueOf(fromCode(toCode(text.charAt(d))-72));
				break;
			case 241: // ñ
			case 242: // ò
			case 243: // ó
			case 244: // ô
				out = String.valueOf(fromCode(toCode(text.charAt(d))-73));
				break;
			case 246: // ö
				out = String.valueOf(fromCode(172));
				break;
			case 249: // ù
			case 250: // ú
			case 251: // û
			case 252: // ü
				out = String.valueOf(fromCode(toCode(text.charAt(d))-76));
				break;
			case 286: // Ğ
				out = String.valueOf(fromCode(179));
				break;
			case 287: // ğ
				out = String.valueOf(fromCode(180));
				break;
			case 304: // İ
				out = String.valueOf(fromCode(183));
				break;
			case 305: // ı
				out = String.valueOf(fromCode(184));
				break;
			case 338: // Œ
				out = String.valueOf(fromCode(178));
				break;
			case 339: // œ
				out = String.valueOf(fromCode(177));
				break;
			case 350: // Ş
				out = String.valueOf(fromCode(181));
				break;
			case 351: // ş
				out = String.valueOf(fromCode(182));
				break;
			// Any other character, and the trailing space, becomes a space.
			default:
				out = " ";
				break;
			}

			// Copies the unchanged run since the last replacement, then the replacement itself.
			buffer.append(text.substring(start, d) + out);
			start = d + 1;
			d++;
			
			if (d>=(text.length()))
				break;
		}
		
		return buffer.toString();
	}
	
	/**
	 * After this, the constructors and refresh reload the font, but the public drawing helpers
	 * need loadFont or setScreenSize first.
	 */
	public static void unloadFonts() {
		
		//free memory from shared fonts
		
		fontLoaded=false;
		if (fontImage!=null) {
			fontImage=null;
		}
		if (glyphWidths!=null) {
			glyphWidths=null;
		}
	}
	
	/**
	 * A screen width of exactly 128 selects the 8-pixel font; every other width, including 0,
	 * selects the 14-pixel one. fontLoaded is set even if the sheet fails to load.
	 */
	public static void loadFont() {
		switch (screenWidth) {
		case 128:
			try {
				// On failure the message is printed and fontImage keeps its previous value, which
				// may be null.
				fontImage = ImageLoader.loadReversedImage("/font_terminal_500_gradient_index.png");
			} catch (Exception e) {
				System.out.println("Exception: initFont");
			}
			
			// 8-pixel glyphs in 8-pixel cells on a sheet indexed as 128 pixels wide.
			fontHeight=8;
			// 156 entries, one per glyph code from 32 to 187.
			glyphWidths = new byte[156];
			
			glyphWidths[0]=3; //space
			glyphWidths[1]=3; //!
			glyphWidths[2]=4; //"
			glyphWidths[3]=4; //#
			glyphWidths[4]=4; //$
			glyphWidths[5]=4; //%
			glyphWidths[6]=4; //&
			glyphWidths[7]=3; //'
			glyphWidths[8]=3; //(
			glyphWidths[9]=3; //)
			glyphWidths[10]=4; //*
			glyphWidths[11]=4; //+
			glyphWidths[12]=3; //,
			glyphWidths[13]=4; //-
			glyphWidths[14]=3; //.
			glyphWidths[15]=4; // /
			glyphWidths[16]=4; //0
			glyphWidths[17]=4; //1
			glyphWidths[18]=4; //2
			glyphWidths[19]=4; //3
			glyphWidths[20]=4; //4
			glyphWidths[21]=4; //5
			glyphWidths[22]=4; //6
			glyphWidths[23]=4; //7
			glyphWidths[24]=4; //8
			glyphWidths[25]=4; //9
			glyphWidths[26]=3; //:
			glyphWidths[27]=3; //;
			glyphWidths[28]=4; //<
			glyphWidths[29]=4; //=
			glyphWidths[30]=4; //>
			glyphWidths[31]=4; //?
			glyphWidths[32]=4; //@
			glyphWidths[33]=4; //A
			glyphWidths[34]=4; //B
			glyphWidths[35]=4; //C
			glyphWidths[36]=4; //D
			glyphWidths[37]=4; //E
			glyphWidths[38]=4; //F
			glyphWidths[39]=4; //G
			glyphWidths[40]=4; //H
			glyphWidths[41]=4; //I
			glyphWidths[42]=4; //J
			glyphWidths[43]=4; //K
			glyphWidths[44]=4; //L
			glyphWidths[45]=4; //M
			glyphWidths[46]=4; //N
			glyphWidths[47]=4; //O
			glyphWidths[48]=4; //P
			glyphWidths[49]=4; //Q
			glyphWidths[50]=4; //R
			glyphWidths[51]=4; //S
			glyphWidths[52]=4; //T
			glyphWidths[53]=4; //U
			glyphWidths[54]=4; //V
			glyphWidths[55]=4; //W
			glyphWidths[56]=4; //X
			glyphWidths[57]=4; //Y
			glyphWidths[58]=4; //Z
			glyphWidths[59]=3; //[
			glyphWidths[60]=4; // \
			glyphWidths[61]=3; //]
			glyphWidths[62]=4; //^
			glyphWidths[63]=5; //_
			glyphWidths[64]=3; //`
			glyphWidths[65]=4; //a
			glyphWidths[66]=4; //b
			glyphWidths[67]=4; //c
			glyphWidths[68]=4; //d
			glyphWidths[69]=5; //e
			glyphWidths[70]=4; //f
			glyphWidths[71]=4; //g
			glyphWidths[72]=4; //h
			glyphWidths[73]=3; //i
			glyphWidths[74]=3; //j
			glyphWidths[75]=4; //k
			glyphWidths[76]=2; //l
			glyphWidths[77]=4; //m
			glyphWidths[78]=4; //n
			glyphWidths[79]=4; //o
			glyphWidths[80]=4; //p
			glyphWidths[81]=4; //q
			glyphWidths[82]=3; //r
			glyphWidths[83]=4; //s
			glyphWidths[84]=4; //t
			glyphWidths[85]=4; //u
			glyphWidths[86]=4; //v
			glyphWidths[87]=4; //w
			glyphWidths[88]=4; //x
			glyphWidths[89]=4; //y
			glyphWidths[90]=4; //z
			// Index 95 is code 127, the line-break marker from toGlyphText; measureText and
			// buildLabelImage still add its width.
			glyphWidths[91]=3;
			glyphWidths[92]=3;
			glyphWidths[93]=3;
			glyphWidths[94]=5;
			glyphWidths[95]=3;
			glyphWidths[96]=2;
			glyphWidths[97]=5;
			glyphWidths[98]=5;
			glyphWidths[99]=4;
			glyphWidths[100]=9;
			glyphWidths[101]=4;
			glyphWidths[102]=4;
			glyphWidths[103]=4;
			glyphWidths[104]=5;
			glyphWidths[105]=9;
			glyphWidths[106]=4;
			glyphWidths[107]=4;
			glyphWidths[108]=9;
			glyphWidths[109]=9;
			glyphWidths[110]=4;
			glyphWidths[111]=4;
			glyphWidths[112]=4;
			glyphWidths[113]=4;
			glyphWidths[114]=9;
			glyphWidths[115]=4;
			glyphWidths[116]=4;
			glyphWidths[117]=4;
			glyphWidths[118]=9;
			glyphWidths[119]=4;
			glyphWidths[120]=4;
			glyphWidths[121]=4;
			glyphWidths[122]=1;
			glyphWidths[123]=4;
			glyphWidths[124]=4;
			glyphWidths[125]=4;
			glyphWidths[126]=4;
			glyphWidths[127]=5;
			glyphWidths[128]=5;
			glyphWidths[129]=5;
			glyphWidths[130]=5;
			glyphWidths[131]=5;
			glyphWidths[132]=3;
			glyphWidths[133]=3;
			glyphWidths[134]=4;
			glyphWidths[135]=4;
			glyphWidths[136]=5;
			glyphWidths[137]=4;
			glyphWidths[138]=4;
			glyphWidths[139]=4;
			glyphWidths[140]=4;
			glyphWidths[141]=4;
			glyphWidths[142]=4;
			glyphWidths[143]=4;
			glyphWidths[144]=4;
			glyphWidths[145]=7;
			glyphWidths[146]=6;
			glyphWidths[147]=5;
			glyphWidths[148]=4;
			glyphWidths[149]=4;
			glyphWidths[150]=4;
			glyphWidths[151]=4;
			glyphWidths[152]=2;
			
			// Indexes 153 to 155 are codes 185 to 187, which toGlyphText produces for ©, ® and the
			// trade mark sign.
			glyphWidths[153]=1;
			glyphWidths[154]=1; 
			glyphWidths[155]=1;
			
			break;
		default:
			try {
				fontImage = ImageLoader.loadReversedImage("/font_terminal_700_gradient.png");
			} catch (Exception e) {
				System.out.println("Exception: initFont");
			}
			
			// 14-pixel glyphs in 16-pixel cells on a sheet indexed as 256 pixels wide. Most
			// renderers skip the cell's top row.
			fontHeight=14;
			glyphWidths = new byte[156];

			glyphWidths[0]=3; //space
			glyphWidths[1]=5; //!
			glyphWidths[2]=7; //"
			glyphWidths[3]=7; //#
			glyphWidths[4]=6; //$
			glyphWidths[5]=7; //%
			glyphWidths[6]=6; //&
			glyphWidths[7]=4; //'
			glyphWidths[8]=4; //(
			glyphWidths[9]=4; //)
			glyphWidths[10]=6; //*
			glyphWidths[11]=6; //+
			glyphWidths[12]=4; //,
			glyphWidths[13]=6; //-
			glyphWidths[14]=4; //.
			glyphWidths[15]=6; // /
			glyphWidths[16]=7; //0
			glyphWidths[17]=6; //1
			glyphWidths[18]=7; //2
			glyphWidths[19]=7; //3
			glyphWidths[20]=7; //4
			glyphWidths[21]=7; //5
			glyphWidths[22]=6; //6
			glyphWidths[23]=6; //7
			glyphWidths[24]=6; //8
			glyphWidths[25]=6; //9
			glyphWidths[26]=4; //:
			glyphWidths[27]=4; //;
			glyphWidths[28]=5; //<
			glyphWidths[29]=6; //=
			glyphWidths[30]=6; //>
			glyphWidths[31]=6; //?
			glyphWidths[32]=7; //@
			glyphWidths[33]=6; //A
			glyphWidths[34]=6; //B
			glyphWidths[35]=6; //C
			glyphWidths[36]=6; //D
			glyphWidths[37]=6; //E
			glyphWidths[38]=6; //F
			glyphWidths[39]=6; //G
			glyphWidths[40]=6; //H
			glyphWidths[41]=4; //I
			glyphWidths[42]=6; //J
			glyphWidths[43]=6; //K
			glyphWidths[44]=6; //L
			glyphWidths[45]=6; //M
			glyphWidths[46]=6; //N
			glyphWidths[47]=6; //O
			glyphWidths[48]=6; //P
			glyphWidths[49]=6; //Q
			glyphWidths[50]=6; //R
			glyphWidths[51]=6; //S
			glyphWidths[52]=6; //T
			glyphWidths[53]=6; //U
			glyphWidths[54]=6; //V
			glyphWidths[55]=6; //W
			glyphWidths[56]=6; //X
			glyphWidths[57]=6; //Y
			glyphWidths[58]=5; //Z
			glyphWidths[59]=5; //[
			glyphWidths[60]=6; // \
			glyphWidths[61]=5; //]
			glyphWidths[62]=6; //^
			glyphWidths[63]=7; //_
			glyphWidths[64]=4; //`
			glyphWidths[65]=6; //a
			glyphWidths[66]=6; //b
			glyphWidths[67]=6; //c
			glyphWidths[68]=6; //d
			glyphWidths[69]=6; //e
			glyphWidths[70]=5; //f
			glyphWidths[71]=6; //g
			glyphWidths[72]=5; //h
			glyphWidths[73]=3 ; //i
			glyphWidths[74]=5; //j
			glyphWidths[75]=5; //k
			glyphWidths[76]=3; //l
			glyphWidths[77]=6; //m
			glyphWidths[78]=5; //n
			glyphWidths[79]=6; //o
			glyphWidths[80]=6; //p
			glyphWidths[81]=6; //q
			glyphWidths[82]=6; //r
			glyphWidths[83]=6; //s
			glyphWidths[84]=5; //t
			glyphWidths[85]=5; //u
			glyphWidths[86]=6; //v
			glyphWidths[87]=6; //w
			glyphWidths[88]=5; //x
			glyphWidths[89]=5; //y
			glyphWidths[90]=5; //z
			glyphWidths[91]=4;
			glyphWidths[92]=4;
			glyphWidths[93]=4;
			glyphWidths[94]=5;
			glyphWidths[95]=4;
			glyphWidths[96]=6;
			glyphWidths[97]=7;
			glyphWidths[98]=7;
			glyphWidths[99]=6;
			glyphWidths[100]=6;
			glyphWidths[101]=6;
			glyphWidths[102]=6;
			glyphWidths[103]=6;
			glyphWidths[104]=6;
			glyphWidths[105]=6;
			glyphWidths[106]=6;
			glyphWidths[107]=6;
			glyphWidths[108]=6;
			glyphWidths[109]=5;
			glyphWidths[110]=5;
			glyphWidths[111]=4;
			glyphWidths[112]=4;
			glyphWidths[113]=6;
			glyphWidths[114]=6;
			glyphWidths[115]=6;
			glyphWidths[116]=6;
			glyphWidths[117]=6;
			glyphWidths[118]=6;
			glyphWidths[119]=6;
			glyphWidths[120]=6;
			glyphWidths[121]=6;

			glyphWidths[122]=5;
			glyphWidths[123]=6;
			glyphWidths[124]=6;
			glyphWidths[125]=6;
			glyphWidths[126]=6;
			glyphWidths[127]=6;

			glyphWidths[128]=6;

			glyphWidths[129]=6;
			glyphWidths[130]=6;
			glyphWidths[131]=6;
			
			glyphWidths[132]=5;
			glyphWidths[133]=5;
			
			glyphWidths[134]=4;
			glyphWidths[135]=4;
			glyphWidths[136]=5;
			glyphWidths[137]=6;

			glyphWidths[138]=6;
			glyphWidths[139]=6;
			glyphWidths[140]=6;
			glyphWidths[141]=5;
			glyphWidths[142]=5;
			
			glyphWidths[143]=5;
			glyphWidths[144]=5;
			glyphWidths[145]=10;
			glyphWidths[146]=10;
			glyphWidths[147]=6;
			glyphWidths[148]=6;
			glyphWidths[149]=6;
			glyphWidths[150]=6;
			glyphWidths[151]=4;
			glyphWidths[152]=3;
			
			glyphWidths[153]=10;
			glyphWidths[154]=10;
			glyphWidths[155]=12;
			
			break;
		}
		
		fontLoaded=true;
	
	}
}
