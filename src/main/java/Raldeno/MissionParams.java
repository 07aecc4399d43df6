/*
 * Ordered list of string key/value pairs, read from a binary stream and looked up by key with a
 * linear search.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MissionParams
{

    public void deSerialize(DataInputStream dis) throws IOException
    {
        // Reading replaces the earlier contents. Each pair is an int length and that many bytes
        // for the key, then the same for the value.
        m_array.removeAllElements();

        int nSize = dis.readInt();

        for (int k = 0; k < nSize; k++)
        {
            char[] szName1;

            int nL = dis.readInt();

            szName1 = new char[nL];

            for (int i = 0; i < nL; i++)
            {
                // Each byte is widened straight to char, so bytes 0..127 keep their value while
                // negative bytes become chars 0xFF80..0xFFFF.
                char b = (char)dis.readByte();
                szName1[i]=b;
            }
            String szKey = new String(szName1);
            
            char[] szName2; 
            
            nL = dis.readInt();
            
            szName2 = new char[nL];
            
            for (int i = 0; i < nL; i++)
            { 
                char b = (char) dis.readByte();
                szName2[i]=b;
            }
            
            String szValue = new String(szName2);

            Add(szKey, szValue);
        }
    }

    /**
     * There is no duplicate check, so GetValue returns the first pair added with a given key.
     */
    public void Add(String szKey, String szValue)
    {
        CGParam p = new CGParam(szKey, szValue);
        m_array.addElement(p);
    }

    public String GetValue(String szKey)
    {
        int nSize = m_array.size();
        for (int i = 0; i < nSize; i++)
        {
            if (((CGParam) m_array.elementAt(i)).m_szKey.equals(szKey))

                return ((CGParam) m_array.elementAt(i)).m_szValue;
        }
        // A missing key yields an empty string, never null.
        return new String("");
    }

    // string, string
    private Vector m_array = new Vector(3, 2);
};
