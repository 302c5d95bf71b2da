package game2;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Ends a node chain: it draws and updates nothing, and pick returns startChild.
 */
public class EmptyNode extends SceneNode {
   public SceneNode pick(Vector3D startPoint, Vector3D endPoint, float maxDist, SceneNode startChild) {
      return startChild;
   }

   public void render(Viewport viewport, Graphics3D g3d, Effect3D effect3d) {
   }

   public void update(long deltaMs) {
   }
}
