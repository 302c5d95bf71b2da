/*
 * Drives a monster through several states. It wanders a waypoint graph, closes in when the target
 * comes near or ammo drops, swings toward the target to attack, then recovers while firing. update
 * reads the target position into scratchPoint, picks the next state and heading, then calls
 * advance. advance selects the animation table for the state, moves the position along direction
 * and points the camera. Running out of ammo leads through state 5 to STATE_IDLE. After advance,
 * the camera transform is copied to the owner figure unless idle.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.ScaledFigure;
import game2.SceneNode;

/**
 * Ranged monster node that patrols a waypoint route until it detects the player.
 */
public class ChaserActor extends Monster {
	public static final short STATE_IDLE = 0;
	public static final short STATE_PATROL = 1;
	public static final short STATE_CHASE2 = 2;
	public static final short STATE_APPROACH2 = 3;
	public static final short STATE_RECOVER = 4;
	protected final static long FRAME_TICKS = 22;
	public static final short STATE_WAIT2 = 98;
	public static final short STATE_ATTACK = 99;

	private ActionTable[] actionTables;
	private float[] speeds;
	private long tickRemainder = 0;
	private int frame = 0;
	private Vector3 tempDir = new Vector3();
	private Vector3 steerDir = new Vector3();

	public ChaserActor(
			SceneNode next,
			Launcher context,
			int typeId,
			Waypoint start,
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
				start,
				speed,
				attackRate,
				restTime,
				stepTime);
		this.actionTables = actionTables;
		this.speeds = speeds;
		// Starts wandering along +X until the first waypoint is reached.
		this.state = STATE_CHASE2;
		this.direction = new Vector3(1, 0, 0);
		this.camera.setPosition(this.position);
		this.camera.setDirection(this.direction);
		
