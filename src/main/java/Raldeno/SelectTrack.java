/*
 * Track chooser that shows one of 12 track icons with its 1-based number and translated country
 * name. In quick-start mode (2) it adds a lock icon when BestScores marks the track locked. Up and
 * down, from keys, digit keys or the touch arrows, cycle currentTrackToShow with wraparound,
 * except in championship mode (3), where the track is fixed to Game.careerTrackID. Fire or the
 * left soft button stores the choice in the static selectedTrack and starts the game; only mode 2
 * refuses locked tracks. The right soft button goes back to the menu for the current mode.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectTrack extends UIScreen
{
	public int currentTrackToShow = 0;
	public static final int NUM_TRACKS = 12;
	/**
	 * Static, and written only just before startGame is called.
	 */
	public static int         selectedTrack   = 0;  
	private int weather; 

	private CGTexture[] tracks = null; 
	private Image trackIcon = null; 
	
	private int[] animOffsets = { 0, 1, 2, 1 };

  public static String[] trackIconNames =
  {
    "/giant_ico.png",
	  "/downhill_ico.png",
	  "/slalom_ico.png",
  };
  
  /**
   * The constructor reads only the first NUM_TRACKS entries, so tracks 0-3 use the slalom icon,
   * 4-7 downhill and 8-11 giant.
   */
  public int[] trackIconIndexes =
  {
    // indexes into trackIconNames: {giant,downhill,slalom}
    2,2,2,2,1,1,1,1,0,0,0,0,2,2,2,2,2,2,
  };
  
  public void autoSize()
  {
  }
  
  public void onUpdate ( long deltaTime )
  {
    lifeTime += deltaTime * 3;
  }
  
  protected boolean touchPressed(int x, int y)
  {
    int offset = 0;
    int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth()/4 -  ObjectsCache.scrollUpImg.getWidth();
    int right = left + ObjectsCache.scrollUpImg.getWidth();
    int top = positionY + 2*height/10 - offset + YScrollOffset - 5;
    int bottom = positionY + 2*height/10 - offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
    // Touch arrows do nothing in mode 3, the same as the key handling, so a career race cannot
    // change its track.
    if (x >= left && x < right && y >= top && y <= bottom && SelectGameMode.selectedGameMode!=3)
    {
      currentTrackToShow--;
      // Wraps around: stepping up from track 0 shows track 11.
      if(currentTrackToShow<0) currentTrackToShow = (NUM_TRACKS-1);
      updateTrackShown();
      return true;
    }
    top = positionY + 7*height/10 + offset + YScrollOffset - 5;
    bottom = positionY + 7*height/10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
    if (x >= left && x < right && y >= top && y <= bottom && SelectGameMode.selectedGameMode!=3)
    {
      currentTrackToShow++;
      // Stepping down from track 11 wraps to track 0.
      if(currentTrackToShow>=NUM_TRACKS) currentTrackToShow = 0;
      updateTrackShown();
      return true;
    }
    return false;
  }  
  
  public void draw(Graphics g)
  {
      //draw track icon
      int nPosX = Application.screenWidth/2;
      int nPosY = Application.screenHeight - 9 - 69;

      //draw track number and country
      String str = Application.defaultFont.encodeDynamicString( (1+currentTrackToShow) + "/" + NUM_TRACKS ) ;
      drawString(g, str, Application.screenWidth/2, Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - Platform.MENU_WINDOW_AREA_HEIGHT + 3*Application.defaultFont.getFontHeight()/2, Graphics.TOP | Graphics.HCENTER, 0x0);
   	  
      str = Application.lp.getTranslatedString(Options.languageID, "ID_TRACK_COUNTRY_"+currentTrackToShow);
      // The country name sits just above the icon: its bottom is half the icon height above the
      // icon centre, less a quarter of the font height.
      drawString(g, str, nPosX, nPosY - tracks[currentTrackToShow].m_Image.getHeight()/2 - Application.defaultFont.getFontHeight()/4, Graphics.BOTTOM | Graphics.HCENTER, 0x0);
      
      g.drawImage(tracks[currentTrackToShow].m_Image, nPosX, nPosY, Graphics.VCENTER | Graphics.HCENTER);
      
      // The lock is drawn only in mode 2; in other modes a locked track looks and starts like any
      // other.
      if (SelectGameMode.selectedGameMode==2 && !BestScores.tracksUnlocked[currentTrackToShow])// if track is locked
      {
        g.drawImage(ObjectsCache.lockIcon, nPosX + tracks[currentTrackToShow].m_Image.getWidth()/2, nPosY, Graphics.VCENTER | Graphics.HCENTER);
      }
      
      drawScrollBars(g);      
  }
  
  public SelectTrack()
  {
      // draw indexes this array by currentTrackToShow, so every slot must be filled before the
      // first draw.
      tracks = new CGTexture[NUM_TRACKS];
      for(int i=0; i<NUM_TRACKS; i++)
      {
          tracks[i] = CarEngine2D.GetTextureManager().AddTexture(trackIconNames[trackIconIndexes[i]], 0, 0, null, null);
      }
      Application.carEngine.ResetBestBolidRecord();
      Application.carEngine.ResetBolidRecord();
      setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
      // Championship mode shows a next-race caption instead of the track-choice caption.
      setCaption(new UICaptionThick( Application.lp.getTranslatedString(Options.languageID, SelectGameMode.selectedGameMode == 3?"ID_CAREER_NEXT_RACE":"ID_CHOOSE_TRACK" )));  
      if (SelectGameMode.selectedGameMode==3)
              currentTrackToShow = Game.careerTrackID;
      // RandSync.nextInt(3) yields 0, 1 or 2.
      weather = RandSync.nextInt(3);
      updateTrackShown();
  }
  
  /**
   * Modes other than 2 and 5, such as 3, have no back target, so the button does nothing there.
   */
  protected void rightSoftButton()
  {
	  if(SelectGameMode.selectedGameMode==2)
	  {
		  Application.getApplication().getMenu().setCurrentUIScreen(new SelectGameMode());
	  }
	  else if(SelectGameMode.selectedGameMode==5)
	  {
		  Application.getApplication().getMenu().setCurrentUIScreen(new SelectHSPlayers());
	  }	  	  
  }
  
  protected void leftSoftButton()
  {
	  if(SelectGameMode.selectedGameMode==2)
	  {
		  // In mode 2 a locked track makes the button do nothing.
		  if(BestScores.tracksUnlocked[currentTrackToShow])
		  {
		      selectedTrack = currentTrackToShow;
    		  Application.getApplication().startGame();
		  }
	  }
	  else
	  {
	      selectedTrack = currentTrackToShow;
		  Application.getApplication().startGame();
	  }
  }
  
  public void currentItemChanged(int oldID, int currentItemId){}
  
  public void currentItemSelected(int currentItemId){}
  
  private void updateTrackShown()
  {
  }
  
  protected void keyPressed(int keyCode)
  {
  }
  
  protected void keyReleased(int keyCode)
  {
      int gameAction = parentCanvas.getGameAction(keyCode);
      // number keys act as direction keys
      if(keyCode == Canvas.KEY_NUM2)
      {
      	gameAction = Canvas.UP;
      }
      else if(keyCode == Canvas.KEY_NUM8)
      {
      	gameAction = Canvas.DOWN;
      }
      else if(keyCode == Canvas.KEY_NUM4)
      {
      	gameAction = Canvas.LEFT;
      }
      else if (keyCode == Canvas.KEY_NUM6)
      {
      	gameAction = Canvas.RIGHT;
      }
      else if (keyCode == Canvas.KEY_NUM5)
      {
      	gameAction = Canvas.FIRE;
      }
      // LEFT and RIGHT match no case, so they are ignored here.
      switch (gameAction)
      {
          case Canvas.UP:
              if(SelectGameMode.selectedGameMode!=3)
              {
                  currentTrackToShow--;
                  if(currentTrackToShow<0) currentTrackToShow = (NUM_TRACKS-1);
                  updateTrackShown();
              }
              break;
              
          case Canvas.DOWN:
              if(SelectGameMode.selectedGameMode!=3)
              {
                  currentTrackToShow++;
                  if(currentTrackToShow>=NUM_TRACKS) currentTrackToShow = 0;
                  updateTrackShown();
              }
              break;            
          case Canvas.FIRE:
              leftSoftButton();
              break;
      }
  }

}
