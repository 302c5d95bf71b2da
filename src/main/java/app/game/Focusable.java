package app.game;

/**
 * Type of a Widget's owner: the focusable component that registered the widget as its screen.
 */
public interface Focusable {
}
