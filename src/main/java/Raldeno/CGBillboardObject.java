package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sprite standing on the track or a car: world position and size in fixed point (4096 = 1.0
 * unit), the camera-space position the track fills in each frame, and a mip-mapped texture.
 */
class CGBillboardObject
{
	public long m_fxX;
	public long m_fxY;
	public long m_fxZ;
	public long m_fxTrX;
	public long m_fxTrY;
	public long m_fxTrZ;
	public long m_fxW;
	public long m_fxH;
	public long m_fxDistanceFromStart;
	public int m_nLinearScale;
	public int m_nMirrored;
	public CGTexture m_Texture;

	public CGBillboardObject()
	{
	}

	/**
	 * Types 18, 19 and 20 are the start, checkpoint and finish gates, 21 to 23 the stones of
	 * environments 1 to 3; scenery types 1..5 belong to winter, 6..10 to safari, 11..15 to halloween.
	 */
	public static CGBillboardObject CreateBillboardObject(int nType, long fxX, long fxY, long fxZ)
	{
		CGBillboardObject pO = new CGBillboardObject();
		pO.m_fxX = fxX;
		pO.m_fxY = fxY;
		pO.m_fxZ = fxZ;
		pO.SetType(nType);
		return pO;
	}

	void SetType(int nType)
	{
		String szName;
		int nW, nH;
		if (nType == 18) { szName = "/gate_start.png"; nW = 30; nH = 120; }
		else if (nType == 19) { szName = "/gate_checkpoint.png"; nW = 30; nH = 120; }
		else if (nType == 20) { szName = "/gate_finish.png"; nW = 30; nH = 120; }
		else if (nType >= 21) { szName = "/rocks" + (nType - 20) + ".png"; nW = 60; nH = 40; }
		else
		{
			int nEnvironment = nType <= 5 ? CarEngine2D.ENVIRONMENT_WINTER : (nType <= 10 ? CarEngine2D.ENVIRONMENT_SAFARI : CarEngine2D.ENVIRONMENT_HALOWEEN);
			int nVariant = (nType - 1) % 5;
			if (nVariant == 2) { szName = "/" + nEnvironment + "_low_grass.png"; nW = 60; nH = 30; }
			else { szName = "/" + nEnvironment + "_tree_" + (nVariant == 1 ? 2 : 1) + ".png"; nW = 60; nH = 120; }
		}
		m_fxW = nW * 4096L;
		m_fxH = nH * 4096L;
		m_nLinearScale = 0;
		m_nMirrored = 0;

		// Objects are drawn with the objects' mip count, so their mip maps are built with it, the
		// same way as the cars' from the nearest scale to the farthest.
		CGTexture.m_nNrOfMipMaps = CGTexture.m_NrOfMipMapsForObjects;
		long fxScaleMin = Application.carEngine.GetMaxObjectsDistanceScale();
		long fxDeltaScale = (4096 - fxScaleMin) / (CGTexture.m_nNrOfMipMaps - 1);
		int[] arrWidth = new int[CGTexture.m_nNrOfMipMaps];
		int[] arrHeight = new int[CGTexture.m_nNrOfMipMaps];
		for (int i = 0; i < CGTexture.m_nNrOfMipMaps; i++)
		{
			arrWidth[i] = (int)(((Application.carEngine.m_Camera.m_fxCameraScale * m_fxW) / 4096 * (fxScaleMin + i * fxDeltaScale) / 4096) / 4096);
			arrHeight[i] = (int)(((Application.carEngine.m_Camera.m_fxCameraScale * m_fxH) / 4096 * (fxScaleMin + i * fxDeltaScale) / 4096) / 4096);
		}
		m_Texture = CarEngine2D.GetTextureManager().AddTexture(szName, 0, 1, arrWidth, arrHeight);
	}

	/**
	 * One object record of a track file: a byte type, then its place as three ints in whole units.
	 */
	public void deSerialize(DataInputStream dis) throws IOException
	{
		int nType = dis.readByte();
		m_fxX = dis.readInt() * 4096L;
		m_fxY = dis.readInt() * 4096L;
		m_fxZ = dis.readInt() * 4096L;
		SetType(nType);
	}
}
