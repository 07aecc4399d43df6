/*
 * Main start menu with six translated entries. Choosing one, with fire or the left soft button,
 * sets the static selectedGameMode and then opens the screen for that choice: quick start (mode 2)
 * with the default nick, championships (mode 3), or hot seat (mode 5). Track selection reads the
 * mode later. Options, help and quit only replace the current menu screen.
 */
package Raldeno;

public class SelectGameMode extends UIMenuList
{
	public SelectGameMode()
    {
		append(Application.lp.getTranslatedString(Options.languageID, "ID_QUICK_START"));
		append(Application.lp.getTranslatedString(Options.languageID, "GAME_TYPE_CHAMPIONSHIPS"));
		append(Application.lp.getTranslatedString(Options.languageID, "GAME_TYPE_HOT_SEAT"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_OPTIONS"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_HELP"));
		append(Application.lp.getTranslatedString(Options.languageID, "ID_QUIT"));
		
		setSoftButtonImage(ObjectsCache.menuSbOK, null);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_START")));
	}

	public void currentItemChanged(int previousId, int currentItemId)
    {
	}
	
	public void currentItemSelected(int currentItemId)
    {
		// Item ids follow the append order in the constructor, so reordering the appends means
		// reordering these cases.
		switch (currentItemId)
        {
		case 0:
			selectedGameMode = 2;
			EditChampionshipsUserName.playerNick = Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
			HintScreen.showHintedScreen( new SelectTrack(), "ID_QUICK_START", HintScreen.ID_HINT_ENTER_SINGLE_RACE, 3 );			
			break;
		case 1:
			selectedGameMode = 3;
		    // With no stored game, a fresh career starts at track 0 under the default nick, which
		    // is also saved in Options for later continues; otherwise the saved nick is restored.
		    if (!Game.isAnyGameStored())
		    {
		    	EditChampionshipsUserName.playerNick = Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
		    	Options.playerChampionshipsNick = EditChampionshipsUserName.playerNick;
		    	Game.careerReset();
		        Game.careerTrackID = 0;
				HintScreen.showHintedScreen( new CareerScreen(), "GAME_TYPE_CHAMPIONSHIPS", HintScreen.ID_HINT_ENTER_CHAMPIONSHIPS, 3);
		    }
		    else
		    {
		    	EditChampionshipsUserName.playerNick = Options.playerChampionshipsNick;
				HintScreen.showHintedScreen( new ContinueOrNewChampionships(), "GAME_TYPE_CHAMPIONSHIPS", HintScreen.ID_HINT_ENTER_CHAMPIONSHIPS, 3);
		    }
		    		                                                  
			break;
		case 2:
			// The hot-seat end state is reset before the mode is set, so results from an earlier
			// session do not carry over.
			EndHotSeatGameState.reset();
			selectedGameMode = 5;

			HintScreen.showHintedScreen(new SelectHSPlayers(), "GAME_TYPE_HOT_SEAT", HintScreen.ID_HINT_HOTSEAT, 3);
			break;
		case 3:
			Application.getApplication().getMenu().setCurrentUIScreen(new Options());				
			break;
		case 4:
			Application.getApplication().getMenu().setCurrentUIScreen(new HelpMenu());                
			break;
		case 5:
			Application.getApplication().getMenu().setCurrentUIScreen(new AbortApplicationTB());			
			break;
		}
	}

	/**
	 * Empty, so the back soft button has no effect on this top-level menu.
	 */
	protected void rightSoftButton()
	{
	}
	
	protected void leftSoftButton()
	{
		currentItemSelected(currentItem);
	}

	/**
	 * Static, so screens opened from here can read it; this menu sets it to 2, 3 or 5.
	 */
	public static int  selectedGameMode;
}
