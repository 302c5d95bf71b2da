/*
 * Loads the models and animation tables a battle needs, builds the stage from two compact text
 * formats, and then runs it frame by frame. The constructor loads the ship, actor and gun figures.
 * loadFigures then fills numbered slots with the props a stage names, and parseStageData must
 * follow it: its records pick figures and collision sizes by slot number, and it writes into
 * sceneNodes, stageObjects and shipTurrets, which must already be allocated. Each frame, update
 * advances turrets and the scripted turretParts, moveCamera advances the opening camera path, and
 * the render methods draw skyNode, turretParts, shipTurrets and stageObjects. Collision and pickup
 * queries scan those arrays in order and stop at the first object that answers, while the mission
 * checks read activity flags at fixed positions in wallObjects, actors and backObjects.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import game2.ImageLoader;
import game2.FreeCamera;
import game2.PerspectiveCamera;
import game2.SceneNode;
import game2.ScaledFigure;
import game2.Viewport;

import java.io.IOException;

/**
 * One battle stage: figures, collision objects, actors and a scripted camera. Nearly all state is
 * static, so constructing a new instance overwrites what an earlier one loaded, and dispose
 * clears it for every instance. stageType 0 to 7 selects the camera script and the win checks.
 */
public class BattleStage
{
    public static int loadPhase = 0;

    public static final boolean[] FLAGS_A = { true, true, true, false, true, false, true, true };
    public static final boolean[] FLAGS_B = { true, false, true, true, false, true, false, true };
    /**
     * Eight rows of two entries each, so indexing a row by a stageType from 0 to 7 stays in
     * bounds.
     */
    public static final short[][] BASE_SCORES = { { 120, 180 }, { 200, 200 }, { 130, 150 }, { 170, 150 }, { 160, 140 }, { 120, 120 }, { 190, 200 }, { 200, 190 } };
    public static final int[][] TIME_LIMITS = { { 200000, 200000 }, { 240000, 340000 }, { 170000, 260000 }, { 250000, 160000 }, { 90000, 140000 }, { 210000, 190000 }, { 250000, 210000 }, { 260000, 160000 } };

    /**
     * Set by the constructor and read by every per-stage switch: applyCamera, moveCamera,
     * updateStage, the mission checks and countDestroyed. A value outside 0 to 7 gets no camera
     * setup or motion and never completes or fails a mission. updateStage still moves the three
     * arms and part 3 for it, because only 6 and 7 are tested there.
     */
    protected static short stageType;
    /**
     * In the constructor it picks the multiplier for the second group of scale values. In the
     * mission checks it swaps which conditions count as winning and which as losing.
     */
    protected static boolean hardMode;
    protected static float scale;

    /**
     * Multipliers equal to the literals the constructor uses. A to D are multiplied by scale
     * itself and E to J by the difficulty factor, giving scaleTen through scaleFifteenC in the
     * same order.
     */
    protected static final float SCALE_A = 10.0F;
    protected static final float SCALE_B = 59.0F;
    protected static final float SCALE_C = 32.0F;
    protected static final float SCALE_D = 23.0F;
    protected static final float SCALE_E = 20.0F;
    protected static final float SCALE_F = 15.0F;
    protected static final float SCALE_G = 20.0F;
    protected static final float SCALE_H = 15.0F;
    protected static final float SCALE_I = 25.0F;
    protected static final float SCALE_J = 15.0F;

    /**
     * Three groups of four, group j at indices 4j to 4j+3, giving the two restart poses
     * updateStage uses for turretParts[j]. For j = 0, an arm that runs past x 30000 restarts at
     * (-2000, 4000, -25000) with rotation 2048. One that runs past z 30000 restarts at (-25000,
     * 4000, -2000) with rotation -1024.
     */
    protected static final short[] INITIAL_POSITIONS = { -25000, 4000, -2000, -1024, -27000, 4800, 0, -1024, -24000, 3200, 3000, -1024 };
    /**
     * Each radius named after a model equals the number loadFigures stores in stageFigureWidths
     * for that model, for example 800 for corner and 20000 for hq_wall; loadFigures writes those
     * numbers as literals rather than reading these constants.
     */
    protected static final short DEFAULT_RADIUS = 500;
    protected static final short CORNER_RADIUS = 800;
    protected static final short WALL_RADIUS = 1000;
    protected static final short CONT_RADIUS = 500;
    protected static final short BO_RADIUS = 300;
    protected static final short TUB_L_RADIUS = 350;
    protected static final short TUB_RADIUS = 350;
    protected static final short LIGHT_RADIUS = 200;
    protected static final short TOW_RADIUS = 700;
    protected static final short TURB_RADIUS = 1000;
    protected static final short GUN_B_RADIUS = 700;
    protected static final short BUNK_S_RADIUS = 800;
    protected static final short BUNK_M_RADIUS = 1500;
    protected static final short BUNK_B_RADIUS = 1500;
    protected static final short ROCK_RADIUS = 800;
    protected static final short ROCK_B_RADIUS = 2500;
    protected static final short RADAR_RADIUS = 3000;
    protected static final short MODULE_RADIUS = 600;
    protected static final short TANK_B_RADIUS = 1500;
    protected static final short TANK_T_RADIUS = 1000;
    protected static final short SHIP_H_RADIUS = 5000;
    protected static final short TOWER_SP_RADIUS = 20000;
    protected static final short TORP_RADIUS = 700;
    protected static final short MINE_RADIUS = 24000;
    protected static final short MINE_BACK_RADIUS = 20000;
    protected static final short PUMP_RADIUS = 800;
    protected static final short POWER_WALL_RADIUS = 1500;
    protected static final short POWER_DOME_RADIUS = 4000;
    protected static final short POWER_CORE_RADIUS = 800;
    protected static final short POWER_M_RADIUS = 800;
    protected static final short SCI_BUILD_RADIUS = 2600;
    protected static final short SCI_BLOCK_RADIUS = 950;
    protected static final short SCI_MOD_RADIUS = 2100;
    protected static final short SCI_BR_RADIUS = 1300;
    protected static final short SCI_CORE_B_RADIUS = 700;
    protected static final short SCI_CORE_S_RADIUS = 3900;
    protected static final short SCI_CORE_L_RADIUS = 1300;
    protected static final short SCI_CORE_R_RADIUS = 1300;

    protected static final short SCI_CORE_ROOF_RADIUS = 3000;
    protected static final short SCI_CORE_BACK_RADIUS = 2600;
    protected static final short WALL_S_RADIUS = 600;
    protected static final short SHIP_SH_RADIUS = 1000;
    protected static final short ROB_BUILD_RADIUS = 2000;
    protected static final short ROB_CYL_RADIUS = 800;
    protected static final short ROB_TANK_RADIUS = 2000;
    protected static final short ROB_PLANE_RADIUS = 800;
    protected static final short ROB_PUMP_RADIUS = 800;
    protected static final short ROB_SEG_RADIUS = 2000;
    protected static final short ROB_TUB_RADIUS = 800;
    protected static final short HQ_CORE_RADIUS = 8000;
    protected static final short HQ_BOX_RADIUS = 5000;
    protected static final short HQ_TRANS_RADIUS = 20000;
    protected static final short HQ_WALL_RADIUS = 20000;
    protected static final short NO_RADIUS = 0;

    /**
     * UV rectangles and flags for the four billboard sprite kinds. parseStageData passes the same
     * four corner numbers as literals for the 'w', 'x', 'y' and 'z' records; 'w' reads sprite
     * texture 0 and the other three read texture 1.
     */
    protected static final short SPRITE_W_U0 = 128;
    protected static final short SPRITE_W_V0 = 128;
    protected static final short SPRITE_W_U1 = 191;
    protected static final short SPRITE_W_V1 = 191;
    protected static final short SPRITE_W_FLAG = 1;

    protected static final short SPRITE_X_U0 = 224;
    protected static final short SPRITE_X_V0 = 224;
    protected static final short SPRITE_X_U1 = 255;
    protected static final short SPRITE_X_V1 = 255;
    protected static final short SPRITE_X_FLAG = 1;

    protected static final short SPRITE_Y_U0 = 96;
    protected static final short SPRITE_Y_V0 = 96;
    protected static final short SPRITE_Y_U1 = 127;
    protected static final short SPRITE_Y_V1 = 127;
    protected static final short SPRITE_Y_FLAG = 1;

    /**
     * Unlike the other three, this rectangle is not square: it spans u 192 to 224 and v 224 to
     * 255. It also has no flag constant.
     */
    protected static final short SPRITE_Z_U0 = 192;
    protected static final short SPRITE_Z_V0 = 224;
    protected static final short SPRITE_Z_U1 = 224;
    protected static final short SPRITE_Z_V1 = 255;

    /**
     * Size triples that loadFigures stores by reference in stageFigureSizes. A 'b' stage record
     * hands the whole triple to OrientedBoxBounds, while a 'c' record uses only element 0 as the
     * CircleBounds radius, so a circle on the corner slot gets radius 600.
     */
    protected static final short[] CORNER_SIZE = { 600, 500, 600 };
    protected static final short[] WALL_SIZE = { 1000, 500, 600 };
    protected static final short[] CONT_SIZE = { 350, 250, 600 };
    protected static final short[] BO_SIZE = { 300, 200, 300 };
    protected static final short[] TUB_L_SIZE = { 250, 125, 125 };
    protected static final short[] TUB_SIZE = { 200, 250, 200 };
    /**
     * Has no elements, so a 'c' record naming slot 6 throws ArrayIndexOutOfBoundsException when it
     * reads element 0. POWER_DOME_SIZE, used for slot 25, behaves the same.
     */
    protected static final short[] LIGHT_SIZE = new short[0];
    protected static final short[] TOW_SIZE = { 600, 1000, 600 };
    protected static final short[] TURB_SIZE = { 1000, 500, 500 };
    protected static final short[] GUN_B_SIZE = { 500, 250, 500 };
    protected static final short[] BUNK_S_SIZE = { 600, 500, 600 };
    protected static final short[] BUNK_M_SIZE = { 1600, 500, 1100 };
    protected static final short[] BUNK_B_SIZE = { 1200, 500, 1200 };
    protected static final short[] TANK_B_SIZE = { 900, 20, 600 };
    protected static final short[] TANK_T_SIZE = { 600, 400, 300 };
    protected static final short[] RADAR_SIZE = { 1000, 500, 1000 };
    protected static final short[] MODULE_SIZE = { 220, 500, 220 };
    protected static final short[] TORP_SIZE = { 350, 50, 600 };
    protected static final short[] TOWER_SP_SIZE = { 250, 1000, 250 };
    protected static final short[] MINE_SIZE = { 6800, 50, 4100 };
    protected static final short[] PUMP_SIZE = { 700, 1300, 700 };
    protected static final short[] POWER_DOME_SIZE = new short[0];
    protected static final short[] POWER_M_SIZE = { 150, 600, 150 };
    protected static final short[] POWER_CORE_SIZE = { 500, 500, 500 };
    protected static final short[] SCI_BLOCK_SIZE = { 950, 500, 750 };
    protected static final short[] SCI_CORE_S_SIZE = { 700, 500, 3300 };
    protected static final short[] SCI_CORE_L_SIZE = { 900, 500, 900 };
    protected static final short[] SCI_CORE_R_SIZE = { 900, 500, 900 };
    protected static final short[] SCI_CORE_BACK_SIZE = { 2600, 500, 500 };
    protected static final short[] WALL_S_SIZE = { 500, 500, 500 };
    /**
     * Single values that match the uniform triples loadFigures builds inline: 450 for power_wall,
     * 1000 for rock and rock_b, 1500 for ship_h, 2200 for sci_mod, 800 for sci_core_b, 600 for
     * rob_cyl and 4400 for hq_core.
     */
    protected static final short POWER_WALL_EXTENT = 450;
    protected static final short SHIP_H_EXTENT = 1500;
    protected static final short ROCK_EXTENT = 1000;
    protected static final short ROCK_B_EXTENT = 1000;

