package Raldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Every track file builds a closed track with valid checkpoints, as stored and mirrored. */
public class TrackFilesTest
{
    @BeforeClass
    public static void start()
    {
        Emulator.startToMainMenu();
        Emulator.pauseLoop();
    }

    @AfterClass
    public static void resume()
    {
        Emulator.resumeLoop();
    }

    @Test
    public void everyTrackBuildsClosedInBothRuns()
    {
        for (int id = 0; id < 12; id++)
        {
            Game.currentTrackID = id;
            CGTrack.m_bInvertTrackFlag = id % 2 > 0;
            Application.carEngine.Load(Game.levelNames[id], id);
            CGTrack track = Application.carEngine.GetTrack();
            String name = "track id " + id;
            assertNotNull(name, track.m_pFirstTrackNode);

            // walking forward comes back to the first node, the distances growing all the way
            CGTrackNode node = track.m_pFirstTrackNode;
            int nodes = 0;
            do
            {
                assertNotNull(name + " is open", node.m_pNext);
                if (node.m_pNext != track.m_pFirstTrackNode)
                    assertTrue(name, node.m_pNext.m_fxDistanceFromStart > node.m_fxDistanceFromStart);
                node = node.m_pNext;
                nodes++;
            } while (node != track.m_pFirstTrackNode && nodes < 100000);
            assertEquals(name, track.m_pFirstTrackNode, node);
            assertEquals(name, CGTrackPiece.TRACK_PIECE_BEZIER, track.m_arrTrackPieces[track.m_arrTrackPieces.length - 1].m_nPieceType);

            int length = (int)(track.m_fxTrackLength / 4096);
            int[] distances = track.m_arrCheckPointsDistance;
            assertTrue(name, distances.length >= 5);
            assertTrue(name, distances[0] > 400);
            for (int i = 1; i < distances.length; i++)
                assertTrue(name, distances[i] > distances[i - 1]);
            assertTrue(name, distances[distances.length - 1] <= length - 1000);
            // the engine's weather comes from the level tables
            assertEquals(name, CarEngine2D.levelWeather[id], Application.carEngine.m_RainSystem.m_nMode);
        }
    }

    /**
     * A road row whose ray meets no track (z -1.0) starts its search at a node that lies across the
     * view, level in z with the node before it, as happens in a race: the row takes the next segment.
     */
    @Test
    public void roadRowPassesOverANodeLevelWithTheOneBefore()
    {
        CGTrackNode[] nodes = new CGTrackNode[3];
        long[] z = {4096, 4096, 8192};
        for (int i = 0; i < 3; i++)
        {
            nodes[i] = new CGTrackNode();
            nodes[i].m_fxTrX = i * 4096;
            nodes[i].m_fxTrZ = z[i];
        }
        for (int i = 0; i < 3; i++)
        {
            nodes[i].m_pNext = nodes[(i + 1) % 3];
            nodes[(i + 1) % 3].m_pPrev = nodes[i];
        }
        Vector2FX at = new Vector2FX();
        assertSame(nodes[1], Application.carEngine.GetTrack().GetXForZ(-4096, nodes[1], at));
        assertEquals(-4096, at.x);
    }
}
