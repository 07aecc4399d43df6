package Raldeno;

/**
 * Help → Authors: the authors text and the MIDlet's version. Back returns to the help menu.
 */
public class AboutTB extends UITextBox {
	public AboutTB() {
		super( true, new HelpMenu() );
		autoSize();

		setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_AUTHORS" )));
		setSoftButtonImage(null, ObjectsCache.menuSbBACK);
		setSoftButtonText("", Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
		setText(Application.lp.getTranslatedString(Options.languageID, "ID_ABOUT_TEXT" ) + Application.defaultFont.encodeDynamicString("+" + Application.App_Version));
	}
};
