/*
 * Drives the Options, Help, reset and quit screens from the main menu. It checks the record stores
 * and static fields they change, and one test also checks the debug key codes. mainMenuItem and
 * optionsRow count DOWN presses from the top of each list, so each test must return to the main
 * menu with its highlight at the top. The @Before method only waits for that screen. Some tests
 * write the stores directly through Options, BestScores and Game before driving the screens, so
 * the reset has something to delete.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9 to 13: options, reset, help, quit and the debug codes. */
public class OptionsTest
{
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
    }

    /**
     * Each test waits for the main menu first, because the previous test's last key may still be
     * taking effect.
     */
    @Before
    public void atTheMainMenu()
    {
        Emulator.waitForScreen(SelectGameMode.class);
    }

    /** Moves the main menu's highlight down n items and selects it. */
    private static void mainMenuItem(int n)
    {
        // Counts from the top item, so n is the zero-based index of the item chosen.
        for (int i = 0; i < n; i++)
            Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
    }

    private static void optionsRow(int n)
    {
        // Waiting for Options first keeps the DOWN presses from landing on the main menu.
        Emulator.waitForScreen(Options.class);
        for (int i = 0; i < n; i++)
            Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
    }

    private static boolean storeExists(String name)
    {
        String[] stores = RecordStore.listRecordStores();
        // MIDP's listRecordStores returns null when there are no stores at all, so the loop checks
        // for null before reading the length.
        for (int i = 0; stores != null && i < stores.length; i++)
            if (stores[i].equals(name))
                return true;
        return false;
    }

    /** The lines a text box shows. */
    private static String shownText() throws Exception
    {
        // Reads the private line list of the current screen, which has to be a UITextBox. Each
        // line gets a trailing "\n", so the whole result ends with one too.
        Field lines = UITextBox.class.getDeclaredField("textLines");
        lines.setAccessible(true);
        Vector v = (Vector)lines.get(Emulator.screen());
        String s = "";
        for (int i = 0; i < v.size(); i++)
            s += v.elementAt(i) + "\n";
        return s;
    }

    @Test
    public void optionsSavedOnBackAreReadAtTheNextStart()
    {
        // Main menu index 3 is Options; its row at index 1 switches vibration, which the assert
        // expects on.
        mainMenuItem(3);
        optionsRow(1);
        assertTrue(Options.Vibration);
        // The nick is set directly, since the test types no text; BACK then saves it with the
        // other options.
        Options.playerChampionshipsNick = "Ann";
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);

        // After the restart the values come only from the stored configuration. The language, by
        // contrast, is chosen again at start-up and is 0.
        Emulator.quitAndStartAgain();
        Emulator.walkToMainMenu();
        assertTrue(Options.Vibration);
        assertEquals("Ann", Options.playerChampionshipsNick);
        assertEquals("the start always opens in English", 0, Options.languageID);
    }

    @Test
    public void missingConfigurationFallsBackToTheDefaults() throws Exception
    {
        // The configuration is written with vibration on and then deleted, so the read can only
        // return defaults: Vibration off and languageID -1.
        Options.Vibration = true;
        Options.writeConfigurationToStore();
        RecordStore.deleteRecordStore("Configuration");
        Options.readConfigurationFromStore();
        assertFalse(Options.Vibration);
        assertEquals(-1, Options.languageID);
        // Puts languageID back to 0, the value the start-up chose, for the tests that follow.
        Options.languageID = 0;
    }

    @Test
    public void resetAsksThenDeletesTheStores() throws Exception
    {
        // Writes all three stores so that each one exists before the reset asks about them.
        BestScores.unlockNextLevel(0);
        Application.bestScores.writeBestResultsToStore();
        Options.writeConfigurationToStore();
        Game.storeGame();

        mainMenuItem(3);
        optionsRow(2);
        Emulator.waitForScreen(ResetAppDataTB.class);
        // BACK on the question leaves the stores in place.
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);
        assertTrue(storeExists("BestResults"));

        mainMenuItem(3);
        optionsRow(2);
        Emulator.waitForScreen(ResetAppDataTB.class);
        // OK deletes all three stores and leaves only the first track unlocked.
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
        assertFalse(storeExists("BestResults"));
        assertFalse(storeExists("Configuration"));
        assertFalse(storeExists("GameState"));
        assertTrue(BestScores.tracksUnlocked[0]);
        assertFalse(BestScores.tracksUnlocked[1]);
    }

    @Test
    public void eachHelpEntryOpensItsText() throws Exception
    {
        // The first key belongs to the Help menu's first entry; the other three follow the order
        // of the game-modes list.
        String[] texts = {"HELP_CONTROLS", "HELP_SINGLE_RACE", "HELP_CAREER", "HELP_HOT_SEAT"};
        mainMenuItem(4);
        Emulator.waitForScreen(HelpMenu.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(UITextBox.class);
        // The box breaks the text into lines, so only its first 8 characters are compared with the
        // start of the first line.
        assertTrue(shownText().startsWith(Application.lp.getTranslatedString(0, texts[0]).substring(0, 8)));
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(HelpMenu.class);

        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(HelpMenuGameModes.class);
        for (int i = 1; i <= 3; i++)
        {
            // coming back, the list stands at its top again
            for (int j = 1; j < i; j++)
                Emulator.key(Emulator.gameKey(Canvas.DOWN));
            Emulator.key(Emulator.OK);
            Emulator.waitForScreen(UITextBox.class);
            assertTrue(texts[i], shownText().startsWith(Application.lp.getTranslatedString(0, texts[i]).substring(0, 8)));
            Emulator.key(Emulator.BACK);
            Emulator.waitForScreen(HelpMenuGameModes.class);
        }
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(HelpMenu.class);

        // The third Help entry opens the about text.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(AboutTB.class);
        // The trailing "\n" matches the one shownText adds after the last line.
        assertTrue("the version closes the about text", shownText().endsWith(Application.defaultFont.encodeDynamicString(Application.App_Version) + "\n"));
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(HelpMenu.class);
        Emulator.key(Emulator.BACK);
    }

    @Test
    public void quitAsksFirst()
    {
        // From the top item, UP reaches the quit item.
        Emulator.key(Emulator.gameKey(Canvas.UP));
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(AbortApplicationTB.class);
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);
        // BACK on the question keeps the application running.
        assertTrue(Application.instance != null);
    }

    @Test
    public void debugCodeUnlocksAllTracks()
    {
        // The test expects "88*" to unlock nothing and "888#" to unlock all twelve tracks. It also
        // expects "306#" to stop the cars being drawn and a lone "#" to draw them again.
        Emulator.keys("88*");
        assertFalse(BestScores.tracksUnlocked[11]);
        Emulator.keys("888#");
        for (int i = 0; i < 12; i++)
            assertTrue(BestScores.tracksUnlocked[i]);
        Emulator.keys("306#");
        assertFalse(CarEngine2D.m_bDrawCars);
        Emulator.keys("#");
        assertTrue(CarEngine2D.m_bDrawCars);
        // Restores the locked tracks so later tests see only the first track open.
        Application.bestScores.resetBestScores();
        // the digits moved the menu highlight; a new main menu starts at the top again
        Application.instance.goToMainMenu();
    }
}
