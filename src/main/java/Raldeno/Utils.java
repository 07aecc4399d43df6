/*
 * Static helpers for strict point-in-rectangle tests, bilinear image rescaling in 4096-based fixed
 * point, splitting text at a separator and word-wrapping it to a pixel width, and loading packed
 * images with failures turned into null. The splitText overloads fill in defaults (screen width,
 * font 0) and hand their pieces to fitWidth, which measures candidate lines with
 * UIScreen.stringWidth.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Utils {
	public static final int SCALE_FIT_WIDTH = 1;
	public static final int SCALE_FIT_HEIGHT = 2;
	
	
	public static boolean isPointInRect(int x, int y, int x0, int y0, int xk, int yk)
	{
		// Bounds are exclusive: a point on any edge, such as x == x0, counts as outside.
		return (x > x0 && x < xk && y > y0 && y < yk);
	}
	
	/*
	 *   given source and destination dimensions, 
	 *   scales the pixel data using bilinear interpolation
	 */
	private static void Bilinear_Interpolate_NoAlpha( int [] inBits, int [] outBits, int w, int h, int outWidth,int outHeight )
	{
	   // Source step per output pixel, scaled by 4096; e.g. w=100 and outWidth=50 give 8192, so
	   // each output column advances two source columns.
	   long ratiox = 0x1000 * w / outWidth;
	   long ratioy = 0x1000 * h / outHeight;
	   for ( int i=0; i < outWidth; i++ )
	   {
	       for ( int j=0; j < outHeight; j++ )
		   {
		       long x = i * ratiox;
		       long y = j * ratioy;
		       // x0 is x floored to a whole source pixel but still scaled by 4096; dx is the
		       // fractional weight toward the next pixel.
		       long x0 = (x / 0x1000) * 0x1000;
		       long y0 = (y / 0x1000) * 0x1000;
		       long dx = x - x0;
		       long dy = y - y0;
		       long _1_dx = 0x1000 - dx;
		       long _1_dy = 0x1000 - dy;
		       // At the last column or row the neighbour clamps to the same pixel, keeping every
		       // read inside the source.
		       long x0_1 = ( x0 + 0x1000 >= 0x1000*w ) ? x0 : x0 + 0x1000;
		       long y0_1 = ( y0 + 0x1000 >= 0x1000*h ) ? y0 : y0 + 0x1000;
               
		       // Both x0 and y0 are multiples of 4096, so dividing the sum by 4096 yields the flat
		       // index row*w+col.
		       long r0 = (inBits[(int)((x0 + y0 * w)       / 0x1000) ] & 0x000000FF) ; 
		       long g0 = (inBits[(int)((x0 + y0 * w)       / 0x1000) ] & 0x0000FF00) >>  8;
		       long b0 = (inBits[(int)((x0 + y0 * w)       / 0x1000) ] & 0x00FF0000) >> 16;
		       // Alpha comes from the top-left sample only and is not blended; the signed shift
		       // makes a0 negative for values of 128 and up, and shifting back by 24 below
		       // restores the top byte.
		       long a0 = (inBits[(int)((x0 + y0 * w)       / 0x1000) ] & 0xFF000000) >> 24;
				
		       long r1 = (inBits[(int)(x0_1 + y0 * w)     / 0x1000 ] & 0x000000FF);
			   long g1 = (inBits[(int)(x0_1 + y0 * w)     / 0x1000 ] & 0x0000FF00) >> 8;
		       long b1 = (inBits[(int)(x0_1 + y0 * w)     / 0x1000 ] & 0x00FF0000) >>16;
	
		       long r2 = (inBits[(int)(x0_1 + y0_1 * w)   / 0x1000 ] & 0x000000FF);
		       long g2 = (inBits[(int)(x0_1 + y0_1 * w)   / 0x1000 ] & 0x0000FF00) >> 8;
		       long b2 = (inBits[(int)(x0_1 + y0_1 * w)   / 0x1000 ] & 0x00FF0000) >>16;
	
		       long r3 = (inBits[(int)(x0 + y0_1 * w)     / 0x1000 ] & 0x000000FF);
		       long g3 = (inBits[(int)(x0 + y0_1 * w)     / 0x1000 ] & 0x0000FF00) >> 8;
		       long b3 = (inBits[(int)(x0 + y0_1 * w)     / 0x1000 ] & 0x00FF0000) >>16;
	
		       // Now the interplotion between the rgb
		       int r = (int) ( ( (( (( (r0 * _1_dx + r1 * dx)/0x1000) * _1_dy) + (( (r3 * _1_dx + r2 * dx )/0x1000) * dy)) )) /0x1000);
		       // Like r above, each channel blends horizontally along both rows and then
		       // vertically, dividing by 4096 after each weighting step.
		       int g = (int) ( ( (( (( (  g0 * _1_dx + g1 * dx)/0x1000) * _1_dy) + (( (  g3 * _1_dx + g2 * dx)/0x1000) * dy)) )) /0x1000);
		       int b = (int) ( ( (( (( (  b0 * _1_dx + b1 * dx)/0x1000) * _1_dy) + ((  (b3 * _1_dx + b2 * dx)/0x1000) * dy)) )) /0x1000);
		       int a = (int)a0;
					
		       // Packs r into the low byte through a into the top byte, mirroring the extraction
		       // masks; output is laid out row by row.
		       outBits[i + j*outWidth] = r + (g << 8) + (b << 16) + (a << 24);
		   }
	   }
	}
	
	/**
	 * Returns the input image itself when the size already matches, null if reading its pixels
	 * throws, otherwise a new RGB image whose alpha flag is passed through.
	 */
	public static Image scaleImageNoAlpha(Image inImage, int outWidth, int outHeight, boolean alpha)
	{
		int[] outBits = new int[outWidth * outHeight];
		int[] inBits = new int[inImage.getWidth() * inImage.getHeight()];
		if(inImage.getWidth() == outWidth && inImage.getHeight() == outHeight)
		{
			return inImage;
		}
		try {
			inImage.getRGB(inBits, 0, inImage.getWidth(), 0, 0,
					inImage.getWidth(), inImage.getHeight());
		} catch (Exception e) {
			return null;
		}

		Bilinear_Interpolate_NoAlpha(inBits, outBits, inImage.getWidth(),
					inImage.getHeight(), outWidth, outHeight);
		return Image.createRGBImage(outBits, outWidth, outHeight, alpha);
	}
	
	
	public static Vector splitText(String newText, String separator) {
		// Wraps to the application screen width with font 0.
		return splitText(newText, separator, Application.screenWidth, 0);
	}

	public static Vector splitText(String newText, String separator, int screenWidth) {
		return splitText(newText, separator, screenWidth, 0);
	}
	
	/**
	 * Cuts newText at each occurrence of the separator as encoded by the default font, dropping
	 * it, so adjacent separators produce empty pieces; the pieces are then wrapped by fitWidth.
	 * The search resumes one character past each match, so the encoded separator is taken to be
	 * one character long.
	 */
	public static Vector splitText(String newText, String separator, int screenWidth, int fontID)
	{
		int currentIndex = 0;
		int end = 0;
		Vector textLines = new Vector();

		separator = Application.defaultFont.encodeDynamicString(separator);

		// separate text using separator
		do {
			end = newText.indexOf(separator, currentIndex);
			if (end == -1) {
				// A trailing separator adds no empty final piece.
				if (currentIndex < newText.length()) {
					textLines.addElement(newText.substring(currentIndex,
							newText.length()));
				}
				break;
			} else {
				textLines.addElement(newText.substring(currentIndex, end));
				currentIndex = end + 1;
			}
		} while (true);
		
		// if nothing was added, keep the whole text as a single line
		if (textLines.size() == 0) {
		       // Reached only for empty input, since any match or any remaining text adds a piece;
		       // the result is one empty line.
		       textLines.addElement(newText);
		}
		
		return fitWidth(textLines, screenWidth, fontID);
	}
	
	/**
	 * Greedy word wrap: each input line is consumed word by word, each word keeping its trailing
	 * encoded space, and the current line is emitted once adding the next word would reach
	 * screenWidth or more. A single word wider than the width still forms its own line, and
	 * separate input lines never merge.
	 */
	public static Vector fitWidth(Vector inputLines, int screenWidth, int fontID)
	{
		int currentIndex = 0;
		int end = 0;
		Vector textLines = new Vector();
		String separator = Application.defaultFont.encodeDynamicString(" ");
		String newText;
		String newLine = new String();
		
		for (int i = 0; i < inputLines.size(); i++) {
			newText = (String) inputLines.elementAt(i);
			currentIndex = 0;
			newLine = new String();
			do {
				end = newText.indexOf(separator, currentIndex);
				if (end == -1) {
					String spare= newLine + newText.substring(currentIndex);
					// Last word of the input line: if it does not fit, the pending line and the
					// remainder are emitted as two lines.
					if (UIScreen.stringWidth(spare, fontID) >= screenWidth) 
					{
						textLines.addElement(newLine);
						textLines.addElement(newText.substring(currentIndex));
					}
					else
					{
						textLines.addElement(spare);
					}
					break;
				}
				else
				{
					String newLine2 = newLine + newText.substring(currentIndex,end +1);
					// Width is measured with the trailing space included.
					if (UIScreen.stringWidth(newLine2, fontID) >= screenWidth) 
					{
						textLines.addElement(newLine);
						newLine = newText.substring(currentIndex,end +1);
					}
					else
					{
						newLine = newLine + newText.substring(currentIndex,end +1);
					}
					currentIndex = end + 1;
				}
			} while (true);
		}
		
		return textLines;
	}

	public static Image loadImage(String name) {
		try {
			return PackedImage.loadImage(name);
		} catch (Exception e) {
			return null;
		}
	}
}
