/*
 * Holds one column of list items with its width on a 4096-based scale and its alignment, which the
 * lists use to size and place cells.
 */
package Raldeno;

import java.util.Vector;

public class UIListColumn
{
    public Vector items = new Vector();
    public long width = 4096;
    public int alignment;

    public UIListColumn(long _width, int _alignment)
    {
        width = _width;
        alignment = _alignment;
    }
    
    public void empty()
    {
        items = new Vector();
    }
};
