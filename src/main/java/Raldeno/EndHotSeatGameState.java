package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Game state shown after a hot-seat race ends. Each confirm moves one step forward: first a
 * results list, then a congratulations box, then the main menu. A confirm is soft button 1, the
 * FIRE action, or a touch on the OK soft button.
 */
public class EndHotSeatGameState implements IGameState {

	CompetitionResultsScreen competitionResults;
	UITextBox congratulationsScreen; 
	
	/**
	 * Set only in the first step of progressCompetition, from the first sorted entry, and read
	 * when the congratulations text is built.
	 */
	String szWinnerNick = new String();
	
	private static Vector hotSeatResults = new Vector();
	
	/**
	 * Parallel vectors: element i of the nick column and element i of the total column describe
	 * the same racer; both are rebuilt from the car engine's sorted finish times.
	 */
	private static Vector resultsColumnNicks = new Vector();
	private static Vector resultsColumnTotal = new Vector();
	
	/**
	 * 0 means the first results list is showing and 1 means the captioned list has been built;
	 * together with congratulationsScreen being null, it selects the next step in
	 * progressCompetition.
	 */
	private int m_nSubState = 0;
	
	public static int HSplayerID = 0;
	
	/**
	 * The fields it clears are static, so they persist across instances of this state until reset
	 * is called.
	 */
	public static void reset()
	{
		HSplayerID = 0;
		hotSeatResults.removeAllElements();
	}
	
	public boolean isAnyScreenEnabled() {
		return true;
	}
	
	public void OnEnter() {
		
		// Starting at 0 makes the first confirm rebuild the list with a caption and record the
		// winner.
		m_nSubState = 0;
		
		resultsColumnNicks.removeAllElements();
		resultsColumnTotal.removeAllElements();

		
		// Sort is called before reading m_SortIndexFinishTimes, so position i holds the racer
		// index for place i.
		Application.carEngine.Sort();
		int nS = Application.carEngine.m_SortIndexFinishTimes.length;
		for (int i=0; i<nS; ++i) {
			int nIndex = Application.carEngine.m_SortIndexFinishTimes[i];
			// The name is the translated default-player label plus a space and the one-based racer
			// number; for example, index 2 gives the label followed by " 3".
			String szNick = new String(Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.defaultFont.encodeDynamicString(" " + (nIndex+1)));
			long nTotalTime = Application.carEngine.m_FinishTimes[nIndex];
			
			resultsColumnNicks.addElement(szNick);
			resultsColumnTotal.addElement(RaceGameState.formatTime(nTotalTime));
		}
		
		// This first screen has no caption; the copy built on the first confirm adds the
		// ID_RACE_RESULTS caption.
		competitionResults = new CompetitionResultsScreen("ID_ROUND_TIMES");
	    competitionResults.autoSize();
	    competitionResults.updateList(resultsColumnNicks, resultsColumnTotal);
	    
	    
	    
	}

	public void OnDraw(Graphics g) {
		if (!Application.getGame().isGamePaused()) {
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
			g.setColor(0xFF070707);
			// Fills a near-black strip m_nTranslateScreenY pixels tall along the bottom of the
			// screen.
			g.fillRect(0, Application.screenHeight-Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY);
	
			if (competitionResults!=null)
				competitionResults.paint(g);
			if (congratulationsScreen!=null)
				congratulationsScreen.paint(g);
		    
		    // The full-screen clip is set again before the soft-button bar is drawn.
		    g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		    
		    g.setColor(0xAE4008);
		    // Draws an 18-pixel bar along the bottom, behind the OK soft button.
		    g.fillRect(0, Application.screenHeight-18, Application.screenWidth, 18);
		    Interface2D.drawSoftButtons(g,ObjectsCache.menuSbOK,null);
		}
	}

	public void OnKeyPressed(int keyCode) {
	}

	public void OnKeyReleased(int keyCode) {
		
		int nSoftButton1 = Application.SoftButton1_Code;
		
		if (!Application.getGame().isGamePaused()) {
			if (keyCode == nSoftButton1) {
				progressCompetition();
			}
			
	        int nAction;
	    
	        nAction = Application.gameCanvas.getGameAction(keyCode);
	        switch (nAction) {
			  case Canvas.FIRE:
			  {
				  progressCompetition();
			  }
		      break;
	         
	        }		
		}
	}
	
	private void progressCompetition()
	{
		if (m_nSubState == 0)
		{
			m_nSubState = 1;
			
			resultsColumnNicks.removeAllElements();
			resultsColumnTotal.removeAllElements();

			
			Application.carEngine.Sort();
			int nS = Application.carEngine.m_SortIndexFinishTimes.length;
			for (int i=0; i<nS; ++i) {
				int nIndex = Application.carEngine.m_SortIndexFinishTimes[i];
				String szNick = new String(Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER") + Application.defaultFont.encodeDynamicString(" " + (nIndex+1)));
				long nTotalTime = Application.carEngine.m_FinishTimes[nIndex];
				if (i == 0)
				{
					// first entry after sorting is the winner
					szWinnerNick = szNick;
				}
				
				resultsColumnNicks.addElement(szNick);
				resultsColumnTotal.addElement(RaceGameState.formatTime(nTotalTime));
			}
			
			competitionResults = new CompetitionResultsScreen("ID_ROUND_TIMES");
			competitionResults.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_RACE_RESULTS")));
		    competitionResults.autoSize();
		    competitionResults.updateList(resultsColumnNicks, resultsColumnTotal);
		    
		}else if (congratulationsScreen == null)
		{
			// Reached on the second confirm, when m_nSubState is already 1.
			congratulationsScreen = new UITextBox(false);
			congratulationsScreen.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_RACE_RESULTS")));
			congratulationsScreen.autoSize();
			
			String str = Application.lp.getTranslatedString(Options.languageID, "ID_HS_CONGRATULATION");
			str += szWinnerNick;
			str += Application.defaultFont.encodeDynamicString("+");
			
			congratulationsScreen.setText(str, "+");
			
			// With this set to null, OnDraw, OnUpdate and the touch handlers skip the list, so
			// only the congratulations box remains.
			competitionResults = null;
		}else
		{
			// Third confirm: both screens have been shown.
			Application.getApplication().goToMainMenu();
		}
	}
	
	public void OnUpdate(long timeElapsed) {
        // Only the results list receives time updates; the congratulations box is only painted.
        if (competitionResults!=null)
		    competitionResults.onUpdate(timeElapsed);
	}

	public void OnLeave() {
	}

	public void OnTouchReleased(int x, int y) {
		if (competitionResults!=null) {
			competitionResults.touchReleased(x, y);
		}
	}

	public void OnTouchPressed(int x, int y) {
		// A touch counts as OK when it falls inside a bottom-left rectangle the size of the OK
		// soft-button image; any other touch goes to the results list, if it exists.
		if (x < ObjectsCache.menuSbOK.getWidth() && y > Application.screenHeight - ObjectsCache.menuSbOK.getHeight())
		{
			progressCompetition();
		}else
			if (competitionResults!=null) {
				competitionResults.touchPressed(x, y);
			}
	}

}
