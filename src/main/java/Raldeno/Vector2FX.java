/*
 * 2D vector in fixed point where 4096 means one, with in-place normalization and conversion
 * between angles in degrees scaled by 4096 and direction vectors, using FXUtility's lookup tables,
 * square root and arc cosine.
 */
package Raldeno;

public class Vector2FX {
	public long x;
	public long y;

	public Vector2FX() {
		y = 0;
		x = 0;
	}
	
	/**
	 * Returns the previous length in fixed point, or 0 with the vector unchanged when the squared
	 * length is at most 1/4096.
	 */
	public long Normalize()
	{
		long xx =( x * x ) / 4096L;
		long yy = ( y * y ) / 4096L;
		if( xx + yy > 1 )
		{
			long fxL = FXUtility.Sqrt( xx + yy );
			x *= 4096L;
			x /= fxL;
			y *= 4096L;
			y /= fxL;
			return fxL;
		}
		return 0;
	}
	
	public static void VectorFromAngle( long fxAngle, final Vector2FX dst) 
	{ 
		// Truncates to whole degrees and wraps once; e.g. 370*4096 gives index 10. Only one
		// correction is applied, so the angle must lie from -360 up to under 720 degrees.
		int nAngle = (int)(fxAngle / 4096L ); 
		if( nAngle >= 360 )
		{
			nAngle -= 360;
		}
		if( nAngle < 0 )
		{
			nAngle += 360;
		}
		dst.x = FXUtility.m_VectorFromAngleX[nAngle]; 
		dst.y = FXUtility.m_VectorFromAngleY[nAngle]; 
	} 
	
	public static long AngleFromVector( final Vector2FX src )
	{
		if( src.x == 0 && src.y == 0 )
		{
			// Zero and near-zero vectors both return this negative value, outside the 0 to 360
			// degree range, instead of an angle.
			return -12288000L;
		}
		long vec1_X = 0;
		long vec1_Y = 4096L;
		
		long fxLength =( src.x * src.x + src.y * src.y ) / 4096L;
		if( fxLength <= 1 )
		{
			return -12288000L;
		}
		fxLength = FXUtility.Sqrt( fxLength );
		long vec2_X = 4096L * src.x / fxLength;
		long vec2_Y = 4096L * src.y / fxLength;
		
		//fxAngle is in FX format. after ArcCos, it is still not normalized into 0 - 360 range. 
		long fxCos = ( vec1_X * vec2_X + vec1_Y * vec2_Y ) / 4096L;
		long fxAngle = FXUtility.ArcCos( fxCos );
		
		if( fxAngle < 0 )
		{
			// 1474560 is 360 degrees in this fixed point.
			fxAngle += 1474560L;
		}

		// mirror the angle for vectors pointing to negative x
		if( src.x < 0 )
		{
			fxAngle = 1474560L - fxAngle;
		}
		
		return fxAngle;
	}
}
