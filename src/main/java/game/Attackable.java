package game;

/**
 * Marks the tower enemies that fire at range.
 */
public interface Attackable {
}
