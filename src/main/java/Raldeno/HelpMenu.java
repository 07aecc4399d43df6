/*
 * Shows the three-entry help list: controls, game modes and authors. Selecting controls builds a
 * UITextBox with the controls text for the device's input type. Selecting game modes opens
 * HelpMenuGameModes, and selecting authors opens AboutTB. The back soft button leaves to
 * SelectGameMode when generalGameMode is 3, and to InGameMainMenu otherwise.
 */
package Raldeno;

public class HelpMenu extends UIMenuList
{
   public HelpMenu()
   {
      append(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_CONTROLS"));
      append(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_GAME_MODES"));
      
      append(Application.lp.getTranslatedString(Options.languageID, "ID_AUTHORS"));
      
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

   public void currentItemChanged(int lastItem, int newItem) {
   }

   /**
    * Indexes follow the append order in the constructor. Any index other than 0, 1 or 2 does
    * nothing.
    */
   public void currentItemSelected(int index)
   {
      if (index == 0) // Controls
      {
         // The text box is constructed with this menu. Both switches below handle only case 0, the
         // only index that reaches them.
         UITextBox help = new UITextBox(true, this);
         String helpText = "";
         
         switch (index)
         {
            case 0: 
               help.setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "HELP_MENU_CONTROLS"))); 
               break;
            default:
               break;
         }

         switch (index)
         {
            case 0: 
               // Touch screens get the HELP_CONTROLS_TS text, other devices HELP_CONTROLS.
               if (Application.isTouchScreen)
               {
                  helpText = Application.lp.getTranslatedString(Options.languageID, "HELP_CONTROLS_TS");
               } else
               {
                  helpText = Application.lp.getTranslatedString(Options.languageID, "HELP_CONTROLS");
               }
               break;
            default:
               break;
         }

         help.setSoftButtonImage(null, ObjectsCache.menuSbBACK);
         help.setSoftButtonText("", Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
         // The box is sized before setText splits the text with "+", and only then made the
         // current screen.
         help.autoSize();
         help.setText(helpText, "+");
         Application.getApplication().getMenu().setCurrentUIScreen(help);
         
      } else if (index == 1) // game modes
      {
         Application.getApplication().getMenu().setCurrentUIScreen(new HelpMenuGameModes());
      } else if (index == 2) // Authors
      {
         Application.getApplication().getMenu().setCurrentUIScreen(new AboutTB());
      }
   }

   /**
    * generalGameMode 3 returns to SelectGameMode, and any other value returns to InGameMainMenu.
    */
   protected void rightSoftButton()
   {
      if (Application.gameCanvas.generalGameMode != 3)
      {
         Application.getApplication().getMenu().setCurrentUIScreen(new InGameMainMenu());
      } else {
         Application.getApplication().getMenu().setCurrentUIScreen(new SelectGameMode());
      }
   }

   /**
    * The select soft button acts like choosing the highlighted entry.
    */
   protected void leftSoftButton() {
      currentItemSelected(currentItem);
   }
}
