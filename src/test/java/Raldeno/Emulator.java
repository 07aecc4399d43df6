package Raldeno;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless emulator inside the test JVM and drives it
 * through AppCanvas's key handlers, as the emulator delivers them. Each test class runs in its own
 * JVM, so each starts the game afresh with empty memory record stores.
 */
class Emulator
{
    static final int OK = -6;
    static final int BACK = -7;

    interface Condition
    {
        boolean holds();
    }

    private static boolean started = false;

    /**
     * Starts the MIDlet and waits until its canvas is shown (the language list). Application's
     * static initialiser builds the canvas, so nothing touches Application before the emulator
     * has loaded it.
     */
    static void start()
    {
        if (!started)
        {
            started = true;
            // the record stores go to files in a folder of this JVM's own, so they outlive a restart
            try
            {
                System.setProperty("user.home", Files.createTempDirectory("raldeno").toString());
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            launch();
        }
        waitFor("the canvas is shown", new Condition() {
            public boolean holds() { return Application.instance != null && Application.gameCanvas.isShown(); }
        });
    }

    private static void launch()
    {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file",
                "--resizableDevice", "240", "320", "Raldeno.Application"});
    }

    /**
     * Quits from the main menu as a player does (Quit, Yes), waits until the MIDlet is destroyed,
     * forgets what a new process would not know, and starts the MIDlet again.
     */
    static void quitAndStartAgain()
    {
        waitForScreen(SelectGameMode.class);
        key(gameKey(Canvas.UP));
        key(OK);
        waitForScreen(AbortApplicationTB.class);
        key(OK);
        waitFor("the MIDlet is destroyed", new Condition() {
            public boolean holds() { return Application.instance == null; }
        });
        Game.careerReset();
        BestScores.tracksUnlocked = new boolean[12];
        Options.Vibration = false;
        Options.playerChampionshipsNick = "";
        launch();
        start();
    }

    /** Starts the MIDlet and walks to the main menu: English, sound off, splashes, loading. */
    static void startToMainMenu()
    {
        start();
        walkToMainMenu();
    }

    static void walkToMainMenu()
    {
        waitForScreen(SelectLanguageScreen.class);
        key(OK);
        waitForScreen(MasterSoundSwitch.class);
        key(BACK);
        waitForScreen(SplashScreens.class);
        // a key skips each of the three splash screens
        for (int i = 0; i < 3; i++)
            key(OK);
        waitForScreen(SelectGameMode.class);
    }

    /** Holds the game loop still (as an incoming call does), so a test may touch the engine. */
    static void pauseLoop()
    {
        Application.instance.pauseApp();
        sleep(200);
    }

    static void resumeLoop()
    {
        Application.instance.startApp();
    }

    static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds())
        {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void waitForScreen(final Class screenClass)
    {
        waitFor("the screen is " + screenClass.getName(), new Condition() {
            public boolean holds() { return screenClass.isInstance(screen()); }
        });
    }

    static UIScreen screen()
    {
        return Application.menuSystem.getCurrentUIScreen();
    }

    /** Presses and releases a key, giving the game loop time to take both. */
    static void key(int keyCode)
    {
        Application.gameCanvas.keyPressed(keyCode);
        sleep(60);
        Application.gameCanvas.keyReleased(keyCode);
        sleep(120);
    }

    static void keys(String digits)
    {
        for (int i = 0; i < digits.length(); i++)
            key(digits.charAt(i));
    }

    static int gameKey(int gameAction)
    {
        return Application.gameCanvas.getKeyCode(gameAction);
    }

    static IGameState gameState()
    {
        return Application.game == null ? null : Application.game.currentGameState;
    }

    static void waitForState(final Class stateClass)
    {
        waitFor("the race state is " + stateClass.getName(), new Condition() {
            public boolean holds() { return stateClass.isInstance(gameState()); }
        });
    }

    /**
     * Drives the player's kart as a player does until the condition holds: the throttle is
     * automatic, and LEFT or RIGHT is held while the kart drifts off the middle of the road.
     */
    static void driveUntil(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 90000;
        int held = 0;
        while (!condition.holds())
        {
            assertTrue("timed out driving until " + what, System.currentTimeMillis() < end);
            int wanted = 0;
            if (Application.gameCanvas.generalGameMode == 4 && Application.carEngine.GetGameState() == 1)
            {
                long straight = Application.carEngine.GetHumanBolid().GetCurrentStraight();
                if (straight > 400)
                    wanted = gameKey(Canvas.LEFT);
                else if (straight < -400)
                    wanted = gameKey(Canvas.RIGHT);
            }
            if (wanted != held)
            {
                if (held != 0)
                    Application.gameCanvas.keyReleased(held);
                if (wanted != 0)
                    Application.gameCanvas.keyPressed(wanted);
                held = wanted;
            }
            sleep(20);
        }
        if (held != 0)
            Application.gameCanvas.keyReleased(held);
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
