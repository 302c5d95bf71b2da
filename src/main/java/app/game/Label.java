package app.game;

import game2.SaveData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text label with optional state icons
 */
public class Label extends BaseWidget {

	private TextSource source;

	private int textIndex;

	//Graphics to draw on
	private Graphics graphics;

	//Position
	private int posX;
	private int posY;

	//Icon offset above the text
	private int baselineOffset = 0;

	//Label size
	private int textWidth;
	private int lineHeight;

	//Text renderer
	private BitmapTextPanel text = null;

	//Unused
	private Image placeholderImage;

	//Icon when highlighted
	private Image selectedIcon = null;
	//Icon when the screen is active
	private Image activeIcon = null;
	//Icon otherwise
	private Image idleIcon = null;

	private String label;

	private boolean toggled;

	private boolean checkable;

	/**
	 * Label taken from a text source
	 */
	public Label(TextSource source, int label, Graphics graphics, Widget screen) {
		super(screen);
		this.source = source;
		textIndex = label;
		this.graphics = graphics;
		checkable = false;
	}

	/**
	 * Label taken from a text source with an on/off state
	 */
	public Label(TextSource source, int label, boolean toggled, Graphics graphics, Widget screen) {
		super(screen);
		this.source = source;
		textIndex = label;
		this.graphics = graphics;
		this.toggled = toggled;
		checkable = true;
	}

	//Label with fixed text
	public Label(Graphics graphics, String l, Widget screen) {
		super(screen);
		// text is always null here, because field initializers run before this body.
		if (text == null)
			text = new BitmapTextPanel();
		this.graphics = graphics;
		// There is no source, so onEnter keeps this converted text.
		label = text.toGlyphText(l).trim();
		checkable = false;
	}
	
	/*
	 * Sets the new label
	 */
	public void setLabel(String label){
		this.label = label;
	}
	
	//redraw the label and its icon
	public void paint() {
		// Text is drawn 3 px right of posX. Icons are drawn at posX, raised by baselineOffset.
		text.drawString(graphics, posX + 2 + 1, posY, label);
		// Icon priority is highlighted, then active screen, then idle.
		if (highlighted) {
			if (selectedIcon != null)
				graphics.drawImage(selectedIcon, posX, posY - baselineOffset, 0);
		} else if (screen.isActive()) {
			if (activeIcon != null)
				graphics.drawImage(activeIcon, posX, posY - baselineOffset, 0);
		} else if (idleIcon != null)
			graphics.drawImage(idleIcon, posX, posY - baselineOffset, 0);
		super.paint();
	}

	public boolean isVisible() {
		return true;
	}

	public int getHeight2() {
		return lineHeight;
	}

	public int getWidth2() {
		return textWidth;
	}

	//Sets the state icons
	public void setIcons(Image selectedIcon, Image activeIcon, Image idleIcon) {
		this.selectedIcon = selectedIcon;
		this.activeIcon = activeIcon;
		this.idleIcon = idleIcon;
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public void setX(int x) {
		posX = x;
	}

	public void setY(int y) {
		posY = y;
	}
	
	public void toggle(){
		toggled = !toggled;
	}

	//Builds the uppercase label text and clears the icons
	public void onEnter(Navigator navigator) {
		try {
			if (text == null)
				text = new BitmapTextPanel();

			if (source != null) {
				// The text is rebuilt from the source on each entry. toggle only flips the flag,
				// so the suffix changes at the next onEnter.
				label = source.getLabel(textIndex);
				label = text.toGlyphText(label.toUpperCase()).trim();
			}

			if (checkable) {
				// Label 16 is appended when toggled, label 17 otherwise. The whole string is then
				// uppercased and converted again.
				if (toggled)
					label = label + " " + SaveData.strings.getLabel(16);
				else
					label = label + " " + SaveData.strings.getLabel(17);
				label = text.toGlyphText(label.toUpperCase()).trim();
			}
			
			textWidth = text.measureText(label);
			
			if (BitmapTextPanel.fontHeight == 8)
				baselineOffset = 2;
			lineHeight = BitmapTextPanel.fontHeight + 2 + 2;
			// Icons are cleared on every entry, so setIcons must be called after onEnter to show
			// any.
			idleIcon = null;
			activeIcon = null;
			selectedIcon = null;
			super.onEnter(navigator);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
