/*
 * Base camera that holds the view transform and the FigureLayout that figure nodes read when
 * drawing. It keeps the layout's perspective in step with its own near, far and field-of-view
 * fields. isVisible is a bounding-sphere test in view space against those fields plus a separate
 * cull depth.
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class Viewport {
	public AffineTrans transform;
	public FigureLayout layout;
	private int nearPlane;
	private int farPlane;
	private int cullDepth;
	private int fov;
	private float tanHalfFov;

	public Viewport(int nearPlane, int farPlane, int fov, int screenWidth, int screenHeight) {
		this.transform = new AffineTrans();
		// Starts looking from the origin along +z with +y up, in 4096-scaled units.
		this.transform.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 4096), new Vector3D(0, 4096, 0));
		this.layout = new FigureLayout();
		this.nearPlane = nearPlane;
		this.farPlane = farPlane;
		// Cull depth starts at the far plane; setClipRange and setPerspective leave it alone, and
		// only setCullDepth changes it.
		this.cullDepth = farPlane;
		this.fov = fov;
		// sin and cos share one scale, so their ratio is the plain tangent.
		this.tanHalfFov = (float)Util3D.sin(fov / 2) / (float)Util3D.cos(fov / 2);
		this.layout.setPerspective(nearPlane, farPlane, fov);
		this.layout.setCenter(screenWidth / 2, screenHeight / 2);
	}

	public void setFov(int fov) {
		this.fov = fov;
		this.tanHalfFov = (float)Util3D.sin(fov / 2) / (float)Util3D.cos(fov / 2);
		this.layout.setPerspective(this.nearPlane, this.farPlane, fov);
	}

	public void setClipRange(int nearPlane, int farPlane) {
		this.nearPlane = nearPlane;
		this.farPlane = farPlane;
		this.layout.setPerspective(nearPlane, farPlane, this.fov);
	}

	public void setPerspective(int nearPlane, int farPlane, int fov) {
		this.nearPlane = nearPlane;
		this.farPlane = farPlane;
		this.fov = fov;
		this.tanHalfFov = (float)Util3D.sin(fov / 2) / (float)Util3D.cos(fov / 2);
		this.layout.setPerspective(nearPlane, farPlane, fov);
	}

	public void setCullDepth(int cullDepth) {
		this.cullDepth = cullDepth;
	}

	public abstract Vector3D getPosition(Vector3D result);

	public abstract Vector3D getForward(Vector3D result);

	public abstract Vector3D getUp(Vector3D result);

	public abstract Vector3D getRight(Vector3D result);

	public abstract void update(long deltaMs);

	public boolean isVisible(int x, int y, int z, int radius) {
		// One tangent serves both axes, so the test uses a square cone. With tanHalfFov 1, a
		// centre at z = 100 and x = 120 with radius 30 passes, since 90 < 100.
		return z + radius > this.nearPlane && z - radius < this.farPlane && z - radius < this.cullDepth && Math.max(Math.abs(x), Math.abs(y)) - radius < z * this.tanHalfFov;
	}

	public float getTanHalfFov() {
		return this.tanHalfFov;
	}

	public void setTransform(AffineTrans transform) {
		// Stores the given object itself, so later changes to it move the view.
		this.transform = transform;
	}
}
