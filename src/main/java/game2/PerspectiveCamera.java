/*
 * Builds a view transform from an eye point, three angles and an offset: a world point p maps to
 * R(p - offset) - eye, with R the product of rotations about Z, X and Y. Setters and move methods
 * only change the fields, and update rebuilds transform from them. getPosition reads that
 * transform, so it reflects the last update. Unlike FreeCamera, the eye shift comes after the
 * rotation and the offset before it.
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class PerspectiveCamera extends Viewport {
    // state
    private AffineTrans worldMatrix = new AffineTrans();
    private AffineTrans tempMatrix = new AffineTrans();

    private int angleX, angleY, angleZ;
    /**
     * Subtracted after the rotation, so the eye moves the camera in view space.
     */
    private int eyeX, eyeY, eyeZ = 0;
    /**
     * Subtracted before the rotation, so this is the world point the view turns about; it ends at
     * minus the eye.
     */
    private int offsetX, offsetY, offsetZ;

    public PerspectiveCamera(int widthPixels, int heightPixels) {
        super(10, 0x7FFF, 1024, widthPixels, heightPixels);
        angleZ = angleY = angleX = eyeZ = eyeY = eyeX = offsetZ = offsetY = offsetX = 0;
    }

    @Override
    public Vector3D getPosition(Vector3D localPoint) {
        // Returns the transform's translation, -eye - R·offset, not the eye fields; with a zero
        // offset and eye (0, 0, 100) it gives (0, 0, -100).
        localPoint.set(
                this.transform.m03,
                this.transform.m13,
                this.transform.m23);

        return localPoint;
    }

    /**
     * Returns the argument unchanged; the same holds for getUp and getRight.
     */
    @Override
    public Vector3D getForward(Vector3D screenPoint) {
        return screenPoint;
    }

    @Override
    public Vector3D getUp(Vector3D screenPoint) {
        return screenPoint;
    }

    @Override
    public Vector3D getRight(Vector3D vector) {
        return vector;
    }

    public int getAngleX() {
        return angleX;
    }

    public int getAngleY() {
        return angleY;
    }

    public int getAngleZ() {
        return angleZ;
    }

    public void setEye(int eyeX, int eyeY, int eyeZ) {
        this.eyeX = eyeX;
        this.eyeY = eyeY;
        this.eyeZ = eyeZ;
    }

    public void setAngles(int angX, int angY, int angZ) {
        this.angleX = angX;
        this.angleY = angY;
        this.angleZ = angZ;
    }

    public void setEyeAndAngles(int posX, int posY, int posZ, int angX, int angY, int angZ) {
        this.eyeX = posX;
        this.eyeY = posY;
        this.eyeZ = posZ;

        this.angleX = angX;
        this.angleY = angY;
        this.angleZ = angZ;
    }

    public void moveEye(int dx, int dy, int dz) {
        this.eyeX += dx;
        this.eyeY += dy;
        this.eyeZ += dz;
    }

    public void rotate(int dsx, int dsy, int dsz) {
        this.angleX += dsx;
        this.angleY += dsy;
        this.angleZ += dsz;
    }

    public void setOffset(int dx, int dy, int dz) {
        this.offsetX = dx;
        this.offsetY = dy;
        this.offsetZ = dz;
    }

    public void moveOffset(int dx, int dy, int dz) {
        this.offsetX += dx;
        this.offsetY += dy;
        this.offsetZ += dz;
    }

    private void updateMatrix() {
        worldMatrix.setIdentity();

        // Starts from a translation by minus the eye; multiplying the rotations on the right keeps
        // it as the last step applied to a point.
        worldMatrix.m03 = -eyeX;
        worldMatrix.m13 = -eyeY;
        worldMatrix.m23 = -eyeZ;

        tempMatrix.setIdentity();

        // Half a turn (2048 of 4096) is added about Z, and every angle is negated.
        tempMatrix.rotationZ(-(angleZ) + 2048);
        worldMatrix.mul(tempMatrix);

        tempMatrix.rotationX(-angleX);
        worldMatrix.mul(tempMatrix);

        tempMatrix.rotationY(-angleY);
        worldMatrix.mul(tempMatrix);

        tempMatrix.setIdentity();

        tempMatrix.m03 = -offsetX;
        tempMatrix.m13 = -offsetY;
        tempMatrix.m23 = -offsetZ;

        // The offset translation goes rightmost, so it is the first step applied to a point.
        transform.mul(worldMatrix, tempMatrix);
            
        }

    /**
     * Call after any setter or move so getPosition sees the new pose.
     */
    public void update(long deltaTime) {
        updateMatrix();
    }
}
