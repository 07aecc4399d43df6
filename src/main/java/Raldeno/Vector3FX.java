/*
 * 3D vector in 4096-based fixed point; Normalize scales it to unit length in place and returns the
 * old length, or 0 when too short.
 */
package Raldeno;

public class Vector3FX {
	
	public long x;
	public long y;
	public long z;
	
	public Vector3FX() {
		z = 0;
		y = 0;
		x = 0;
	}

	public long Normalize()
	{
		long xx =( x * x ) / 4096L;
		long yy = ( y * y ) / 4096L;
		long zz = ( z * z ) / 4096L;
		if( xx + yy + zz > 1 )
		{
			long fxL = FXUtility.Sqrt( xx + yy + zz );
			x *= 4096L;
			x /= fxL;
			y *= 4096L;
			y /= fxL;
			z *= 4096L;
			z /= fxL;
			return fxL;
		}
		return 0;
	}
}
