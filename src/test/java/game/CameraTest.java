package game;

import static org.junit.Assert.assertEquals;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import org.junit.Test;

public class CameraTest {

    @Test
    public void aPoseTakesLocalPointsToTheWorldAndItsViewMatrixTakesThemBack() {
        // An actor facing +x: its launch point (0, -340, 140) lies 340 above and 140 ahead.
        Camera actor = new Camera();
        actor.setPosition(new Vector3(1000, 0, 0));
        actor.setDirection(new Vector3(1, 0, 0));
        Vector3 muzzle = actor.transformPoint(new Vector3(0, -340, 140));
        assertEquals(1140, muzzle.x, 0.01F);
        assertEquals(340, muzzle.y, 0.01F);
        assertEquals(0, muzzle.z, 0.01F);

        // Angles turn a direction the way a missile's scratch camera deflects its shots.
        Camera turn = new Camera();
        turn.setAngles(0, -90, 0);
        turn.refresh();
        Vector3 shot = turn.transformPoint(new Vector3(0, 0, 1));
        assertEquals(1, shot.x, 0.001F);
        assertEquals(0, shot.y, 0.001F);
        assertEquals(0, shot.z, 0.001F);

        // Loaded with the player's view matrix, as the radar does, a camera gives view-space
        // points: facing +x, +z is to the right.
        Camera player = new Camera();
        player.setPosition(new Vector3(1000, 400, 0));
        player.setAngles(0, -90, 0);
        player.refresh();
        Camera radar = new Camera();
        radar.setTransform(player.getViewTransform(new AffineTrans()));
        Vector3 ahead = radar.transformPoint(new Vector3(3000, 400, 500));
        assertEquals(500, ahead.x, 1.0F);
        assertEquals(0, ahead.y, 1.0F);
        assertEquals(2000, ahead.z, 1.0F);
    }
}
