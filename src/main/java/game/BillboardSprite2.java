/*
 * Draws one textured quad through Graphics3D.renderPrimitives, placed by this node's transform and
 * skipped when the viewport reports it off screen. The constructor packs size, origin and sprite
 * id into an eight-int attribute array that render hands straight to the renderer. spin rewrites
 * only the two size entries of that array. Each render and update call ends by passing control to
 * the parent node.
 */
package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.SceneNode;
import game2.Viewport;

/**
 * Screen-facing sprite node that renders a single texture quad with an optional
 * pulsing size animation.
 */
public class BillboardSprite2 extends SceneNode {
	public final static int WIDTH = 64;
	public final static int HEIGHT = 96;
	public final static int FLAG_NONE = 0;
	
	/**
	 * Static, so all sprites share it; render overwrites it before each read.
	 */
	protected static AffineTrans tempTransform = new AffineTrans();
	protected Texture texture;
	protected int[] vertexAttrs;
	protected int[] indices;
	protected int[] zeroBuffer = new int[1];
	protected int renderFlags;
	protected int cullRadius;
	protected int originX;
	protected int originY;
	protected int originZ;
	protected int spriteId;
	protected int scaleX;
	protected int scaleY;
	private int angle;
	private boolean spinning = false;

	public BillboardSprite2(Texture texture, int originX, int originY, int originZ, int spriteId, int halfWidth,
			int halfHeight, int horizontal, int offset, int vertical, int renderFlags) {
		// Layout handed to the renderer: half width, half height, 0, origin x, y, z, sprite id, 0.
		this.vertexAttrs = new int[8];
		this.vertexAttrs[0] = halfWidth;
		this.scaleX = halfWidth;
		this.vertexAttrs[1] = halfHeight;
		this.scaleY = halfHeight;
		this.vertexAttrs[2] = 0;
		this.vertexAttrs[3] = originX;
		this.originX = originX;
		this.vertexAttrs[4] = originY;
		this.originY = originY;
		this.vertexAttrs[5] = originZ;
		this.originZ = originZ;
		this.vertexAttrs[6] = spriteId;
		this.spriteId = spriteId;
		this.vertexAttrs[7] = 0;
		this.indices = new int[3];
		this.indices[0] = 0;
		this.indices[1] = 0;
		this.indices[2] = 0;
		this.setPosition(horizontal, offset, vertical);

		this.texture = texture;
		this.renderFlags = renderFlags;
		// The larger half-extent serves as the culling radius.
		this.cullRadius = Math.max(halfWidth, halfHeight); 
	}
	
	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}
	
	public SceneNode pick(Vector3D start, Vector3D end, float radius, SceneNode path) {
		return this.parent.pick(start, end, radius, path);
	}

	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
		// The translation column of the combined matrix is the sprite centre in view space, which
		// the visibility test reads.
		tempTransform.mul(viewport.transform, this.transform);
		viewport.layout.setAffineTrans(tempTransform);
		
		// Culling
		if (viewport.isVisible(tempTransform.m03, tempTransform.m13, tempTransform.m23, this.cullRadius))
				graphics.renderPrimitives(
						this.texture,
						0, 0,
						viewport.layout,
						effect,
						0x5000000 | this.renderFlags | 0x1000,
						1, this.indices, this.zeroBuffer, this.vertexAttrs, this.zeroBuffer);

		this.parent.render(viewport, graphics, effect);
	}

	public void update(long elapsed) {
		if(spinning) spin();
		this.parent.update(elapsed);
	}
	
	public void spin() {
		// Advances 128 units per call and wraps within 0 to 4095, so a full cycle takes 32 calls.
		angle = (angle + 0x80) & 0xfff;
		// The size factor is (8192 + sin) / 12288. At angle 0 it is 2/3, so a scaleX of 64 gives
		// 42. scaleX and scaleY keep the original sizes, so the pulse never compounds.
		this.vertexAttrs[0] = (int) (((8192.0f + Util3D.sin(angle)) / 12288.0f) * scaleX);
		this.vertexAttrs[1] = (int) (((8192.0f + Util3D.sin(angle)) / 12288.0f) * scaleY);
	}
}
