package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.Viewport;

/**
 * Box obstacle turned about Y. The size holds the half extents on x, y and z, and the tests
 * return true when the point lies inside, which counts as a hit.
 */
public class OrientedBoxBounds implements BoundsCheck {
    private float centerX;
    private float centerY;
    private float centerZ;
    private float halfX;
    private float halfY;
    private float halfZ;
    private float sin;
    private float cos;
    private static final Vector3 local = new Vector3();

    /**
     * Angles are in 4096 units per turn, as for scene nodes. Only the Y turn is used.
     */
    public OrientedBoxBounds(int x, int y, int z, short[] size, int rotX, int rotY, int rotZ) {
        this.centerX = x;
        this.centerY = y;
        this.centerZ = z;
        this.halfX = size[0];
        this.halfY = size[1];
        this.halfZ = size[2];
        // The inverse turn takes a point into the box frame.
        double angle = -rotY * 2.0 * Math.PI / 4096.0;
        this.sin = (float) Math.sin(angle);
        this.cos = (float) Math.cos(angle);
    }

    public boolean isOutsideXZ(Vector3 position, Vector3 velocity) {
        toLocal(position);
        return Math.abs(local.x) < halfX && Math.abs(local.z) < halfZ;
    }

    public boolean isOutsideXYZ(Vector3 position, Vector3 velocity) {
        toLocal(position);
        return Math.abs(local.x) < halfX && Math.abs(local.y) < halfY && Math.abs(local.z) < halfZ;
    }

    public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
    }

    private void toLocal(Vector3 position) {
        local.setComponents(position.x - centerX, position.y - centerY, position.z - centerZ);
        local.rotateYWithSinCos(0.0F, sin, cos);
    }
}
