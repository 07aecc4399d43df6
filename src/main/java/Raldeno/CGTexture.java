/*
 * Loads one image and keeps it in a single form: a raw pixel buffer, a set of scaled mipmap
 * copies, or the image itself. Create tries the packed loader and then the standard image loader,
 * and returns 0 if both fail and 1 otherwise. It picks the form from its flags, with the buffer
 * first, then mipmaps, then the plain image. CreateMipMaps builds m_nNrOfMipMaps copies, and the
 * static Init sets that count to the bolid count.
 */
package Raldeno;

import javax.microedition.lcdui.Image;

 public class CGTexture
 {
public String m_szName;
public static void Init(int nNrOfMipMapsForObjects, int nNrOfMipMapsForBolids)
    {
    m_NrOfMipMapsForObjects = nNrOfMipMapsForObjects;
    m_NrOfMipMapsForBolids = nNrOfMipMapsForBolids;
	
	m_nNrOfMipMaps = m_NrOfMipMapsForBolids;
    }
public static Image ScaleImage(Image src,int width,int height)
    {
		return Utils.scaleImageNoAlpha(src, width, height,true);
    }
public CGTexture()
    {
        m_szName = new String("");
        m_Image = null;
        m_MipMaps = null;
        m_ImageBuf = null;
    }

public int Create(String szFileName,int nToBuffer,int nMipMaps,int[] arrWidth, int[] arrHeight)
    {
        Image im = null;
        try { im = PackedImage.loadImage(szFileName); } catch (Exception e) { }
		if(im == null)
        try { im =  Image.createImage(szFileName);} catch (Exception e) { }
		if(im == null)
			return 0;
			
        m_nSizeX = im.getWidth();
        m_nSizeY = im.getHeight();

        if (nToBuffer > 0)
        {
            CreateBufferFrom(im);
        }
        else
        if (nMipMaps > 0)
            CreateMipMaps(im, arrWidth, arrHeight);
        else
        {
            m_Image = im;
        }

        return 1;
    }

public void CreateMipMaps(Image im,int[] arrWidth, int[] arrHeight)
    {
        if (m_MipMaps != null)
            return;

        m_MipMaps = new Image[m_nNrOfMipMaps];

        for (int i = 0; i < m_nNrOfMipMaps; i++)
        {
            // Sizes of zero or less become 1, and these values are written back into the caller's
            // arrays.
            if (arrWidth[i] <= 0) arrWidth[i] = 1;
            if (arrHeight[i] <= 0) arrHeight[i] = 1;

            m_MipMaps[i] = ScaleImage(im, arrWidth[i], arrHeight[i]);
        }
    }

public void CreateBufferFrom(Image image)
    {
        if (m_ImageBuf != null)
            return;

        // Uses the size recorded by Create, storing one ARGB int per pixel with rows m_nSizeX
        // apart.
        m_ImageBuf = new int[m_nSizeX * m_nSizeY];

        image.getRGB(m_ImageBuf, 0, m_nSizeX, 0, 0, m_nSizeX, m_nSizeY);
    }
public Image m_Image = null;

public int[] m_ImageBuf = null;

public int m_nSizeX ;
public int m_nSizeY ;

public Image[] m_MipMaps;

public static int m_nNrOfMipMaps = 10;
public static int m_NrOfMipMapsForObjects = 4;
public static int m_NrOfMipMapsForBolids = 10;
 
 }
