package game;

import game2.SceneNode;

public class ShortRangeEnemy extends TowerActor implements Attackable {
	public ShortRangeEnemy(final SceneNode owner, final Launcher launcher, final int cameraSlot, final Vector3 offset) {
		super(owner, launcher, cameraSlot, offset);
		// Replaces the gauge height set by TowerActor. LongRangeEnemy's is 300.
		gaugeHeight = 200;
	}
}
