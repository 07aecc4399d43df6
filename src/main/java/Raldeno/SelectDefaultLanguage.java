/*
 * Language dialog: confirming loads the language pack for the highlighted item unless it is index
 * 1, then asks the application to prompt for the sound master switch; declining does nothing.
 */
package Raldeno;

import java.util.Vector;

public class SelectDefaultLanguage extends ListDialogBox
{
    private static Application midlet = null;
    private int defaultLanguage = 1;
	public SelectDefaultLanguage(String caption,
	                   Vector languages, int color, Application _midlet)
	{
		super(caption, languages, color);
		midlet = _midlet;
	}
	public void onNoSelected()
	{
	    
	}
	public void onYesSelected()
	{
	    if(currentItem != defaultLanguage)
        {
            Application.lp = LanguagePack.create("/gameTexts.EEE", currentItem);
        }
        midlet.askForSoundMasterSwitch();
	}
}
