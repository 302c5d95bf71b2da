/*
 * Draws an image for a typed widget: plainly, through a drawRegion transform, or as an animated
 * Sprite. The constructor chosen decides the mode. Only the one taking a frame delay builds the
 * Sprite, which loops frames 0, 1, 2, 1, switching after the delay passes. A failed image load
 * leaves the image null and the size 0, and paint then only calls super. The kind passed on to
 * TypedWidget lets a Navigator file this widget by kind and later notify its screen.
 */
package app.game;

import game2.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated image/sprite display widget
 */
public class SpriteWidget extends TypedWidget {

	//Graphics to draw on
	private Graphics graphics;

	//Sprite Image
	private Image image;

	//X position
	private int posX;

	//Y Position
	private int posY;

	//Width
	private int width;

	//Height
	private int height;

	//Sprite/Image transformation constant
	private int transform;

	//Delay per frame
	private int frameDelay;

	//Unused
	private int reserved1, reserved2;

	//Frame timing
	private long elapsed;
	/**
	 * last starts at 0, so the first paint sees a huge elapsed time and advances the animation at
	 * once.
	 */
	private long now, last;

	//Animated Drawing
	private Sprite sprite;


	public SpriteWidget(Graphics drawing, String imageName, int x, int y, short kind, Widget screen,
			int transformType) {
		// A transform of 0 keeps the plain drawImage path in paint.
		this(drawing, imageName, x, y, kind, screen);
		this.transform = transformType;
	}

	public SpriteWidget(Graphics drawing, String imageName, int x, int y, short kind, Widget screen,
			boolean mirrored, int frameDelay, int height) {
		super(screen, kind);

		this.graphics = drawing;
		try {
			image = ImageLoader.loadReversedImage(imageName);
		} catch (Exception e) {
			image = null;
		}

		if (image != null) {
			width = image.getWidth();
			this.height = height;

			// The mirrored copy replaces the loaded image before it is cut into frames.
			if (mirrored)
				image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);

			// Frames span the full image width and the given height, stacked down the image;
			// Sprite requires the image height to be a multiple of that height.
			sprite = new Sprite(image, image.getWidth(), height);
			// This sequence needs at least three frames in the image.
			sprite.setFrameSequence(new int[] {
					0, 1, 2, 1
			});
			sprite.setPosition(x, y);
		}

		else {
			this.height = width = 0;
		}

		this.frameDelay = frameDelay;

		elapsed = last = now = 0L;
	}

	public SpriteWidget(Graphics drawing, String imageName, int x, int y, short kind, Widget screen) {
		super(screen, kind);
		graphics = drawing;
		try {
			image = ImageLoader.loadReversedImage(imageName);
		} catch (Exception e) {
			image = null;
		}
		posX = x;
		posY = y;
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		} else {
			height = width = 0;
		}
	}
	
	/*
	 * Redraw the component
	 * @see app.game.FocusNode#paint()
	 */
	public void paint() {
		now = System.currentTimeMillis();
		elapsed += now - last;
		if (image != null) {
			if (sprite == null) {
				if (transform == 0)
					graphics.drawImage(image, posX, posY, 0);
				else {
					graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, posX, posY, 0);
				}
			}
			
			else {
				sprite.paint(graphics);
				// The frame is advanced after painting, so the new frame appears on the next
				// paint.
				if (elapsed > frameDelay) {
					sprite.nextFrame();
					elapsed = 0;
				}
			}
			
			last = now;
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
}
