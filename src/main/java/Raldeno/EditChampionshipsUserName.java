/*
 * Name-entry screen for championship mode: it starts from the stored playerNick, and on confirm
 * saves the edited text as the nick, resets the career and opens CareerScreen, while an empty
 * entry shows an info box instead.
 */
package Raldeno;

public class EditChampionshipsUserName extends UIEditBox
{
	public static String 		playerNick = null;

	public EditChampionshipsUserName()
	{
		super(playerNick);

        setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "ID_YES"), 
        				  Application.lp.getTranslatedString(Options.languageID, "ID_NO"));
		
		
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbCANCEL);
		
		

		setCaption( new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_ENTER_PLAYER_NAME")));
	}

    protected void rightSoftButton() {
    	
    	// The cancel button acts as a delete key press; the hint appears only when the stored
    	// nick, not the edited text, is empty.
    	keyPressed(Platform.DELETE_KEY_CODE);
    	
    	if( playerNick.length() == 0)
		{
			HintScreen.showHintedScreen(this, HintScreen.ID_HINT_ENTER_CHAMPIONSHIPS, 3);
		}
    }



    protected void leftSoftButton() {
		if( editableText.length() < 1 )
		{
			UITextBox info = new UITextBox(false, this);
			String infoText = "";
			
			info.setCaption( new UICaptionThick( Application.lp.getTranslatedString(Options.languageID, "ID_INFO") ));
			info.setSoftButtonImage(ObjectsCache.menuSbOK, null);
			infoText = Application.lp.getTranslatedString(Options.languageID, "ID_EMPTY_STRING_TEXT") + Application.defaultFont.encodeDynamicString("+");
			
			
			info.autoSize();
			
			info.setText( infoText, "+" );
			
			Application.getApplication().getMenu().setCurrentUIScreen(info);
		}
		else
		{
			playerNick = editableText;
			Options.playerChampionshipsNick = playerNick;
			
			// Career progress is cleared before CareerScreen opens, so the new player starts from
			// track 0.
			Game.careerReset();
			Game.careerTrackID = 0;
		
			Application.getApplication().getMenu().setCurrentUIScreen( new CareerScreen() );
		}


    }
    
    
    protected void keyReleased(int keyCode) {}

}
