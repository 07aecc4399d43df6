/*
 * Precomputed look of one horizontal road line at a given depth. Setup resamples every row of a
 * road texture to the line's width and blends each pixel toward the renderer's first colour,
 * storing one one-pixel-tall image per row. SetupColor instead blends the renderer's two colours
 * into a single colour. Both weight the first colour by the squared ratio of nRayIndex to
 * nRaySize.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

class RoadLineParams
{
	public int 			m_nSize;
	public Image[] 	m_array;
	public int 			m_color;

	public RoadLineParams()
	{

	}

	void Setup( int nRayIndex, int nRaySize, int nSize, int nRoadTextureX, int nRoadTextureY, int[] imageBuff )
	{
		m_nSize = nSize;
		int[] colorMap = new int[m_nSize];

		m_array = new Image[ nRoadTextureY ];

		// Fixed point with 4096 as 1.0, squared so the weight grows quadratically with nRayIndex.
		// For example, index 2 of 4 gives 2048, then 2048*2048/4096 = 1024, a 25% weight. An
		// nRaySize of 0 throws ArithmeticException.
		long fxAlpha = ( ( 4096L * nRayIndex ) / nRaySize );
		fxAlpha = ( fxAlpha * fxAlpha ) / 4096L;
		// Texture columns per output pixel, in the same fixed point. With a 64-wide texture and
		// nSize 128 it is 2048, so pixel 3 samples column 3*2048/4096 = 1.
		long fxWsp = ( ( nRoadTextureX * 4096 ) / m_nSize );

		int z, idx;
		for ( int x = 0; x < nRoadTextureY; ++x ){
			for ( z = 0; z < m_nSize; ++z )
			{
				colorMap[z] = ( (int)( z * fxWsp ) / 4096 );

				if ( colorMap[z] >= nRoadTextureX ){
					colorMap[z] = nRoadTextureX - 1;
				}

				idx = x * nRoadTextureX + colorMap[z];

				// uwaga, texture ma ten format!!
				colorMap[z] = imageBuff[idx];

				// rozklad na skladowa red
				int temp_R = ( ( colorMap[z] & 0x00FF0000 ) >> 16 );

				// rozklad na skladowa green
				int temp_G = ( ( colorMap[z] & 0x0000FF00 ) >> 8 );

				// rozklad na skladowa blue
				int temp_B = ( colorMap[z] & 0x000000FF );

				// mnozenie * alpha
				temp_R = (int)( ( ( fxAlpha * Application.carEngine.m_RoadRenderer.m_nColor1_R ) + ( ( 4096L - fxAlpha ) * temp_R ) ) / 4096L );
				temp_G = (int)( ( ( fxAlpha * Application.carEngine.m_RoadRenderer.m_nColor1_G ) + ( ( 4096L - fxAlpha ) * temp_G ) ) / 4096L );
				temp_B = (int)( ( ( fxAlpha * Application.carEngine.m_RoadRenderer.m_nColor1_B ) + ( ( 4096L - fxAlpha ) * temp_B ) ) / 4096L );

				// stworzenie nowego koloru
				colorMap[z] = ( temp_R << 16 ) | ( temp_G << 8 ) | temp_B;
			}

			// With processAlpha false, each row image is fully opaque whatever the top byte holds.
			m_array[x] = Image.createRGBImage( colorMap, m_nSize, 1, false );
		}
	}

	void SetupColor( int nRayIndex, int nRaySize, int nSize )
	{
		m_nSize = nSize;

		long fxAlpha = ( ( 4096L * nRayIndex ) / nRaySize );
		fxAlpha = ( fxAlpha * fxAlpha ) / 4096L;

		int temp_R_1 = ( ( Application.carEngine.m_RoadRenderer.m_nColor1_R * 90 ) / 100 );
		int temp_G_1 = ( ( Application.carEngine.m_RoadRenderer.m_nColor1_G * 90 ) / 100 );
		int temp_B_1 = ( ( Application.carEngine.m_RoadRenderer.m_nColor1_B * 90 ) / 100 );

		int temp_R_2 = ( ( Application.carEngine.m_RoadRenderer.m_nColor2_R * 90 ) / 100 );
		int temp_G_2 = ( ( Application.carEngine.m_RoadRenderer.m_nColor2_G * 90 ) / 100 );
		int temp_B_2 = ( ( Application.carEngine.m_RoadRenderer.m_nColor2_B * 90 ) / 100 );

		// Both colours are first scaled to 90%, then mixed. With a first red of 200 (180 after
		// scaling), a second red of 100 (90) and alpha 1024, the result is (1024*180 +
		// 3072*90)/4096 = 112.
		int temp_R	 = (int)( ( ( fxAlpha * temp_R_1 ) + ( ( 4096L - fxAlpha ) * temp_R_2 ) ) / 4096L );
		int temp_G	 = (int)( ( ( fxAlpha * temp_G_1 ) + ( ( 4096L - fxAlpha ) * temp_G_2 ) ) / 4096L );
		int temp_B	 = (int)( ( ( fxAlpha * temp_B_1 ) + ( ( 4096L - fxAlpha ) * temp_B_2 ) ) / 4096L );

		m_color = ( temp_R << 16 ) | ( temp_G << 8 ) | temp_B;
	}
};
