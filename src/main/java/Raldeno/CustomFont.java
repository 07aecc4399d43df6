package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CustomFont {

	    private int style;
	    private int size;
	    private int baseline;
	    private int height;

	    private int textureSize;
	   
	    private int width;
	     
	    /** The bitmap with fonts. */
	    private Image image;
	    
	    private int NUM_COLUMNS;
	    private int NUM_ROWS;
	    
	    private short [] charCodes = null;
	    private int [] posXOnBMP = null;
	    private int [] posYOnBMP = null;
	    private int [] charWidths = null;

	    public CustomFont() {}
	    
	    /**
	     * Returns null on any failure (missing resource, short stream, a zero grid size), so
	     * callers must check before drawing. The stream is left open when reading fails.
	     */
	    public static CustomFont getFont(String fontDefinitionFile) {
	    	CustomFont newFont = new CustomFont();
	    	
	    	try {
		    	InputStream is = Application.getApplication().getClass().getResourceAsStream(fontDefinitionFile);
		        DataInputStream dis = new DataInputStream(is);
	    		
		    	newFont.createFontFromStream(dis);
		    	
		        dis.close();
	    		
	    	}catch(Exception e) { return null; }
	    	
	    	return newFont;
	    }
	    
	    public CustomFont createFontFromStream(DataInputStream dis) throws IOException
	    {
	        // Stream layout: length-prefixed image name, texture size, grid cells per side, then
	        // one record per cell (short code, int x, int y, int width).
	        String fontName = deSerializeString(dis);
	        
	        image = PackedImage.loadImage("/"+fontName); 
	        
	        textureSize = dis.readInt();
	        // The grid is square: the same value sets both columns and rows.
	        NUM_COLUMNS = NUM_ROWS = dis.readInt();
	         
	       
	        // Cells are square. For example, a 256-pixel texture with 16 cells per side gives
	        // 16x16 cells.
	        width = height = textureSize / NUM_ROWS;
	       
	        int numLetters = NUM_COLUMNS*NUM_ROWS;
	        
	        charCodes = new short[numLetters];
	        posXOnBMP = new int[numLetters];
	        posYOnBMP = new int[numLetters];
	        charWidths = new int[numLetters];
	      
	        for(int i=0; i<numLetters; i++)
	        {
	        	charCodes[i] = dis.readShort();
	        	posXOnBMP[i] = dis.readInt();
	        	posYOnBMP[i] = dis.readInt();
	        	charWidths[i] = dis.readInt();
	        }

	        return null; 

	    }

	    
	    
	    
	    public int getBaselinePosition() {
	        return baseline;
	    }


	    public int getFontHeight()
	    {
	        return height;
	    }

	    public int getSize() {
	        return size;
	    }

	    public int getStyle() {
	        return style;
	    }

	    public boolean isBold() {
	        return (style & Font.STYLE_BOLD) != 0;
	    }


	    public boolean isItalic() {
	        return (style & Font.STYLE_ITALIC) != 0;
	    }


	    public boolean isPlain() {
	        return style == Font.STYLE_PLAIN;
	    }


	    public boolean isUnderlined() {
	        return (style & Font.STYLE_UNDERLINED) != 0;
	    }

	    /**
	       Encodes a StringBuffer in place. <b>Only</b> use with dynamic strings.
	       @param in the StringBuffer to encode
	       @see #drawString
	    */
	    public void encodeDynamicStringBuffer(StringBuffer in) {
	    	
	        for (int i = 0; i < in.length(); i++) {
	        	in.setCharAt(i, (char)getDecodedCharIndex((short)in.charAt(i)));
	        }
	    }


	    /**
	        Encodes a String. Only use with dynamic strings.
	        @param in the String to encode, will return encoded copy
	    @see #drawString
	    */
	    public String encodeDynamicString(String in) {
	        StringBuffer sb = new StringBuffer();

	        for (int i = 0; i < in.length(); i++) {
	        	sb.append((char)(getDecodedCharIndex((short)in.charAt(i))));
	        }

	        return sb.toString();
	    }

	    
	    /**
	     *  Convert a Unicode character to an index in the bitmap image.
	     */
	    public int getDecodedCharIndex(short unicodeChar) {
	    	
	    	for(int i=0; i<charCodes.length; i++)
	    	{
	    		if(unicodeChar == charCodes[i]) return i; 
	    	}
	    	
	    	return -1;
	    }
	    
	    
	    /**
	     * Draw and measure methods expect text already encoded to cell indices, so this mapping is
	     * the identity.
	     */
	    public int getCharOnBMPIndex(char character) {
	    
	    	//encoded character index = on bitmap index
	    	return character;
	    }
	    


	    /**
	       Adds up the lengths of a number of characters in a string.
	   @param str the string
	   @param offset the offset into <code>str</code> to start measuring
	   @param length how many characters to length
	   @return the total width of the characters
	       
	    @see #charWidth
	    @see #stringWidth
	    @see #drawChars
	    @see #drawString
	    */
	    public int charsWidth(String str, int offset, int length) {
	    int pixelLength = 0;

	    // offset + length must not exceed the text length.
	    for (int i = offset; i < offset + length; i++)
	    	{
	        char c = (char)getCharOnBMPIndex(str.charAt(i));
	        pixelLength += charWidth(c);
	    	}

	    return pixelLength;
	    }


	    /**
	     Adds up the lengths of a number of characters in a string.
	     @param str the string
	     @param offset the offset into <code>str</code> to start measuring
	     @param length how many characters to length
	     @return the total width of the characters
	     @see #charWidth
	     @see #stringWidth
	     @see #drawChars
	     @see #drawString
	     */
	    public int charsWidth(StringBuffer str, int offset, int length) {
	    int pixelLength = 0;

	    for (int i = offset; i < offset + length; i++)
	    	{
	        char c = (char)getCharOnBMPIndex(str.charAt(i));
	        pixelLength += charWidth(c);
	    	}

	    return pixelLength;
	    }


	    /**
	     *  Width of an encoded character, like {@link Font#charWidth}; 0 if out of range.
	     */
	    public int charWidth(char ch) {
	    	if(ch >= charWidths.length) return 0; 
	    	
	        return charWidths[ch];
	    }


	    /** 
	     *  Like {@link Font#stringWidth}
	     */
	    public int stringWidth(String str) {
	        return charsWidth(str, 0, str.length());
	    }


	    
	    /**
	     *  Wrapper for drawChar()
	     */
	    public void drawChar(Graphics g, char character, int x, int y, int anchor)
		{
		    drawCharInternal(g, character, x, y, anchor);
		}
	    
	    
	    /**
	     *  Wrapper for drawChars()
	     */
	    public void drawChars(Graphics g,
	                          String data,
	                          int offset,
	                          int length,
	                          int x,
	                          int y,
	                          int anchor) {

	    // Anchor. The point (x, y) is used to position the text based on the
	    // anchor. By default x, y denotes the top left corner of the text.

	    if ((anchor & Graphics.RIGHT) != 0) {
	        // Alignment is applied once to the whole run. For example, a 60-pixel run with HCENTER
	        // moves x left by 30.
	        x -= charsWidth(data, offset, length);
	    
	    } else if ((anchor & Graphics.HCENTER) != 0) {
	        x -= charsWidth(data, offset, length) / 2;
	    }


	    // BOTTOM lifts the run by the full cell height, not to the baseline.
	    if ((anchor & Graphics.BOTTOM) != 0) {
	        // NOTE Not sure if BOTTOM should render at descender or baseline.
	        //      If at baseline, changing to y -= height - baseline.
	        y -= height;
	    
	    } else if ((anchor & Graphics.VCENTER) != 0) {
	        y -= height / 2;
	    }


	    // Each glyph is drawn TOP|LEFT because the run is already aligned. The pen then advances
	    // by the glyph's own width, not the cell width.
	    for (int i = 0; i < length; i++) {
	        char c = data.charAt(offset + i);
	       
	        drawCharInternal(g, (char)getCharOnBMPIndex(c), x, y, Graphics.TOP|Graphics.LEFT );
	        x += (charWidth((char)getCharOnBMPIndex(c)));
	    }
	    }

	    
	    /**
	     *  Wrapper for drawChars()
	     */
	    public void drawChars(Graphics g,
	                          StringBuffer data,
	                          int offset,
	                          int length,
	                          int x,
	                          int y,
	                          int anchor) {

	    if ((anchor & Graphics.RIGHT) != 0) {
	        x -= charsWidth(data, offset, length);
	    } else if ((anchor & Graphics.HCENTER) != 0) {
	        x -= charsWidth(data, offset, length) / 2;
	    }


	    if ((anchor & Graphics.BOTTOM) != 0) {
	        // NOTE Not sure if BOTTOM should render at descender or baseline.
	        //      If at baseline, changing to y -= height - baseline.
	        y -= height;
	    } else if ((anchor & Graphics.VCENTER) != 0) {
	        y -= height / 2;
	    }


	    for (int i = 0; i < length; i++) {
	        char c = data.charAt(offset + i);
	        drawCharInternal(g, (char)getCharOnBMPIndex(c), x, y, Graphics.TOP|Graphics.LEFT );
	        x += (charWidth((char)getCharOnBMPIndex(c)));
	    }
	    }
	    

	    
	    private void drawCharInternal(Graphics g, char character, int x, int y, int anchor ) {
	        
	     	// The caller's clip is saved here and restored at the end, because drawing narrows it
	     	// to a single cell.
	     	int clipX = g.getClipX();
	    	int clipY = g.getClipY();
	    	int clipW = g.getClipWidth();
	    	int clipH = g.getClipHeight();
	    	
	    	// Cell index to grid position. With 16 columns, index 35 is row 2, column 3.
	    	int charY = character / (NUM_COLUMNS);
	    	int charX = character - charY*(NUM_COLUMNS);

	    	// Italic draws the top half one pixel further right than the bottom half, which gives
	    	// a slant.
	    	if( (style & Font.STYLE_ITALIC) != 0 )
	    	{
	    		g.setClip(x+1, y, width, height/2 );
		        g.drawImage(image, x-width*charX + 1, y - height*charY, anchor);
		        
		        g.setClip(x, y+height/2, width, height/2);
		        g.drawImage(image, x-width*charX, y - height*charY, anchor);
		 	
		        // Bold overstrikes each half again, one pixel to the right.
		        if( (style & Font.STYLE_BOLD) != 0 )
		        {
		        	g.setClip(x, y, width, height/2 );
		        	g.drawImage(image, x-width*charX + 2, y - height*charY, anchor);
			        
			        g.setClip(x, y+height/2, width, height/2);
			        g.drawImage(image, x-width*charX + 1, y - height*charY, anchor);
		        }
	    	}
	    	else
	    	{
	    		g.setClip(x, y, width, height);
	    		// The cell is intersected with the caller's clip so glyphs never draw outside it.
	    		g.clipRect(clipX, clipY, clipW, clipH);
	    		
	    		g.drawImage(image, x-width*charX, y - height*charY, anchor);
	    		
	    		if( (style & Font.STYLE_BOLD) != 0 )
		        	g.drawImage(image, x-width*charX + 1, y - height*charY, anchor);
	    	}
	        
	        if( (style & Font.STYLE_UNDERLINED) != 0 )
	        	g.drawLine(x, y + baseline+2, x+ width, y + baseline+2);
	        
	        g.setClip(clipX, clipY, clipW, clipH);
	    }

	    
	    
	    
	    
	    
	    /**
	     * Shared buffer, so per-frame drawing allocates nothing.
	     */
	    char [] characters = new char[8];
	    /**
	     * Draw the time corresponding to the time value _currentTime as minutes, seconds and hundredths.
	     * no string arrays, no objects creation every frame
	     * 
	     */
	    public void drawTimeChars(Graphics g, long _currentTime, int padding, int x, int y, int anchor)
	    {
	    	// Example: 83456 ms gives m=1, s=23, mm=45, which draws cells 16,17,26,18,19,26,20,21.
	    	// Digit d is cell 16+d and cell 26 separates the fields. Minutes above 99 push the
	    	// tens cell past 25.
	    	int index = 0;
	    	long seconds = _currentTime/1000;
	    	long m = seconds/60;	    	 
	    	long s = seconds%60;
	    	long mm = (_currentTime%1000)/10;
	    	
	    	characters[index++] = (char) (16 + m/10);
	    	characters[index++] = (char) (16 + (m%10));
	    	characters[index++] = (char) (26);
	    	characters[index++] = (char) (16 + (s/10));
	    	characters[index++] = (char) (16 + (s%10));
	    	characters[index++] = (char) (26);
	    	characters[index++] = (char) (16 + (mm/10));
	    	characters[index++] = (char) (16 + (mm%10));

	    for (int i = 0; i < 8; i++) {
	        char c = characters[i];
	        drawCharInternal(g, (char)getCharOnBMPIndex(c), x, y, Graphics.TOP|Graphics.LEFT  );
	        x += (charWidth((char)getCharOnBMPIndex(c)));
	    }
	    }
	    
	    
	    char [] speedChars = new char[3];
	    /**
	     * Draw the speed value as three digits.
	     * No string arrays, no objects creation every frame
	     * 
	     */
	    public void drawSpeedChars(Graphics g, long _speed, int x, int y, int anchor)
	    {
	    	int index = 0;
	    	long h, d, u;
	    	
	    	// Negative speeds draw as 000. For example, 123 splits into h=1, d=2, u=3. Speeds of
	    	// 1000 or more push h past one digit.
	    	if(_speed<0) _speed = 0;
	    	
	    	h = _speed/100;	    	 
	    	d = (_speed-h*100)/10;
	    	u = (_speed-h*100)-d*10;
	    	
	    	characters[index++] = (char) (16 + h);
	    	characters[index++] = (char) (16 + d);
	    	characters[index++] = (char) (16 + u);
	    	
	   

	    for (int i = 0; i < 3; i++) {
	        char c = characters[i];
	        drawCharInternal(g, c, x, y, Graphics.TOP|Graphics.LEFT  );
	        x += (charWidth((char)getCharOnBMPIndex(c)));
	    }
	    }
	    
	    
	    
	    public void drawSpeedString(Graphics g, long speed, int x, int y, int anchor)
	    {
	    	drawSpeedChars( g,  speed, x, y, anchor);
	    }
	    
	    /** 
	     *  Wrapper for drawString()
	     */
	    public void drawString(Graphics g, String str, int x, int y, int anchor)
	    {
	        drawChars(g, str, 0, str.length(), x, y, anchor);
	    }

	    
	    /** 
	     *  Wrapper for drawString()
	     */
	    public void drawString(Graphics g, StringBuffer str, int x, int y, int anchor) 
	    {
	        drawChars(g, str, 0, str.length(), x, y, anchor);
	    }
	  
	    
	    public void drawTimeString(Graphics g, long _currentTime, int x, int y, int anchor)
	    {
	    	
	    	drawTimeChars( g, _currentTime, 0, x, y, anchor);
	    }
	    
	    
	    
	    public String deSerializeString(DataInputStream dis) throws IOException
	    {
	        // Length prefix followed by raw bytes, decoded with the platform default encoding. A
	        // negative length throws NegativeArraySizeException.
	        int nameStringLength = dis.readInt();
	            
	        byte [] rawName = new byte[nameStringLength];
	        dis.readFully(rawName, 0, nameStringLength);
	        
	        return new String(rawName);
	        
	    }
}
