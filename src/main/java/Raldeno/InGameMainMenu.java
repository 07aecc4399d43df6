/*
 * Builds the in-game pause menu with five localized entries. Its constructor calls
 * Application.stopMID. Selecting an entry resumes the race, restarts it for the current game mode,
 * or opens help, options or the abort screen. The OK soft button and the fire path both go through
 * currentItemSelected.
 */
package Raldeno;

public class InGameMainMenu extends UIMenuList {

	public InGameMainMenu()
	{ 		
		append(Application.lp.getTranslatedString(Options.languageID, "ID_MENU_RESUME"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_MENU_RESTART"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_HELP"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_OPTIONS"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_MAIN_MENU"));
		setSoftButtonImage(ObjectsCache.menuSbOK, null);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"),
				Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_EXIT"));
		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_PAUSE_MENU")));
		Application.stopMID();
	}
	

	
	protected void onFocusBack()
	{
		// On return from a child screen both OK and BACK images are set, whereas the constructor
		// sets only OK.
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"),
				Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_EXIT"));
	}
	
	public void currentItemChanged(int oldId, int currentItemId){};
	
	/**
	 * The case numbers follow the append order in the constructor: resume, restart, help, options,
	 * main menu.
	 */
	public void currentItemSelected(int currentItemId){
		switch (currentItemId)
		{
		case 0:
			Application.getGame().resumeGame();
			// Clearing the current UI screen with null hands control back to the game, and then
			// "/skiJump.mid" is started.
			Application.getApplication().getMenu().setCurrentUIScreen(null);
			Application.startMID("/skiJump.mid");
			break;
		case 1:
			// Modes 2, 3 and 5 rebuild a single competition, championships or hot seat, each with
			// argument 0. Any other mode skips the rebuild but still enters the get-ready state.
			if(SelectGameMode.selectedGameMode == 2)	
				Application.game.createSingleCompetition(0);
			else
				if(SelectGameMode.selectedGameMode == 3)	
					Application.game.createChampionships(0);	
				else 
					if(SelectGameMode.selectedGameMode == 5)
						Application.game.createHotSeat(0);
			
			// The get-ready state is built from the static current track ID and mode and the
			// engine's current player.
			Application.getGame().EnterState(new GetReadyHSGameState(Game.currentTrackID, Game.currentTrackMode, Application.carEngine.m_nCurrentPlayer));
			Application.getGame().resumeGame();
			Application.getApplication().getMenu().setCurrentUIScreen(null);
			Application.startMID("/skiJump.mid");
			break;

		case 2:
			Application.getApplication().getMenu().setCurrentUIScreen(new HelpMenu());
			break;	
		case 3:
			Application.getApplication().getMenu().setCurrentUIScreen(new Options());
			break;			
		case 4:
			Application.getApplication().getMenu().setCurrentUIScreen(new AbortGameTB());						
			break;

		default:
			break;
		}
	}
	
	protected void rightSoftButton()
	{		
	}
	protected void leftSoftButton()
	{
		// The left soft button selects whichever item is highlighted.
		currentItemSelected(currentItem);
	}
}
