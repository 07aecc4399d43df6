/*
 * Draws a text cell at the column start or centred in the column, lowered by
 * Platform.WND_MENUITEM_TEXT_Y_OFFSET from the row's y.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class UIListTextItem extends UIListItem
{
    public String itemText;

    public UIListTextItem(String text)
    {
        itemText = text;
    }
    
    /**
     * Example: x 10 and w 100 with align 1 centre the text at x 60; the text is always
     * top-anchored.
     */
    public void draw(Graphics g, int x, int y, int w, int h, int align)
    {
        // align 1 centers the text within the column
        if (align == 1)
        	UIScreen.drawString(g, itemText, x + w / 2, y + Platform.WND_MENUITEM_TEXT_Y_OFFSET, Graphics.TOP | Graphics.HCENTER, 0);
        else
        	UIScreen.drawString(g, itemText, x, y + Platform.WND_MENUITEM_TEXT_Y_OFFSET, Graphics.TOP | Graphics.LEFT, 0);
    }
}
