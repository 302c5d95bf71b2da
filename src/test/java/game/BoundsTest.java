package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoundsTest {

    @Test
    public void boundsCollideOutsideTheArenaAndInsideObstacles() {
        BoxBounds arena = new BoxBounds(-12000, 1000, 12000, 12000, 0, -12000);
        assertFalse(arena.isOutsideXYZ(new Vector3(0, 400, 0), null));
        assertTrue(arena.isOutsideXYZ(new Vector3(0, -1, 0), null));
        // The flat test ignores height.
        assertFalse(arena.isOutsideXZ(new Vector3(0, -1, 0), null));
        assertTrue(arena.isOutsideXZ(new Vector3(12001, 0, 0), null));
        // Built from two corners, the box holds what lies between them.
        BoxBounds corners = new BoxBounds(new Vector3(-100, 0, -100), new Vector3(100, 50, 100));
        assertFalse(corners.isOutsideXYZ(new Vector3(10, 20, 30), null));
        assertTrue(corners.isOutsideXYZ(new Vector3(10, 60, 30), null));

        // A point 500 from the center, kept within 200 of it, lands 200 away on the same side.
        Vector3 kept = new Vector3(500, 0, 0).clampOffset(new Vector3(), 200);
        assertEquals(200, kept.x, 0.01F);

        CircleBounds pillar = new CircleBounds(1000, 0, 1000, 500);
        assertTrue(pillar.isOutsideXYZ(new Vector3(1300, 900, 1300), null));
        assertFalse(pillar.isOutsideXYZ(new Vector3(1400, 0, 1400), null));

        // Half extents 1000 on x and 100 on z, turned a quarter turn so the wall runs along z.
        OrientedBoxBounds wall = new OrientedBoxBounds(0, 0, 0, new short[] {1000, 500, 100}, 0, 1024, 0);
        assertTrue(wall.isOutsideXZ(new Vector3(0, 0, 900), null));
        assertFalse(wall.isOutsideXZ(new Vector3(900, 0, 0), null));
        assertFalse(wall.isOutsideXYZ(new Vector3(0, 600, 900), null));
    }
}
