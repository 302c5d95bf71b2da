/*
 * Draws a Missile's trail by rendering one shared figure at each of the missile's positions,
 * turned along the matching velocity, and marks the missile inactive when all positions have
 * expired. Rendering, updates and picking then pass to the parent node; update first forwards
 * delta to the missile.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.ImageLoader;
import game2.ScaledFigure;
import game2.SceneNode;
import game2.Viewport;

public class TrailFigure extends SceneNode {

    private Missile trail;
    private ScaledFigure figure;

    private static Vector3D scratchVector;

    public TrailFigure(Missile trail, Texture tex, String modelPath, int scale) {
        this.trail = trail;
        // scratchVector is static and replaced by every construction, so all instances share the
        // latest one.
        scratchVector = new Vector3D();
        if (modelPath != "") {
            try {
                Figure skin = new Figure(ImageLoader.loadReversedBytes(modelPath));
                skin.setTexture(tex);
                this.figure = new ScaledFigure(skin, scale);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            this.figure = null;
        }
    }

    public void render(Viewport r, Graphics3D g3d, Effect3D effect) {
        if (trail.active && this.figure != null) {
            int i1;
            int expired = 0;
            for (i1 = 0; i1 < this.trail.positions.length; i1++) {
                this.figure.setPosition((int) this.trail.positions[i1].x, (int) this.trail.positions[i1].y, (int) this.trail.positions[i1].z);
                scratchVector.set((int) this.trail.velocities[i1].x, (int) this.trail.velocities[i1].y, (int) this.trail.velocities[i1].z);
                scratchVector.unit();
                this.figure.setOrientation(scratchVector.x, scratchVector.y, scratchVector.z);
                // A position whose x is exactly 50000 counts as expired. Once the count reaches
                // the length of timers, the missile is marked inactive.
                if ((int) this.trail.positions[i1].x == 50000) {
                    expired++;
                }
                this.figure.render(r, g3d, effect);
            }
            if (expired >= this.trail.timers.length) {
                this.trail.active = false;
            }
        }
        // The parent renders whether or not the trail drew anything.
        parent.render(r, g3d, effect);
    }

    public void update(long deltaMillis) {
        this.trail.update(deltaMillis);
        parent.update(deltaMillis);
    }

    public SceneNode pick(Vector3D origin, Vector3D ray, float f, SceneNode exclude) {
        return parent.pick(origin, ray, f, exclude);
    }

}
