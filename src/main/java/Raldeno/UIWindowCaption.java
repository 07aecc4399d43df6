/*
 * Contract for a caption that draws, animates, tracks selection, reports height.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public interface UIWindowCaption {

    public void draw(Graphics g);

    public void update(long elapsed);

    public void currentItemChanged(int index);

    public int getHeight();

}
