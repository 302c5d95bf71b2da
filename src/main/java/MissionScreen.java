/*
 * Loads one mission in steps and then runs it frame by frame as a game state. Each call to enter()
 * draws a progress screen and performs one numbered load step; after the last step it sets ready,
 * which isDone() reports. From then on, each handleInput call times the frame and renders through
 * renderScene, which draws the 3D scene and then the HUD, radar, lock gauge and messages. The
 * input goes to the CameraRig held in enemyManager, and the call then checks for pickups, damage
 * and the end of the mission. The intro, paused and gameOver flags decide which of these run, and
 * exit() drops every loaded resource.
 */
import game.AnimatedMonster;
import game.Attachable;
import game.BattleStage;
import game.BeamEffect;
import game.BossEnemy;
import game.Camera;
import game.CameraRig;
import game.ChaseEnemy;
import game.ChaserActor;
import game.Level1;
import game.Level2;
import game.Level3;
import game.Level4;
import game.Level5;
import game.Level6;
import game.Level7;
import game.Level8;
import game.LaunchView;
import game.Launcher;
import game.MeleeActor;
import game.Missile;
import game.ParticleEmitter;
import game.PatrolActor;
import game.ScriptedEnemy;
import game.SparkEffect;
import game.TexturedMesh;
import game.TexturedSprite;
import game.Textures;
import game.TimeFormat;
import game.TrailFigure;
import game.Vector3;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import game2.GameState;
import game2.StateManager;
import game2.ImageLoader;
import game2.SceneNode;
import game2.StringTable;
import game2.PerspectiveCamera;
import game2.FreeCamera;
import game2.Viewport;
import game2.FlatFigure;
import game2.SaveData;

