/*
 * Lists the single race, career and hot seat entries. Selecting one opens a UITextBox with that
 * mode's caption and help text. Back returns to HelpMenu when generalGameMode is 3, and to
 * InGameMainMenu otherwise.
 */
package Raldeno;

public class HelpMenuGameModes extends UIMenuList
{
   public HelpMenuGameModes()
   {
      append(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_SINGLE_RACE"));
      append(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_CAREER"));
      append(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_HOT_SEAT"));
      
      setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
      setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));

      if (Application.gameCanvas.generalGameMode == 3)
      {
         setCaption(new UICaptionThick(Application.lp
               .getTranslatedString(Options.languageID, "ID_HELP")));
      } else {
         setCaption(new UICaptionThick(Application.lp
               .getTranslatedString(Options.languageID, "ID_HELP")));
      }
   }

   public void currentItemChanged(int lastIndex, int currentIndex) {
   }

   /**
    * Indexes 0 to 2 follow the append order. Any other index still opens a box, but with no
    * caption set and the empty helpText.
    */
   public void currentItemSelected(int index)
   {
      UITextBox help = new UITextBox(true, this);
      String helpText = "";
      
      switch (index)
      {
         case 0: 
            help.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_SINGLE_RACE"))); 
            break;
         case 1: //career
            help.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_CAREER"))); 
            break;
         case 2: //hotseat 
            help.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_HOT_SEAT"))); 
            break;
         default:
            break;
      }

      switch (index)
      {
         case 0: 
            helpText = Application.lp.getTranslatedString(Options.languageID, "HELP_SINGLE_RACE");
            break;
         case 1: 
            helpText = Application.lp.getTranslatedString(Options.languageID, "HELP_CAREER");
            break;
         case 2:
            helpText = Application.lp.getTranslatedString(Options.languageID, "HELP_HOT_SEAT");
         default:
            break;
      }

      help.setSoftButtonImage(null, ObjectsCache.menuSbBACK);
      help.setSoftButtonText("", Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
      help.autoSize();
      // Soft buttons and autoSize come first, then the text is split with "+" and the box becomes
      // the current screen.
      help.setText(helpText, "+");
      Application.getApplication().getMenu().setCurrentUIScreen(help);
   }

   /**
    * With generalGameMode 3, back goes up to HelpMenu. Otherwise it goes straight to
    * InGameMainMenu.
    */
   protected void rightSoftButton()
   {
      if (Application.gameCanvas.generalGameMode == 3)
      {
         Application.getApplication().getMenu().setCurrentUIScreen(new HelpMenu());
      } else {
         Application.getApplication().getMenu().setCurrentUIScreen(new InGameMainMenu());
      }
   }

   /**
    * The select soft button reopens the highlighted entry through currentItemSelected.
    */
   protected void leftSoftButton() {
      currentItemSelected(currentItem);
   }
}
