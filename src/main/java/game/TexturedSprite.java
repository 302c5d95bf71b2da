/*
 * Draws a BillboardSprite2 quad at the node transform without culling, and lets a fade value shift
 * entries of its vertex attributes.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import game2.Viewport;

public class TexturedSprite extends BillboardSprite2 {

    public TexturedSprite(Texture tex, int alpha, int u1, int u2, int v1,
                          int v2, int width, int height, int screenW,
                          int screenH, int spriteType) {
        super(tex, alpha, u1, u2, v1, v2, width, height, screenW, screenH, spriteType);
    }

    public void render(Viewport r, Graphics3D g3d, Effect3D effect) {
        // Draws at the node's own transform like BillboardSprite2, without the cull test.
        tempTransform.mul(r.transform, transform);
        // The viewport and node transforms are multiplied into the shared layout before
        // renderPrimitives reads it.
        r.layout.setAffineTrans(tempTransform);
        g3d.renderPrimitives(texture, 0, 0, r.layout, effect,
            0x5000000 | renderFlags | 0x1000, 1, indices, zeroBuffer, vertexAttrs, zeroBuffer);
    }

    /** Shifts entries 3 and 5 of the vertex attributes by the given fraction. */
    public void setFade(float value) {
        // originZ / 2 is integer division before the float multiply. With originZ 64 and value
        // 0.5, entry 3 is originX + 16 and entry 5 is 48; value 1 leaves them at originX and 32.
        vertexAttrs[3] = originX + (int) ((1.0F - value) * (float) (originZ / 2));
        vertexAttrs[5] = originZ / 2 + (int) ((1.0F - value) * (float) (originZ / 2));
        vertexAttrs[7] = 1;
    }
}
