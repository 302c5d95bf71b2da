/*
 * Adds action-table animation and per-state movement speed to the waypoint-following monster.
 * Monster.update picks the state each frame and then calls advance, which this class overrides to
 * pose the figure and move it. The ACTION_* values equal Monster's state values, so approaching
 * plays table 0 at speeds[0], chasing plays table 1 at speeds[1], and waiting plays table 2 while
 * firing. One frame counter, advanced by elapsed time, is shared by every state and wraps per
 * table.
 */
package game;

import com.mascotcapsule.micro3d.v3.ActionTable;

import game2.ScaledFigure;
import game2.SceneNode;

import java.util.Random;

public class AnimatedMonster extends Monster {
    public static final short ACTION_IDLE = 0;
    public static final short ACTION_START = 1;
    public static final short ACTION_WALK = 2;
    public static final short ACTION_RUN = 3;
    public static final short ACTION_ATTACK = 4;
    protected static final long FRAME_PERIOD = 22;
    
    private static Random animRandom = new Random();
    private ActionTable[] actionTables;
    private float[] speeds;
    /**
     * Milliseconds from the last advance that did not fill a whole FRAME_PERIOD; they carry into
     * the next call so no time is lost.
     */
    private long frameRemainder = 0;
    private int frame = 0;
    private Vector3 tmpDirection = new Vector3();
    
    protected int idleAction;
    
    public AnimatedMonster(final SceneNode owner, final Launcher mainLauncher, final int cameraSlot,
            final Waypoint start, final float height, final long min, final long max, final long limit,
            final ActionTable[] actions, final float[] moveSpeed) {
        super(owner, mainLauncher, cameraSlot, start, height, min, max, limit);
        actionTables = actions;
        speeds = moveSpeed;
        // Picks action table 3 or 4 as this monster's idle and death animation, so the actions
        // array needs at least five tables.
        idleAction = animRandom.nextInt(2) + 3;
    }
    
    public void advance(final long elapsed) {
        switch(state) {
        case ACTION_IDLE:
            // Pins the figure to the last frame of the idle table, since the frame index equals
            // the frame count, and marks the view inactive.
            setActive(false);
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[idleAction], 0,
                actionTables[idleAction].getNumFrames(0));
            break;
        case ACTION_WALK:
            // Wraps the looping walk cycle once the counter passes the table's length.
            if(frame >= actionTables[0].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[0], 0, frame);
            position.x += direction.x * elapsed * speeds[0];
            position.z += direction.z * elapsed * speeds[0];
            camera.setPosition(position);
            camera.setDirection(direction);
            break;
        case ACTION_RUN:
            if(frame >= actionTables[1].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[1], 0, frame);
            position.x += direction.x * elapsed * speeds[1];
            position.z += direction.z * elapsed * speeds[1];
            camera.setPosition(position);
            camera.setDirection(direction);
            break;
        case ACTION_ATTACK:
            if(frame >= actionTables[2].getNumFrames(0)) {
                frame = 0;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[2], 0, frame);
            // Faces the target point in the horizontal plane. The travel direction is left
            // unchanged for when movement resumes.
            tmpDirection.x = scratchPoint.x - position.x;
            tmpDirection.z = scratchPoint.z - position.z;
            final float invLength = 1 / (float) Math.sqrt(tmpDirection.x * tmpDirection.x + tmpDirection.z * tmpDirection.z);
            tmpDirection.x *= invLength;
            tmpDirection.z *= invLength;
            camera.setDirection(tmpDirection);
            launcher.updateSlot(0, elapsed, true);
            break;
        case STATE_DONE:
            // Plays the idle table once from the current counter. When it runs out, the state
            // drops to ACTION_IDLE, which is Monster's STATE_INACTIVE, and Monster.update then
            // stops updating the owner node.
            if(frame >= actionTables[idleAction].getNumFrames(0)) {
                state = ACTION_IDLE;
            }
            ((ScaledFigure) owner).getFigure().setPosture(actionTables[idleAction], 0, frame);
            break;
        }
        // Example: elapsed 33 with no remainder adds 25000 * (33 / 22) = 25000 and keeps a
        // remainder of 11.
        frame += (25000 * ((elapsed + frameRemainder) / FRAME_PERIOD));
        frameRemainder = ((elapsed + frameRemainder) % FRAME_PERIOD);
    }
}