import app.game.BitmapTextPanel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MissionScreen extends GameState
{
	/**
	 * Milliseconds a result or pickup message must show before the soft keys act on game over. It
	 * is also how long a pickup message and a target lock last without being refreshed.
	 */
	private static final int RESULT_DELAY_MS = 3000;
	/**
	 * Debounce for toggled keys: stateTimer must exceed this, and each accepted toggle resets it
	 * to zero.
	 */
	private static final int INPUT_REPEAT_MS = 300;
	/**
	 * Milliseconds the message box blinks after messageTimer is reset. drawMessages clamps
	 * messageTimer at this value.
	 */
	private static final int MESSAGE_SHOW_MS = 7000;
	/**
	 * Number of weapon slots. weaponKnown has this length, and gunImages and gunOffsets both hold
	 * four entries, one per slot.
	 */
	private static final int WEAPON_SLOT_COUNT = 4;
	/**
	 * Period in frames of tickFlag, which turns true every tenth frame. drawHud also uses it as
	 * the energy level at or below which the red border appears.
	 */
	private static final int STATUS_TICKS = 10;
	/**
	 * The background fill is ENEMY_COLOR_A when enemyColorFlag is set, and ENEMY_COLOR_B
	 * otherwise.
	 */
	private static final int ENEMY_COLOR_A = 0xFFCAD2DA;
	private static final int ENEMY_COLOR_B = 0xFF3D3F42;
	/**
	 * The size classes come from the screen width in the constructor and choose the image loading
	 * and the HUD layout tables.
	 */
	private static final short SIZE_SMALL = 0;
	private static final short SIZE_MEDIUM = 1;
	private static final short SIZE_LARGE = 2;

	private StateManager stateManager;
	private GameState previousScreen;
	private Graphics3D renderer3D;
	private Graphics graphics;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Wall-clock times of the current and previous handled frame. Their difference gives
	 * frameMillis.
	 */
	private long nowMillis;
	private long lastMillis;
	private long frameMillis;
	/**
	 * Last accepted frame delta, used in place of any delta over 500 ms.
	 */
	private long prevFrameMillis;
	/**
	 * Milliseconds since the last accepted debounced key, compared against INPUT_REPEAT_MS.
	 */
	private int stateTimer;
	/**
	 * Runs while a pickup message or game over is showing. It is reset on each pickup and when the
	 * mission ends.
	 */
	private int resultTimer;
	/**
	 * Milliseconds since the lock gauge last found a target. It only advances while lockProgress
	 * is above zero.
	 */
	private int targetLockTimer;
	private int messageTimer;
	/**
	 * Mission play time, used for the time bonus. It only counts frames after the intro, while
	 * unpaused and before game over.
	 */
	private int elapsedMillis;
	private BitmapTextPanel messageBox;
	private BitmapTextPanel scoreBox;
	private BitmapTextPanel hudBox;
	private Image[] crackImages;
	private Image crosshairImage;
	private Image[] gunImages;
	private Image logoImage;
	private Image healthMapImage;
	private Image redDot1Image;
	private Image blueDot1Image;
	private Image yellowDot1Image;
	private Image redDot3Image;
	private Image blueDot3Image;
	private Image yellowDot3Image;
	private Image yellowDot5Image;
	private Image playImage;
	private Image exitImage;
	private boolean paused;
	private int score;
	private boolean moved;
	private int hitCounter;
	/**
	 * Last seen BattleStage.pendingCount. A change makes drawHud show the count message.
	 */
	private int lastPendingCount;
	/**
	 * Cycles 0 to 15, one step per frame. Blue radar markers of firing actors blink yellow when
	 * the phase is a multiple of 3.
	 */
	private int blinkPhase;
	private int frameCounter;
	/**
	 * True on every tenth frame. The stage destroy count and the end-of-mission checks run only on
	 * such frames.
	 */
	private boolean tickFlag;
	private boolean showBounds;
	/**
	 * Item index from the last collectPickup, or -1 when no pickup message is showing.
	 */
	private int lastHitType;
	private String hitBonusText;
	/**
	 * True while the camera sway after an energy drop is still running.
	 */
	private boolean hitPending;
	/**
	 * Energy at the end of the previous frame. A lower value now counts as a hit.
	 */
	private int lastHitCount;
	/**
	 * Ratio of the locked actor's ammo to its maximum ammo. Zero hides the gauge and stops
	 * targetLockTimer.
	 */
	private float lockProgress;
	private int lockTarget;
	/**
	 * Radar layout. Index 0 is the centre's x, index 1 is its distance above the bottom, index 2
	 * divides edge marker offsets, and index 3 is the radius past which markers stick to the rim.
	 */
	private int[] hudPositions;
	/**
	 * Energy dial layout: left x, distance of its top from the bottom of the screen, and diameter.
	 */
	private int[] barPositions;
	private int backgroundColor;
	/**
	 * Per weapon slot, the screen x and y of its ammo text before the bob offset is added.
	 */
	private int[][] gunOffsets;
	/**
	 * Index into the weapon slots, or -1 until load step 11 sets it to 0.
	 */
	private int selectedWeapon;
	/**
	 * Slots whose arrival has already caused an automatic selection. Only slot 0 starts as known.
	 */
	private boolean[] weaponKnown;
	private boolean gameOver;
	private boolean cleared;
	/**
	 * Pickup lines joined by newlines. drawMessages empties it once resultTimer passes
	 * RESULT_DELAY_MS.
	 */
	private String hitLog;
	private MusicPlayer music;
	/**
	 * Next load step for enter(), 0 to 13. It returns to 0 once loading completes, so a later
	 * entry reloads from the start.
	 */
	private int loadStep;
	private int stage;
	private boolean firstPlayer;
	/**
	 * 0 for the first-player mode and 1 otherwise. It is the mode index into the briefing, goal,
	 * time, score and count tables.
	 */
	private int modeIndex;
	private float speedMultiplier;
	private boolean enemyColorFlag;
	private boolean online;
	private int bonus;
	private boolean controlModeFlag;
	/**
	 * Shot sources built in load step 7. The first four are the player's weapon slots 0 to 3, and
	 * the rest are handed to actors in step 11.
	 */
	Missile mainTarget;
	Missile sideTarget;
	Missile[] sideTurrets;
	Missile topTarget;
	Missile scoutTarget;
	Missile tailTarget;
	Missile[] sideWings;
	Missile centerTarget;
	Missile[] footTargets;
	Missile coreTarget;
	private boolean ready;
	/**
	 * True from loading until the player fires. During the intro only the stage camera moves and
	 * no gameplay input is read.
	 */
	private boolean intro;
	private Effect3D effect3D;
	private Viewport camera;
	private BattleStage battleStage;
	/**
	 * Drives the player's movement, weapons, energy, bob and sway. Most of the gameplay and HUD
	 * reads and updates go through this object.
	 */
	private CameraRig enemyManager;
	/**
	 * Actors from battleStage. It stays null if the stage is not finished loading by the last
	 * polling step.
	 */
	private LaunchView[] enemies;
	/**
	 * Visuals attached to the shot sources. After load step 8, lasers[0] holds the chain returned
	 * by addChild, so one render and update call covers all of them.
	 */
	private SceneNode[] lasers;
	private FlatFigure skybox;
	private Launcher player;
	/**
	 * Scratch objects reused every frame for projecting actor positions, avoiding new allocations.
	 */
	private Vector3 tempVector;
	private Vector3D vector3D;
	private Camera transform;
	TexturedSprite lockGauge;

	/**
	 * Static, so it holds the class of the most recently constructed screen.
	 */
	private static short sizeClass;

	public MissionScreen(StateManager stateManager, Graphics3D renderer3D,
			Graphics graphics, int screenWidth, int screenHeight, GameState previousScreen)
	{
		this.stateManager = stateManager;
		this.renderer3D = renderer3D;
		this.graphics = graphics;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.previousScreen = previousScreen;
		// For example, a width of 240 gives SIZE_LARGE, 128 gives SIZE_MEDIUM, and 176 gives
		// SIZE_SMALL.
		sizeClass = screenWidth == 240 ? SIZE_LARGE : (screenWidth == 128 ? SIZE_MEDIUM : SIZE_SMALL);

		firstPlayer = true;
		speedMultiplier = 1f;
		stage = 0;
		// If the logo fails to load, the constructor returns before resetFields runs. Load step 0
		// calls resetFields anyway.
		try
		{
			logoImage = ImageLoader.loadReversedImage("/menu_logo.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		resetFields();
	}

	/**
	 * Restores per-attempt flags, timers and text. It runs from the constructor and from load step
	 * 0, so a retry through setState(this) starts with a clean score, log and weapon selection.
	 */
	private void resetFields() {
		ready = false;
		intro = true;
		hitBonusText = "";
		hitCounter = 0;
		elapsedMillis = 0;
		frameMillis = nowMillis = lastMillis = 0L;
		prevFrameMillis = 0L;
		showBounds = false;
		lastHitType = -1;
		selectedWeapon = -1;
		messageTimer = 0;
		gameOver = false;
		cleared = false;
		hitLog = "";
		tickFlag = true;
		paused = false;
		score = 0;
		effect3D = null;
		enemies = null;
	}

	/**
	 * Releases the stage, actors, shots, panels, textures and images. It stops the music only if
	 * this screen started it, then requests a garbage collection.
	 */
	public void exit()
	{
		paused = false;
		ready = false;
		effect3D = null;
		camera = null;
		// battleStage must already be set, which means loading has passed case 2 before exit() is
		// called.
		battleStage.dispose();
		battleStage = null;
		enemyManager = null;
		enemies = null;
		lasers = null;
		skybox = null;
		lockGauge = null;
		player = null;
		mainTarget = null;
		sideTarget = null;
		sideTurrets = null;
		topTarget = null;
		scoutTarget = null;
		tailTarget = null;
		sideWings = null;
		centerTarget = null;
		footTargets = null;
		coreTarget = null;
		messageBox = null;
		scoreBox = null;
		hudBox = null;
		Textures.release();
		crackImages = null;
		crosshairImage = null;
		gunImages = null;
		healthMapImage = null;
		redDot1Image = null;
		blueDot1Image = null;
		yellowDot1Image = null;
		redDot3Image = null;
		blueDot3Image = null;
		yellowDot3Image = null;
		yellowDot5Image = null;
		playImage = null;
		exitImage = null;
		tempVector = null;
		vector3D = null;
		transform = null;
		effect3D = null;
		mainTarget = null;
		sideTarget = null;
		sideTurrets = null;
		topTarget = null;
		scoutTarget = null;
		tailTarget = null;
		sideWings = null;
		centerTarget = null;
		footTargets = null;
		coreTarget = null;
		if (music != null)
		{
			MusicPlayer.stop();
		}
		music = null;
		System.gc();
	}

	/**
	 * One loading call: it repaints the progress screen for the current loadStep, then runs that
	 * step. The screen is flushed before the step runs, so it shows progress from before the step.
	 */
	public void enter()
	{
		try
		{
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.drawImage(logoImage, screenWidth / 2,
					screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			// Black is still the current colour, so this covers part of the logo. The box slides
			// down by 28/13 pixels per step, so at step 13 its top sits 28 pixels lower and the
			// upper part of the logo is uncovered.
			graphics.fillRect(screenWidth / 2 - 23,
					screenHeight / 2 - 14 + (int) (0.07692308f * loadStep * 28.0F), 47, 29);
			graphics.setColor(0xFFFFC202);
			// Percentage of the 13 steps, truncated. For example, step 6 shows 6 / 13 * 100 = 46%.
			graphics.drawString(
					(int) (loadStep / 13.0f * 100.0F)
							+ "%", screenWidth / 2 - 10, screenHeight / 2 + 38,
					0);
			((RAMIDlet) stateManager.controller).canvas.flushGraphics();
			((RAMIDlet) stateManager.controller).canvas.serviceRepaints();
			switch (loadStep)
			{
			// Step 0 resets the per-attempt state, creates the 3D effect and scratch objects,
			// loads textures and HUD images, and fills the layout tables for the current size
			// class.
			case 0:
				resetFields();
				effect3D = new Effect3D(null, 0, true, null);
				tempVector = new Vector3();
				vector3D = new Vector3D();
				transform = new Camera();
				Textures.load(enemyColorFlag, firstPlayer, controlModeFlag);
				backgroundColor = enemyColorFlag ? ENEMY_COLOR_A : ENEMY_COLOR_B;
				redDot1Image = ImageLoader.loadReversedImage("/res/point1_red.png");
				blueDot1Image = ImageLoader.loadReversedImage("/res/point1_blue.png");
				yellowDot1Image = ImageLoader.loadReversedImage("/res/point1_yellow.png");
				redDot3Image = ImageLoader.loadReversedImage("/res/point3_red.png");
				blueDot3Image = ImageLoader.loadReversedImage("/res/point3_blue.png");
				yellowDot3Image = ImageLoader.loadReversedImage("/res/point3_yellow.png");
				yellowDot5Image = ImageLoader.loadReversedImage("/res/point5_yellow.png");
				crackImages = new Image[2];
				crackImages[0] = ImageLoader.loadReversedImage("/res/crack.png");
				// The second crack image is the first one rotated 90 degrees, so the failure
				// screen shows two different cracks.
				crackImages[1] = Image.createImage(
						crackImages[0], 0, 0,
						crackImages[0].getWidth(),
						crackImages[0].getHeight(),
						Sprite.TRANS_ROT90);
				crosshairImage = ImageLoader.loadReversedImage("/res/crosshair.png");
				playImage = ImageLoader.loadReversedImage("/res/play.png");
				exitImage = ImageLoader.loadReversedImage("/res/exit.png");
				gunImages = new Image[4];
				// Medium screens load gun and map images with loadScaledImage or loadImage,
				// depending on whether the height is under 160. The other classes use
				// loadReversedImage.
				if (sizeClass == SIZE_MEDIUM)
				{
					if (screenHeight < 160)
					{
						healthMapImage = ImageLoader.loadScaledImage("/res/map_health.png",
								screenWidth, 160);
						gunImages[0] = ImageLoader.loadScaledImage("/res/gun1.png", screenWidth, 160);
						gunImages[1] = ImageLoader.loadScaledImage("/res/gun2.png", screenWidth, 160);
						gunImages[2] = ImageLoader.loadScaledImage("/res/gun3.png", screenWidth, 160);
						gunImages[3] = ImageLoader.loadScaledImage("/res/gun4.png", screenWidth, 160);
					}
					else
					{
						healthMapImage = ImageLoader.loadImage("/res/map_health.png");
						gunImages[0] = ImageLoader.loadImage("/res/gun1.png");
						gunImages[1] = ImageLoader.loadImage("/res/gun2.png");
						gunImages[2] = ImageLoader.loadImage("/res/gun3.png");
						gunImages[3] = ImageLoader.loadImage("/res/gun4.png");
					}
				}
				else
				{
					healthMapImage = ImageLoader.loadReversedImage("/res/map_health.png");
					gunImages[0] = ImageLoader.loadReversedImage("/res/gun1.png");
					gunImages[1] = ImageLoader.loadReversedImage("/res/gun2.png");
					gunImages[2] = ImageLoader.loadReversedImage("/res/gun3.png");
					gunImages[3] = ImageLoader.loadReversedImage("/res/gun4.png");
				}
				// Medium screens have their own layout. Small and large share the radar and dial
				// values and differ only in the ammo text offsets.
				hudPositions = new int[4];
				barPositions = new int[3];
				gunOffsets = new int[4][2];
				if (sizeClass == SIZE_MEDIUM)
				{
					hudPositions[0] = 23;
					hudPositions[1] = 23;
					hudPositions[2] = 276;
					hudPositions[3] = 15;
					barPositions[0] = 4;
					barPositions[1] = 43;
					barPositions[2] = 39;
					gunOffsets[0][0] = screenWidth - 37;
					gunOffsets[0][1] = screenHeight - 13;
					gunOffsets[1][0] = screenWidth - 21;
					gunOffsets[1][1] = screenHeight - 15;
					gunOffsets[2][0] = screenWidth - 26;
					gunOffsets[2][1] = screenHeight - 13;
					gunOffsets[3][0] = screenWidth - 22;
					gunOffsets[3][1] = screenHeight - 20;
				}
				else
				{
					hudPositions[0] = 31;
					hudPositions[1] = 32;
					hudPositions[2] = 216;
					hudPositions[3] = 20;
					barPositions[0] = 5;
					barPositions[1] = 59;
					barPositions[2] = 53;
					if (sizeClass == SIZE_LARGE)
					{
						gunOffsets[0][0] = screenWidth - 51;
						gunOffsets[0][1] = screenHeight - 19;
						gunOffsets[1][0] = screenWidth - 29;
						gunOffsets[1][1] = screenHeight - 21;
						gunOffsets[2][0] = screenWidth - 35;
						gunOffsets[2][1] = screenHeight - 18;
						gunOffsets[3][0] = screenWidth - 30;
						gunOffsets[3][1] = screenHeight - 27;
					}
					else
					{
						gunOffsets[0][0] = screenWidth - 49;
						gunOffsets[0][1] = screenHeight - 18;
						gunOffsets[1][0] = screenWidth - 29;
						gunOffsets[1][1] = screenHeight - 20;
						gunOffsets[2][0] = screenWidth - 34;
						gunOffsets[2][1] = screenHeight - 17;
						gunOffsets[3][0] = screenWidth - 29;
						gunOffsets[3][1] = screenHeight - 26;
					}
				}
				loadStep++;
				break;
			// Step 1 builds the message panels and loads the mission briefing for this mode and
			// stage into messageBox. hudBox and scoreBox are built from messageBox.
			case 1:
				messageBox = new BitmapTextPanel(10, 10, screenWidth - 10);
				messageBox.setAlignment(3);
				messageBox.setFillColor(0xFF373737);
				messageBox.setBorderColor(0xFF798B99);
				messageBox.setPadding(1);
				hudBox = new BitmapTextPanel(messageBox, 10, 10, screenWidth - 10);
				hudBox.show(graphics, SaveData.strings.getLabel(109), false);
				scoreBox = new BitmapTextPanel(messageBox, screenWidth - ImageLoader.toScreenX(70), 10, screenWidth
						- 10);
				scoreBox.setBorderInset(0);
				scoreBox.setPadding(0);
				scoreBox.setFillColor(0x373737);
				messageBox.show(graphics,
						SaveData.strings.getLabel(StringTable.MISSION_BRIEFINGS[modeIndex][stage][0]),
						false);
				loadStep++;
				break;
			// Step 2 creates the player launcher and the level for stages 0 to 7. Any other stage
			// value leaves battleStage as it was.
			case 2:
				player = new Launcher(500.0F, 100, 4);
				if (stage == 0)
				{
					battleStage = new Level1(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 1)
				{
					battleStage = new Level2(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 2)
				{
					battleStage = new Level3(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 3)
				{
					battleStage = new Level4(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 4)
				{
					battleStage = new Level5(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 5)
				{
					battleStage = new Level6(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 6)
				{
					battleStage = new Level7(stage, player, firstPlayer, speedMultiplier);
				}
				else if (stage == 7)
				{
					battleStage = new Level8(stage, player, firstPlayer, speedMultiplier);
				}
				loadStep++;
				break;
			// Steps 3 to 5 poll the stage. A finished stage jumps straight to step 6 with its
			// actors. If it is still unfinished after the third poll, loading moves on with
			// enemies left null.
			case 3:
			case 4:
			case 5:
				loadStep++;
				if (battleStage.isFinished())
				{
					enemies = battleStage.getActors();
					loadStep = 6;
				}
				break;
			// Step 6 creates the intro camera, which renderScene moves along the stage's path
			// until the player fires.
			case 6:
				camera = new PerspectiveCamera(screenWidth, screenHeight);
				camera.setFov(576);
				camera.setCullDepth(20000);
				camera.setClipRange(100, 32000);
				battleStage.applyCamera(camera);
				graphics.setColor(0x000000);
				loadStep++;
				break;
			// Step 7 creates the thirteen shot sources. Positions are offsets and the second
			// vector is a per-source setting, both passed to Missile unchanged.
			case 7:
				mainTarget = new Missile(2, 10, 150, 10000, 300, 3f,
						new Vector3(12.0F, -34.0F, 540.0F), new Vector3(0.0F,
								2.0F, 0.0F));
				sideTarget = new Missile(
						3, 10, 60, 7000, 300, 1.9f,
						new Vector3(25.0F, -34.0F, 30.0F), new Vector3(0.0F,
								2.0F, 0.0F));
				sideTurrets = new Missile[2];
				sideTurrets[0] = new Missile(
						4, 10, 40, 7000, 300, 1.9f,
						new Vector3(20.0F, -48.0F, 30.0F), new Vector3(0.0F,
								2.0F, 0.0F));
				sideTurrets[1] = new Missile(
						4, 10, 40, 7000, 300, 1.9f,
						new Vector3(45.0F, -50.0F, 30.0F), new Vector3(0.0F,
								2.0F, 0.0F));
				topTarget = new Missile(15, 1, 10, 10000, 300, 1.8F, new Vector3(25.0F, -30.0F, 70.0F), new Vector3(0.0F,
						2.0F, 0.0F));
				scoutTarget = new Missile(
						1, 25, -1, 7000, 400, 6.1f,
						new Vector3(-3.0F, -340.0F, 140.0F), new Vector3(
								0.0F, 0.0F, 0.0F));
				tailTarget = new Missile(3, 25, -1, 7000, 900, 7.1f, new Vector3(-3.0F, -40.0F, 700.0F), new Vector3(0.0F,
						0.0F, 0.0F));
				sideWings = new Missile[2];
				sideWings[0] = new Missile(3, 25, -1, 7000, 300, 7.1f, new Vector3(-800.0F, -240.0F, 440.0F),
						new Vector3(0.0F,
								7.0F, 0.0F));
				sideWings[1] = new Missile(3, 25, -1, 7000, 300, 7.1f, new Vector3(800.0F, -240.0F, 440.0F), new Vector3(
						0.0F, -7.0F,
						0.0F));
				centerTarget = new Missile(
						3, 5, -1, 7000, 300, 5.1f,
						new Vector3(0.0F, -360.0F, 240.0F), new Vector3(0.0F,
								0.0F, 0.0F));
				footTargets = new Missile[2];
				footTargets[0] = new Missile(
						2, 25, -1, 7000, 300, 7.1f,
						new Vector3(-250.0F, -360.0F, 240.0F), new Vector3(
								0.0F, 0.0F, 0.0F));
				footTargets[1] = new Missile(
						2, 25, -1, 7000, 300, 7.1f,
						new Vector3(250.0F, -360.0F, 240.0F), new Vector3(
								0.0F, 0.0F, 0.0F));
				coreTarget = new Missile(
						10, 1, -1, 10000, 300, 4.8f,
						new Vector3(0.0F, -1000.0F, -500.0F), new Vector3(-17.0F,
								0.0F, 0.0F));
				loadStep++;
				break;
			// Step 8 pairs each shot source with its visual. Index 11 must stay a BeamEffect,
			// because renderScene casts it to draw the core beam's player.
			case 8:
				lasers = new SceneNode[15];
				lasers[0] = new TrailFigure(mainTarget, Textures.modelTextures[1], "/res/laser1.mbac", 300);
				lasers[3] = new TexturedMesh(
						sideTarget, Textures.modelTextures[1], 192, 224, 224, 255,
						80);
				lasers[4] = new TexturedMesh(
						sideTurrets[0], Textures.modelTextures[1], 96, 96, 127,
						127, 40);
				lasers[5] = new TexturedMesh(
						sideTurrets[1], Textures.modelTextures[1], 96, 96, 127,
						127, 40);
				lasers[6] = new BeamEffect(
						topTarget, Textures.modelTextures[1], 0, 224, 32, 255, 30,
						60, Textures.beamTexture);
				lasers[7] = new TrailFigure(scoutTarget, Textures.modelTextures[1], "/res/laser.mbac", 300);
				lasers[8] = new TrailFigure(tailTarget, Textures.modelTextures[1], "/res/laser_blue.mbac", 300);
				lasers[9] = new TrailFigure(sideWings[0], Textures.modelTextures[1], "/res/laser_blue.mbac", 300);
				lasers[10] = new TrailFigure(
						sideWings[1], Textures.modelTextures[1], "/res/laser_blue.mbac", 300);
				lasers[11] = new BeamEffect(
						coreTarget, Textures.modelTextures[1], 0, 224, 32, 255, 180,
						300, Textures.beamTexture);
				lasers[12] = new TrailFigure(
						footTargets[0], Textures.modelTextures[1], "/res/laser.mbac", 300);
				lasers[13] = new TrailFigure(footTargets[1], Textures.modelTextures[1], "/res/laser.mbac", 300);
				lasers[14] = new TrailFigure(centerTarget, Textures.modelTextures[1], "", 300);
				// Each addChild result replaces lasers[0], so the root carries every later entry.
				for (int i = 1; i < lasers.length; i++)
				{
					lasers[0] = lasers[0].addChild(lasers[i]);
				}
				loadStep++;
				break;
			// Step 9 attaches the camera rig, gives every shot source the stage as its hit tester,
			// and sets impact listeners. Sparks go on the first three weapon sources and the
			// particle emitter on the top and core sources.
			case 9:
				enemyManager = new CameraRig(player, camera);
				enemyManager.follow(battleStage);
				mainTarget.setHitTester(battleStage);
				sideTarget.setHitTester(battleStage);
				sideTurrets[0].setHitTester(battleStage);
				sideTurrets[1].setHitTester(battleStage);
				topTarget.setHitTester(battleStage);
				scoutTarget.setHitTester(battleStage);
				tailTarget.setHitTester(battleStage);
				sideWings[0].setHitTester(battleStage);
				sideWings[1].setHitTester(battleStage);
				coreTarget.setHitTester(battleStage);
				centerTarget.setHitTester(battleStage);
				footTargets[0].setHitTester(battleStage);
				footTargets[1].setHitTester(battleStage);
				ParticleEmitter emitter = new ParticleEmitter(Textures.modelTextures[1], 192,
						65, 254, 126, 10, 10, 15, 200);
				SparkEffect sparks = new SparkEffect();
				mainTarget.setListener(sparks);
				sideTarget.setListener(sparks);
				sideTurrets[0].setListener(sparks);
				topTarget.setListener(emitter);
				coreTarget.setListener(emitter);
				loadStep++;
				break;
			// Step 10 chooses who launches each shot. In first-player mode the actor sources use
			// the player launcher and the weapon sources use the actors' launchers. Otherwise they
			// take the stage's ally and enemy lists, with tailTarget on the enemy list.
			case 10:
				if (firstPlayer)
				{
					scoutTarget.setLauncher(player);
					tailTarget.setLauncher(player);
					sideWings[0].setLauncher(player);
					sideWings[1].setLauncher(player);
					coreTarget.setLauncher(player);
					centerTarget.setLauncher(player);
					footTargets[0].setLauncher(player);
					footTargets[1].setLauncher(player);
					mainTarget.setLaunchers(battleStage.getActorLaunchers());
					sideTarget.setLaunchers(battleStage.getActorLaunchers());
					sideTurrets[0].setLaunchers(battleStage.getActorLaunchers());
					topTarget.setLaunchers(battleStage.getActorLaunchers());
				}
				else
				{
					scoutTarget.setLaunchers(battleStage.getAllyLaunchers());
					tailTarget.setLaunchers(battleStage.getEnemyLaunchers());
					sideWings[0].setLaunchers(battleStage.getAllyLaunchers());
					sideWings[1].setLaunchers(battleStage.getAllyLaunchers());
					coreTarget.setLaunchers(battleStage.getAllyLaunchers());
					centerTarget.setLaunchers(battleStage.getAllyLaunchers());
					footTargets[0].setLaunchers(battleStage.getAllyLaunchers());
					footTargets[1].setLaunchers(battleStage.getAllyLaunchers());
					mainTarget.setLaunchers(battleStage.getEnemyLaunchers());
					sideTarget.setLaunchers(battleStage.getEnemyLaunchers());
					sideTurrets[0].setLaunchers(battleStage.getEnemyLaunchers());
					topTarget.setLaunchers(battleStage.getEnemyLaunchers());
				}
				loadStep++;
				break;
			// Step 11 gives each actor the shot sources for its type, taking the first matching
			// instanceof branch. It also binds weapon slots 0 to 3 to the rig, with only slot 0
			// enabled and selected.
			case 11:
				if (enemies != null)
				{
					for (int i = 0; i < enemies.length; i++)
					{
						if (enemies[i] instanceof MeleeActor)
						{
							enemies[i].setSlots(footTargets, 0);
						}
						else if (enemies[i] instanceof ChaserActor)
						{
							enemies[i].setSlot(centerTarget, 0);
						}
						else if (enemies[i] instanceof AnimatedMonster
								|| enemies[i] instanceof ScriptedEnemy)
						{
							enemies[i].setSlot(scoutTarget, 0);
						}
						else if (enemies[i] instanceof ChaseEnemy)
						{
							enemies[i].setSlots(sideWings, 0);
							enemies[i].setSlot(coreTarget, 1);
						}
						else if (enemies[i] instanceof BossEnemy)
						{
							enemies[i].setSlot(tailTarget, 0);
						}
					}
				}
				enemyManager.setTrigger(mainTarget, 0);
				enemyManager.setTrigger(sideTarget, 1);
				enemyManager.setTriggers(sideTurrets, 2);
				enemyManager.setTrigger(topTarget, 3);
				weaponKnown = new boolean[WEAPON_SLOT_COUNT];
				for (int i = 0; i < weaponKnown.length; i++)
				{
					weaponKnown[i] = false;
					enemyManager.setFlag(i, false);
				}
				weaponKnown[0] = true;
				enemyManager.setFlag(0, true);
				selectedWeapon = 0;
				loadStep++;
				break;
			// Step 12 creates the lock gauge and the skybox, and records pendingCount so the count
			// message is not raised on the first frame. Outside first-player mode, scripted
			// enemies get one 1 ms update and then stay paused until the intro ends.
			case 12:
				lockGauge = new TexturedSprite(Textures.spriteTexture, 0,
						0, 32, 32, 250, 50, 0, 0, 0, 64);
				graphics.setFont(Font.getFont(64, 1, 8));
				Figure figure = new Figure(ImageLoader.loadReversedBytes("/res/skybox.mbac"));
				figure.setTexture(Textures.skyboxTexture);
				skybox = new FlatFigure(figure);
				lastPendingCount = BattleStage.pendingCount;
				if (!firstPlayer)
				{
					for (int i = 0; i < enemies.length; i++)
					{
						if (enemies[i] instanceof ScriptedEnemy)
						{
							enemies[i].update(1L, true);
							((ScriptedEnemy) enemies[i]).setPaused(true);
						}
					}
				}
				loadStep++;
				break;
			// Step 13 starts the game music only when music is enabled in the save data.
			case 13:
				if (SaveData.musicOn)
				{
					music = new MusicPlayer();
					music.play(MusicPlayer.GAME_MUSIC);
				}
				loadStep++;
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// Only reached after step 13. The frame clock starts now so the first delta is small, and
		// frameCounter starts at STATUS_TICKS so the first frame is a tick frame.
		if (loadStep == 14)
		{
			System.gc();
			ready = true;
			nowMillis = lastMillis = System.currentTimeMillis();
			loadStep = 0;
			frameCounter = STATUS_TICKS;
		}
	}

	public boolean isDone()
	{
		return ready;
	}

	/**
	 * One game frame. It does nothing until loading is done. While paused, it only draws the pause
	 * buttons over the last frame and waits for resume or exit.
	 */
	public void handleInput(int input)
	{
		if (!ready)
		{
			return;
		}
		lastMillis = nowMillis;
		nowMillis = System.currentTimeMillis();
		if (paused)
		{
			drawPauseButtons();
			// frameMillis is not recomputed while paused, so the debounce advances by the last
			// unpaused delta on each call.
			stateTimer = (int) (stateTimer + frameMillis);
			if (((input & (CLEAR_PRESSED | SOFT_RIGHT_PRESSED)) != 0) && (stateTimer > INPUT_REPEAT_MS))
			{
				paused = !paused;
				stateTimer = 0;
			}
			else if (((input & (BACK_PRESSED | SOFT_LEFT_PRESSED)) != 0) && (stateTimer > INPUT_REPEAT_MS))
			{
				// The menu is told whether the game came from online or offline play before it
				// becomes the active state again.
				if (online)
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_ONLINE);
				}
				else
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_OFFLINE);
				}
				stateManager.setState(previousScreen);
			}
			return;
		}
		tickFlag = false;
		frameCounter += 1;
		// For example, the frame that raises frameCounter from 9 to 10 sets tickFlag and resets
		// the counter to 0.
		if (frameCounter >= STATUS_TICKS)
		{
			frameCounter = 0;
			tickFlag = true;
		}
		// A delta over 500 ms, such as after a 2 s stall, is replaced by the previous delta. This
		// stops timers and movement from jumping.
		frameMillis = nowMillis - lastMillis;
		if (frameMillis > 500L)
		{
			frameMillis = prevFrameMillis;
		}
		prevFrameMillis = frameMillis;
		stateTimer = (int) (stateTimer + frameMillis);
		renderScene();
		if (intro)
		{
			// Firing ends the intro. The intro camera is replaced by a FreeCamera, and scripted
			// enemies paused during loading are released.
			if (((input & (GAME_A_PRESSED | FIRE_PRESSED)) != 0) && (stateTimer > INPUT_REPEAT_MS))
			{
				// The debounce restart keeps the same fire press from being read again right away
				// once gameplay starts.
				stateTimer = 0;
				try
				{
					camera = new FreeCamera(screenWidth, screenHeight);
					camera.setFov(576);
					camera.setCullDepth(10000);
					camera.setClipRange(100, 32000);
					battleStage.applyCameraFrame(camera);
					enemyManager.setRenderer(camera);
					if (!firstPlayer)
					{
						for (int i = 0; i < enemies.length; i++)
						{
							if (enemies[i] instanceof ScriptedEnemy)
							{
								((ScriptedEnemy) enemies[i]).setPaused(false);
							}
						}
					}
					messageBox.show(graphics,
							SaveData.strings.getLabel(StringTable.MISSION_GOALS[modeIndex][stage]),
							false);
					intro = false;
				}
				catch (Exception e)
				{
				}
			}
			// Intro frames skip every gameplay timer and all gameplay input.
			return;
		}
		// The pickup or result display time accumulates only while something is showing.
		if ((lastHitType >= 0) || (gameOver))
		{
			resultTimer = (int) (resultTimer + frameMillis);
		}
		if (messageTimer < MESSAGE_SHOW_MS)
		{
			messageTimer = (int) (messageTimer + frameMillis);
		}
		if (lockProgress > 0.0F)
		{
			targetLockTimer = (int) (targetLockTimer + frameMillis);
		}
		blinkPhase = ((blinkPhase + 1) & 0xF);
		if (gameOver)
		{
			// Soft right is the primary action after game over. It returns to the menu when online
			// or after a clear, and retries otherwise. Neither soft key acts until RESULT_DELAY_MS
			// has passed.
			if (((input & SOFT_RIGHT_PRESSED) != 0) && (resultTimer > RESULT_DELAY_MS))
			{
				if (online)
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_ONLINE);
					stateManager.setState(previousScreen);
				}
				else if (cleared)
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_OFFLINE);
					stateManager.setState(previousScreen);
				}
				else
				{
					// A failed offline mission re-enters this state, which reloads the
					// stage.
					stateManager.setState(this);
				}
			}
			// Soft left always returns to the menu, with the matching return origin.
			if (((input & SOFT_LEFT_PRESSED) != 0) && (resultTimer > RESULT_DELAY_MS))
			{
				if (online)
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_ONLINE);
				}
				else
				{
					((MenuHub) previousScreen).setReturnFrom(MenuHub.FROM_OFFLINE);
				}
				stateManager.setState(previousScreen);
			}
			return;
		}
		elapsedMillis = (int) (elapsedMillis + frameMillis);
		// GAME_B_PRESSED acts as a modifier that makes the turn keys (LEFT_PRESSED, RIGHT_PRESSED) strafe
		// left and right.
		if (((input & LEFT_PRESSED) != 0) && ((input & GAME_B_PRESSED) == 0))
		{
			// The rig scales its turning and movement by frameMillis, so speed does not depend on
			// frame rate.
			enemyManager.turnLeft(frameMillis);
		}
		if (((input & RIGHT_PRESSED) != 0) && ((input & GAME_B_PRESSED) == 0))
		{
			enemyManager.turnRight(frameMillis);
		}
		if ((input & UP_PRESSED) != 0)
		{
			enemyManager.moveForward(frameMillis);
			moved = true;
		}
		if ((input & DOWN_PRESSED) != 0)
		{
			enemyManager.moveBack(frameMillis);
			moved = true;
		}
		if (((input & SOFT_LEFT_PRESSED) != 0)
				|| (((input & LEFT_PRESSED) != 0) && ((input & GAME_B_PRESSED) != 0)))
		{
			enemyManager.moveLeft(frameMillis);
			moved = true;
		}
		if (((input & SOFT_RIGHT_PRESSED) != 0)
				|| (((input & RIGHT_PRESSED) != 0) && ((input & GAME_B_PRESSED) != 0)))
		{
			enemyManager.moveRight(frameMillis);
			moved = true;
		}
		// Fire with an empty selected slot switches to the highest slot that has ammo instead of
		// firing on that frame.
		if ((input & (GAME_A_PRESSED | FIRE_PRESSED)) != 0)
		{
			if (enemyManager.getAmmo(selectedWeapon) == 0)
			{
				selectWeapon(true);
			}
			else
			{
				enemyManager.fire(selectedWeapon, frameMillis);
			}
		}
		if (((input & NUM1_PRESSED) != 0) && (stateTimer > INPUT_REPEAT_MS))
		{
			stateTimer = 0;
			selectWeapon(false);
		}
		if (((input & GAME_D_PRESSED) != 0) && (stateTimer > INPUT_REPEAT_MS))
		{
			stateTimer = 0;
			showBounds = !showBounds;
		}
		// Pausing returns at once, so the rest of this frame's updates are skipped.
		if (((input & (BACK_PRESSED | CLEAR_PRESSED)) != 0) && (stateTimer > INPUT_REPEAT_MS))
		{
			paused = !paused;
			stateTimer = 0;
			return;
		}
		// Bob is reset only when neither turn key is held.
		if ((input & (LEFT_PRESSED | RIGHT_PRESSED)) == 0)
		{
			// The weapon bob resets whenever neither turn key is held.
			enemyManager.resetBob();
		}
		showHitMessage();
		// The stage updates its destroyed count once every tick.
		if (tickFlag)
		{
			battleStage.countDestroyed();
		}
		// The energy falling since the last frame counts as a hit. The camera sway runs until
		// sway() returns false, vibrating 110 ms on every frame of it. A frame without a drop
		// calls vibrate(0), which stops any vibration.
		if (enemyManager.getEnergy() < lastHitCount)
		{
			hitPending = true;
		}
		else if (SaveData.vibrationOn)
		{
			((RAMIDlet) stateManager.controller).display.vibrate(0);
		}
		lastHitCount = enemyManager.getEnergy();
		// Each sway frame also triggers a 110 ms vibration when vibration is enabled.
		if (hitPending)
		{
			hitPending = enemyManager.sway(frameMillis);
			if (SaveData.vibrationOn)
			{
				((RAMIDlet) stateManager.controller).display.vibrate(110);
			}
		}
		// The bob advances one step per frame in which any movement key was held, no matter how
		// many were held.
		if (moved)
		{
			enemyManager.stepBob();
			moved = false;
		}
		if (tickFlag)
		{
			// Failure is checked first, so a tick where the mission is both failed and complete
			// counts as a failure. The !gameOver tests ensure the result is only set up once.
			if (((battleStage.isMissionFailed()) || (enemyManager.isDestroyed()))
					&& (!gameOver))
			{
				messageBox.show(graphics,
						SaveData.strings.getLabel(111),
						false);
				gameOver = true;
				cleared = false;
				resultTimer = 0;
				enemyManager.setActive(false);
			}
			else if ((battleStage.isMissionComplete()) && (!gameOver))
			{
				// For example, with a base score of 1000 and speed 1.5, baseScore is 1500. With a
				// limit of 300000 ms and 240000 ms elapsed, timeBonus is 60000 and adds 60, so
				// score is 1560 plus bonus. A speed below 1 leaves the base unscaled.
				int timeBonus = Math.max(
						BattleStage.TIME_LIMITS[stage][modeIndex] - elapsedMillis, 0);
				int baseScore = (int) (BattleStage.BASE_SCORES[stage][modeIndex] *
						Math.max(speedMultiplier, 1.0F));
				score = (baseScore + timeBonus / 1000 + bonus);
				// The label column goes in messageBox and the numbers in scoreBox, which is drawn
				// beside it. The SOS bonus line appears in both only when bonus is non-zero.
				messageBox.show(graphics, SaveData.strings.getLabel(110).toUpperCase()
						+ "\n\n"
						+ SaveData.strings.getLabel(121).toUpperCase()
						+ "\n"
						+ SaveData.strings.getLabel(41).toUpperCase()
						+ "\n"
						+ SaveData.strings.getLabel(68).toUpperCase() + "\n" + "\n"
						+ SaveData.strings.getLabel(122).toUpperCase()
						+ "\n"
						+ SaveData.strings.getLabel(126).toUpperCase()
						+ "\n"
						+ SaveData.strings.getLabel(125)
								.toUpperCase()
						+ "\n"
						+ (bonus != 0 ? "SOS-"
								+ SaveData.strings.getLabel(36)
										.toUpperCase() + "\n"
								: "")
						+ "--------------\n"
						+ SaveData.strings.getLabel(69).toUpperCase(), false);
				scoreBox.show(graphics, "\n\n"
						+ BattleStage.BASE_SCORES[stage][modeIndex] + "\n"
						+ (int) (100.0F * speedMultiplier)
						+ "%"
						+ "\n"
						+ "+ "
						+ baseScore
						+ "\n"
						+ "\n"
						+ TimeFormat.formatTime(BattleStage.TIME_LIMITS[stage][modeIndex])
						+ "\n"
						+ TimeFormat.formatTime(elapsedMillis)
						+ "\n"
						+ (bonus != 0 ? "+ " + bonus + "\n" : "")
						+ "+ "
						+ (timeBonus == 0 ? "0" : String.valueOf(timeBonus / 1000))
						+ "\n" + "-------\n" + "= " + score, false);
				gameOver = true;
				cleared = true;
				resultTimer = 0;
				enemyManager.setActive(false);
			}
		}
	}

	/**
	 * Draws one frame. It clears to the background, advances either the intro camera or the rig
	 * and stage, and draws the 3D layers. It then adds the 2D overlay for the intro, game over or
	 * normal play.
	 */
	private void renderScene()
	{
		try
		{
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			if (intro)
			{
				battleStage.moveCamera(camera, frameMillis);
				camera.update(frameMillis);
			}
			else
			{
				enemyManager.update(frameMillis);
				battleStage.update(frameMillis);
			}
			renderer3D.bind(graphics);
			// The skybox is flushed on its own before the stage, so it is always drawn behind
			// everything else.
			skybox.render(camera, renderer3D, effect3D);
			renderer3D.flush();
			battleStage.renderWithTurrets(camera, renderer3D, effect3D, frameMillis);
			if (enemies != null)
			{
				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i].update(frameMillis, tickFlag);
					enemies[i].render(camera, renderer3D, effect3D);
				}
			}
			// One call on the chained root draws and advances every shot visual. The core beam's
			// player and its listener are then updated and drawn separately through the cast to
			// BeamEffect.
			lasers[0].render(camera, renderer3D, effect3D);
			lasers[0].update(frameMillis);
			((BeamEffect) lasers[11]).player.update(frameMillis);
			((BeamEffect) lasers[11]).player.listener.render(camera, renderer3D, effect3D);
			enemyManager.render(frameMillis, selectedWeapon, camera, renderer3D, effect3D);
			// The lock gauge is drawn only while a lock exists.
			if ((lockProgress > 0.0F) && (lockTarget >= 0))
			{
				lockGauge.update(frameMillis);
				lockGauge.render(camera, renderer3D, effect3D);
			}
			// Bounds display is toggled with GAME_D.
			if (showBounds)
			{
				battleStage.applyCamera(camera, renderer3D, effect3D);
			}
			renderer3D.flush();
			renderer3D.release(graphics);
		}
		catch (Exception e)
		{
			// Releasing the renderer on failure keeps the 2D overlays below drawable on the same
			// Graphics.
			renderer3D.release(graphics);
			e.printStackTrace();
		}
		// The intro shows black bars, a play icon and the briefing, and returns before the HUD and
		// drawMessages.
		if (intro)
		{
			graphics.setColor(0x000000);
			graphics.fillRect(0, screenHeight - 25, screenWidth, 25);
			graphics.fillRect(0, 0, screenWidth, 25);
			graphics.drawImage(playImage, screenWidth / 2 - 7,
					screenHeight - 7, (Graphics.BOTTOM | Graphics.LEFT));
			messageBox.paint(graphics, (int) frameMillis);
			return;
		}
		if (gameOver)
		{
			graphics.setColor(0x000000);
			graphics.fillRect(0, screenHeight - 25, screenWidth, 25);
			// A cleared mission shows the score panels. A failed one shows both crack images with
			// exit and retry icons for the soft keys.
			if (cleared)
			{
				messageBox.paint(graphics, (int) frameMillis);
				scoreBox.paint(graphics, (int) frameMillis);
				graphics.drawImage(playImage, screenWidth - 5, screenHeight
						- 7, (Graphics.BOTTOM | Graphics.RIGHT));
			}
			else
			{
				graphics.drawImage(crackImages[0], screenWidth / 2 + 20,
						screenHeight / 2 - 20, (Graphics.VCENTER | Graphics.HCENTER));
				graphics.drawImage(crackImages[1], screenWidth / 2 - 20,
						screenHeight / 2 + 30, (Graphics.VCENTER | Graphics.HCENTER));
				messageBox.paint(graphics, (int) frameMillis);
				graphics.drawImage(exitImage, 5, screenHeight - 7, (Graphics.BOTTOM
						| Graphics.LEFT));
				graphics.drawImage(playImage, screenWidth - 5, screenHeight - 7, (Graphics.BOTTOM | Graphics.RIGHT));
			}
		}
		else
		{
			// The normal HUD draws the weapon, energy dial and counts, then the radar markers, and
			// then updates the lock gauge for the next 3D pass.
			drawHud();
			drawEnemyMarkers();
			updateTargetLock();
		}
		// Runs after game over too, so pickup and edge messages keep their timers.
		drawMessages();
	}

	/**
	 * Sets the mission before enter() runs. These values survive resetFields, so a retry replays
	 * the same stage and mode. controlModeFlag is true for control modes 0 and 1 and is passed to
	 * Textures.load.
	 */
	public void configure(int stage, boolean firstPlayer, float speedMultiplier, boolean enemyColorFlag,
			boolean online, int bonus, byte controlMode)
	{
		this.stage = stage;
		this.firstPlayer = firstPlayer;
		this.speedMultiplier = speedMultiplier;
		this.enemyColorFlag = enemyColorFlag;
		this.online = online;
		this.bonus = bonus;
		controlModeFlag = controlMode == 0 || controlMode == 1;
		modeIndex = firstPlayer ? 0 : 1;
	}

	public int getScore()
	{
		return score;
	}

	/**
	 * Reverse mode is the automatic switch used when firing with an empty slot. Forward mode is
	 * the manual cycle on key 1.
	 */
	private void selectWeapon(boolean reverse)
	{
		if (reverse)
		{
			// Picks the highest slot that passes hasWeapon and still has ammo. If none
			// qualifies, the selection stays as it was.
			for (int i = WEAPON_SLOT_COUNT - 1; i >= 0; i--)
			{
				if (enemyManager.hasWeapon(i) && enemyManager.getAmmo(i) > 0)
				{
					selectedWeapon = i;
					return;
				}
			}
			return;
		}
		// The search steps forward from the current slot, wrapping at WEAPON_SLOT_COUNT. If no
		// slot passes hasWeapon within the allowed attempts, the selection is left unchanged. For
		// example, when only slot 1 passes and slot 1 is selected, the search visits 2, 3, 0 and 1
		// and keeps 1.
		int next = selectedWeapon;
		int attempts = 0;
		do
		{
			attempts++;
			next++;
			if (next >= WEAPON_SLOT_COUNT)
			{
				next = 0;
			}
		} while ((!enemyManager.hasWeapon(next)) && (attempts <= WEAPON_SLOT_COUNT));
		if (attempts <= WEAPON_SLOT_COUNT)
		{
			selectedWeapon = next;
		}
	}

	/**
	 * Polls the rig for one pickup per frame and appends its label to the log. Item types 4 to 8
	 * add a points suffix: 4 gives +25, 5 gives +50, 6 gives +30, 7 gives +20 and 8 gives +5.
	 * Other types add no suffix.
	 */
	private void showHitMessage()
	{
		int targetIndex = enemyManager.collectPickup();
		if (targetIndex >= 0)
		{
			lastHitType = targetIndex;
			int points = lastHitType == 4 ? 25 : (lastHitType == 5 ? 50
					: (lastHitType == 6 ? 30 : (lastHitType == 7 ? 20 : (lastHitType == 8 ? 5 : -1))));
			if (points != -1)
			{
				hitBonusText = " +" + points;
			}
			else
			{
				hitBonusText = "";
			}
			if (hitLog == "")
			{
				hitLog = SaveData.strings.getLabel(StringTable.ITEM_LABELS[lastHitType]) + hitBonusText;
			}
			else
			{
				hitLog = hitLog + "\n" + SaveData.strings.getLabel(StringTable.ITEM_LABELS[lastHitType]) + hitBonusText;
			}
			messageBox.show(graphics, hitLog, false);
			// Only types below 4 map to weapon slots. A slot whose hasWeapon state differs from
			// weaponKnown is selected once and then recorded as known.
			if (targetIndex < 4 && enemyManager.hasWeapon(targetIndex) != weaponKnown[targetIndex])
			{
				selectedWeapon = targetIndex;
				weaponKnown[targetIndex] = true;
			}
			// Each new pickup restarts the display time, so a quick series of pickups keeps the
			// growing log on screen.
			resultTimer = 0;
		}
	}

	/**
	 * Draws radar dots for active actors. Outside first-player mode, PatrolActor instances are
	 * left out. Non-Attachable actors are red, and Attachable ones are blue and blink yellow while
	 * firing.
	 */
	private void drawEnemyMarkers()
	{
		for (int i = 0; i < enemies.length; i++)
		{
			if ((enemies[i].isActive())
					&& ((firstPlayer) || (!(enemies[i] instanceof PatrolActor))))
			{
				tempVector = enemies[i].project(tempVector);
				vector3D.set((int) tempVector.x, (int) tempVector.y, (int) tempVector.z);
				transform.setTransform(camera.transform);
				// The camera transform puts the actor in view space. Shifting x and z right by 9
				// divides them by 512 to get radar pixels.
				tempVector = transform.transformPoint(tempVector);
				vector3D.x = ((int) tempVector.x);
				vector3D.z = ((int) tempVector.z);
				vector3D.x >>= 9;
				vector3D.z >>= 9;
				boolean enemyColor = !(enemies[i] instanceof Attachable);
				// For example, a view-space x of 5120 and z of 10240 become 10 and 20. The integer
				// square root of 500 is 22, which is past a threshold of 20, so the dot is clamped
				// to the rim.
				if (Util3D.sqrt(vector3D.x * vector3D.x + vector3D.z * vector3D.z) > hudPositions[3])
				{
					vector3D.set(vector3D.x, 0, -vector3D.z);
					// unit() scales the direction to the library's fixed-point length of 4096.
					// Dividing by hudPositions[2] then gives the rim offset, for example 4096 /
					// 216 = 18 pixels.
					vector3D.unit();
					vector3D.x /= hudPositions[2];
					vector3D.z /= hudPositions[2];
					if (enemyColor)
					{
						graphics.drawImage(redDot1Image, hudPositions[0] + vector3D.x,
								screenHeight - hudPositions[1] + vector3D.z, 0);
					}
					else
					{
						graphics.drawImage(blueDot1Image, hudPositions[0] + vector3D.x,
								screenHeight - hudPositions[1] + vector3D.z, 0);
						if ((enemies[i].isFired()) && (blinkPhase % 3 == 0))
						{
							graphics.drawImage(yellowDot1Image, hudPositions[0] + vector3D.x,
									screenHeight - hudPositions[1] + vector3D.z, 0);
						}
					}
				}
				else
				{
					if (enemyColor)
					{
						graphics.drawImage(redDot3Image, hudPositions[0] + vector3D.x,
								screenHeight - hudPositions[1] - vector3D.z, Graphics.VCENTER | Graphics.HCENTER);
					}
					else
					{
						graphics.drawImage(blueDot3Image, hudPositions[0] + vector3D.x,
								screenHeight - hudPositions[1] - vector3D.z, Graphics.VCENTER | Graphics.HCENTER);
						if ((enemies[i].isFired()) && (blinkPhase % 3 == 0))
						{
							graphics.drawImage(yellowDot5Image, hudPositions[0] + vector3D.x,
									screenHeight - hudPositions[1] - vector3D.z, Graphics.VCENTER | Graphics.HCENTER);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the gun image and ammo text offset by the weapon bob, a red border while hit or low on
	 * energy, and the energy dial. It also raises the count message when the stage's pending count
	 * changes.
	 */
	private void drawHud()
	{
		if (selectedWeapon >= 0)
		{
			graphics.drawImage(gunImages[selectedWeapon], screenWidth,
					screenHeight + 3 + enemyManager.getBobOffset(), Graphics.BOTTOM | Graphics.RIGHT);
		}
		if ((hitPending) || (enemyManager.getEnergy() <= STATUS_TICKS))
		{
			graphics.setColor(255, 0, 0);
			graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
		}
		float ratio = enemyManager.getEnergy() / 100.0F;
		graphics.setColor(0x000000);
		graphics.fillArc(barPositions[0],
				screenHeight - barPositions[1], barPositions[2],
				barPositions[2], 0, 360);
		if (enemyManager.getEnergy() < 33)
		{
			graphics.setColor(255, 0, 0);
		}
		else if (enemyManager.getEnergy() < 66)
		{
			graphics.setColor(255, 255, 0);
		}
		else
		{
			graphics.setColor(0, 255, 0);
		}
		// The arc starts at -90 degrees, the bottom of the dial, and sweeps 3.6 degrees per energy
		// point. For example, energy 50 draws a 180 degree yellow half and 100 draws a full
		// circle.
		graphics.fillArc(barPositions[0],
				screenHeight - barPositions[1], barPositions[2],
				barPositions[2], -90, (int) (3.6f * enemyManager.getEnergy()));
		if (enemyManager.getAmmo(selectedWeapon) == 0)
		{
			graphics.setColor(255, 0, 0);
		}
		else
		{
			graphics.setColor(0, 255, 0);
		}
		graphics.drawString(
				enemyManager.formatAmmo(selectedWeapon),
				gunOffsets[selectedWeapon][0],
				gunOffsets[selectedWeapon][1] + enemyManager.getBobOffset(), 0);
		// The message shows progress as saved minus pending out of saved. Resetting messageTimer
		// makes it blink for MESSAGE_SHOW_MS.
		if (BattleStage.pendingCount != lastPendingCount)
		{
			messageBox.show(graphics, SaveData.strings.getLabel(StringTable.COUNT_LABELS[modeIndex])
					+ ": "
					+ (BattleStage.savedCount - BattleStage.pendingCount)
					+ " / " + BattleStage.savedCount, false);
			messageTimer = 0;
			lastPendingCount = BattleStage.pendingCount;
		}
		graphics.drawImage(healthMapImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(crosshairImage, (screenWidth >> 1) - 2,
				(screenHeight >> 1) + 3, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Paints the edge warning while the rig reports the player at the edge. It also blinks the
	 * message box and shows the pickup log until resultTimer passes RESULT_DELAY_MS, then clears
	 * it.
	 */
	private void drawMessages()
	{
		if (enemyManager.isAtEdge())
		{
			hudBox.paint(graphics, (int) frameMillis);
		}
		if (messageTimer < MESSAGE_SHOW_MS)
		{
			graphics.setColor(0xFFFFE400);
			// Within each second the box stays hidden for the first 200 ms, which makes it blink.
			if (messageTimer % 1000 > 200)
			{
				messageBox.paint(graphics, (int) frameMillis);
			}
		}
		else
		{
			messageTimer = MESSAGE_SHOW_MS;
		}
		if (lastHitType >= 0)
		{
			if (resultTimer <= RESULT_DELAY_MS)
			{
				messageBox.paint(graphics, (int) frameMillis);
				// Item types 5 to 8 refill weapon slots 0 to 3. The ammo text is redrawn in yellow
				// only when the refill matches the selected slot, for example type 7 while slot 2
				// is selected.
				if ((lastHitType < 5) || (lastHitType > 8) || (lastHitType != selectedWeapon + 5))
				{
					return;
				}
				graphics.setColor(255, 255, 0);
				graphics.drawString(
						enemyManager.formatAmmo(selectedWeapon),
						gunOffsets[selectedWeapon][0],
						gunOffsets[selectedWeapon][1] + enemyManager.getBobOffset(), 0);
			}
			else
			{
				resultTimer = 0;
				lastHitType = -1;
				hitLog = "";
			}
		}
	}

	/**
	 * Keeps the health gauge on the last actor the selected weapon hit. Each new hit index
	 * restarts the timer. After RESULT_DELAY_MS without one, the lock clears and the gauge fades
	 * out.
	 */
	private void updateTargetLock()
	{
		if (enemies == null)
		{
			return;
		}
		if (targetLockTimer <= RESULT_DELAY_MS)
		{
			int index = enemyManager.getTargetIndex(selectedWeapon);
			if (index >= 0)
			{
				lockTarget = index;
				targetLockTimer = 0;
				// The float cast keeps the fraction, so an actor with 30 of 120 ammo gives 0.25.
				lockProgress = (float) enemies[index].getAmmo()
						/ enemies[index].getMaxAmmo();
			}
			if (lockTarget >= 0)
			{
				tempVector = enemies[lockTarget].project(tempVector);
				// The gauge floats above the locked target, raised by that actor's gaugeHeight.
				lockGauge.setPosition((int) tempVector.x,
						(int) tempVector.y + enemies[lockTarget].gaugeHeight,
						(int) tempVector.z);
			}
		}
		else
		{
			targetLockTimer = 0;
			lockProgress = 0.0F;
			lockTarget = -1;
		}
		lockGauge.setFade(lockProgress);
	}

	/**
	 * Soft left exits and soft right resumes while paused, matching the exit icon on the left and
	 * the play icon on the right.
	 */
	private void drawPauseButtons()
	{
		graphics.setColor(0x000000);
		graphics.fillRect(0, screenHeight - 25, screenWidth, 25);
		graphics.fillRect(0, 0, screenWidth, 25);
		graphics.drawImage(exitImage, 5, screenHeight - 7, (Graphics.BOTTOM | Graphics.LEFT));
		graphics.drawImage(playImage, screenWidth - 5, screenHeight - 7, (Graphics.BOTTOM | Graphics.RIGHT));
	}
}
