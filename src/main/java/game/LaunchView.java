/*
 * Adapts a Launcher and the scene node that draws it. Ammo, activity and slot calls go straight to
 * the launcher. Each update advances the launcher, refreshes its camera, and copies the camera's
 * transform onto the node before updating the node. The camera is the launcher's own world camera,
 * so pose changes made here move the same object the launcher fires from.
 */
package game;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import game2.SceneNode;
import game2.Viewport;

public class LaunchView {
    protected Launcher launcher;
    protected SceneNode owner;
    protected Camera camera;
    protected AffineTrans transform;
    protected Vector3 scratch;
    protected static AffineTrans identityTransform;
    protected int id;
    protected Vector3 scratchPoint;
    protected float scale;
    public int gaugeHeight;

    public LaunchView(SceneNode owner, Launcher model, int id) {
        this.owner = owner;
        this.launcher = model;
        this.id = id;
        this.camera = this.launcher.world;
        this.transform = new AffineTrans();
        this.scratch = new Vector3();
        this.scratchPoint = new Vector3();
        // The static identity transform is shared by every instance and is replaced each time a
        // view is constructed.
        identityTransform = new AffineTrans();
        identityTransform.setIdentity();
        this.gaugeHeight = 600;
    }

    public int getAmmo() {
        return this.launcher.getAmmo();
    }

    public int getMaxAmmo() {
        return this.launcher.getMaxAmmo();
    }

    public Vector3 project(Vector3 in) {
        // The result of getPosition is copied back into the argument, so the caller's vector is
        // overwritten and also returned.
        in.copyFrom(this.camera.getPosition(in));
        return in;
    }

    public void setTransform(int eleX, int eleY, int eleZ, int azim, int roll, int dist) {
        this.camera.setPose(eleX, eleY, eleZ, azim, roll, dist);
    }

    public void setSlot(Missile slot, int index) {
        this.launcher.setSlot(slot, index);
    }

    public void setSlots(Missile[] slot, int index) {
        this.launcher.setSlots(slot, index);
    }

    public void render(Viewport viewport, Graphics3D graphics3D, Effect3D effect3D) {
        this.owner.render(viewport, graphics3D, effect3D);
    }

    public void update(long dT, boolean linked) {
        // While the launcher is inactive nothing advances: its counters, its camera and the node
        // all keep their state.
        if (this.launcher.isActive()) {
            this.launcher.tick(dT);
            this.camera.refresh();
            // The camera is refreshed first, so the transform written into the reused field
            // reflects this frame's pose.
            this.owner.setTransform(this.camera.getTransform(this.transform));
            this.owner.update(dT);
        }

    }

    public void setActive(boolean active) {
        this.launcher.setActive(active);
    }

    public boolean isActive() {
        return this.launcher.isActive();
    }

    public boolean isFired() {
        return this.launcher.isFired();
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void fireAndRender(long dT, int slot, Viewport viewport, Graphics3D graphics3D, Effect3D effect3D) {
        // Listeners of every missile in the slot are advanced, but only the first missile's
        // listener is drawn. The slot must hold at least one missile with a listener set, because
        // this line indexes it without the checks that tickSlot applies.
        this.launcher.tickSlot(dT, slot);
        this.launcher.slots[slot][0].listener.render(viewport, graphics3D, effect3D);
    }
}
