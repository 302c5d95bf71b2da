package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.ScaledFigure;
import game2.SceneNode;

/**
 * BossEnemy actor that switches between two action tables depending on its state.
 */
public class DualTableActor extends BossEnemy implements Attachable {
	private ActionTable primaryTable;
	private ActionTable secondaryTable;

	public DualTableActor(
			SceneNode next,
			Launcher context,
			int typeId,
			Vector3 start,
			int targetLink,
			ActionTable primaryTable,
			ActionTable secondaryTable) {
		super(
				next,
				context,
				typeId,
				start,
				targetLink);
		// Crossed on purpose: Level3 passes the boost table first and the explosion second, and the
		// explosion is what loops once the ship is inactive.
		this.secondaryTable = primaryTable;
		this.primaryTable = secondaryTable;
	}

	@Override
	public void update(long elapsed, boolean lockedOn) {
		// BossEnemy logic runs first, and the posture it set is then replaced here.
		super.update(elapsed, lockedOn);
			// State 4 rewinds, state 0 loops the primary table, and every other state holds frame
			// 0 of the secondary table.
			if (this.state == 4) {
				this.frame = 0;
			} else if (this.state == 0) {
				((ScaledFigure) this.owner).getFigure().setPosture(
						this.primaryTable, 0, this.frame);
				if (this.frame >= this.primaryTable.getNumFrames(0)) {
					this.frame = 0;
				}
				// Same step as the other actors: 25000 per 22 elapsed units, with the remainder
				// carried.
				this.frame = (int) (this.frame + 25000L
						* ((elapsed + this.tickRemainder) / 22));
				this.tickRemainder = (elapsed + this.tickRemainder) % 22;
			} else {
				((ScaledFigure) this.owner).getFigure().setPosture(
						this.secondaryTable,
						0,
						0);
			}
		
	}
}
