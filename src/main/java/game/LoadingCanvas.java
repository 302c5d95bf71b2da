package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// class containing only the methods needed for drawing a loading message before
// the game is actually started
public class LoadingCanvas extends GameCanvas {

    // graphics used for drawing
    Graphics graphics;

    // creates a new loading canvas using the parameter graphics
    public LoadingCanvas(Graphics g) {
        // Passing false keeps key events delivered to this canvas.
        super(false);
        graphics = g;
    }

    // draws the loading message and the free memory
    public void paintLoading() {
        graphics.setColor(0);
        // This clears only the clip area of the given graphics, in black.
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
        graphics.setColor(255, 255, 255);
        graphics.drawString("Loading", 0, 0, Graphics.TOP | Graphics.LEFT);
        // freeMemory is given in bytes. This second line sits 40 pixels below the first.
        graphics.drawString("Free Memory: " + Runtime.getRuntime().freeMemory(), 0, 40, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
    }
}
