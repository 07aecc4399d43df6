package Raldeno;

/**
 * Pause menu → Main menu: Yes leaves the race for the main menu, No returns to the pause menu.
 */
public class AbortGameTB extends UITextBox {
	public AbortGameTB() {
		super( false );
		autoSize();

		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_MAIN_MENU" )));
		setText(Application.lp.getTranslatedString(Options.languageID, "ID_ABORT_GAME_QUESTION" ));
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "ID_YES"), Application.lp.getTranslatedString(Options.languageID, "ID_NO"));
	}

	protected void rightSoftButton() {
		Application.getApplication().getMenu().setCurrentUIScreen( new InGameMainMenu() );
	}

	protected void leftSoftButton() {
		Application.getApplication().goToMainMenu();
	}
};
