/*
 * Splash screen shown while the game initialises. The constructor removes three packed splash
 * images, then loads the splash picture and a logo chosen by language. paint draws them together
 * with the translated loading text. Each paint also advances a frame counter: the second frame
 * runs the application's first-time initialisation, and the fifth switches the menu system to
 * SelectGameMode.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends UIScreen
{
    private Image splashImage = null;
    private Image splashImageTitle = null;
    private int stepCounter = 0;

    public LoadingScreen()
    {
        PackedImage.Remove("/splash_1.png");
        PackedImage.Remove("/splash_2.png");
        PackedImage.Remove("/splash_3.png");
        
        try
        {
            splashImage = Image.createImage("/splash.png");
        }
        catch(Exception e){}
        try
        {
            // Language id 2 selects logo_de; every other id uses logo_en. A failed load leaves the
            // logo null, and it is then not drawn.
            if(Options.languageID != 2)
                splashImageTitle = Image.createImage("/logo_en.png");
            else
                splashImageTitle = Image.createImage("/logo_de.png");
        }
        catch(Exception e){}
        
        // createImage failures are swallowed above, so Utils.loadImage is tried as a second way to
        // get the splash.
        if(splashImage == null)
        {
            splashImage = Utils.loadImage("/splash.png");
        }
    }

    public void paint(Graphics g)
    {
        g.setColor(0x0);
        g.fillRect(0,0,Application.screenWidth,Application.screenHeight);

        if(splashImage != null)
        {
            g.drawImage(splashImage, (Application.screenWidth) / 2,
                                      (Application.screenHeight) / 2,
                                       (Graphics.HCENTER | Graphics.VCENTER));

           UIScreen.drawString(g,
                    Application.lp.getTranslatedString( Options.languageID,"ID_GAME_LOADING"),
                    Application.screenWidth >> 1,
                    Application.screenHeight - 3,
                    Graphics.BOTTOM | Graphics.HCENTER, 0);
        // The logo is drawn only when the splash image exists; without the splash, only the
        // loading text appears.
        if(splashImageTitle != null)
            g.drawImage(splashImageTitle,0,0,Graphics.LEFT|Graphics.TOP);
        }
        else
        {
           UIScreen.drawString(g,
                    Application.lp.getTranslatedString( Options.languageID,"ID_GAME_LOADING"),
                    Application.screenWidth >> 1,
                    Application.screenHeight - 3,
                    Graphics.BOTTOM | Graphics.HCENTER, 0);
        }
        draw(g);
    }

    public void drawSoftButtons(Graphics g)
    {
    }

    /**
     * Input is ignored while loading: MenuSystem still routes keys here, but nothing reacts.
     */
    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    public void draw(Graphics g)
    {
        // initialization runs after the first frames have been shown
        stepCounter ++ ; if(stepCounter == 2){Application.instance.newFirstTimeInit();}
        // The counter grows only while paint runs. The switch on frame 5 therefore comes three
        // frames after initialisation and depends on the screen being repainted.
        if(stepCounter == 5)
        {
            Application.menuSystem.setCurrentUIScreen( new SelectGameMode());
        }
    }

    public void autoSize()
    {
    }

    protected void leftSoftButton()
    {
    }

    protected void rightSoftButton()
    {
    }
}
