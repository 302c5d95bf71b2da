// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Texture holder. Accepts any data (also null); nothing is decoded.
 */
public class Texture {
    public Texture(byte[] data, boolean forModel) {
    }
}
