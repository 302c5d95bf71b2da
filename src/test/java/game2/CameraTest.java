/*
 * Checks PerspectiveCamera and FreeCamera on a 176 by 208 view: how eye and offset enter the
 * camera position, the cone and depth limits of isVisible, and that moving forward follows the
 * yaw. Angles use 4096 per full turn and matrix entries are fixed point with 4096 as 1.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Vector3D;
import org.junit.Test;

public class CameraTest {

    @Test
    public void perspectiveEyeIsAppliedAfterRotationAndOffsetBefore() {
        // The example pinned in PerspectiveCamera.updateMatrix's comment.
        PerspectiveCamera camera = new PerspectiveCamera(176, 208);
        camera.setEye(100, 0, 0);
        camera.setOffset(10, 0, 0);
        camera.update(0);
        Vector3D t = camera.getPosition(new Vector3D());
        // With zero angles the rotation leaves both vectors unchanged, so this checks only how eye
        // 100 and offset 10 combine into -90.
        assertEquals(-90, t.x);
        assertEquals(0, t.y);
        assertEquals(0, t.z);
    }

    @Test
    public void isVisibleUsesTheHalfFovTangentAndRejectsPointsBehind() {
        // fov 1024 gives tan(45 deg) = 1: at z=1000 with radius 50, x up to 1049 passes.
        PerspectiveCamera camera = new PerspectiveCamera(176, 208);
        assertTrue(camera.isVisible(1049, 0, 1000, 50));
        assertFalse(camera.isVisible(1050, 0, 1000, 50));
        assertFalse(camera.isVisible(0, 0, -1000, 50));
        // On the axis and in front, yet past 0x7FFF in depth, so the far limit rejects it.
        assertFalse(camera.isVisible(0, 0, 0x7FFF + 100, 50));
    }

    @Test
    public void freeCameraMovesAlongItsViewDirection() {
        FreeCamera camera = new FreeCamera(176, 208);
        // Yaw 1024 is a quarter turn, which points the view along +X.
        camera.setAngles(0, 1024, 0);
        camera.update(0);
        camera.moveForward(1000);
        Vector3D pos = camera.getPosition(new Vector3D());
        assertEquals(1000, pos.x);
        assertEquals(0, pos.y);
        assertEquals(0, pos.z);
        // A point further along that direction is in front of the moved camera.
        camera.update(0);
        // Row 2 of the view matrix gives depth; the y and z terms are left out since the point's y
        // and z are 0. The point at x 3000 lies 3000 - 1000 = 2000 ahead.
        int viewZ = (camera.transform.m20 * 3000 >> 12) + camera.transform.m23;
        assertEquals(2000, viewZ);
    }
}
