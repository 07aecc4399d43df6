/*
 * Multi-tap text entry on a phone keypad. keyPressed counts repeated presses of one key. The
 * pending letter is committed when a different key is pressed or when onUpdate sees no press for
 * over 700 ms. lastKeyPressed and numPresses are shared between both methods, and -1 in
 * lastKeyPressed means nothing is pending. draw centres the committed text and places a preview
 * just right of it. The preview is the pending letter, or a cursor alternating between underscore
 * and space on each update.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Edit box widget class
 */
public abstract class UIEditBox extends UIScreen
{

   // fields
   // Editable text
   private final int DEFAULT_EDIT_TEXT_LENGTH = 8;
   /**
    * Milliseconds, since it is compared with differences of System.currentTimeMillis.
    */
   private final int KEY_PRESSES_DELAY = 700;
   private int editTextMaxLength = DEFAULT_EDIT_TEXT_LENGTH;
   protected String editableText = "";

   int lastKeyPressed = -1;
   int numPresses = 0;
   long timeOfLastPress = 0;

   String previewChar = "";
   boolean flash = true;

   /**
    * Constructor
    * 
    * @param initialText
    *           - The text initially shown in the edit box
    */
   public UIEditBox( String initialText )
   {
      editableText = initialText;
   }

   public void autoSize()
   {
      clientAreaX = Platform.WND_MARGIN_LEFT;
      clientAreaWidth = width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT;
      clientAreaY = Platform.WND_MARGIN_TOP;
      clientAreaHeight = height - Platform.WND_MARGIN_TOP - Platform.WND_MARGIN_BOTTOM;
   }

   public void draw( Graphics g )
   {
      int fontHeight = Application.defaultFont.getFontHeight();
      // Vertical offset that centres one line of text in the client area.
      int yCenterAlign = (clientAreaHeight - fontHeight) / 2;
      g.setClip( positionX + Platform.WND_MARGIN_LEFT, positionY + Platform.WND_MARGIN_TOP, width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT, height - Platform.WND_MARGIN_TOP
            - Platform.WND_MARGIN_BOTTOM );
      int yPosition = positionY + clientAreaY + yCenterAlign;
      UIScreen.drawString( g, editableText, positionX + (width / 2), yPosition, Graphics.HCENTER | Graphics.TOP, 0 );
      int nameStringWidth = UIScreen.stringWidth( editableText, 0 );
      // The text is centred on width / 2, so its right edge is nameStringWidth / 2 past the
      // centre; the preview starts one pixel beyond that.
      UIScreen.drawString( g, Application.defaultFont.encodeDynamicString( previewChar ), (1 + nameStringWidth / 2) + positionX + width / 2, yPosition, Graphics.LEFT | Graphics.TOP, 0 );
   }

   /**
    * Letters for keys 2 to 9; keys 7 and 9 carry four letters, the rest three.
    */
   private static char keyNum2Chars[] =
   { 'A', 'B', 'C' };
   private static char keyNum3Chars[] =
   { 'D', 'E', 'F' };
   private static char keyNum4Chars[] =
   { 'G', 'H', 'I' };
   private static char keyNum5Chars[] =
   { 'J', 'K', 'L' };
   private static char keyNum6Chars[] =
   { 'M', 'N', 'O' };
   private static char keyNum7Chars[] =
   { 'P', 'Q', 'R', 'S' };
   private static char keyNum8Chars[] =
   { 'T', 'U', 'V' };
   private static char keyNum9Chars[] =
   { 'W', 'X', 'Y', 'Z' };

   /**
    * Nothing is added for key -1 or a key without letters. When the text is full the last
    * character is replaced: "ABCDEFGH" plus Z becomes "ABCDEFGZ".
    */
   private void addChar( int key, int numPresses )
   {
      char ch = 0;
      if ( key != -1 )
      {
         ch = getCharFromKeyPress( key, numPresses );
         if ( ch != 0 )
         {
            if ( editableText.length() < editTextMaxLength )
            {
               editableText = editableText + Application.defaultFont.encodeDynamicString( "" + ch );
            } else
            {
               editableText = editableText.substring( 0, editTextMaxLength - 1 ) + Application.defaultFont.encodeDynamicString( "" + ch );
            }
         }
      }
   }

   public char getCharFromKeyPress( int key, int numPresses )
   {
      switch ( key )
      {
         case Canvas.KEY_NUM2:
            // The count wraps with modulo: first press gives A, the fourth press on key 2 (count
            // 3) gives A again.
            return keyNum2Chars[numPresses % keyNum2Chars.length];
         case Canvas.KEY_NUM3:
            return keyNum3Chars[numPresses % keyNum3Chars.length];
         case Canvas.KEY_NUM4:
            return keyNum4Chars[numPresses % keyNum4Chars.length];
         case Canvas.KEY_NUM5:
            return keyNum5Chars[numPresses % keyNum5Chars.length];
         case Canvas.KEY_NUM6:
            return keyNum6Chars[numPresses % keyNum6Chars.length];
         case Canvas.KEY_NUM7:
            return keyNum7Chars[numPresses % keyNum7Chars.length];
         case Canvas.KEY_NUM8:
            return keyNum8Chars[numPresses % keyNum8Chars.length];
         case Canvas.KEY_NUM9:
            return keyNum9Chars[numPresses % keyNum9Chars.length];
         default:
            return 0;
      }
   }

   public void onUpdate( long deltaTime )
   {
      long currTime = System.currentTimeMillis();

      // Also runs when nothing is pending, which is harmless because addChar ignores key -1.
      if ( (currTime - timeOfLastPress) > KEY_PRESSES_DELAY )
      {
         addChar( lastKeyPressed, numPresses );
         lastKeyPressed = -1;
         numPresses = 0;
      }

      if ( lastKeyPressed != -1 )
      {
         char prevChar = getCharFromKeyPress( lastKeyPressed, numPresses );
         if ( prevChar != 0 )
         {
            previewChar = new String( "" + prevChar );
         } else
         {
            previewChar = "";
         }
      } else
      {
         // Toggles once per update, so the cursor blink rate follows the update rate.
         flash = !flash;
         previewChar = flash ? "_" : " ";
      }
   }

   protected void keyPressed( int keyCode )
   {
      // Key code -8 deletes the last character
      if ( keyCode == Platform.DELETE_KEY_CODE )
      {
         // A pending letter is discarded, not committed, before the last committed character is
         // removed.
         lastKeyPressed = -1;
         numPresses = 0;
         if ( editableText.length() > 0 )
         {
            editableText = editableText.substring( 0, editableText.length() - 1 );
         }
      } else if ( lastKeyPressed != keyCode )
      {
         // A different key commits the previous pending letter first, then starts counting the new
         // key from zero.
         addChar( lastKeyPressed, numPresses );
         lastKeyPressed = keyCode;
         numPresses = 0;
      } else
      {
         numPresses++;
      }
      // Every press, including delete, restarts the 700 ms commit timer.
      timeOfLastPress = System.currentTimeMillis();
   }
}
