/*
 * A widget that, when updated, makes its SelectionList's pending item the one at its stored index.
 */
package app.game;

public class MenuItem extends Widget
{    
    private SelectionList list;
    private int index;

    public MenuItem(SelectionList list, int index)
    {
        this.list = list;
        this.index = index;
    }

    public boolean isActive() { return true; }

    public void update()
    {
        if (list != null) list.setPending(index);
    }
}
