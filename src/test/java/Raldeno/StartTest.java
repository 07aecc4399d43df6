package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the start walks from the language list to the main menu. */
public class StartTest
{
    @Test
    public void startReachesTheMainMenu()
    {
        Emulator.startToMainMenu();
        assertEquals(0, Options.languageID);
        assertFalse(Application.soundEnabled);
        assertEquals(3, Application.gameCanvas.generalGameMode);
        // newFirstTimeInit preloaded track 1 as the backdrop scene
        assertTrue(Application.carEngine.GetTrack().m_fxTrackLength > 0);
        assertTrue(BestScores.tracksUnlocked[0]);
        assertFalse(BestScores.tracksUnlocked[1]);
    }
}
