/*
 * One packed-image entry: lookup name, source rectangle and the image cut from it.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

class PackedImageData
{
  public int x;
  public int y;
  public int w;
  public int h;
  public String szName = null;
  public Image image = null;
}
