package Raldeno;

class MathEx
{



    /**
     * Coordinates are fixed point with 4096 = 1.0. The result is where the segments cross, as a
     * fraction of segment 1 scaled by 4096 (0..4096). It returns -4096 when the lines are parallel
     * or the crossing lies outside either segment.
     */
    public static long CheckSections(long x1, long y1, long x2, long y2,
            long x3, long y3, long x4, long y4)
    {
        // A1x + B1y +C1 = 0
        long A1 = y2 - y1;
        long B1 = x1 - x2;
        long C1 = -(A1 * x1 + B1 * y1)/4096L;

        // A2x + B2y +C2 = 0
        long A2 = y4 - y3;
        long B2 = x3 - x4;
        long C2 = -(A2 * x3 + B2 * y3)/4096L;

        long W = (A1 * B2 - A2 * B1)/4096L;

        if (W == 0)
        {
            return -4096L;
        }

        long Wx = -C1 * B2 - -C2 * B1;
        long Wy = A1 * -C2 - A2 * -C1;

        long fCrossX = Wx / W;
        long fCrossY = Wy / W;

        // For vertical and horizontal segments the exact x or y is used instead of the rounded
        // division result.
        if (x3 == x4)
        {
            // Segment 2 is vertical
            fCrossX = x3;
        }
        if (x1 == x2)
        {
            // Segment 1 is vertical
            fCrossX = x1;
        }
        if (y3 == y4)
        {
            fCrossY = y3;
        }
        if (y1 == y2)
        {
            fCrossY = y1;
        }

        if (!Check_QuickPointInSection(x1, y1, x2, y2, fCrossX, fCrossY))
        {
            return -4096L;
        }
        if (!Check_QuickPointInSection(x3, y3, x4, y4, fCrossX, fCrossY))
        {
            return -4096L;
        }

        if (x1 != x2)
        {
            // For example, x1 = 0, x2 = 8192 and a crossing at x = 4096 returns 2048, which is
            // halfway.
            return 4096L * (fCrossX - x1) / (x2 - x1);
        }
        else
        {
            return 4096L * (fCrossY - y1) / (y2 - y1);
        }
    }

    /**
     * This is an inclusive bounding-box test. It only means the point is on the segment when the
     * point already lies on the segment's line.
     */
    public static boolean Check_QuickPointInSection(
            long Ax, long Ay, long Bx,  long By,
            long Px, long Py)
    {
       // point must lie within the bounding box of the segment on both axes
       if(
            (
              (Px >= Min(Ax, Bx)) &&
              (Px <= Max(Ax, Bx))
            ) 
            &&
            (
              (Py >= Min(Ay, By)) &&
              (Py <= Max(Ay, By))
            )
           )
                    return true;
                else return false;
    }
    
    public static long Min(long v1, long v2)
    {
        return (v1<v2)?v1:v2;
    }

    public static long Max(long v1, long v2)
    {
        return (v1>v2)?v1:v2;
    }
}
