package app.game;

import java.util.Random;

import game2.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling rows animation drawn from a strip image
 */
public class TextAnimation {

	//Checked before the shared resources are set up
	private static boolean initialized = false;

	/**
	 * At most MAX_SLOTS rows are drawn from the SLOT_COUNT shared slots, and the last row flashes
	 * after STEP_MILLIS.
	 */
	private static final int MAX_SLOTS = 7;
	private static final int SLOT_COUNT = 7;
	//Row height
	private static final int ROW_HEIGHT = 5;
	//Time before a row flashes
	private static final int STEP_MILLIS = 800;
	
	//Strip index shown in each row
	private static int[] slots;

	//Randomizer
	private static Random random = new Random();

	//Strip image
	private static Image textImage;

	//Graphics to draw on
	private Graphics graphics;

	//Position
	private int x, y;

	private int drawWidth;
	private int rows;

	//Frame timing
	private long now, last;

	private long cycleElapsed, rowElapsed;

	private int reserved, currentSlot;

	public TextAnimation(Graphics graphics, int x, int y, int width, int height) {
		currentSlot = 1;

		// Nothing sets the flag, so each construction reloads the strip and resets the rows shared
		// by all instances.
		if (!initialized)
			initialize();

		this.graphics = graphics;
		this.x = x;
		this.y = y;
		drawWidth = width > textImage.getWidth() ? textImage.getWidth() : width;
		// Rows are height/5, capped at 7. Example: height 23 gives 4. A height under 5 gives 0
		// rows, and draw then indexes slots[-1].
		rows = height / ROW_HEIGHT <= MAX_SLOTS ? height / ROW_HEIGHT : MAX_SLOTS;
		rowElapsed = 0;
		cycleElapsed = 0;
		last = 0;
		now = 0;
	}

	/**
	 * Redraw rows, shifting in a new random one when the cycle ends
	 */
	public void draw() {
		now = System.currentTimeMillis();
		rowElapsed += now - last;
		cycleElapsed += now - last;
		if (rowElapsed > STEP_MILLIS) {
			slots[rows - 1] = 5;
			rowElapsed = 0;
		} else
			slots[rows - 1] = 6;
		// The cycle lasts currentSlot*1600 ms, so slot 0 shifts again on the next draw. The random
		// index is copied up into row rows-2 and overwritten in the last row next time.
		if (cycleElapsed > currentSlot * 1600) {
			slots[rows - 1] = random.nextInt(5);
			currentSlot = slots[rows - 1];
			for (int i = 0; i < rows - 1; i++)
				slots[i] = slots[i + 1];

			cycleElapsed = 0;
		}

		for (int i = 0; i < rows; i++)
			graphics.drawRegion(textImage, 0, slots[i] * ROW_HEIGHT, drawWidth, ROW_HEIGHT, 0, x, y + i * ROW_HEIGHT, 0);

		last = now;
	}

	//Loads the strip image and resets the rows
	public static void initialize() {
		try {
			textImage = ImageLoader.loadReversedImage("/menu_conText.png");
		} catch (Exception e) {
			System.out.println("Exception: init");
			e.printStackTrace();
		}
		slots = new int[SLOT_COUNT];
		for (int i = 0; i < SLOT_COUNT; i++)
			slots[i] = 6;
	}
}
