/*
 * Text box showing the failed-checkpoint message with two choices. The left soft button rebuilds
 * the competition for the selected game mode and re-enters the get-ready state on the same track
 * and player. The right one disqualifies by storing 999999 as the first finish time, then ends the
 * competition. Both close the menu screen and resume the game.
 */
package Raldeno;

public class RaceFailedScreen extends UITextBox{

	public RaceFailedScreen() {
		super(true);
		autoSize();

		setCaption(new UICaptionThick( Application.lp.getTranslatedString(Options.languageID, "ID_INFO") ));
		String helpText = Application.lp.getTranslatedString(Options.languageID, "ID_FAILED_TO_REACH_CHECKPOINT");
		setText(helpText,"+");
			
		setSoftButtonImage(ObjectsCache.menuSbOK,ObjectsCache.menuSbCANCEL);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_OK"),null);

	}

	protected void rightSoftButton() {
		// disqualify
		Application.carEngine.m_FinishTimes[0] = 999999;
		Application.getGame().resumeGame();
		Application.getApplication().getMenu().setCurrentUIScreen(null);
		Application.getGame().EnterState(new EndCompetitionGameState());
	};

	
	
	protected void leftSoftButton() {
		
		if (SelectGameMode.selectedGameMode == 2)
			Application.game.createSingleCompetition(0);
		else if (SelectGameMode.selectedGameMode == 3)
			Application.game.createChampionships(0);
		else if (SelectGameMode.selectedGameMode == 5)
			Application.game.createHotSeat(0);
		
		Application.getGame().EnterState(new GetReadyHSGameState(Game.currentTrackID, Game.currentTrackMode, Application.carEngine.m_nCurrentPlayer));
		Application.getGame().resumeGame();
		Application.getApplication().getMenu().setCurrentUIScreen(null);
		Application.startMID("/skiJump.mid");

	}

	
	
}
