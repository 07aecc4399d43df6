/*
 * Draws the same tiled header and caption text as the thick window caption, but pinned to the very
 * top of the screen. Tiles under the text use headerImage[0] and the rest use headerImage[1].
 * getHeight reserves the tile height plus a gap.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

// A class to display a caption in UI pattern
public class UIFullScreenCaptionThick implements UIWindowCaption 
{
   private String captionText;

   public UIFullScreenCaptionThick(String text)
   {
      captionText = text;
   }
   public int getHeight()
   {
      // 9 = empty space between caption and client area
      return ObjectsCache.headerImage[0].getHeight() + 9;
   }
   
   public void draw(Graphics g)
   {
      g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
      int stringWidth = Application.defaultFont.stringWidth(captionText);
      int segmentWidth = ObjectsCache.headerImage[0].getWidth();
      int numAllSegments = Application.screenWidth / segmentWidth;
      // Covers the text width: text 70 wide with 32-pixel tiles gives 1 + 2 = 3 tiles, raised to
      // half of all tiles if that is larger.
      int numBackgroundSegments = 1 + stringWidth / segmentWidth;
      if(numBackgroundSegments<numAllSegments/2)
      {
         numBackgroundSegments = numAllSegments / 2;
      }
      int nAreaHeight = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;
      // Subtracting nAreaHeight cancels the other terms, so topOfClientArea is always 0 and the
      // bar starts at the top edge.
      int topOfClientArea = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - nAreaHeight;
      
      for(int i = 0;i < numBackgroundSegments; ++i)
      {
         g.drawImage(ObjectsCache.headerImage[0], i * segmentWidth, topOfClientArea, 0);
      }
      for(int i = numBackgroundSegments;i < numAllSegments; ++i)
      {
         g.drawImage(ObjectsCache.headerImage[1], i * segmentWidth, topOfClientArea, 0);
      }
      // The caption text is drawn at the platform's caption offset, aligned with the top of the
      // bar.
      Application.defaultFont.drawString(g,captionText,Platform.WND_CAPTION_TEXT_X_OFFSET,topOfClientArea,0);
   }
   public void update(long deltaTime)
   {
   }
   @Override
   public void currentItemChanged(int item)
   {

   }
}
