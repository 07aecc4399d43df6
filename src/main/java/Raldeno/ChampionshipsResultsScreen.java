/*
 * Lists the championship ranking of 12 riders in three columns: place, nick and credits. Game
 * sorts the ranking, and the player's row becomes the current item. Built with a return screen,
 * the left soft button goes back to it; built with no argument, the left button does nothing.
 */
package Raldeno;

import java.util.Vector;

public class ChampionshipsResultsScreen extends UIList
{
    int continueColor;
    UIScreen comeBackScreen;
    
    public ChampionshipsResultsScreen(UIScreen comeBackScreen)
    {
        this.comeBackScreen = comeBackScreen;
        init();
    }
    
    public ChampionshipsResultsScreen()
    {
        init();
    }
    
     private void init()
    {
        columns = new Vector<UIListColumn>();
        // Three columns for place, nick and credits, matching the three headers added below.
        columns.addElement(new UIListColumn(614L, 4));
        columns.addElement(new UIListColumn(1638L, 4));
        columns.addElement(new UIListColumn(1843L, 1));
        // The place column has an empty header.
        headers.addElement(Application.defaultFont.encodeDynamicString(""));
        headers.addElement(Application.lp.getTranslatedString(Options.languageID,"ID_RESULTS_NICK"));
        headers.addElement(Application.lp.getTranslatedString(Options.languageID,"ID_RESULTS_CREDITS"));
        showHeaders = true;
        enableSelection = false;
        showScrollbars = false;
        setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID, "ID_CHAMPIONSHIPS_RESULTS")));
        updateList();
        setSoftButtonImage(ObjectsCache.menuSbOK, null);
        setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_EXIT"), Application.lp.getTranslatedString(Options.languageID,"SOFT_BUTTON_NEXT"));
    }
    
    
    public void updateList()
    {
        clearList();
        int nCurrent = -1;
        // Sorting must happen before championshipSortIndexRanking is read, because it maps each
        // rank position to a rider index.
        Game.SortChampionshipRanking();
        for(int i = 0; i < 12; i++)
        {
            int nIndex = Game.championshipSortIndexRanking[i];
            // AI names are keyed by gender and rider index; for example, gender 1 and rider 5 give
            // "RIDER_NAME_1_5".
            String szNick = new String(Application.lp.getTranslatedString(Options.languageID,(new StringBuffer()).append("RIDER_NAME_").append(CarEngine2D.m_nPlayerGender).append("_").append(nIndex).toString()));
            // Rider index 0 is the player: the stored nick replaces the translated name, and that
            // row is remembered.
            if(nIndex == 0)
            {
                szNick = EditChampionshipsUserName.playerNick;
                nCurrent = i;
            }
            int nPoints = Game.championshipRanking[nIndex];
            append(new UIListTextItem(Application.defaultFont.encodeDynamicString((new StringBuffer()).append(" ").append(i + 1).append(". ").toString())), 0);
            append(new UIListTextItem(szNick), 1);
            append(new UIListTextItem(Application.defaultFont.encodeDynamicString((new StringBuffer()).append("").append(nPoints).toString())), 2);
        }
        // nCurrent stays -1 if rider 0 does not appear in the first 12 ranks.
        setCurrentItem(nCurrent);
    }

    public void currentItemChanged(int oldId, int currentItemId)
    {
    }

    public void currentItemSelected(int currentItemId)
    {
    }

    protected void leftSoftButton()
    {
        // comeBackScreen is null when the no-argument constructor was used.
        if(comeBackScreen != null)    
        Application.getApplication().getMenu().setCurrentUIScreen(comeBackScreen);
    }

    protected void rightSoftButton()
    {
    }

   
}
