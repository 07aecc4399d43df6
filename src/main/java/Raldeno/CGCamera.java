/*
 * Projects a fixed-point scene (4096 = 1.0) onto screen rows and columns, both for the ground and
 * for billboard objects. PreparePlaneDistanceForRay must run first, because
 * FindRayIndexForDistance and PrepareScaleForRay read its distances. PrepareScaleForRay must run
 * before CalculateObjectScaleForDistance reads its scales. The object methods turn an object's
 * transformed position into screen coordinates with the same perspective rule the tables use.
 */
package Raldeno;

class CGCamera
{
        public int m_nScreenXSize;
        public int m_nScreenYSize;
        public int m_nScreenHeight;
        public int m_nCameraHeight;	
        public int m_nCameraDistance;		
        public int m_nRayCastingCount;
        public long m_fxCameraScale;
        /**
         * Ground distance seen by each screen row, counted up from the bottom; it grows with the
         * index, so the last entry is the farthest.
         */
        protected long[] m_arrPlaneDistanceForRay;
        public long[] m_arrScaleForRay;
        public int[] m_arrMipMapForRay;
        protected long m_fxFirstPlaneScale;
        protected long m_fxLastPlaneScale;
        protected long m_fxDeltaScale;
        protected long m_fxLastDistance;
        protected CGTrackNode m_pCurrentTrackNode;

        CGCamera()
        {
            m_nScreenXSize = 240;
            m_nScreenYSize = 320;
            m_nScreenHeight = 0;
            m_nCameraHeight = 105;
            m_nCameraDistance = 150;
            m_nRayCastingCount = 100;
            m_fxCameraScale = 4096L;
            m_fxFirstPlaneScale = 4096L;
            m_fxLastPlaneScale = 4096L;
            m_fxDeltaScale = (m_fxFirstPlaneScale - m_fxLastPlaneScale) / m_nRayCastingCount;
            m_arrPlaneDistanceForRay = null;
            m_pCurrentTrackNode = null;

        }

        /**
         * Returns the first row farther than fxDistance; a distance beyond every row clamps to the
         * last row.
         */
        int FindRayIndexForDistance(long fxDistance)
        {
            for (int i = 0; i < m_nRayCastingCount; i++)
                if (m_arrPlaneDistanceForRay[i] > fxDistance)
                    return i;
            return m_nRayCastingCount - 1;
        }

        public void ResetObj()
        {
            m_pCurrentTrackNode = null;
        }
  
        public void SetCurrentTrackNode(CGTrackNode pTrackNode)
        {
            m_pCurrentTrackNode = pTrackNode;
        }

        public CGTrackNode GetCurrentTrackNode()
        {
            return m_pCurrentTrackNode;
        }
        public void PreparePlaneDistanceForRay()
        {
            int nEyeHeight = m_nScreenHeight + m_nCameraHeight;
  
            int nSize = m_nRayCastingCount;
            m_arrPlaneDistanceForRay = new long[nSize];
            for (int i = 0; i < nSize; i++)
            {
                int nScreenPointHeight = m_nScreenHeight + i;
			
                // Solves the ground distance for row h as h * D * 4096 / (eye - h), which needs
                // every row below the eye height; with the defaults (eye 105, D 150), row 50 gives
                // 7500 * 4096 / 55 = 558545.
                int z = nScreenPointHeight * m_nCameraDistance * 4096 / (nEyeHeight - nScreenPointHeight);
                m_arrPlaneDistanceForRay[i] = z;
            }
			
            m_fxLastDistance = m_arrPlaneDistanceForRay[m_nRayCastingCount - 1];
        }

        public void PrepareScaleForRay()
        {
            int nSize = m_nRayCastingCount;
            m_arrScaleForRay = new long[nSize];

            // Projected width of a fixed span at the nearest row, divided by 4096, so each entry
            // becomes a fixed-point ratio to row 0; with the defaults, row 0 projects to 409600,
            // xx is 100 and entry 0 is 4096.
            long xx = CalculateFloatScreenX(1024 * 400L, m_arrPlaneDistanceForRay[0]);
            xx /= 4096L;

            for (int i = 0; i < nSize; i++)
            {
                long x1 = CalculateFloatScreenX(1024 * 400L, m_arrPlaneDistanceForRay[i]);
                m_arrScaleForRay[i] = x1 / xx;
            }
        }

        public long GetScaleForDistance(long dist)
        {
            // When m_nScreenHeight is 0, row 0 sits at distance 0 and its factor is 100, so
            // distance 0 yields 4096, like m_arrScaleForRay[0].
            return CalculateFloatScreenX(1024 * 400L, dist) / 100L;
        }

        public void PrepareMipMapForRay()
        {
            int nLevel2, nLevel3, nLevel4, nLevel5, nLevel6, nLevel7, nLevel1;
            int nSize = m_nRayCastingCount;

            m_arrMipMapForRay = new int[nSize];

            int i;

            // Bands are cut from the top (farthest) rows down. With 100 rows, 100 * 409 / 4096 is
            // 9, so rows 91 to 99 get level 0 and rows 85 to 90 get level 1. Whatever lies below
            // the last cut gets level 7.
            nLevel1 = nSize - (int)(nSize * 409L / 4096L);

            for (i = nSize-1; i >= nLevel1; i--)
                m_arrMipMapForRay[i] = 0;

            nLevel2 = nSize - (int)(nSize * 655L / 4096L);

            for (i = nLevel1 - 1; i >= nLevel2; i--)
                m_arrMipMapForRay[i] = 1;

            nLevel3 = nSize - (int)(nSize * 1024L / 4096L);

            for (i = nLevel2 - 1; i >= nLevel3; i--)
                m_arrMipMapForRay[i] = 2;

            nLevel4 = nSize - (int)(nSize * 1638L / 4096L);

            for (i = nLevel3 - 1; i >= nLevel4; i--)
                m_arrMipMapForRay[i] = 3;

            nLevel5 = nSize - (int)(nSize * 2253L / 4096L);

            for (i = nLevel4 - 1; i >= nLevel5; i--)
                m_arrMipMapForRay[i] = 4;

            nLevel6 = nSize - (int)(nSize * 2867L / 4096L);

            for (i = nLevel5 - 1; i >= nLevel6; i--)
                m_arrMipMapForRay[i] = 5;

            nLevel7 = nSize - (int)(nSize * 3482L / 4096L);

            for (i = nLevel6 - 1; i >= nLevel7; i--)
                m_arrMipMapForRay[i] = 6;

            for (i = nLevel7 - 1; i >= 0; i--)
                m_arrMipMapForRay[i] = 7;
        }

