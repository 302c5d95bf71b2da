/*
 * Keeps a camera pose as integer position and angle fields and turns it into the view transform
 * inherited from Viewport. Setters and move methods only change the fields, and update rebuilds
 * transform from them. The forward, up and right queries, and moveForward, moveForward3D and
 * strafe, read rows of that transform, so they see the pose as of the last update. The position is
 * subtracted before the rotation, so a world point p maps to R(p - pos).
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * The camera used in play: a world-space position and angles, moved along its own axes.
 */
public class FreeCamera extends Viewport {
    // state
    private AffineTrans rotationMatrix = new AffineTrans();
    /**
     * Scratch matrix reused by each updateMatrix call, first for one single-axis rotation at a
     * time, then for the translation by minus the position.
     */
    private AffineTrans tempMatrix = new AffineTrans();

    /**
     * Angles in the library's units, where 4096 is a full turn.
     */
    private int angleX, angleY, angleZ;
    private int posX, posY, posZ = 0;
	
    public FreeCamera(int widthScreen, int heightScreen) {
        super(100, 0x7FFF, 768, widthScreen, heightScreen);
        angleZ = angleY = angleX = posZ = posY = posX = 0;
    }

    @Override
    public Vector3D getPosition(Vector3D localPoint) {
        // Returns the stored position fields, not the transform's translation, so a move shows
        // here at once, even before update.
        localPoint.set(
                this.posX,
                this.posY,
                this.posZ);

        return localPoint;
    }

    @Override
    public Vector3D getForward(Vector3D screenPoint) {
        // Row 2 of the view transform, in 12-bit fixed point where 4096 stands for one.
        screenPoint.set(
                this.transform.m20,
                this.transform.m21,
                this.transform.m22);

        return screenPoint;
    }

    @Override
    public Vector3D getUp(Vector3D screenPoint) {
        screenPoint.set(
                this.transform.m10,
                this.transform.m11,
                this.transform.m12);

        return screenPoint;
    }

    @Override
    public Vector3D getRight(Vector3D vector) {
        vector.set(
                this.transform.m00,
                this.transform.m01,
                this.transform.m02);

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

    public void setAngleX(int angleX) {
        this.angleX = angleX;
    }

    public void setAngleY(int angleY) {
        this.angleY = angleY;
    }

    public void setAngleZ(int angleZ) {
        this.angleZ = angleZ;
    }

    public void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }
	
    public void setAngles(int angX, int angY, int angZ) {
        this.angleX = angX;
        this.angleY = angY;
        this.angleZ = angZ;
    }

    public void setPose(int posX, int posY, int posZ, int angX, int angY, int angZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;

        this.angleX = angX;
        this.angleY = angY;
        this.angleZ = angZ;
    }

    public void movePosition(int dx, int dy, int dz) {
        this.posX += dx;
        this.posY += dy;
        this.posZ += dz;
    }

    public void rotateAngles(int dsx, int dsy, int dsz) {
        // Sums without wrapping the angles back into one turn.
        this.angleX += dsx;
        this.angleY += dsy;
        this.angleZ += dsz;
    }

    public void moveForward(int sx) {
        // Uses only the X and Z of the forward row, so the step stays level; when the camera is
        // pitched that horizontal part is shorter and the step shrinks. With m20 = 4096, m22 = 0
        // and sx = 10, posX grows by 40960 >> 12 = 10.
        this.posX += (this.transform.m20 * sx) >> 12;
        this.posZ += (this.transform.m22 * sx) >> 12;
    }

    public void moveForward3D(int sx) {
        this.posX += (this.transform.m20 * sx) >> 12;
        this.posY += (this.transform.m21 * sx) >> 12;
        this.posZ += (this.transform.m22 * sx) >> 12;
    }

    public void strafe(int sx) {
        // Same scheme as moveForward along row 0, also kept level.
        this.posX += (this.transform.m00 * sx) >> 12;
        this.posZ += (this.transform.m02 * sx) >> 12;
    }

    private void updateMatrix() {
        rotationMatrix.setIdentity();
        tempMatrix.setIdentity();

        // Angles are negated, and 2048 adds half a turn about Z; the rotations are multiplied in
        // the order Z, X, Y.
        rotationMatrix.rotationZ(-(angleZ) + 2048);
        tempMatrix.rotationX(-angleX);

        rotationMatrix.mul(tempMatrix);

        tempMatrix.rotationY(-angleY);
        rotationMatrix.mul(tempMatrix);

        tempMatrix.setIdentity();

        // With transform = R times this translation, points are shifted before they are rotated,
        // so p = pos ends at the origin.
        tempMatrix.m03 = -posX;
        tempMatrix.m13 = -posY;
        tempMatrix.m23 = -posZ;

        transform.mul(rotationMatrix, tempMatrix);
    }

    public void update(long deltaTime) {
        // Must run after position or angle changes and before the direction queries or move
        // methods read transform.
        updateMatrix();
    }

}
