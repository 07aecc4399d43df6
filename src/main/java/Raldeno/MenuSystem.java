/*
 * Holds the active UIScreen and forwards painting, updates and queued input to it. setCanvas
 * should come first, because setCurrentUIScreen passes the stored canvas to each new screen and
 * then sizes it. Each update resizes the screen, lets it update, then drains the game canvas's
 * command queue. Key and touch commands become soft-button, key, game-action and touch calls.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MenuSystem
{
    private Canvas parentCanvas;

    private UIScreen currentUIScreen = null;

    public void setCanvas(Canvas canvas)
    {
        parentCanvas = canvas;
    }

    public UIScreen getCurrentUIScreen()
    {
        return currentUIScreen;
    }

    public void setCurrentUIScreen(UIScreen uiScreen)
    {
        currentUIScreen = uiScreen;
        if (currentUIScreen != null)
        {
            currentUIScreen.setParent(parentCanvas);
            currentUIScreen.autoSize();
        }
    }

    public void paint(Graphics g)
    {
        if (currentUIScreen != null) {
            currentUIScreen.paint(g);
            // Soft buttons are drawn after the screen's own paint, so they sit on top.
            currentUIScreen.drawSoftButtons(g);
        }
    }

    public void onUpdate(long deltaTime)
    {
        if (currentUIScreen != null)
        {
            // autoSize runs on every update, not only when the screen changes.
            currentUIScreen.autoSize();
            currentUIScreen.onUpdate(deltaTime);
            processCommands();
        }
    }

    
    public void processCommands()
    {
        // Any exception from a handler ends this pass silently.
        try
        {
            AppCanvas.GameCommand cmd = null;
            // The screen is read again for each command, so after a handler switches screens the
            // remaining commands go to the new one. The loop stops once the screen is null.
            while (((cmd = Application.gameCanvas.getCommand()) != null) && (currentUIScreen != null))
            {
                // negative touch coordinates mark a key command
                if ((cmd.touchX < 0) && (cmd.touchY < 0))
                {
                    if (cmd.pressed)
                    {
                        currentUIScreen.keyPressed(cmd.keyCode);
                    }
                    else
                    {
                        // Soft-key releases go only to the soft-button handlers; keyReleased and
                        // onGameAction are not called for them.
                        if(cmd.keyCode == Application.SoftButton1_Code)
                            currentUIScreen.leftSoftButton();
                        else if(cmd.keyCode == Application.SoftButton2_Code)
                            currentUIScreen.rightSoftButton();
                        else
                        {
                            currentUIScreen.keyReleased(cmd.keyCode);
                            // The canvas maps the raw key code to a game action, and the result
                            // goes to whichever screen is current after keyReleased.
                            if(parentCanvas != null)
                            if(currentUIScreen != null)
                            currentUIScreen.onGameAction(parentCanvas.getGameAction(cmd.keyCode));
                        }
                    }

                }
                else
                {
                    if (cmd.pressed)
                    {
                        // Touch zones extend twice the OK button's size from the bottom corners.
                        // With a 40x20 button on a 240x320 screen, x < 80 and y > 280 is left,
                        // while x > 160 and y > 280 is right. touchPressed is still called
                        // afterwards.
                        if ((cmd.touchX < 2 * ObjectsCache.menuSbOK.getWidth()) &&
                            (cmd.touchY > Application.screenHeight - 2 * ObjectsCache.menuSbOK.getHeight()))
                        {
                            currentUIScreen.leftSoftButton();
                        }
                        else if((cmd.touchX > Application.screenWidth - 2 * ObjectsCache.menuSbOK.getWidth()) &&
                           (cmd.touchY > Application.screenHeight - 2 * ObjectsCache.menuSbOK.getHeight()))
                        {
                            currentUIScreen.rightSoftButton();
                        }
                        currentUIScreen.touchPressed( cmd.touchX, cmd.touchY);
                    }
                    else
                    {
                        currentUIScreen.touchReleased(cmd.touchX, cmd.touchY);
                    }
                }
            }
        }
        catch(Exception e){}
    }
}
