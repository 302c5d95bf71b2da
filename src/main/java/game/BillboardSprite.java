/*
 * Draws one textured quad as a scene node and scrolls its texture coordinates on every update.
 * Picking, further rendering and updating are passed on to the parent node. The quad geometry,
 * texture, UVs and transform live in static fields, so every instance shares them and each
 * constructor call replaces them for all sprites.
 */
package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import game2.SceneNode;
import game2.Viewport;

public class BillboardSprite extends SceneNode {
    public static final int BASE_SIZE = 64;
    /**
     * Evaluates to 96 with BASE_SIZE 64.
     */
    public static final int HALF_SIZE = BASE_SIZE * 3 / 2;
    public static final int FLAG_NONE = 0;
    
    private static int[] vertices;
    private static int[] uvCoords;
    private static int animFrame = 0;
    protected static AffineTrans transform;
    private static Texture texture;
    private static int[] extraData = new int[1];
    private static int blendFlags, size;
    private static int texU0, texU1, texV0, texV1;
    
    public BillboardSprite(final Texture texture_base, final int texU0, final int texU1, final int texV0,
        final int texV1, final int width, final int height, final int offset_x, final int offset_y,
        final int offset_z, final int blendFlags) {
        setPosition(offset_x, offset_y, offset_z);
        this.texture = texture_base;
        this.blendFlags = blendFlags;
        size = Math.max(width, height);
        this.texU0 = texU0;
        this.texU1 = texU1;
        this.texV0 = texV0;
        this.texV1 = texV1;
        uvCoords = new int[] {
            texU0, texU1, texV0, texU1, texV0, texV1, texU0, texV0
        };
        // The quad is centred on the node horizontally and rises from y 0 to height. For width 64
        // and height 128 the corners are (32,128), (-32,128), (-32,0) and (32,0).
        final int half = width / 2;
        vertices = new int[] {
                half, height, 0, -half, height, 0, -half, 0, 0, half, 0, 0
        };
        transform = new AffineTrans();
        transform.setIdentity();
    }
    
    public SceneNode pick(final Vector3D ray, final Vector3D origin, final float rayLengthSquared, SceneNode closest) {
        // Does no hit test of its own and returns whatever the parent's pick returns.
        return parent.pick(ray, origin, rayLengthSquared, closest);
    }
    
    public void render(final Viewport view, final Graphics3D g3d, final Effect3D effect) {
        // Combines the view and node transforms into the shared scratch transform. Its translation
        // column is the node origin in view space, which is tested for visibility with size as the
        // extent.
        transform.mul(view.transform, super.transform);
        view.layout.setAffineTrans(transform);
        if(view.isVisible(transform.m03, transform.m13, transform.m23, size)) {
            // one textured quad
            g3d.renderPrimitives(
                texture, 0, 0, view.layout, effect,
                0x4000000 | blendFlags | FLAG_NONE | 0x3000, 1, vertices, extraData,
                uvCoords, extraData);
        }
        // The parent is drawn whether or not the quad was visible.
        parent.render(view, g3d, effect);
    }
    
    public void update(final long elapsed) {
        // scroll the texture's V coordinates
        animFrame = (animFrame + 1) & (32 - 1);
        uvCoords[1] = uvCoords[3] = animFrame;
        uvCoords[5] = uvCoords[7] = (animFrame + 32);
        parent.update(elapsed);
    }
}
