package Raldeno;

/**
 * Main menu → Quit: Yes ends the game loop, which saves and destroys the MIDlet; No returns to the
 * main menu.
 */
public class AbortApplicationTB extends UITextBox {
	public AbortApplicationTB() {
		super( false );
		autoSize();

		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_QUIT" )));
		setText(Application.lp.getTranslatedString(Options.languageID, "ID_ABORT_APP_QUESTION" ));
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "ID_YES"), Application.lp.getTranslatedString(Options.languageID, "ID_NO"));
	}

	protected void rightSoftButton() {
		Application.getApplication().getMenu().setCurrentUIScreen( new SelectGameMode() );
	}

	protected void leftSoftButton() {
		Application.quitApp();
	}
};