    protected static final short SCI_MOD_EXTENT = 2200;
    protected static final short SCI_CORE_B_EXTENT = 800;
    protected static final short ROB_CYL_EXTENT = 600;
    protected static final short[] ROB_TANK_SIZE = { 1100, 500, 1600 };
    protected static final short[] ROB_PLANE_SIZE = { 500, 500, 100 };
    protected static final short[] ROB_PUMP_SIZE = { 800, 500, 600 };
    protected static final short[] ROB_SEG_SIZE = { 2000, 500, 650 };
    protected static final short[] ROB_TUB_SIZE = { 600, 150, 600 };
    protected static final short[] HQ_BOX_SIZE = { 1600, 1000, 1100 };
    protected static final short[] HQ_TRANS_SIZE = { 1600, 2500, 1600 };
    protected static final short HQ_CORE_EXTENT = 4400;
    protected static final short[] HQ_WALL_SIZE = { 1600, 1500, 350 };
    protected static final short EXTENT_620 = 620;
    protected static final short EXTENT_550 = 550;
    protected static final short EXTENT_750 = 750;
    protected static final short EXTENT_250 = 250;
    protected static final short EXTENT_320 = 320;
    /**
     * The nine gun and power-up figures. The constructor loads each of them once and gathers them
     * into gunFigures in declaration order, at indices 0 to 8.
     */
    static Figure gunLeft;
    static Figure gunPlasmaHigh;
    static Figure gunPlasmaLow;
    static Figure gunRight;
    static Figure powerUpEnemy;
    static Figure powerUpLeft;
    static Figure powerUpPlasmaHigh;
    static Figure powerUpPlasmaLow;
    static Figure powerUpRight;
    /**
     * Fifty-two model slots, indexed 0 to 51. loadFigures sets only the slots whose names it is
     * given; because the arrays are static, every other slot stays null or keeps a figure loaded
     * earlier. The slot numbers are what the 'a', 'b' and 'c' stage records refer to.
     */
    static Figure[] stageFigures = new Figure[52];
    static short[] stageFigureWidths = new short[52];
    /**
     * Starts as 52 zero triples. loadFigures replaces the slots it loads with its own arrays, and
     * dispose sets every slot to null, after which only the slots a later loadFigures call fills
     * are usable again.
     */
    static short[][] stageFigureSizes = new short[52][3];
    /**
     * Indexed by the first value of an 'i' stage record. That same value is also passed on to
     * TrapObject.
     */
    static Figure[] gunFigures = new Figure[9];
    /**
     * Built by parseMapData. dispose walks it without a null check, so parseMapData must have run
     * before dispose.
     */
    static Waypoint[] waypoints;
    /**
     * Holds the corner model that loadFigures puts in slot 0; hullFigure, next, holds the wall
     * model from slot 1. Each prop field from here on is also referenced from stageFigures.
     */
    static Figure wallFigure;
    static Figure hullFigure;
    static Figure contFigure;
    static Figure boFigure;
    static Figure tubLeftFigure;
    static Figure tubFigure;
    static Figure lightFigure;
    static Figure towFigure;
    static Figure turbineFigure;
    static Figure gunBaseFigure;
    static Figure bunkSmallFigure;
    static Figure bunkMediumFigure;
    static Figure bunkBigFigure;
    static Figure rockFigure;
    static Figure rockBigFigure;
    static Figure tankTopFigure;
    static Figure tankBottomFigure;
    static Figure radarFigure;
    static Figure moduleFigure;
    static Figure torpedoFigure;
    static Figure shipHullFigure;
    static Figure towerFigure;
    static Figure mineFigure;
    static Figure mineBackFigure;
    static Figure pumpFigure;
    static Figure powerDomeFigure;
    static Figure powerCoreFigure;
    static Figure powerWallFigure;
    static Figure powerMFigure;
    static Figure sciBuildFigure;
    static Figure sciBlockFigure;
    static Figure sciModFigure;
    static Figure sciBrFigure;
    static Figure sciCoreBFigure;
    static Figure sciCoreSFigure;
    static Figure sciCoreLFigure;
    static Figure sciCoreRFigure;
    static Figure sciCoreRoofFigure;
    static Figure sciCoreBackFigure;
    static Figure wallSmallFigure;
    static Figure robBuildFigure;
    static Figure robCylFigure;
    static Figure robTankFigure;
    static Figure robPlaneFigure;
    static Figure robPumpFigure;
    static Figure robSegFigure;
    static Figure robTubFigure;
    static Figure hqTransFigure;
    static Figure hqCoreFigure;
    static Figure hqBoxFigure;
    static Figure hqWallFigure;
    static Figure shipShieldFigure;
    static Figure trooperFigure;
    static Figure spiderFigure;
    static Figure walkerFigure;
    static Figure fatBotFigure;
    static Figure gunHeadFigure;
    /**
     * Both are loaded by the constructor. hullFigureAlt reads the same ship_h model that
     * loadFigures can load into shipHullFigure, but it is a separate Figure with its own posture.
     */
    static Figure shipFigure;
    static Figure hullFigureAlt;
    /**
     * pumpActions is set only when loadFigures is given "pump"; the constructor loads the rest.
     * Each per-actor table array holds five tables in the order the constructor loads them, and
     * each speed array holds two values.
     */
    static ActionTable pumpActions;
    static ActionTable boostActions;
    static ActionTable shipExplosionActions;
    static ActionTable[] walkerActions;
    static ActionTable[] spiderActions;
    static ActionTable[] walkerAltActions;
    static ActionTable[] fatBotActions;
    static ActionTable[] gunExplosionActions;
    static float[] trooperSpeeds;
    static float[] spiderSpeeds;
    static float[] walkerSpeeds;
    static float[] fatBotSpeeds;

    /**
     * Scale-derived sizes, computed once per construction. The constructor applies the rounding to
     * them and sets lower bounds for the first four.
     */
    protected static short scaleTen;
    protected static short scaleFiftyNine;
    protected static short scaleThirtyTwo;
    protected static short scaleTwentyThree;
    protected static short scaleTwentyA;
    protected static short scaleFifteenA;
    protected static short scaleTwentyB;
    protected static short scaleFifteenB;
    protected static short scaleTwentyFive;
    protected static short scaleFifteenC;

    /**
     * Starts as one element holding the launcher passed to the constructor. frontObjects and
     * backObjects start as one-element arrays holding the same launcher, so all three share that
     * object until they are replaced.
     */
    protected static Launcher[] seedObjects;
    /**
     * Collision objects. parseStageData puts a BoxBounds in slot 0 when the array exists,
     * checkCollision and checkOutside test the entries in order, the three-argument applyCamera
     * draws them, and the stage 6 script drops the last entry once.
     */
    protected static BoundsCheck[] stageObjects;
    /**
     * Launchers whose activity flags drive the mission checks by position, mostly counted from the
     * end, such as the last four in stage 1. getActorLaunchers returns this array, and it must be
     * set before any mission check or stage 6 update reads it.
     */
    protected static Launcher[] wallObjects;
    /**
     * In hard mode, stages 4 and 6 test single entries here. In normal-mode stage 6, updateStage
     * casts the first ten entries to ScriptedEnemy.
     */
    protected static LaunchView[] actors;
    /**
     * Start point shared by two methods: getStartPosition returns this same object, and
     * applyCameraFrame copies it into a FreeCamera. Any change a caller makes to the returned
     * vector shows up in the next applyCameraFrame.
     */
    protected static Vector3 camera;
    protected static short scoreCounter;
    /**
     * Rendered first by renderWithTurrets with no null check, so it must be set before rendering
     * starts.
     */
    protected static SceneNode skyNode;
    /**
     * Written by the 'a', 'w', 'x', 'y' and 'z' stage records, in record order. parseStageData
     * does not allocate this array, so it must already hold enough slots.
     */
    protected static SceneNode[] sceneNodes;
    /**
     * renderWithTurrets updates and draws every entry. updateStage moves entries 0 to 2 as arms
     * and entry 3 on its own script, so the array needs at least four entries.
     */
    protected static SceneNode[] turretParts;
    /**
     * Filled by the 'i' stage records. update and renderWithTurrets skip the array when it is
     * null, but collectPickup does not.
     */
    protected static TrapObject[] shipTurrets;
    /**
     * Per instance, unlike most of the state. checkCollision sets it on a BoxBounds hit, and
     * update's timer or clearFlag clears it.
     */
    protected boolean atEdge;
    /**
     * Sum of the time values passed to update since the last reset.
     */
    protected int frameTimer;
    /**
     * One flag per arm in turretParts 0 to 2: true moves the arm along x and false moves it along
     * z. All three start true.
     */
    protected boolean[] armFlags;
    /**
     * Sum of time / 4 over the updateStage calls. While it is at most 2048, entry 3 spins and
     * rises; after that, entry 3 moves along x.
     */
    protected int cameraDelay;
    /**
     * Multiplied by 1.3 on every updateStage call after the spin phase while entry 3 is below x
     * 50000, so the step grows fast. After ten such calls the factor is about 13.8, and with time
     * 40 the step is about 138 instead of 10.
     */
    protected float speedFactor;
    /**
     * Shared buffer that moveCamera hands to getPosition and reads right away. Its contents hold
     * only until the next getPosition call.
     */
    protected static Vector3D scratchVector = new Vector3D();
    /**
     * Stage 6 count of the active entries among the last eight wallObjects. updateStage recounts
     * it only while it is positive, runs the one-time trim when it is 0, and then sets it to -1.
     * It must therefore be set positive before stage 6 updates begin, or the trim runs on the
     * first update.
     */
    protected static short aliveCounter;
    /**
     * The constructor sets this to -1, and countDestroyed stores a count only when the value is
     * not -1. A count is therefore stored only after other code has set this field to something
     * else.
     */
    public static short pendingCount;
    public static short savedCount;
    protected static Launcher[] frontObjects;
    protected static Launcher[] backObjects;
    protected StringBuffer messageBuffer;

