/*
 * Moves a monster around a waypoint graph, switching between wandering, chasing a target point and
 * pausing to fire, driven by update once per frame. update ticks the launcher, refreshes the
 * target, and picks the next waypoint and state. It then calls advance, which moves the position
 * along the unit direction and copies it into the camera rig, and the owner node takes the
 * camera's transform. Subclasses override advance, so it must read the state that update has just
 * set. Waypoint x and y map to world x and z.
 */
package game;

import game2.SceneNode;

import java.util.Random;

public class Monster extends LaunchView {
    public static final short STATE_INACTIVE = 0;
    public static final short STATE_STARTING = 1;
    public static final short STATE_APPROACH = 2;
    public static final short STATE_CHASE = 3;
    public static final short STATE_WAIT = 4;
    public static final short STATE_DONE = 5;
    public static final float DETECT_RANGE = 200;
    
    protected long minInterval;
    protected long maxInterval;
    protected long nextInterval;
    protected long intervalElapsed = 0;
    protected long timeLimit;
    protected long timer;
    protected int savedLength;
    protected static final Random random = new Random();
    
    protected Waypoint currentPoint, previousPoint;
    
    protected short state;
    protected Vector3 position, direction;
    
    /**
     * min and max bound the random chase and wait intervals and must satisfy max > min, because
     * their difference is passed to Random.nextInt, which throws for a zero or negative bound. The
     * first interval is max.
     */
    public Monster(final SceneNode owner, final Launcher mainLauncher, final int cameraSlot, final Waypoint start,
            final float height, final long min, final long max, final long limit) {
        super(owner, mainLauncher, cameraSlot);
        previousPoint = start;
        currentPoint = start;
        this.scale = height;
        minInterval = min;
        maxInterval = max;
        nextInterval = maxInterval;
        timeLimit = limit;
        timer = timeLimit;
        // Remembers the launcher's ammo so that a later drop can be noticed and start a chase.
        savedLength = launcher.getAmmo();
        state = STATE_APPROACH;
        position = new Vector3(start.x, 0, start.y);
        direction = new Vector3(0, 0, 1);
        scratchPoint = launcher.getLink(0).toScreen(scratch);
    }
    
    public void update(final long elapsed, final boolean retarget) {
        // Only live states consume launcher time and can die. Running out of ammo forces
        // STATE_DONE before the state switch below.
        if(state != STATE_INACTIVE && state != STATE_DONE) {
            launcher.tick(elapsed);
            if(retarget) {
                scratchPoint = launcher.getLink(0).toScreen(scratch);
            }
            if(launcher.getAmmo() <= 0) {
                state = STATE_DONE;
            }
        }
        switch(state) {
        case STATE_INACTIVE:
        case STATE_DONE:
            advance(elapsed);
            break;
        case STATE_APPROACH:
            // Once the monster is within DETECT_RANGE of the current waypoint on both axes, it
            // moves on to a neighbour picked with the previous point in view. It then re-aims
            // direction at that neighbour as a unit vector in the x-z plane.
            if(Math.abs(position.x - currentPoint.x) < DETECT_RANGE
                && Math.abs(position.z - currentPoint.y) < DETECT_RANGE) {
                final Waypoint temp = currentPoint;
                currentPoint = currentPoint.pickNeighbor(previousPoint);
                previousPoint = temp;
                direction.x = currentPoint.x - position.x;
                direction.z = currentPoint.y - position.z;
                final float invLength = 1 / (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
                direction.x *= invLength;
                direction.z *= invLength;
            }
            // A target inside the box of half-width scale starts the chase and locks the launcher.
            if(Math.abs(scratchPoint.x - position.x) < scale && Math.abs(scratchPoint.z - position.z) < scale) {
                timer = 0;
                state = STATE_CHASE;
                launcher.setLocked(true);
            }
            // losing ammo also starts the chase
            if(savedLength > launcher.getAmmo()) {
                savedLength = launcher.getAmmo();
                timer = 0;
                state = STATE_CHASE;
                launcher.setLocked(true);
            }
            // The halved time makes wandering movement, and any subclass animation, run at half
            // speed.
            advance(elapsed / 2);
            break;
        case STATE_CHASE:
            if(Math.abs(position.x - currentPoint.x) < DETECT_RANGE
                && Math.abs(position.z - currentPoint.y) < DETECT_RANGE) {
                final Waypoint temp = currentPoint;
                // While chasing, the next waypoint is the one nearest the target rather than a
                // neighbour.
                currentPoint = currentPoint.nearest(scratchPoint.x, scratchPoint.z);
                previousPoint = temp;
                direction.x = currentPoint.x - position.x;
                direction.z = currentPoint.y - position.z;
                final float invLength = 1 / (float) Math.sqrt(direction.x * direction.x + direction.z * direction.z);
                direction.x *= invLength;
                direction.z *= invLength;
            }
            if(Math.abs(scratchPoint.x - position.x) > scale || Math.abs(scratchPoint.z - position.z) > scale) {
                if((timer += elapsed) > timeLimit) {
                }
            }
            // intervalElapsed is shared with STATE_WAIT, so chase and wait alternate. For example,
            // min 1000 and max 3000 give each next interval in 1000..2999.
            if((intervalElapsed += elapsed) > nextInterval) {
                intervalElapsed = 0;
                nextInterval = random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                state = STATE_WAIT;
            }
            advance(elapsed);
            break;
        case STATE_WAIT:
            if((intervalElapsed += elapsed) > nextInterval) {
                intervalElapsed = 0;
                nextInterval = random.nextInt((int) (maxInterval - minInterval)) + minInterval;
                state = STATE_CHASE;
            }
            advance(elapsed);
            break;
        }
        if(state != STATE_INACTIVE) {
            // Once the state is inactive, the owner node is no longer moved or updated.
            owner.setTransform(camera.getTransform(transform));
            owner.update(elapsed);
        }
    }
    
    public void advance(final long elapsed) {
        switch(state) {
        case STATE_APPROACH:
        case STATE_CHASE:
            // In the base class the speed is one world unit per millisecond along the unit
            // direction.
            position.x += direction.x * elapsed;
            position.z += direction.z * elapsed;
            break;
        case STATE_WAIT:
            launcher.updateSlot(0, elapsed, true);
            break;
        case STATE_DONE:
            // The base class has no dying animation and goes inactive at once.
            state = STATE_INACTIVE;
            break;
        }
        camera.setPosition(position);
        camera.setDirection(direction);
    }
}
