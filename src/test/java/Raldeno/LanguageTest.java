/*
 * Checks the language pack from start-up to Options. The class setup picks the second entry of the
 * language list and answers the sound question with OK; the first test checks that this gives
 * French with sound on. The language row in Options steps languageID and wraps over seven
 * languages. The pack parser must load whole from a stream that hands out few bytes and skips
 * none. Every key found in the game's sources, plus the keys built at run time, must resolve in
 * each language.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2 and 3: the language list and the sound question at the start, and the language row in Options. */
public class LanguageTest
{
    /**
     * Expected strings go through the font's encodeDynamicString so they compare in the same
     * encoded form the pack returns.
     */
    private static String text(String plain)
    {
        return Application.defaultFont.encodeDynamicString(plain);
    }

    @BeforeClass
    public static void startInFrenchWithSound()
    {
        // Plain start rather than startToMainMenu, so the language and sound choices can be made
        // here.
        Emulator.start();
        Emulator.waitForScreen(SelectLanguageScreen.class);
        // One DOWN moves the list to its second entry, which is languageID 1.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(MasterSoundSwitch.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SplashScreens.class);
        // OK is pressed three times to get past the splash screens to the main menu.
        for (int i = 0; i < 3; i++)
            Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
    }

    @Test
    public void frenchIsShownAndTheSoundIsOn()
    {
        assertEquals(1, Options.languageID);
        assertTrue(Application.soundEnabled);
        assertEquals(text("Quitter"), Application.lp.getTranslatedString(Options.languageID, "ID_QUIT"));
    }

    @Test
    public void languageRowStepsThroughAllSevenAndWraps()
    {
        // Waits for the main menu rather than relying on the order in which JUnit runs the tests.
        Emulator.waitForScreen(SelectGameMode.class);
        int down = Emulator.gameKey(Canvas.DOWN);
        // Three DOWN presses on the main menu reach Options, and three more on the Options list
        // reach the language row.
        for (int i = 0; i < 3; i++)
            Emulator.key(down);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(Options.class);
        for (int i = 0; i < 3; i++)
            Emulator.key(down);
        Emulator.key(Emulator.OK);
        assertEquals(2, Options.languageID);
        // The selection moves both Options.languageID and the pack's current language ID.
        assertEquals(2, LanguagePack.currentLanguageID);
        assertEquals(text("Beenden"), Application.lp.getTranslatedString(Options.languageID, "ID_QUIT"));
        // Each OK steps one language on. From 2 the six presses pass 3, 4, 5 and 6, wrap to 0 and
        // end on 1.
        for (int i = 0; i < 6; i++)
            Emulator.key(Emulator.OK);
        assertEquals("past Brazilian comes English", 1, Options.languageID);
        assertEquals(text("Quitter"), Application.lp.getTranslatedString(Options.languageID, "ID_QUIT"));
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);
    }

    /**
     * A phone's resource stream may hand out fewer bytes than a read asks for, and skip fewer
     * (even none); the pack still loads whole, here French, which skips the English block.
     */
    @Test
    public void packLoadsFromAStreamThatHandsOutFewBytesAtATime() throws Exception
    {
        // Every read returns at most 3 bytes and every skip returns 0. The parser therefore has to
        // keep reading until it has all the bytes it needs, and pass over the English block
        // without relying on skip.
        InputStream few = new FilterInputStream(Application.getApplication().getClass().getResourceAsStream("/gameTexts.EEE")) {
            public int read(byte[] b, int off, int len) throws IOException
            {
                return super.read(b, off, Math.min(len, 3));
            }

            public long skip(long n)
            {
                return 0;
            }
        };
        LanguagePack pack = new LanguagePack();
        // Called through reflection because deserializeLanguagePack is not public; the int
        // argument 1 selects French.
        Method parse = LanguagePack.class.getDeclaredMethod("deserializeLanguagePack", DataInputStream.class, int.class);
        parse.setAccessible(true);
        parse.invoke(pack, new DataInputStream(few), Integer.valueOf(1));
        few.close();
        assertEquals(7, pack.getNumLanguages());
        assertEquals(text("Quitter"), pack.getTranslatedString(1, "ID_QUIT"));
    }

    /** Every key the code asks for, as a literal or built at run time, is in every language. */
    @Test
    public void everyKeyIsInAllSevenLanguages() throws IOException
    {
        // The TreeSet keeps each key once, even when it appears in several source files, and
        // iterates them in sorted order.
        Set keys = new TreeSet();
        // Matches quoted literals that start with one of the listed prefixes and an underscore and
        // do not end in an underscore. Prefixes used to build keys at run time, such as
        // "ID_TRACK_COUNTRY_", are therefore not picked up; they are added in full below.
        Pattern literal = Pattern.compile("\"((ID|GAME|OPTIONS|HELP|SOFT|RESET|EDIT|SPLASH|RIDER)_[A-Z0-9_]*[A-Z0-9])\"");
        // The path is relative to the working directory, so the test expects to run from the
        // repository root.
        File[] sources = new File("src/main/java/Raldeno").listFiles();
        for (int i = 0; i < sources.length; i++)
        {
            byte[] bytes = new byte[(int)sources[i].length()];
            FileInputStream in = new FileInputStream(sources[i]);
            new java.io.DataInputStream(in).readFully(bytes);
            in.close();
            // ISO-8859-1 maps each byte to one char, so the ASCII literals match whatever the
            // file's encoding.
            Matcher m = literal.matcher(new String(bytes, "ISO-8859-1"));
            while (m.find())
                keys.add(m.group(1));
        }
        // Adds the run-time keys: a country and two rider names for each of twelve indexes, plus
        // three plain RIDER_NAME keys.
        for (int i = 0; i < 12; i++)
        {
            keys.add("ID_TRACK_COUNTRY_" + i);
            keys.add("RIDER_NAME_0_" + i);
            keys.add("RIDER_NAME_1_" + i);
        }
        for (int i = 0; i < 3; i++)
            keys.add("RIDER_NAME_" + i);
        // The size check stops the language loop from passing with an empty or near-empty key set.
        assertTrue(keys.size() > 100);

        for (int language = 0; language < 7; language++)
        {
            LanguagePack pack = LanguagePack.create("/gameTexts.EEE", language);
            assertEquals(7, pack.getNumLanguages());
            for (java.util.Iterator it = keys.iterator(); it.hasNext();)
            {
                String key = (String)it.next();
                // The test treats the string NO_STRING_FOUND as the lookup's answer for an absent
                // key.
                assertFalse(key + " in language " + language, "NO_STRING_FOUND".equals(pack.getTranslatedString(language, key)));
            }
        }
    }
}
