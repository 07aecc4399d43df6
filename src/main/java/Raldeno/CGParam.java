/*
 * Pairs a string key with a string value; the no-argument constructor gives both a new empty
 * string.
 */
package Raldeno;

class CGParam
{
public String m_szKey;
public String m_szValue;

public CGParam()
    {
        m_szKey = new String("");
        m_szValue = new String("");
    }

public CGParam(String key,String value)
{
m_szKey = key;
m_szValue = value;
}

}
