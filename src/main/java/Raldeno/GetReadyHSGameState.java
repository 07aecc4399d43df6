/*
 * Screen shown before a race starts: it paints a dark strip at the bottom of the screen, labels
 * the hot-seat player, and flashes a tap-to-start prompt. Game.updateLogic drives OnUpdate and
 * OnDraw each frame. Releasing a key that maps to DOWN enters StartCompetitionGameState, and
 * Game.processCommands turns taps during PREPARE into that release. Soft button 2 opens the abort
 * menu.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GetReadyHSGameState implements IGameState
{
    static final int PRESS_ANY_KEY_DELAY = 15;
	/**
	 * The prompt cycles every 4 units of timeFromStart/4096 and is visible for the first half of
	 * each cycle.
	 */
	static final int FLASH_SPEED = 4;
	long timeFromStart = 0;
	int _trackID, _trackMode;
	int playerID;
	String strText;

	public GetReadyHSGameState(int trackID, int trackMode, int _playerID)
    {
		_trackID = trackID;
		_trackMode = trackMode;
                // Resets the speed-up, so Game.updateLogic calls update once per frame from here
                // on.
                Game.timeMultiplier=1;
		
		playerID = _playerID;
		// The player number comes from EndHotSeatGameState.HSplayerID plus one; HSplayerID 0 gives
		// " 1".
		strText = Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.defaultFont.encodeDynamicString(" " + (EndHotSeatGameState.HSplayerID+1));
    }
	public boolean isAnyScreenEnabled()
	{
		return false;
	}
	public void OnUpdate(long delta)
	{
		timeFromStart += delta * 3;
	}
	public void OnDraw(Graphics g)
	{
		if (!Application.getGame().isGamePaused())
        {
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
			g.setColor(0xFF070707);
			// The strip's height is the engine's m_nTranslateScreenY, which the create methods in
			// Game set to 0.
			g.fillRect(0, Application.screenHeight - Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY);
			if (SelectGameMode.selectedGameMode == Game.TOURNAMENT_TYPE_HOT_SEAT)
				UIScreen.drawString(g, strText, Application.screenWidth>>1, Application.screenWidth >> 3, Graphics.HCENTER | Graphics.VCENTER, 0);
			// Example: 4096 gives 1 % 4 = 1, so the prompt is shown; 8192 gives 2, so it is
			// hidden.
			if (((int) (timeFromStart / 4096) % FLASH_SPEED) < FLASH_SPEED / 2)
			{
				HUD.DrawInfoText(g, HUD.tapToStartText, Application.screenWidth / 2, 1 * Application.screenHeight / 4 );
			}
			Interface2D.drawSoftButtons(g, null, ObjectsCache.menuSbPAUSE);
		}
	}
	public void OnEnter()
	{
	}
	public void OnLeave()
	{
	}
	public void OnKeyPressed(int keyCode)
	{
	}
	public void OnKeyReleased(int keyCode)
	{
		if (keyCode == Application.SoftButton2_Code)
		{
			Application.game.askAbortToMainMenu();
		}
		else
		{
			int gameAction;
			gameAction = Application.gameCanvas.getGameAction(keyCode);
			// The number keys override the canvas mapping. Only DOWN has an effect, so other keys
			// are ignored.
			if (keyCode == Canvas.KEY_NUM2)
			{
				gameAction = Canvas.UP;
			}
			else if (keyCode == Canvas.KEY_NUM8)
			{
				gameAction = Canvas.DOWN;
			}
			else if (keyCode == Canvas.KEY_NUM4)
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
			if (gameAction == Canvas.DOWN)
			{
				Application.getGame().EnterState(new StartCompetitionGameState(_trackID, _trackMode));
			}
		}
	}
	public void OnTouchPressed(int touchX, int touchY)
	{
	}
	public void OnTouchReleased(int touchX, int touchY)
	{
	}
}
