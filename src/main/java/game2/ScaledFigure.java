/*
 * Draws a figure at the node's inherited transform, skipping the draw when a sphere of radius
 * around its origin falls outside the viewport. The view-space transform is built in scratchTrans,
 * a static buffer shared by every instance and reset by each constructor. Rendering must therefore
 * not interleave between instances. pick, render and update then continue along the parent chain.
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class ScaledFigure extends SceneNode {
   protected Figure figure;
   protected static AffineTrans scratchTrans;
   protected short radius;

   public ScaledFigure(Figure figure, int planeRadius) {
      this.figure = figure;
      this.radius = (short)planeRadius;
      // Static, so constructing any instance replaces the buffer every instance renders with.
      scratchTrans = new AffineTrans();
      scratchTrans.setIdentity();
   }

   public ScaledFigure(Figure figure, int planeRadius, int posX, int posY, int posZ, int rotX, int rotY, int rotZ) {
      this(figure, planeRadius);
      this.setPositionAndRotation(posX, posY, posZ, rotX, rotY, rotZ);
   }

   public SceneNode pick(Vector3D startPoint, Vector3D endPoint, float maxDist, SceneNode startChild) {
      return this.parent.pick(startPoint, endPoint, maxDist, startChild);
   }

   public void render(Viewport viewport, Graphics3D g3d, Effect3D effect) {
      // Model-to-view transform. Its translation column m03, m13, m23 is the figure's origin in
      // view space, which isVisible tests.
      scratchTrans.mul(viewport.transform, this.transform);
      viewport.layout.setAffineTrans(scratchTrans);
      if (viewport.isVisible(scratchTrans.m03, scratchTrans.m13, scratchTrans.m23, (int)this.radius)) {
         g3d.renderFigure(this.figure, 0, 0, viewport.layout, effect);
      }

      this.parent.render(viewport, g3d, effect);
   }

   public void update(long deltaMs) {
      this.parent.update(deltaMs);
   }

   public Figure getFigure() {
      return this.figure;
   }

   public void setOrientation(int m00, int m10, int m20) {
      this.transform.m20 = -m00;
      this.transform.m21 = m10;
      this.transform.m22 = m20;
      // Values are 4096-scaled, so each product divides both factors by 4096 and multiplies back
      // once. Example: m22 = 4096, m11 = 4096 and m21 = m12 = 0 give m00 = 4096. The middle row is
      // kept, and the first row is recomputed from it and the new third row.
      this.transform.m00 = (int)(((float)this.transform.m22 / 4096.0F * (float)this.transform.m11 / 4096.0F - (float)this.transform.m21 / 4096.0F * (float)this.transform.m12 / 4096.0F) * 4096.0F);
      this.transform.m01 = (int)(((float)this.transform.m22 / 4096.0F * (float)this.transform.m10 / 4096.0F - (float)this.transform.m20 / 4096.0F * (float)this.transform.m12 / 4096.0F) * 4096.0F);
      this.transform.m02 = (int)(((float)this.transform.m21 / 4096.0F * (float)this.transform.m10 / 4096.0F - (float)this.transform.m20 / 4096.0F * (float)this.transform.m11 / 4096.0F) * 4096.0F);
   }
}
