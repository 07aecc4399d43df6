/*
 * Lets the player toggle between male and female, showing the chosen label with blinking arrows
 * below it. Left or right flips playerGender. Fire or the left soft button copies the choice into
 * CarEngine2D (and into Game.careerGender in game mode 3), then opens CareerScreen in mode 3 or
 * SelectTrack otherwise. The right soft button opens EditChampionshipsUserName in mode 3, and a
 * hint screen otherwise.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ChooseGender extends UIScreen
{
  private int animOffsets[];
  
  public ChooseGender()
  {
    animOffsets = (new int[] {
      0, 1, 2, 1
    });
    
    setSoftButtonImage(ObjectsCache.menuSbOK, ObjectsCache.menuSbBACK);
    setCaption(new UICaptionThick(Application.lp.getTranslatedString(Options.languageID,"ID_CHOOSE_GENDER")));
  }

  public void autoSize()
  {
  }

  public void onUpdate(long deltaTime)
  {
    // lifeTime runs three times faster than real time, which speeds up the arrow blink.
    lifeTime += 3L * deltaTime;
  }

  public void draw(Graphics g)
  {
    int nPosY = Application.screenHeight - 9 - 69;
    int xPos = Application.screenWidth >> 1;
    // One and a half font heights separate the title, the label and the arrows.
    int nDY = (3 * Application.defaultFont.getFontHeight()) >> 1;

      UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, "ID_CHOOSE_GENDER"), xPos, nPosY - nDY, Graphics.VCENTER | Graphics.HCENTER, 0);
      if(playerGender == 0)
      {
          UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, "ID_GENDER_MALE"), xPos, nPosY, Graphics.VCENTER | Graphics.HCENTER, 0);
      } else
      {
          UIScreen.drawString(g, Application.lp.getTranslatedString(Options.languageID, "ID_GENDER_FEMALE"), xPos, nPosY, Graphics.VCENTER | Graphics.HCENTER, 0);
      }
 
    
    // Alternates between two arrow frames every 4096 units of lifeTime.
    g.drawImage(ObjectsCache.scrollLapsArrows[(int)(lifeTime / 4096L) % 2], xPos, nPosY + nDY, Graphics.BOTTOM | Graphics.HCENTER);
  }

  @Override
  protected void rightSoftButton()
  {
      if(SelectGameMode.selectedGameMode == 3)
          {  
            Application.getApplication().getMenu().setCurrentUIScreen(new EditChampionshipsUserName());
          }
          else
      HintScreen.showHintedScreen(this, HintScreen.ID_HINT_ENTER_SINGLE_RACE, 3);
  }

  public void currentItemChanged(int oldID, int currentItemId)
  {
  }

  public void currentItemSelected(int currentItemId)
  {
  }

  @Override
  protected void leftSoftButton()
  {
      if(SelectGameMode.selectedGameMode == 3)
          {
            // Also stored in Game, which ContinueOrNewChampionships copies back into CarEngine2D
            // after restoreGame.
            Game.careerGender = playerGender;
            CarEngine2D.m_nPlayerGender = playerGender;
            Application.getApplication().getMenu().setCurrentUIScreen(new CareerScreen());
          }
          else
          {
            
            CarEngine2D.m_nPlayerGender = playerGender;
            Application.getApplication().getMenu().setCurrentUIScreen(new SelectTrack());
          
          }
  }
  
  /**
   * 0 shows the male label and 1 the female label; the value is flipped with 1 - playerGender.
   */
  public int playerGender = 0;
  
  protected void keyPressed(int keyCode)
  {
  }

  protected void keyReleased(int keyCode)
  {
    int gameAction = parentCanvas.getGameAction(keyCode);
    // number keys act as a direction pad
    if(keyCode == Canvas.KEY_NUM2)
      gameAction = Canvas.UP;
    else
    if(keyCode == Canvas.KEY_NUM8)
      gameAction = Canvas.DOWN;
    else
    if(keyCode == Canvas.KEY_NUM4)
      gameAction = Canvas.LEFT;
    else
    if(keyCode == Canvas.KEY_NUM6)
      gameAction = Canvas.RIGHT;
    else
    if(keyCode == Canvas.KEY_NUM5)
      gameAction = Canvas.FIRE;
    // Fire is handled first and returns, so it never also toggles the gender.
    if(gameAction == Canvas.FIRE)
    {
      leftSoftButton();
      return;
    }
    if(gameAction == Canvas.RIGHT)
    {
        playerGender = 1 - playerGender;
    }
    else
    if(gameAction == Canvas.LEFT)
    {        
        playerGender = 1 - playerGender;
    }
    
  }
}
