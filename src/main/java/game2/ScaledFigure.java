package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Draws a figure at its local transform. It is skipped when a sphere of the given radius around it
 * falls outside the viewport.
 */
public class ScaledFigure extends SceneNode {
   protected Figure figure;
   /**
    * This is static, so every instance shares one scratch transform, and each constructor replaces
    * it. render overwrites it before each use.
    */
   protected static AffineTrans transform;
   protected short radius;

   public ScaledFigure(Figure figure, int planeRadius) {
      this.figure = figure;
      // Narrowed to short, so radii above 32767 wrap.
      this.radius = (short)planeRadius;
      transform = new AffineTrans();
      transform.setIdentity();
   }

   public ScaledFigure(Figure figure, int planeRadius, int posX, int posY, int posZ, int rotX, int rotY, int rotZ) {
      this(figure, planeRadius);
      this.place(posX, posY, posZ, rotX, rotY, rotZ);
   }

   public SceneNode chain(Vector3D startPoint, Vector3D endPoint, float maxDist, SceneNode startChild) {
      return this.next.chain(startPoint, endPoint, maxDist, startChild);
   }

   public void render(Viewport viewport, Graphics3D g3d, Effect3D effect) {
      transform.mul(viewport.transform, this.localTrans);
      viewport.layout.setAffineTrans(transform);
      if (viewport.isVisible(transform.m03, transform.m13, transform.m23, (int)this.radius)) {
         g3d.renderFigure(this.figure, 0, 0, viewport.layout, effect);
      }

      this.next.render(viewport, g3d, effect);
   }

   public void update(long deltaMs) {
      this.next.update(deltaMs);
   }

   public Figure getFigure() {
      return this.figure;
   }

   /**
    * Only rows 0 and 2 are written here. Row 1 must already hold its values, because row 0 is
    * derived from it.
    */
   public void setOrientation(int m00, int m10, int m20) {
      this.localTrans.m20 = -m00;
      this.localTrans.m21 = m10;
      this.localTrans.m22 = m20;
      // Row 0 is built from rows 1 and 2 in 4096 fixed point, with each factor scaled to 1.0
      // first. For example, m11 = m22 = 4096 and m12 = m21 = 0 give m00 = 4096.
      this.localTrans.m00 = (int)(((float)this.localTrans.m22 / 4096.0F * (float)this.localTrans.m11 / 4096.0F - (float)this.localTrans.m21 / 4096.0F * (float)this.localTrans.m12 / 4096.0F) * 4096.0F);
      this.localTrans.m01 = (int)(((float)this.localTrans.m22 / 4096.0F * (float)this.localTrans.m10 / 4096.0F - (float)this.localTrans.m20 / 4096.0F * (float)this.localTrans.m12 / 4096.0F) * 4096.0F);
      this.localTrans.m02 = (int)(((float)this.localTrans.m21 / 4096.0F * (float)this.localTrans.m10 / 4096.0F - (float)this.localTrans.m20 / 4096.0F * (float)this.localTrans.m11 / 4096.0F) * 4096.0F);
   }
}
