/*
 * Manages a fixed pool of projectiles that share one launch origin, aim angles, speed and
 * lifetime, plus a shot counter. fire places the first free projectile at the camera-transformed
 * origin and gives it a velocity fixed for the whole flight. update tests every projectile in
 * flight against the linked launchers and the stage collider, then moves live projectiles and
 * parks free ones far away. A hit frees the projectile, drains ammo from the launcher struck, and
 * passes the impact point and normalized direction to the listener.
 */
package game;

public class Missile {
    public static final int FAR_AWAY = 50000;
    private static final int[] RECOIL_OFFSETS = new int[]{2, -4, 0, 2, 2, -2, 4, 0};
    private BattleStage hitTester;
    private Launcher[] launchers;
    Vector3[] positions;
    Vector3[] velocities;
    /**
     * Per projectile: a value above 0 means in flight with that much life left, and 0 or below
     * means free. -1 marks a projectile that was never fired or was freed by a hit.
     */
    int[] timers;
    /**
     * This amount is passed to consume on whichever launcher is hit.
     */
    private int targetId;
    private int remaining;
    private int maxRemaining;
    private float speed;
    private int lifetime;
    private Vector3 origin;
    /**
     * Holds angles applied to the shot direction, not a position.
     */
    private Vector3 target;
    private int offsetIndex;
    private int hitIndex;
    /**
     * Both scratch objects are static, so every Missile shares them, and each constructor replaces
     * them.
     */
    private static Vector3 scratchPoint;
    private static Camera scratchCamera;
    private int age;
    public int priority;
    boolean active;
    public HitListener listener;

    public Missile(int targetId, int payload, int range, int aliveTime, int priority, float speed, Vector3 launch, Vector3 trace) {
        this.targetId = targetId;
        // A negative range means unlimited: a quarter of the int range, so doubling it and
        // extending by half of that cannot overflow.
        if (range < 0) {
            range = Integer.MAX_VALUE / 4;
        }

        this.remaining = range;
        // Shots start at half capacity. Example: range 100 gives remaining 100 and maxRemaining
        // 200; the unlimited case gives 536870911 and 1073741822.
        this.maxRemaining = range * 2;
        this.timers = new int[payload];
        this.positions = new Vector3[payload];
        this.velocities = new Vector3[payload];

        for(int i = 0; i < payload; ++i) {
            // Unfired projectiles start parked at x equal to FAR_AWAY.
            this.positions[i] = new Vector3(50000.0F, 0.0F, 0.0F);
            this.velocities[i] = new Vector3();
            this.timers[i] = -1;
        }

        this.hitIndex = -1;
        this.offsetIndex = 0;
        scratchPoint = new Vector3();
        scratchCamera = new Camera();
        this.active = false;
        this.listener = null;
        this.launchers = null;
        this.lifetime = aliveTime;
        this.priority = priority;
        this.speed = speed;
        this.origin = launch;
        this.target = trace;
        this.age = 0;
    }

    public void setListener(HitListener listener) {
        this.listener = listener;
    }

    public void setHitTester(BattleStage tester) {
        this.hitTester = tester;
    }

    public void setLaunchers(Launcher[] launchers) {
        this.launchers = launchers;
    }

    public void setLauncher(Launcher launcher) {
        this.launchers = new Launcher[1];
        this.launchers[0] = launcher;
    }

    public int getHitIndex() {
        return this.hitIndex;
    }

    public int getRemaining() {
        return this.remaining;
    }

    public int getMaxRemaining() {
        return this.maxRemaining;
    }

    public int getHalfRange() {
        return this.maxRemaining / 2;
    }

    public void extend(int amount) {
        this.remaining += amount;
        if (this.remaining > this.maxRemaining) {
            this.remaining = this.maxRemaining;
        }

    }

