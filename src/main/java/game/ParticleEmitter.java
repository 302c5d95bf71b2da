/*
 * Plays a burst of particles at a hit point. onHit moves the node there, gives each particle a
 * random start delay and switches the emitter on. update ages the particles, and render draws them
 * only while active. Offsets are chosen once in the constructor and reused by each burst. The
 * emitter switches itself off when every particle has reached lifeTicks.
 */
package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.SceneNode;
import game2.Viewport;

import java.util.Random;

/**
 * Short-lived particle scene node that spawns, animates, and renders point sprite
 * particles.
 */
public class ParticleEmitter extends SceneNode implements HitListener {
	private boolean active = false;
	private int particleCount = 10;
	private int lifeTicks = 30;
	private int spread = 5;
	private int range = 800;
	private int fadeTarget = 1000;
	/**
	 * Three ints per particle: the offset from the node position.
	 */
	private int[] positions;
	/**
	 * Eight ints per particle handed to the renderer. Slots 0 to 2 are animated, slot 3 holds
	 * color and slots 4 to 6 the base colour values.
	 */
	private int[] particleData;
	private int[] ages;
	private int aliveCount;
	private Texture texture;
	private static final int[] emptyInts = new int[1];
	private static final Random random = new Random();
	private AffineTrans transform = new AffineTrans();

	public ParticleEmitter(
			Texture texture,
			int color,
			int baseRed,
			int baseGreen,
			int baseBlue,
			int particleCount,
			int lifeTicks,
			int startAlpha,
			int endAlpha) {
		this.transform.setIdentity();
		this.particleCount = particleCount;
		this.lifeTicks = lifeTicks;
		// startAlpha sets the spread of start delays. endAlpha sets both the offset range and the
		// value slots 0 and 1 move toward. Both must be positive for nextInt.
		this.spread = startAlpha;
		this.fadeTarget = endAlpha;
		this.range = endAlpha;
		this.aliveCount = particleCount;
		this.texture = texture;
		this.positions = new int[3 * particleCount];
		this.particleData = new int[8 * particleCount];
		this.ages = new int[particleCount];
		
		for (int i = 0; i< particleCount; i++){
			// Offsets lie from minus range/2 to range/2 minus one, so range 800 gives -400 to 399.
			this.positions[3 * i] = random.nextInt(this.range)
					- (this.range >> 1);
			this.positions[3 * i + 1] = random.nextInt(this.range)
					- (this.range >> 1);
			this.positions[3 * i + 2] = random.nextInt(this.range)
					- (this.range >> 1);
					this.particleData[8 * i] = 0;
					this.particleData[8 * i + 1] = 0;
					this.particleData[8 * i + 2] = 0;
					this.particleData[8 * i + 3] = color;
					this.particleData[8 * i + 4] = baseRed;
					this.particleData[8 * i + 5] = baseGreen;
					this.particleData[8 * i + 6] = baseBlue;
					this.particleData[8 * i + 7] = 0;
					// A delay of -5 means the particle first animates on the sixth update, when
					// its age reaches 1.
					this.ages[i] = random.nextInt(startAlpha)
					- startAlpha;
					
		}
	}

	public void onHit(Vector3 currentPoint, Vector3 direction) {
		this.setPosition((int) currentPoint.x, (int) currentPoint.y,
				(int) currentPoint.z);
		// Positions are not regenerated, so each burst has the same shape.
		this.aliveCount = this.particleCount;
		int offset = 0;

		for (int i = 0; i < this.particleCount; ++i) {
			this.particleData[offset] = this.particleData[offset + 1] = this.particleData[offset + 2] = 0;

			this.ages[i] = random.nextInt(this.spread)
					- this.spread;
			offset += 8;
		}

		this.active = true;
	}

	public void update(long elapsed) {
		if (this.active) {
			int offset = 0;
			for (int i = 0; i < this.particleCount; i++) {
				this.ages[i] += 1;
				if (this.ages[i] > 0 && this.ages[i] < this.lifeTicks) {
					// Slots 0 and 1 move half the remaining gap to fadeTarget per update, using
					// integer division. For a target of 1000 they go 0, 500, 750, 875. Slot 2
					// grows by 10.
					this.particleData[offset] = this.particleData[offset
							+ 1] += (this.fadeTarget - this.particleData[offset])
							* 100 / 200;
							this.particleData[offset + 2] += 10;
				} else if (this.ages[i] == this.lifeTicks) {
					this.particleData[offset] = this.particleData[offset + 1] = 0;
					this.aliveCount -= 1;
					if (this.aliveCount <= 0) {
						this.active = false;
					}
				}
				offset += 8;
			}
		}
		this.parent.update(elapsed);
	}

	@Override
	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
		if (this.active){
			// Combines the viewport transform with the node's inherited transform into this
			// class's own field of the same name.
			transform.mul(viewport.transform, super.transform);
			viewport.layout.setAffineTrans(transform);
			graphics.renderPrimitives(this.texture, 0, 0, viewport.layout,
					effect, 83894336,
					particleCount, positions, emptyInts, particleData,emptyInts);
		}
		parent.render(viewport, graphics, effect);
	}

	public SceneNode pick(Vector3D pickOrigin, Vector3D pickDirection,
			float range, SceneNode startNode) {
		return this.parent.pick(pickOrigin, pickDirection, range, startNode);
	}

	public boolean isActive() {
		return this.active;
	}

}
