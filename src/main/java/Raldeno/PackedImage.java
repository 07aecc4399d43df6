/*
 * Loads sprite sheets: a text file lists named rectangles, and each rectangle is cut from a PNG
 * into its own Image. All entries live in the shared static m_vector, so several sheets can be
 * loaded one after another and then looked up by name through loadImage. loadFile parses the text
 * and adds entries without images, and LoadFrom then fills images only for the entries that call
 * added. Destroy drops every entry.
 */
package Raldeno;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class PackedImage
{
  PackedImage()
  {
    m_vector = null;
  }
  
  protected static void loadFile(String fileName)
  {
    StringBuffer sb = new StringBuffer();
    // Reads the file as single bytes cast to chars, so the list is expected to be single-byte
    // text.
    InputStream is = sb.getClass().getResourceAsStream(fileName);
    try
    {
      int ch;
      while ((ch = is.read()) != -1) {
        sb.append((char)ch);
      }
    }
    catch (IOException e2) {}
    try
    {
      is.close();
    }
    catch (IOException e) {}
    Vector vector = new Vector();
    StringBuffer sub = new StringBuffer();
    int nLength = sb.length();
    for (int i = 0; i < nLength; i++)
    {
      char c = sb.charAt(i);
      // After a line break the next character is also skipped, so each line is expected to end in
      // a two-character break such as CR LF.
      if ((c == '\r') || (c == '\n'))
      {
        vector.addElement(sub.toString());
        sub.delete(0, sb.length());
        i++;
      }
      else
      {
        sub.append(c);
      }
    }
    // Keeps a final line that has no trailing break.
    if (sub.length() > 0)
    {
      vector.addElement(sub.toString());
      sub.delete(0, sb.length());
    }
    if (m_vector == null) {
      m_vector = new Vector();
    }
    // Parse each line into an image name followed by x, y, w and h values
    for (int i = 0; i < vector.size(); i++)
    {
      String str = (String)vector.elementAt(i);
      int nL = str.length();
      PackedImageData pid = new PackedImageData();
      int nOffset = 0;
      // The name runs up to the first space and is stored as "/name.png", for example "ab" becomes
      // "/ab.png". The space and the two characters after it are skipped before x begins.
      for (int j = nOffset; j < nL; j++)
      {
        char cc = str.charAt(j);
        if (cc != ' ')
        {
          sub.append(cc);
        }
        else
        {
          pid.szName = "/" + sub.toString() + ".png";
          nOffset = j + 3;
          sub.delete(0, sub.length());
          break;
        }
      }
      int j = nOffset;
      while (j < nL)
      {
        char cc = str.charAt(j);
        if (cc != ' ')
        {
          sub.append(cc);
          j++;
        }
        else
        {
          nOffset = j + 1;
          pid.x = Integer.parseInt(sub.toString());
          sub.delete(0, sub.length());
          break;
        }
      }
      int j1 = nOffset;
      while (j1 < nL)
      {
        char cc = str.charAt(j1);
        if (cc != ' ')
        {
          sub.append(cc);
          j1++;
        }
        else
        {
          nOffset = j1 + 1;
          pid.y = Integer.parseInt(sub.toString());
          sub.delete(0, sub.length());
          break;
        }
      }
      int j2 = nOffset;
      while (j2 < nL)
      {
        char cc = str.charAt(j2);
        if (cc != ' ')
        {
          sub.append(cc);
          j2++;
        }
        else
        {
          nOffset = j2 + 1;
          pid.w = Integer.parseInt(sub.toString());
          sub.delete(0, sub.length());
          break;
        }
      }
      // The rest of the line, to its end, is parsed as h.
      for (int j3 = nOffset; j3 < nL; j3++)
      {
        char cc = str.charAt(j3);
        sub.append(cc);
      }
      pid.h = Integer.parseInt(sub.toString());
      sub.delete(0, sub.length());
      m_vector.addElement(pid);
    }
  }
  
  public static void LoadFrom(String szTextFile, String szPngFile)
  {
    // Entries from earlier calls sit before this index and keep their images; only entries added
    // by this call are cut from this PNG.
    int nStartVectorIndex = 0;
    if (m_vector != null) {
      nStartVectorIndex = m_vector.size();
    }
    loadFile(szTextFile);
    Image image = null;
    try
    {
      image = Image.createImage(szPngFile);
    }
    catch (Exception e) {}
    int imageBuffW = image.getWidth();
    int imageBuffH = image.getHeight();
    int[] imageBuff = new int[imageBuffW * imageBuffH];
    // Pixels are in row-major order: pixel (px, py) is at py*imageBuffW + px.
    image.getRGB(imageBuff, 0, imageBuffW, 0, 0, imageBuffW, imageBuffH);
    int nL = m_vector.size();
    for (int i = nStartVectorIndex; i < nL; i++)
    {
      PackedImageData pid = (PackedImageData)m_vector.elementAt(i);
      pid.image = prepareImage(imageBuff, imageBuffW, imageBuffH, pid.x, pid.y, pid.w, pid.h);
    }
  }
  
  /**
   * Copies a w-by-h rectangle at (x, y) out of the full buffer into an image with alpha. Example:
   * for width 100, x 10 and y 2, the first copied pixel is buff[210].
   */
  protected static Image prepareImage(int[] buff, int width, int height, int x, int y, int w, int h)
  {
    int[] newBuff = new int[w * h];
    for (int yy = 0; yy < h; yy++) {
      for (int xx = 0; xx < w; xx++) {
        newBuff[(yy * w + xx)] = buff[((y + yy) * width + (x + xx))];
      }
    }
    return Image.createRGBImage(newBuff, w, h, true);
  }
  
  public static void Destroy()
  {
    if (m_vector != null) {
      m_vector.removeAllElements();
    }
    m_vector = null;
  }
  
  /**
   * Removes only the first entry with this name and returns 1, or returns 0 if none matches or
   * nothing is loaded.
   */
  public static int Remove(String str)
  {
    if (m_vector == null) {
      return 0;
    }
    int nS = m_vector.size();
    for (int i = 0; i < nS; i++)
    {
      PackedImageData pid = (PackedImageData)m_vector.elementAt(i);
      if (str.equals(pid.szName))
      {
        m_vector.removeElementAt(i);
        return 1;
      }
    }
    return 0;
  }
  
  /**
   * Names must be in stored form, such as "/ab.png"; the first match wins, and null means no match
   * or nothing loaded.
   */
  public static Image loadImage(String str)
  {
    if (m_vector == null) {
      return null;
    }
    int nS = m_vector.size();
    for (int i = 0; i < nS; i++)
    {
      PackedImageData pid = (PackedImageData)m_vector.elementAt(i);
      if (str.equals(pid.szName)) {
        return pid.image;
      }
    }
    return null;
  }
  
  protected static Vector m_vector = null;
}