    public void fire(Camera camera, long deltaTime, Launcher target, boolean alternate) {
        // With shots left but no free projectile, the missile is still marked active and its age
        // reset, but nothing launches and remaining stays the same.
        if (this.remaining > 0) {
            this.age = 0;
            this.active = true;

            // launch from the first free slot only
            for(int i = 0; i < this.positions.length; ++i) {
                if (this.timers[i] <= 0) {
                    this.positions[i].setComponents(0.0F, 0.0F, 0.0F);
                    scratchPoint.copyFrom(this.origin);
                    // The origin is copied into scratch space first, so whatever transformPoint
                    // does to its argument leaves the stored origin untouched.
                    this.positions[i].add(camera.transformPoint(scratchPoint));
                    this.velocities[i].setComponents(0.0F, 0.0F, 0.0F);
                    if (target == null) {
                        scratchPoint.setComponents(camera.forwardX, camera.forwardY, camera.forwardZ);
                    } else {
                        // When aiming at a launcher, the direction is the vector from the new
                        // projectile to the point that launcher's toScreen reports.
                        scratchPoint.setDifference(target.toScreen(scratchPoint), this.positions[i]);
                    }

                    scratchCamera.reset();
                    if (alternate) {
                        scratchCamera.setAngles(this.target.x, this.target.y + RECOIL_OFFSETS[this.offsetIndex], this.target.z);
                        // Alternate shots add the next of the eight recoil offsets to the y angle.
                        // Masking with 7 wraps the index from 7 back to 0.
                        this.offsetIndex = this.offsetIndex + 1 & 7;
                    } else {
                        scratchCamera.setAngles(this.target.x, this.target.y, this.target.z);
                    }

                    scratchCamera.refresh();
                    // The shared scratch reference is replaced by whatever transformPoint returns.
                    scratchPoint = scratchCamera.transformPoint(scratchPoint);
                    if (this.target.x < 0.0F) {
                        // A negative x angle replaces the rotated direction's y with -1000 before
                        // normalizing, so the shot leans strongly toward negative y.
                        scratchPoint.y = -1000.0F;
                    }

                    this.velocities[i].add(scratchPoint);
                    // Speed is multiplied by the frame time at launch, so the step per update
                    // stays fixed for the whole flight even if later frames run longer or shorter.
                    // Example: speed 0.5 and deltaTime 40 give a step of length 20.
                    this.velocities[i].normalize().scale(this.speed * deltaTime);
                    this.timers[i] = this.lifetime;
                    --this.remaining;
                    break;
                }
            }
        }

    }

    public void fire(Camera camera, long deltaTime, boolean alternate) {
        this.fire(camera, deltaTime, null, alternate);
    }

    private void checkHits() {
        this.hitIndex = -1;
        if (this.launchers != null) {
            for(int j = 0; j < this.launchers.length; ++j) {
                if (this.launchers[j].isActive()) {
                    // Only projectiles in flight are tested. The test uses the position one step
                    // ahead against a square box of half-width range on x and z, not a circle.
                    // Example: a launcher at x 100 with range 30 and a projectile at x 60 moving
                    // 15 per step give |100 - 75| = 25, a hit if z also passes.
                    for(int i = 0; i < this.positions.length; ++i) {
                        // compare on the x/z plane against the launcher's range
                        if (this.timers[i] > 0 && Math.abs(this.launchers[j].world.x - this.positions[i].x - this.velocities[i].x) < this.launchers[j].range && Math.abs(this.launchers[j].world.z - this.positions[i].z - this.velocities[i].z) < this.launchers[j].range) {
                            this.launchers[j].consume(this.targetId);
                            // When several launchers are hit in one update, the last one checked
                            // is recorded.
                            this.hitIndex = j;
                            this.timers[i] = -1;
                            scratchPoint.copyFrom(this.velocities[i]);
                            scratchPoint.normalize();
                            if (this.listener != null) {
                                this.listener.onHit(this.positions[i], scratchPoint);
                            }
                        }
                    }
                }
            }
        }

    }

    private void checkHitTester(long deltaTime) {
        scratchPoint.setComponents(0.0F, 0.0F, 0.0F);
        if (this.hitTester != null) {
            for(int i = 0; i < this.positions.length; ++i) {
                if (this.timers[i] > 0) {
                    scratchPoint.setSum(this.positions[i], this.velocities[i]);
                    // The collider is given the current position and the position one step ahead.
                    if (this.hitTester.checkCollision(this.positions[i], scratchPoint)) {
                        this.timers[i] = -1;
                        this.hitTester.clearFlag();
                        scratchPoint.copyFrom(this.velocities[i]);
                        scratchPoint.normalize();
                        if (this.listener != null) {
                            this.listener.onHit(this.positions[i], scratchPoint);
                        }
                    }
                }
            }
        }

    }

    public void notifyListener(long deltaTime) {
        if (this.listener != null) {
            this.listener.update(deltaTime);
        }

    }

    public void update(long deltaTime) {
        this.age = (int)(this.age + deltaTime);
        if (this.active) {
            // Hits are checked before moving, so each test looks at the step about to be taken.
            this.checkHits();
            this.checkHitTester(deltaTime);

            for(int i = 0; i < this.positions.length; ++i) {
                if (this.timers[i] > 0) {
                    // A projectile freed by a hit earlier in this update is parked at once. One
                    // whose timer runs out here still moves this step and is parked on the next
                    // update.
                    this.timers[i] -= (int)deltaTime;
                    this.positions[i].add(this.velocities[i]);
                } else {
                    this.positions[i].setComponents(50000.0F, 50000.0F, 50000.0F);
                }
            }

        }
    }
}
