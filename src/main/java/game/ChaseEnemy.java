/*
 * Runs one enemy as a state machine on top of Monster. update ticks the launcher, refreshes
 * scratchPoint from launcher link 0, and decides state changes. advance then poses the figure from
 * actionTables and moves frameIndex at a rate set by the state. Finally the owner node takes the
 * camera transform. The cycle goes: SEEK until scratchPoint is within scale on x and z; ALERT
 * plays table 0 forward; TURN steers toward the point; RECOVER faces it and fires; ATTACK walks
 * between waypoints and returns to TURN after each random interval. RETREAT plays table 0 backward
 * into SEEK once the point stays away past timeLimit. Empty ammo forces state 5, which plays table
 * 4 and ends in state 0.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import game2.ScaledFigure;
import game2.SceneNode;

public class ChaseEnemy extends Monster {

    public static final short STATE_IDLE = 0;
    public static final short STATE_SEEK = 1;
    public static final short STATE_CHASE = 2;
    public static final short STATE_ATTACK = 3;
    public static final short STATE_RECOVER = 4;
    /**
     * Frame advance is rate times the whole 22 ms periods, and the leftover is carried. With
     * delta 30 and a carry of 0 at rate 25000, frameIndex gains 25000 and the carry becomes 8.
     */
    protected static final long FRAME_PERIOD = 22L;
    public static final short STATE_RETREAT = 96;
    public static final short STATE_ALERT = 97;
    public static final short STATE_HOLD = 98;
    public static final short STATE_TURN = 99;
    private ActionTable[] actionTables;
    /**
     * Only entry 1 is read here, as ATTACK's distance per unit of delta.
     */
    private float[] speedScale;
    /**
     * Leftover delta below one FRAME_PERIOD, carried into the next advance.
     */
    private long frameRemainder;
    /**
     * Posture frame passed to setPosture, in action table frame units. The default rate adds 25000
     * per period.
     */
    private int frameIndex;
    /**
     * Scratch heading toward scratchPoint, used in TURN and RECOVER.
     */
    private Vector3 steerVector;
    /**
     * Heading being turned in TURN, seeded from direction each time TURN is entered.
     */
    private Vector3 targetDir;
    /**
     * RECOVER reads this with turnStep masked to 0..15. Entries 4 and 8 call fireAt with slot 1;
     * every other entry calls updateSlot with slot 0.
     */
    private static int[] turnPattern = {0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
    private int turnStep;

    public ChaseEnemy(SceneNode node, Launcher weapon, int timeLimit, Waypoint start, float range, long minInterval, long maxInterval, long interval, ActionTable[] actionTables, float[] speedScales) {
        super(node, weapon, timeLimit, start, range, minInterval, maxInterval, interval);
        this.frameRemainder = 0L;
        this.frameIndex = 0;
        this.steerVector = new Vector3();
        this.targetDir = new Vector3();
        this.actionTables = actionTables;
        this.speedScale = speedScales;
        // Starts in SEEK facing -z. The camera holds the enemy's position and heading and supplies
        // the owner's transform on every update.
        state = STATE_SEEK;
        direction = new Vector3(0.0F, 0.0F, -1.0F);
        camera.setPosition(position);
        camera.setDirection(direction);
        interval = 1000;
    }

    public void update(long delta, boolean f) {
        // Idle and dying enemies skip the launcher tick, the scratchPoint refresh and the ammo
        // check.
        if (state != STATE_IDLE && state != 5) {
            launcher.tick(delta);
            if (f) {
                scratch = launcher.getLink(0).toScreen(scratch);
                scratchPoint.x = scratch.x;
                scratchPoint.y = scratch.y;
                scratchPoint.z = scratch.z;
            }
            // Running out of ammo switches to state 5 before the switch below, so the death
            // animation starts in this same call from frame 0.
            if (launcher.getAmmo() <= 0) {
                frameIndex = 0;
                state = 5;
            }
        }
        switch (state) {
            case 0:
            case 5:
                advance(delta);
                break;
            case 1:
                launcher.setEnabled(false);
                // This is a square test: both |dx| and |dz| must be under scale. With scale 2000,
                // offsets of 1500 and 2500 keep the enemy in SEEK, and its launcher stays
                // disabled.
                if (Math.abs(scratchPoint.x - position.x) < scale && Math.abs(scratchPoint.z - position.z) < scale) {
                    launcher.setEnabled(true);
                    timer = 0L;
                    state = STATE_ALERT;
                }
                advance(delta);
                break;
            case STATE_ATTACK:
                // A Waypoint's y holds the ground z, as the direction math below uses it. Within
                // 200 on both axes, the enemy switches to the waypoint nearest scratchPoint and
                // heads straight for it.
                if (Math.abs(position.x - this.currentPoint.x) < 200.0F
                        && Math.abs(position.z - this.currentPoint.y) < 200.0F) {
                    Waypoint swap = this.currentPoint;
                    this.currentPoint = this.currentPoint.nearest(scratchPoint.x, scratchPoint.z);
                    this.previousPoint = swap;
                    direction.x = this.currentPoint.x - position.x;
                    direction.z = this.currentPoint.y - position.z;
                    float inv = 1.0F / (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
                    direction.x *= inv;
                    direction.z *= inv;
                }
                // This state only adds to timer; it was zeroed on entering ALERT. Past timeLimit,
                // frameIndex jumps to table 0's frame count so RETREAT can play that table
                // backward.
                if (Math.abs(scratchPoint.x - position.x) > scale
                        || Math.abs(scratchPoint.z - position.z) > scale) {
                    timer += delta;
                    if (timer > timeLimit) {
                        frameIndex = actionTables[0].getNumFrames(0);
                        state = STATE_RETREAT;
                    }
                }
                intervalElapsed += delta;
                if (intervalElapsed > nextInterval) {
                    intervalElapsed = 0L;
                    // nextInt needs maxInterval to exceed minInterval. With 500 and 2000, the next
                    // interval falls in 500..1999.
                    nextInterval = (long) Monster.random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                    state = STATE_TURN;
                    targetDir.copyFrom(direction);
                }
                advance(delta);
                break;
            case STATE_RECOVER:
                intervalElapsed += delta;
                if (intervalElapsed > nextInterval) {
                    intervalElapsed = 0L;
                    nextInterval = (long) Monster.random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                    state = STATE_ATTACK;
                }
                advance(delta);
                break;
            case STATE_RETREAT:
            case STATE_ALERT:
                advance(delta);
                break;
            case STATE_TURN:
                steerVector.x = scratchPoint.x - position.x;
                steerVector.z = scratchPoint.z - position.z;
                steerVector.normalize();
                // Each call adds 0.14 of the unit offset toward scratchPoint to the heading and
                // renormalizes. The turn is therefore gradual, and its pace depends on how often
                // update is called, not on delta.
                targetDir.normalize();
                steerVector.scale(0.14F);
                targetDir.add(steerVector);
                targetDir.normalize();
                camera.setDirection(targetDir);
                scratch.setDifference(scratchPoint, position);
                scratch.y = 0.0F;
                // The normalized dot product is the cosine between the heading and the flat
                // offset. Within 0.1 of 1 means under about 25.8 degrees, which ends the turn and
                // moves to RECOVER.
                if (Math.abs(
                        targetDir.dot(scratch) / (targetDir.length() * scratch.length()) - 1.0F) < 0.1F) {
                    state = 4;
                }
                // Half of delta is passed, so the turn animation runs at half speed.
                advance(delta / 2);
                break;
            default:
                break;
        }
        if (state != STATE_IDLE) {
            // Runs after advance, so when state 5 finishes and switches to 0 in that call, the
            // transform update is skipped.
            owner.setTransform(camera.getTransform(transform));
            owner.update(delta);
        }
    }

    public void advance(long delta) {
        switch (state) {
            case 0:
                // State 0 deactivates the enemy and holds the final frame of table 4.
                setActive(false);
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[4], 0, actionTables[4].getNumFrames(0));
                break;
            case 1:
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[0], 0, 0);
                // Returning here skips the frame update, so frameIndex and frameRemainder stay
                // frozen while seeking.
                return;
            case STATE_ATTACK:
                if (frameIndex >= actionTables[1].getNumFrames(0)) {
                    frameIndex = 0;
                }
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[1], 0, frameIndex);
                // Example: direction (1, 0, 0), delta 30 and speedScale[1] of 2 move x by 60.
                position.x += direction.x * delta * speedScale[1];
                position.z += direction.z * delta * speedScale[1];
                camera.setPosition(position);
                camera.setDirection(direction);
                break;
            case STATE_RECOVER:
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[3], 0, frameIndex);
                steerVector.x = scratchPoint.x - position.x;
                steerVector.z = scratchPoint.z - position.z;
                float inv = 1.0F / (float) Math.sqrt(steerVector.x * steerVector.x + steerVector.z * steerVector.z);
                steerVector.x *= inv;
                steerVector.z *= inv;
                camera.setDirection(steerVector);
                // turnStep advances before the lookup, so the first RECOVER call reads index 1.
                turnStep = turnStep + 1 & 15;
                if (turnPattern[turnStep] == 0) {
                    launcher.updateSlot(turnPattern[turnStep], delta, false);
                } else {
                    launcher.fireAt(turnPattern[turnStep], delta, launcher.getLink(0), false);
                }
                if (frameIndex >= actionTables[3].getNumFrames(0)) {
                    frameIndex = 0;
                }
                break;
            case 5:
                if (frameIndex >= actionTables[4].getNumFrames(0)) {
                    // On reaching table 4's end the state becomes 0, but this call still poses at
                    // frameIndex; the next call's state 0 branch holds the final pose.
                    state = 0;
                }
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[4], 0, frameIndex);
                break;
            case STATE_RETREAT:
                if (frameIndex <= 0) {
                    state = 1;
                }
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[0], 0, frameIndex);
                break;
            case STATE_ALERT:
                if (frameIndex >= actionTables[0].getNumFrames(0)) {
                    // At the end of table 0 the enemy moves to TURN without resetting frameIndex.
                    // TURN wraps it to 0 if it exceeds table 2's length.
                    state = STATE_TURN;
                    targetDir.copyFrom(direction);
                }
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[0], 0, frameIndex);
                break;
            case STATE_TURN:
                if (frameIndex >= actionTables[2].getNumFrames(0)) {
                    frameIndex = 0;
                }
                ((ScaledFigure) owner).getFigure().setPosture(actionTables[2], 0, frameIndex);
                camera.setDirection(targetDir);
                break;
            default:
                break;
        }
        // The rate follows the state left by the switch above, so a change to TURN in this call
        // already uses 40000 per period. RETREAT counts down, and state 5 counts up at 10000.
        if (state == STATE_RETREAT) {
            frameIndex = (int) ((long) frameIndex - 25000L * ((delta + frameRemainder) / FRAME_PERIOD));
        } else if (state == 5) {
            frameIndex = (int) ((long) frameIndex + 10000L * ((delta + frameRemainder) / FRAME_PERIOD));
        } else if (state == STATE_TURN) {
            frameIndex = (int) ((long) frameIndex + 40000L * ((delta + frameRemainder) / FRAME_PERIOD));
        } else {
            frameIndex = (int) ((long) frameIndex + 25000L * ((delta + frameRemainder) / FRAME_PERIOD));
        }
        frameRemainder = (delta + frameRemainder) % FRAME_PERIOD;
    }
}
