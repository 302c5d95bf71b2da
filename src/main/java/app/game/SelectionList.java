package app.game;

/**
 * Selection list holds a list of navigators, one of which is current.
 * When the current one has finished its transition, the pending one
 * becomes current.
 */
public class SelectionList
{
    private Navigator[] items = null;
    private int current = 0;
    private int pending = 0; /* new menu pending */

    /**
     * Resets the first item
     */
    public void resetFirst()
    {
        // Requires at least one item whenever items is non-null.
        if (items != null) items[0].reset();
    }

    /**
     * Resets all items in the selection list.
     */
    public void resetAll()
    {
        if (items == null) return;
        for (int i = 0; i < items.length; i++)
            items[i].reset();
    }

    /**
     * Calls activateFocused() on the current item
     */
    public void activateCurrent()
    {
        if (items == null || current >= items.length) return;
        items[current].activateFocused();
    }

    /** 
     * Ticks the current item; once its transition is done, the
     * pending item is reset and becomes current.
     */
    public void advanceIfDone()
    {
        if (items == null || current >= items.length) return;

        // Once the current item's transition is done, pending is reset and becomes current. If
        // pending equals current, that item is simply reset.
        items[current].tick();
        if (items[current].isTransitionDone()) {
            items[pending].reset(); /* redisplay new menu */
            current = pending;
        }
    }

    /**
     * Appends a new item to the list.
     */
    public void addItem(Navigator item) {
        // Each add copies into an array one longer, so adding n items copies O(n²) entries.
        if (items != null) {
            Navigator tmp[] = new Navigator[items.length + 1];
            for (int i = 0; i < items.length; i++)
                tmp[i] = items[i];
            tmp[items.length] = item;
            items = tmp;
        } else {
            items = new Navigator[1];
            items[0] = item;
        }
    }

    /**
     * Empties the slots and drops the array, so later adds start again at index 0.
     */
    public void clear() {
        if (items == null) return;
        for (int i = 0; i < items.length; i++)
            items[i] = null;
        items = null;
        current = pending = 0;
    }

    /**
     * Passes a widget kind to the current item
     */
    public void selectCurrent(short kind)
    {
        if (items == null || current >= items.length) return;
        items[current].select(kind);
    }

    /* Sets the item to switch to; an index out of range falls back to 0 */
    public void setPending(int pending)
    {
        if (items == null || pending >= items.length)
            this.pending = 0;
        else
            this.pending = pending;
    }

    /**
     * sets the current selection
     */
    public void select(int idx)
    {
        // Only the upper bound is checked, so idx must not be negative.
        if (items == null || idx >= items.length) return;
        this.current = idx;
        items[current].reset();
    }

    public int getSelected()
    {
        return current;
    }

    /**
     * Calls advance() on the current item
     */
    public void advanceCurrent()
    {
        if (items == null || current >= items.length) return;
        items[current].advance();
    }

    /**
     * Calls retreat() on the current item
     */
    public void retreatCurrent()
    {
        if (items == null || current >= items.length) return;
        items[current].retreat();
    }
}
