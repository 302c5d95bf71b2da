// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Drawing layout (view transform, screen centre, perspective); stored only.
 */
public class FigureLayout {
    private AffineTrans affine;
    private int centerX, centerY;
    private int near, far, angle;

    public void setAffineTrans(AffineTrans a) {
        affine = a;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setPerspective(int near, int far, int angle) {
        this.near = near;
        this.far = far;
        this.angle = angle;
    }
}
