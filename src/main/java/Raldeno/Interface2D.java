/*
 * Static helpers that draw soft-button images or text and the pause button, and hit-test touch
 * points against them. Every method uses the same placement rules, so a drawn button and its touch
 * area line up. In portrait the left button sits at the bottom-left and the right at the
 * bottom-right. In landscape the left button moves to the bottom-right and the right one to the
 * top-right. The pause button takes the right slot, and in landscape it drops by one of two
 * offsets depending on twoRows.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Interface2D {
  
  /**
   * Treats a square screen as portrait, because only a strictly wider screen counts as landscape.
   */
  public static boolean checkIsLandscape()
  {
    boolean isLandscape = false;
    //if screen width is bigger than screen height then we are in landscape mode
    if(Application.screenWidth > Application.screenHeight)
    {
      isLandscape = true;
    }
    return isLandscape;
  }
  
  public static void drawSoftButtons(Graphics g, Image leftSBImg, Image rightSBImg)
  {
    // Each drawing method resets the clip to the full screen first, so a clip left by an earlier
    // screen cannot hide the buttons.
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

    Image rsb = rightSBImg;
    Image lsb = leftSBImg;

      if(lsb != null)
      {
        if(!checkIsLandscape())
        {
          g.drawImage(lsb, Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.LEFT|Graphics.BOTTOM);  
        }
        else
        {
          // In landscape the left image is right-aligned at the bottom-right, under the right
          // button, which is drawn at the top-right.
          g.drawImage(lsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM);  
        }
      }
      if(rsb != null)
      { 
        if(!checkIsLandscape())
        { 
            g.drawImage(rsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM);  
        }
        else
        {
            g.drawImage(rsb, Application.screenWidth - Platform.SB_X_OFFSET, Platform.SB_Y_OFFSET, Graphics.RIGHT | Graphics.TOP);
        }
      }  
  }
  public static void drawPauseButton(Graphics g, Image img, boolean twoRows)
  {
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
    Image rsb = img;
    Image lsb = null;
    if(lsb != null)
    {
      if(!checkIsLandscape())
      {
        g.drawImage(lsb, Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.LEFT|Graphics.BOTTOM);  
      }
      else
      {
        g.drawImage(lsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM);  
      }
    }
    if(rsb != null)
    { 
      if(!checkIsLandscape())
      { 
        g.drawImage(rsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM);  
      }
      else
      {
        // In landscape the pause button sits lower than a plain right soft button by
        // SB_Y_OFFSET_LANDSCAPE, or by SB_Y_OFFSET_LANDSCAPE2 when twoRows is set.
        g.drawImage(rsb, Application.screenWidth - Platform.SB_X_OFFSET, Platform.SB_Y_OFFSET + (twoRows?Platform.SB_Y_OFFSET_LANDSCAPE2:Platform.SB_Y_OFFSET_LANDSCAPE), Graphics.RIGHT | Graphics.TOP);
      }
    }  
  }
  /**
   * Returns 0 for a hit on the right button, 1 for the left and -1 for neither. The right button
   * is tested first, so an overlap counts as right. Each rectangle is computed from the same
   * anchors drawSoftButtons uses. For example, on a 240x320 portrait screen with offsets of 2 and
   * a 40x20 left image, the left rectangle spans x 2..42 and y 298..318.
   */
  public static int isAboveSoftButtons(int posX, int posY, Image leftSBImg, Image rightSBImg)
  {
    int lX0 = 0;
    int lY0 = 0;
    int lXK = 0;
    int lYK = 0;
    
    int rX0 = 0;
    int rY0 = 0;
    int rXK = 0;
    int rYK = 0;
    
    Image rsb = rightSBImg;
    Image lsb = leftSBImg;
    if (lsb!=null)
    {
      if(!checkIsLandscape())
      {
        lX0 = Platform.SB_X_OFFSET;
        lYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        lY0 = lYK - lsb.getHeight();
        lXK = lX0 + lsb.getWidth();
      }
      else 
      {
        lYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        lY0 = lYK - lsb.getHeight();
        lXK = Application.screenWidth - Platform.SB_X_OFFSET;
        lX0 = lXK - lsb.getWidth();
      }
    }
    if (rsb!=null)
    {
      if(!checkIsLandscape())
      {
        rYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        rY0 = rYK - rsb.getHeight();
        rXK = Application.screenWidth - Platform.SB_X_OFFSET;
        rX0 = rXK - rsb.getWidth();
      }
      else 
      {
        // In landscape the right rectangle grows down from the top offset, matching the TOP anchor
        // used when it is drawn.
        rY0 = Platform.SB_Y_OFFSET;
        rYK = rY0 + rsb.getHeight();
        rXK = Application.screenWidth - Platform.SB_X_OFFSET;
        rX0 = rXK - rsb.getWidth();
      }
    }
    if (Utils.isPointInRect(posX, posY, rX0, rY0, rXK, rYK))
    {
      return 0;
    }
    else if (Utils.isPointInRect(posX, posY, lX0, lY0, lXK, lYK))
    {
      return 1;
    }
    return -1;
  }
  /**
   * Same result codes as isAboveSoftButtons. The landscape top edge must include the same twoRows
   * offset as drawPauseButton so touches match the drawn position.
   */
  public static int isAbovePauseButton(int posX, int posY, Image rightSBImg, boolean twoRows)
  {
    int lX0 = 0;
    int lY0 = 0;
    int lXK = 0;
    int lYK = 0;
    
    int rX0 = 0;
    int rY0 = 0;
    int rXK = 0;
    int rYK = 0;
    
    Image rsb = rightSBImg;
    Image lsb = null;
    if (lsb!=null)
    {
      if(!checkIsLandscape())
      {
        lX0 = Platform.SB_X_OFFSET;
        lYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        lY0 = lYK - lsb.getHeight();
        lXK = lX0 + lsb.getWidth();
      }
      else 
      {
        lYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        lY0 = lYK - lsb.getHeight();
        lXK = Application.screenWidth - Platform.SB_X_OFFSET;
        lX0 = lXK - lsb.getWidth();
      }
    }
    if (rsb!=null)
    {
      if(!checkIsLandscape())
      {
        rYK = Application.screenHeight - Platform.SB_Y_OFFSET;
        rY0 = rYK - rsb.getHeight();
        rXK = Application.screenWidth - Platform.SB_X_OFFSET;
        rX0 = rXK - rsb.getWidth();
      }
      else 
      {
        rY0 = Platform.SB_Y_OFFSET + (twoRows?Platform.SB_Y_OFFSET_LANDSCAPE2:Platform.SB_Y_OFFSET_LANDSCAPE);
        rYK = rY0 + rsb.getHeight();
        rXK = Application.screenWidth - Platform.SB_X_OFFSET;
        rX0 = rXK - rsb.getWidth();
      }
    }
    if (Utils.isPointInRect(posX, posY, rX0, rY0, rXK, rYK))
    {
      return 0;
    }
    else if (Utils.isPointInRect(posX, posY, lX0, lY0, lXK, lYK))
    {
      return 1;
    }
    return -1;
  }
  
  /**
   * A text version of the image drawSoftButtons, with the same anchors for each orientation. Both
   * labels are drawn with font style 0.
   */
  public static void drawSoftButtons(Graphics g, String leftSBText, String rightSBText)
  {    
    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

    String rsb = rightSBText;
    String lsb = leftSBText;
    if(lsb != null)
    {
      if(!checkIsLandscape())
      {
        UIScreen.drawString(g, lsb, Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.LEFT|Graphics.BOTTOM, 0);  
      }
      else
      {
        UIScreen.drawString(g, lsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM, 0);  
      }
    }
    if(rsb != null)
    { 
      if(!checkIsLandscape())
      { 
        UIScreen.drawString(g, rsb, Application.screenWidth - Platform.SB_X_OFFSET, Application.screenHeight - Platform.SB_Y_OFFSET, Graphics.RIGHT|Graphics.BOTTOM, 0);  
      }
      else
      {
        UIScreen.drawString(g, rsb, Application.screenWidth - Platform.SB_X_OFFSET, Platform.SB_Y_OFFSET, Graphics.RIGHT | Graphics.TOP, 0);
      }
    }  
  }
 }
