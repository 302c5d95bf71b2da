// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Model holder. Accepts any data (also null); nothing is parsed or drawn.
 */
public class Figure {
    private Texture texture;
    private Texture[] textures;
    private ActionTable action;
    private int frame;
    private boolean disposed;

    public Figure(byte[] data) {
    }

    public void setTexture(Texture t) {
        texture = t;
    }

    public void setTexture(Texture[] t) {
        textures = t;
    }

    /** Any frame value is accepted. */
    public void setPosture(ActionTable table, int action, int frame) {
        this.action = table;
        this.frame = frame;
    }

    /** May be called more than once. */
    public void dispose() {
        disposed = true;
    }
}
