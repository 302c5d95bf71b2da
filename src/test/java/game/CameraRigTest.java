package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game2.FreeCamera;
import org.junit.After;
import org.junit.Test;

public class CameraRigTest {

    @After
    public void clearStage() {
        BattleStage.stageObjects = null;
    }

    @Test
    public void theRigStartsAtTheStageYawTurnsWalksAndStopsAtObstacles() throws Exception {
        Launcher player = new Launcher(500, 100, 4);
        Textures.load(false, true, false);
        BattleStage stage = new BattleStage(0, player, true, 1.0F);
        BattleStage.camera.setComponents(0, 400, 0);
        // A start yaw of -90 faces +x, with the screen's right toward +z.
        BattleStage.scoreCounter = -90;
        CameraRig rig = new CameraRig(player, new FreeCamera(176, 208));
        rig.follow(stage);
        rig.update(0);
        rig.moveForward(100);
        rig.moveRight(50);
        assertEquals(100, player.world.x, 0.01F);
        assertEquals(50, player.world.z, 0.01F);

        // The left key turns toward -z.
        rig.turnLeft(30);
        rig.update(0);
        rig.moveForward(100);
        assertTrue(player.world.x > 199 && player.world.z < 50);

        // The probe looks twice the step ahead and the stage blocks the move.
        float x = player.world.x;
        BattleStage.stageObjects = new BoundsCheck[] {new CircleBounds(x + 200, 0, player.world.z, 100)};
        rig.moveForward(100);
        assertEquals(x, player.world.x, 0.0F);
    }
}
