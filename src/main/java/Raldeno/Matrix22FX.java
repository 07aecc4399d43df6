/*
 * 2x2 fixed-point matrix in which 4096 stands for 1.0, used to rotate, scale and combine 2D
 * vectors. Vectors multiply as rows: x' = x*_00 + y*_10 and y' = x*_01 + y*_11, with each sum
 * divided by 4096.
 */
package Raldeno;

//----------------------------------------------------------------------
class Matrix22FX {

    public long _00, _01;
    public long _10, _11;

    //Mul Vec
    public void MatrixF22_Mul_VectorF2(Vector2FX vec, Vector2FX dst) {
        // vec and dst must be different objects, because dst.x is written before vec.x is read
        // again for dst.y.
        dst.x = (vec.x * _00 + vec.y * _10) / 4096L;
        dst.y = (vec.x * _01 + vec.y * _11) / 4096L;
    }

    //Copy
    public void Matrix22FX_Copy(Matrix22FX pSrc) {
        _00 = pSrc._00;
        _01 = pSrc._01;
        _10 = pSrc._10;
        _11 = pSrc._11;
    }

    //Identity
    public void Matrix22FX_Identity() {
        _00 = 4096L;
        _01 = 0;
        _10 = 0;
        _11 = 4096L;
    }

    //Scale
    public void Matrix22FX_Scale(long fxX, long fxY) {
        _00 = fxX;
        _01 = 0;
        _10 = 0;
        _11 = fxY;
    }

    //Rotation matrix
    public void MatrixF22_Rot(long fxAngle) {
        //integer angle in degrees
        int nAngle = (int) (fxAngle / 4096L);

        //if angle is above circle
        nAngle = (nAngle >= 360) ? (nAngle - 360) : nAngle;

        //if angle is below circle
        nAngle = (nAngle < 0) ? (nAngle + 360) : nAngle;

        // The tables are indexed by whole degrees, and the single wrap above accepts -360 to 719
        // degrees; for example, 370*4096 becomes index 10.
        _00 = FXUtility.m_CosX[nAngle];
        _10 = -FXUtility.m_SinX[nAngle];
        _01 = FXUtility.m_SinX[nAngle];
        _11 = FXUtility.m_CosX[nAngle];
    }

    //Multiply
    public void Matrix22FX_Multiply(Matrix22FX a, Matrix22FX b) {
        // The target must not be a or b, because _00 is overwritten before it is read again for
        // the later entries.
        _00 = (a._00 * b._00 + a._10 * b._01) / 4096L;
        _10 = (a._00 * b._10 + a._10 * b._11) / 4096L;
        _01 = (a._01 * b._00 + a._11 * b._01) / 4096L;
        _11 = (a._01 * b._10 + a._11 * b._11) / 4096L;
    }
    static Vector2FX v = new Vector2FX();

    /**
     * Builds a matrix that maps the normalised vector onto (0, 4096). For a normalised (4096, 0)
     * it yields _00=0, _10=-4096, _01=4096, _11=0, and (4096, 0) then maps to (0, 4096). The
     * static scratch v leaves vec unchanged.
     */
    public static void GetTransformMatrix(Vector2FX vec, Matrix22FX dst) {
        v.x = vec.x;
        v.y = vec.y;
        v.Normalize();
        if (v.x == 0) {
            //Av = bu, v=(0,1)
            dst._00 = 4096L * 4096L / v.y; //b
            dst._10 = 0;
            dst._01 = 0;
            dst._11 = 4096L * 4096L / v.y; //d
        } else {
            final long fxL2 = (v.x * v.x + v.y * v.y) / 4096L;
            dst._00 = 4096L * v.y / fxL2;
            dst._10 = 4096L * (-v.x) / fxL2;
            dst._01 = 4096L * v.x / fxL2;
            dst._11 = 4096L * v.y / fxL2;

        }
    }
}
