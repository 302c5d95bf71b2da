package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.Viewport;

/**
 * Circular bounds used on the XZ plane for 2.5D area queries.
 */
public class CircleBounds implements BoundsCheck {
	private float centerX;
	private float centerY;
	private float centerZ;
	private float radius;

	/**
     * Creates a circular area centered at the supplied vector with a radius.
     */
	public CircleBounds(Vector3 center, float radius) {
		this(center.x, center.y, center.z, radius);
	}
	
	public CircleBounds(float centerX, float centerY, float centerZ, float radius) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.radius = radius;
	}

	@Override
	public boolean isOutsideXZ(Vector3 position, Vector3 velocity) {
		// true when the point lies inside the circle on the XZ plane
		return ((position.x - this.centerX) * (position.x - this.centerX)) + ((position.z - this.centerZ) * ( position.z - this.centerZ)) < this.radius * this.radius;
	}

	@Override
	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
	}

	@Override
	public boolean isOutsideXYZ(Vector3 position, Vector3 velocity) {
		// Height is never tested, so centerY has no effect on either query.
		return isOutsideXZ(position, velocity);
	}
}
