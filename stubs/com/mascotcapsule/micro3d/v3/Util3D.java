// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Fixed-point helpers: angles are 4096 per turn (any int wraps), sin and cos are scaled by 4096.
 */
public class Util3D {
    public static int sin(int a) {
        return (int) Math.floor(4096.0 * Math.sin((a & 4095) * Math.PI / 2048.0) + 0.5);
    }

    public static int cos(int a) {
        return (int) Math.floor(4096.0 * Math.cos((a & 4095) * Math.PI / 2048.0) + 0.5);
    }

    /** Integer square root; the sign is ignored. */
    public static int sqrt(int p) {
        return (int) Math.sqrt(Math.abs((double) p));
    }
}
