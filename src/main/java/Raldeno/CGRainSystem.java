/*
 * Animates rain or snow as a fixed set of screen-space drops that drift according to the player
 * car's speed. Init scatters the drops and must run before Step or Render, and both of those
 * return at once while the mode is modeNone, which is the starting mode. Step moves and wraps each
 * drop, and Render draws streaks for rain or dots for snow. Both read the first car's velocity and
 * the camera from shared application state.
 */
package Raldeno;

import java.util.Random;

public class CGRainSystem
	{
        public static final int modeNone = 0;
        public static final int modeRain = 1;
        public static final int modeSnow = 2;

        /**
         * Each drop gets a random position and a depth; Step uses the depth as a speed multiplier,
         * and the snow path uses it, minus one, as a colour index.
         */
        public void Init(int nMaxDrops)
        {
            m_nMaxDrops = nMaxDrops;
            m_rnd = new Random();
            m_arrDropX = new int[m_nMaxDrops];
            m_arrDropY = new int[m_nMaxDrops];
            m_arrDropZ = new int[m_nMaxDrops];

		    for (int i=0;i < m_nMaxDrops;i++)
		    {
                m_arrDropX[i] = Math.abs(RandSync.nextInt()) % Application.screenWidth;       
                m_arrDropY[i] = Math.abs(RandSync.nextInt()) % Application.screenHeight;
                m_arrDropZ[i] = Math.abs(RandSync.nextInt(5)) + 1;
		    }

            m_nTime = 0;
	    }

        public void Step(long deltaTime)
        {
            if (m_nMode == modeNone)
                return;

            int nDeltaX = -5;
            int nDeltaY = 8;
            // Velocity as a fixed-point fraction of the maximum, with 4096 meaning full speed;
            // half the maximum gives about 2048, which lands in the band above 1024.
            long speed = Application.carEngine.m_Bolid[0].GetCurrentVelocity() / (Application.carEngine.m_Bolid[0].m_fxMaxVelocityPerSec / 4096L);
            // Faster bands reduce the sideways drift; below 1024 the default of -5 stays.
            if(speed > 4 * 1024)
            {
                nDeltaX = -1;
                nDeltaY = 8;
            }
            else if(speed > 3 * 1024)
            {
                nDeltaX = -1;
                nDeltaY = 8;
            }
            else if(speed > 2 * 1024)
            {
                nDeltaX = -2;
                nDeltaY = 8;
            }
            else if(speed > 1 * 1024)
            {
                nDeltaX = -3;
                nDeltaY = 8;
            }
            // Snow halves the deltas with integer division (-5 becomes -2, 8 becomes 4); every
            // other mode is treated as rain and doubles them.
            if (m_nMode == modeSnow)
            {
                nDeltaX /= 2;
                nDeltaY /= 2;
            }
            else
            {
                nDeltaX *= 2;
                nDeltaY *= 2;
            }

            for (int i = 0; i < m_nMaxDrops; i++)
            {
                // Drops with a larger depth move further per step; a drop that leaves the left or
                // bottom edge wraps by one screen size.
                m_arrDropX[i] +=nDeltaX * m_arrDropZ[i];
                if (m_arrDropX[i] < 0)
                    m_arrDropX[i] += Application.screenWidth;

                m_arrDropY[i] += nDeltaY * m_arrDropZ[i];
                if (m_arrDropY[i] > Application.carEngine.m_Camera.m_nScreenYSize)
                    m_arrDropY[i] -= Application.carEngine.m_Camera.m_nScreenYSize;
            }

            // m_nTime counts down; when it reaches zero, a random point and index are drawn and
            // the timer restarts at 3000 to 3999.
            m_nTime -= (int)(deltaTime * 1000);        
            if(m_nTime <= 0)
            {
                m_nDropX = Math.abs(RandSync.nextInt()) % Application.screenWidth;
                m_nDropY = Math.abs(RandSync.nextInt()) % Application.carEngine.m_Camera.m_nScreenYSize;
                m_nTime = 3000 + Math.abs(RandSync.nextInt()) % 1000;
                m_nDropIndex = Math.abs(RandSync.nextInt()) % 2;
            }
        }
        private int[] tabColor =
		{
			0x555566,
			0x444455,
			0x666677,
			0x333344
		};
		
        int m_nMaxDrops;

        public void Render()
        {
            if (m_nMode == modeNone)
                return;

            int nDropSize = 1;	
		
            int nDX = 4;int nDY = 10;
            // nAdd is the stride through the drops: only above 4096 is every drop drawn, otherwise
            // every second one, and the streaks also shorten as speed rises.
            int nAdd = 2;
            long speed = Application.carEngine.m_Bolid[0].GetCurrentVelocity() / (Application.carEngine.m_Bolid[0].m_fxMaxVelocityPerSec / 4096L);
            if(speed > 4 * 1024)
            {
                nAdd = 1;
                nDX = 1;
                nDY = 5;
            }
            else if(speed > 3 * 1024)
            {
                nAdd = 2;
                nDX = 1;
                nDY = 6;
            }
            else if(speed > 2 * 1024)
            {
                nAdd = 2;
                nDX = 2;
                nDY = 8;
            }
            else if(speed > 1 * 1024)
            {
                nAdd = 2;
                nDX = 3;
                nDY = 9;
            }

            if (m_nMode == modeSnow)
            {
                nDropSize = 1;
                for (int i = 0; i < m_nMaxDrops; i+=nAdd )		
                    Application.gameCanvas.RenderRect(colors[m_arrDropZ[i] - 1],m_arrDropX[i],m_arrDropY[i],nDropSize,nDropSize);
            }
            else
            {
                int color1 = 0x7788cc, color2 = 0x997744;

                // When the current level's environment entry is 2, a different pair of streak
                // colours is used.
                if(CarEngine2D.levelEnvironment[Application.carEngine.m_nCurrentLevelIndex] == 2)
                {
                    color1 = 0x88aacc;
                    color2 = 0xcc9944;
                }
                for (int i = 0; i < m_nMaxDrops; i+=nAdd )
                {
                    int nScale = 1;
                    // Drops with a depth below 2 draw a streak half as long.
                    if(m_arrDropZ[i] < 2) nScale = 2;

				    int nC = color1;
				    // Drops lower than the screen middle, shifted by the engine's vertical
				    // translation, take the second colour.
				    if(m_arrDropY[i] > Application.screenHeight / 2 - Application.carEngine.m_nTranslateScreenY)
					    nC = color2;

                    Application.gameCanvas.RenderLine(nC, m_arrDropX[i], m_arrDropY[i], m_arrDropX[i] - nDX * nDropSize / nScale, m_arrDropY[i] + nDY * nDropSize / nScale);
                }
            }
        }

        public void SetMode(int mode)
        {
            m_nMode = mode;		
        }

        int[] m_arrDropX = null;
        int[] m_arrDropY = null;
        int[] m_arrDropZ = null;
        Random m_rnd;
        int m_nDropIndex;
        int m_nDropX,m_nDropY;
        int	m_nTime;
        int m_nMode = modeNone;
        private int[] colors = new int[]{
		0xffd0d0ff,
		0xffd8d8ff,
		0xfff0f0ff,
		0xfff8f8ff,
		0xffffffff,
        };
	}
