/*
 * Draws every point of a Missile as a line from its position back by one velocity step. It clears
 * the Missile's active flag once enough points report the finished height. update advances the
 * Missile, and render rebuilds the vertex array from it on every frame; both then pass to the
 * parent.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.SceneNode;
import game2.Viewport;

/**
 * Effect node that draws each Missile shot as a line along its velocity.
 */
public class MeshSprite extends SceneNode {
	private Missile mesh;
	private static Texture texture = null;
	private int[] vertices;
	private int[] colors;
	private static int[] emptyInts = new int[1];

	public MeshSprite(Missile mesh, int baseRed) {
		// Six ints per point: position, then the previous position (minus velocity), forming a line.
		this.vertices = new int[mesh.positions.length * 6];
		// One colour per line, all set to baseRed.
		this.colors = new int[mesh.positions.length];
		
		for (int i = 0; i< this.colors.length; ++i){
			this.colors[i] = baseRed;
		}
		this.mesh = mesh;
	}
	
	public SceneNode pick(Vector3D pickOrigin, Vector3D pickDirection,
			float range, SceneNode startNode) {
		return this.parent.pick(pickOrigin, pickDirection, range, startNode);
	}

	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
		// When inactive nothing is drawn, but the parent chain still renders.
		if(mesh.active){
			int index = 0;
		int finishedCount = 0;
		for (int i = 0; i < this.mesh.positions.length; ++i) {
			
					this.vertices[index++] = (int) this.mesh.positions[i].x;
					this.vertices[index++] = (int) this.mesh.positions[i].y;
					this.vertices[index++] = (int) this.mesh.positions[i].z;
					// Each component is truncated to int before subtracting.
					this.vertices[index++] = ((int) this.mesh.positions[i].x - (int) this.mesh.velocities[i].x);
					this.vertices[index++] = ((int) this.mesh.positions[i].y - (int) this.mesh.velocities[i].y);
					this.vertices[index++] = ((int) this.mesh.positions[i].z - (int) this.mesh.velocities[i].z);
					// index-5 is the Y just written. A point whose Y is exactly 50000 counts as
					// finished.
					if (this.vertices[index - 5] == 50000) {
						++finishedCount;
					}
		}
		// Finished points are compared with the number of Missile timers, not with the number of
		// positions.
		if(finishedCount >= this.mesh.timers.length){
			this.mesh.active = false;
		}
		// Only the viewport transform is used, so the Missile coordinates are world coordinates.
		viewport.layout.setAffineTrans(viewport.transform);
		graphics.renderPrimitives(texture, 0, 0, viewport.layout,
				effect, 2048 | 2 << 24 | 1 << 25,
				mesh.positions.length, this.vertices, emptyInts, emptyInts,
				this.colors);
		}
		parent.render(viewport, graphics, effect);
	}

	public void update(long elapsed) {
		this.mesh.update(elapsed);
		parent.update(elapsed);
	}

}
