/*
 * Game state that shows the championship results screen and goes on to the career screen when the
 * player confirms. OnEnter builds and sizes the results screen. Drawing, updating and key input
 * are skipped while the game is paused, but touches are not. Confirming with soft button 1, fire
 * or a touch on the OK area unlocks the next level after Game.careerTrackID and then opens the
 * career screen. The results screen is cleared first, so any further confirmation does nothing.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ShowChampionshipsRankGameState implements IGameState
{
	ChampionshipsResultsScreen championshipsResults = null;

	public void OnEnter()
	{			
		championshipsResults = new ChampionshipsResultsScreen( );
		championshipsResults.autoSize();
	}
	
	public boolean isAnyScreenEnabled()
	{
		return true;
	}
	
	public void OnDraw( Graphics g )
	{
		if ( !Application.getGame().isGamePaused() )
		{
	   		g.setClip( 0, 0, Application.screenWidth, Application.screenHeight );
			
  	        g.setColor( 0xFF070707 );
  	        // A dark strip of height m_nTranslateScreenY is filled at the screen bottom, then an
  	        // 18-pixel bar behind the soft buttons.
  	        g.fillRect( 0, Application.screenHeight-Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY );
  	        g.setColor( 0xAE4008 );
  	        g.fillRect( 0, Application.screenHeight-18, Application.screenWidth, 18 );
  	        Interface2D.drawSoftButtons( g, ObjectsCache.menuSbOK, null );			    
			if ( championshipsResults != null )
				championshipsResults.paint( g );	        
		}
	}
	
	public void OnKeyReleased( int keyCode )
	{
		if ( !Application.getGame().isGamePaused() )
		{
			// A key that is both soft button 1 and fire reaches progressCompetition twice, but the
			// second call finds championshipsResults null and does nothing.
			if ( keyCode == Application.SoftButton1_Code )
			{
				progressCompetition();
			}
			int gameAction = ( ( Canvas )Application.gameCanvas ).getGameAction( keyCode );
			if ( gameAction == Canvas.FIRE )
			{
			    progressCompetition();	
			}
		}
	}
	
	
	private void startNextLevel()
	{
		// Clearing the results first makes progressCompetition a no-op, so the level is unlocked
		// only once.
		championshipsResults = null;
		BestScores.unlockNextLevel(Game.careerTrackID);
		Application.getApplication().goToCareerScreen();
	}
	private void progressCompetition()
	{
		if(championshipsResults != null) startNextLevel();
	}
	
	public void OnUpdate( long deltaTime )
	{
		if ( !Application.getGame().isGamePaused() ) {
			if ( championshipsResults != null )
				championshipsResults.onUpdate( deltaTime );
		}
	}
	
	public void OnTouchReleased( int x, int y )
	{
		if ( championshipsResults != null )
			championshipsResults.touchReleased(x, y);
	}	
	
	public void OnTouchPressed( int x, int y )
	{
	    // The OK area is the bottom-left corner, sized by the OK soft button image; touches
	    // elsewhere go to the results screen.
	    if(x < ObjectsCache.menuSbOK.getWidth() && y > Application.screenHeight - ObjectsCache.menuSbOK.getHeight()) progressCompetition();
		else if(championshipsResults != null) championshipsResults.touchPressed(x, y);
	}		
	
	public void OnKeyPressed( int keyCode )
	{
	}	
	
	public void OnLeave() 
	{
	}

}
