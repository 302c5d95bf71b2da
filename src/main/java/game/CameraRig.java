/*
 * Drives the player's camera and its Launcher model. Movement and turning go through the Camera,
 * with collision tests against the current BattleStage. Weapon and energy queries pass straight to
 * the Launcher. update pushes the camera's view transform to the Viewport. follow must run before
 * collectPickup or isAtEdge, because those use stage without a null check; tryMove alone returns
 * false when no stage is set. The single target vector is reused as scratch by follow, tryMove,
 * the move methods, collectPickup, clampHeight and sway, so its contents last only until the next
 * such call.
 */
package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Util3D;
import game2.Viewport;

public class CameraRig {

    Launcher model;
    Viewport renderer;
    private BattleStage stage;
    private Camera camera;
    private AffineTrans transform;
    private Vector3 target;
    /**
     * Divisor for each yaw step in turnLeft and turnRight. It starts at BOB_START_AMP and shrinks
     * by BOB_DAMPING on each held turn step, so a held turn speeds up.
     */
    private float bobAmplitude;
    /**
     * turnLeft clears entry 0 and turnRight clears entry 1. A turn that finds the opposite entry
     * cleared resets the divisor first, so reversing direction starts slow again.
     */
    private boolean[] bobFlags;
    private int bobIndex;
    /**
     * Sum of the deltas passed to sway; it goes back to 0 once it passes 500.
     */
    private int swayTime;

    // Vertical offsets applied in turn by stepBob
    private static final float[] BOB_OFFSETS = {
        2.0F, 4.0F, 6.0F, -6.0F, -4.0F, -2.0F, -2.0F, -4.0F, -6.0F, 6.0F, 4.0F, 2.0F
    };
    // Value reported for each bob index
    private static final int[] BOB_PHASES  = {
        1, 2, 3, 2, 1, 0, -1, -2, -3, -2, -1, 0
    };
    // Starting and floor amplitudes for the bob decay
    private static final float BOB_START_AMP  = 60.0F;
    private static final float BOB_MIN_AMP    = 13.0F;
    // Decay rate applied per step while the amplitude is at or above its floor
    private static final float BOB_DAMPING    = 0.85F;

    public CameraRig(Launcher model, Viewport renderer) {
        this.model = model;
        this.renderer = renderer;
        this.camera = model.world;
        this.transform = new AffineTrans();
        this.target = new Vector3();
        this.bobIndex = 0;
        this.bobFlags = new boolean[] { true, true };
        // Sets both flags and a divisor of 60, so the first turn in either direction does not
        // trigger a reset.
        this.resetBob();
    }

    public void setRenderer(Viewport renderer) {
        this.renderer = renderer;
    }

    public void follow(BattleStage stage) {
        this.stage = stage;
        // target is handed to getStartPosition as the vector to fill, and the result becomes the
        // camera position.
        camera.setPosition(this.stage.getStartPosition(this.target));
        camera.setAngles(0.0F, this.stage.getStartAngle(), 0.0F);
        this.model.consume(this.stage.getStartDamage());
    }

    public boolean tryMove(Vector3 direction, long delta) {
        if (stage == null) {
            return false;
        }
        // The move methods pass target itself as direction. This still works because x and z are
        // each read before being overwritten, and direction.y is never read. Example: camera.x
        // 100, direction.x 0.5, delta 20 gives target.x 120.
        target.x = camera.x + direction.x * 2.0F * delta;
        target.y = 0.0F;
        target.z = camera.z + direction.z * 2.0F * delta;
        // Both arguments are target. A true result means the probed point is blocked, and the move
        // methods move the camera only on false.
        return stage.checkCollision(target, target);
    }

    public int collectPickup() {
        return stage.collectPickup(this, camera.getPosition(target));
    }

    public boolean isAtEdge() {
        return stage.isAtEdge();
    }

    public boolean isDestroyed() {
        return getEnergy() == 0;
    }

    public void fire(int slot, long delta) {
        model.updateSlot(slot, delta, false);
    }

    public int getAmmo(int slot) {
        return model.getSlotAmmo(slot);
    }

    public String formatAmmo(int slot) {
        int len = getAmmo(slot);
        // Pads to three digits: 7 gives "007", 42 gives "042", and 100 or more prints as is.
        if (len < 10) {
            return new StringBuffer().append("00").append(Integer.toString(len)).toString();
        }
        if (len < 100) {
            return new StringBuffer().append("0").append(Integer.toString(len)).toString();
        }
        return Integer.toString(len);
    }

    public void setTrigger(Missile missile, int slot) {
        model.setSlot(missile, slot);
    }

    public void setTriggers(Missile[] missiles, int slot) {
        model.setSlots(missiles, slot);
    }

    public void setFlag(int slot, boolean flag) {
        model.setSlotActive(slot, flag);
    }

    public boolean addEnergy(int amount) {
        return model.refill(amount);
    }

    public int getEnergy() {
        return model.getAmmo();
    }

    public int getTargetIndex(int slot) {
        return model.getTargetIndex(slot);
    }

