package game;

import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Figure;

import game2.ScaledFigure;

// Wrapper that plays looping animations on a figure.
// Tick speed controls how fast the animation cycles.
public class AnimatedFigure extends ScaledFigure {

	private ActionTable actionTable;
	private int tickSpeed;
	private long frameTime;

  public AnimatedFigure(Figure f, ActionTable t, int s, int size) {
    super(f, size);
    tickSpeed = s;
    actionTable = t;
  }

	public void update(long dt) {
		// Loop the animation forever.
		frameTime += 25000L * dt / tickSpeed;
		// Passing the frame count wraps to 0 rather than keeping the overshoot.
		if (frameTime > actionTable.getNumFrames(0))
      frameTime = 0;

    figure.setPosture(actionTable, 0, (int)frameTime);

    parent.update(dt);
  }
}
