/*
 * Draws a Missile's current positions as textured primitives, with a rotation that advances on
 * every update. The constructor packs size, angle and a texture rectangle into params, and sizes
 * vertices at three ints per position. render copies the positions into that buffer each frame.
 * pick, render and update all finish by delegating to the parent node.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.SceneNode;
import game2.Viewport;

public class TexturedMesh extends SceneNode
{
private Missile mesh;
private Texture texture;
private int[] params = new int[8];
private int[] vertices;
private static int[] zeroBuffer = new int[1];
private int angle;

public TexturedMesh(Missile mesh, Texture texture, int left, int top, int right, int bottom, int size)
{
this.params[0] = size;
this.params[1] = size;
this.params[2] = 0;
this.params[3] = left;
this.params[4] = top;
this.params[5] = right;
this.params[6] = bottom;
this.params[7] = 0;
this.vertices = new int[mesh.positions.length * 3];
this.mesh = mesh;
this.texture = texture;
}

public SceneNode pick(Vector3D origin, Vector3D direction, float length, SceneNode nearest)
{
return this.parent.pick(origin, direction, length, nearest);
}

public void render(Viewport viewport, Graphics3D g3d, Effect3D effect)
{
if (this.mesh.active)
{
int i = 0;
int j = 0;

for (int k = 0; k < this.mesh.positions.length; ++k)
{
this.vertices[i++] = (int)this.mesh.positions[k].x;
this.vertices[i++] = (int)this.mesh.positions[k].y;
this.vertices[i++] = (int)this.mesh.positions[k].z;

// a z of 50000 marks a finished element
if (this.vertices[i - 1] == 50000)
++j;
}

// A mesh counts as done once at least as many entries sit at z 50000 as the Missile has timers. It
// is still drawn on this frame and skipped from the next one.
if (j >= this.mesh.timers.length)
this.mesh.active = false;

viewport.layout.setAffineTrans(viewport.transform);
g3d.renderPrimitives(this.texture, 0, 0, viewport.layout, effect, 83890240, this.mesh.positions.length, this.vertices, zeroBuffer, this.params, zeroBuffer);
}

this.parent.render(viewport, g3d, effect);
}

public void update(long elapsed)
{
// The sum is masked to 0–4095. For example, an angle of 4000 with 30 ms elapsed gives 4150 & 4095
// = 54.
this.angle = this.angle + (int)elapsed * 5 & 4095;
this.params[2] = this.angle;
this.mesh.update(elapsed);
this.parent.update(elapsed);
}
}
