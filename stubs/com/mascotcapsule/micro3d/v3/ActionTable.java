// Stand-in for the phone's 3D renderer (MascotCapsule Micro3D v3 API): only the members the game calls.
package com.mascotcapsule.micro3d.v3;

/**
 * Animation data. Only the keyframe count of action 0 is kept: a placeholder .mtra holds it as ASCII
 * "MTRA <keyframes>"; null or other bytes give DEFAULT_KEYFRAMES.
 */
public class ActionTable {
    static final int DEFAULT_KEYFRAMES = 16;
    private int keyframes = DEFAULT_KEYFRAMES;

    public ActionTable(byte[] data) {
        if (data == null || data.length < 6 || data[0] != 'M' || data[1] != 'T' || data[2] != 'R' || data[3] != 'A')
            return;
        int n = 0;
        for (int i = 5; i < data.length && data[i] >= '0' && data[i] <= '9' && n < 10000; i++)
            n = n * 10 + (data[i] - '0');
        if (n > 0)
            keyframes = n;
    }

    /** Frame count in 16.16 fixed point (keyframes << 16), for any action index. */
    public int getNumFrames(int action) {
        return keyframes << 16;
    }
}
