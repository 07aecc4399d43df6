/*
 * Shows a one-time hint or info page before the player reaches another screen. The static
 * showHintedScreen entry points check a per-hint shown flag and open either a HintScreen or the
 * return screen directly. init picks the soft buttons and caption, sizes the client area, splits
 * the localized text into lines and turns on scrolling when the lines are taller than the area.
 * onUpdate moves a fixed-point scroll offset while up or down is held, and draw renders the
 * clipped lines. The shown flags are static and are saved and restored through serialize and
 * deSerialize.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class HintScreen extends UIScreen {
	public static int ID_HINT_HOTSEAT = 0;
	public static int ID_HINT_ENTER_CHAMPIONSHIPS = 1;
	public static int ID_HINT_ENTER_CAREER_SCREEN = 2;
	public static int ID_HINT_ENTER_GARAGE = 3;
	public static int ID_HINT_MULTIPLAYER = 4;
	public static int ID_HINT_ENTER_SINGLE_RACE = 5;
	public static int ID_HINT_ENTER_TIME_ATTACK = 6;
	public static int ID_HINT_LOCAL_RESULTS = 7;
	public static int ID_HINT_WORLD_RESULTS = 8;
	public static int ID_HINT_ENTER_SYNCHRONIZATION = 9;
	public static int ID_HINT_END_OF_CHAMPIONSHIPS = 10;
	public static int ID_GAME_OVER = 11;
	public static int ID_HINT_START_LEAGUE1 = 12;
	public static int ID_HINT_START_LEAGUE2 = 13;
	public static int ID_HINT_START_LEAGUE3 = 14;
	public static int ID_HINT_PROMOTED_TO_ADV_LEAGUE = 15;
	public static int ID_HINT_PROMOTED_TO_MAS_LEAGUE = 16;
	public static int ID_HINT_FAILED_TO_PROMOTE = 17;
	public static int ID_HINT_PROMOTED_TO_ADV_LEAGUEB = 18;
	public static int ID_HINT_BRONZE_IN_CHAMPIONSHIPS = 19;
	public static int ID_HINT_SILVER_IN_CHAMPIONSHIPS = 20;
	public static int ID_HINT_GOLD_IN_CHAMPIONSHIPS = 21;
	public static int ID_HINT_NOT_IN_DEMO = 22;

	/**
	 * Sets the length of both per-hint arrays and the number of booleans that serialize writes and
	 * deSerialize reads.
	 */
	private static final int MAX_NUM_HINTS = 23;
	/**
	 * Indexed by hintID % 100. A true entry makes showHintedScreen skip the hint and go straight
	 * to the return screen.
	 */
	private static boolean[] hintsShown = new boolean[MAX_NUM_HINTS];
	/**
	 * Localization keys looked up by hintID for IDs up to 100, so the key at position i is the
	 * text shown for hint i.
	 */
	private static String[] hintsTexts = {"ID_HINT_HOTSEAT", 
		"ID_HINT_ENTER_CHAMPIONSHIPS", 
		"ID_HINT_ENTER_CAREER_SCREEN", 
		"ID_HINT_ENTER_GARAGE", 
		"ID_HINT_MULTIPLAYER",
		"ID_HINT_ENTER_QUICK_RACE" ,
		"ID_HINT_ENTER_TIME_ATTACK",
		"ID_HINT_LOCAL_RESULTS",
		"ID_HINT_WORLD_RESULTS",
		"ID_HINT_ENTER_SYNCHRONIZATION",
		"ID_HINT_END_OF_CHAMPIONSHIPS1",
		"ID_GAME_OVER",
		"ID_HINT_START_LEAGUE1", 
		"ID_HINT_START_LEAGUE2",
		"ID_HINT_START_LEAGUE3",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE1",
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
		"ID_HINT_END_OF_CHAMPIONSHIPS1", 
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B", 
		"ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
		"ID_HINT_FAILED_CHAMPIONSHIPS",
		"ID_HINT_GOLD_IN_CHAMPIONSHIPS",
		"ID_HINT_NOT_IN_DEMO"		
	};
	private static boolean[] hintsSwitchable = {false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
	
	/**
	 * The screen that showHintedScreen skips to and that the left soft button returns to.
	 */
	UIScreen comeBackScreen;
	int hintID;
	Vector askText;
	Vector mainText;
	private boolean scrollable = false;
	private final long SCROLL_SPEED = 30;
	/**
	 * Fixed point with 4096 units per pixel. It starts at 0 and only decreases (content moves up)
	 * down to the limit set in onUpdate.
	 */
	private long scrollOffset = 0;
	private int textHeight;
	private int askAreaHeight = 0;
	/**
	 * The client-area height, copied in init after autoSize. It is both the clip height and the
	 * threshold for scrolling.
	 */
	private int mainTextArea;
	/**
	 * Bit mask: bit 1 shows OK and enables the left soft button, bit 2 shows BACK and enables the
	 * right one, and 3 gives both.
	 */
	private int m_nSoftButtonsState = 0;
	
	
	/**
	 * IDs of 100 and above share a flag with their remainder, so hintID 103 is gated by
	 * hintsShown[3].
	 */
	public static void showHintedScreen(UIScreen comeBackScreen_, int hintID_, int nSoftButtonsState)
	{
		if (!hintsShown[hintID_ % 100])
		{
			HintScreen hs = new HintScreen(comeBackScreen_, hintID_, nSoftButtonsState);
			Application.menuSystem.setCurrentUIScreen(hs);
		}
		else {
			Application.menuSystem.setCurrentUIScreen(comeBackScreen_);
		}
	}
	/**
	 * Same gate as above, but the given localization key replaces the default hint header.
	 */
	public static void showHintedScreen(UIScreen comeBackScreen_, String hintHeader, int hintID, int nSoftButtonsState)
	{
		if (!hintsShown[hintID % 100])
		{
			HintScreen hs = new HintScreen(comeBackScreen_, hintHeader, hintID, nSoftButtonsState);
			Application.menuSystem.setCurrentUIScreen(hs);
		}
		else {
			Application.menuSystem.setCurrentUIScreen(comeBackScreen_);
		}
	}
		
	public HintScreen(UIScreen _comeBackScreen, int _hintID, int nSoftButtonsState)
	{
		super();
		init(_comeBackScreen, null, _hintID, nSoftButtonsState);
	}
	public HintScreen(UIScreen _comeBackScreen, String hintHeader, int _hintID, int nSoftButtonsState)
	{
		super();
		init(_comeBackScreen, hintHeader, _hintID, nSoftButtonsState);
	}
	
	/**
	 * The order matters: autoSize must run before mainTextArea is read, and textHeight must be set
	 * before checkIfScrollsAreNeeded compares it.
	 */
	public void init(UIScreen _comeBackScreen, String hintHeader, int _hintID, int nSoftButtonsState)
	{
		comeBackScreen = _comeBackScreen;
		hintID = _hintID;
		m_nSoftButtonsState = nSoftButtonsState;

		if (m_nSoftButtonsState == 1)
		{
			setSoftButtonImage(ObjectsCache.menuSbOK, null);
		}
		else if (m_nSoftButtonsState == 2)
		{
			setSoftButtonImage(null, ObjectsCache.menuSbBACK);
		}
		else if (m_nSoftButtonsState == 3)
		{
			setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		}
		// The gold result and every ID of 100 and above get the ID_INFO caption. All other hints
		// use hintHeader, or ID_HINT_HEADER when it is null.
		if ((hintID != ID_HINT_GOLD_IN_CHAMPIONSHIPS) && (hintID < 100))
		{
			
			if (hintHeader == null)
			{
				setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_HINT_HEADER")));
			}
			else {
				setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, hintHeader)));
			}
		}
		else {
			setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_INFO")));
		}
		autoSize();

		mainTextArea = clientAreaHeight; 
		int screenW = Application.screenWidth;
		// IDs above 100 build an end-of-championships message around the number hintID - 100; for
		// example, 103 inserts " 3 " between the two localized halves.
		if (hintID <= 100)
		{
			// The text is split at "+" and wrapped to the screen width, with splitText's last
			// argument set to 2.
			mainText = Utils.splitText(Application.lp.getTranslatedString(Options.languageID, hintsTexts[hintID]), "+", screenW, 2);
		}
		else {
			String text = Application.lp.getTranslatedString(Options.languageID, "ID_HINT_END_OF_CHAMPIONSHIPS1")+
			Application.defaultFont.encodeDynamicString(" "+(hintID - 100)+" ")+ 
			Application.lp.getTranslatedString(Options.languageID, "ID_HINT_END_OF_CHAMPIONSHIPS2");
			mainText = Utils.splitText(text, "+", screenW, 2);
		}
		textHeight = (0+mainText.size())*Application.smallGreyFont.getFontHeight();
		
		checkIfScrollsAreNeeded();
		// The first split used the full width. When scrolling is needed the text is split again
		// with the arrow width removed so lines do not run under the arrows, and textHeight is
		// recomputed from the new line count.
		if (scrollable)
		{
			// re-split the text leaving room for the scroll arrows
			int nArrowWidth = ObjectsCache.scrollUpImg.getWidth();
			if (hintID <= 100)
			{
				mainText = Utils.splitText(Application.lp.getTranslatedString(Options.languageID, hintsTexts[hintID]), "+", screenW - nArrowWidth, 2);
			}
			else {
				String text = Application.lp.getTranslatedString(Options.languageID, "ID_HINT_END_OF_CHAMPIONSHIPS1")+
				Application.defaultFont.encodeDynamicString(" "+(hintID - 100)+" ")+ 
				Application.lp.getTranslatedString(Options.languageID, "ID_HINT_END_OF_CHAMPIONSHIPS2");
				mainText = Utils.splitText(text, "+", screenW - nArrowWidth, 2);
			}
			textHeight = (0+mainText.size())*Application.smallGreyFont.getFontHeight();
		}		
	}

	public void draw(Graphics g)
	{
		if (showScrollbars)
		{
			drawScrollBars(g);
		}
		int yPos = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;
		drawMainText(g, yPos);
	}
	
	/**
	 * Keeps scrollable and the inherited showScrollbars flag equal, so the arrows are drawn
	 * exactly when the text overflows.
	 */
	private boolean checkIfScrollsAreNeeded() {
		scrollable = (textHeight > mainTextArea);
		showScrollbars = scrollable;
		return scrollable;
	}
	
	/**
	 * The up and down arrows are tested at 20% and 70% of the screen height, each with 5 pixels of
	 * slack above and below. A hit sets the inherited scrollingState to -1 or +1, and a miss sets
	 * it to 0.
	 */
	protected boolean touchPressed(int x, int y)
	{
		int offset = 0;
		
		// The hit column is one arrow wide and sits a quarter arrow width from the right edge;
		// with a 16-pixel arrow it spans screenWidth-20 up to screenWidth-4.
		int left = Application.screenWidth-((ObjectsCache.scrollUpImg.getWidth()/4) + ObjectsCache.scrollUpImg.getWidth());
		int right = left + ObjectsCache.scrollUpImg.getWidth();
		
		int top = positionY + (2*height/10) - offset + YScrollOffset - 5;
		int bottom = positionY + (2*height/10) - offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
		if (x >= left && x < right && y >= top && y <= bottom)
		{
			scrollingState = -1;
			return true;
		}
		
		top = positionY + (7*height/10) + offset + YScrollOffset - 5;
		bottom = positionY + (7*height/10) + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight()+5;
		if (x >= left && x < right && y >= top && y <= bottom)
		{
			scrollingState = +1;
			return true;
		}
		scrollingState = 0;
		return false;
	}
	protected boolean touchReleased(int x, int y)
	{
		scrollingState = 0;
		return false;
	}
	
	/**
	 * Lines are drawn at one font height apart, shifted by scrollOffset converted to pixels, and
	 * clipped to the margins and mainTextArea.
	 */
	private void drawMainText(Graphics g, int bottomY)
	{
		int fontHeight = Application.smallGreyFont.getFontHeight();
		int yCenterAlign = 0;
		if (!scrollable)
		{
			// Non-scrolling text is centered vertically; for example, 4 lines of height 10 in a
			// 100-pixel area gives an offset of (100-40)/2 = 30.
			yCenterAlign = (mainTextArea - fontHeight * mainText.size())/2;
		}
  		  
		g.setClip(positionX+Platform.WND_MARGIN_LEFT, positionY + Platform.WND_MARGIN_TOP, 
	    		width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT, mainTextArea);
		for (int i = 0; i < mainText.size(); i++)
		{
			
			int yPosition = positionY + clientAreaY + i * fontHeight + (int)scrollOffset / 4096 + yCenterAlign; 
			// Lines that fall outside the screen are skipped, which saves drawing on long scrolled
			// texts.
			if (yPosition >= 0 && yPosition <= Application.screenHeight)
			{
				if (!showScrollbars)
				{
					UIScreen.drawString(g, (String)mainText.elementAt(i), positionX+width/2, yPosition, Graphics.HCENTER | Graphics.TOP, 2);					
				}
				else {
					int nArrowWidth = ObjectsCache.scrollUpImg.getWidth();
					// When arrows are shown, the center moves half an arrow width left to match
					// the narrower split done in init.
					UIScreen.drawString(g, (String)mainText.elementAt(i), positionX+width/2 - nArrowWidth/2, yPosition, Graphics.HCENTER | Graphics.TOP, 2);					
				}
			}
		}
	}
	
	public void currentItemChanged(int oldID, int currentItemId){};
	public void currentItemSelected(int currentItemId){};
	
	private void showOriginalScreen(){
		Application.menuSystem.setCurrentUIScreen(comeBackScreen);
	}
	
	/**
	 * Acts only when bit 2 is set, and opens a new SelectGameMode rather than comeBackScreen.
	 */
	protected void rightSoftButton()
	{
		if ((m_nSoftButtonsState & 2) > 0)
		{
			Application.menuSystem.setCurrentUIScreen(new SelectGameMode());
		}
	}
	/**
	 * Acts only when bit 1 is set, returning to comeBackScreen.
	 */
	protected void leftSoftButton()
	{
		if ((m_nSoftButtonsState & 1) > 0)
		{
			showOriginalScreen();
		}
	}
	protected void keyPressed(int keyCode)
	{
	}
	
	/**
	 * Writes exactly MAX_NUM_HINTS booleans in index order. deSerialize must read them back in the
	 * same order and count.
	 */
	public static void serialize(DataOutputStream dos) throws IOException {
		
		for (int i = 0; i < HintScreen.MAX_NUM_HINTS; i++)
		{
			dos.writeBoolean(hintsShown[i]);
		}
	}

	public static void deSerialize(DataInputStream inputStream) throws IOException {
		int i;
		for (i = 0; i < HintScreen.MAX_NUM_HINTS; i++)
		{
			hintsShown[i] = inputStream.readBoolean();
		}
	}
	
	/**
	 * Scrolling speed is deltaTime*30 fixed-point units per update, so 4096 units equal one pixel.
	 * Up stops once the offset is back at 0. Down stops at the limit below.
	 */
	public void onUpdate(long deltaTime)
	{
		super.onUpdate(deltaTime);
		if (scrollable)
		{			
			if (Application.isUpPressed())
			{
				if (scrollOffset < 0)
				{
					scrollOffset +=  deltaTime*SCROLL_SPEED;
				}
				
			}
			if (Application.isDownPressed())
			{
				int fontHeight = Application.smallGreyFont.getFontHeight();
				// The limit in pixels is one line beyond the lines that fit. For example, with
				// font height 10, 20 lines and a 120-pixel area, the limit is -(10*(20+1-12)) =
				// -90, compared as -90*4096.
				int maxScrollValue = - fontHeight*(mainText.size() +1- mainTextArea/fontHeight); 
				if (scrollOffset > maxScrollValue*4096)
				{
					scrollOffset -=  deltaTime*SCROLL_SPEED;
				}
			}
		}
	}
	/**
	 * Keypad digits 2, 8, 4, 6 and 5 are mapped to game actions. Only FIRE (or 5) does anything,
	 * and it acts like the left soft button.
	 */
	protected void keyReleased(int keyCode)
	{

				int gameAction = parentCanvas.getGameAction(keyCode);
			      if (keyCode == Canvas.KEY_NUM2) {
			        gameAction = Canvas.UP;
			      }
			      else
			      if (keyCode == Canvas.KEY_NUM8) {
			        gameAction = Canvas.DOWN;
			      }
			      else
			      if (keyCode == Canvas.KEY_NUM4) {
			        gameAction = Canvas.LEFT;
			      }
			      else
			      if (keyCode == Canvas.KEY_NUM6) {
			        gameAction = Canvas.RIGHT;
			      }
			      else
			      if (keyCode == Canvas.KEY_NUM5) {
			        gameAction = Canvas.FIRE;
			      }
			      switch (gameAction)
			      {
			          case Canvas.FIRE: 
			        	  leftSoftButton();
			              break;
			          default:
			              break;
			      }
	}
	
	/**
	 * Sets the client area to the screen's width and height minus the platform window margins.
	 * init reads the resulting height as mainTextArea.
	 */
	public void autoSize() {
		clientAreaX = Platform.WND_MARGIN_LEFT;
		clientAreaWidth = width - Platform.WND_MARGIN_LEFT-Platform.WND_MARGIN_RIGHT;
		clientAreaY = Platform.WND_MARGIN_TOP;
		clientAreaHeight = height - Platform.WND_MARGIN_TOP-Platform.WND_MARGIN_BOTTOM;
		
	}
	
	
	
}
