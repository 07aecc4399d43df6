/*
 * Yes/no confirmation box whose yes action depends on the reason passed in. For
 * REASON_NEW_CHAMPIONSHIPS, yes restores the default player nick, resets the career to its first
 * track, saves the game state and opens the career screen. For any other reason, yes only opens
 * Options. No returns to game mode selection.
 */
package Raldeno;

public class ResetAplicationDataTB extends UITextBox {
	public static final int REASON_USER_RESET		= 0;
	public static final int REASON_NEW_CHAMPIONSHIPS	= 1;
	
	private int reason;

	public ResetAplicationDataTB(int _reason) {
		super( false );
		reason=_reason;
		autoSize();

		setText(Application.lp.getTranslatedString(Options.languageID, "RESET_GAME_DATA" ));
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "ID_YES"), Application.lp.getTranslatedString(Options.languageID, "ID_NO"));
		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "GAME_TYPE_CHAMPIONSHIPS")));
	}

	 protected void rightSoftButton()
	 {
		 Application.getApplication().getMenu().setCurrentUIScreen( new SelectGameMode() );
	 };
	
	protected void leftSoftButton() {
		if (reason==REASON_NEW_CHAMPIONSHIPS) {
			EditChampionshipsUserName.playerNick=Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
			Options.playerChampionshipsNick=EditChampionshipsUserName.playerNick;
			Game.careerReset();
			
			Game.careerTrackID=0;
			
			// Saving is skipped when no game object exists.
			if (Application.game!=null) Application.game.storeGameState();
		
			Application.getApplication().getMenu().setCurrentUIScreen( new CareerScreen() );
			
		} else Application.getApplication().getMenu().setCurrentUIScreen( new Options() );
		
	}



};
