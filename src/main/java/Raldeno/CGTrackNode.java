/*
 * A node of a doubly linked track path. It holds a fixed-point position, distances from the start
 * and from the previous node, a velocity factor starting at 4096 (1.0), a second coordinate set
 * and its track piece. ResetObj clears only the piece link.
 */
package Raldeno;

class CGTrackNode
{
    public CGTrackNode()
    {
        m_fxX = 0L;
        m_fxY = 0L;
        m_fxZ = 0L;
        m_pNext = null;
        m_pPrev = null;
        m_fxDistanceFromStart = 0L;
        m_fxVelocityFactor = 4096L;
        m_pTrackPiece = null;
    }
    public void ResetObj()
    {
        m_pTrackPiece = null;
    }
    public long m_fxX;
    public long m_fxY;
    public long m_fxZ;
    public CGTrackNode m_pNext;
    public CGTrackNode m_pPrev;
    public long m_fxDistanceFromStart;
    public long m_fxDistanceFromPrev;
    public long m_fxVelocityFactor;
    public long m_fxTrX;
    public long m_fxTrY;
    public long m_fxTrZ;
    public CGTrackPiece m_pTrackPiece;

}