    /**
     * Loads the per-battle assets in a fixed order and sets the shared state. An IOException from
     * any load stops the constructor partway, leaving some static fields set by this call and the
     * rest from earlier instances.
     */
    public BattleStage(int type, Launcher launcher, boolean hard, float scale)
            throws IOException
    {
        stageType = (short) type;
        BattleStage.scale = scale;
        hardMode = hard;
        seedObjects = new Launcher[1];
        seedObjects[0] = launcher;
        camera = new Vector3();
        pendingCount = -1;
        // Each of the first four sizes is base * scale + 1, truncated, with a floor of about a
        // third of the base. For scale 0.1, 10 * 0.1 + 1 = 2, which is below 3.33, so scaleTen
        // becomes 3; for scale 1.0 it is 11.
        scaleTen = (short) (int) (10.0F * scale + 1.0F);
        if (scaleTen < 3.3333333F)
        {
            scaleTen = 3;
        }
        // Same rule with base 59. Scale 0.2 gives 59 * 0.2 + 1 = 12.8, which truncates to 12; that
        // is below 19.67, so it is raised to 19.
        scaleFiftyNine = (short) (int) (59.0F * scale + 1.0F);
        if (scaleFiftyNine < 19.666666F)
        {
            scaleFiftyNine = 19;
        }
        scaleThirtyTwo = (short) (int) (32.0F * scale + 1.0F);
        if (scaleThirtyTwo < 10.666667F)
        {
            scaleThirtyTwo = 10;
        }
        scaleTwentyThree = (short) (int) (23.0F * scale + 1.0F);
        if (scaleTwentyThree < 7.6666665F)
        {
            scaleTwentyThree = 7;
        }
        // The last six sizes use a difficulty factor: hard mode uses scale itself, and normal mode
        // mirrors it around 1 as 2 - scale. For scale 0.8, scaleTwentyA is 20 * 0.8 + 1 = 17 in
        // hard mode and 20 * 1.2 + 1 = 25 in normal mode. These sizes have no lower bound, so in
        // normal mode a scale above 2 makes them zero or negative.
        float factor = 1.0F;
        if (hardMode)
        {
            factor = scale;
        }
        else
        {
            factor = 2.0F - scale;
        }
        scaleTwentyA = (short) (int) (20.0F * factor + 1.0F);
        scaleFifteenA = (short) (int) (15.0F * factor + 1.0F);
        scaleTwentyB = (short) (int) (20.0F * factor + 1.0F);
        scaleFifteenB = (short) (int) (15.0F * factor + 1.0F);
        scaleTwentyFive = (short) (int) (25.0F * factor + 1.0F);
        scaleFifteenC = (short) (int) (15.0F * factor + 1.0F);
        // Both lists start as the seed launcher alone. Until they are replaced, isAllDestroyed in
        // normal mode reports true only when that launcher is inactive.
        frontObjects = new Launcher[1];
        backObjects = new Launcher[1];
        frontObjects[0] = backObjects[0] = seedObjects[0];
        // boostActions must be loaded before hullFigureAlt is posed from it a few lines below.
        boostActions = new ActionTable(ImageLoader.loadReversedBytes("/res/boost.mtra"));
        shipFigure = new Figure(ImageLoader.loadReversedBytes("/res/ship.mbac"));
        // Some figures get the single texture modelTextures[1] and others the whole modelTextures
        // array. The choice for each model is fixed here and in loadFigures.
        shipFigure.setTexture(Textures.modelTextures[1]);
        hullFigureAlt = new Figure(ImageLoader.loadReversedBytes("/res/ship_h.mbac"));
        hullFigureAlt.setTexture(Textures.modelTextures);
        // Poses hullFigureAlt with action 0 at a frame number equal to that action's frame count.
        hullFigureAlt.setPosture(boostActions, 0, boostActions.getNumFrames(0));
        trooperFigure = new Figure(ImageLoader.loadReversedBytes("/res/trooper.mbac"));
        trooperFigure.setTexture(Textures.modelTextures[1]);
        spiderFigure = new Figure(ImageLoader.loadReversedBytes("/res/spider.mbac"));
        spiderFigure.setTexture(Textures.modelTextures);
        walkerFigure = new Figure(ImageLoader.loadReversedBytes("/res/walker.mbac"));
        walkerFigure.setTexture(Textures.modelTextures);
        fatBotFigure = new Figure(ImageLoader.loadReversedBytes("/res/fat_bot.mbac"));
        fatBotFigure.setTexture(Textures.modelTextures[1]);
        gunHeadFigure = new Figure(ImageLoader.loadReversedBytes("/res/gun_head.mbac"));
        gunHeadFigure.setTexture(Textures.modelTextures);
        // Hands BossEnemy a particle emitter drawn from modelTextures[1]. Each construction
        // replaces the emitter that BossEnemy holds.
        BossEnemy.setEmitter(new ParticleEmitter(Textures.modelTextures[1], 192, 64, 255, 127, 5, 15, 30, 600));
        gunLeft = new Figure(ImageLoader.loadReversedBytes("/res/gun_l.mbac"));
        gunLeft.setTexture(Textures.modelTextures[1]);
        gunPlasmaHigh = new Figure(ImageLoader.loadReversedBytes("/res/gun_ph.mbac"));
        gunPlasmaHigh.setTexture(Textures.modelTextures[1]);
        gunPlasmaLow = new Figure(ImageLoader.loadReversedBytes("/res/gun_pl.mbac"));
        gunPlasmaLow.setTexture(Textures.modelTextures[1]);
        gunRight = new Figure(ImageLoader.loadReversedBytes("/res/gun_r.mbac"));
        gunRight.setTexture(Textures.modelTextures[1]);
        powerUpEnemy = new Figure(ImageLoader.loadReversedBytes("/res/po_up_en.mbac"));
        powerUpEnemy.setTexture(Textures.modelTextures[1]);
        powerUpLeft = new Figure(ImageLoader.loadReversedBytes("/res/po_up_l.mbac"));
        powerUpLeft.setTexture(Textures.modelTextures[1]);
        powerUpPlasmaHigh = new Figure(ImageLoader.loadReversedBytes("/res/po_up_ph.mbac"));
        powerUpPlasmaHigh.setTexture(Textures.modelTextures[1]);
        powerUpPlasmaLow = new Figure(ImageLoader.loadReversedBytes("/res/po_up_pl.mbac"));
        powerUpPlasmaLow.setTexture(Textures.modelTextures[1]);
        powerUpRight = new Figure(ImageLoader.loadReversedBytes("/res/po_up_r.mbac"));
        powerUpRight.setTexture(Textures.modelTextures[1]);

        // This order defines the figure index an 'i' stage record picks: 0 to 3 are guns and 4 to
        // 8 are power-ups.
        gunFigures[0] = gunLeft;
        gunFigures[1] = gunPlasmaHigh;
        gunFigures[2] = gunPlasmaLow;
        gunFigures[3] = gunRight;
        gunFigures[4] = powerUpEnemy;
        gunFigures[5] = powerUpLeft;
        gunFigures[6] = powerUpPlasmaHigh;
        gunFigures[7] = powerUpPlasmaLow;
        gunFigures[8] = powerUpRight;
        // Each actor type gets five tables, in the slot order of the loads below. walkerAltActions
        // loads w_walk into both slot 0 and slot 1, as two separate tables.
        walkerActions = new ActionTable[5];
        walkerActions[0] = new ActionTable(ImageLoader.loadReversedBytes("/res/tr_walk.mtra"));
        walkerActions[1] = new ActionTable(ImageLoader.loadReversedBytes("/res/tr_run.mtra"));
        walkerActions[2] = new ActionTable(ImageLoader.loadReversedBytes("/res/tr_shoot.mtra"));
        walkerActions[3] = new ActionTable(ImageLoader.loadReversedBytes("/res/tr_die_01.mtra"));
        walkerActions[4] = new ActionTable(ImageLoader.loadReversedBytes("/res/tr_die_02.mtra"));
        // Two speeds per actor type. walkerSpeeds holds 0.25 in both entries, while the other
        // types use 1.0 for the second entry.
        trooperSpeeds = new float[2];
        trooperSpeeds[0] = 0.25F;
        trooperSpeeds[1] = 1.0F;
        spiderActions = new ActionTable[5];
        spiderActions[0] = new ActionTable(ImageLoader.loadReversedBytes("/res/sp_standup.mtra"));
        spiderActions[1] = new ActionTable(ImageLoader.loadReversedBytes("/res/sp_walk.mtra"));
        spiderActions[2] = new ActionTable(ImageLoader.loadReversedBytes("/res/sp_turn.mtra"));
        spiderActions[3] = new ActionTable(ImageLoader.loadReversedBytes("/res/sp_fire.mtra"));
        spiderActions[4] = new ActionTable(ImageLoader.loadReversedBytes("/res/sp_die.mtra"));
        spiderSpeeds = new float[2];
        spiderSpeeds[0] = 0.25F;
        spiderSpeeds[1] = 1.0F;
        walkerAltActions = new ActionTable[5];
        walkerAltActions[0] = new ActionTable(ImageLoader.loadReversedBytes("/res/w_walk.mtra"));
        walkerAltActions[1] = new ActionTable(ImageLoader.loadReversedBytes("/res/w_walk.mtra"));
        walkerAltActions[2] = new ActionTable(ImageLoader.loadReversedBytes("/res/w_turn.mtra"));
        walkerAltActions[3] = new ActionTable(ImageLoader.loadReversedBytes("/res/w_shoot.mtra"));
        walkerAltActions[4] = new ActionTable(ImageLoader.loadReversedBytes("/res/w_die.mtra"));
        walkerSpeeds = new float[2];
        walkerSpeeds[0] = 0.25F;
        walkerSpeeds[1] = 0.25F;
        fatBotActions = new ActionTable[5];
        fatBotActions[0] = new ActionTable(ImageLoader.loadReversedBytes("/res/fb_walk.mtra"));
        fatBotActions[1] = new ActionTable(ImageLoader.loadReversedBytes("/res/fb_run.mtra"));
        fatBotActions[2] = new ActionTable(ImageLoader.loadReversedBytes("/res/fb_open.mtra"));
        fatBotActions[3] = new ActionTable(ImageLoader.loadReversedBytes("/res/fb_shoot.mtra"));
        fatBotActions[4] = new ActionTable(ImageLoader.loadReversedBytes("/res/fb_die.mtra"));
        fatBotSpeeds = new float[2];
        fatBotSpeeds[0] = 0.15F;
        fatBotSpeeds[1] = 1.0F;
        shipExplosionActions = new ActionTable(ImageLoader.loadReversedBytes("/res/ship_ex.mtra"));
        gunExplosionActions = new ActionTable[1];
        gunExplosionActions[0] = new ActionTable(ImageLoader.loadReversedBytes("/res/gun_expl.mtra"));
        // Instance fields start fresh: atEdge is false, all three arms move along x, and
        // speedFactor is 1 so that the part-3 acceleration starts from its base. frameTimer and
        // cameraDelay start at Java's default of 0.
        atEdge = false;
        armFlags = new boolean[] { true, true, true };
        speedFactor = 1.0F;
        System.gc();
    }

