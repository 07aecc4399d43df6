/*
 * Keeps a separate drop field sized by the camera screen and moves it either as rain or as snow;
 * Init must run first. StepRain shifts every drop by the same fixed amount and runs a random
 * countdown timer on the engine's frame time. StepSnow only lowers each drop according to its
 * depth. RenderSnow draws every drop as a one-pixel dot coloured by depth.
 */
package Raldeno;

import java.util.Random;

public class CGSnowSystem
{
public void Init(int nMaxDrops)
    {
        m_nMaxDrops = nMaxDrops;
        m_arrDropX = new int[m_nMaxDrops];
        m_arrDropY = new int[m_nMaxDrops];
        m_arrDropZ = new int[m_nMaxDrops];

		for (int i=0;i < m_nMaxDrops;i++)
		{
             m_arrDropX[i] = FXUtility.abs(RandSync.nextInt()) % Application.carEngine.m_Camera.m_nScreenXSize;
             m_arrDropY[i] = FXUtility.abs(RandSync.nextInt()) % Application.carEngine.m_Camera.m_nScreenYSize;
             m_arrDropZ[i] = FXUtility.abs(RandSync.nextInt(5)) +1;
		}

        m_nTime = 0;
	}
	
	
	
public void StepRain()
    {
        int nDeltaX = -10;
        int nDeltaY = 23;

        for (int i=0;i < m_nMaxDrops;i++)
        {
            // Rain ignores depth: every drop moves 10 left and 23 down, wrapping once at the
            // screen edges.
            m_arrDropX[i] += nDeltaX;
            if(m_arrDropX[i] < 0) 
                m_arrDropX[i] += Application.carEngine.m_Camera.m_nScreenXSize;
            
            m_arrDropY[i] += nDeltaY;
            if(m_arrDropY[i] > Application.carEngine.m_Camera.m_nScreenYSize) 
                m_arrDropY[i] -= Application.carEngine.m_Camera.m_nScreenYSize;
        }

        m_nTime -= (int)(Application.carEngine.m_fxDeltaTime * 1000);
        if(m_nTime <= 0)
        {
            m_nDropX = FXUtility.abs(RandSync.nextInt()) % Application.carEngine.m_Camera.m_nScreenXSize;
            m_nDropY = FXUtility.abs(RandSync.nextInt()) % Application.carEngine.m_Camera.m_nScreenYSize;
            m_nTime = 3000 + FXUtility.abs(RandSync.nextInt()) % 1000;
            m_nDropIndex = FXUtility.abs(RandSync.nextInt()) % 2;
        }
	}
	
	
	
public void StepSnow()
{		
    for (int i=0;i < m_nMaxDrops;i++)
    {
        // Fall speed is the depth times twice the camera scale, in fixed point; at the default
        // scale of 4096, a depth-3 drop falls 6 pixels.
        m_arrDropY[i] += (int)(m_arrDropZ[i] * (2 * Application.carEngine.m_Camera.m_fxCameraScale) / 4096L);
        if(m_arrDropY[i] > Application.carEngine.m_Camera.m_nScreenYSize) 
            m_arrDropY[i] -= Application.carEngine.m_Camera.m_nScreenYSize;
    }
}

	
public void RenderSnow()
{
		int nDropSize = 1;	
		for (int i=0;i < m_nMaxDrops;i++)
		{
			// The depth, minus one, indexes the five-entry colour table.
			Application.gameCanvas.RenderRect(colors[m_arrDropZ[i] - 1],m_arrDropX[i],m_arrDropY[i],nDropSize,nDropSize);
		}
}

	int[] m_arrDropX = null;
    int[] m_arrDropY = null;
    int[] m_arrDropZ = null;
    int m_nMaxDrops;
    Random m_rnd = new Random();
    int m_nDropIndex;
    int m_nDropX,m_nDropY;
    int	m_nTime;

private int[] colors = new int[]{
		0xffd0d0ff,
		0xffd8d8ff,
		0xfff0f0ff,
		0xfff8f8ff,
		0xffffffff,
};
}
