/*
 * A full-screen GameCanvas held as a static singleton. start() creates it and loads the road and
 * background images, getInstance() returns it, and stop() drops the reference. getInstance returns
 * null before start or after stop.
 */
package Raldeno;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class UICanvas extends GameCanvas
{
    int frameID = 0;
    private boolean isAnimThreadAlive = false;
    public static Image background = null;
    private Image road = null;

    public UICanvas()
    {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super( false );

        setFullScreenMode( true );

        road = loadImage( "/Road.png" );
        background = loadImage( "/BackGround2.png" );
    }
    
    public void keyPressed(int keyCode)
    {
    }

    protected void keyReleased(int keyCode)
    {
    }
    
    /**
     * Any exception from PackedImage.loadImage is swallowed, so callers must handle a null image.
     */
    public static Image loadImage( String name )
    {
        try
        {
            return PackedImage.loadImage( name );
        }
        catch (Exception e)
        {

        }

        return null;
    }
    
    // Singleton pattern
    public static UICanvas singletonCanvas = null;

    public static UICanvas getInstance()
    {
        return singletonCanvas;
    }

    public static void start()
    {
        singletonCanvas = new UICanvas();
    }
    
    public static void stop()
    {
        singletonCanvas = null;
    }
}
