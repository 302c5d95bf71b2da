package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;

/**
 * Float pose of a launcher or the player: a world position, angles in degrees and the view axes
 * (right, down, forward) cached from them. refresh() builds the axes from the angles: yaw 0 faces
 * +z and a larger yaw turns toward -x. setDirection() faces a direction instead. transformPoint
 * reads local points in the frame the pose was last set by: after refresh() x is the view's left
 * and y up, so zero angles leave directions unchanged; after setDirection() or setTransform() x is
 * right and y down, so an actor's launch point (0, -340, 140) lies 340 above and 140 ahead.
 */
public class Camera {
    public float x, y, z;
    public float rightX, rightY, rightZ;
    public float downX, downY, downZ;
    public float forwardX, forwardY, forwardZ;
    private float angleX, angleY, angleZ;
    private boolean angleFrame;

    public Camera() {
        reset();
    }

    public void reset() {
        x = y = z = 0.0F;
        angleX = angleY = angleZ = 0.0F;
        refresh();
    }

    /**
     * Rebuilds the axes from the angles: yaw about y, then pitch (positive looks up), then roll.
     */
    public void refresh() {
        float sy = (float) Math.sin(Math.toRadians(-angleY));
        float cy = (float) Math.cos(Math.toRadians(-angleY));
        float sx = (float) Math.sin(Math.toRadians(-angleX));
        float cx = (float) Math.cos(Math.toRadians(-angleX));
        float sz = (float) Math.sin(Math.toRadians(-angleZ));
        float cz = (float) Math.cos(Math.toRadians(-angleZ));
        rightX = -(cy * cz + sy * sx * sz);
        rightY = -(cx * sz);
        rightZ = -(cy * sx * sz - sy * cz);
        downX = -(sy * sx * cz - cy * sz);
        downY = -(cx * cz);
        downZ = -(sy * sz + cy * sx * cz);
        forwardX = sy * cx;
        forwardY = -sx;
        forwardZ = cy * cx;
        angleFrame = true;
    }

    public void setAngles(float angleX, float angleY, float angleZ) {
        this.angleX = angleX;
        this.angleY = angleY;
        this.angleZ = angleZ;
    }

    /**
     * Like setAngles, the turn shows in the axes only after the next refresh().
     */
    public void rotate(float dx, float dy, float dz) {
        angleX += dx;
        angleY += dy;
        angleZ += dz;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setPose(int x, int y, int z, int angleX, int angleY, int angleZ) {
        this.x = x;
        this.y = y;
        this.z = z;
        setAngles(angleX, angleY, angleZ);
    }

    public void setPosition(Vector3 position) {
        x = position.x;
        y = position.y;
        z = position.z;
    }

    /**
     * Overwrites the argument with the position and returns it.
     */
    public Vector3 getPosition(Vector3 out) {
        out.x = x;
        out.y = y;
        out.z = z;
        return out;
    }

    public void translate(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    /**
     * Moves along the forward axis on the ground plane; y is left alone.
     */
    public void moveForward(float distance) {
        x += forwardX * distance;
        z += forwardZ * distance;
    }

    public void strafe(float distance) {
        x += rightX * distance;
        z += rightZ * distance;
    }

    /**
     * Faces the direction's x and z, level and upright. The angles are not changed, so a later
     * refresh() turns back to them.
     */
    public void setDirection(Vector3 direction) {
        float length = (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
        forwardX = direction.x / length;
        forwardY = 0.0F;
        forwardZ = direction.z / length;
        rightX = -forwardZ;
        rightY = 0.0F;
        rightZ = forwardX;
        downX = 0.0F;
        downY = -1.0F;
        downZ = 0.0F;
        angleFrame = false;
    }

    /**
     * Takes a local point to the world and writes it into the argument, which is returned.
     */
    public Vector3 transformPoint(Vector3 point) {
        float sign = angleFrame ? -1.0F : 1.0F;
        float px = point.x * sign, py = point.y * sign, pz = point.z;
        point.x = rightX * px + downX * py + forwardX * pz + x;
        point.y = rightY * px + downY * py + forwardY * pz + y;
        point.z = rightZ * px + downZ * py + forwardZ * pz + z;
        return point;
    }

    /**
     * Loads the pose from a 4096-scaled matrix: its columns become the axes and its translation
     * the position, so transformPoint then applies that matrix.
     */
    public void setTransform(AffineTrans t) {
        rightX = t.m00 / 4096.0F;
        rightY = t.m10 / 4096.0F;
        rightZ = t.m20 / 4096.0F;
        downX = t.m01 / 4096.0F;
        downY = t.m11 / 4096.0F;
        downZ = t.m21 / 4096.0F;
        forwardX = t.m02 / 4096.0F;
        forwardY = t.m12 / 4096.0F;
        forwardZ = t.m22 / 4096.0F;
        x = t.m03;
        y = t.m13;
        z = t.m23;
        angleFrame = false;
    }

    /**
     * Fills t with the placement of a figure modelled y-up and facing +z, like the stage's own
     * figures, and returns t. Its x and y axes are the negated right and down axes.
     */
    public AffineTrans getTransform(AffineTrans t) {
        t.m00 = (int) (-rightX * 4096.0F);
        t.m01 = (int) (-downX * 4096.0F);
        t.m02 = (int) (forwardX * 4096.0F);
        t.m03 = (int) x;
        t.m10 = (int) (-rightY * 4096.0F);
        t.m11 = (int) (-downY * 4096.0F);
        t.m12 = (int) (forwardY * 4096.0F);
        t.m13 = (int) y;
        t.m20 = (int) (-rightZ * 4096.0F);
        t.m21 = (int) (-downZ * 4096.0F);
        t.m22 = (int) (forwardZ * 4096.0F);
        t.m23 = (int) z;
        return t;
    }

    /**
     * Fills t with the view matrix from the world into this pose's frame and returns t.
     */
    public AffineTrans getViewTransform(AffineTrans t) {
        t.m00 = (int) (rightX * 4096.0F);
        t.m01 = (int) (rightY * 4096.0F);
        t.m02 = (int) (rightZ * 4096.0F);
        t.m03 = (int) -(rightX * x + rightY * y + rightZ * z);
        t.m10 = (int) (downX * 4096.0F);
        t.m11 = (int) (downY * 4096.0F);
        t.m12 = (int) (downZ * 4096.0F);
        t.m13 = (int) -(downX * x + downY * y + downZ * z);
        t.m20 = (int) (forwardX * 4096.0F);
        t.m21 = (int) (forwardY * 4096.0F);
        t.m22 = (int) (forwardZ * 4096.0F);
        t.m23 = (int) -(forwardX * x + forwardY * y + forwardZ * z);
        return t;
    }
}
