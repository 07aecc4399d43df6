/*
 * Shows the career hub between races: the round as a count out of 12, the track's country name and
 * a track-type icon, and a two-entry bar at the bottom that chooses between the next race and the
 * ranking. The constructor loads one icon texture per track, and draw picks one by
 * Game.careerTrackID. Touching the scroll arrows, or pressing left/right (or keys 4/6), flips
 * menuID. The left soft button or fire acts on the current entry, and the right soft button saves
 * state and opens ContinueOrNewChampionships. onUpdate advances lifeTime, which drives the arrow
 * animation in drawMenu.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CareerScreen extends UIScreen
{

    /**
     * Multiplies lifeTime before it is divided by 4096 to pick an animOffsets entry, so a larger
     * value cycles the arrows faster.
     */
    private final long SCROLL_AXES_ANIM_SPEED = 6L;
    /**
     * Pixel distances the scroll arrows move inward; one cycle rises to 4 and falls back.
     */
    private int animOffsets[] = {
        0, 1, 2, 3, 4, 3, 2, 1
    };
    public static int NUM_MENU_ELEMENTS = 2;
    public static int DEFAULT_VSPACING = 1;
    /**
     * Bottom-bar entry: 0 is the next race and 1 is the ranking. It starts at 0 and only ever
     * changes through 1 - menuID, so it stays 0 or 1.
     */
    private int menuID = 0;
    private CGTexture tracks[];
    /**
     * Translation keys, indexed the same way as menuID.
     */
    private String menuLabels[] = {
        "ID_CAREER_NEXT_RACE", "ID_CAREER_RANKING"
    };

    public void autoSize()
    {
    }
    public static String trackIconNames[] = {
        "/giant_ico.png", "/downhill_ico.png", "/slalom_ico.png"
    };
    /**
     * Maps a track index to an entry in trackIconNames; for example, track 5 gives 1, which is
     * "/downhill_ico.png". It has 18 entries and the constructor reads the first
     * SelectTrack.NUM_TRACKS of them, so NUM_TRACKS must not exceed 18.
     */
    public int trackIconIndexes[] = {
        2, 2, 2, 2, 1, 1, 1, 1, 0, 0, 
        0, 0, 2, 2, 2, 2, 2, 2
    };

    public CareerScreen()
    {
        tracks = null;
        // One slot per track, so draw can index directly by careerTrackID, which must be below
        // NUM_TRACKS.
        tracks = new CGTexture[SelectTrack.NUM_TRACKS];
        for(int i = 0; i < SelectTrack.NUM_TRACKS; i++)
        {
            tracks[i] = CarEngine2D.GetTextureManager().AddTexture(trackIconNames[trackIconIndexes[i]], 0, 0, null, null);
        }

        setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
        setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID,"ID_CAREER_SCREEN_HEADER")));
    }

    @Override public void onUpdate(long deltaTime)
    {
        // Elapsed time accumulates here and drives only the arrow offset in drawMenu.
        lifeTime += deltaTime;
    }

    public void draw(Graphics g)
    {
        int nPosX = Application.screenWidth >> 1;
        // Vertical centre of the track icon, at a fixed distance above the bottom of the screen.
        int nPosY = Application.screenHeight - 9 - 69;
        // Shows the round 1-based; for example, careerTrackID 3 is drawn as "4/12".
        String str = Application.defaultFont.encodeDynamicString((new StringBuffer()).append(Game.careerTrackID + 1).append("/12").toString());
            UIScreen.drawString(g, str, Application.screenWidth >> 1, (Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - Platform.MENU_WINDOW_AREA_HEIGHT) + ((Application.defaultFont.getFontHeight() * 3) >> 1), Graphics.TOP | Graphics.HCENTER, 0);
        str = Application.lp.getTranslatedString(Options.languageID,(new StringBuffer()).append("ID_TRACK_COUNTRY_").append(Game.careerTrackID).toString());
            // The country name is bottom-anchored above the icon: half the icon's height plus a
            // quarter font height above nPosY.
            UIScreen.drawString(g, str, nPosX, (nPosY - (tracks[Game.careerTrackID].m_Image.getHeight() >> 1)) - (Application.defaultFont.getFontHeight() >> 2), Graphics.BOTTOM | Graphics.HCENTER, 0);
        g.drawImage(tracks[Game.careerTrackID].m_Image, nPosX, nPosY, Graphics.VCENTER | Graphics.HCENTER);

        // Bottom edge of the menu bar, one white-square height above the footer; drawMenu and
        // touchPressed both use this position.
        int yPos = (Application.screenHeight - Platform.MENU_FOOTER_HEIGHT) - ObjectsCache.menuWhiteSquare.getHeight();
        drawMenu(g, yPos);
    }
    
    public static int careerPointsTOCHANGE = 0;
    
    protected boolean touchPressed(int x, int y)
    {
        // The hit band is one arrow tall and ends at the bar's bottom edge. It must stay in step
        // with yPos in draw, or touches miss the arrows.
        int top = ((Application.screenHeight - Platform.MENU_FOOTER_HEIGHT) - ObjectsCache.menuWhiteSquare.getHeight()) - ObjectsCache.menuHScrollSmall[0].getHeight();
        int bottom = top + ObjectsCache.menuHScrollSmall[0].getHeight();
        
        if(y >= top && y <= bottom)
        {
            if(x <= 5 + ObjectsCache.menuHScrollSmall[0].getWidth())
            {
                // With only two entries, either arrow toggles. The method returns true only when a
                // toggle happened.
                menuID = 1 - menuID;
                return true;
            } else
            if(x >= (Application.screenWidth - 5) - ObjectsCache.menuHScrollSmall[0].getWidth())
            {
                menuID = 1 - menuID;
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return false;
        }
    }

    private void drawDots(Graphics g, int numElements, int current, int xPos, int yPos)
    {
        if(numElements > 0)
        {
            int startSquaresX = (Application.screenWidth - numElements * 6) >> 1;
            for(int i = 0; i < numElements; i++)
            {
                int xOffset = startSquaresX + i * 6;
                g.drawImage(i != current ? ObjectsCache.menuRedSquare : ObjectsCache.menuWhiteSquare, xOffset, yPos, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * Builds the bar from caption pieces: end caps, fill tiles stepped one pixel at a time across
     * the width, a highlight over the selected half, the animated arrows, and then both labels.
     * Screens wider than 128 px put the labels at 1/3 and 2/3 of the width; narrower ones put them
     * at 1/4 and 3/4.
     */
    private void drawMenu(Graphics g, int yPos)
    {
        int oneHalf = Application.screenWidth >> 1;
        int oneThird = Application.screenWidth / 3;
        g.drawImage(ObjectsCache.menuCaptionSmall[2], 0, yPos, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ObjectsCache.menuCaptionSmall[3], Application.screenWidth, yPos, Graphics.BOTTOM | Graphics.RIGHT);
        for(int x = ObjectsCache.menuCaptionSmall[2].getWidth(); x < oneHalf; x++)
        {
            g.drawImage(ObjectsCache.menuCaptionSmall[5], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
        }

        for(int x = oneHalf; x <= Application.screenWidth - ObjectsCache.menuCaptionSmall[3].getWidth(); x++)
        {
            g.drawImage(ObjectsCache.menuCaptionSmall[5], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
        }

        if(Application.screenWidth > 128)
        {
            if(menuID == 0)
            {
                // For entry 0 the highlight cap's right edge sits at the centre, and tiles run
                // leftward from oneThird/2. For example, at width 176, oneThird is 58 and the
                // tiles start at x 29.
                g.drawImage(ObjectsCache.menuCaptionSmall[1], oneHalf, yPos, Graphics.BOTTOM | Graphics.RIGHT);
                int startX = oneThird >> 1;
                for(int x = startX; x <= oneHalf - ObjectsCache.menuCaptionSmall[1].getWidth(); x += ObjectsCache.menuCaptionSmall[4].getWidth())
                {
                    g.drawImage(ObjectsCache.menuCaptionSmall[4], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
                }

            } else
            {
                g.drawImage(ObjectsCache.menuCaptionSmall[0], oneHalf, yPos, Graphics.BOTTOM | Graphics.LEFT);
                // For entry 1 the highlight runs from the centre to 5*(oneThird>>1). At width 176
                // that stop is 145, which roughly mirrors the left-side start of 29.
                int nStopX = 5 * (oneThird >> 1);
                int startX = oneHalf + ObjectsCache.menuCaptionSmall[0].getWidth();
                for(int x = startX; x <= nStopX; x += ObjectsCache.menuCaptionSmall[4].getWidth())
                {
                    g.drawImage(ObjectsCache.menuCaptionSmall[4], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
                }

            }
        } else
        if(menuID == 0)
        {
            // Narrow screens highlight the whole left half, starting at x 0.
            g.drawImage(ObjectsCache.menuCaptionSmall[1], oneHalf, yPos, Graphics.BOTTOM | Graphics.RIGHT);
            int startX = 0;
            int nStopX = oneHalf - ObjectsCache.menuCaptionSmall[1].getWidth();
            for(int x = startX; x <= nStopX; x += ObjectsCache.menuCaptionSmall[4].getWidth())
            {
                g.drawImage(ObjectsCache.menuCaptionSmall[4], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
            }

        } else
        {
            g.drawImage(ObjectsCache.menuCaptionSmall[0], oneHalf, yPos, Graphics.BOTTOM | Graphics.LEFT);
            int nStopX = Application.screenWidth;
            int startX = oneHalf + ObjectsCache.menuCaptionSmall[0].getWidth();
            for(int x = startX; x <= nStopX; x += ObjectsCache.menuCaptionSmall[4].getWidth())
            {
                g.drawImage(ObjectsCache.menuCaptionSmall[4], x, yPos, Graphics.BOTTOM | Graphics.LEFT);
            }

        }
        
        // Index = 6*lifeTime/4096 mod 8. For example, lifeTime 3000 gives 18000/4096 = 4, so
        // offset 4; the left arrow moves right by the offset and the right arrow moves left by it.
        int offset = animOffsets[(int)(SCROLL_AXES_ANIM_SPEED * lifeTime) / 4096 % animOffsets.length];
        g.drawImage(ObjectsCache.menuHScrollSmall[0], 0 + offset, yPos, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(ObjectsCache.menuHScrollSmall[1], Application.screenWidth - offset, yPos, Graphics.BOTTOM | Graphics.RIGHT);
        // Moves up half the caption height so the labels are vertically centred on the bar.
        yPos -= ObjectsCache.menuCaptionSmall[0].getHeight() >> 1;
        if(Application.screenWidth > 128)
        {
            UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, menuLabels[0]), Application.screenWidth / 3, yPos, Graphics.VCENTER | Graphics.HCENTER, 2);
            UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, menuLabels[1]), (2 * Application.screenWidth) / 3, yPos, Graphics.VCENTER | Graphics.HCENTER, 2);
        } else
        {
            UIScreen.drawString(g,Application.lp.getTranslatedString(Options.languageID, menuLabels[0]), Application.screenWidth >> 2, yPos, Graphics.VCENTER | Graphics.HCENTER, 2);
            UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, menuLabels[1]), (3 * Application.screenWidth) >> 2, yPos, Graphics.VCENTER | Graphics.HCENTER, 2);
        }
    }

    @Override
	protected void rightSoftButton()
    {
        // Game state is stored only when a game object exists; the screen change happens either
        // way.
        if(Application.getGame() != null)
        {
            Application.getGame().storeGameState();
        }
        Application.getApplication().getMenu().setCurrentUIScreen(new ContinueOrNewChampionships());
    }

    @Override
	protected void leftSoftButton()
    {
        // A finished championship takes priority over menuID: the career is reset, the stored
        // state is cleared, and a hint is shown before SelectGameMode.
        if(Game.isChampionshipsFinished())
        {
            Game.careerReset();
            Game.cleanUpGameStateStore();
            HintScreen.showHintedScreen(new SelectGameMode(), HintScreen.ID_HINT_END_OF_CHAMPIONSHIPS, 1);
        } else
        if(menuID == 0)
        {
            // The next race always runs the current career track, whatever SelectTrack held
            // before.
            SelectTrack.selectedTrack = Game.careerTrackID;
            Application.getApplication().startGame();
        } else
        if(menuID == 1)
        {
            // Passes this screen so the results screen's left soft button can return here.
            Application.getApplication().getMenu().setCurrentUIScreen(new ChampionshipsResultsScreen(this));
        }
    }

    public void currentItemChanged(int oldID, int _currentItem)
    {
    }

    public void currentItemSelected(int currentItem)
    {
    }

    @Override
    protected void keyPressed(int keyCode)
    {
    }

    @Override
    protected void keyReleased(int keyCode)
    {
        // Key codes 2/8/4/6/5 override the platform mapping. Up and down fall to default and do
        // nothing; fire acts like the left soft button.
        int gameAction = parentCanvas.getGameAction(keyCode);
        // number keys act as a direction pad
        if(keyCode == Canvas.KEY_NUM2)
        {
            gameAction = Canvas.UP;
        } else
        if(keyCode == Canvas.KEY_NUM8)
        {
            gameAction = Canvas.DOWN;
        } else
        if(keyCode == Canvas.KEY_NUM4)
        {
            gameAction = Canvas.LEFT;
        } else
        if(keyCode == Canvas.KEY_NUM6)
        {
            gameAction = Canvas.RIGHT;
        } else
        if(keyCode == Canvas.KEY_NUM5)
        {
            gameAction = Canvas.FIRE;
        }
        switch(gameAction)
        {
        default:
            break;

        case Canvas.LEFT:
            // Two entries, so left and right both toggle.
            menuID = 1 - menuID;
            break;
            
        case Canvas.RIGHT:
            menuID = 1 - menuID;
            break;
            
        case Canvas.FIRE:
            leftSoftButton();
            break;

        }
    }
}
