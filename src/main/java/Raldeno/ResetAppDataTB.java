/*
 * Confirmation box for wiping stored application data. Yes deletes four record stores, clears the
 * best scores and returns to game mode selection. No returns there without changes.
 */
package Raldeno;

import javax.microedition.rms.RecordStore;

public class ResetAppDataTB extends UITextBox {
	public ResetAppDataTB() {
		super( false );
		autoSize();

		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "OPTIONS_RESETAPP_DATA" )));
		setText(Application.lp.getTranslatedString(Options.languageID, "RESET_APPLICATION_TB" ));
		setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
		setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "ID_YES"), Application.lp.getTranslatedString(Options.languageID, "ID_NO"));
	}

	 protected void rightSoftButton()
	 {
		 Application.getApplication().getMenu().setCurrentUIScreen( new SelectGameMode() );
	 };
	
	protected void leftSoftButton() {
		resetAppData();
		Application.getApplication().getMenu().setCurrentUIScreen( new SelectGameMode() );
	}

	private void resetAppData() {
		// Each store is deleted inside its own try in deleteStore, so a missing store does not
		// stop the others. A failure from resetBestScores is printed here and otherwise ignored.
		try {
		    deleteStore("BestResults");
			deleteStore("Configuration");
			deleteStore("Replays");
			deleteStore("GameState");
			
			boolean vibration = Options.Vibration;
			Options.Vibration  = vibration;
			
			Application.bestScores.resetBestScores();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteStore (String storeName) {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception ex) {
			// File didn't exist..
		}

	}

};
