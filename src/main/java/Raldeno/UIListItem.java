/*
 * Base for one list cell. It keeps visibility and active flags and leaves drawing to subclasses,
 * which get the x, y, width, height and alignment passed by the list.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public abstract class UIListItem
{
    protected boolean isActive = true;
    protected boolean isVisible = true;

    public boolean isActive()
    {
        return isActive;
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    public void setActive(boolean active)
    {
        this.isActive = active;
    }

    public void setVisible(boolean visible)
    {
        this.isVisible = visible;
    }

    public abstract void draw(Graphics g, int x, int y, int w, int h, int align);
}
