/*
 * Shows a title and a wrapped block of text inside a framed menu, with arrows when the text runs
 * past the box. onEnter must run before paint. It wraps the text, works out how many lines fit,
 * lays out the box and title, and registers this menu as the Navigator's listener.
 * Navigator.advance then calls refresh to scroll down one line, and retreat calls reset to scroll
 * up one line. visibleLines is a window onto allLines that begins at scrollOffset.
 */
package app.game;

import game2.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling text menu
 */
public class ScrollMenu extends FocusNode implements Refreshable {

	//Graphics
	private Graphics graphics;

	//Position X
	private int posX;
	//Position Y
	private int posY;

	//Size X
	private int width;
	//Size Y
	private int height;

	//text location X
	private int textX;
	//text location Y
	private int textY;
	//title location X
	private int titleX;
	//title location Y
	private int titleY;
	//text box location X
	private int boxX;
	//text box location Y
	private int boxY;
	//text box size X
	private int boxWidth;
	//text box size Y
	private int boxHeight;

	//title
	private String title;
	//Shown lines and all wrapped lines
	private String[] visibleLines;
	private String[] allLines;

	//Label indices in the text source
	private int titleIndex;
	private int textIndex;

	//Frame padding
	private int padding;
	/**
	 * Top and bottom band height, font height plus 4. The title is centred in the top band.
	 */
	private int innerPadding;

	//Scrolling offset
	private int scrollOffset;

	//Source of text
	private TextSource source;

	//Frame renderer
	private MenuFrameRenderer frame;

	//Text renderer
	private BitmapTextPanel text;

	//Scroll Flag
	private boolean canScrollUp = false;
	/**
	 * An arrow is drawn only while its flag is set. The flags first become true only when the text
	 * overflowed, which is also when arrowImage is loaded.
	 */
	private boolean canScrollDown = false;

	//Arrow Image
	private Image arrowImage;

	
	public ScrollMenu(Graphics graphics, int x, int y, int width, int height, TextSource source, int titleIndex,
			int textIndex) {
		this.graphics = graphics;
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;
		this.source = source;
		this.titleIndex = titleIndex;
		this.textIndex = textIndex;
	}

	//Redraws the screen
	public void paint() {
		// Drawing order is frame, rounded box, text lines, title, then the arrows, so the arrows
		// sit over the box edges.
		frame.drawMenuWithLogo(graphics, posX, posY, width, height, padding, innerPadding, innerPadding, -1, 0);
		text.drawRoundedBox(graphics, boxX, boxY, boxWidth, boxHeight, 0xFF495362, 0xFF323C4B);
		text.drawLines(graphics, visibleLines, textX, textY);
		text.drawString(graphics, titleX, titleY, title);
		// The same arrow image is drawn under two transforms: below the box for down and 2 pixels
		// above it for up.
		if (canScrollDown) {
			graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6, padding + (boxWidth >> 1) - 2, boxY + boxHeight, 0);
		}
		if (canScrollUp) {
			graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 5, padding + (boxWidth >> 1) - 2, boxY - 2, 0);
		}
		super.paint();
	}

	/**
	 * The size comes from the current clip, not from the width and height fields.
	 */
	public int getHeight2() {
		return graphics.getClipHeight();
	}

	public int getWidth2() {
		return graphics.getClipWidth();
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public boolean isVisible() {
		return true;
	}

	public void setX(int x) {
		posX = x;
	}

	public void setY(int y) {
		posY = y;
	}

	//Wraps the text and lays out the title, text box and arrows
	public void onEnter(Navigator navigator) {
		frame = new MenuFrameRenderer();
		text = new BitmapTextPanel();
		// The body text, wrapped below into allLines.
		String charGuide = source.getLabel(textIndex);
		canScrollUp = false;
		padding = BitmapTextPanel.fontHeight;
		innerPadding = BitmapTextPanel.fontHeight + 2 + 2;
		// Number of lines that fit between the two inner bands, less one. Example: a 160-pixel
		// clip with an 8-pixel font gives innerPadding 12, then (160 - 24) / 8 = 17, minus 1, so
		// 16 lines.
		int guide = (graphics.getClipHeight() - (innerPadding << 1)) / BitmapTextPanel.fontHeight - 1;
		title = text.toGlyphText(source.getLabel(titleIndex).toUpperCase());
		// Text longer than 150 characters gets a box one font height wider, with one font height
		// of margin instead of two.
		if (charGuide.length() > 150)
			boxWidth = graphics.getClipWidth() - padding - BitmapTextPanel.fontHeight;
		else
			boxWidth = graphics.getClipWidth() - padding - (BitmapTextPanel.fontHeight << 1);
		allLines = text.wrapText(charGuide, boxWidth);
		if (allLines.length > guide) {
			visibleLines = new String[guide];
			// The window is a separate array because refresh and reset overwrite it in place.
			System.arraycopy(allLines, 0, visibleLines, 0, visibleLines.length);
			canScrollDown = true;
			try {
				arrowImage = ImageLoader.loadReversedImage("/menu_back.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			visibleLines = allLines;
		scrollOffset = 0;
		// Centres the box horizontally in the clip to the right of padding, and the visible lines
		// vertically between the bands.
		textX = posX + padding + (graphics.getClipWidth() - padding) / 2 - boxWidth / 2;
		textY = posY + innerPadding + (graphics.getClipHeight() - (innerPadding << 1)) / 2 - visibleLines.length * BitmapTextPanel.fontHeight
				/ 2;
		// Widened after wrapping and drawn 4 pixels left of and 2 pixels above the text, which
		// leaves a 4-pixel side margin and a 2-pixel top margin.
		boxWidth += 8;
		boxHeight = visibleLines.length * BitmapTextPanel.fontHeight + 4;
		boxX = textX - 4;
		boxY = textY - 2;
		titleX = posX + padding + (graphics.getClipWidth() - padding) / 2 - text.measureText(title) / 2;
		titleY = posY + innerPadding / 2 - (BitmapTextPanel.fontHeight >> 1);
		navigator.setListener(this);
		super.onEnter(navigator);
	}

	//Scrolls one line down
	public void refresh() {
		// Example: 20 lines in a 16-line window allow offsets 0 to 4. At offset 4, 4 + 16 is not
		// below 20, so down scrolling turns off.
		if (canScrollDown && scrollOffset + visibleLines.length < allLines.length) {
			scrollOffset++;
			System.arraycopy(allLines, scrollOffset, visibleLines, 0, visibleLines.length);

			if (scrollOffset + visibleLines.length < allLines.length)
				canScrollDown = true;
			else
				canScrollDown = false;

			if (scrollOffset > 0)
				canScrollUp = true;
			else
				canScrollUp = false;
		}
	}

	//Scrolls one line up
	public void reset() {
		// Mirror of refresh: moves the window up one line and recomputes both flags from the new
		// offset.
		if (canScrollUp && scrollOffset > 0) {
			scrollOffset--;
			System.arraycopy(allLines, scrollOffset, visibleLines, 0, visibleLines.length);

			if (scrollOffset > 0)
				canScrollUp = true;
			else
				canScrollUp = false;

			if (scrollOffset + visibleLines.length < allLines.length)
				canScrollDown = true;
			else
				canScrollDown = false;
		}
	}
}
