/*
 * Plain data holder: two long coordinates and a direction flag, no behaviour.
 */
package Raldeno;

class ControllPoint
{

    public ControllPoint()
    {
    }

    public long m_nX;
    public long m_nY;
    public boolean m_bDir;
}
