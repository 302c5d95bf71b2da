/*
 * Draws a figure using only the rotation part of the viewport's transform, so the figure turns
 * with the camera but never moves relative to it. After drawing, pick, render and update each pass
 * straight on to the inherited parent node. This forms a chain that an EmptyNode can end.
 */
package game2;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class FlatFigure extends SceneNode {
   private Figure figure;
   private AffineTrans transform;

   public FlatFigure(Figure figure) {
      this.figure = figure;
      this.transform = new AffineTrans();
      this.transform.setIdentity();
   }

   public SceneNode pick(Vector3D startPoint, Vector3D endPoint, float maxDist, SceneNode startChild) {
      return this.parent.pick(startPoint, endPoint, maxDist, startChild);
   }

   public void render(Viewport viewport, Graphics3D g3d, Effect3D effect) {
      this.transform.set(viewport.transform);
      // Zeroing the translation column keeps the figure at the camera origin. Working on the copy
      // in transform leaves viewport.transform itself unchanged.
      this.transform.m03 = this.transform.m13 = this.transform.m23 = 0;
      viewport.layout.setAffineTrans(this.transform);
      g3d.renderFigure(this.figure, 0, 0, viewport.layout, effect);
      this.parent.render(viewport, g3d, effect);
   }

   public void update(long deltaMs) {
      this.parent.update(deltaMs);
   }
}
