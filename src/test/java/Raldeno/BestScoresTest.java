package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The unlocked tracks survive a write and a read of record store BestResults. */
public class BestScoresTest
{
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
    }

    private static String unlocked()
    {
        String s = "";
        for (int i = 0; i < 12; i++)
            s += BestScores.tracksUnlocked[i] ? "1" : "0";
        return s;
    }

    @Test
    public void unlockedTracksRoundTripThroughTheStore() throws Exception
    {
        BestScores scores = Application.bestScores;
        // a first run has no store: only track 1 is open
        scores.initDefaultBestScores();
        scores.readBestResultsFromStore();
        assertEquals("100000000000", unlocked());

        BestScores.unlockNextLevel(0);
        BestScores.unlockNextLevel(4);
        // the last championship race has no next track to open
        BestScores.unlockNextLevel(11);
        scores.writeBestResultsToStore();
        scores.resetBestScores();
        assertEquals("100000000000", unlocked());
        scores.readBestResultsFromStore();
        assertEquals("110001000000", unlocked());

        // a second write replaces the record instead of adding one
        BestScores.unlockAllLevelsAndKarts();
        scores.writeBestResultsToStore();
        RecordStore store = RecordStore.openRecordStore("BestResults", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        scores.resetBestScores();
        scores.readBestResultsFromStore();
        assertTrue(unlocked().indexOf('0') < 0);
    }
}
