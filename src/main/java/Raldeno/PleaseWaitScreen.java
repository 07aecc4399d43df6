/*
 * A full-screen canvas that shows a fill colour, an optional packed image and a line of text while
 * something loads.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PleaseWaitScreen
  extends Canvas
{
  public static int DEFAULT_COLOR = -5323541;
  public Image backgroundImage;
  private int backgroundColor;
  private String textToDisplay;
  public boolean isVisible = false;
  
  public PleaseWaitScreen(String imageName, int color, String text)
  {
    this.backgroundColor = color;
    this.textToDisplay = text;
    setFullScreenMode(true);
    try
    {
      if (imageName != null) {
        // The image must already be in PackedImage under its stored name, or it stays null and
        // only the colour and text are drawn.
        this.backgroundImage = PackedImage.loadImage(imageName);
      }
    }
    catch (Exception e) {}
  }
  
  public void paint(Graphics g)
  {
    g.setColor(this.backgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (this.backgroundImage != null)
    {
      // Centres the image vertically; for example, a height of 320 and an image of 280 gives 20.
      int yDelta = (getHeight() - this.backgroundImage.getHeight()) / 2;
      if (yDelta == 0) {
        g.drawImage(this.backgroundImage, 0, 0, 0);
      } else {
        g.drawImage(this.backgroundImage, 0, yDelta, 0);
      }
    }
    UIScreen.drawString(g, this.textToDisplay, Application.screenWidth >> 1, Application.screenHeight, Graphics.BOTTOM | Graphics.HCENTER, 0);
    // Set after the first paint, so callers can tell that the screen has been drawn.
    this.isVisible = true;
  }
}
