/*
 * Caches CGTexture objects by name in a Vector. AddTexture first looks the name up with GetTexture
 * and returns any existing entry. Otherwise it creates and registers a new texture, so each name
 * is stored at most once through this path. The two DeleteTexture overloads remove one entry, and
 * Destroy empties the whole cache.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class TextureManager
{
    //////////////////////////////////////////////////////////////////////////
    public CGTexture AddTexture ( String szName, int bCreateBuffer, int bCreateMipMaps, int arrWidth[], int arrHeight[] )
    {   
        CGTexture t = null;

        t = GetTexture ( szName );
        if ( t != null )
        {
            return t;
        }

        Image img = PackedImage.loadImage( szName );
        if ( img == null )
        {
        }

        t = new CGTexture();
        
        t.m_szName = szName;

        int ret = 0;
        try
        {
            // An exception from Create leaves ret at 0. In that case the texture is not registered
            // and null is returned.
            ret = t.Create ( szName, bCreateBuffer, bCreateMipMaps, arrWidth, arrHeight );
        }
        catch (Exception e)
        {
        }

        if ( ret == 0 )
        {
            return null;
        }

        m_arrTextures.addElement ( t );

        return t;
    }


    //////////////////////////////////////////////////////////////////////////
    public CGTexture GetTexture ( String szName )
    {
        int i = 0;

        int nSize = m_arrTextures.size ( );

        while ( i < nSize )
        {
            // A linear scan using equals, so lookup cost grows with the number of cached textures.
            // A null name never matches and returns null.
            if ( ( (CGTexture)m_arrTextures.elementAt(i) ).m_szName.equals( szName ) )
            {
                return (CGTexture)m_arrTextures.elementAt(i);
            }

            i++;
        }

        return null;
    }


    //////////////////////////////////////////////////////////////////////////
    public void DeleteTexture ( CGTexture t )
    {
        int i = 0;

        int nSize = m_arrTextures.size ( );

        while ( i < nSize )
        {
            // Compares references, not names, and removes only the first matching entry.
            if ( m_arrTextures.elementAt(i) == t )
            {
                m_arrTextures.removeElementAt(i);
                break;
            }

            i++;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public void DeleteTexture ( String szName )
    {
        CGTexture t = GetTexture ( szName );

        if ( t != null )
        {
            DeleteTexture ( t );
        }
    }



    //////////////////////////////////////////////////////////////////////////
    public void Destroy ()
    {
        m_arrTextures.removeAllElements();
    }

    //////////////////////////////////////////////////////////////////////////

    private Vector m_arrTextures = new Vector ( 3, 2 );
}
