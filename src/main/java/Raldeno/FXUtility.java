package Raldeno;

/**
 * Fixed point helpers with 4096 = 1.0; angles are degrees times 4096. Init() must run before the
 * tables are read.
 */
public class FXUtility
{
	/** Sine and cosine of each whole degree 0..359. */
	public static int[] m_SinX = new int[360];
	public static int[] m_CosX = new int[360];
	/** Unit vector for each whole degree, measured from the +Y axis: x = sin, y = cos. */
	public static int[] m_VectorFromAngleX = new int[360];
	public static int[] m_VectorFromAngleY = new int[360];
	/** Arc cosine in degrees*4096 of each value 0..4096. */
	private static int[] m_ArcCos = new int[4097];

	public static void Init()
	{
		for (int i = 0; i < 360; i++)
		{
			double fRad = Math.toRadians(i);
			m_SinX[i] = (int)Math.floor(Math.sin(fRad) * 4096.0 + 0.5);
			m_CosX[i] = (int)Math.floor(Math.cos(fRad) * 4096.0 + 0.5);
			m_VectorFromAngleX[i] = m_SinX[i];
			m_VectorFromAngleY[i] = m_CosX[i];
		}
		// CLDC has no Math.acos: each entry is found by bisection on the cosine over 0..90 degrees.
		for (int i = 0; i <= 4096; i++)
		{
			int nLow = 0;
			int nHigh = 90 * 4096;
			while (nHigh - nLow > 1)
			{
				int nMid = (nLow + nHigh) / 2;
				if (Math.cos(Math.toRadians(nMid / 4096.0)) * 4096.0 > i) nLow = nMid;
				else nHigh = nMid;
			}
			m_ArcCos[i] = nLow;
		}
	}

	/** Fixed point square root: Sqrt(4096) = 4096; 0 for values up to 0. */
	public static long Sqrt(long fxValue)
	{
		if (fxValue <= 0) return 0;
		long n = fxValue * 4096L;
		long r = (long)Math.sqrt((double)n);
		while (r * r > n) r--;
		while ((r + 1) * (r + 1) <= n) r++;
		return r;
	}

	/** Degrees*4096 in 0..180*4096; the input is clamped to -4096..4096. */
	public static long ArcCos(long fxValue)
	{
		if (fxValue > 4096) fxValue = 4096;
		if (fxValue < -4096) fxValue = -4096;
		if (fxValue >= 0) return m_ArcCos[(int)fxValue];
		return 180L * 4096L - m_ArcCos[(int)-fxValue];
	}

	public static int abs(int nValue)
	{
		return nValue < 0 ? -nValue : nValue;
	}

	public static long abs(long fxValue)
	{
		return fxValue < 0 ? -fxValue : fxValue;
	}
}
