/*
 * Plays single races on track 1 with keys and the emulator's drive loop. It checks the engine's
 * finish times and sort order, lap times, pause state and the game mode the canvas reports.
 * openTrackChooser leads from the main menu to the chooser, and startRaceOnTrackOne on to a
 * running race. Each test returns to the main menu, so the next test's first OK lands on its top
 * item. The game mode reads 4 during a race and 3 back at the main menu.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4, 5, 6 and 13: a quick race, a missed checkpoint, the pause menu and a debug code in a race, played with the keys. */
public class QuickRaceTest
{
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
    }

    @Before
    public void atTheMainMenu()
    {
        Emulator.waitForScreen(SelectGameMode.class);
    }

    /** Main menu item 1, its hint, then the track chooser on track 1. */
    private static SelectTrack openTrackChooser()
    {
        // OK on the top item, then this helper waits for the hint before the chooser every time.
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(HintScreen.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectTrack.class);
        return (SelectTrack)Emulator.screen();
    }

    private static void startRaceOnTrackOne()
    {
        openTrackChooser();
        Emulator.key(Emulator.OK);
        Emulator.waitForState(GetReadyHSGameState.class);
        assertEquals(4, Application.gameCanvas.generalGameMode);
        // DOWN leaves get-ready; the race counts as running only after the start state has passed
        // too.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.waitForState(StartCompetitionGameState.class);
        Emulator.waitForState(RaceGameState.class);
    }

    @Test
    public void quickRaceOnTrackOneEndsInSortedResults()
    {
        startRaceOnTrackOne();
        // the nitro charges for the first 10 s of the race; then UP fires it
        Emulator.driveUntil("the nitro is charged", new Emulator.Condition() {
            public boolean holds() { return Application.carEngine.GetHumanBolid().GetCurrentNitroLevel() >= 4096; }
        });
        // The nitro animation is checked right after the key, before the race ends.
        Emulator.key(Emulator.gameKey(Canvas.UP));
        assertTrue("UP starts the nitro", Application.carEngine.GetHumanBolid().GetNitroAnimation().m_bPlaying);
        Emulator.driveUntil("the results", new Emulator.Condition() {
            public boolean holds() { return Emulator.gameState() instanceof EndCompetitionGameState; }
        });

        int[] times = Application.carEngine.m_FinishTimes;
        int[] order = Application.carEngine.m_SortIndexFinishTimes;
        // times[0] is the player's finish time, so it must be positive and below 60000.
        assertTrue("a finish time of " + times[0], times[0] > 0 && times[0] < 60000);
        // The sort index lists players by ascending finish time; each neighbouring pair must be in
        // order.
        for (int i = 1; i < order.length; i++)
            assertTrue(times[order[i - 1]] <= times[order[i]]);
        // the rivals' times lie far above a race of this length, so the player is first
        assertEquals(0, order[0]);
        // the best lap is the shortest of the laps, in milliseconds like them
        CGBolid player = Application.carEngine.GetHumanBolid();
        // Starts from lap 0 and keeps the minimum over every finished lap, then expects
        // GetBestLapTime to return the same value.
        int best = player.GetLapTime(0);
        for (int lap = 1; lap < player.GetFinishedLaps(); lap++)
            best = Math.min(best, player.GetLapTime(lap));
        assertTrue("a lap time of " + best, best > 1000);
        assertEquals(best, player.GetBestLapTime());

        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
        // Back at the main menu the canvas reports mode 3 again.
        assertEquals(3, Application.gameCanvas.generalGameMode);
    }

    @Test
    public void missedCheckpointRestartsOrDisqualifies()
    {
        startRaceOnTrackOne();
        // holding the brake the kart never reaches the start gate in time
        int down = Emulator.gameKey(Canvas.DOWN);
        // Pressed without a release, so the brake stays held until the failure screen appears.
        Application.gameCanvas.keyPressed(down);
        Emulator.waitForScreen(RaceFailedScreen.class);
        Application.gameCanvas.keyReleased(down);
        assertTrue(Application.game.isGamePaused());

        // OK restarts the race: the game leaves pause and the kart's distance from the start,
        // divided by 4096, is expected to be 400.
        Emulator.key(Emulator.OK);
        Emulator.waitForState(GetReadyHSGameState.class);
        assertFalse(Application.game.isGamePaused());
        assertEquals(400, Application.carEngine.GetHumanBolid().GetDistanceFromStart() / 4096);

        Emulator.key(down);
        Emulator.waitForState(RaceGameState.class);
        Application.gameCanvas.keyPressed(down);
        Emulator.waitForScreen(RaceFailedScreen.class);
        Application.gameCanvas.keyReleased(down);
        // BACK on the second failure disqualifies the player. The finish time becomes 999999, the
        // player sorts last, and formatTime shows the translated ID_DISQUALIFIED text for that
        // time.
        Emulator.key(Emulator.BACK);
        Emulator.waitForState(EndCompetitionGameState.class);
        assertEquals(999999, Application.carEngine.m_FinishTimes[0]);
        int[] order = Application.carEngine.m_SortIndexFinishTimes;
        assertEquals("the disqualified player is last", 0, order[order.length - 1]);
        assertEquals(Application.lp.getTranslatedString(Options.languageID, "ID_DISQUALIFIED"), RaceGameState.formatTime(999999));

        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
    }

    @Test
    public void pauseMenuResumesAndAsksBeforeTheMainMenu()
    {
        startRaceOnTrackOne();
        // BACK in the race opens the pause menu and pauses the game. OK on its first item resumes,
        // which the wait confirms by checking that the game is unpaused and no screen is shown.
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(InGameMainMenu.class);
        assertTrue(Application.game.isGamePaused());
        Emulator.key(Emulator.OK);
        Emulator.waitFor("the race goes on", new Emulator.Condition() {
            public boolean holds() { return !Application.game.isGamePaused() && Emulator.screen() == null; }
        });

        Emulator.key(Emulator.BACK);
        // Round 0 answers BACK, which returns to the pause menu where the loop waits. Round 1
        // answers OK and leaves for the main menu. In both rounds four DOWN presses reach the
        // fifth item.
        for (int answer = 0; answer < 2; answer++)
        {
            // the last item, Main menu, asks first
            Emulator.waitForScreen(InGameMainMenu.class);
            assertEquals(4, Application.gameCanvas.generalGameMode);
            for (int i = 0; i < 4; i++)
                Emulator.key(Emulator.gameKey(Canvas.DOWN));
            Emulator.key(Emulator.OK);
            Emulator.waitForScreen(AbortGameTB.class);
            Emulator.key(answer == 0 ? Emulator.BACK : Emulator.OK);
        }
        Emulator.waitForScreen(SelectGameMode.class);
        assertEquals(3, Application.gameCanvas.generalGameMode);
    }

    @Test
    public void debugCodeHidesTheRoadAndTheRaceGoesOn()
    {
        startRaceOnTrackOne();
        Emulator.keys("302#");
        assertFalse(CarEngine2D.m_bDrawRoad);
        // The race time is taken after the road is hidden, so the later check proves the race kept
        // running without it.
        final long time = Application.carEngine.m_fxCurrentTime;
        Emulator.driveUntil("the results", new Emulator.Condition() {
            public boolean holds() { return Emulator.gameState() instanceof EndCompetitionGameState; }
        });
        assertTrue("the race time went on", Application.carEngine.m_fxCurrentTime > time);
        Emulator.keys("#");
        assertTrue(CarEngine2D.m_bDrawRoad);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
    }

    @Test
    public void lockedTrackIsRefusedAndTheChooserWraps()
    {
        SelectTrack chooser = openTrackChooser();
        // UP from the first track wraps to index 11. Two DOWN presses go 11 to 0 to 1, the second
        // track, which is still locked.
        Emulator.key(Emulator.gameKey(Canvas.UP));
        assertEquals(11, chooser.currentTrackToShow);
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        assertEquals(1, chooser.currentTrackToShow);
        Emulator.key(Emulator.OK);
        // After the OK and a short wait the chooser is still shown and the mode is still 3, so the
        // locked track did not start. BACK then returns to the main menu.
        Emulator.sleep(300);
        assertTrue(Emulator.screen() == chooser);
        assertEquals(3, Application.gameCanvas.generalGameMode);
        Emulator.key(Emulator.BACK);
    }
}