		this.gaugeHeight = 1050;
	}

	@Override
	public void advance(long elapsed) {
		// Table index per state: chase 0, approach 1, attack 2, recover 3; idle and state 5 use 4.
		switch (this.state) {
		
		case STATE_IDLE:
			// Idle hides the actor and holds the final frame of table 4.
			this.setActive(false);
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[4],
							0,
							this.actionTables[4].getNumFrames(0));
			break;
			
		case STATE_CHASE2:
			if (this.frame >= this.actionTables[0].getNumFrames(0)) {
				this.frame = 0;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[0],
							0,
							this.frame);
			// Moves only in the XZ plane, by direction times elapsed times the per-state speed.
			this.position.x = this.position.x + direction.x * elapsed
					* speeds[0];
			this.position.z = this.position.z + direction.z * elapsed
					* speeds[0];
			this.camera.setPosition(this.position);
			this.camera.setDirection(this.direction);
					
					break;
					
		case STATE_APPROACH2:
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

		case STATE_RECOVER:
			if (this.frame >= this.actionTables[3].getNumFrames(0)) {
				this.frame = 0;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[3],
							0,
							this.frame);
			
			// While recovering it keeps firing through the launcher and turns to face the target
			// on the XZ plane.
			this.launcher.fireAt(0, elapsed, this.launcher.getLink(0),false);
			float invLength;
			this.tempDir.x = scratchPoint.x - this.position.x;
			this.tempDir.z = scratchPoint.z - this.position.z;
			invLength = 1f
					/ (float) Math
							.sqrt(this.tempDir.x * this.tempDir.x + this.tempDir.z
									* this.tempDir.z);
			this.tempDir.x *= invLength;
			this.tempDir.z *= invLength;
			this.camera.setDirection(this.tempDir);
			break;
			
			
		case 5:
			if (this.frame >= this.actionTables[4].getNumFrames(0)) {
				// Once table 4 has played through, the actor goes idle, which holds the final
				// frame.
				this.state = STATE_IDLE;
			}
			((ScaledFigure) this.owner)
					.getFigure().setPosture(
							this.actionTables[4],
							0,
							this.frame);
			break;
			
		case STATE_ATTACK:
				if (this.frame >= this.actionTables[2].getNumFrames(0)) {
					this.frame = 0;
				}
				((ScaledFigure) this.owner)
						.getFigure().setPosture(
								this.actionTables[2],
								0,
								this.frame);
				this.camera.setDirection(this.steerDir);
			
		default:
			break;
		}
		
		// Adds 25000 per whole 22-tick step and carries the rest. Elapsed 50 with remainder 0 adds
		// 50000 and leaves 6.
		this.frame = (int) (this.frame + 25000L * ((elapsed + this.tickRemainder)
				/ FRAME_TICKS));
		this.tickRemainder = (elapsed + this.tickRemainder) % FRAME_TICKS;
		
	}

	/**
	 * Updates patrol, approach, strafe, and recovery states for this ranged actor.
	 */
	@Override
	public void update(long elapsed, boolean lockedOn) {
		if (this.state != STATE_IDLE  && this.state != 5) {
			this.launcher.tick(elapsed);
			if (lockedOn) {
				// Without lock-on, scratchPoint keeps the last seen target position.
				scratch = this.launcher.getLink(0).toScreen(scratch);
				scratchPoint.x = scratch.x;
				scratchPoint.y = scratch.y;
				scratchPoint.z = scratch.z;
				
			}

			// Resetting the frame lets the state 5 animation start from its first frame.
			if (this.launcher.getAmmo() <= 0) {
				this.frame = 0;
				this.state = 5;
			}
		}
		
		switch (this.state) {
		case STATE_IDLE:
		case 5:
			this.advance(elapsed / 2);
			break;
			
		case STATE_CHASE2:
			// Arrival means within 200 units on both axes; waypoint y holds the map Z coordinate.
			// The next point is a random neighbour, avoiding the previous one where possible, and
			// direction becomes the unit XZ vector toward it.
			if (Math.abs(this.position.x - currentPoint.x) < 200.0F
					&& Math.abs(this.position.z - currentPoint.y) < 200.0F) {
				Waypoint oldCurrent = currentPoint;
				currentPoint = currentPoint.pickNeighbor(previousPoint);
				previousPoint = oldCurrent;
				
				float invLength;
				direction.x = currentPoint.x - this.position.x;
				direction.z = currentPoint.y - this.position.z;
				invLength = 1f
						/ (float) Math
								.sqrt(direction.x * direction.x + direction.z * direction.z);
				direction.x *= invLength;
				direction.z *= invLength;
			}
			if (Math.abs(scratchPoint.x - this.position.x) < this.scale
						&& Math.abs(scratchPoint.z - this.position.z) < this.scale) {
					this.timer = 0;
					this.state = STATE_APPROACH2;
				}
			// savedLength above the current ammo means ammo was spent since it was last recorded,
			// so the actor stores the new count and closes in.
			if (this.savedLength > this.launcher.getAmmo()) {
					this.savedLength = this.launcher.getAmmo();
					this.timer = 0;
					this.state = STATE_APPROACH2;
				}
					
			
			
			this.advance(elapsed / 2);
			break;
			
		

		case STATE_APPROACH2:
			if (Math.abs(this.position.x - currentPoint.x) < 200.0F
					&& Math.abs(this.position.z - currentPoint.y) < 200.0F) {
				Waypoint oldCurrent = currentPoint;
				// While approaching, the next waypoint is the neighbour nearest the target.
				currentPoint = currentPoint.nearest(
						scratchPoint.x,
						scratchPoint.z);
				previousPoint = oldCurrent;
				
				float invLength;
				direction.x = currentPoint.x - this.position.x;
				direction.z = currentPoint.y - this.position.z;
				invLength = 1f
						/ (float) Math
								.sqrt(direction.x * direction.x + direction.z * direction.z);
				direction.x *= invLength;
				direction.z *= invLength;
				
			}
			// The timer grows only while the target is more than scale away on some axis. Past
			// timeLimit the actor goes back to wandering.
			if (Math.abs(scratchPoint.x - this.position.x) > this.scale
					|| Math.abs(scratchPoint.z - this.position.z) > this.scale) {
				this.timer += elapsed;
				if (this.timer > this.timeLimit) {
					this.state = STATE_CHASE2;
				}
			}
			this.intervalElapsed += elapsed;
			if (this.intervalElapsed > this.nextInterval) {
				this.intervalElapsed = 0;
				// Picks the next wait from minInterval to maxInterval minus one; 1000 and 3000
				// give 1000 to 2999. Random.nextInt needs maxInterval above minInterval.
				this.nextInterval = random
						.nextInt((int) (this.maxInterval - this.minInterval))
						+ this.minInterval;
				this.state = STATE_ATTACK;
				this.steerDir.copyFrom(direction);
			}
			this.advance(elapsed);
			break;

		case STATE_RECOVER:
			this.intervalElapsed += elapsed;
			if (this.intervalElapsed > this.nextInterval) {
				this.intervalElapsed = 0;
				this.nextInterval = random
						.nextInt((int) (this.maxInterval - this.minInterval))
						+ this.minInterval;
				this.state = STATE_APPROACH2;
			}

			this.advance(elapsed);
			break;
			
		case STATE_ATTACK:
			
			// Each update turns steerDir a little toward the target: the unit vector to the
			// target, scaled by 0.14, is added and the result renormalized.
			this.tempDir.x = scratchPoint.x - this.position.x;
			this.tempDir.z = scratchPoint.z - this.position.z;
			this.tempDir.normalize();

			this.steerDir.normalize();
			this.tempDir.scale(0.14f);
			this.steerDir.add(this.tempDir);
			this.steerDir.normalize();

			this.camera.setDirection(this.steerDir);
		
			// Computes the cosine between heading and the flat vector to the target. Within 0.1 of
			// 1, about 26 degrees, the swing ends and recovery begins.
			this.scratch.setDifference(this.scratchPoint,this.position);
			this.scratch.y=0;
			if (Math.abs(
					this.steerDir.dot(this.scratch)
							/ (this.steerDir.length() * this.scratch.length()) - 1) < 0.1f) {
				this.state = ChaserActor.STATE_RECOVER;
			}
			
			
			
		
			this.advance(elapsed / 2);
			break;

		default:
			break;
		}
		
		// Update the current figure
		if (this.state != STATE_IDLE) {
			// Skipped when idle, so the hidden figure is not moved.
			this.owner.setTransform(this.camera.getTransform(this.transform));
			this.owner.update(elapsed);
		}
	}

}
