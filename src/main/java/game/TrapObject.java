/*
 * Places a spinning, bobbing pickup figure that, through performAction, sets a camera-rig flag or
 * grants energy or ammo. isInRange reports whether a position is close enough while the trap is
 * live. Once triggered, the trap stops drawing, animating and reporting range. Count and gate
 * pickups that the rig refuses stay live.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import game2.ScaledFigure;
import game2.Viewport;

public class TrapObject extends ScaledFigure {
    private static final int MAX_DISTANCE = 500;
    
    public static final int THRESHOLD_LARGE = 25;
    public static final int THRESHOLD_MEDIUM = 50;
    public static final int THRESHOLD_SMALL_MEDIUM = 30;
    public static final int THRESHOLD_SMALL = 20;
    public static final int THRESHOLD_TINY = 5;
    
    public static final int ACTION_SLOT_0 = 0;
    public static final int ACTION_SLOT_1 = 1;
    public static final int ACTION_SLOT_2 = 2;
    public static final int ACTION_SLOT_3 = 3;
    public static final int ACTION_COUNT_LARGE = 4;
    public static final int ACTION_GATE_MEDIUM = 5;
    public static final int ACTION_GATE_SMALL_MEDIUM = 6;
    public static final int ACTION_GATE_SMALL = 7;
    public static final int ACTION_GATE_TINY = 8;
    
    /**
     * Static, so all traps share one scratch vector, which each constructor recreates.
     */
    private static Vector3D scratchVector;
    
    private int actionType;
    private boolean triggered;
    private int angle;
    
    public TrapObject(final Figure figure, final int slot, final int action, final int x, final int y, final int z) {
        super(figure, slot);
        actionType = action;
        triggered = false;
        angle = 0;
        scratchVector = new Vector3D();
        // The figure sits 50 units below the given height.
        setPosition(x, y - 50, z);
    }
    
    public boolean isInRange(final Vector3 pos) {
        if(!triggered) {
            // The range is a square of half-width 500 on x and z, and height is ignored.
            return Math.abs(pos.x - getX()) < MAX_DISTANCE && Math.abs(pos.z - getZ()) < MAX_DISTANCE;
        }
        return false;
    }
    
    /**
     * Slot actions always stay triggered and return their type. Count and gate actions keep the
     * result only if the player took something. Otherwise the trap stays active and returns -1, so
     * it can fire again later.
     */
    public int performAction(final CameraRig camera) {
        triggered = true;
        // An action type outside 0..8 matches no case, stays triggered and returns its own value.
        switch(actionType) {
        case ACTION_SLOT_0:
            camera.setFlag(0, true);
            break;
        case ACTION_SLOT_1:
            camera.setFlag(1, true);
            break;
        case ACTION_SLOT_2:
            camera.setFlag(2, true);
            break;
        case ACTION_SLOT_3:
            camera.setFlag(3, true);
            break;
        case ACTION_COUNT_LARGE:
            triggered = camera.addEnergy(THRESHOLD_LARGE);
            break;
        case ACTION_GATE_MEDIUM:
            triggered = camera.addAmmo(THRESHOLD_MEDIUM, 0);
            break;
        case ACTION_GATE_SMALL_MEDIUM:
            triggered = camera.addAmmo(THRESHOLD_SMALL_MEDIUM, 1);
            break;
        case ACTION_GATE_SMALL:
            triggered = camera.addAmmo(THRESHOLD_SMALL, 2);
            break;
        case ACTION_GATE_TINY:
            triggered = camera.addAmmo(THRESHOLD_TINY, 3);
            break;
        }
        return triggered ? actionType : -1;
    }
    
    public void render(final Viewport view, final Graphics3D g3d, final Effect3D effect) {
        if(!triggered) {
            super.render(view, g3d, effect);
        }
    }
    
    public void update(final long elapsed) {
        if(!triggered) {
            // spin and bob up and down
            rotate(0, (int) elapsed, 0);
            // The angle wraps at 4096, the full turn used by Util3D. Its sin returns 4096 for 1.0,
            // so dividing by 1024 adds an integer step between -4 and 4 to y on each update,
            // moving the figure up and down.
            angle = (angle + (int) elapsed) & 0xfff;
            setPosition(
                getPosition(scratchVector).x, 
                getPosition(scratchVector).y + Util3D.sin(angle) / 1024, 
                getPosition(scratchVector).z
            );
        }
    }
}
