package game;

import game2.SceneNode;

public class LongRangeEnemy extends TowerActor implements Attackable {
	public LongRangeEnemy(final SceneNode owner, final Launcher launcher, final int cameraSlot, final Vector3 offset) {
		super(owner, launcher, cameraSlot, offset);
		// Replaces the gauge height set by TowerActor. ShortRangeEnemy's is 200.
		gaugeHeight = 300;
	}
}