    /**
     * Returns false for every stage in this class.
     */
    public boolean isFinished()
            throws IOException
    {
        return false;
    }

    public LaunchView[] getActors()
    {
        return actors;
    }

    public Launcher[] getActorLaunchers()
    {
        return wallObjects;
    }

    /**
     * Ignores its argument and returns the shared camera vector itself, not a copy.
     */
    public Vector3 getStartPosition(Vector3 point)
    {
        return camera;
    }

    public int getStartAngle()
    {
        return scoreCounter;
    }

    /**
     * The damage the player's launcher takes when a CameraRig follows this stage: none, so every
     * mission starts at full health.
     */
    public int getStartDamage()
    {
        return 0;
    }

    /**
     * Objects are tested in array order, and the method returns on the first hit. A hit on a
     * BoxBounds, such as the boundary box parseStageData puts in slot 0, also sets atEdge. update
     * resets that flag after the timer passes 2000. With no objects the result is false.
     */
    public boolean checkCollision(Vector3 point1, Vector3 point2)
    {
        if (stageObjects != null)
        {
            for (int index = 0; index < stageObjects.length; index++)
            {
                if (stageObjects[index].isOutsideXYZ(point1, point2))
                {
                    if ((stageObjects[index] instanceof BoxBounds))
                    {
                        atEdge = true;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same ordered scan as checkCollision but with the XZ test, and it never touches atEdge.
     * Returns true on the first object that reports outside, and false when there are no objects.
     */
    public boolean checkOutside(Vector3 point1, Vector3 point2)
    {
        if (stageObjects != null)
        {
            for (int index = 0; index < stageObjects.length; index++)
            {
                if (stageObjects[index].isOutsideXZ(point1, point2))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turrets are tried in array order. A turret in range whose performAction returns -1 does not
     * stop the scan, so a later turret in range can still answer. Returns -1 when none does, and
     * shipTurrets must not be null here.
     */
    public int collectPickup(CameraRig rig, Vector3 point)
    {
        for (int j = 0; j < shipTurrets.length; j++)
            if (shipTurrets[j].isInRange(point))
            {
                int found = shipTurrets[j].performAction(rig);
                if (found != -1)
                {
                    return found;
                }
            }
        return -1;
    }

    /**
     * Draw order is sky, then turret parts, then ship turrets. Each turret part is advanced by
     * time just before it is drawn, so its motion depends on this method being called. Ship
     * turrets are only drawn here, because update advances them.
     */
    public void renderWithTurrets(Viewport viewport, Graphics3D graphics3D, Effect3D effect, long time)
    {
        skyNode.render(viewport, graphics3D, effect);
        for (int index = 0; index < turretParts.length; index++)
        {
            turretParts[index].update(time);
            turretParts[index].render(viewport, graphics3D, effect);
        }
        if (shipTurrets != null)
        {
            for (int index = 0; index < shipTurrets.length; index++)
            {
                shipTurrets[index].render(viewport, graphics3D, effect);
            }
        }
    }

    /**
     * Turrets are updated before the stage script runs. Once frameTimer passes 2000 it restarts at
     * 0 and clears the atEdge flag with it. A box hit therefore stays reported for at most about
     * 2000 time units.
     */
    public void update(long time)
    {
        if (shipTurrets != null)
        {
            for (int index = 0; index < shipTurrets.length; index++)
            {
                shipTurrets[index].update(time);
            }
        }
        // Accumulates elapsed time. With 50 per frame it reaches 2050 on the 41st update and
        // resets to 0.
        frameTimer = (int) (frameTimer + time);
        if (frameTimer > 2000)
        {
            frameTimer = 0;
            atEdge = false;
        }
        // The stage script runs after the flag reset, using the shared stageType.
        updateStage(stageType, time);
    }

    /**
     * Sets the starting pose for the stage's camera path. The viewport must be a
     * PerspectiveCamera, or the cast throws ClassCastException. Stages 0 to 2 share one pose,
     * stage 4 sets no angles and keeps the viewport's current ones, and any other stageType leaves
     * the viewport unchanged.
     */
    public void applyCamera(Viewport viewport)
    {

        switch (stageType)
        {
        case 0:
        case 1:
        case 2:
            ((PerspectiveCamera) viewport).setEye(0, -1000, -7000);
            ((PerspectiveCamera) viewport).setAngles(384, 0, 0);
            break;
        case 3:
            ((PerspectiveCamera) viewport).setOffset(0, 0, -12000);
            ((PerspectiveCamera) viewport).setEye(0, -2000, -3000);
            ((PerspectiveCamera) viewport).setAngles(0, 2048, 0);
            break;
        case 4:
            ((PerspectiveCamera) viewport).setOffset(0, 500, 10000);
            ((PerspectiveCamera) viewport).setEye(0, 0, -17000);
            break;
        case 5:
            ((PerspectiveCamera) viewport).setOffset(-500, 500, -9500);
            ((PerspectiveCamera) viewport).setEye(0, 500, -30000);
            ((PerspectiveCamera) viewport).setAngles(128, 2048, 0);
            break;
        case 6:
            ((PerspectiveCamera) viewport).setEye(0, -1000, -27000);
            ((PerspectiveCamera) viewport).setAngles(128, 0, 0);
            break;
        case 7:
            ((PerspectiveCamera) viewport).setEye(0, -1000, -17000);
            ((PerspectiveCamera) viewport).setAngles(128, 0, 0);
        }
    }

    /**
     * Advances the opening camera path by time. Each stage moves in phases chosen by the camera's
     * current angle or position, so a phase ends once its target is passed. Steps come from
     * integer division after time is cast to int, so a small time can round a step down to 0.
     */
    public void moveCamera(Viewport viewport, long time)
    {
        switch (stageType)
        {
        case 0:
        case 1:
        case 2:
            // Phase one turns the camera until its Y angle reaches 3245. With time 40, each call
            // adds 8 to Y, takes 2 off X while X is above 50, and moves the eye 13 along x and -13
            // along z.
            if (((PerspectiveCamera) viewport).getAngleY() < 3245)
            {
                ((PerspectiveCamera) viewport).rotate(0, (int) time / 5, 0);
                if (((PerspectiveCamera) viewport).getAngleX() > 50)
                {
                    ((PerspectiveCamera) viewport).rotate(-(int) time / 20, 0, 0);
                }
                ((PerspectiveCamera) viewport).moveEye((int) time / 3, 0, -(int) time / 3);
            }
            else
            {
                // Phase two pushes the eye forward along z and tilts X down slightly, but only
                // while the position's z is above 11000.
                if (viewport.getPosition(scratchVector).z > 11000)
                {
                    ((PerspectiveCamera) viewport).moveEye(0, 0, (int) time / 2);
                    ((PerspectiveCamera) viewport).rotate(-(int) time / 50, 0, 0);
                }
            }
            break;
        case 3:
            // Y starts at 2048 from applyCamera and drops by time / 20 on each call, so this phase
            // ends for good once Y falls to 1365.
            if (((PerspectiveCamera) viewport).getAngleY() > 1365)
            {
                ((PerspectiveCamera) viewport).moveEye((int) time / 3, 0, -(int) time);
                ((PerspectiveCamera) viewport).rotate((int) time / 70, -(int) time / 20, 0);
            }
            break;
        case 4:
            // Moves forward while z is above -8000 and Y is still exactly 0. Once turning starts,
            // Y is no longer 0, so forward motion cannot resume, and the turn runs until Y reaches
            // 2048.
            if (viewport.getPosition(scratchVector).z > -8000 && ((PerspectiveCamera) viewport).getAngleY() == 0)
            {
                ((PerspectiveCamera) viewport).moveEye(0, 0, (int) time * 2);
            }
            else
            {
                if (((PerspectiveCamera) viewport).getAngleY() < 2048)
                {
                    ((PerspectiveCamera) viewport).rotate(0, (int) time / 2, 0);
                }
            }
            break;
        case 5:
            // Three independent checks, in order: move forward until Y reaches 2560, tilt down
            // until X reaches 20, and turn on both axes while z is below 2000 and Y is below 2560.
            if (((PerspectiveCamera) viewport).getAngleY() < 2560)
            {
                ((PerspectiveCamera) viewport).moveEye(0, 0, (int) time * 2);
            }
            if (((PerspectiveCamera) viewport).getAngleX() > 20)
            {
                ((PerspectiveCamera) viewport).rotate(-(int) time / 40, 0, 0);
            }
            if (viewport.getPosition(scratchVector).z < 2000 && ((PerspectiveCamera) viewport).getAngleY() < 2560)
            {
                ((PerspectiveCamera) viewport).rotate((int) time / 10, (int) time / 5, 0);
            }
            break;
        case 6:
            // Moves fast while z is above 7000, bringing X down to 0. Below that it moves by time
            // / 3 until z reaches 3000, moves the eye along y while the position's y is above 350,
            // and always turns Y by -time / 5.
            if (viewport.getPosition(scratchVector).z > 7000)
            {
                ((PerspectiveCamera) viewport).moveEye(0, 0, (int) time * 2);
                if (((PerspectiveCamera) viewport).getAngleX() > 0)
                {
                    ((PerspectiveCamera) viewport).rotate(-(int) time / 30, 0, 0);
                }
            }
            else
            {
                if (viewport.getPosition(scratchVector).z > 3000)
                {
                    ((PerspectiveCamera) viewport).moveEye(0, 0, (int) time / 3);
                }
                if (viewport.getPosition(scratchVector).y > 350)
                {
                    ((PerspectiveCamera) viewport).moveEye(0, (int) time / 10, 0);
                }
                ((PerspectiveCamera) viewport).rotate(0, -(int) time / 5, 0);
            }
            break;
        // Stage 7 only turns, by -time / 5 per call, with no end condition.
        case 7:
            ((PerspectiveCamera) viewport).rotate(0, -(int) time / 5, 0);
        }
    }

    /**
     * The viewport must be a FreeCamera. The camera coordinates are truncated to int.
     */
    public void applyCameraFrame(Viewport viewport)
    {
        ((FreeCamera) viewport).setPosition((int) camera.x, (int) camera.y, (int) camera.z);
    }

    public boolean isAtEdge()
    {
        return atEdge;
    }

    public void updateStage(int stage, long time)
    {
        // Stage 7 keeps its arms still. Every other stage moves each of the three arms 8 units per
        // time unit along its current axis.
        if (stage != 7)
        {
            for (int j = 0; j < 3; j++)
            {
                if (armFlags[j])
                {
                    turretParts[j].translate((int) time * 8, 0, 0);
                }
                else
                {
                    turretParts[j].translate(0, 0, (int) time * 8);
                }
                // Both checks run in the same call, so the z check sees the pose that was just
                // set. An arm past x 30000 switches to z travel from the swapped pose, and one
                // past z 30000 switches back to x travel from the original pose; INITIAL_POSITIONS
                // holds the numbers.
                if (turretParts[j].getX() > 30000)
                {
                    armFlags[j] = false;
                    turretParts[j].setPositionAndRotation(INITIAL_POSITIONS[(4 * j + 2)], INITIAL_POSITIONS[(4 * j + 1)], INITIAL_POSITIONS[(4 * j)], 0, 2048, 0);
                }
                if (turretParts[j].getZ() > 30000)
                {
                    armFlags[j] = true;
                    turretParts[j].setPositionAndRotation(INITIAL_POSITIONS[(4 * j)], INITIAL_POSITIONS[(4 * j + 1)], INITIAL_POSITIONS[(4 * j + 2)], 0, INITIAL_POSITIONS[(4 * j + 3)], 0);
                }
            }
        }
        // Part 3 first spins from 1024 while rising. With time 40, cameraDelay grows by 10 per
        // call, passes 2048 on the 205th call and switches phase on the next one.
        if (cameraDelay <= 2048)
        {
            cameraDelay += (int) time / 4;
            turretParts[3].setRotation(0, 1024 + cameraDelay, 0);
            turretParts[3].translate(0, (int) time / 6, 0);
        }
        else
        {
            // After the spin, part 3 slides along x with a step that grows with speedFactor, until
            // x reaches 50000.
            if (turretParts[3].getX() < 50000)
            {
                speedFactor *= 1.3F;
                turretParts[3].translate((int) (speedFactor * time / 4.0F), 0, 0);
            }
        }
        if (stage == 6)
        {
            // Requires at least eight wallObjects, because the recount reads the last eight.
            if (aliveCounter > 0)
            {
                short count = 0;
                for (int j = wallObjects.length - 8; j < wallObjects.length; j++)
                {
                    if (wallObjects[j].isActive())
                    {
                        count = (short) (count + 1);
                    }
                }
                aliveCounter = count;
            }
            if (aliveCounter == 0)
            {
                // Setting -1 makes both this branch and the recount above skip on every later
                // call, so the trim happens only once.
                aliveCounter = -1;
                // drop the last stage object and keep only the first four scene parts
                BoundsCheck[] trimmed = new BoundsCheck[stageObjects.length - 1];
                for (int j = 0; j < trimmed.length; j++)
                {
                    trimmed[j] = stageObjects[j];
                }
                // The boundary box in slot 0 stays because only the last entry is dropped. If the
                // array held a single entry, it becomes empty.
                stageObjects = trimmed;
                SceneNode[] trimmedTurrets = new SceneNode[4];
                for (int j = 0; j < trimmedTurrets.length; j++)
                {
                    trimmedTurrets[j] = turretParts[j];
                }
                // From here on, renderWithTurrets draws only the three arms and part 3.
                turretParts = trimmedTurrets;
                if (!hardMode)
                {
                    // This runs only in normal mode. The first 10 actors, the ScriptedEnemy slots
                    // of Level7's normal layout, get a 6000 delay and are flipped. The slots
                    // after them hold turrets and towers, which the cast would reject.
                    for (int j = 0; j < 10; j++)
                    {
                        actors[j].setScale(6000);
                        ((ScriptedEnemy) actors[j]).setFlipped(true);
                    }
                }
            }
        }
    }

    /**
     * Clears a reported box hit at once instead of waiting for update's reset at 2000.
     */
    public void clearFlag()
    {
        atEdge = false;
    }

    /**
     * Draws every collision object in array order, and does nothing while stageObjects is null.
     */
    public void applyCamera(Viewport viewport, Graphics3D graphics3D, Effect3D effect)
    {
        if (stageObjects != null)
            for (int index = 0; index < stageObjects.length; index++)
            {
                stageObjects[index].render(viewport, graphics3D, effect);
            }
    }

    /**
     * Only normal mode can fail, and only in stages 1, 2, 4 and 6; hard mode and the other stages
     * always return false here. Each case fails when every launcher it guards is inactive.
     */
    public boolean isMissionFailed()
    {
        switch (stageType)
        {
        case 1:
            if (!hardMode)
            {
                int count = 0;
                // Checks the last four wallObjects; with 10 entries, that is indices 9 down to 6.
                for (int j = wallObjects.length - 1; j >= wallObjects.length - 4; j--)
                {
                    if (wallObjects[j].isActive())
                    {
                        count++;
                    }
                }
                return count == 0;
            }
            break;
        case 2:
            if (!hardMode)
            {
                int count = 0;
                // Checks seven entries, from length - 3 down to length - 9; with 20 entries, that
                // is indices 17 down to 11.
                for (int j = wallObjects.length - 3; j >= wallObjects.length - 9; j--)
                {
                    if (wallObjects[j].isActive())
                    {
                        count++;
                    }
                }
                return count == 0;
            }
            break;
        case 4:
            if (!hardMode)
            {
                // A single guarded launcher, the seventh from the end.
                return !wallObjects[(wallObjects.length - 7)].isActive();
            }
            break;
        case 6:
            if (!hardMode)
            {
                // Uses the fixed index 12, so wallObjects needs at least 13 entries.
                return !wallObjects[12].isActive();
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * In stages 1 and 2, hard mode wins on the same wallObjects groups whose loss makes normal
     * mode fail. Stages 4 and 6 in hard mode test single actors instead, and every normal-mode
     * case falls back to isAllDestroyed. A stageType outside 0 to 7 never completes.
     */
    public boolean isMissionComplete()
    {
        switch (stageType)
        {
        case 0:
        case 3:
        case 5:
        case 7:
            return isAllDestroyed();
        case 1:
            if (hardMode)
            {
                for (int index = wallObjects.length - 1; index >= wallObjects.length - 4; index--)
                {
                    if (wallObjects[index].isActive())
                    {
                        return false;
                    }
                }
                return true;
            }
            return isAllDestroyed();
        case 2:
            if (hardMode)
            {
                for (int index = wallObjects.length - 3; index >= wallObjects.length - 9; index--)
                {
                    if (wallObjects[index].isActive())
                    {
                        return false;
                    }
                }
                return true;
            }
            return isAllDestroyed();
        case 4:
            if (hardMode)
            {
                // Reads actors at the same offset from the end that the normal-mode failure check
                // reads in wallObjects.
                return !actors[(actors.length - 7)].isActive();
            }
            return isAllDestroyed();
        case 6:
            if (hardMode)
            {
                // Reads actors[13], so actors needs at least 14 entries.
                return !actors[13].isActive();
            }
            return isAllDestroyed();
        }
        return false;
    }

    /**
     * With no actors array, the answer is false.
     */
    public boolean isAllDestroyed()
    {
        if (actors == null)
        {
            return false;
        }
        // Hard mode passes only when every actor that is still active is a PatrolActor. The loop
        // bound comes from wallObjects while the entries come from actors, so actors must be at
        // least that long.
        if (hardMode)
        {
            for (int index = 0; index < wallObjects.length; index++)
            {
                if ((actors[index].isActive()) &&
                        (!(actors[index] instanceof PatrolActor)))
                {
                    return false;
                }
            }
            return true;
        }
        // Normal mode checks backObjects, which starts as the seed launcher alone.
        for (int index = 0; index < backObjects.length; index++)
        {
            if (backObjects[index].isActive())
            {
                return false;
            }
        }
        return true;
    }

    public Launcher[] getAllyLaunchers()
    {
        return frontObjects;
    }

    /**
     * Returns the array that isAllDestroyed scans in normal mode, so any change a caller makes to
     * its entries changes that result.
     */
    public Launcher[] getEnemyLaunchers()
    {
        return backObjects;
    }

    /**
     * Counts the entries that are still active, not the destroyed ones, over the same groups the
     * mission checks use. Stage 6 is the exception: it counts the last nine wallObjects. Stages 0,
     * 3, 5 and 7 count 0.
     */
    public void countDestroyed()
    {
        int count = 0;
        switch (stageType)
        {
        case 1:
            for (int j = wallObjects.length - 4; j < wallObjects.length; j++)
            {
                if (wallObjects[j].isActive())
                {
                    count++;
                }
            }
            break;
        case 2:
            for (int j = wallObjects.length - 3; j >= wallObjects.length - 9; j--)
            {
                if (wallObjects[j].isActive())
                {
                    count++;
                }
            }
            break;
        case 4:
            count = wallObjects[(wallObjects.length - 7)].isActive() ? 1 : 0;
            break;
        case 6:
            for (int j = wallObjects.length - 9; j < wallObjects.length; j++)
            {
                if (wallObjects[j].isActive())
                {
                    count++;
                }
            }
            break;
        case 0:
        case 3:
        case 5:
        case 7:
        }
        // The count is stored only when pendingCount already holds something other than -1.
        if (pendingCount != -1)
        {
            pendingCount = (short) count;
        }
    }

    /**
     * Loads each requested prop model into its fixed slot and records its stageFigureWidths entry
     * and size triple there. Names are compared with ==, which compares references, so only string
     * constants, which Java interns, match; a name built at run time loads nothing. Unknown names
     * are skipped, and a repeated name loads a new figure over the old one.
     */
    protected void loadFigures(String[] names) throws IOException
    {
        for (int i = 0; i < names.length; i++)
            if (names[i] == "corner")
            {
                wallFigure = new Figure(ImageLoader.loadReversedBytes("/res/corner.mbac"));
                wallFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[0] = wallFigure;
                stageFigureWidths[0] = 800;
                stageFigureSizes[0] = CORNER_SIZE;
            }
            else if (names[i] == "wall")
            {
                hullFigure = new Figure(ImageLoader.loadReversedBytes("/res/wall.mbac"));
                hullFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[1] = hullFigure;
                stageFigureWidths[1] = 1000;
                stageFigureSizes[1] = WALL_SIZE;
            }
            else if (names[i] == "cont")
            {
                contFigure = new Figure(ImageLoader.loadReversedBytes("/res/cont.mbac"));
                contFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[2] = contFigure;
                stageFigureWidths[2] = 500;
                stageFigureSizes[2] = CONT_SIZE;
            }
            else if (names[i] == "bo")
            {
                boFigure = new Figure(ImageLoader.loadReversedBytes("/res/bo.mbac"));
                boFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[3] = boFigure;
                stageFigureWidths[3] = 300;
                stageFigureSizes[3] = BO_SIZE;
            }
            else if (names[i] == "tub_l")
            {
                tubLeftFigure = new Figure(ImageLoader.loadReversedBytes("/res/tub_l.mbac"));
                tubLeftFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[4] = tubLeftFigure;
                stageFigureWidths[4] = 350;
                stageFigureSizes[4] = TUB_L_SIZE;
            }
            else if (names[i] == "tub")
            {
                tubFigure = new Figure(ImageLoader.loadReversedBytes("/res/tub.mbac"));
                tubFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[5] = tubFigure;
                stageFigureWidths[5] = 350;
                stageFigureSizes[5] = TUB_SIZE;
            }
            else if (names[i] == "light")
            {
                lightFigure = new Figure(ImageLoader.loadReversedBytes("/res/light.mbac"));
                lightFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[6] = lightFigure;
                stageFigureWidths[6] = 200;
                stageFigureSizes[6] = LIGHT_SIZE;
            }
            else if (names[i] == "tow")
            {
                towFigure = new Figure(ImageLoader.loadReversedBytes("/res/tow.mbac"));
                // tow is one of the models given the whole texture array rather than
                // modelTextures[0].
                towFigure.setTexture(Textures.modelTextures);
                stageFigures[7] = towFigure;
                stageFigureWidths[7] = 700;
                stageFigureSizes[7] = TOW_SIZE;
            }
            else if (names[i] == "turb")
            {
                turbineFigure = new Figure(ImageLoader.loadReversedBytes("/res/turb.mbac"));
                turbineFigure.setTexture(Textures.modelTextures);
                stageFigures[8] = turbineFigure;
                stageFigureWidths[8] = 1000;
                stageFigureSizes[8] = TURB_SIZE;
            }
            else if (names[i] == "gun_b")
            {
                gunBaseFigure = new Figure(ImageLoader.loadReversedBytes("/res/gun_b.mbac"));
                gunBaseFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[9] = gunBaseFigure;
                stageFigureWidths[9] = 700;
                stageFigureSizes[9] = GUN_B_SIZE;
            }
            else if (names[i] == "bunk_s")
            {
                bunkSmallFigure = new Figure(ImageLoader.loadReversedBytes("/res/bunk_s.mbac"));
                bunkSmallFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[10] = bunkSmallFigure;
                stageFigureWidths[10] = 800;
                stageFigureSizes[10] = BUNK_S_SIZE;
            }
            else if (names[i] == "bunk_m")
            {
                bunkMediumFigure = new Figure(ImageLoader.loadReversedBytes("/res/bunk_m.mbac"));
                bunkMediumFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[11] = bunkMediumFigure;
                stageFigureWidths[11] = 1500;
                stageFigureSizes[11] = BUNK_M_SIZE;
            }
            else if (names[i] == "bunk_b")
            {
                bunkBigFigure = new Figure(ImageLoader.loadReversedBytes("/res/bunk_b.mbac"));
                bunkBigFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[12] = bunkBigFigure;
                stageFigureWidths[12] = 1500;
                stageFigureSizes[12] = BUNK_B_SIZE;
            }
            else if (names[i] == "rock")
            {
                rockFigure = new Figure(ImageLoader.loadReversedBytes("/res/rock.mbac"));
                rockFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[13] = rockFigure;
                stageFigureWidths[13] = 800;
                // rock and rock_b get fresh uniform triples rather than a shared constant, so each
                // call makes new arrays.
                stageFigureSizes[13] = new short[] { 1000, 1000, 1000 };
            }
            else if (names[i] == "rock_b")
            {
                rockBigFigure = new Figure(ImageLoader.loadReversedBytes("/res/rock_b.mbac"));
                rockBigFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[14] = rockBigFigure;
                stageFigureWidths[14] = 2500;
                stageFigureSizes[14] = new short[] { 1000, 1000, 1000 };
            }
            else if (names[i] == "tank_t")
            {
                tankTopFigure = new Figure(ImageLoader.loadReversedBytes("/res/tank_t.mbac"));
                tankTopFigure.setTexture(Textures.modelTextures);
                stageFigures[15] = tankTopFigure;
                stageFigureWidths[15] = 1000;
                stageFigureSizes[15] = TANK_T_SIZE;
            }
            else if (names[i] == "tank_b")
            {
                tankBottomFigure = new Figure(ImageLoader.loadReversedBytes("/res/tank_b.mbac"));
                tankBottomFigure.setTexture(Textures.modelTextures);
                stageFigures[16] = tankBottomFigure;
                stageFigureWidths[16] = 1500;
                stageFigureSizes[16] = TANK_B_SIZE;
            }
            else if (names[i] == "radar")
            {
                radarFigure = new Figure(ImageLoader.loadReversedBytes("/res/radar.mbac"));
                radarFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[17] = radarFigure;
                stageFigureWidths[17] = 3000;
                stageFigureSizes[17] = RADAR_SIZE;
            }
            else if (names[i] == "module")
            {
                moduleFigure = new Figure(ImageLoader.loadReversedBytes("/res/module.mbac"));
                moduleFigure.setTexture(Textures.modelTextures);
                stageFigures[18] = moduleFigure;
                stageFigureWidths[18] = 600;
                stageFigureSizes[18] = MODULE_SIZE;
            }
            else if (names[i] == "torp")
            {
                torpedoFigure = new Figure(ImageLoader.loadReversedBytes("/res/torp.mbac"));
                torpedoFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[19] = torpedoFigure;
                stageFigureWidths[19] = 700;
                stageFigureSizes[19] = TORP_SIZE;
            }
            else if (names[i] == "ship_h")
            {
                shipHullFigure = new Figure(ImageLoader.loadReversedBytes("/res/ship_h.mbac"));
                shipHullFigure.setTexture(Textures.modelTextures);
                stageFigures[20] = shipHullFigure;
                // Loads ship_h again into its own Figure, separate from the constructor's
                // hullFigureAlt.
                stageFigureWidths[20] = 5000;
                stageFigureSizes[20] = new short[] { 1500, 1500, 1500 };
            }
            else if (names[i] == "tower_sp")
            {
                towerFigure = new Figure(ImageLoader.loadReversedBytes("/res/tower_sp.mbac"));
                towerFigure.setTexture(Textures.modelTextures);
                stageFigures[21] = towerFigure;
                stageFigureWidths[21] = 20000;
                stageFigureSizes[21] = TOWER_SP_SIZE;
            }
            else if (names[i] == "mine")
            {
                mineFigure = new Figure(ImageLoader.loadReversedBytes("/res/mine.mbac"));
                mineFigure.setTexture(Textures.modelTextures);
                stageFigures[22] = mineFigure;
                stageFigureWidths[22] = 24000;
                stageFigureSizes[22] = MINE_SIZE;
            }
            else if (names[i] == "mine_back")
            {
                mineBackFigure = new Figure(ImageLoader.loadReversedBytes("/res/mine_back.mbac"));
                mineBackFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[23] = mineBackFigure;
                stageFigureWidths[23] = 20000;
                // A zero triple, so a 'c' record naming this slot makes a circle of radius 0.
                // sci_build, sci_br, sci_core_roof, rob_build and ship_sh get the same kind of
                // triple.
                stageFigureSizes[23] = new short[] { 0, 0, 0 };
            }
            else if (names[i] == "pump")
            {
                pumpFigure = new Figure(ImageLoader.loadReversedBytes("/res/pump.mbac"));
                pumpFigure.setTexture(Textures.modelTextures);
                // Only the pump loads its own action table here, and it is posed at frame 0 of
                // action 0. pumpActions stays null unless "pump" is requested.
                pumpActions = new ActionTable(ImageLoader.loadReversedBytes("/res/pump.mtra"));
                pumpFigure.setPosture(pumpActions, 0, 0);
                stageFigures[24] = pumpFigure;
                stageFigureWidths[24] = 800;
                stageFigureSizes[24] = PUMP_SIZE;
            }
            else if (names[i] == "power_dome")
            {
                powerDomeFigure = new Figure(ImageLoader.loadReversedBytes("/res/power_dome.mbac"));
                powerDomeFigure.setTexture(Textures.modelTextures);
                stageFigures[25] = powerDomeFigure;
                stageFigureWidths[25] = 4000;
                stageFigureSizes[25] = POWER_DOME_SIZE;
            }
            else if (names[i] == "power_core")
            {
                powerCoreFigure = new Figure(ImageLoader.loadReversedBytes("/res/power_core.mbac"));
                powerCoreFigure.setTexture(Textures.modelTextures);
                stageFigures[26] = powerCoreFigure;
                stageFigureWidths[26] = 800;
                stageFigureSizes[26] = POWER_CORE_SIZE;
            }
            else if (names[i] == "power_wall")
            {
                powerWallFigure = new Figure(ImageLoader.loadReversedBytes("/res/power_wall.mbac"));
                powerWallFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[27] = powerWallFigure;
                stageFigureWidths[27] = 1500;
                stageFigureSizes[27] = new short[] { 450, 450, 450 };
            }
            else if (names[i] == "power_m")
            {
                powerMFigure = new Figure(ImageLoader.loadReversedBytes("/res/power_m.mbac"));
                powerMFigure.setTexture(Textures.modelTextures);
                stageFigures[28] = powerMFigure;
                stageFigureWidths[28] = 800;
                stageFigureSizes[28] = POWER_M_SIZE;
            }
            else if (names[i] == "sci_build")
            {
                sciBuildFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_build.mbac"));
                sciBuildFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[29] = sciBuildFigure;
                stageFigureWidths[29] = 2600;
                stageFigureSizes[29] = new short[] { 0, 0, 0 };
            }
            else if (names[i] == "sci_block")
            {
                sciBlockFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_block.mbac"));
                sciBlockFigure.setTexture(Textures.modelTextures);
                stageFigures[30] = sciBlockFigure;
                stageFigureWidths[30] = 950;
                stageFigureSizes[30] = SCI_BLOCK_SIZE;
            }
            else if (names[i] == "sci_mod")
            {
                sciModFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_mod.mbac"));
                sciModFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[31] = sciModFigure;
                stageFigureWidths[31] = 2100;
                stageFigureSizes[31] = new short[] { 2200, 2200, 2200 };
            }
            else if (names[i] == "sci_br")
            {
                sciBrFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_br.mbac"));
                sciBrFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[32] = sciBrFigure;
                stageFigureWidths[32] = 1300;
                stageFigureSizes[32] = new short[] { 0, 0, 0 };
            }
            else if (names[i] == "sci_core_b")
            {
                sciCoreBFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_b.mbac"));
                sciCoreBFigure.setTexture(Textures.modelTextures);
                stageFigures[33] = sciCoreBFigure;
                stageFigureWidths[33] = 700;
                stageFigureSizes[33] = new short[] { 800, 800, 800 };
            }
            else if (names[i] == "sci_core_s")
            {
                sciCoreSFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_s.mbac"));
                sciCoreSFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[34] = sciCoreSFigure;
                stageFigureWidths[34] = 3900;
                stageFigureSizes[34] = SCI_CORE_S_SIZE;
            }
            else if (names[i] == "sci_core_l")
            {
                sciCoreLFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_l.mbac"));
                sciCoreLFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[35] = sciCoreLFigure;
                stageFigureWidths[35] = 1300;
                stageFigureSizes[35] = SCI_CORE_L_SIZE;
            }
            else if (names[i] == "sci_core_r")
            {
                sciCoreRFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_r.mbac"));
                sciCoreRFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[36] = sciCoreRFigure;
                stageFigureWidths[36] = 1300;
                stageFigureSizes[36] = SCI_CORE_R_SIZE;
            }
            else if (names[i] == "sci_core_roof")
            {
                sciCoreRoofFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_roof.mbac"));
                sciCoreRoofFigure.setTexture(Textures.modelTextures);
                stageFigures[37] = sciCoreRoofFigure;
                stageFigureWidths[37] = 3000;
                stageFigureSizes[37] = new short[] { 0, 0, 0 };
            }
            else if (names[i] == "sci_core_back")
            {
                sciCoreBackFigure = new Figure(ImageLoader.loadReversedBytes("/res/sci_core_back.mbac"));
                sciCoreBackFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[38] = sciCoreBackFigure;
                stageFigureWidths[38] = 2600;
                stageFigureSizes[38] = SCI_CORE_BACK_SIZE;
            }
            else if (names[i] == "wall_s")
            {
                wallSmallFigure = new Figure(ImageLoader.loadReversedBytes("/res/wall_s.mbac"));
                wallSmallFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[39] = wallSmallFigure;
                stageFigureWidths[39] = 600;
                stageFigureSizes[39] = WALL_S_SIZE;
            }
            else if (names[i] == "rob_build")
            {
                robBuildFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_build.mbac"));
                robBuildFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[40] = robBuildFigure;
                stageFigureWidths[40] = 2000;
                stageFigureSizes[40] = new short[] { 0, 0, 0 };
            }
            else if (names[i] == "rob_cyl")
            {
                robCylFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_cyl.mbac"));
                robCylFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[41] = robCylFigure;
                stageFigureWidths[41] = 800;
                stageFigureSizes[41] = new short[] { 600, 600, 600 };
            }
            else if (names[i] == "rob_tank")
            {
                robTankFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_tank.mbac"));
                robTankFigure.setTexture(Textures.modelTextures);
                stageFigures[42] = robTankFigure;
                stageFigureWidths[42] = 2000;
                stageFigureSizes[42] = ROB_TANK_SIZE;
            }
            else if (names[i] == "rob_plane")
            {
                robPlaneFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_plane.mbac"));
                robPlaneFigure.setTexture(Textures.modelTextures);
                stageFigures[43] = robPlaneFigure;
                stageFigureWidths[43] = 800;
                stageFigureSizes[43] = ROB_PLANE_SIZE;
            }
            else if (names[i] == "rob_pump")
            {
                robPumpFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_pump.mbac"));
                robPumpFigure.setTexture(Textures.modelTextures);
                stageFigures[44] = robPumpFigure;
                stageFigureWidths[44] = 800;
                stageFigureSizes[44] = ROB_PUMP_SIZE;
            }
            else if (names[i] == "rob_seg")
            {
                robSegFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_seg.mbac"));
                robSegFigure.setTexture(Textures.modelTextures);
                stageFigures[45] = robSegFigure;
                stageFigureWidths[45] = 2000;
                stageFigureSizes[45] = ROB_SEG_SIZE;
            }
            else if (names[i] == "rob_tub")
            {
                robTubFigure = new Figure(ImageLoader.loadReversedBytes("/res/rob_tub.mbac"));
                robTubFigure.setTexture(Textures.modelTextures);
                stageFigures[46] = robTubFigure;
                stageFigureWidths[46] = 800;
                stageFigureSizes[46] = ROB_TUB_SIZE;
            }
            else if (names[i] == "hq_trans")
            {
                hqTransFigure = new Figure(ImageLoader.loadReversedBytes("/res/hq_trans.mbac"));
                hqTransFigure.setTexture(Textures.modelTextures);
                stageFigures[47] = hqTransFigure;
                stageFigureWidths[47] = 20000;
                stageFigureSizes[47] = HQ_TRANS_SIZE;
            }
            else if (names[i] == "hq_core")
            {
                hqCoreFigure = new Figure(ImageLoader.loadReversedBytes("/res/hq_core.mbac"));
                hqCoreFigure.setTexture(Textures.modelTextures);
                stageFigures[48] = hqCoreFigure;
                stageFigureWidths[48] = 8000;
                stageFigureSizes[48] = new short[] { 4400, 4400, 4400 };
            }
            else if (names[i] == "hq_box")
            {
                hqBoxFigure = new Figure(ImageLoader.loadReversedBytes("/res/hq_box.mbac"));
                hqBoxFigure.setTexture(Textures.modelTextures);
                stageFigures[49] = hqBoxFigure;
                stageFigureWidths[49] = 5000;
                stageFigureSizes[49] = HQ_BOX_SIZE;
            }
            else if (names[i] == "hq_wall")
            {
                hqWallFigure = new Figure(ImageLoader.loadReversedBytes("/res/hq_wall.mbac"));
                hqWallFigure.setTexture(Textures.modelTextures);
                stageFigures[50] = hqWallFigure;
                stageFigureWidths[50] = 20000;
                stageFigureSizes[50] = HQ_WALL_SIZE;
            }
            else if (names[i] == "ship_sh")
            {
                shipShieldFigure = new Figure(ImageLoader.loadReversedBytes("/res/ship_sh.mbac"));
                shipShieldFigure.setTexture(Textures.modelTextures[0]);
                stageFigures[51] = shipShieldFigure;
                stageFigureWidths[51] = 1000;
                stageFigureSizes[51] = new short[] { 0, 0, 0 };
            }
    }

    /**
     * Drops the references to the actor, collision and scene arrays first, then releases the
     * figures. gunLeft through powerUpRight, shipFigure, hullFigureAlt and waypoints are
     * dereferenced without null checks, so the constructor and parseMapData must both have run.
     * The named prop fields are not set to null, so each check below sees whatever figure an
     * earlier loadFigures call left in its field.
     */
    public void dispose()
    {
        messageBuffer = null;
        pumpActions = null;
        boostActions = null;
        shipExplosionActions = null;
        walkerActions = null;
        spiderActions = null;
        walkerAltActions = null;
        fatBotActions = null;
        gunExplosionActions = null;
        trooperSpeeds = null;
        spiderSpeeds = null;
        walkerSpeeds = null;
        fatBotSpeeds = null;
        stageObjects = null;
        wallObjects = null;
        actors = null;
        camera = null;
        seedObjects = null;
        sceneNodes = null;
        skyNode = null;
        turretParts = null;
        shipTurrets = null;
        frontObjects = null;
        backObjects = null;
        gunLeft.dispose();
        gunPlasmaHigh.dispose();
        gunPlasmaLow.dispose();
        gunRight.dispose();
        powerUpEnemy.dispose();
        powerUpLeft.dispose();
        powerUpPlasmaHigh.dispose();
        powerUpPlasmaLow.dispose();
        powerUpRight.dispose();
        for (int i = 0; i < gunFigures.length; i++)
            gunFigures[i].dispose();
        shipFigure.dispose();
        hullFigureAlt.dispose();
        // Clears every size slot and releases every loaded stage figure; stageFigures itself keeps
        // its references.
        for (int i = 0; i < stageFigureSizes.length; i++)
        {
            stageFigureSizes[i] = null;
            if (stageFigures[i] != null)
            {
                stageFigures[i].dispose();
            }
        }
        // Empties the waypoint slots but keeps the array and its length.
        for (int i = 0; i < waypoints.length; i++)
            waypoints[i] = null;
        if (hullFigure != null)
        {
            hullFigure.dispose();
        }
        if (contFigure != null)
        {
            contFigure.dispose();
        }
        if (boFigure != null)
        {
            boFigure.dispose();
        }
        if (tubLeftFigure != null)
        {
            tubLeftFigure.dispose();
        }
        if (tubFigure != null)
        {
            tubFigure.dispose();
        }
        if (lightFigure != null)
        {
            lightFigure.dispose();
        }
        if (towFigure != null)
        {
            towFigure.dispose();
        }
        if (turbineFigure != null)
        {
            turbineFigure.dispose();
        }
        if (gunBaseFigure != null)
        {
            gunBaseFigure.dispose();
        }
        if (bunkSmallFigure != null)
        {
            bunkSmallFigure.dispose();
        }
        if (bunkMediumFigure != null)
        {
            bunkMediumFigure.dispose();
        }
        if (bunkBigFigure != null)
        {
            bunkBigFigure.dispose();
        }
        if (rockFigure != null)
        {
            rockFigure.dispose();
        }
        if (rockBigFigure != null)
        {
            rockBigFigure.dispose();
        }
        if (tankTopFigure != null)
        {
            tankTopFigure.dispose();
        }
        if (tankBottomFigure != null)
        {
            tankBottomFigure.dispose();
        }
        if (radarFigure != null)
        {
            radarFigure.dispose();
        }
        if (moduleFigure != null)
        {
            moduleFigure.dispose();
        }
        if (torpedoFigure != null)
        {
            torpedoFigure.dispose();
        }
        if (shipHullFigure != null)
        {
            shipHullFigure.dispose();
        }
        if (shipShieldFigure != null)
        {
            shipShieldFigure.dispose();
        }
        if (towerFigure != null)
        {
            towerFigure.dispose();
        }
        if (mineFigure != null)
        {
            mineFigure.dispose();
        }
        if (mineBackFigure != null)
        {
            mineBackFigure.dispose();
        }
        if (pumpFigure != null)
        {
            pumpFigure.dispose();
        }
        if (powerDomeFigure != null)
        {
            powerDomeFigure.dispose();
        }
        if (powerCoreFigure != null)
        {
            powerCoreFigure.dispose();
        }
        if (powerWallFigure != null)
        {
            powerWallFigure.dispose();
        }
        if (powerMFigure != null)
        {
            powerMFigure.dispose();
        }
        if (robBuildFigure != null)
        {
            robBuildFigure.dispose();
        }
        if (robCylFigure != null)
        {
            robCylFigure.dispose();
        }
        if (robTankFigure != null)
        {
            robTankFigure.dispose();
        }
        if (robPlaneFigure != null)
        {
            robPlaneFigure.dispose();
        }
        if (robSegFigure != null)
        {
            robSegFigure.dispose();
        }
        if (robPumpFigure != null)
        {
            robPumpFigure.dispose();
        }
        if (robTubFigure != null)
        {
            robTubFigure.dispose();
        }
        if (sciBuildFigure != null)
        {
            sciBuildFigure.dispose();
        }
        if (sciBlockFigure != null)
        {
            sciBlockFigure.dispose();
        }
        if (sciModFigure != null)
        {
            sciModFigure.dispose();
        }
        if (sciBrFigure != null)
        {
            sciBrFigure.dispose();
        }
        if (sciCoreBFigure != null)
        {
            sciCoreBFigure.dispose();
        }
        if (sciCoreSFigure != null)
        {
            sciCoreSFigure.dispose();
        }
        if (sciCoreLFigure != null)
        {
            sciCoreLFigure.dispose();
        }
        if (sciCoreRFigure != null)
        {
            sciCoreRFigure.dispose();
        }
        if (sciCoreRoofFigure != null)
        {
            sciCoreRoofFigure.dispose();
        }
        if (sciCoreBackFigure != null)
        {
            sciCoreBackFigure.dispose();
        }
        if (wallSmallFigure != null)
        {
            wallSmallFigure.dispose();
        }
        if (hqCoreFigure != null)
        {
            hqCoreFigure.dispose();
        }
        if (hqTransFigure != null)
        {
            hqTransFigure.dispose();
        }
        if (hqWallFigure != null)
        {
            hqWallFigure.dispose();
        }
        if (hqBoxFigure != null)
        {
            hqBoxFigure.dispose();
        }
        // The actor figures that the constructor loaded are released last.
        if (trooperFigure != null)
        {
            trooperFigure.dispose();
        }
        if (spiderFigure != null)
        {
            spiderFigure.dispose();
        }
        if (walkerFigure != null)
        {
            walkerFigure.dispose();
        }
        if (fatBotFigure != null)
        {
            fatBotFigure.dispose();
        }
        if (gunHeadFigure != null)
        {
            gunHeadFigure.dispose();
        }
    }

    // Each record is a type letter, one skipped character, comma-separated integers and a closing '_'.
    public void parseStageData(StringBuffer buffer)
    {
        // Reads records left to right into the preallocated sceneNodes, stageObjects and
        // shipTurrets arrays. Each array has its own write index starting at 0, so the record
        // counts must fit those arrays.
        StringBuffer numberBuffer = new StringBuffer(6);
        int pos = 0;
        int nodeIndex = 0;
        int objectIndex = 0;
        int turretIndex = 0;
        // Holds at most 11 numbers per record; a longer record throws
        // ArrayIndexOutOfBoundsException.
        int[] values = new int[11];
        if (stageObjects != null)
        {
            // The fixed box built from ±12000 coordinates always takes slot 0, so the 'b' and 'c'
            // records fill from slot 1.
            stageObjects[(objectIndex++)] = new BoxBounds(-12000.0F, 1000.0F, 12000.0F, 12000.0F, 0.0F, -12000.0F);
        }
        while (true)
        {
            // Stops when fewer than three characters remain, so the buffer's last two characters
            // are never read as the start of a record.
            if (pos >= buffer.length() - 2)
            {
                return;
            }
            // The character after the type letter is skipped without checking what it is.
            char code = buffer.charAt(pos++);
            pos++;
            int valueCount = 0;
            // A number runs until ',' or '_'. An empty field such as ',,' reaches Integer.parseInt
            // as an empty string and throws NumberFormatException. For "b,100,0,-200,1,1024_" the
            // values are 100, 0, -200, 1 and 1024, which become OrientedBoxBounds(100, 0, -200,
            // stageFigureSizes[1], 0, 1024, 0).
            while (buffer.charAt(pos) != '_')
            {
                while ((buffer.charAt(pos) != ',') && (buffer.charAt(pos) != '_'))
                {
                    numberBuffer.append(buffer.charAt(pos++));
                }
                values[(valueCount++)] = Integer.parseInt(numberBuffer.toString());
                numberBuffer = new StringBuffer(6);
                if (buffer.charAt(pos) != '_')
                {
                    pos++;
                }
            }
            // Skips the closing '_', so pos points at the next record's type letter.
            pos++;
            switch (code)
            {
            case 'a':
                // Uses two separate indexes: values[0] picks the figure and values[1] picks the
                // stageFigureWidths entry, so they may name different slots. values[2] to
                // values[4] follow them, and values[5] sits between two fixed zeros.
                sceneNodes[(nodeIndex++)] = new ScaledFigure(stageFigures[values[0]], stageFigureWidths[values[1]], values[2], values[3], values[4], 0, values[5], 0);
                break;
            case 'b':
                stageObjects[(objectIndex++)] = new OrientedBoxBounds(values[0], values[1], values[2], stageFigureSizes[values[3]], 0, values[4], 0);
                break;
            case 'c':
                // Only the first and third coordinates come from the record. The second is fixed
                // at 0, and the last argument is element 0 of the named size triple.
                stageObjects[(objectIndex++)] = new CircleBounds(values[0], 0.0F, values[1], stageFigureSizes[values[2]][0]);
                break;
            case 'i':
                // values[0] both picks the gun figure and is passed again as the third argument.
                // 500 is fixed, and values[1] and values[2] fill the slots on either side of a
                // fixed 0.
                shipTurrets[(turretIndex++)] = new TrapObject(gunFigures[values[0]], 500, values[0], values[1], 0, values[2]);
                break;
            case 'w':
                // The four sprite records differ only in texture and rectangle. All five values
                // pass through unchanged, and the last argument is fixed at 64. Any other type
                // letter is parsed and then dropped.
                sceneNodes[(nodeIndex++)] = new BillboardSprite2(Textures.spriteTextures[0], 128, 128, 191, 191, values[0], values[1], values[2], values[3], values[4], 64);
                break;
            case 'x':
                sceneNodes[(nodeIndex++)] = new BillboardSprite2(Textures.spriteTextures[1], 224, 224, 255, 255, values[0], values[1], values[2], values[3], values[4], 64);
                break;
            case 'y':
                sceneNodes[(nodeIndex++)] = new BillboardSprite2(Textures.spriteTextures[1], 96, 96, 127, 127, values[0], values[1], values[2], values[3], values[4], 64);
                break;
            case 'z':
                sceneNodes[(nodeIndex++)] = new BillboardSprite2(Textures.spriteTextures[1], 192, 224, 224, 255, values[0], values[1], values[2], values[3], values[4], 64);
            }

        }
    }


    // Layout: waypoint count '&', coordinate pairs '&', then for each waypoint its index and a '_'-terminated neighbour list.
    public static void parseMapData(StringBuffer buffer)
    {
        StringBuffer numberBuffer = new StringBuffer(7);
        int pos = 0;
        int waypointIndex = 0;
        int[] coords = new int[3];
        // Reads the waypoint count up to the first '&' and sizes a new static waypoints array from
        // it, replacing any earlier graph.
        while (buffer.charAt(pos) != '&')
        {
            numberBuffer.append(buffer.charAt(pos++));
        }
        waypoints = new Waypoint[Integer.parseInt(numberBuffer.toString())];
        pos++;
        StringBuffer tokenBuffer = new StringBuffer(7);
        // Each waypoint takes two numbers, each followed by ','. More pairs than the declared
        // count throw ArrayIndexOutOfBoundsException. Fewer pairs leave the trailing slots null,
        // and a neighbour list whose own index names one of them throws NullPointerException.
        while (buffer.charAt(pos) != '&')
        {
            for (int c = 0; c < 2; c++)
            {
                while (buffer.charAt(pos) != ',')
                {
                    tokenBuffer.append(buffer.charAt(pos++));
                }
                coords[c] = Integer.parseInt(tokenBuffer.toString());
                tokenBuffer = new StringBuffer(7);
                pos++;
            }
            waypoints[(waypointIndex++)] = new Waypoint(coords[0], coords[1]);
        }
        pos++;
        // For "3&0,0,100,0,100,100,&0,1,2_1,0_2,0_", waypoints 0 to 2 are created at (0,0),
        // (100,0) and (100,100). Then 0 gets neighbours 1 and 2, 1 gets 0, and 2 gets 0. The
        // loop's own pos++ steps over each '_'.
        for (; pos < buffer.length() - 2; pos++)
        {
            while (buffer.charAt(pos) != ',')
            {
                tokenBuffer.append(buffer.charAt(pos++));
            }
            int index = Integer.parseInt(tokenBuffer.toString());
            tokenBuffer = new StringBuffer(7);
            pos++;
            while (buffer.charAt(pos) != '_')
            {
                while ((buffer.charAt(pos) != ',') && (buffer.charAt(pos) != '_'))
                {
                    tokenBuffer.append(buffer.charAt(pos++));
                }
                // Each neighbour number indexes the same array, so it must be below the declared
                // count.
                waypoints[index].addNeighbor(waypoints[Integer.parseInt(tokenBuffer.toString())]);
                tokenBuffer = new StringBuffer(7);
                if (buffer.charAt(pos) != '_')
                {
                    pos++;
                }
            }
        }
    }
}
