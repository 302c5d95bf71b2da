/*
 * Passes every constructor argument unchanged to BossEnemy and adds no behaviour of its own.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.SceneNode;

/**
 * Monster with the same behaviors as BossEnemy.
 */
public class PatrolActor extends BossEnemy {
	public PatrolActor(
			SceneNode next,
			Launcher context,
			int typeId,
			Vector3 start,
			Vector3 end,
			float speed,
			long attackRate,
			long restTime,
			long stepTime,
			ActionTable[] actionTables,
			float scale) {
		super(
				next,
				context,
				typeId,
				start,
				end,
				speed,
				attackRate,
				restTime,
				stepTime,
				actionTables,
				scale);
	}
}
