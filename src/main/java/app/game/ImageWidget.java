package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidget extends FocusNode {
    private Graphics graphics;  // canvas for drawing
    private Image image;        // static image to display
    private int x, y;           // position on screen
    private int width, height;  // size taken from the image

    /**
     * Size is read once here and never refreshed. A null image leaves width and height at 0, and
     * paint then skips the image.
     */
    public ImageWidget(Graphics graphics, Image image, int x, int y) {
        this.graphics = graphics;  // store the drawing target
        this.image = image;  // store the image to draw
        this.x = x;         // set X position
        this.y = y;         // set Y position

        // Record intrinsic size from the image
        if (this.image != null) {
            this.width = this.image.getWidth();   // use the image's width
            this.height = this.image.getHeight(); // use the image's height
        }
    }

    /**
     * MIDP treats anchor 0 as TOP|LEFT, so (x, y) is the image's top-left corner.
     */
    public void paint() {
        // If no image, we just do nothing (no NPEs thrown)
        if (image != null) {
            // Draw call at current position
            graphics.drawImage(image, x, y, 0);
        }

        // Paint children, if any
        super.paint();
    }

    public int getHeight2() {
        return height;  // report image height
    }

    public int getWidth2() {
        return width;  // report image width
    }
    
    public int getX() {
		return x;         // return X position
	}

	public int getY() {
		return y;         // return Y position
	}
	
	public boolean isVisible() {
        return true;
    }

	
	/**
	 * Moves the drawing position only; the recorded size is unchanged.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
