/*
 * Records a run as a list of (distance, straight) samples and plays it back by time. Add appends
 * one sample per time step, and Get returns a position interpolated between the two samples around
 * a fixed-point time. The total time is stored separately, and Reset clears only the samples, not
 * the total time.
 */
package Raldeno;

import java.util.Vector;

class CGBolidRecord
{
        private Vector m_arrRecord = null;
        private long m_fxTotalTime;
		
        public CGBolidRecord()
        {
            m_arrRecord = new Vector();
            m_fxTotalTime = 0L;
        }

        public int GetRecordSize()
        {
            return m_arrRecord.size();
        }

        public void Reset()
        {
            m_arrRecord.removeAllElements();

        }

        public void SetTotalTime(long fxTotalTime)
        {
            m_fxTotalTime = fxTotalTime;
        }
        public long GetTotalTime()
        {
            return m_fxTotalTime;
        }
  
        public void Add(long fxDist, long fxStraight)
        {
			Vector2FX v = new Vector2FX();
			v.x = fxDist;
			v.y = fxStraight;
            m_arrRecord.addElement(v);
        }

        // Linearly interpolates between the two samples around fxTime; past the end, the last sample is used.
        public void Get(long fxTime, Vector2FX vec)
        {
            // Samples are one time unit (4096) apart, so fxTime 6144 gives nIndex 1 and fxWsp
            // 2048, halfway from sample 1 to sample 2; Get needs at least one sample.
            int nIndex = (int)fxTime / 4096;
            if (nIndex >= m_arrRecord.size()-1)
            {
                vec.x = ((Vector2FX)m_arrRecord.elementAt(m_arrRecord.size() - 1)).x;
                vec.y = ((Vector2FX)m_arrRecord.elementAt(m_arrRecord.size() - 1)).y;
                return;
            }
            long fxWsp = fxTime - nIndex * 4096;
			Vector2FX v1 = (Vector2FX)m_arrRecord.elementAt(nIndex);
			Vector2FX v2 = (Vector2FX)m_arrRecord.elementAt(nIndex + 1);
            vec.x = v1.x + fxWsp * (v2.x - v1.x) / 4096L;
            vec.y = v1.y + fxWsp * (v2.y - v1.y) / 4096L;
        }
};
