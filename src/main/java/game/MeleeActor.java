/*
 * Animates and moves a melee monster according to its state: resting, running, walking, striking,
 * or state 5, which plays table 4 once before resting. advance chooses the action table and
 * posture for the current state and moves along direction in the movement states. In the strike
 * state it faces the target, plays table 2 once, then loops table 3 while updating launcher slot
 * 0. A shared tick counter converts elapsed time into frame steps.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.ScaledFigure;
import game2.SceneNode;

/**
 * Monster node that animates its running, walking and attack states from action tables.
 */
public class MeleeActor extends Monster {
	public static final short STATE_REST = 0;
	public static final short STATE_STEP = 1;
	public static final short STATE_RUN = 2;
	public static final short STATE_TURN = 3;
	public static final short STATE_STRIKE = 4;
	protected static final long tickTicks = 22;
	private ActionTable[] actionTables;
	private float[] speeds;
	private long tickRemainder = 0;
	private int frame = 0;
	private Vector3 moveDir = new Vector3();
	private boolean inStrike;

	public MeleeActor(
			SceneNode next,
			Launcher context,
			int typeId,
			Waypoint point,
			float speed,
			long attackRate,
			long restTime,
			long stepTime,
			ActionTable[] actionTables,
			float[] speeds) {
		super(
				next,
				context,
				typeId,
				point,
				speed,
				attackRate,
				restTime,
				stepTime);
		this.actionTables = actionTables;
		this.speeds = speeds;
		// Starts true so the first strike plays the opening animation from table 2.
		this.inStrike = true;
	}
	
	/**
	 * Plays the movement or strike animation for the current state.
	 */
	@Override
	public void advance(long elapsed) {
		switch (this.state) {
		case STATE_REST:
			this.setActive(false);
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[4],
							0,
							this.actionTables[4].getNumFrames(0));
			break;
		case STATE_RUN:
			// Running uses 1.5 times elapsed, so 30 becomes 45. This speeds both the movement and
			// the frame advance below, which reads the changed value.
			elapsed += elapsed / 2;
			if (this.frame >= this.actionTables[0].getNumFrames(0)) {
				this.frame = 0;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[0],
							0,
							this.frame);
			this.position.x = this.position.x + direction.x * elapsed
					* speeds[0];
			this.position.z = this.position.z + direction.z * elapsed
					* speeds[0];
			this.camera.setPosition(this.position);
			this.camera.setDirection(this.direction);
			break;
		case STATE_TURN:
			// Walking re-arms the opening strike animation for the next strike.
			this.inStrike = true;
			if (this.frame >= this.actionTables[1].getNumFrames(0)) {
				this.frame = 0;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[1],
							0,
							this.frame);
			this.position.x = this.position.x + direction.x * elapsed
					* speeds[1];
			this.position.z = this.position.z + direction.z * elapsed
					* speeds[1];
			this.camera.setPosition(this.position);
			this.camera.setDirection(this.direction);
			break;
		case STATE_STRIKE:
			float lengthSq;

			// Faces the target on the XZ plane; the position itself does not change while
			// striking.
			moveDir.x = scratchPoint.x - this.position.x;
			moveDir.z = scratchPoint.z - this.position.z;
			lengthSq = 1f/
					(float) Math.sqrt(moveDir.x * moveDir.x + moveDir.z * moveDir.z);
			moveDir.x *= lengthSq;
			moveDir.z *= lengthSq;
			camera.setDirection(moveDir);
			if (this.inStrike) {
				((ScaledFigure) this.owner).getFigure().setPosture(
						this.actionTables[2],
						0,
						this.frame);
				if (this.frame >= this.actionTables[2].getNumFrames(0)) {
					this.inStrike = false;
					this.frame = 0;
				}
			} else {
				((ScaledFigure) this.owner).getFigure().setPosture(
						this.actionTables[3],
						0,
						this.frame);
				if (this.frame >= this.actionTables[3].getNumFrames(0)) {
					this.frame = 0;
				}
				// Launcher slot 0 is updated only during the looping second phase of the strike.
				this.launcher.updateSlot(0, elapsed, true);
			}
			break;
		case 5:
			if (this.frame >= this.actionTables[4].getNumFrames(0)) {
				// State 5 ends in STATE_REST, which hides the actor and holds the final frame of
				// table 4.
				this.state = STATE_REST;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[4],
							0,
							this.frame);
			break;
		default:
			break;
		}
		
		// Integer math, and frame must use the old remainder before it is replaced. Elapsed 30
		// with remainder 4 adds 25000*(34/22) = 25000, and the new remainder is 34%22 = 12.
		this.frame = (int) (this.frame + 25000L * ((elapsed + this.tickRemainder)
				/ tickTicks));
		this.tickRemainder = (elapsed + this.tickRemainder) % tickTicks;
		
	}
}
