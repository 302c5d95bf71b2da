/*
 * Tests points against an axis-aligned box: one method ignores height and the other checks all
 * three axes. Velocity is accepted but not read, and render draws nothing.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.Viewport;

/**
 * Axis-aligned box bounds for area queries.
 */
public class BoxBounds implements BoundsCheck {
	float minX;
	float maxY;
	float maxZ;
	float maxX;
	float minY;
	float minZ;

	public BoxBounds(Vector3 min, Vector3 max) {
		this(min.x, max.y, max.z, max.x, min.y, min.z);
	}

	/**
	 * Parameter order is minX, maxY, maxZ, maxX, minY, minZ; the Vector3 constructor maps min and
	 * max into it.
	 */
	public BoxBounds(float minX, float maxY, float maxZ, float maxX, float minY, float minZ) {
		this.minX = minX;
		this.maxY = maxY;
		this.maxZ = maxZ;
		this.maxX = maxX;
		this.minY = minY;
		this.minZ = minZ;
	}

	@Override
	public boolean isOutsideXZ(Vector3 position, Vector3 velocity) {
		// Comparisons are strict, so a point exactly on a face counts as inside; y is not tested.
		return position.x < this.minX || position.x > this.maxX || position.z > this.maxZ || position.z < this.minZ;
	}

	@Override
	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
	}

	@Override
	public boolean isOutsideXYZ(Vector3 position, Vector3 velocity) {
		return position.x < this.minX || position.x > this.maxX || position.y > this.maxY
				|| position.y < this.minY || position.z > this.maxZ || position.z < this.minZ;
	}

}
