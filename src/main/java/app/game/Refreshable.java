/*
 * Declares two operations, refresh and reset, for implementers.
 */
package app.game;

public interface Refreshable
{
    public void refresh();

    public void reset();
}
