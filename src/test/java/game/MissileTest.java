/*
 * Fires a Missile from one Launcher at another through a BattleStage and checks where its hits
 * land. The shooter's slot 0 holds the missile; tick followed by updateSlot launches it, then
 * repeated missile updates fly it while the stage tests for obstacles and the target list is
 * searched for hits. A HitLog listener counts hits and records their z, and the target's getAmmo
 * shows the damage taken. Every test resets the static stage obstacle list so no other test sees
 * it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.Viewport;
import org.junit.After;
import org.junit.Test;

public class MissileTest {

    /** Records where the missile reports its hits. */
    static class HitLog implements HitListener {
        int count;
        /**
         * z of the most recent hit, used to tell an obstacle hit from a target hit.
         */
        float z;

        public void onHit(Vector3 position, Vector3 direction) {
            count++;
            z = position.z;
        }

        public void update(long elapsed) {
        }

        public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
        }
    }

    @After
    public void clearStage() {
        // stageObjects is static, so leaving it set would change collisions in every later test.
        BattleStage.stageObjects = null;
    }

    @Test
    public void aFiredShotStopsAtAStageObstacleAndOtherwiseDamagesItsTarget() throws Exception {
        Launcher shooter = new Launcher(500, 100, 1);
        shooter.world.setPosition(new Vector3(0, 400, 0));
        Launcher target = new Launcher(500, 20, 1);
        target.world.setPosition(new Vector3(0, 400, 5000));
        Textures.load(false, true, false);
        BattleStage stage = new BattleStage(0, shooter, true, 1.0F);
        BoxBounds arena = new BoxBounds(-12000, 1000, 12000, 12000, 0, -12000);
        // The pillar at z 3000, radius 500, stands between the shooter at z 0 and the target at z
        // 5000, so the first shot cannot reach the target.
        BattleStage.stageObjects = new BoundsCheck[] {arena, new CircleBounds(0, 0, 3000, 500)};

        // damage 5, one shot in flight, range 10, 10 s alive, speed 1 per ms along the facing (+z)
        Missile shot = new Missile(5, 1, 10, 10000, 0, 1.0F, new Vector3(), new Vector3());
        shot.setHitTester(stage);
        shot.setLaunchers(new Launcher[] {target});
        HitLog hits = new HitLog();
        shot.setListener(hits);
        shooter.setSlot(shot, 0);

        // Sixty updates of 100 ms give 6000 ms, more than the 5000 units at speed 1 needed to
        // reach the target.
        shooter.tick(100);
        shooter.updateSlot(0, 100, false);
        for (int i = 0; i < 60; i++) {
            shot.update(100);
        }
        assertEquals(1, hits.count);
        // A hit z of 2500 to 3000 lies at the pillar's near side, and the target's ammo is still
        // 20.
        assertTrue(hits.z > 2500 && hits.z < 3000);
        assertEquals(20, target.getAmmo());

        // With the pillar gone the second shot reaches the target and its damage of 5 takes the
        // ammo from 20 to 15.
        BattleStage.stageObjects = new BoundsCheck[] {arena};
        shooter.tick(100);
        shooter.updateSlot(0, 100, false);
        for (int i = 0; i < 60; i++) {
            shot.update(100);
        }
        assertEquals(2, hits.count);
        assertEquals(15, target.getAmmo());
        // The hit comes from the step whose next move enters the target's range (z 4500 to 5500).
        assertEquals(4500, hits.z, 1);
    }

    @Test
    public void anUnlimitedShotStillFiresAfterItIsExtended() {
        // Range -1 is the unlimited case named by the test; extend must not leave such a shot with
        // no remaining shots.
        Missile shot = new Missile(1, 1, -1, 1000, 0, 1.0F, new Vector3(), new Vector3());
        shot.extend(10);
        assertTrue(shot.getRemaining() > 0);
    }
}
