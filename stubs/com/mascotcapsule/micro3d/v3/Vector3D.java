// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Integer 3-vector; 4096 stands for 1.0.
 */
public class Vector3D {
    public int x, y, z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        set(x, y, z);
    }

    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Scales to length 4096; a zero vector is left alone. */
    public void unit() {
        double len = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
        if (len == 0)
            return;
        x = (int) Math.floor(x * 4096.0 / len + 0.5);
        y = (int) Math.floor(y * 4096.0 / len + 0.5);
        z = (int) Math.floor(z * 4096.0 / len + 0.5);
    }
}
