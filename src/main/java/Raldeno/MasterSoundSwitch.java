/*
 * Start-up screen that asks whether to enable sound. It shows the title, a prompt split into lines
 * and a sound image, centred together. The left soft button or FIRE sets Application.soundEnabled
 * to true and the right soft button sets it to false; either choice replaces the screen with
 * SplashScreens. paint also refreshes the inherited width and height, and the application's screen
 * size, from the canvas.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MasterSoundSwitch extends UIScreen
{
    private Image image = null;

    private Vector textLines;
    
    public MasterSoundSwitch()
    {
        textLines = new Vector();

        try
        {
            image = Image.createImage("/sndTube0.png");
        }
        catch(Exception e){}
        
        if(image == null)
        {
            image = Utils.loadImage("/sndTube0.png");
        }
        
        // The prompt is split at '+' characters using the inherited width as it stands at
        // construction. The line list is not rebuilt when paint later updates width.
        textLines = Utils.splitText(Application.lp.getTranslatedString( Options.languageID,
                                                                       "SPLASH_ENABLESOUND"),
                                    "+",width,0);
    }

    public void onNoSelected()
    {
        Application.soundEnabled = false;
        continueGameStart() ;
    }

    public void onYesSelected()
    {
        Application.soundEnabled = true ;
        continueGameStart() ;
    }

    private void continueGameStart()
    {
        Application.menuSystem.setCurrentUIScreen(new SplashScreens());
    }

    public void paint(Graphics g)
    {
        // The chained assignment copies the canvas size into both this screen's fields and
        // Application's static screen size on every paint.
        width = Application.screenWidth = Application.gameCanvas.getWidth();
        height = Application.screenHeight  = Application.gameCanvas.getHeight();
       
        g.setColor(0x0);
        g.fillRect(0,0,width,height);

        UIScreen.drawString(g, 
                            Application.lp.getTranslatedString( Options.languageID,
                                                                "GAME_TITLE"),
                            width >> 1, 0,
                            Graphics.TOP | Graphics.HCENTER, 0);

        //----------------------------------------------------------------------------------------------
        int yPosition = 0;
        final int fontHeight = Application.defaultFont.getFontHeight();

        // Centres text and image as one block. Height 320, font 20, 3 lines and a 60-pixel image
        // give (320-60-60)/2 = 100, so the lines sit at 100, 120 and 140.
        final int yCenterAlign = (height-fontHeight *
                                  textLines.size()-
                                  (image!=null?image.getHeight():0))/2;

        for (int i = 0; i < textLines.size(); i++)
        {
            yPosition = i * fontHeight + yCenterAlign;
            //textLines
            UIScreen.drawString(g,
            (String)textLines.elementAt(i),
            width >> 1, yPosition,
		    Graphics.TOP | Graphics.HCENTER, 0);
        }

        // yPosition still holds the last line's top, so adding fontHeight places the image just
        // under the text, at 160 in the example above. With no lines, the image starts at
        // fontHeight.
        if(image!= null)
        {
            //image
            yPosition += fontHeight;
            g.drawImage(image,
                        width >> 1,
                        yPosition,
                        Graphics.TOP | Graphics.HCENTER);
        }
        
        //----------------------------------------------------------------------------------------------
        Interface2D.drawSoftButtons(g,
                                    ObjectsCache.menuSbOK,
                                    ObjectsCache.menuSbCANCEL);

    }
    public void drawSoftButtons(Graphics g) {
    }

    public void draw(Graphics g) {
    }

    public void autoSize() {
    }

    protected void leftSoftButton() 
    {
        this.onYesSelected();
    }

    protected void rightSoftButton() 
    {
        this.onNoSelected();
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {

        // MenuSystem sends soft-key releases to leftSoftButton and rightSoftButton instead of
        // keyReleased, so only other keys arrive here; FIRE counts as yes.
        if (Canvas.FIRE == Application.gameCanvas.getGameAction(keyCode))
        {
            leftSoftButton();
        }
    }
}
