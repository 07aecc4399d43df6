/*
 * Drives a championship career through the real menus. The tests share one running MIDlet and
 * build on each other's state, so they run in name order. a runs the first race and checks the
 * ranking and the unlock. b stores the career, restarts the MIDlet and continues it. c checks that
 * starting a new career asks first. d forces the final race. e checks the ranking sort on points
 * set directly.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7 and 12: a career of twelve races, stored, continued after a restart, and ended. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChampionshipTest
{
    /**
     * Runs once, so all five tests share the game reached here.
     */
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
    }

    /** Main menu item 2; its hint shows only the first time. */
    private static void openChampionship(Class next)
    {
        Emulator.waitForScreen(SelectGameMode.class);
        // One DOWN moves the selection from the first main-menu item to the second before OK.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        // Checking the screen lets one helper serve both the first visit and later ones.
        if (Emulator.screen() instanceof HintScreen)
            Emulator.key(Emulator.OK);
        Emulator.waitForScreen(next);
    }

    /** Next race on the career screen, driven to the results, then on through the ranking. */
    private static void raceFromTheCareerScreen()
    {
        Emulator.key(Emulator.OK);
        Emulator.waitForState(GetReadyHSGameState.class);
        // A DOWN press leaves the get-ready state, and the race itself starts.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.waitForState(RaceGameState.class);
        // driveUntil steers the kart until the race reaches its results state.
        Emulator.driveUntil("the results", new Emulator.Condition() {
            public boolean holds() { return Emulator.gameState() instanceof EndCompetitionGameState; }
        });
        // OK passes the results, and a second OK leaves the championship ranking.
        Emulator.key(Emulator.OK);
        Emulator.waitForState(ShowChampionshipsRankGameState.class);
        Emulator.key(Emulator.OK);
    }

    @Test
    public void a_newCareerRaceRankingAndNextTrack()
    {
        openChampionship(CareerScreen.class);
        // A fresh career starts at the first track, with the second track still locked for quick
        // race.
        assertEquals(0, Game.careerTrackID);
        assertFalse(BestScores.tracksUnlocked[1]);

        raceFromTheCareerScreen();
        Emulator.waitForScreen(CareerScreen.class);
        assertEquals("race 2/12 is next", 1, Game.careerTrackID);
        // The assertions expect the player, in ranking slot 0, to have won this race.
        assertEquals("the winner's points", Game.m_PointsForPos[0], Game.championshipRanking[0]);
        assertEquals(0, Game.GetHumanIndexForChampionshipRankingPos());
        assertTrue("track 2 opens for quick race", BestScores.tracksUnlocked[1]);
    }

    @Test
    public void b_storedCareerIsContinuedAfterARestart()
    {
        // Back on the career screen stores the career and offers New or Continue
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(ContinueOrNewChampionships.class);
        // A second BACK leaves for the main menu, where quitAndStartAgain starts from.
        Emulator.key(Emulator.BACK);

        // The restart wipes the static career, unlocks and options, so everything checked
        // afterwards was read back from the record stores.
        Emulator.quitAndStartAgain();
        Emulator.walkToMainMenu();
        assertTrue("destroyApp wrote the unlocked tracks", BestScores.tracksUnlocked[1]);
        assertTrue(Game.isAnyGameStored());

        openChampionship(ContinueOrNewChampionships.class);
        // Zeroing the points before Continue proves they are reloaded from the store.
        Game.championshipRanking[0] = 0;
        // DOWN selects Continue, the second item; OK on the first item (New) leads to the reset
        // question, as test c shows.
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(CareerScreen.class);
        assertEquals(1, Game.careerTrackID);
        assertEquals(Game.m_PointsForPos[0], Game.championshipRanking[0]);
        assertEquals("the standings name the player", Application.lp.getTranslatedString(Options.languageID,
                "EDIT_PLAYERS_DEFAULT_PLAYER"), EditChampionshipsUserName.playerNick);
    }

    @Test
    public void c_newCareerAsksFirst()
    {
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(ContinueOrNewChampionships.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(ResetAplicationDataTB.class);
        // BACK on the question keeps the stored career, still at the second race.
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);
        assertEquals(1, Game.careerTrackID);

        openChampionship(ContinueOrNewChampionships.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(ResetAplicationDataTB.class);
        // Confirming resets the career to the first track with no points.
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(CareerScreen.class);
        assertEquals(0, Game.careerTrackID);
        assertEquals(0, Game.championshipRanking[0]);
    }

    @Test
    public void d_theTwelfthRaceEndsTheCareer()
    {
        // as after eleven races
        Game.careerTrackID = 11;
        raceFromTheCareerScreen();
        Emulator.waitForScreen(HintScreen.class);
        // After the last race the track index becomes -1 and the stored career is gone; a hint
        // screen comes before the main menu.
        assertEquals(-1, Game.careerTrackID);
        assertFalse("the stored career is cleared", Game.isAnyGameStored());
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);
    }

    @Test
    public void e_rankingOrdersByPointsAndFindsThePlayer()
    {
        // Slots 1 and 3 tie on 20 points, and slot 11's single point puts it above the zeros.
        int[] points = {7, 20, 14, 20, 0, 0, 0, 0, 0, 0, 0, 1};
        System.arraycopy(points, 0, Game.championshipRanking, 0, 12);
        Game.SortChampionshipRanking();
        // highest first, and the lower slot first among equal points
        assertEquals(1, Game.championshipSortIndexRanking[0]);
        assertEquals(3, Game.championshipSortIndexRanking[1]);
        assertEquals(2, Game.championshipSortIndexRanking[2]);
        assertEquals(0, Game.championshipSortIndexRanking[3]);
        assertEquals(11, Game.championshipSortIndexRanking[4]);
        assertEquals(4, Game.championshipSortIndexRanking[5]);
        // The player, slot 0 with 7 points, ranks fourth, so the index is 3.
        assertEquals(3, Game.GetHumanIndexForChampionshipRankingPos());
        Game.ResetChampionshipRanking();
        // Reset zeroes every score, so the player leads again and no career track remains.
        assertEquals(0, Game.GetHumanIndexForChampionshipRankingPos());
        assertEquals(-1, Game.careerTrackID);
    }
}
