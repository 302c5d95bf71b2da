package game;

import game2.SceneNode;

public class ShortRangeEnemy extends TowerActor implements Attackable {
	public ShortRangeEnemy(final SceneNode owner, final Launcher launcher, final int cameraSlot, final Vector3 offset) {
		super(owner, launcher, cameraSlot, offset);
		// Replaces the interval set by TowerActor. It is shorter than LongRangeEnemy's 300.
		interval = 200;
	}
}
