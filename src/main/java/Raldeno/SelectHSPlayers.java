/*
 * Screen for choosing how many players take part in hot seat, kept in the static numHSplayers
 * between 2 and 5. Up (the upper touch arrow, UP or key 2) adds one player and down removes one,
 * clamped to that range. Fire, key 5 or the left soft button copies playerGender into CarEngine2D
 * and opens track selection, while the right soft button goes back to the game mode menu. onUpdate
 * advances lifeTime at three times real time.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SelectHSPlayers extends UIScreen
{
	private int[] animOffsets = { 0, 1, 2, 1 };
	
	private static final int DEFAULT_NUMBER_OF_HS_PLAYERS = 2;
	private static final int MAX_NUMBER_OF_HS_PLAYERS = 5;
	/**
	 * Static, so the chosen count survives leaving and reopening this screen.
	 */
	public static int numHSplayers = DEFAULT_NUMBER_OF_HS_PLAYERS;

	
	public void autoSize()
	{
	}
	
	public static int playerGender = 0;
	
	public void onUpdate ( long deltaTime )
	{
		lifeTime += deltaTime * 3;
	}
	
	public void draw(Graphics g)
	{
		// The count is drawn 78 pixels above the screen bottom, with its label one and a half font
		// heights above it.
		int nPosY = Application.screenHeight - 9 - 69;
		int xPos = Application.screenWidth/2;
		int nDY = 3*Application.defaultFont.getFontHeight()/2;
		drawString(g, Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_NUM_PLAYERS"), xPos, nPosY - nDY, Graphics.VCENTER | Graphics.HCENTER, 0);
		drawString(g, Application.defaultFont.encodeDynamicString(""+numHSplayers), xPos, nPosY, Graphics.VCENTER | Graphics.HCENTER, 0);
		
		drawScrollBars(g);
	}

	protected boolean touchPressed(int x, int y)
	{
		int offset = 0;
		// Both hit boxes share one column as wide as the arrow image, ending a quarter of its
		// width from the right edge; a 16-pixel arrow on a 240-pixel screen gives left 220 and
		// right 236.
		int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth()/4 -  ObjectsCache.scrollUpImg.getWidth();
		int right = left + ObjectsCache.scrollUpImg.getWidth();
		// The up box sits 2/10 down the screen height and the down box 7/10 down, each padded by 5
		// pixels above and below the arrow height.
		int top = positionY + 2*height/10 - offset + YScrollOffset - 5;
		int bottom = positionY + 2*height/10 - offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
		if (x >= left && x < right && y >= top && y <= bottom)
		{
			if(numHSplayers<MAX_NUMBER_OF_HS_PLAYERS) numHSplayers++;
			return true;
		}
		top = positionY + 7*height/10 + offset + YScrollOffset - 5;
		bottom = positionY + 7*height/10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
		if (x >= left && x < right && y >= top && y <= bottom)
		{
			// The floor is DEFAULT_NUMBER_OF_HS_PLAYERS, so the count never drops below 2.
			if(numHSplayers>DEFAULT_NUMBER_OF_HS_PLAYERS) numHSplayers--;
			return true;
		}
		return false;
	}
	
	public SelectHSPlayers()
	{		
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "GAME_TYPE_HOT_SEAT")));		
	}
	
	protected void rightSoftButton()
	{
		Application.getApplication().getMenu().setCurrentUIScreen(new SelectGameMode());
	}
	
	protected void leftSoftButton()
	{
		CarEngine2D.m_nPlayerGender = playerGender;
		Application.getApplication().getMenu().setCurrentUIScreen(new SelectTrack());
	}
	
	public void currentItemChanged(int oldID, int currentItemId){}
	
	public void currentItemSelected(int currentItemId){}
	
	protected void keyPressed(int keyCode)
	{
	}
	
    
    protected void keyReleased(int keyCode)
    {
        // The canvas mapping is taken first so the device's own arrow keys work; a digit key then
        // replaces it.
        int gameAction = parentCanvas.getGameAction(keyCode);        
        // number keys act as direction keys
        if(keyCode == Canvas.KEY_NUM2)
        {
        	gameAction = Canvas.UP;
        }
        else if(keyCode == Canvas.KEY_NUM8)
        {
        	gameAction = Canvas.DOWN;
        }
        else if(keyCode == Canvas.KEY_NUM4)
        {
        	gameAction = Canvas.LEFT;
        }
        else if (keyCode == Canvas.KEY_NUM6)
        {
        	gameAction = Canvas.RIGHT;
        }
        else if (keyCode == Canvas.KEY_NUM5)
        {
        	gameAction = Canvas.FIRE;
        }
        // Fire returns right after moving to the track screen, so no count change can follow.
        if (gameAction == Canvas.FIRE)
        {
        	leftSoftButton();
        	return;
        }
        if (gameAction == Canvas.UP)
        {
        	if(numHSplayers<MAX_NUMBER_OF_HS_PLAYERS) numHSplayers++;
        }
        else if (gameAction == Canvas.DOWN)
        {
        	if(numHSplayers>DEFAULT_NUMBER_OF_HS_PLAYERS) numHSplayers--;
        }
        else if (gameAction == Canvas.FIRE)
        {
        	leftSoftButton();
        }
    }	
    
}
