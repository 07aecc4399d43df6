/*
 * Runs the pre-race countdown. Elapsed whole seconds since construction are derived from
 * Application.instance.currentTime. They drive the HUD semaphore light. At four seconds the car
 * engine starts and the game enters a RaceGameState for the stored track. Releasing the second
 * soft button asks to abort to the main menu. Nothing is drawn while the game is paused.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class StartCompetitionGameState implements IGameState 
{
	private static final int COUNT_DOWN_START_NUMBER	= 4;
	int 	_trackID;
	int		_trackMode;
	long 	timeToStart;
	int 	countDown 				= 0;
	
	@Override
	public boolean isAnyScreenEnabled()
	{
		return false;
	}
 	
	public StartCompetitionGameState( int trackID, int trackMode )
	{
		_trackID		= trackID;
		_trackMode		= trackMode;
		Game.timeMultiplier	= 1;
		
		HUD.reset();
		
        timeToStart = Application.instance.currentTime;
	}
	
	/**
	 * Leaves _trackID at 0 and does not touch Game.timeMultiplier.
	 */
	public StartCompetitionGameState()
	{
        timeToStart = Application.instance.currentTime;
        
		HUD.reset();
	}
	
	public void OnUpdate( long deltaTime )
	{
        // Integer division truncates, so for example 2500 ms elapsed gives countDown 2.
        int newCntDwn = (int) ((Application.instance.currentTime - timeToStart) / 1000);
        if( newCntDwn != countDown )
        {
            countDown = newCntDwn;
        }
		
		// Reached once 4000 ms have elapsed; the check repeats on every update until the state
		// changes.
		if(countDown >= COUNT_DOWN_START_NUMBER)
		{
			Application.carEngine.Go();
			Application.getGame().EnterState(new RaceGameState(_trackID));
		}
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
	}

	public void OnTouchPressed(int x, int y)
	{
	}

	public void OnTouchReleased(int x, int y)
	{
	}

	public void OnEnter()
	{
	}

	public void OnLeave()
	{
	}

	public void OnDraw(Graphics g)
	{
	    if ( !Application.getGame().isGamePaused() )
        {
            g.setClip ( 0, 0, Application.screenWidth, Application.screenHeight );

            g.setColor( 0xFF070707 );
            // Fills a near-black strip along the bottom of the screen, as tall as the engine's
            // vertical screen translation.
            g.fillRect( 0, Application.screenHeight - Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY );
            
            Interface2D.drawPauseButton( g, ObjectsCache.menuSbPAUSE, Application.carEngine.GetHumanBolid().GetFinishedLaps() > 0 );
            
            // The light index is countDown minus one, so it is -1 during the first second and 2
            // during the fourth.
            HUD.setLight( countDown - 1 );
            HUD.drawSemaphore( g );
            
            // Only draw the HUD when no menu screen is open
            if (  !Application.getGame().isGamePaused() && Application.menuSystem.getCurrentUIScreen() == null ) 
            {
                HUD.draw( g );
            }
        }
	}
}
