package game;

import java.util.Random;

/**
 * Pathfinding node with a 2D position and a list of neighbors on the XZ plane of
 * the game map.
 */
public class Waypoint {
	public float x;
	/**
	 * Holds the map's Z coordinate. Callers compare it with position.z.
	 */
	public float y;
	private Waypoint[] neighbors;
	private static Random random = new Random();

	public Waypoint(float x, float y) {
		this.x = x;
		this.y = y;
		this.neighbors = null;
	}

	public void setNeighbors(Waypoint[] neighbors) {
		this.neighbors = neighbors;
	}

	/**
	 * Appends one connected waypoint and returns this node for fluent setup.
	 */
	public Waypoint addNeighbor(Waypoint neighbor) {
		// Copies the array on every call, growing it by one. Duplicate neighbors are kept and
		// raise that neighbor's chance in pickNeighbor.
		Waypoint[] grown;
		if (this.neighbors != null) {
			int i;
			grown = new Waypoint[this.neighbors.length + 1];

			for (i = 0; i < this.neighbors.length; ++i) {
				grown[i] = this.neighbors[i];
			}

			grown[this.neighbors.length] = neighbor;
			this.neighbors = grown;
			return this;

		} else {
			this.neighbors = new Waypoint[1];
			this.neighbors[0] = neighbor;
		}

		return this;
	}

	/**
	 * Picks a random neighbor, preferring not to reuse the previous point.
	 */
	public Waypoint pickNeighbor(Waypoint previous) {
		// Only one retry: if the second draw also hits previous, it is returned anyway. A node
		// whose only neighbor is previous always returns it, and a node without neighbors returns
		// itself.
		if (this.neighbors != null) {
			int index = random.nextInt(this.neighbors.length);
			return this.neighbors[index] != previous ? this.neighbors[index]
					: this.neighbors[random
							.nextInt(this.neighbors.length)];
		} else {
			return this;
		}
	}

	public Waypoint nearest(float x, float y) {
		// Finds the nearest available neighbor waypoint.

		if (this.neighbors == null)
			return this;

		// Scans neighbors and keeps the smallest XZ-plane distance so far.
		float bestDist = 1.024E09F;
		// Stays at index 0 if no squared distance is below the starting 1.024e9, which is a
		// distance of 32000.
		int nearestIndex = 0;

		for (int i = 0; i < this.neighbors.length; i++) {

			float dx = this.neighbors[i].x - x;
			float dy = this.neighbors[i].y - y;

			if (dx * dx + dy * dy < bestDist) {
				bestDist = dx * dx + dy * dy;
				nearestIndex = i;
			}
		}

		// Returns the neighbor nearest to the supplied x/y coordinates.
		return this.neighbors[nearestIndex];
	}
}
