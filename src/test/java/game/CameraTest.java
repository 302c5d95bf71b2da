package game;

import static org.junit.Assert.assertEquals;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import org.junit.Test;

public class CameraTest {

    @Test
    public void aPoseTakesLocalPointsToTheWorldAndItsViewMatrixTakesThemBack() {
        Camera pose = new Camera();
        pose.setPosition(new Vector3(1000, 400, 0));
        pose.setAngles(0, -90, 0);
        pose.refresh();
        // Local y points down: a launch point 340 above and 140 ahead of a pose facing +x.
        Vector3 muzzle = pose.transformPoint(new Vector3(0, -340, 140));
        assertEquals(1140, muzzle.x, 0.01F);
        assertEquals(740, muzzle.y, 0.01F);
        assertEquals(0, muzzle.z, 0.01F);

        // Loaded with the view matrix, as the radar does, a camera gives view-space points.
        Camera radar = new Camera();
        radar.setTransform(pose.getViewTransform(new AffineTrans()));
        Vector3 ahead = radar.transformPoint(new Vector3(3000, 400, 500));
        assertEquals(500, ahead.x, 1.0F);
        assertEquals(0, ahead.y, 1.0F);
        assertEquals(2000, ahead.z, 1.0F);
    }
}
