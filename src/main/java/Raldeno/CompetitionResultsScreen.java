/*
 * Shows one round's results as place, nick and a third column whose header key the caller
 * supplies. updateList fills the rows from parallel vectors. showRaceCredits switches the third
 * column to credits taken from Game.positionToPoints. Both soft buttons do nothing here.
 */
package Raldeno;

import java.util.Vector;

public class CompetitionResultsScreen extends UIList
{
    int continueColor;
    private boolean showRaceCredits = false;

    public CompetitionResultsScreen(String strResultColumnName)
    {
        columns = new Vector<UIListColumn>();
        columns.addElement(new UIListColumn(614L, 4));
        columns.addElement(new UIListColumn(1638L, 4));
        columns.addElement(new UIListColumn(1843L, 1));
        headers.addElement(Application.defaultFont.encodeDynamicString(""));
        headers.addElement(Application.lp.getTranslatedString(Options.languageID, "ID_RESULTS_NICK"));
        headers.addElement(Application.lp.getTranslatedString(Options.languageID, strResultColumnName));
        showHeaders = true;
        enableSelection = false;
        showScrollbars = false;
        // The caption joins two translated strings with an encoded space between them.
        String captionText = (new StringBuffer()).append(Application.lp.getTranslatedString(Options.languageID, "ID_ROUND_OF_COMPETITION")).append(Application.defaultFont.encodeDynamicString(" ")).append(Application.lp.getTranslatedString(Options.languageID, "ID_ROUND_RESULTS")).toString();
        setCaption(new UICaptionThick(captionText));
        setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
        setSoftButtonText(Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_EXIT"), Application.lp.getTranslatedString(Options.languageID, "SOFT_BUTTON_NEXT"));
    }

    /**
     * nicks and results are parallel. Each row i needs results.elementAt(i), or in credits mode
     * Game.positionToPoints[i], so those must hold at least nicks.size() entries.
     */
    public void updateList(Vector nicks, Vector results)
    {
        clearList();
        for(int i = 0; i < nicks.size(); i++)
        {
            append(new UIListTextItem(Application.defaultFont.encodeDynamicString((new StringBuffer()).append(" ").append(i + 1).append(". ").toString())), 0);
            append(new UIListTextItem((String) nicks.elementAt(i)), 1);
            if(!showRaceCredits)
            {
                append(new UIListTextItem((String) results.elementAt(i)), 2);
            } else
            {
                // Row i gets the points for position i; for example, the first row shows
                // positionToPoints[0].
                append(new UIListTextItem(Application.defaultFont.encodeDynamicString((new StringBuffer()).append("").append(Game.positionToPoints[i]).toString())), 2);
            }
        }

    }

    /**
     * Only the header changes at once; the rows switch to credits on the next updateList. Calling
     * it again removes and re-adds the same credits header.
     */
    public void showRaceCredits()
    {
        showRaceCredits = true;
        headers.removeElementAt(2);
        headers.addElement(Application.lp.getTranslatedString(Options.languageID, "ID_RESULTS_CREDITS"));
    }

    public boolean isShowRaceCredits()
    {   
        return showRaceCredits;
    }

    public void currentItemChanged(int oldId, int currentItemId)
    {
    }

    public void currentItemSelected(int currentItemId)
    {
    }

    protected void leftSoftButton()
    {
    }

    protected void rightSoftButton()
    {
    }

}
