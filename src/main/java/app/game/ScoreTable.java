/*
 * Draws a framed score table with a title, two column headers and one line per row: a team icon,
 * the row title, its sortKey and its top value. onEnter must run before paint. It builds glyph
 * texts for each RowSpec up to the first one whose sortKey is -1, sizes the name column and works
 * out every column, title and logo position. paint then draws from those fields, or draws only the
 * frame and a wrapped label 72 when the first row already has sortKey -1. The icon array and the
 * name-width cap are static, so all tables share them.
 */
package app.game;

import game2.ImageLoader;
import game2.SaveData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Score table
 */
public class ScoreTable extends FocusNode {

	//Maximum width of the name column
	private static int maxNameWidth;

	//Team icons
	private static Image[] teamIcons;

	//Graphics to draw on
	private Graphics graphics;

	//Position
	private int posX;
	private int posY;

	//Size
	private int width;
	private int height;

	//Label indices of the headers
	private int homeLabelIndex;
	private int awayLabelIndex;
	private int titleIndex;

	//Header texts
	private String homeTitle;
	private String awayTitle;
	private String scoreTitle;

	//Row texts per column
	private String[] names;
	private String[] column2Texts;
	private String[] column3Texts;

	//Row data
	private RowSpec[] rows;

	//Width of the name column
	private int nameColumnWidth;

	/**
	 * Height of the header band: font height plus 2 + 2 pixels, also passed to the frame renderer
	 * as its top and bottom inset.
	 */
	private int headerHeight;

	//Header and column positions
	private int titleX;
	private int titleY;
	private int column2X;
	private int column3X;

	//y of the column headers
	private int firstRowY;
	//height per row
	private int rowHeight;
	/**
	 * Either -1 or 4, set in onEnter and handed to drawMenuWithLogo by paint.
	 */
	private int logoX;

	//x coordinate of the team icon
	private int iconX;

	//Text renderer
	private BitmapTextPanel text;

	//TextSource to get the header texts
	private TextSource source;

	//Frame renderer
	private MenuFrameRenderer frame;

	/**
	 * Only stores the layout inputs; the texts and positions stay empty until onEnter runs.
	 */
	public ScoreTable(Graphics graphics, int x, int y, int width, int height, TextSource source, int homeLabelIndex,
			int awayLabelIndex, int titleIndex, RowSpec[] rows) {
		nameColumnWidth = 0;

		this.graphics = graphics;
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;
		this.source = source;
		this.homeLabelIndex = homeLabelIndex;
		this.awayLabelIndex = awayLabelIndex;
		this.titleIndex = titleIndex;
		this.rows = rows;
		// Each new table replaces the shared static array, so every table draws the icons loaded
		// by the most recent constructor; a failed load leaves that slot null.
		teamIcons = new Image[2];
		try {
			teamIcons[0] = ImageLoader.loadReversedImage("/menu_redTeam.png");
			teamIcons[1] = ImageLoader.loadReversedImage("/menu_blueTeam.png");
		} catch (Exception e) {
		}
	}

	//redraw the scores
	public void paint() {
		graphics.drawImage(MenuFrameRenderer.logo, posX + 4, posY + 4, 0);
		// names[0] stays null when onEnter met the sortKey -1 sentinel at row 0, so there is
		// nothing to list.
		if (names[0] == null) {
			frame.drawMenuWithLogo(graphics, posX, posY, width, height, 10, 10, 10, -1, -1);
			text.drawLines(graphics, text.wrapText(SaveData.strings.getLabel(72), width - 20), 12, (height >> 1) - 10);
		} else {
			frame.drawMenuWithLogo(graphics, posX, posY, width, height, nameColumnWidth, headerHeight, headerHeight,
					logoX, 4);
			text.drawString(graphics, posX + titleX, posY + titleY, homeTitle);
			try {
				text.drawString(graphics, posX + column2X, posY + firstRowY, awayTitle);
				text.drawString(graphics, posX + column3X, posY + firstRowY, scoreTitle);
				// The first data row sits one rowHeight below the column headers, which sit at
				// firstRowY.
				int rowY = posY + firstRowY + rowHeight;
				int row = 0;
				// Stops at the same sentinel or array end as the loop in onEnter, so every row
				// drawn has its texts built.
				while (row < rows.length && rows[row].sortKey != -1) {
					// A visible row gets the first icon and any other row gets the second, drawn
					// half a font height below the row's text y.
					if (rows[row].visible)
						graphics.drawImage(teamIcons[0], posX + iconX, rowY + (BitmapTextPanel.fontHeight >> 1), 0);
					else
						graphics.drawImage(teamIcons[1], posX + iconX, rowY + (BitmapTextPanel.fontHeight >> 1), 0);
					text.drawString(graphics, posX + 4, rowY, names[row]);
					text.drawString(graphics, posX + column2X, rowY, column2Texts[row]);
					text.drawString(graphics, posX + column3X, rowY, column3Texts[row]);
					rowY += rowHeight;
					row++;
				}
			} catch (NullPointerException e) {
				text.drawString(graphics, 5, height >> 1, text.toGlyphText(SaveData.strings.getLabel(72)));
			}
		}
		super.paint();
	}

