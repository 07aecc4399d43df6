/*
 * Full-screen list of seven languages. Choosing one sets Options.languageID to its index, loads
 * that pack for any index other than 0, and rebuilds the HUD strings. It then sets a default
 * player nick if none exists and asks the application about the sound master switch.
 */
package Raldeno;

public class SelectLanguageScreen extends UIFullScreenMenuList
{
	public SelectLanguageScreen()
	{
		append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_ENGLISH"));
		append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_FRENCH"));
		append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_GERMAN"));
		append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_ITALIAN"));
        append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_SPANISH"));
        append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_PORTUGUESE"));
        append(Application.lp.getTranslatedString( Options.languageID, "ID_LANGUAGE_BRASIL"));
		
		setSoftButtonImage(ObjectsCache.menuSbOK, null);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
		setCaption(new UIFullScreenCaptionThick(Application.lp.getTranslatedString( Options.languageID, "GAME_TITLE")));
	}

	public void currentItemChanged(int previousId, int currentItemId){}
	
	public void currentItemSelected(int currentItemId)
	{
	    // Index 0 keeps the pack already in Application.lp; other indexes load that entry from the
	    // texts file, in the same order as the appends.
	    if(currentItemId!=0)
	    {
	        Application.lp  = LanguagePack.create("/gameTexts.EEE", currentItemId);		        
	    }
	    Options.languageID = currentItemId;
	    // HUD strings are rebuilt after the id changes, so they are taken from the newly chosen
	    // language.
	    HUD.initStrings();
	    // The default nick is fetched after the pack switch, so it is in the new language; a nick
	    // that already exists is kept.
	    if(EditChampionshipsUserName.playerNick==null || EditChampionshipsUserName.playerNick.length()==0)
	    {
	        EditChampionshipsUserName.playerNick = Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
	    }
		Application.instance.askForSoundMasterSwitch();
	}

	/**
	 * Empty, so there is no way back from this list.
	 */
	protected void rightSoftButton(){}
	
	protected void leftSoftButton()
	{
		currentItemSelected(currentItem);
	}

}
