/*
 * Draws the main-menu caption bar. It tiles the caption background and adds edge and separator
 * pieces, then a red line. A row of squares marks which of the six entries is selected, and the
 * translated entry name sits above it. Two scroll arrows sway inward and back. The selected entry
 * is the static mainMenuID set by the constructor, so the most recently built caption decides it
 * for all instances. update accumulates lifeTime, which draw turns into the arrow offset.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

// A class to display a caption in UI pattern
public class UICaptionExtended implements UIWindowCaption 
{
	/**
	 * Static, so every instance draws the selection last given to any constructor.
	 */
	private static int mainMenuID = 0;
	private long lifeTime = 0;
	
	public static int CAPTION_START_ID = 0;
	public static int CAPTION_HISCORES_ID = 1;
	public static int CAPTION_OPTIONS_ID = 2;
	public static int CAPTION_HELP_ID = 3;
	public static int CAPTION_CREDITS_ID = 4;
	public static int CAPTION_QUIT_ID = 5;
	
	private static final int SCROLL_AXES_ANIM_SPEED = 8;
	/**
	 * Pixel offsets that rise from 0 to 5 and fall back, so the arrows swing smoothly in and out.
	 */
	private int[] animOffsets = {0, 1, 2, 3, 4, 5, 4, 3, 2, 1};

	private static String[] mainMenuStrings = {
												"ID_START",
												"ID_BEST_RESULTS",
												"ID_OPTIONS",
												"ID_HELP",
												"ID_CREDITS",
												"ID_QUIT"
												};
	
	public UICaptionExtended(int dots, int id, UIScreen _screen)
	{
		// Only id is kept; it must be a valid index into mainMenuStrings or draw fails.
		mainMenuID = id;
	}

	public void update( long deltaTime )
	{
		lifeTime += deltaTime;
	}

	public int getHeight()
	{
		// 9 = empty space between Main menu caption and the scroller below
		return ObjectsCache.menuCaption[0].getHeight() + 9;
	}

	public void draw(Graphics g)
	{
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		
		int topOfClientArea = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - Platform.MENU_WINDOW_AREA_HEIGHT;
		drawMenuCaption( g, topOfClientArea );
		
		g.drawImage( ObjectsCache.menuRedLine, Application.screenWidth >> 1, topOfClientArea + ObjectsCache.menuCaption[0].getHeight() + 5, Graphics.HCENTER | Graphics.TOP);

		// Small squares
		int startSquaresX = (Application.screenWidth - mainMenuStrings.length * 6) / 2;
		// One 6-pixel slot per entry, centred; on a 240-wide screen startSquaresX is (240 - 36) /
		// 2 = 102, giving squares at 102, 108, up to 132, with the selected entry white.
		for (int i=0;i<mainMenuStrings.length;i++)
		{
			int xOffset = startSquaresX + i * 6;
			g.drawImage( i == mainMenuID ? ObjectsCache.menuWhiteSquare : ObjectsCache.menuRedSquare, xOffset, topOfClientArea + ObjectsCache.menuCaption[0].getHeight(), Graphics.HCENTER | Graphics.TOP);
		}

		// Main menu caption text
		UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, mainMenuStrings[mainMenuID]), Application.screenWidth >> 1, topOfClientArea + ObjectsCache.menuCaption[0].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
		
		// Axes
		g.drawImage( ObjectsCache.menuHScrollBig[0], animOffsets[(int)((lifeTime * SCROLL_AXES_ANIM_SPEED / 0x1000)) % animOffsets.length], topOfClientArea + ObjectsCache.menuCaption[0].getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
		// Frame index is lifeTime * 8 / 4096 modulo 10: lifeTime 1024 gives 2, so the arrows sit 2
		// pixels in; the index steps every 512 units and repeats every 5120.
		g.drawImage( ObjectsCache.menuHScrollBig[1], Application.screenWidth - animOffsets[(int)((lifeTime * SCROLL_AXES_ANIM_SPEED / 0x1000)) % animOffsets.length], topOfClientArea + ObjectsCache.menuCaption[0].getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
	}
	
	private void drawMenuCaption( Graphics g, int topOfClientArea )
	{
		// Main menu background, between edges
		int w = ObjectsCache.menuCaption[4].getWidth();
		// Draws screenWidth / w + 1 tiles so the remainder past the last full tile is covered;
		// with width 240 and w 50, tiles go at 0 through 200.
		for (int x=0;x<=Application.screenWidth / w;x++)
			g.drawImage( ObjectsCache.menuCaption[4], x * w, topOfClientArea, Graphics.LEFT | Graphics.TOP);
		
		// Main menu edge left
		g.drawImage( ObjectsCache.menuCaption[2], 0, topOfClientArea, Graphics.LEFT | Graphics.TOP);
		
		// Main menu edge right
		g.drawImage( ObjectsCache.menuCaption[3], Application.screenWidth, topOfClientArea, Graphics.TOP | Graphics.RIGHT);
		
		// Main menu indent top left (separator)
		g.drawImage( ObjectsCache.menuCaption[0], ObjectsCache.menuCaption[2].getWidth(), topOfClientArea, Graphics.LEFT | Graphics.TOP);
		
		// Main menu indent top right (separator)
		g.drawImage( ObjectsCache.menuCaption[1], Application.screenWidth - ObjectsCache.menuCaption[3].getWidth(), topOfClientArea, Graphics.TOP | Graphics.RIGHT);
	}
	@Override
	public void currentItemChanged(int item)
	{

	}
}
