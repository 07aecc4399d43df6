/*
 * Collects the device's key and pointer events into a synchronized first-in-first-out queue of
 * GameCommand objects, which the game loop drains with getCommand. Static flags meanwhile mirror
 * which number and arrow keys are held. While a YesNoDialogBox is set, key releases go to it
 * instead of the queue. draw picks the menu or race renderer by generalGameMode and paints any
 * dialog on top. Drawing uses the one cached Graphics, which every Render helper shares.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's only canvas. Key and pointer events are queued as GameCommands for the game loop,
 * which draws the menus (mode 3) or the race (mode 4) into the one off-screen Graphics.
 */
public class AppCanvas extends UICanvas
{
    /** 3 = menus, 4 = race. */
    public int generalGameMode = 3;
    /**
     * Set by showNotify and cleared by hideNotify, so it is true only while the canvas is on
     * screen.
     */
    public boolean isForeground = false;

    /**
     * Held-key flags: setKeyFlags sets each on press and clears it on release. Being static, they
     * are shared by every AppCanvas.
     */
    public static boolean isPressedNumKey2 = false;
    public static boolean isPressedNumKey4 = false;
    public static boolean isPressedNumKey6 = false;
    public static boolean isPressedNumKey8 = false;
    /**
     * Arrow flags, which setKeyFlags changes only for negative key codes, so a number key never
     * sets them.
     */
    public static boolean isPressedLeftKey = false;
    public static boolean isPressedRightKey = false;
    public static boolean isPressedUpKey = false;
    public static boolean isPressedDownKey = false;

    /** A key command has touchX = touchY = -1. */
    public static class GameCommand
    {
        /**
         * keyCode is 0 for a pointer command.
         */
        public int keyCode;
        public int touchX;
        public int touchY;
        /**
         * True for a press, false for a release, for keys and pointers alike.
         */
        public boolean pressed;
    }

    /**
     * Every access in this class locks the Vector, since event callbacks may add while getCommand
     * removes.
     */
    private Vector commands = new Vector();
    /**
     * When non-null, key releases are handed to it rather than queued, and draw paints it after
     * the frame.
     */
    private YesNoDialogBox dialog = null;
    /**
     * Filled lazily by getDrawingContext, so all drawing shares one context.
     */
    private Graphics graphics = null;

    public AppCanvas()
    {
        super();
    }

    private void addCommand(int keyCode, int touchX, int touchY, boolean pressed)
    {
        GameCommand cmd = new GameCommand();
        cmd.keyCode = keyCode;
        cmd.touchX = touchX;
        cmd.touchY = touchY;
        cmd.pressed = pressed;
        // The command is built outside the lock; only the append is locked.
        synchronized (commands)
        {
            commands.addElement(cmd);
        }
    }

    /** The oldest queued command, or null. */
    public GameCommand getCommand()
    {
        synchronized (commands)
        {
            if (commands.isEmpty())
                return null;
            // Taking index 0 keeps arrival order, so a key's press is read before its release.
            GameCommand cmd = (GameCommand)commands.elementAt(0);
            commands.removeElementAt(0);
            return cmd;
        }
    }

    public void flushActiveTouchCommands()
    {
        synchronized (commands)
        {
            // The loop walks backwards so that a removal does not shift indices still to visit.
            // Only pointer commands (touchX >= 0) are dropped; key commands stay queued.
            for (int i = commands.size() - 1; i >= 0; i--)
            {
                if (((GameCommand)commands.elementAt(i)).touchX >= 0)
                    commands.removeElementAt(i);
            }
        }
    }

    private void setKeyFlags(int keyCode, boolean pressed)
    {
        if (keyCode == KEY_NUM2) isPressedNumKey2 = pressed;
        if (keyCode == KEY_NUM4) isPressedNumKey4 = pressed;
        if (keyCode == KEY_NUM6) isPressedNumKey6 = pressed;
        if (keyCode == KEY_NUM8) isPressedNumKey8 = pressed;
        int gameAction = 0;
        try
        {
            // MIDP's getGameAction throws for an invalid key code. The exception is swallowed and
            // gameAction stays 0, which matches none of LEFT, RIGHT, UP or DOWN.
            gameAction = getGameAction(keyCode);
        }
        catch (Exception e)
        {
        }
        // Number keys map to game actions too, so only the arrow keys (negative codes) set these.
        if (keyCode < 0)
        {
            if (gameAction == LEFT) isPressedLeftKey = pressed;
            if (gameAction == RIGHT) isPressedRightKey = pressed;
            if (gameAction == UP) isPressedUpKey = pressed;
            if (gameAction == DOWN) isPressedDownKey = pressed;
        }
    }

