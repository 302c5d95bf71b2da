package game;

/**
 * Marks actors shown on the radar as allies: blue, blinking yellow when they fire.
 */
public interface Attachable {
}
