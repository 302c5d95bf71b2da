/*
 * Checks ScaledFigure transforms and the rendering chain of SceneNodes. One test reads back
 * position and the local Z axis after two quarter-turn rotations. The other links three figure
 * nodes, renders from the last, and uses a Graphics3D that records each figure it is asked to
 * draw, so both culling and order are visible.
 */
package game2;

import static org.junit.Assert.assertEquals;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SceneNodeTest {

    /** Records which figures reach the renderer. */
    static class RecordingG3D extends Graphics3D {
        /**
         * Figures in the order renderFigure received them.
         */
        final List<Figure> drawn = new ArrayList<Figure>();

        public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
            drawn.add(figure);
        }
    }

    @Test
    public void positionSurvivesRotationBuiltAsRzRxRy() {
        // Scale 100, position 10, 20, 30 and quarter turns on the first two angles; the rotation
        // must not disturb the position.
        ScaledFigure node = new ScaledFigure(new Figure(null), 100, 10, 20, 30, 1024, 1024, 0);
        assertEquals(10, node.getX());
        assertEquals(20, node.getY());
        assertEquals(30, node.getZ());
        // Rx(90)*Ry(90) turns the local Z axis to +X (Ry*Rx would give -Y).
        Vector3D axis = node.getAxisZ(new Vector3D());
        // 4096 is 1.0 in the fixed-point axis, so the axis is exactly +X.
        assertEquals(4096, axis.x);
        assertEquals(0, axis.y);
        assertEquals(0, axis.z);
    }

    @Test
    public void chainRendersFromTailToRootAndCullsWhatIsBehindTheCamera() {
        PerspectiveCamera camera = new PerspectiveCamera(176, 208);
        camera.setAngles(0, 1024, 0); // looking along +X
        camera.update(0);
        Figure front = new Figure(null), behind = new Figure(null), last = new Figure(null);
        // front sits 2000 ahead on +X, behind sits 2000 behind, last is 3000 ahead and 500 to the
        // side.
        SceneNode head = new ScaledFigure(front, 100, 2000, 0, 0, 0, 0, 0);
        // addChild returns the added node, so tail ends up as the third node in the chain.
        SceneNode tail = head.addChild(new ScaledFigure(behind, 100, -2000, 0, 0, 0, 0, 0))
                .addChild(new ScaledFigure(last, 100, 3000, 0, 500, 0, 0, 0));
        RecordingG3D g3d = new RecordingG3D();
        tail.render(camera, g3d, null);
        // Only two figures drawn: the node at x -2000 is culled. last comes before front, showing
        // the walk from the tail up to the root.
        assertEquals(2, g3d.drawn.size());
        assertEquals(last, g3d.drawn.get(0));
        assertEquals(front, g3d.drawn.get(1));
    }
}
