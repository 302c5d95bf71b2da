// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Render effect settings; stored only.
 */
public class Effect3D {
    private Light light;
    private int shading;
    private boolean transparency;
    private Texture sphereMap;

    public Effect3D(Light light, int shading, boolean transparency, Texture sphereMap) {
        this.light = light;
        this.shading = shading;
        this.transparency = transparency;
        this.sphereMap = sphereMap;
    }
}
