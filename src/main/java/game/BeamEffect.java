/*
 * Draws a fading trail behind a Missile as a scene node. Update advances the missile and samples
 * its first position into up to 40 trail slots while the missile's first timer is positive. It
 * then ages and drifts those points, and clears the missile's active flag once no slot has
 * lifetime left. Render draws the trail points with one texture and the current head point with
 * another. Both methods always hand on to the parent node afterwards, and slot n pairs
 * lifetimes[n] with positions[3n..3n+2].
 */
package game;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import game2.SceneNode;
import game2.Viewport;

import java.util.Random;

public class BeamEffect  extends SceneNode
{

    /**
     * The trail parameter array takes flashSize in entries 0 and 1 and 128 in entries 5 and 6. The
     * head array takes glowSize and the values i, j, k, l in entries 3 to 6. Lifetimes start at
     * -1, which update counts as already expired.
     */
    public BeamEffect(Missile missile, Texture texture, int i, int j, int k, int l, int glowSize, int flashSize, 
            Texture texture1)
    {
        nodeFlags = new int[8];
        nodeFlags[1] = flashSize;
        nodeFlags[0] = flashSize;
        nodeFlags[2] = 0;
        nodeFlags[3] = 0;
        nodeFlags[4] = 0;
        nodeFlags[5] = 128;
        nodeFlags[6] = 128;
        nodeFlags[7] = 0;
        nodeSizes = new int[8];
        nodeSizes[1] = glowSize;
        nodeSizes[0] = glowSize;
        nodeSizes[2] = 0;
        nodeSizes[3] = i;
        nodeSizes[4] = j;
        nodeSizes[5] = k;
        nodeSizes[6] = l;
        nodeSizes[7] = 0;
        // a z value of 50000 marks an unused slot
        positions = new int[missile.positions.length * 3 * 40];
        // The array is sized as the missile's position count times 120, but render and update only
        // read the first 40 triples.
        for(int n = 0; n < positions.length; n++)
            positions[n] = 50000;

        headPosition = new int[3];
        for(int n = 0; n < headPosition.length; n++)
            headPosition[n] = 50000;

        lifetimes = new int[40];
        for(int n = 0; n < lifetimes.length; n++)
            lifetimes[n] = -1;

        elapsed = 0;
        Random random = new Random();
        // There is one offset in -1..1 per coordinate of the 40 slots, so jitter[base + c] lines
        // up with positions[base + c]. The offsets are fixed, so each point drifts by the same
        // step on every second update.
        jitter = new int[120];
        for(int n = 0; n < 120; n++)
            jitter[n] = -1 + random.nextInt(3);

        running = false;
        jitterPhase = false;
        player = missile;
        flashTexture = texture1;
        glowTexture = texture;
    }

    public SceneNode pick(Vector3D start, Vector3D end, float f, SceneNode node)
    {
        return parent.pick(start, end, f, node);
    }

    public void render(Viewport viewport, Graphics3D graphics3d, Effect3D effect3d)
    {
        if(player.active)
        {
            viewport.layout.setAffineTrans(viewport.transform);
            // All 40 slots are drawn in one call whether or not they hold a point; the head point
            // follows as a single primitive.
            graphics3d.renderPrimitives(flashTexture, 0, 0, viewport.layout, effect3d, 0x5001040, lifetimes.length, positions, noIndices, nodeFlags, noIndices);
            graphics3d.renderPrimitives(glowTexture, 0, 0, viewport.layout, effect3d, 0x5001040, 1, headPosition, noIndices, nodeSizes, noIndices);
        }
        parent.render(viewport, graphics3d, effect3d);
    }

    public void update(long l)
    {
        int j = 0;
        int expired = 0;
        player.update(l);
        if(player.active)
        {
            elapsed += l;
            // Sampling waits until more than 20 time units have built up, and resetting to 0 drops
            // the excess: with steps of 16 a point is taken every second update.
            if(elapsed > 20)
            {
                elapsed = 0;
                if(player.timers[0] > 0)
                {
                    headPosition[0] = (int)player.positions[0].x;
                    headPosition[1] = (int)player.positions[0].y;
                    headPosition[2] = (int)player.positions[0].z;
                    // The sample goes into the first slot whose z marks it free, with lifetime
                    // 2000. When all 40 slots are live the sample is dropped, though the head
                    // point still moves.
                    for(int slot = 0; slot < lifetimes.length; slot++)
                    {
                        if(positions[j + 2] != 50000)
                        {
                            j += 3;
                            continue;
                        }
                        positions[j++] = (int)player.positions[0].x;
                        positions[j++] = (int)player.positions[0].y;
                        positions[j++] = (int)player.positions[0].z;
                        lifetimes[slot] = 2000;
                        break;
                    }

                }
            }
            int base = 0;
            for(int slot = 0; slot < lifetimes.length; slot++)
            {
                if(positions[base + 2] != 50000)
                {
                    // Only live slots age; with steps of 16 a fresh point lasts 2000 / 16 = 125
                    // updates.
                    lifetimes[slot] -= l;
                    if(jitterPhase)
                    {
                        positions[base] += jitter[base];
                        positions[base + 1] += jitter[base + 1];
                        positions[base + 2] += jitter[base + 2];
                    }
                }
                // A free slot keeps a lifetime of zero or less, so it counts as expired on every
                // pass, not only when it runs out.
                if(lifetimes[slot] <= 0)
                {
                    positions[base + 2] = 50000;
                    expired++;
                }
                base += 3;
            }

            // Once all 40 lifetimes are at or below zero, clearing active makes both render and
            // this method skip the trail.
            if(expired >= 40)
                player.active = false;
            jitterPhase = !jitterPhase;
        }
        parent.update(l);
    }

    private static final int MAX_NODES = 40;
    private static final int SPAWN_INTERVAL = 20;
    private static final int START_LIFETIME = 2000;
    private static final int DEFAULT_FLAG = 0;
    private static final int DEFAULT_OFFSET = 0;
    private static final int TEXTURE_WIDTH = 128;
    private static final int TEXTURE_HEIGHT = 128;
    public Missile player;
    private Texture flashTexture;
    private Texture glowTexture;
    private int nodeFlags[];
    private int nodeSizes[];
    private int positions[];
    private int headPosition[];
    private int lifetimes[];
    private int jitter[];
    private int noIndices[] = new int[1];
    private int elapsed;
    private boolean running;
    private boolean jitterPhase;
}
