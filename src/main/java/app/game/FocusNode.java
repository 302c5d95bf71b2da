package app.game;

/*
 * This class represents the basic functionality for menu screens. 
 */
public abstract class FocusNode
{
    /* Pointers to menu screens in our menu list */
    protected FocusNode parent;
    /**
     * The children form a doubly linked list under parent.
     */
    protected FocusNode nextSibling;
    protected FocusNode prevSibling;
    protected FocusNode firstChild;
    protected FocusNode lastChild;
    
    /* A boolean which switches between toggling a given menu's children either forward or backwards */
    private static boolean forward = true;
    /**
     * Both fields are static, so only one focus walk can run at a time across all trees. focused
     * marks where the current walk began.
     */
    private static FocusNode focused = null;

    /* Abstract functions which must be implemented for the class */
    public abstract boolean isVisible();
    public abstract int getWidth2();//输出宽
    public abstract int getHeight2();//输出高
    public abstract int getX();//返回坐标
    public abstract int getY();//返回坐标
    public abstract void setX(int x);//移动X坐标
    public abstract void setY(int y);//移动Y坐标

    /* 
     * Called when this menu enters into focus -- we set forward to "true", call beginBusy() on the navigator
     * and then call onEnter() on each visible child menu
     */
    
    public void onEnter(Navigator navigator)
    {
        // Each node entered calls beginBusy once. onExit balances this with endBusy.
        forward = true;
        if (navigator != null) navigator.beginBusy();
        FocusNode mn = firstChild;
        while (mn != null) {
            if (mn.isVisible())
                mn.onEnter(navigator);
            mn = mn.nextSibling;
        }
    }

    /* 
     * Opposite of onEnter -- we call endBusy() on the navigator and then call onExit() on each visible child menu
     */
    
    public void onExit(Navigator navigator)
    {
        if (navigator != null) navigator.endBusy();
        FocusNode mn = firstChild;
        while (mn != null)
        {
            if (mn.isVisible())
                mn.onExit(navigator);
            mn = mn.nextSibling;
        }
    }

    /* Iterate through child menus, and for each one that's visible, call their paint() method */
    
    public void paint() {
        FocusNode mn = firstChild;
        while (mn != null)
        {
            if (mn.isVisible())
                mn.paint();
            mn = mn.nextSibling;
        }
    }
    /**
     * New children are prepended, so children are visited in reverse order of adding. lastChild
     * stays the first child added.
     */
    public void addChild(FocusNode mn) {
        if (firstChild == null) {
            mn.parent = this;
            mn.prevSibling = null;
            mn.nextSibling = null;
            firstChild = mn;
            lastChild = mn;
        }
        else {
            mn.parent = this;
            mn.prevSibling = null;
            mn.nextSibling = firstChild;
            firstChild.prevSibling = mn;
            firstChild = mn;
        }
    }
    /**
     * Walks depth-first from here. It highlights and returns the first enabled widget that is not
     * yet highlighted, and unhighlights those passed over. It returns null once the walk gets back
     * to the starting node.
     */
    public BaseWidget nextFocus()
    {
        focused = this;
        forward = true;
        return findNext(true);
    }

    protected BaseWidget findNext(boolean first) {
       
        // The walk has wrapped all the way round to its start.
        if (focused == this && !first)
            return null;

        if (forward) {
            if (this instanceof BaseWidget)
                if (!((BaseWidget)this).isHighlighted() && ((BaseWidget)this).isEnabled()) {
                    ((BaseWidget)this).highlight();
                    return (BaseWidget)this;
                }
                else
                    ((BaseWidget)this).unhighlight();

            if (firstChild != null )
                return firstChild.findNext(false);
            else
                if (nextSibling != null)
                    return nextSibling.findNext(false);
                else if (parent != null) {
                    // No more children or siblings, so it climbs to the parent looking for the
                    // parent's next sibling.
                    forward = false;
                    return parent.findNext(false);
                }
                else
                    return null;
        }
        else
        if (parent == null) {
            // Climbing reached the root, so it turns round and descends from the top. This is what
            // makes the walk wrap.
            forward = true;
            return findNext(false);
        }
        else
        if (nextSibling == null)
            return parent.findNext(false);
        else {
            forward = true;
            return nextSibling.findNext(false);
        }
    }

    public BaseWidget prevFocus() {
        focused = this;
        forward = true;
        return findPrev(true);
    }

    /**
     * Mirror of findNext, using lastChild and prevSibling.
     */
    protected BaseWidget findPrev(boolean first) {
        if (focused == this && !first)
            return null;
       
        if (forward) {
            if (this instanceof BaseWidget)
                if (!((BaseWidget)this).isHighlighted() && ((BaseWidget)this).isEnabled()) {
                    ((BaseWidget)this).highlight();
                    return (BaseWidget)this;
                }
                else
                    ((BaseWidget)this).unhighlight();

            if (lastChild != null )
                return lastChild.findPrev(false);
            else
                if (prevSibling != null)
                    return prevSibling.findPrev(false);
                else if (parent != null)
                {
                    forward = false;
                    return parent.findPrev(false);
                }
            else
                return null;
        }
        else
            if (parent == null)
        {
            forward = true;
            return findPrev(false);
        }
            else
                if (prevSibling == null)
            return parent.findPrev(false);
                else
        {
            forward = true;
            return prevSibling.findPrev(false);
        }
    }
}
