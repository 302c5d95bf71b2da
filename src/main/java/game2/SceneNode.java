/*
 * Base of a scene graph in which each node holds only a link to its parent and a local transform;
 * children are not listed, so the tree is walked upward. Position lives in the transform's
 * translation column. Rotation is kept as three angles and rebuilt into the 3x3 part through two
 * static scratch matrices shared by all nodes. Subclasses supply update, render and pick.
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class SceneNode {
    /**
     * Shared top of every chain: new nodes start with it as parent, and removeChild stops its walk
     * there.
     */
    public static final SceneNode ROOT = new EmptyNode();
    
    protected SceneNode parent;

    protected AffineTrans transform;

    protected int angleX, angleY, angleZ;
    /**
     * Allocated once, by the first constructor call; every node's setRotation and rotate overwrite
     * them, so their contents hold only during one call.
     */
    protected static AffineTrans workMatrix, tempMatrix;

    public SceneNode() {
        this.parent = SceneNode.ROOT;
        this.transform = new AffineTrans();
        this.transform.setIdentity();
        
        if (workMatrix == null && tempMatrix == null) {
            workMatrix = new AffineTrans();
            workMatrix.setIdentity();
            
            tempMatrix = new AffineTrans();   
            tempMatrix.setIdentity();
        }
    }

    /**
     * Only sets the child's parent link and returns the child, so calls chain downward:
     * a.addChild(b).addChild(c) gives c.parent = b and b.parent = a. A null child returns this,
     * and adding a node again just relinks it.
     */
    public SceneNode addChild(SceneNode child) {
        if (child == null)
            return this;

        child.parent = this;
        return child;
    }

    /**
     * Walks up from this node and splices child out of the chain, so the node just below child
     * takes child's parent. Example: with C.parent = B and B.parent = A, C.removeChild(B) sets
     * C.parent = B.removeChild(B) = A, while B keeps its own parent. A child not on the chain
     * leaves every link as it was once the walk reaches ROOT.
     */
    public SceneNode removeChild(SceneNode child) {
        if (this == SceneNode.ROOT)
            return this;
        else if (this == child)
            return parent;

        parent = parent.removeChild(child);

        return this;
    }

    // actual control methods
    public void setPosition(int x, int y, int z) {
        transform.m03 = x;
        transform.m13 = y;
        transform.m23 = z;
    }

    public void setRotation(int rx, int ry, int rz) {
        this.angleX = rx;
        this.angleY = ry;
        this.angleZ = rz;

        // build the correct transformation matrix
        workMatrix.rotationZ(angleZ);

        // Product is Rz times Rx times Ry, built in workMatrix.
        tempMatrix.rotationX(angleX);        
        workMatrix.mul(tempMatrix);

        tempMatrix.rotationY(angleY);
        workMatrix.mul(tempMatrix);

        // Only the 3x3 rotation part is copied, so the position set by setPosition or translate
        // survives.
        transform.m00 = workMatrix.m00;
        transform.m01 = workMatrix.m01;
        transform.m02 = workMatrix.m02;

        transform.m10 = workMatrix.m10;
        transform.m11 = workMatrix.m11;
        transform.m12 = workMatrix.m12;

        transform.m20 = workMatrix.m20;
        transform.m21 = workMatrix.m21;
        transform.m22 = workMatrix.m22;
    }

    public void setPositionAndRotation(int px, int py, int pz, int rx, int ry,
            int rz) {
        setPosition(px, py, pz);
        setRotation(rx, ry, rz);
    }

    public void translate(int dx, int dy, int dz) {
        this.transform.m03 += dx;
        this.transform.m13 += dy;
        this.transform.m23 += dz;
    }

    public void rotate(int drx, int dry, int drz) {
        // Deltas go into the stored angles and the rotation is rebuilt from the totals rather than
        // multiplied onto the old matrix, giving the same result as setRotation with the summed
        // angles.
        angleX += drx;
        angleY += dry;
        angleZ += drz;

        // build the correct transformation matrix
        workMatrix.rotationZ(angleZ);

        tempMatrix.rotationX(angleX);        
        workMatrix.mul(tempMatrix);

        tempMatrix.rotationY(angleY);
        workMatrix.mul(tempMatrix);

        transform.m00 = workMatrix.m00;
        transform.m01 = workMatrix.m01;
        transform.m02 = workMatrix.m02;

        transform.m10 = workMatrix.m10;
        transform.m11 = workMatrix.m11;
        transform.m12 = workMatrix.m12;

        transform.m20 = workMatrix.m20;
        transform.m21 = workMatrix.m21;
        transform.m22 = workMatrix.m22;
    }
    
    public void setTransform(AffineTrans transform) {
        // Keeps the passed object itself, so later position or rotation calls write into it and
        // its owner sees them.
        this.transform = transform;
    }
    
    // generic getter methods for transformations
    public Vector3D getPosition(Vector3D pos) {
        pos.set(
                transform.m03,
                transform.m13,
                transform.m23);
        return pos;
    }

    public int getX() {
        return transform.m03;
    }

    public int getY() {
        return transform.m13;
    }

    public int getZ() {
        return transform.m23;
    }

    /**
     * Reads column 2 of the 3x3 part, whereas the camera classes read rows.
     */
    public Vector3D getAxisZ(Vector3D pos) {
        pos.set(
                transform.m02,
                transform.m12,
                transform.m22);
        return pos;
    }


    public Vector3D getAxisY(Vector3D pos) {
        pos.set(
                transform.m01,
                transform.m11,
                transform.m21);
        return pos;
    }
    
    /**
     * Returns the live matrix; copyTransform fills a caller-owned one instead.
     */
    public AffineTrans getTransform() {
        return transform;
    }

    public AffineTrans copyTransform(AffineTrans affineTrans) {
        affineTrans.set(transform);
        return affineTrans;
    }
    
    public abstract void update(long dt);
    public abstract void render(Viewport viewport, Graphics3D g3d, Effect3D effect);
    /**
     * A ray query passed up the parent chain. No node tests the ray, so the root returns nearest
     * as given.
     */
    public abstract SceneNode pick(Vector3D origin, Vector3D direction, float range, SceneNode nearest);
}