	public int getHeight2() {
		return height;
	}

	public int getWidth2() {
		return width;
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

	/**
	 * Builds the row texts and lays out the columns
	 */
	public void onEnter(Navigator navigator) {
		// The renderers are rebuilt on every entry, so a font change takes effect the next time
		// the table is entered.
		text = new BitmapTextPanel();
		if (maxNameWidth == 0)
			maxNameWidth = text.measureText("MMMMMMMMMMM") + 4 + 4;
		frame = new MenuFrameRenderer();

		headerHeight = BitmapTextPanel.fontHeight + 2 + 2;
		names = new String[rows.length];
		column2Texts = new String[rows.length];
		column3Texts = new String[rows.length];
		nameColumnWidth = 0;
		int row = 0;
		while (row < rows.length && rows[row].sortKey != -1) {
			int nameWidth;
			// A wider title sets the column to its width plus 2, then plus 16 more. Example:
			// titles measuring 40 then 30 give 58 after the first row, and the second row's 32
			// leaves it at 58.
			if (nameColumnWidth < (nameWidth = text.measureText(rows[row].title) + 2))
				nameColumnWidth = nameWidth + 16;
			names[row] = text.toGlyphText(rows[row].title);
			column2Texts[row] = text.toGlyphText(Integer.toString(rows[row].sortKey));
			column3Texts[row] = text.toGlyphText(Integer.toString(rows[row].top));

			row++;
		}
		// Long titles cannot push the columns past the static cap.
		if (nameColumnWidth > maxNameWidth)
			nameColumnWidth = maxNameWidth;
		homeTitle = text.toGlyphText(source.getLabel(homeLabelIndex)
				.toUpperCase());

		awayTitle = text.toGlyphText(source.getLabel(awayLabelIndex)
				.toUpperCase());

		scoreTitle = text.toGlyphText(source.getLabel(titleIndex)
				.toUpperCase());

		// Example: a name column of 58 and 8-pixel icons give iconX 66 and column2X 82. column3X
		// leaves room for five digits plus 4 pixels.
		iconX = nameColumnWidth + teamIcons[0].getWidth();
		column2X = iconX + (teamIcons[0].getWidth() << 1);
		column3X = column2X + text.measureText("99999") + 4;
		// Centres the home title over the area to the right of the name column.
		titleX = nameColumnWidth + (width - nameColumnWidth) / 2
				- text.measureText(homeTitle) / 2;
		titleY = headerHeight / 2 - (BitmapTextPanel.fontHeight >> 1);
		// An 8-pixel font gets 4 pixels of row spacing and any other size gets 2.
		rowHeight = BitmapTextPanel.fontHeight != 8 ? BitmapTextPanel.fontHeight + 2 : BitmapTextPanel.fontHeight + 4;
		firstRowY = titleY + rowHeight;
		// The logo slot is given only when the name column is wider than the logo and the first
		// row sits below it; otherwise -1 is passed.
		logoX = -1;
		// paint passes logoX to drawMenuWithLogo. It is 4 only when the name column is
		// wider than the logo and the first row lies below it.
		if (nameColumnWidth > MenuFrameRenderer.logo.getWidth()
				&& firstRowY > MenuFrameRenderer.logo
						.getHeight())
			logoX = 4;
		super.onEnter(navigator);
	}
}
