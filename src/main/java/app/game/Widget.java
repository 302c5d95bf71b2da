/*
 * Base class for updatable widgets; each reports whether it is active and holds a Focusable owner.
 */
package app.game;

public abstract class Widget {
    protected Focusable owner;

    public abstract void update();

    public abstract boolean isActive();

    public void setOwner(Focusable owner) {
        this.owner = owner;
    }
}
