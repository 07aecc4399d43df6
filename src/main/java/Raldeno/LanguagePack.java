/*
 * Loads a packed string table from a resource and looks up translated text by key. create opens
 * the resource and passes the stream to deserializeLanguagePack. That method reads every string
 * record, then every language block. It keeps translations and font names only for the selected
 * language and reads past the other languages so the stream stays aligned. The static helpers read
 * length-prefixed strings through shared static buffers. getTranslatedString matches a key against
 * the default-language strings and returns the translation at the same index.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

//----------------------------------------------------------------------------------
//Language Pack structure
//----------------------------------------------------------------------------------
/*
 *
[Resource ID count: x32]
[Res ID: x32][Res Str size: x32][Res Str: byte * size][Res FontID: x32]
*/


public class LanguagePack
{
    //-----------------------------------------------------------------------------------
    private int 		numStringID ;		//number of strings
    /**
     * Holds the per-record ids, indexed like stringHashIDs; it is filled during loading and not
     * read anywhere else in this class.
     */
    private int[] 		stringIDs  = null;
    private int[] 		fontIDs 	 = null;
    private int 		numLanguages  ;	    //number of languages
    private String[] languageNames ;      //languages names
    /**
     * Holds translations of the selected language only, in record order, so element i translates
     * stringHashIDs element i. It stays null until loading, and also when no language index
     * matches the selection.
     */
    private Vector stringTranslations ;  //per language
    /**
     * Holds the font names listed in the selected language's block; the other languages' font
     * lists are skipped.
     */
    private Vector stringTranslationsFonts ;  //per language
    //string hash table
    private Vector stringHashIDs ;
    //----------------------------------------------------------------------------------
    public static int currentLanguageID = -1 ;

    //==================================================================================
    public int getNumLanguages(){return this.numLanguages;}

    //==================================================================================
    /// Creates language pack from file
    public static LanguagePack create(String langPackFilename,int selectedLanguage)
    {
       LanguagePack lp = new LanguagePack();
        InputStream is = null;
        // Any exception below turns the result into null. This covers a missing resource, where
        // getResourceAsStream returns null and the first read fails, and a truncated file.
        try
        {
            is = Application.getApplication().getClass().getResourceAsStream(langPackFilename);
            DataInputStream dis = new DataInputStream(is); 
			System.out.println("3>" + lp + "," + dis);

            lp.deserializeLanguagePack(dis,selectedLanguage);
            // Closing the DataInputStream also closes the underlying resource stream.
            dis.close();

            // The static language id changes only after a complete load.
            currentLanguageID = selectedLanguage ;
        }
        catch(Exception e)
        {
            // The partly filled pack is dropped, so callers must handle a null return.
            lp = null;
            try
            {
                if(is != null)
                    is.close();
            }
            catch(IOException ioe) {}
        }
        return lp;
    }

//==================================================================================
    public String getTranslatedString(int languageID,String stringID)
    {
        // Runs a linear search over the default-language strings, which serve as keys; the first
        // exact match wins. The languageID argument is not consulted, so the result always comes
        // from the language chosen when the pack was created.
        for(int i = 0 ;i<this.stringHashIDs.size() ;i++)
        {
            final String s = (String)this.stringHashIDs.elementAt(i) ;
            if(s.compareTo(stringID) == 0)                
                // return translation
               return (String)this.stringTranslations.elementAt(i);
            
        }
       // Unknown keys get this fixed marker string, never null.
       return "NO_STRING_FOUND" ; 
    }

//==================================================================================
    /// Deserializes language pack data from given data input stream and specified languageID
    private void deserializeLanguagePack(DataInputStream dis,int selectedLanguage)
        throws IOException
    {
        // Record section: for each of numStringID records there is an int id, a
        // byte-length-prefixed default string used as the lookup key, and an int font id.
        numStringID = dis.readInt();
        stringIDs = new int[numStringID];
        stringHashIDs = new Vector() ;
        fontIDs = new int[numStringID];

        for(int i = 0 ;i<numStringID ;i++)
        {
            stringIDs[i] = dis.readInt(); //read string id
            //read strings in default language
            stringHashIDs.addElement(deSerializeString(dis));
            fontIDs[i] = dis.readInt(); //read font id for string
        }
        // Language section: each language has a name stored as two-byte characters, one
        // translation per record, then a count of font names followed by those names.
        numLanguages = dis.readInt();	    //number of languages
        languageNames = new String[numLanguages]; //languages names
        stringTranslations = null;//per language
        stringTranslationsFonts = null; //fonts per language

        for(int i = 0 ;i<numLanguages ;i++)
        {

            //read language name
            String languageName =deSerializeString2(dis);
            languageNames[i] = languageName;

            // If selectedLanguage lies outside 0..numLanguages-1, this never matches and both
            // translation vectors stay null.
            if(selectedLanguage == i)
                stringTranslations = new Vector() ;

            // A non-selected translation is still read and thrown away, because the format has no
            // offsets and the next language block starts right after it.
            for(int k = 0;k<numStringID;k++)
            {
                if(selectedLanguage == i)
                {
                    //read string
                    String stringTranslation  = deSerializeAndDecodeString(dis);
                    // Translations are appended in record order k, which keeps the index alignment
                    // with stringHashIDs that getTranslatedString relies on.
                    stringTranslations.addElement(stringTranslation);
                }
                else
                {
                    //skip characters
                    skipShortsString(dis);
                }
            }

            // Every language block has its own font-name list, which is read or skipped in the
            // same way as the translations.
            int numFonts   = dis.readInt();
            if(selectedLanguage == i)
                this.stringTranslationsFonts = new Vector() ;
            for(int j = 0;j< numFonts ;j++)
            {
                if(selectedLanguage == i)
                {
                    //read font name array
                    final String fontName = deSerializeString(dis);
                    stringTranslationsFonts.addElement(fontName);
                }
                else
                {
                    skipString(dis);
                }
            }
        }
    }

