package game;

import game2.SceneNode;

public class LongRangeEnemy extends TowerActor implements Attackable {
	public LongRangeEnemy(final SceneNode owner, final Launcher launcher, final int cameraSlot, final Vector3 offset) {
		super(owner, launcher, cameraSlot, offset);
		// Replaces the interval set by TowerActor. It is longer than ShortRangeEnemy's 200.
		interval = 300;
	}
}
