/*
 * Draws a short spark burst at the latest impact point as a 3D line list, placed in front of a
 * parent scene node that it always renders, updates and picks through. onHit starts a burst only
 * when none is running, storing the hit position and ten random offsets biased by the hit
 * direction. Each render call then steps the burst one frame, rebuilds the vertex and command
 * arrays, and draws them, so bursts advance per render rather than per update.
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import game2.SceneNode;
import game2.Viewport;

import java.util.Random;

public class SparkEffect extends SceneNode implements HitListener {
    private static final int PARTICLES_PER_EMITTER = 10;
    private static final int LIFE_FRAMES = 4;
    private static final int EMITTER_COUNT = 1;
    private static final int BLEND_FLAGS = 33556480;
    private static final int SPREAD_RANGE_X = 60;
    private static final int SPREAD_RANGE_Y = 60;
    private static final int SPREAD_RANGE_Z = 60;
    private Random random;
    private Vector3D[] origins;
    private Vector3D[][] offsets;
    private int colorPhase = 0;
    private int activeCount;
    /**
     * Frames left in each emitter's burst; 0 means idle.
     */
    private int[] remaining = new int[1];
    private int[] vertexData = new int[60];
    private int[] commands;
    private Texture[] textures = null;

    public SparkEffect() {
        this.random = new Random();
        // Ten particles times two endpoints times three coordinates fill the 60-int vertex array.
        // Two header words, 60 vertex words, 10 colors and a terminator make up the 73-int command
        // list.
        this.commands = new int[73];
        this.initBuffers();
    }

    public void render(Viewport viewport, Graphics3D graphics, Effect3D effect) {
        // Counted before the decrement below, so the frame that takes a burst from 1 to 0 is still
        // drawn.
        this.activeCount = this.countActive();
        // The phase cycles through 0, 25, ... 250, 275 and then back to 0, one step per render.
        if (this.colorPhase < 256) {
            this.colorPhase += 25;
        } else {
            this.colorPhase = 0;
        }

        int index;
        if (this.activeCount > 0) {
            index = 0;

            for(int i = 0; i < 1; ++i) {
                if (this.remaining[i] > 0) {
                    --this.remaining[i];

                    // each particle becomes a line segment from its previous to its current step
                    for(int j = 0; j < 10; ++j) {
                        // With r frames left after the decrement, a particle's segment runs from
                        // origin + (3 - r) * offset to origin + (4 - r) * offset. Example: a fresh
                        // burst set to 4 draws 0 to 1 offsets on its first render, then 1 to 2, 2
                        // to 3 and 3 to 4.
                        this.vertexData[index++] = this.origins[i].x + (4 - (this.remaining[i] + 1)) * this.offsets[i][j].x;
                        this.vertexData[index++] = this.origins[i].y + (4 - (this.remaining[i] + 1)) * this.offsets[i][j].y;
                        this.vertexData[index++] = this.origins[i].z + (4 - (this.remaining[i] + 1)) * this.offsets[i][j].z;
                        this.vertexData[index++] = this.origins[i].x + (4 - this.remaining[i]) * this.offsets[i][j].x;
                        this.vertexData[index++] = this.origins[i].y + (4 - this.remaining[i]) * this.offsets[i][j].y;
                        this.vertexData[index++] = this.origins[i].z + (4 - this.remaining[i]) * this.offsets[i][j].z;
                    }
                }
            }
        }

        index = 0;
        if (this.activeCount > 0) {
            // command list: header, line primitive with segment count, vertices, colors, terminator
            this.commands[index++] = -33554431;
            // Ten segments per active emitter are shifted into the upper bits above the flags; the
            // shift binds tighter than the OR, and the multiply tighter than both.
            this.commands[index++] = 33556480 | 10 * this.activeCount << 16;

            int i;
            for(i = 0; i < 10 * this.activeCount * 6; ++i) {
                this.commands[index++] = this.vertexData[i];
            }

            for(i = 0; i < 10 * this.activeCount; ++i) {
                // Every segment gets the same color word, with the current phase ORed into its low
                // bits.
                this.commands[index++] = 16776960 | this.colorPhase;
            }

            this.commands[index++] = -2147483648;
        }

        // The rest of the node chain is rendered whether or not a burst is active or its draw
        // fails; the catch blocks only print.
        if (this.activeCount > 0) {
            try {
                // The viewport's transform is loaded into its layout just before drawing, so the
                // sparks use the viewport's current transform.
                viewport.layout.setAffineTrans(viewport.transform);
                graphics.drawCommandList(this.textures, 0, 0, viewport.layout, effect, this.commands);
            } catch (IllegalArgumentException e) {
                System.out.println("Illegale Argumentengeschichte!");
            } catch (NullPointerException e) {
                System.out.println("NullPointer!");
            }
        }
        this.parent.render(viewport, graphics, effect);

    }

    public void update(long dT) {
        // Only the parent is updated; the burst's frames advance in render.
        this.parent.update(dT);
    }

    private int countActive() {
        int count = 0;

        for(int i = 0; i < 1; ++i) {
            if (this.remaining[i] > 0) {
                ++count;
            }
        }

        return count;
    }

    public void onHit(Vector3 position, Vector3 direction) {
        // Hits that arrive while a burst is running are dropped, neither queued nor restarting it.
        if (this.countActive() < 1) {
            for(int i = 0; i < 1; ++i) {
                if (this.remaining[i] == 0) {
                    this.remaining[i] = 4;
                    this.setOrigin(i, position);
                    this.setOffsets(i, direction);
                    return;
                }
            }
        }

    }

    private void initBuffers() {
        this.origins = new Vector3D[1];
        this.offsets = new Vector3D[1][10];

        for(int i = 0; i < 1; ++i) {
            this.origins[i] = new Vector3D(0, 0, 0);

            for(int j = 0; j < 10; ++j) {
                this.offsets[i][j] = new Vector3D(0, 0, 0);
            }
        }

    }

    private void setOrigin(int emitter, Vector3 position) {
        // Coordinates are truncated toward zero to fit the integer vector.
        this.origins[emitter].set((int)position.x, (int)position.y, (int)position.z);
    }

    private void setOffsets(int emitter, Vector3 direction) {
        // Each axis gets a random 0 to 59 in the sign of the direction component, minus that
        // component's truncated integer part. For the normalized directions Missile passes, that
        // part is 0 except at exactly 1 or -1. Example: direction (0.6, -0.8, 0) gives x in 0..59,
        // y in -59..0 and z in 0..59, since zero takes the non-negative branch.
        for (int i = 0; i < 10; ++i) {
            if (direction.x < 0.0F) {
                this.offsets[emitter][i].x = -((int) direction.x) - this.random.nextInt(60);
            } else {
                this.offsets[emitter][i].x = -((int) direction.x) + this.random.nextInt(60);
            }

            if (direction.y < 0.0F) {
                this.offsets[emitter][i].y = -((int) direction.y) - this.random.nextInt(60);
            } else {
                this.offsets[emitter][i].y = -((int) direction.y) + this.random.nextInt(60);
            }

            if (direction.z < 0.0F) {
                this.offsets[emitter][i].z = -((int) direction.z) - this.random.nextInt(60);
            } else {
                this.offsets[emitter][i].z = -((int) direction.z) + this.random.nextInt(60);
            }
        }

    }

    public SceneNode pick(Vector3D start, Vector3D end, float factor, SceneNode node) {
        // Picking passes straight to the parent, so the sparks themselves are never tested.
        return this.parent.pick(start, end, factor, node);
    }
}
