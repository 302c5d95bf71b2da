/*
 * Runs an enemy that walks a waypoint graph toward an end point, chases and fires at one of
 * several linked target points, and plays action-table animations. It holds Monster's state logic
 * and AnimatedMonster's animation in one class. update must run every frame: it checks the pause
 * and world-bounds gates, retargets, and picks the next state and waypoint. animate then poses the
 * figure, moves the position and feeds the camera rig, whose transform the owner node takes. One
 * frame counter and one interval timer are shared by all states.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;

import game2.ScaledFigure;
import game2.SceneNode;

import java.util.Random;

public class ScriptedEnemy extends LaunchView {
    public static final short STATE_IDLE_A = 0;
    public static final short STATE_IDLE_B = 1;
    public static final short STATE_MOVE_A = 2;
    public static final short STATE_MOVE_B = 3;
    public static final short STATE_PAUSE = 4;
    public static final short STATE_DONE = 5;
    public static final float DETECT_RANGE = 200;
    
    private long minInterval;
    private long maxInterval;
    private long nextInterval;
    private long intervalElapsed = 0;
    private long chaseLimit;
    private long chaseTimer;
    private int savedLength;
    private static final Random random = new Random();
    
    private Waypoint currentWaypoint;
    private Waypoint previousWaypoint;
    private Waypoint target;
    
    protected short state;
    protected Vector3 position;
    protected Vector3 direction;
    
    private ActionTable[] actionTables;
    private float[] speeds;
    private long frameRemainder = 0;
    private int frame = 0;
    private Vector3 tmpDirection = new Vector3();
    private int idleAction;
    /**
     * outOfBounds starts true and clears only once the position enters the ±12000 box. While it is
     * set, the launcher is not ticked and nothing starts a chase.
     */
    private boolean flipped, outOfBounds, paused;
    
    public ScriptedEnemy(final SceneNode baseNode, final Launcher launcher, final int cameraSlot, 
            final Waypoint startPoint, final Waypoint endPoint, final float height, 
            final long min, final long max, final long limit, final ActionTable[] actions, final float[] moveSpeed) {
        super(baseNode, launcher, cameraSlot);
        previousWaypoint = startPoint;
        currentWaypoint = startPoint;
        target = endPoint;
        this.scale = height;
        minInterval = min;
        maxInterval = max;
        nextInterval = maxInterval;
        chaseLimit = limit;
        chaseTimer = chaseLimit;
        actionTables = actions;
        speeds = moveSpeed;
        savedLength = this.launcher.getAmmo();
        state = STATE_MOVE_A;
        position = new Vector3(startPoint.x, 0, startPoint.y);
        direction = new Vector3(0, 0, 1);
        // The idle and death animation is table 3 or 4, so actions needs at least five entries.
        // Table 1 drives both move states and table 2 drives the pause.
        idleAction = random.nextInt(2) + 3;
        this.flipped = false;
        outOfBounds = true;
        paused = false;
    }
    
    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }
    
    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    public void update(final long elapsed, final boolean retarget) {
        // A paused enemy skips everything, including the owner transform update.
        if(paused)
            return;
        if(!outOfBounds) {
            if(state != STATE_IDLE_A && state != STATE_DONE) {
                launcher.tick(elapsed);
                if(retarget) {
                    final Launcher[] links = launcher.getLinks();
                    int index = 0;
                    // The default link is 0, or 1 when flipped, in which case at least two links
                    // are needed.
                    if(flipped) {
                        index = 1;
                    }
                    // With several links, the first active one whose screen point lies within
                    // scale of the position on both x and z replaces the default. Otherwise the
                    // default stands.
                    if(links.length > 1) {
                        for(int i = 0; i < links.length; i++) {
                            if(links[i].isActive()) {
                                if(Math.abs(position.x - links[i].toScreen(scratch).x) < scale
                                    && Math.abs(position.z - links[i].toScreen(scratch).z) < scale) {
                                    index = i;
                                    break;
                                }
                            }
                        }
                    }
                    scratch = launcher.getLink(index).toScreen(scratch);
                    // Copies the components so that scratchPoint keeps them while scratch is
                    // passed to later toScreen calls.
                    scratchPoint.x = scratch.x;
                    scratchPoint.y = scratch.y;
                    scratchPoint.z = scratch.z;
                }
                if(launcher.getAmmo() <= 0) {
                    state = STATE_DONE;
                    // Restarting the counter makes the death animation play from its first frame.
                    frame = 0;
                }
            }
        } else {
            // Evaluated only while still out of bounds. Once the enemy is inside, the flag is
            // never set again, even if it later leaves the box.
            outOfBounds = position.x > 12000 || position.x < -12000 || position.z > 12000 || position.z < -12000;
        }
        switch(state) {
        case STATE_IDLE_A:
        case STATE_DONE:
            animate(elapsed);
            break;
        case STATE_MOVE_A:
            if(Math.abs(position.x - currentWaypoint.x) < DETECT_RANGE
                && Math.abs(position.z - currentWaypoint.y) < DETECT_RANGE) {
                // At the end point, both waypoints become the target, so the next neighbour is
                // picked from the target with the target as the previous point.
                if((currentWaypoint.x == target.x) && (currentWaypoint.y == target.y)) {
                    previousWaypoint = target;
                    currentWaypoint = target;
                }
                final Waypoint temp = currentWaypoint;
                currentWaypoint = currentWaypoint.pickNeighbor(previousWaypoint);
                previousWaypoint = temp;
                direction.x = currentWaypoint.x - position.x;
                direction.z = currentWaypoint.y - position.z;
                final float invLength = 1 / (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
                direction.x *= invLength;
                direction.z *= invLength;
            }
            // Entering MOVE_B by proximity leaves chaseTimer unchanged. Right after construction
            // it equals chaseLimit, so the first time the target then leaves the box the enemy
            // goes back to MOVE_A.
            if(!outOfBounds && (Math.abs(scratchPoint.x - position.x) < scale
                && Math.abs(scratchPoint.z - position.z) < scale)) {
                state = STATE_MOVE_B;
            }
            // An ammo drop resets chaseTimer to 0 and starts the chase.
            if(!outOfBounds && savedLength > launcher.getAmmo()) {
                savedLength = launcher.getAmmo();
                chaseTimer = 0;
                state = STATE_MOVE_B;
            }
            animate(elapsed);
            break;
        case STATE_MOVE_B:
            if(Math.abs(position.x - currentWaypoint.x) < DETECT_RANGE
                && Math.abs(position.z - currentWaypoint.y) < DETECT_RANGE) {
                if((currentWaypoint.x == target.x) && (currentWaypoint.y == target.y)) {
                    previousWaypoint = target;
                    currentWaypoint = target;
                }
                final Waypoint temp = currentWaypoint;
                // While chasing, the next waypoint is the one nearest the target point.
                currentWaypoint = currentWaypoint.nearest(scratchPoint.x, scratchPoint.z);
                previousWaypoint = temp;
                direction.x = currentWaypoint.x - position.x;
                direction.z = currentWaypoint.y - position.z;
                final float invLength = 1 / (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
                direction.x *= invLength;
                direction.z *= invLength;
            }
            // Time spent with the target outside the box adds up, and once it exceeds chaseLimit
            // the enemy returns to wandering. The timer is not reset while the target is close.
            if(Math.abs(scratchPoint.x - position.x) > scale || Math.abs(scratchPoint.z - position.z) > scale) {
                if((chaseTimer += elapsed) > chaseLimit) {
                    state = STATE_MOVE_A;
                }
            }
            // Chasing ends after a random interval in [min, max), so max must exceed min because
            // the difference bounds Random.nextInt. For example, min 500 and max 1500 give
            // 500..1499.
            if((intervalElapsed += elapsed) > nextInterval) {
                intervalElapsed = 0;
                nextInterval = random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                state = STATE_PAUSE;
            }
            animate(elapsed);
            break;
        case STATE_PAUSE:
            if((intervalElapsed += elapsed) > nextInterval) {
                intervalElapsed = 0;
                nextInterval = random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                state = STATE_MOVE_B;
            }
            animate(elapsed);
            break;
        }
        // State 0 is terminal: the view is inactive and the owner node is no longer updated.
        if(state != STATE_IDLE_A) {
            owner.setTransform(camera.getTransform(transform));
            owner.update(elapsed);
        }
    }
    
    public void animate(final long elapsed) {
        switch(state) {
        case STATE_IDLE_A:
            setActive(false);
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[idleAction], 0,
                actionTables[idleAction].getNumFrames(0));
            break;
        case STATE_MOVE_A:
            if(frame >= actionTables[1].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[1], 0, frame);
            // Both move states use the same run table and speeds[1]. They differ only in how
            // update picks waypoints.
            position.x += direction.x * elapsed * speeds[1];
            position.z += direction.z * elapsed * speeds[1];
            camera.setPosition(position);
            camera.setDirection(direction);
            break;
        case STATE_MOVE_B:
            if(frame >= actionTables[1].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[1], 0, frame);
            position.x += direction.x * elapsed * speeds[1];
            position.z += direction.z * elapsed * speeds[1];
            camera.setPosition(position);
            camera.setDirection(direction);
            break;
        case STATE_PAUSE:
            if(frame >= actionTables[2].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[2], 0, frame);
            launcher.updateSlot(0, elapsed, true);
            tmpDirection.x = scratchPoint.x - position.x;
            tmpDirection.z = scratchPoint.z - position.z;
            // normalize leaves a zero vector unchanged when the target sits exactly on the
            // position.
            tmpDirection.normalize();
            camera.setDirection(tmpDirection);
            break;
        case STATE_DONE:
            if(frame >= actionTables[idleAction].getNumFrames(0)) {
                // Once the idle table has played through, the enemy settles into STATE_IDLE_A.
                state = STATE_IDLE_A;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[idleAction], 0, frame);
            break;
        }
        // Each whole 22 ms adds 25000 to the counter and the rest carries over. For example,
        // elapsed 50 with remainder 0 adds 50000 and keeps 6.
        frame += (25000 * ((elapsed + frameRemainder) / 22));
        frameRemainder = ((elapsed + frameRemainder) % 22);
    }
}
