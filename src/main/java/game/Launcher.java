/*
 * Holds a weapon's ammo pool, its slots (each a group of Missile objects fired together) and the
 * camera the missiles launch from. Callers tick it every frame. The accumulated ticks gate firing
 * through the priority of each slot's first missile, and a separate timer clears the fired flag.
 * Missiles report hits back through consume, which drains ammo from the launcher that was struck,
 * so ammo also falls when this launcher is hit.
 */
package game;

public class Launcher {
    /**
     * Per slot, the missile group, with null meaning nothing is assigned. A group's first missile
     * stands for the whole group when reading ammo, priority and hit index.
     */
    Missile[][] slots;
    /**
     * Set by setSlotActive; hasSlot needs both a group and this flag.
     */
    boolean[] slotLoaded;
    private Launcher[] links;
    float range;
    private int ammo;
    private int slotCount;
    private int maxAmmo;
    private int ticks;
    private int timer;
    private boolean active;
    private boolean fired;
    private boolean enabled;
    private boolean locked;
    /**
     * Supplies the launch point and default aim for this launcher's missiles; other launchers'
     * missiles read its x and z for their hit tests.
     */
    Camera world;
    private static final int TIMER_LIMIT = 3000;

    public Launcher(float range, int missiles, int slots) {
        this.range = range;
        this.ammo = missiles;
        this.maxAmmo = missiles;
        this.slotCount = slots;
        this.slots = new Missile[slots][];
        this.slotLoaded = new boolean[slots];

        for(int i = 1; i < this.slotLoaded.length; ++i) {
            this.slotLoaded[i] = false;
        }

        this.world = new Camera();
        this.active = true;
        this.fired = false;
        this.enabled = true;
        this.locked = false;
    }

    /**
     * The array is handed only to missiles already in the slots, so fill the slots before calling
     * this. Missiles assigned later keep whatever launchers they had.
     */
    public void linkChildren(Launcher[] children) {
        this.links = children;

        for(int i = 0; i < this.slots.length; ++i) {
            if (this.slots[i] != null) {
                for(int j = 0; j < this.slots[i].length; ++j) {
                    if (this.slots[i][j] != null) {
                        this.slots[i][j].setLaunchers(this.links);
                    }
                }
            }
        }

    }

    public Launcher[] getLinks() {
        return this.links;
    }

    public Launcher getLink(int index) {
        return this.links[index];
    }

    public int getTargetIndex(int slot) {
        return this.slots[slot][0].getHitIndex();
    }

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    public int getAmmo() {
        return this.ammo;
    }

    public int getMaxAmmo() {
        return this.maxAmmo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Example: ammo 3 and consume(5) while enabled and active leave ammo 0 and set fired. When
     * disabled or inactive the call is ignored entirely, including the fired flag.
     */
    public void consume(int amount) {
        if (this.enabled && this.active) {
            this.ammo -= amount;
            this.fired = true;
            if (this.ammo < 0) {
                this.ammo = 0;
            }
        }

    }

    public boolean hasSlot(int index) {
        if (index <= this.slotCount && index >= 0) {
            return this.slots[index] != null && this.slotLoaded[index];
        } else {
            return false;
        }
    }

    /**
     * Example: max 10 and ammo 8, refill(5) gives 10 and returns true; at ammo 10 it returns false
     * and adds nothing.
     */
    public boolean refill(int amount) {
        if (this.ammo == this.maxAmmo) {
            return false;
        } else {
            this.ammo += amount;
            if (this.ammo > this.maxAmmo) {
                this.ammo = this.maxAmmo;
            }

            return true;
        }
    }

    public Vector3 toScreen(Vector3 v) {
        return this.world.getPosition(v);
    }

    public int getSlotAmmo(int slot) {
        if (slot <= this.slotCount && slot >= 0 && this.slots[slot] != null) {
            return this.slots[slot][0].getRemaining();
        } else {
            return 0;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isFired() {
        return this.fired;
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setSlot(Missile slot, int index) {
        if (index <= this.slotCount && index >= 0) {
            this.slots[index] = new Missile[1];
            this.slots[index][0] = slot;
        }

    }

    public void setSlots(Missile[] slot, int index) {
        if (index <= this.slotCount && index >= 0) {
            this.slots[index] = new Missile[slot.length];
            // The slot ends up referencing the caller's array itself, so later changes to that
            // array are seen here.
            this.slots[index] = slot;
        }

    }

    /**
     * The return value depends on the first missile alone: it is true when that missile was below
     * its maximum before the top-up, even though every missile may then be clamped to full.
     */
    public boolean addAmmo(int amount, int slot) {
        boolean wasFull = false;
        if (slot <= this.slotCount && slot >= 0) {
            wasFull = this.slots[slot][0].getRemaining() == this.slots[slot][0].getMaxRemaining();
        }

        for(int i = 0; i < this.slots[slot].length; ++i) {
            this.slots[slot][i].extend(amount);
        }

        return !wasFull;
    }

    public void setSlotActive(int slot, boolean active) {
        if (slot <= this.slotCount && slot >= 0 && this.slots[slot] != null) {
            for(int i = 0; i < this.slots[slot].length; ++i) {
                // Activating a slot that is already loaded tops each missile up by its half range,
                // which equals the range it was built with. Activating an unloaded slot only sets
                // the flag. Example: range 100 gives max 200, so remaining 150 becomes 200 after
                // clamping.
                if (active && this.slotLoaded[slot]) {
                    this.slots[slot][i].extend(this.slots[slot][i].getHalfRange());
                }
            }

            this.slotLoaded[slot] = active;
        }

    }

    public void updateSlot(int slot, long deltaTime, boolean alternate) {
        // All slots share one tick count, so firing any slot restarts the wait for every slot.
        // Example: with priority 250, 260 accumulated units fire each missile of the group once
        // and reset ticks to 0, while 250 fires nothing.
        if (slot < this.slots.length && slot >= 0 && this.slots[slot] != null && this.ticks > this.slots[slot][0].priority) {
            this.ticks = 0;

            for(int i = 0; i < this.slots[slot].length; ++i) {
                this.slots[slot][i].fire(this.world, deltaTime, alternate);
            }
        }

    }

    public void fireAt(int slot, long deltaTime, Launcher target, boolean alternate) {
        // Uses the same cooldown as updateSlot, but each missile aims at the target launcher
        // instead of along the camera's forward vector.
        if (slot < this.slots.length && slot >= 0 && this.slots[slot] != null && this.ticks > this.slots[slot][0].priority) {
            this.ticks = 0;

            for(int i = 0; i < this.slots[slot].length; ++i) {
                this.slots[slot][i].fire(this.world, deltaTime, target, alternate);
            }
        }

    }

    public void tickSlot(long dT, int slot) {
        if (slot < this.slots.length && slot >= 0 && this.slots[slot] != null) {
            for(int i = 0; i < this.slots[slot].length; ++i) {
                // Only listeners advance here; missile motion happens in Missile.update, which
                // this method does not call.
                this.slots[slot][i].notifyListener(dT);
            }
        }

    }

    public void tick(long dT) {
        // Both counters run continuously. The timer is not reset when ammo is consumed, so the
        // fired flag clears at the next rollover, anywhere from at once to just over 3000 units
        // after the hit.
        this.ticks = (int)(this.ticks + dT);
        this.timer = (int)(this.timer + dT);
        if (this.timer > TIMER_LIMIT) {
            this.timer = 0;
            this.fired = false;
        }

    }
}
