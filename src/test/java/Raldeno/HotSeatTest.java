/*
 * Drives hot seat mode through emulator key presses and checks the static fields that carry its
 * state between screens. openHotSeat walks from the main menu to the player-count screen. raceTurn
 * plays one player's turn and returns once the engine's current player changes or the end state
 * appears. The test runs two turns and checks the finish order and the winner's name. It then
 * opens hot seat again to check that the player index restarts at 0 while the chosen count is
 * kept.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: players race one track in turn and the faster one is named the winner. */
public class HotSeatTest
{
    /**
     * Runs once for the class, so the test begins at the main menu with its highlight on the first
     * item.
     */
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
    }

    /** Main menu item 3, its hint (shown the first time), then the number of players. */
    private static void openHotSeat()
    {
        // Two DOWN presses from the top item reach the third item.
        Emulator.waitForScreen(SelectGameMode.class);
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.gameKey(Canvas.DOWN));
        Emulator.key(Emulator.OK);
        // The hint appears only the first time, so the OK is pressed only when it shows. An
        // unconditional OK would land on the player-count screen on the second visit.
        if (Emulator.screen() instanceof HintScreen)
            Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectHSPlayers.class);
    }

    /** One player's turn on track 1: get ready, an optional hold of the brake at the start, the race. */
    private static void raceTurn(long brakeMillis)
    {
        // The turn starts at the get-ready state; the DOWN press that follows leaves it.
        Emulator.waitForState(GetReadyHSGameState.class);
        int down = Emulator.gameKey(Canvas.DOWN);
        Emulator.key(down);
        Emulator.waitForState(RaceGameState.class);
        // The press and release go straight to the canvas so the brake stays held for brakeMillis.
        // With 0 the release comes right after the press.
        Application.gameCanvas.keyPressed(down);
        Emulator.sleep(brakeMillis);
        Application.gameCanvas.keyReleased(down);
        // Read before driving and kept final so the anonymous condition below can compare against
        // it.
        final int player = Application.carEngine.m_nCurrentPlayer;
        Emulator.driveUntil("the end of player " + (player + 1) + "'s race", new Emulator.Condition() {
            public boolean holds()
            {
                // Holds once the turn passes to another player or, after the last player, once the
                // end state is reached.
                return Application.carEngine.m_nCurrentPlayer != player || Emulator.gameState() instanceof EndHotSeatGameState;
            }
        });
    }

    @Test
    public void twoPlayersRaceAndTheFasterWins()
    {
        // Opened once only to check that BACK leads out, then opened again for the real run.
        openHotSeat();
        // Back on the number of players returns to the main menu
        Emulator.key(Emulator.BACK);
        Emulator.waitForScreen(SelectGameMode.class);
        openHotSeat();
        int up = Emulator.gameKey(Canvas.UP);
        int down = Emulator.gameKey(Canvas.DOWN);
        // The test expects the count to stop at its bounds. Five UP presses leave 5, and five DOWN
        // presses from 5 leave 2 rather than 0.
        for (int i = 0; i < 5; i++)
            Emulator.key(up);
        assertEquals(5, SelectHSPlayers.numHSplayers);
        Emulator.key(Emulator.gameKey(Canvas.LEFT));
        assertEquals("LEFT has no effect", 5, SelectHSPlayers.numHSplayers);
        for (int i = 0; i < 5; i++)
            Emulator.key(down);
        assertEquals(2, SelectHSPlayers.numHSplayers);
        Emulator.key(Emulator.gameKey(Canvas.RIGHT));
        assertEquals("RIGHT has no effect", 2, SelectHSPlayers.numHSplayers);
        // OK confirms two players; the OK on the track chooser takes the track it shows first.
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectTrack.class);
        Emulator.key(Emulator.OK);

        // Player 1 drives without braking and player 2 holds the brake for 1500 ms at the start,
        // so player 1's finish time is expected to be lower.
        raceTurn(0);
        // The player index is zero-based, so 1 means the second player's turn.
        assertEquals("player 2 is next", 1, EndHotSeatGameState.HSplayerID);
        raceTurn(1500);
        Emulator.waitForState(EndHotSeatGameState.class);
        int[] times = Application.carEngine.m_FinishTimes;
        assertTrue(times[0] + " before " + times[1], times[0] < times[1]);
        // The sort index holds one entry per player, fastest first, so entry 0 being player index
        // 0 names player 1 as the winner.
        assertEquals(0, Application.carEngine.m_SortIndexFinishTimes[0]);
        assertEquals(2, Application.carEngine.m_SortIndexFinishTimes.length);

        // The state is kept before the OK presses, because each press moves the end screen on.
        EndHotSeatGameState end = (EndHotSeatGameState)Emulator.gameState();
        Emulator.key(Emulator.OK);
        // The winner's nick is built from the translated default player name followed by " 1",
        // encoded through the same font as the pack's text.
        String player1 = Application.lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER")
                + Application.defaultFont.encodeDynamicString(" 1");
        assertEquals(player1, end.szWinnerNick);
        Emulator.key(Emulator.OK);
        assertTrue(end.congratulationsScreen != null);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectGameMode.class);

        // a new hot seat starts again at player 1 with the count kept
        openHotSeat();
        // A fresh hot seat starts again at player index 0, while numHSplayers keeps the 2 chosen
        // earlier.
        assertEquals(0, EndHotSeatGameState.HSplayerID);
        assertEquals(2, SelectHSPlayers.numHSplayers);
        Emulator.key(Emulator.OK);
        Emulator.waitForScreen(SelectTrack.class);
        Emulator.key(Emulator.OK);
        Emulator.waitForState(GetReadyHSGameState.class);
        assertEquals(0, Application.carEngine.m_nCurrentPlayer);
    }
}
