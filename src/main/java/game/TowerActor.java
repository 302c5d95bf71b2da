/*
 * Renders a BossEnemy's figure and, when given one, a billboard sprite placed above it. Both are
 * drawn only while active. The shared BossEnemy backdrop is drawn afterwards on every call.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import game2.SceneNode;
import game2.Viewport;

/**
 * Boss or environment actor that optionally carries an attached billboard sprite.
 */
public class TowerActor extends BossEnemy implements Attachable {
	private BillboardSprite2 sprite;

	public TowerActor(
			SceneNode next,
			Launcher context,
			int typeId,
			Vector3 start,
			BillboardSprite2 sprite) {
		super(
				next,
				context,
				typeId,
				start);
		this.sprite = sprite;
		if (this.sprite != null) {
			// The sprite sits 600 units above the start point.
			this.sprite.setPosition(
					(int) start.x,
					(int) start.y + 600,
					(int) start.z);
		}
		
		this.gaugeHeight = 800;		
	}

	public TowerActor(SceneNode next, Launcher context, int typeId, Vector3 start) {
		this(
				next,
				context,
				typeId,
				start,
				null);
		// Overrides the 800 set by the delegated constructor. Actors without a sprite get 600.
		this.gaugeHeight = 600;
	}

	@Override
	public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
		if (isActive()) {
			this.owner.render(viewport, graphics, effect);
			if (this.sprite != null) {
				this.sprite.render(viewport, graphics, effect);
			}
		}
		
		// Drawn whether or not the actor is active.
		BossEnemy.backdrop.render(viewport, graphics, effect);
	}
}
