package app.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Randomly bouncing bar graph
 */
public class BarGraph {

	private static final int BAR_SCALE = 55;

	private static final short GREEN_BASE = 173;

	//Time between new bar heights
	private static final int REFRESH_MILLIS = 700;

	private static Random widgetRandom = new Random();

	//Graphics to draw on
	private Graphics graphics;

	//Starting x & y values
	private int originX, originY;

	//Width of the entire graph
	private int width;
	//Maximum bar height
	private int maxHeight;
	//Width of each bar
	private int barWidth;
	//Number of bars
	private int barCount;

	//Current bar heights
	private int[] heights;

	//Color scaling
	private float scale;

	//Frame timing
	private long now, last;
	private long reserved;
	private long elapsed;

	public BarGraph(Graphics graphic, int x, int y, int width, int height, int barCount) {
		this.graphics = graphic;
		originX = x;
		originY = y;
		this.width = width;
		maxHeight = height;
		this.barCount = barCount;
	}

	/**
	 * Layout the graph
	 */
	public void layout() {
		// Must run before draw, because heights is null until then.
		heights = new int[barCount];
		// Example: maxHeight 20 gives 2.75, so a full bar adds 55 to the green.
		scale = (float) BAR_SCALE / maxHeight;
		// One pixel of gap per bar. Example: width 50 with 5 bars gives (50-5)/5 = 9, placed every
		// 10 px.
		barWidth = (width - barCount) / barCount;
	}

	
	/**
	 * Draw the graph
	 */
	public void draw() {
		now = System.currentTimeMillis();
		elapsed += now - last;
		if (elapsed > REFRESH_MILLIS) {
			for (int i = 0; i < heights.length; i++)
				heights[i] = widgetRandom.nextInt(maxHeight - 1) + 2;

			elapsed = 0;
		}
		
		//Redraw bars!
		for (int i = 0; i < heights.length; i++) {
			// This parses as 0xff0000 | ((173 + scale*h) << 8). Example: scale 2 and h 10 give
			// 0xFFC100.
			graphics.setColor(0xff0000 | GREEN_BASE + (int) (scale * heights[i]) << 8);
			graphics.fillRect(originX + i * (barWidth + 1), originY + maxHeight - heights[i], barWidth, heights[i]);
		}
		
		last = now;
	}
}
