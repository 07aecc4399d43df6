/*
 * Draws a pseudo-3D road one screen row at a time, plus a band of land shaded between two colours.
 * Call SetImage, which runs PrepareBuffer, before Setup: it copies the road image's pixels into
 * imageBuff and records the image size. Setup then builds one RoadLineParams per ray, scaled by
 * that ray's 4096-based factor, either from those pixels (types 0 and 1) or as plain colours
 * (types 2 and 3). DrawLine takes a ray's prepared data, sizes it from the camera scale for the
 * given distance and draws it centred on nX through Application.gameCanvas.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

public class RoadRenderer 
{
	public void Setup(int nInitRoadSize, long scaleArray[], int nRaysCount)
	{
		m_InitRoadSize = nInitRoadSize;
		arrRoadLineParams = new RoadLineParams[nRaysCount];
		for (int iRay=0; iRay<nRaysCount; iRay++)
		{
			// Calculate scale without distortion
			int nRoadSize = (int)(nInitRoadSize * scaleArray[iRay])/4096;

			arrRoadLineParams[iRay] = new RoadLineParams();
			if (m_nType < 2 )
				arrRoadLineParams[iRay].Setup(iRay, nRaysCount, nRoadSize, imageX, imageY, imageBuff);
			else
			{
				arrRoadLineParams[iRay].SetupColor(iRay, nRaysCount, nRoadSize);
			}
		}
		// The pixel buffer is dropped once every ray is built, so PrepareBuffer must run again
		// before another image-based Setup.
		imageBuff = null;
	}
	
	private int[] imageBuff;	
	public void PrepareBuffer(Image image)
	{
		if (m_nType < 2)
		{		
		    int scanline = image.getWidth();
		    int xstart = 0;
		    int ystart = 0;
		    int srcw = image.getWidth();
		    int srch = image.getHeight();
		    imageBuff = new int[srcw * srch];
		    // Pixels are copied row by row with a scanline equal to the width, so the pixel at (x,
		    // y) sits at y*width + x.
		    image.getRGB( imageBuff, 0, scanline, xstart, ystart, srcw, srch);
		    imageX = srcw;
		    imageY = srch;	
		}
	}
	
	
	void DrawLand(int nStartY)
	{
		long r1 = m_nColor1_R, g1 = m_nColor1_G, b1 = m_nColor1_B;
		long r2 = m_nColor2_R, g2 = m_nColor2_G, b2 = m_nColor2_B;
		long nIndex = 0;
		// Covers m_nLandShaftY+1 rows going up from nStartY; m_nLandShaftY must be nonzero because
		// it is a divisor.
		for (int nY=nStartY; nY>=nStartY-m_nLandShaftY; nY--)
		{
			// fxF rises from 0 on the first row to 4096 on the last, so the band starts in colour
			// 2 and ends in colour 1; with a shaft of 4, row 2 gets 2048, an even mix.
			long fxF = 4096L * nIndex / m_nLandShaftY;
			int r = (int)((fxF * r1 + (4096L - fxF) * r2) / 4096L);
			int g = (int)((fxF * g1 + (4096L - fxF) * g2) / 4096L);
			int b = (int)((fxF * b1 + (4096L - fxF) * b2) / 4096L);
			
			int color = (r<<16) | (g<<8) | b;
			
			Application.gameCanvas.RenderLine(color, 0, nY, Application.carEngine.m_Camera.m_nScreenXSize, nY);			
			nIndex++;
		}
	}

	void DrawLine(int nIndex, int nRayIndex, long dist, int nX, int nY, long fxTextureV)
	{
		// Keeps the fractional part of the fixed-point V and scales it by imageX; with V = 6144
		// and imageX 256 that gives 2048/4096*256 = 128, which is then wrapped by imageY.
		int nTextureY = (int)(imageX*(fxTextureV-4096L*(fxTextureV / 4096L))/4096L);	// V-texture coordinate.
		long distScale = Application.carEngine.m_Camera.GetScaleForDistance(dist);
		// Line width follows the camera's 4096-based scale for this distance, and the line starts
		// half that width left of nX so it is centred.
		int nRetImageSize = (int)(distScale * m_InitRoadSize / 4096L);
		if (m_nType==0)
			Application.gameCanvas.RenderRoadLine2Image(arrRoadLineParams[nRayIndex].m_array[nTextureY%imageY], nX - nRetImageSize/2 , nY);
		else if (m_nType==1)
		{
			// Type 1 alternates between two prepared lines, chosen by the whole V value rather
			// than its fractional part.
			if (fxTextureV > 128L)
				Application.gameCanvas.RenderRoadLine2Image(arrRoadLineParams[nRayIndex].m_array[0], nX - nRetImageSize/2 , nY);
			else
				Application.gameCanvas.RenderRoadLine2Image(arrRoadLineParams[nRayIndex].m_array[1], nX - nRetImageSize/2 , nY);
		}
		else
			Application.gameCanvas.RenderLine(arrRoadLineParams[nRayIndex].m_color, nX - nRetImageSize/2, nY, nX + nRetImageSize/2, nY);
	}
	

	public void SetImage(Image im)
	{
		PrepareBuffer(im);
	}
	/**
	 * Default image size used until PrepareBuffer records a real image's width and height.
	 */
	private int imageX = 256;
	private int imageY = 2;
	
	public RoadLineParams[] arrRoadLineParams;
	public int m_R=0xFF, m_G=0x80, m_B=0x40;
	public int m_Color1=50, m_Color2 = 65;
	public int m_nColor1_R, m_nColor1_G, m_nColor1_B;
	public int m_nColor2_R, m_nColor2_G, m_nColor2_B;
	public int m_nEnvironment = -1;
	
	private int m_InitRoadSize;
	public int m_nLandShaftY;
	public int m_nType = 0;	// 0 = image, 1 = image, 2 = color, 3 = color
}