        public long CalculateScreenX(long fxX, long fxZ)
        {
            // Perspective divide x * D / (D + z), with z in fixed point and D in whole units; the
            // result keeps the fixed-point scale of fxX.
            long nL = m_nCameraDistance * fxX;
            long nM = (m_nCameraDistance * 4096L + fxZ) / 4096L;
            return (nL / nM);
        }

        public long CalculateFloatScreenX(long fxX, long fxZ)
        {
            long nL = m_nCameraDistance * fxX;
            long nM = (m_nCameraDistance * 4096L + fxZ) / 4096L;
            return (nL / nM);
        }

        /**
         * Fills arrScreen with a box: [0] is the left column and [2] the right, [3] is the bottom
         * row and [1] the top, with rows counting upward from the screen base; always returns 1.
         */
        public int CalculateObjectScreenPosition(CGBillboardObject pO, int[] arrScreen)
        {
            int nEyeHeight = m_nScreenHeight + m_nCameraHeight;

            // Inverts the row-to-distance rule as row = eye * z / (D * 4096 + z), so the distance
            // 558545 from the row table maps back to about row 50.
            long fxScreenPointHeight = (4 * 1024) * nEyeHeight * pO.m_fxTrZ / (4 * 1024 * m_nCameraDistance + pO.m_fxTrZ);
            arrScreen[3] = (int)(fxScreenPointHeight / 4096L - m_nScreenHeight);
			
            // Size follows the distance in the Y-Z plane; each square is divided by 4096 to stay
            // in fixed point before the square root.
            long fxD = FXUtility.Sqrt(pO.m_fxTrY * pO.m_fxTrY / 4096L + pO.m_fxTrZ * pO.m_fxTrZ / 4096L);
            long fxScale = GetScaleForDistance(fxD);

            // Half the scaled width, because it is subtracted for the left edge and added for the
            // right.
            long dX = (pO.m_fxW * (fxScale / 2L)) / 4096L;
            long dY = pO.m_fxH * (fxScale) / 4096L;

            long fxPivotY = pO.m_fxTrY * (fxScale) / 4096L;

            dX *= m_fxCameraScale;
            dX /= 4096L;

            dY *= m_fxCameraScale;
            dY /= 4096L;

            arrScreen[1] = arrScreen[3];
            arrScreen[1] += (int)(dY / 4096L);
            arrScreen[1] += (int)(fxPivotY / 4096L);
            arrScreen[3] += (int)(fxPivotY / 4096L);
			
            long fxX = CalculateFloatScreenX(pO.m_fxTrX, pO.m_fxTrZ);

            fxX *= m_fxCameraScale;
            fxX /= 4096L;
            // The first division undoes the camera-scale multiply and the second turns fixed point
            // into whole pixels.
            fxX /= 4096L;

            int nX = (int)(fxX);
            arrScreen[0] = nX - (int)(dX) / 4096;
            arrScreen[2] = nX + (int)(dX) / 4096;

            return 1;
        }
	
        /**
         * Returns 0 without setting arrScreen[0] when the object's base row lies at or past the
         * last prepared row; otherwise [0] is its column and [1] its base row.
         */
        public int CalculateObjectScreenCenterBottomPosition(CGBillboardObject pO, int[] arrScreen)
        {
            int nEyeHeight = m_nScreenHeight + m_nCameraHeight;

            long fxScreenPointHeight = (4 * 1024) * nEyeHeight * pO.m_fxTrZ / (4 * 1024 * m_nCameraDistance + pO.m_fxTrZ);
            arrScreen[1] = (int)(fxScreenPointHeight / 4096L - m_nScreenHeight);
            if (arrScreen[1] >= m_nRayCastingCount)
                return 0;
		
            long fxX = CalculateFloatScreenX(pO.m_fxTrX, pO.m_fxTrZ);
            fxX *= m_fxCameraScale;
            fxX /= 4096L;
            fxX /= 4096L;

            arrScreen[0] = (int)(fxX);
            return 1;
        }

        /**
         * Returns -4096 when the base row is past the table, otherwise that row's scale times the
         * camera scale; needs PrepareScaleForRay first.
         */
        public long CalculateObjectScaleForDistance(long fxObjectDistance)
        {
            int nEyeHeight = m_nScreenHeight + m_nCameraHeight;
            long fxScreenPointHeight = 4 * 1024 * nEyeHeight * fxObjectDistance / (4 * 1024 * m_nCameraDistance + fxObjectDistance);
            int nScreenPosBottomY = (int)(fxScreenPointHeight / 4096L - m_nScreenHeight);

            if (nScreenPosBottomY >= m_nRayCastingCount)
                return -4096L;

            return (m_fxCameraScale * m_arrScaleForRay[nScreenPosBottomY] / 4096L);
        }
		
}