    public String formatEnergy() {
        int time = getEnergy();
        if (time < 10) {
            return new StringBuffer().append("00").append(Integer.toString(time)).toString();
        }
        if (time < 100) {
            return new StringBuffer().append("0").append(Integer.toString(time)).toString();
        }
        return Integer.toString(time);
    }

    public boolean addAmmo(int amount, int slot) {
        return model.addAmmo(amount, slot);
    }

    public boolean hasWeapon(int slot) {
        return model.hasSlot(slot);
    }

    public void setActive(boolean active) {
        model.setActive(active);
    }

    /**
     * The camera updates before its transform goes to the renderer. The height clamp runs only
     * while getEnergy is 0.
     */
    public void update(long delta) {
        camera.refresh();
        renderer.setTransform(camera.getViewTransform(transform));
        model.tick(delta);
        if (isDestroyed()) {
            clampHeight(delta);
        }
    }

    public void render(long delta, int slot, Viewport r, Graphics3D g3d, Effect3D effect) {
        model.tickSlot(delta, slot);
        // Only the first entry in the slot's row is drawn, after tickSlot has advanced that slot
        // by delta.
        model.slots[slot][0].listener.render(r, g3d, effect);
    }

    public void resetBob() {
        bobAmplitude = BOB_START_AMP;
        boolean[] flags = bobFlags;
        bobFlags[1] = true;
        flags[0] = true;
    }

    public void stepBob() {
        // The twelve offsets sum to zero, so one full cycle returns the camera to its starting
        // height. The index wraps to 0 after the twelfth step.
        camera.translate(0.0F, BOB_OFFSETS[bobIndex++], 0.0F);
        if (bobIndex >= BOB_OFFSETS.length) {
            bobIndex = 0;
        }
    }

    public int getBobOffset() {
        // Reads the phase at the index the next stepBob will use, which is one past the offset
        // just applied.
        return BOB_PHASES[bobIndex];
    }

    public void turnLeft(long delta) {
        if (!bobFlags[1]) {
            resetBob();
        }
        // The step is delta divided by the divisor: with delta 30, the first turn rotates 0.5 and
        // the next about 0.59.
        camera.rotate(0.0F, -(float) delta / bobAmplitude, 0.0F);
        // Decay trace from 60: 51, 43.35, 36.85 and so on down to 13.90, then a last step to
        // 11.81. Below 13 the divisor stops changing.
        if (bobAmplitude >= BOB_MIN_AMP) {
            bobAmplitude *= BOB_DAMPING;
        }
        bobFlags[0] = false;
    }

    public void turnRight(long delta) {
        if (!bobFlags[0]) {
            resetBob();
        }
        camera.rotate(0.0F, (float) delta / bobAmplitude, 0.0F);
        if (bobAmplitude >= BOB_MIN_AMP) {
            bobAmplitude *= BOB_DAMPING;
        }
        bobFlags[1] = false;
    }

    public void moveForward(long delta) {
        target.setComponents(camera.forwardX, camera.forwardY, camera.forwardZ);
        if (!tryMove(target, delta)) {
            // The probe reaches 2*delta along the forward vector, but the actual step is left to
            // camera.moveForward.
            camera.moveForward(delta);
        }
    }

    public void moveBack(long delta) {
        target.setComponents(camera.forwardX, camera.forwardY, camera.forwardZ);
        // Negating delta makes the probe test the point behind the camera.
        if (!tryMove(target, -delta)) {
            camera.moveForward(-(float) delta);
        }
    }

    public void moveLeft(long delta) {
        target.setComponents(camera.rightX, camera.rightY, camera.rightZ);
        // Left movement reuses the right vector with a negated delta, both for the probe and for
        // strafe.
        if (!tryMove(target, -delta)) {
            camera.strafe(-(float) delta);
        }
    }

    public void moveRight(long delta) {
        target.setComponents(camera.rightX, camera.rightY, camera.rightZ);
        if (!tryMove(target, delta)) {
            camera.strafe((float) delta);
        }
    }

    private void clampHeight(long delta) {
        // Runs only while energy is 0. Height drops by delta each call while y is above 100. Roll
        // grows until it reaches 85. delta / 5L is integer division, so a delta under 5 adds no
        // roll.
        if (camera.getPosition(target).y > 100.0F) {
            camera.translate(0.0F, -delta, 0.0F);
        }
        if (camera.getAngleZ() < 85.0F) {
            camera.rotate(0.0F, 0.0F, delta / 5L);
        }
    }

    public boolean sway(long delta) {
        swayTime = (int) ((long) swayTime + delta);
        // Util3D.sin takes angles in 4096ths of a turn and returns a value scaled by 4096.
        // Dividing by 256 gives a whole-number lift between -16 and 16; swayTime 64 gives angle
        // 1024 and a lift of 16.
        camera.translate(0.0F, Util3D.sin(swayTime * 16) / 256, 0.0F);
        // Once more than 500 has built up, the height snaps to 400 and swayTime restarts.
        // Returning false tells the caller the sway is over.
        if (swayTime > 500) {
            target = camera.getPosition(target);
            target.y = 400.0F;
            camera.setPosition(target);
            swayTime = 0;
            return false;
        }
        return true;
    }
}