    public void keyPressed(int keyCode)
    {
        // While the keyboard is disabled, a press is not queued and sets no flags.
        if (!Application.keyboardEnable)
            return;
        setKeyFlags(keyCode, true);
        DebugConsole.trackDebugCommand(keyCode);
        addCommand(keyCode, -1, -1, true);
    }

    protected void keyReleased(int keyCode)
    {
        // Flags are cleared before the keyboardEnable check, so a key released while the keyboard
        // is disabled is not left marked as held.
        setKeyFlags(keyCode, false);
        if (!Application.keyboardEnable)
            return;
        // With a dialog open, the release goes to the dialog and is not queued; presses are still
        // queued by keyPressed.
        if (dialog != null)
        {
            dialog.keyReleased(keyCode);
            return;
        }
        addCommand(keyCode, -1, -1, false);
    }

    protected void pointerPressed(int x, int y)
    {
        // Pointer events bypass keyboardEnable and the dialog. Their real coordinates (touchX >=
        // 0) let flushActiveTouchCommands find them.
        addCommand(0, x, y, true);
    }

    protected void pointerReleased(int x, int y)
    {
        addCommand(0, x, y, false);
    }

    protected void showNotify()
    {
        isForeground = true;
    }

    protected void hideNotify()
    {
        isForeground = false;
    }

    public void setDialog(YesNoDialogBox dialogBox)
    {
        dialog = dialogBox;
    }

    public Graphics getDrawingContext()
    {
        // Fetched once and reused for every later frame.
        if (graphics == null)
            graphics = getGraphics();
        return graphics;
    }

    /** Draws the current frame; the caller flushes it. */
    public void draw()
    {
        Graphics g = getDrawingContext();
        // Any other mode draws only the dialog, if one is set.
        if (generalGameMode == 3)
            Application.userInterface.drawUserInterface(g);
        else if (generalGameMode == 4)
            Application.game.drawGamePlay(g);
        if (dialog != null)
            dialog.draw(g);
    }

    /** Paints the please-wait screen and shows it at once, so a progress bar can draw over it. */
    public void showLoadingScreen(String imageName, int color, String text)
    {
        new PleaseWaitScreen(imageName, color, text).paint(getDrawingContext());
        flushGraphics();
    }

    public void DrawRect(int x, int y, int w, int h, int color)
    {
        // Only reorders the arguments for RenderRect.
        RenderRect(color, x, y, w, h);
    }

    public void RenderRect(int color, int x, int y, int w, int h)
    {
        Graphics g = getDrawingContext();
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public void RenderLine(int color, int x1, int y1, int x2, int y2)
    {
        Graphics g = getDrawingContext();
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    public void RenderRoadLine2Image(Image img, int x, int y)
    {
        RenderObjectLeftTop(img, x, y);
    }

    public void RenderObjectLeftTop(Image img, int x, int y)
    {
        getDrawingContext().drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /** Tiles img across areaWidth from topY, scrolled left by scrollX (wrapped, negative too). */
    public void RenderHoriz(Image img, int areaWidth, int height, int scrollX, int topY)
    {
        int nW = img.getWidth();
        // The double modulo keeps the offset within 0..nW-1 even for negative scrollX. For
        // example, nW = 100 and scrollX = -30 give -30 % 100 = -30, then +100 = 70, then % 100 =
        // 70, so nX = -70. Tiles then land at -70, 30, 130 and onward until areaWidth is passed.
        int nX = -(((scrollX % nW) + nW) % nW);
        Graphics g = getDrawingContext();
        for (; nX < areaWidth; nX += nW)
            g.drawRegion(img, 0, 0, nW, height, Sprite.TRANS_NONE, nX, topY, Graphics.LEFT | Graphics.TOP);
    }

    /** Draws img with a Sprite transform, anchored at its bottom centre. */
    public void RenderObject(Image img, int centerX, int bottomY, int transform)
    {
        getDrawingContext().drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, centerX, bottomY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public void RenderObjectRect(int left, int top, int right, int bottom)
    {
        // Converts edges to width and height. It sets no colour, so it fills with whichever colour
        // the context last had, for example from RenderRect.
        getDrawingContext().fillRect(left, top, right - left, bottom - top);
    }
}
