/*
 * Game state shown after a race ends: on entry it ranks racers by finish time, fills a results
 * screen with names and formatted times, and in championship mode adds each racer's points. OK,
 * FIRE or a touch on the bottom-left corner then leads to the championship ranking state or back
 * to the main menu. Game time runs 20 times faster while this state is active and returns to
 * normal on leaving.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class EndCompetitionGameState implements IGameState 
{

	CompetitionResultsScreen competitionResults = null;
	
	private Vector resultsColumnNicks = new Vector();
	private Vector resultsColumnTotal = new Vector();
	 
	
	
	public boolean isAnyScreenEnabled()
	{
		return true;
	}

	
	public void OnEnter()
	{
		Game.timeMultiplier = 20;
		
		resultsColumnNicks.removeAllElements();
		resultsColumnTotal.removeAllElements();
			
		// Sort must run first, since the loop reads m_SortIndexFinishTimes as racer indices in
		// finishing order, with i as the position.
		Application.carEngine.Sort();
		
		int nS = Application.carEngine.m_SortIndexFinishTimes.length;
		int nCurrent = -1;
		for(int i=0; i<nS; i++)
		{
			int nIndex = Application.carEngine.m_SortIndexFinishTimes[i];
			
			// Names come from keys like RIDER_NAME_<gender>_<index>; racer 0 is the player, whose
			// name is replaced by the entered nick and whose row becomes the selected one.
			String szNick = new String(Application.lp.getTranslatedString(Options.languageID, "RIDER_NAME_" + CarEngine2D.m_nPlayerGender + "_" + nIndex ));
			
			// championship mode: award points by finishing position
			if(SelectGameMode.selectedGameMode == Game.TOURNAMENT_TYPE_CHAMPIONSHIPS)
				Game.championshipRanking[nIndex] += Game.m_PointsForPos[i];
			
			if( nIndex == 0 )
			{
				szNick = EditChampionshipsUserName.playerNick;
				nCurrent = i;
			}
			
			// Times are looked up by racer index, not by position, so each row pairs the sorted
			// racer with its own finish time.
			long nTotalTime = Application.carEngine.m_FinishTimes[nIndex];
			
			resultsColumnNicks.addElement(szNick);
			resultsColumnTotal.addElement(RaceGameState.formatTime(nTotalTime));
		}
		
		
		competitionResults = new CompetitionResultsScreen("ID_ROUND_TIMES");
		competitionResults.autoSize();
		competitionResults.updateList(
				resultsColumnNicks,
				resultsColumnTotal);
		
		competitionResults.setCurrentItem(nCurrent);
		
	}

	
	
	public void OnLeave()
	{
		Game.timeMultiplier = 1;
	}
	
	public void OnUpdate(long deltaTime)
	{
		if( !Application.getGame().isGamePaused() )
		{
	    	if( competitionResults != null )
	    		competitionResults.onUpdate(deltaTime);
		}
	}
	
	public void OnDraw(Graphics g)
	{
		if( !Application.getGame().isGamePaused() )
		{
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		    g.setColor(0xFF070707);
			// Paints a dark band of height m_nTranslateScreenY along the bottom, then an 18-pixel
			// bar beneath the soft button, before the results list is drawn over them.
			g.fillRect( 0, Application.screenHeight-Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY );
			g.setColor(0xAE4008);
			g.fillRect( 0, Application.screenHeight-18, Application.screenWidth, 18 );
	    	
			Interface2D.drawSoftButtons(g, ObjectsCache.menuSbOK, null);
	    	
	    	if( competitionResults != null )
	    		competitionResults.paint(g);
		}
    	
	}

	
	
	public void OnKeyPressed(int keyCode)
	{
	}

	
	public void OnKeyReleased(int keyCode)
	{
		int okButton = Application.SoftButton1_Code;

		// Keys are ignored while paused; both the OK soft key and the FIRE action advance.
		if( !Application.getGame().isGamePaused() )
		{
			if (keyCode == okButton) 
			{
				progressCompetition();
			}
					
			int gameAction = Application.gameCanvas.getGameAction(keyCode);
			
			if ( gameAction == Canvas.FIRE ) 
			{
				progressCompetition();
			}
		}

	}
	
	
	public void OnTouchReleased(int x, int y)
	{
		if( competitionResults != null )
			competitionResults.touchReleased(x, y);
	}
	
	
	public void OnTouchPressed(int x, int y)
	{
		// bottom-left corner acts as the OK soft button
		if( x < ObjectsCache.menuSbOK.getWidth() && y > Application.screenHeight - ObjectsCache.menuSbOK.getHeight() )
		{
			progressCompetition();
		}
		else
	    	if( competitionResults != null )
	    		competitionResults.touchPressed(x, y);
	}
	
	
	
	private void progressCompetition()
	{
		
		if( SelectGameMode.selectedGameMode == Game.TOURNAMENT_TYPE_CHAMPIONSHIPS )
		{
			Application.getGame().EnterState( new ShowChampionshipsRankGameState() );
		}
		else
			Application.getApplication().goToMainMenu();
			
	}
	
}
