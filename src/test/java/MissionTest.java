/*
 * Offline missions run through one StateManager, MIDlet, Graphics3D and MenuHub, all built once
 * before any test, so every test dispatches to the same engine and returns to the same hub. A test
 * either builds a MissionScreen and sets it as the state, or has the hub start one through
 * perform. Frames are fed as key bits. Because the mission's clock is the system clock, timed
 * waits sleep in real time between dispatches. Private fields such as battleStage and player are
 * read by reflection so that a fight can be ended at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Graphics3D;
import game.BattleStage;
import game.Launcher;
import game2.SaveData;
import game2.StateManager;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import robot.client.RobotClient;

/** Offline missions from loading to the result and back to the menu hub. */
@RunWith(emu.MicroEmulatorRunner.class)
public class MissionTest {
    // GameScreen key bits: fire, the right and left soft keys, pause.
    static final int FIRE = 0x100, RIGHT_SOFT = 0x2000, LEFT_SOFT = 0x4000, PAUSE = 0x80000;

    static StateManager engine;
    static Graphics g;
    static Graphics3D g3d;
    static MenuHub hub;

    @BeforeClass
    public static void midlet() {
        RAMIDlet midlet = new RAMIDlet();
        midlet.display = Display.getDisplay(midlet);
        midlet.canvas = new GameScreen(midlet);
        SaveData.musicOn = false;
        engine = new StateManager(midlet);
        g = Image.createImage(176, 220).getGraphics();
        g3d = new Graphics3D();
        hub = new MenuHub(engine, g3d, g, 176, 220);
        hub.setClient(new RobotClient(midlet, midlet.canvas));
    }

    /**
     * Dispatches empty frames until the mission reports it has loaded, at most 30 of them. Callers
     * assert isDone, so a slow load fails the test instead of hanging it.
     */
    static MissionScreen load(MissionScreen mission) {
        for (int i = 0; i < 30 && !mission.isDone(); i++)
            engine.dispatch(0);
        return mission;
    }

    /**
     * stage is 0 to 7 and attack picks the mode; configure gets the same values for its remaining
     * arguments in every test.
     */
    static MissionScreen start(int stage, boolean attack) {
        MissionScreen mission = new MissionScreen(engine, g3d, g, 176, 220, hub);
        mission.configure(stage, attack, 1.0f, false, false, 0, (byte) 0);
        engine.setState(mission);
        return load(mission);
    }

    /** Runs frames the given real time apart; the mission's clock is the system clock. */
    static void frames(int n, long ms, int keys) throws InterruptedException {
        // The sleep comes before each dispatch, so n frames take at least n * ms: 8 frames 450 ms
        // apart take at least 3.6 s, past the result's 3 s delay.
        for (int i = 0; i < n; i++) {
            Thread.sleep(ms);
            engine.dispatch(keys);
        }
    }

    /**
     * Looks only at fields declared on the object's own class; a field inherited from a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void everyStageLoadsInBothModes() {
        // c runs from 0 to 15. c / 2 gives stages 0 to 7 and an even c selects attack, so c = 5 is
        // stage 2 in the second mode.
        for (int c = 0; c < 16; c++)
            assertTrue("stage " + c / 2 + " mode " + c % 2, start(c / 2, c % 2 == 0).isDone());
    }

    @Test
    public void aWonMissionScoresAndTheHubKeepsTheBest() throws Exception {
        // Zeroed so the final equality can only pass if the hub stored this run's score.
        SaveData.scores[0] = 0;
        engine.setState(hub);
        engine.dispatch(0);
        hub.perform(20, null); // stage 0
        hub.perform(10, null); // attack; the next hub frame starts the mission
        engine.dispatch(0);
        MissionScreen mission = load((MissionScreen) engine.getState());
        frames(1, 350, FIRE); // ends the intro
        Launcher[] enemies = ((BattleStage) field(mission, "battleStage")).getActorLaunchers();
        for (int i = 0; i < enemies.length; i++)
            enemies[i].consume(1000); // as the player's missiles do on a hit
        // Polls in 30 ms steps, at most 100 frames, until the win produces a nonzero score.
        for (int i = 0; i < 100 && mission.getScore() == 0; i++)
            frames(1, 30, 0);
        // base score plus one point per second left of the time limit
        int score = mission.getScore();
        // TIME_LIMITS is in milliseconds, so / 1000 gives the bonus in seconds. The lower bound
        // allows up to 30 s to have passed since the mission started.
        assertTrue(score > BattleStage.BASE_SCORES[0][0] + BattleStage.TIME_LIMITS[0][0] / 1000 - 30);
        assertTrue(score <= BattleStage.BASE_SCORES[0][0] + BattleStage.TIME_LIMITS[0][0] / 1000);

        frames(8, 450, 0); // the result takes keys after 3 s
        // On the result screen of a won mission, the right soft key hands control back to the hub.
        // The frame after that lets the hub book the score.
        engine.dispatch(RIGHT_SOFT);
        assertSame(hub, engine.getState());
        engine.dispatch(0);
        assertEquals(score, SaveData.scores[0]);
    }

    @Test
    public void aFailedMissionIsRetried() throws Exception {
        MissionScreen mission = start(0, false);
        frames(1, 350, FIRE);
        ((Launcher) field(mission, "player")).consume(100); // the player's energy
        // The short frames let the defeat register. The long ones get past the result's 3 s delay
        // before keys are tried.
        frames(12, 30, 0);
        frames(8, 450, 0);
        assertEquals(0, mission.getScore());
        engine.dispatch(RIGHT_SOFT);
        // After a failure, the right soft key restarts the same MissionScreen instead of going
        // back to the hub. It reports not done until load runs frames again.
        assertSame(mission, engine.getState());
        assertFalse(mission.isDone());
        assertTrue(load(mission).isDone());
    }

    @Test
    public void pauseResumesOrQuitsToTheHub() throws Exception {
        MissionScreen mission = start(1, true);
        frames(1, 350, FIRE);
        frames(1, 350, PAUSE);
        frames(1, 10, RIGHT_SOFT); // resume
        frames(1, 10, LEFT_SOFT); // unpaused this strafes
        assertSame(mission, engine.getState());
        // A second pause, this time left with the left soft key, quits. One more frame lets the
        // hub reach isDone.
        frames(1, 350, PAUSE);
        frames(1, 10, LEFT_SOFT);
        assertSame(hub, engine.getState());
        engine.dispatch(0);
        assertTrue(hub.isDone());
    }
}
