/*
 * Abstract full-screen list dialog. It paints a caption, the lines centred vertically with a '>'
 * marker on the selected one, and an OK label at the bottom left. Up and down keys move the
 * selection with wrap-around. Soft keys and taps on the left or right quarter of the screen call
 * the subclass's onNoSelected or onYesSelected.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class ListDialogBox extends Canvas
{
    protected Vector 	textLines;
    private int 		backgroundColor;
    private String 		captionText ;
    /**
     * Starts at 1, so the second line is marked first; with a single line, no marker shows until
     * the selection moves.
     */
    protected int 		currentItem = 1;

    public ListDialogBox(String caption, Vector lines, int color)
    {
        textLines = new Vector();
        backgroundColor	= color ;
        captionText = caption ;
        setFullScreenMode(true);
        // Keeps the caller's Vector itself, so later changes to it appear on the next paint.
        textLines = lines;
    }

    public void paint(Graphics g)
    {
        g.setColor(backgroundColor);
        g.fillRect(0,0,getWidth(),getHeight());
        //----------------------------------------------------------------------------------------------
        //caption
        UIScreen.drawString(g,this.captionText,getWidth()/2, 0, Graphics.TOP | Graphics.HCENTER, 0);
        //textLines
        final int fontHeight = Application.defaultFont.getFontHeight();
        // Centres the block of lines. With height 320, font height 20 and 5 lines, the first line
        // sits at (320-100)/2 = 110.
        final int yCenterAlign = (getHeight() -fontHeight * textLines.size() )/2;
        for (int i = 0; i < textLines.size(); i++)
        {
            final int y = 0 + i * fontHeight+0+yCenterAlign;
            UIScreen.drawString(g,
            Application.defaultFont.encodeDynamicString(((i == currentItem)?">":" ")) + (String)textLines.elementAt(i),                    
            getWidth()/2, y,
            Graphics.TOP | Graphics.HCENTER, 0);
        }
        //----------------------------------------------------------------------------------------------
        g.setColor(0xffffff);
        g.setFont(Font.getDefaultFont());
        UIScreen.drawString(g,
        Application.defaultFont.encodeDynamicString(" >"),//ok
        Platform.SB_X_OFFSET,
        getHeight() - Platform.SB_Y_OFFSET,
        Graphics.BOTTOM | Graphics.LEFT, 0);
    }

    protected void pointerPressed(int x,int y)
    {
        int w = getWidth();
        // Only the outer quarters react. On a screen 240 pixels wide, x below 60 means no, x above
        // 180 means yes, and the middle does nothing.
        if (x < w/4)
        {
            onNoSelected();
        }
        else if (x > 3*(w/4) )
        {
            onYesSelected();
        }
    }

    protected void keyReleased(int keyCode)
    {
        if (Application.SoftButton2_Code == keyCode) {
            onNoSelected();
        } else if (Application.SoftButton1_Code == keyCode) 
        {
            onYesSelected();
        }else if (Canvas.UP == getGameAction(keyCode)) {
            // Moving up from the first line wraps to the last, and moving down from the last wraps
            // to the first.
            if (--currentItem < 0) {
                currentItem = textLines.size() - 1;
            }
            repaint();
        } else if (Canvas.DOWN == getGameAction(keyCode)) {
            if (++currentItem >= textLines.size()) {
                currentItem = 0;
            }
            repaint();
        }
    }

    public abstract void onNoSelected();
    public abstract void onYesSelected();
}
