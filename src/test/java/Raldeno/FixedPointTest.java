/*
 * Checks the fixed-point vector, matrix and segment-crossing routines against hand-worked values.
 * FXUtility.Init fills the trigonometric tables once, before any test runs. Tolerances of one or
 * two units allow for integer rounding, and an eighth of a degree allows for the table step in
 * angles.
 */
package Raldeno;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The fixed-point maths (4096 = 1.0, angles in degrees * 4096) through the vectors and matrices that use it. */
public class FixedPointTest
{
    private static final long ONE = 4096;
    private static final long DEGREE = 4096;

    @BeforeClass
    public static void init()
    {
        FXUtility.Init();
    }

    private static Vector2FX vector(long x, long y)
    {
        Vector2FX v = new Vector2FX();
        v.x = x;
        v.y = y;
        return v;
    }

    @Test
    public void normalizeReturnsTheLengthAndMakesAUnitVector()
    {
        Vector2FX v = vector(3 * ONE, 4 * ONE);
        // For the 3-4-5 triangle the length is 5 * 4096 = 20480, and the components should be
        // about 2457.6 and 3276.8.
        assertEquals(5 * ONE, v.Normalize());
        assertEquals(ONE * 3 / 5, v.x, 1);
        assertEquals(ONE * 4 / 5, v.y, 1);

        // large coordinates need 64-bit arithmetic in the root
        Vector2FX far = vector(30000 * ONE, 40000 * ONE);
        // The coordinate 30000 * 4096 is 122,880,000, and its square is about 1.5e16, far past the
        // int range.
        assertEquals(50000 * ONE, far.Normalize(), 1);

        // A vector this short is expected to report length 0, with x left at 1.
        Vector2FX tiny = vector(1, 1);
        assertEquals(0, tiny.Normalize());
        assertEquals(1, tiny.x);
    }

    @Test
    public void anglesRunClockwiseFromPlusY()
    {
        assertEquals(0, Vector2FX.AngleFromVector(vector(0, ONE)), DEGREE / 8);
        assertEquals(90 * DEGREE, Vector2FX.AngleFromVector(vector(ONE, 0)), DEGREE / 8);
        assertEquals(180 * DEGREE, Vector2FX.AngleFromVector(vector(0, -ONE)), DEGREE / 8);
        assertEquals(270 * DEGREE, Vector2FX.AngleFromVector(vector(-ONE, 0)), DEGREE / 8);
        assertEquals(45 * DEGREE, Vector2FX.AngleFromVector(vector(ONE, ONE)), DEGREE / 8);
        // a dot product just above 1 (rounding) still gives an angle
        assertEquals(0, Vector2FX.AngleFromVector(vector(0, 200)), DEGREE / 8);

        Vector2FX v = new Vector2FX();
        Vector2FX.VectorFromAngle(90 * DEGREE, v);
        assertEquals(ONE, v.x);
        assertEquals(0, v.y);
        // Minus 90 degrees wraps to 270, which points along -X.
        Vector2FX.VectorFromAngle(-90 * DEGREE, v);
        assertEquals(-ONE, v.x);
        Vector2FX.VectorFromAngle(120 * DEGREE, v);
        // The round trip through both conversions should give back 120 degrees.
        assertEquals(120 * DEGREE, Vector2FX.AngleFromVector(v), DEGREE / 8);
    }

    @Test
    public void matricesRotateAndTurnAHeadingForward()
    {
        Matrix22FX m = new Matrix22FX();
        Vector2FX out = new Vector2FX();
        m.MatrixF22_Rot(90 * DEGREE);
        // Rotating +X by 90 degrees gives +Y.
        m.MatrixF22_Mul_VectorF2(vector(ONE, 0), out);
        assertEquals(0, out.x);
        assertEquals(ONE, out.y);

        // the camera transform maps its heading onto +Y (straight ahead)
        Matrix22FX.GetTransformMatrix(vector(ONE, 0), m);
        m.MatrixF22_Mul_VectorF2(vector(10 * ONE, 0), out);
        assertEquals(0, out.x, 1);
        assertEquals(10 * ONE, out.y, 1);
        Matrix22FX.GetTransformMatrix(vector(ONE, ONE), m);
        m.MatrixF22_Mul_VectorF2(vector(ONE, ONE), out);
        assertEquals(0, out.x, 2);
        // The length of (1, 1) is sqrt(2) * 4096, about 5792.6, so it lands on +Y at 5793.
        assertEquals(5793, out.y, 2);
    }

    @Test
    public void sectionsCrossWhereAHorizontalOneMeetsAnother()
    {
        // the crossing's fraction along the first segment; a horizontal one keeps its exact y
        assertEquals(2048, MathEx.CheckSections(0, 1000, 1000, 1000, 500, -3000, 500, 5000));
        // With the segments swapped, the fraction lies along the vertical one: y = 1000 is 4000 of
        // its 8000, which is again one half.
        assertEquals(2048, MathEx.CheckSections(500, -3000, 500, 5000, 0, 1000, 1000, 1000));
        // The slanted segment from (0, -3000) to (1000, 5000) passes y = 1000 at its midpoint, x =
        // 500, so the crossing is found only within a small tolerance.
        assertEquals(2048, MathEx.CheckSections(0, 1000, 1000, 1000, 0, -3000, 1000, 5000), 8);
        // This vertical segment spans y 2000 to 5000 and never reaches y = 1000, so -4096 means no
        // crossing.
        assertEquals(-4096, MathEx.CheckSections(0, 1000, 1000, 1000, 500, 2000, 500, 5000));
    }
}
