package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.Viewport;

/**
 * Collision bounds of the stage. A test returns true when the point collides: outside the arena
 * box, or inside an obstacle.
 */
public interface BoundsCheck {
    boolean isOutsideXZ(Vector3 position, Vector3 velocity);

    boolean isOutsideXYZ(Vector3 position, Vector3 velocity);

    void render(Viewport viewport, Graphics3D graphics, Effect3D effect);
}