    //==================================================================================
    /// Buffer for converted serialized strings
    private static char[] charBuffer = new char[1024];
    /// Buffer for converted serialized strings
    private static byte[] byteBuffer = new byte[1024];
    /**
     * This buffer is twice the size of byteBuffer, so deSerializeString2 and skipShortsString can
     * hold up to 1024 two-byte characters.
     */
    private static byte[] byteBuffer2 = new byte[1024*2];
//--------------------------------------------------------------------------------
    public static String deSerializeString(DataInputStream dis) throws IOException
    {
        // Reads an int byte count, then that many bytes, decoded with the platform default
        // charset. A count above 1024 or below zero makes readFully throw.
        int nameStringLength = dis.readInt();
        dis.readFully(byteBuffer,0,nameStringLength);
        return new String(byteBuffer,0,nameStringLength);
    }

//--------------------------------------------------------------------------------
    public static String deSerializeString2(DataInputStream dis) throws IOException
    {
        // The count is in characters, each stored as two bytes, and only the second byte of each
        // pair is kept. For a count of 3, six bytes are read and bytes 1, 3 and 5 form the string.
        int nameStringLength = dis.readInt();
        dis.readFully(byteBuffer2,0,nameStringLength*2);

        for(int i = 0 ;i<nameStringLength;i++)
        {
            //keep the low byte of each two-byte character
            byteBuffer[i] = byteBuffer2[i*2+1];
        }
        return new String(byteBuffer,0,nameStringLength);
    }

    //==================================================================================
    public static String deSerializeAndDecodeString(DataInputStream dis)throws IOException
    {
        //read string length
        int nameStringLength = dis.readInt();
        //read string characters
        for(int i = 0 ;i<nameStringLength;i++)
        {
            //read one character
            short charUnicode		= dis.readShort();

            // Each stored short is mapped through the default font's getDecodedCharIndex, so
            // Application.defaultFont must already exist when a pack is loaded. At most 1024
            // characters fit in charBuffer.
            charBuffer[i] = (char)Application.defaultFont.getDecodedCharIndex(charUnicode);
        }
        //convert characters to string
        return new String(charBuffer,0,nameStringLength);
    }

    //==================================================================================
    public static void skipString(DataInputStream dis) throws IOException
    {
        // Consumes a byte-length-prefixed string without building it, with the same length limit
        // as deSerializeString.
        int nameStringLength = dis.readInt();
        dis.readFully(byteBuffer,0,nameStringLength);
    }

    //==================================================================================
    public static void skipShortsString(DataInputStream dis) throws IOException
    {
        // Consumes a string of two-byte characters by doubling the count to get the number of
        // bytes to skip.
        int nameStringLength = dis.readInt();
        dis.readFully(byteBuffer2,0,nameStringLength*2);
    }
}
