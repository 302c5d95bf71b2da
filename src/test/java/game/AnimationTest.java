/*
 * Runs game actors through their advance and update methods and reads back the postures they set,
 * using a Figure subclass that records the last table and frame instead of drawing. Each actor
 * gets a ScaledFigure of scale 1000, a Launcher, a start Waypoint and five empty ActionTables, so
 * the tests check only timing and table choice. The frame assertions rely on a rate of 25000
 * frames per 22 ms of elapsed time. The last test checks that rendering starts at a SparkEffect
 * node and reaches the node it was added under.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.ScaledFigure;
import game2.SceneNode;
import game2.Viewport;
import org.junit.Test;

public class AnimationTest {

    /** Keeps the last posture an actor set. */
    static class PoseLog extends Figure {
        /**
         * Last table passed to setPosture; the ship test compares it by identity with the table it
         * expects.
         */
        ActionTable table;
        int frame;

        PoseLog() {
            // Null figure data is enough here because the overriding setPosture never reaches
            // Figure's own posture code.
            super(null);
        }

        /**
         * Overrides without calling super, so the action index is dropped and only the table and
         * frame are kept for the assertions.
         */
        public void setPosture(ActionTable table, int action, int frame) {
            this.table = table;
            this.frame = frame;
        }
    }

    /**
     * Builds five tables with null data; the actor constructors take the whole array.
     */
    static ActionTable[] tables() {
        ActionTable[] tables = new ActionTable[5];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = new ActionTable(null);
        }
        return tables;
    }

    /**
     * Gives the actor a launcher with one linked child launcher, the same shape for every actor
     * under test.
     */
    static Launcher linkedLauncher() {
        Launcher launcher = new Launcher(500, 10, 1);
        launcher.linkChildren(new Launcher[] {new Launcher(500, 10, 1)});
        return launcher;
    }

    @Test
    public void everyActorAdvances25000FramesPer22Units() {
        // Four ticks of 33 make six periods of 22, so the fifth posture shows frame 150000.
        PoseLog walkerPose = new PoseLog();
        AnimatedMonster walker = new AnimatedMonster(new ScaledFigure(walkerPose, 1000), linkedLauncher(), 0,
                new Waypoint(0, 0), 3000, 500, 2000, 10000, tables(), new float[] {0.1F, 0.2F});
        PoseLog chaserPose = new PoseLog();
        ChaseEnemy chaser = new ChaseEnemy(new ScaledFigure(chaserPose, 1000), linkedLauncher(), 0,
                new Waypoint(0, 0), 3000, 500, 2000, 10000, tables(), new float[] {0.1F, 0.2F});
        // Forces the chaser and the brute into non-default states, so the same frame rate is
        // checked in more than one state.
        chaser.state = ChaseEnemy.STATE_ALERT;
        PoseLog brutePose = new PoseLog();
        MeleeActor brute = new MeleeActor(new ScaledFigure(brutePose, 1000), linkedLauncher(), 0,
                new Waypoint(0, 0), 3000, 500, 2000, 10000, tables(), new float[] {0.1F, 0.2F});
        brute.state = MeleeActor.STATE_TURN;
        // The fifth call adds no time, so the posture it sets carries all 132 ms added by the four
        // earlier calls.
        for (int i = 0; i <= 4; i++) {
            long elapsed = i < 4 ? 33 : 0;
            walker.advance(elapsed);
            chaser.advance(elapsed);
            brute.advance(elapsed);
        }
        assertEquals(150000, walkerPose.frame);
        assertEquals(150000, chaserPose.frame);
        assertEquals(150000, brutePose.frame);
    }

    @Test
    public void aShipHoldsItsBoostAndLoopsItsExplosionOnceInactive() {
        // Level3 passes the boost table first and the explosion table second.
        PoseLog pose = new PoseLog();
        ActionTable boost = new ActionTable(null);
        ActionTable explosion = new ActionTable(null);
        DualTableActor ship = new DualTableActor(new ScaledFigure(pose, 1000), new Launcher(500, 10, 1), 0,
                new Vector3(), 0, boost, explosion);
        // In its starting state the ship poses from the first table passed, the boost.
        ship.update(33, false);
        assertSame(boost, pose.table);
        // After inactivity the same 132 ms gives 150000, the value four ticks alone make, so the
        // 33 ms spent on the boost does not carry into the explosion's frame.
        ship.state = BossEnemy.STATE_INACTIVE;
        for (int i = 0; i <= 4; i++) {
            ship.update(i < 4 ? 33 : 0, false);
        }
        assertSame(explosion, pose.table);
        assertEquals(150000, pose.frame);
    }

    @Test
    public void anEnemyOutOfAmmoPlaysItsIdleActionFromTheStart() {
        // Two waypoints 5000 apart, linked both ways, give the scripted enemy a path to move along
        // before it runs dry.
        Waypoint start = new Waypoint(0, 0);
        Waypoint end = new Waypoint(0, 5000);
        start.addNeighbor(end);
        end.addNeighbor(start);
        PoseLog pose = new PoseLog();
        Launcher launcher = new Launcher(500, 10, 1);
        ScriptedEnemy enemy = new ScriptedEnemy(new ScaledFigure(pose, 1000), launcher, 0, start, end,
                3000, 500, 4000, 10000, tables(), new float[] {0.1F, 0.2F});
        for (int i = 0; i < 3; i++) {
            enemy.update(33, false);
        }
        // With ammo at zero, one more update must restart the idle action at frame 0, not continue
        // the frame the three earlier updates reached.
        launcher.setAmmo(0);
        enemy.update(33, false);
        assertEquals(0, pose.frame);
    }

    @Test
    public void aSparkEffectWithoutABurstStillRendersTheNodesAfterIt() {
        // A one-element array lets the anonymous node count calls, since a local int cannot be
        // changed from inside it.
        final int[] rendered = new int[1];
        SceneNode next = new SceneNode() {
            public void update(long dt) {
            }

            public void render(Viewport viewport, Graphics3D g3d, Effect3D effect) {
                rendered[0]++;
            }

            public SceneNode pick(Vector3D pos, Vector3D dir, float turn, SceneNode parent) {
                return null;
            }
        };
        SparkEffect sparks = new SparkEffect();
        // Makes sparks a child of next; rendering from sparks with null viewport, graphics and
        // effect must not fail when no burst exists, and a count of 1 shows the render reached
        // next.
        next.addChild(sparks);
        sparks.render(null, null, null);
        assertEquals(1, rendered[0]);
    }
}
