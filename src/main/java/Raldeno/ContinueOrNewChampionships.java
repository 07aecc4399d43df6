/*
 * A two-entry menu: a new career goes through ResetAplicationDataTB with the new-championships
 * reason, and continue restores the saved game before opening CareerScreen. The left soft button
 * selects the current item, and the right one returns to SelectGameMode. onFocusBack restores the
 * soft button images and text.
 */
package Raldeno;

public class ContinueOrNewChampionships extends UIMenuList
{

    public ContinueOrNewChampionships()
    {
        setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "GAME_TYPE_CHAMPIONSHIPS")));
        append(Application.lp.getTranslatedString(Options.languageID, "ID_NEW_CAREER"));
        append(Application.lp.getTranslatedString(Options.languageID, "ID_CONTINUE"));
        setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
        setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
    }

    @Override public void onFocusBack()
    {
        setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
        setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_SELECT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_BACK"));
    }

    public void currentItemChanged(int oldId, int currentItemId)
    {
    }

    public void currentItemSelected(int currentItemId)
    {
        switch(currentItemId)
        {
            case 0:
                Application.getApplication().getMenu().setCurrentUIScreen(new ResetAplicationDataTB(ResetAplicationDataTB.REASON_NEW_CHAMPIONSHIPS));
                break;

            case 1:
                try
                {
                    // Any exception from the restore is swallowed, so CareerScreen still opens
                    // with whatever Game state is present.
                    Game.restoreGame();
                    // The restored gender is copied so rider names and the player match the saved
                    // career.
                    CarEngine2D.m_nPlayerGender = Game.careerGender;
                } catch(Exception e)
                {

                }
                Application.getApplication().getMenu().setCurrentUIScreen(new CareerScreen());
                break;
        }
    }

    @Override
	protected void rightSoftButton()
    {
        Application.getApplication().getMenu().setCurrentUIScreen(new SelectGameMode());
    }

    @Override
	protected void leftSoftButton()
    {
        currentItemSelected(currentItem);
    }

}
