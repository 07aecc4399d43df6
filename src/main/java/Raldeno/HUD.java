/*
 * Draws the in-race overlay from static state. update copies the lap time and nitro level from the
 * bolid returned by GetHumanBolid, and draw renders the timer, a checkpoint countdown, the nitro
 * bar with its boost icon and prompt, the touch icons, and a race-progress bar with checkpoint
 * markers. initializeSmallResources loads the textures and prompt lines, and
 * initializeLargeResources measures the timer width. reset places the icons and reads the boost
 * texture, so it must run after initializeSmallResources. drawSemaphore shows the start countdown
 * chosen by setLight.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HUD
{
   /**
    * Start-light step read by drawSemaphore. Values of 0 or less show the first step, and values
    * of 3 or more show the last.
    */
   private static int lightId = 0;

   public static void setLight(int lightId)
   {
      HUD.lightId = lightId;
   }
   
   public static Image nitroDiod=null;
   public static CGTexture timerIcon=null;
   public static CGTexture txtBg=null;
   public static CGTexture m_BoostIcon=null;
   public static CGTexture m_LeftIcon = null;
   public static CGTexture m_RightIcon = null;
   public static CGTexture m_DownIcon = null;
   
   public static Vector tapToStartText = new Vector();
   public static Vector tapToBoostText = new Vector();

	
	/**
	 * Set on each update. draw clamps it to 4096, which fills the nitro bar and turns on the boost
	 * prompt.
	 */
	private static long nitroLevel = 0;
	private static long _currentTime = 0;
	/**
	 * Pixel width of the widest timer text, measured in initializeLargeResources. Until then it is
	 * 0, so the timer and its icon meet at the screen centre.
	 */
	private static int timeStringMaxW = 0; 
	
	public static long m_Display1SecStartTime = 0;
	
	private static final int HUD_Y_ICONS_BASELINE = 1; 
	
	/**
	 * Icon positions computed by reset and read by draw.
	 */
	public static int nitroIconX, nitroIconY, leftIconX, leftIconY, rightIconX, rightIconY, downIconX, downIconY; 

	public static void reset(){
		nitroLevel = 0;
		setCurrentTime(0);
		setBestTime(0);
		m_Display1SecStartTime = 0;
		// The boost icon sits flush with the right edge, 3 pixels below mid-height. m_BoostIcon is
		// dereferenced here without a check.
		nitroIconX = Application.screenWidth - m_BoostIcon.m_Image.getWidth();
		nitroIconY = Application.screenHeight / 2 + 3;
      if (m_LeftIcon != null)
      {
         leftIconX = 0;
         // The left and right icons end just above a band two soft-button images tall at the
         // bottom of the screen.
         leftIconY = Application.screenHeight - 2 * ObjectsCache.menuSbOK.getHeight() - m_LeftIcon.m_Image.getHeight();
      }
      if (m_RightIcon != null)
      {
         rightIconX = Application.screenWidth - m_RightIcon.m_Image.getWidth();
         rightIconY = Application.screenHeight - 2 * ObjectsCache.menuSbOK.getHeight() - m_RightIcon.m_Image.getHeight();
      }
      if (m_DownIcon != null)
      {
         // Subtracting the full image width puts the brake icon's right edge, not its centre, at
         // the screen middle.
         downIconX = Application.screenWidth / 2 - m_DownIcon.m_Image.getWidth();
         downIconY = Application.screenHeight - m_DownIcon.m_Image.getHeight();
      }
	}
	
	public static void Display1Sec(){
	   m_Display1SecStartTime = Application.instance.currentTime;
	}

	public static void setNitroLevel(long nitro)
	{
		nitroLevel = nitro;
	}
   
	/**
	 * The clock uses the current lap time while the state is below stopping. After that it
	 * switches to the last lap time, so the shown time stops at the finished lap.
	 */
	public static void update(long deltaTime)
	{
		if(Application.carEngine.GetHumanBolid().GetState() < CGBolid.__BSTATE_STOPING__){
			setCurrentTime(Application.carEngine.GetHumanBolid().GetCurrentLapTime());
		}
		else{
			setCurrentTime(Application.carEngine.GetHumanBolid().GetLastLapTime());
		}
		setNitroLevel(Application.carEngine.GetHumanBolid().GetCurrentNitroLevel());
	}
	
	public static long _lastBestTime=0;
	public static void setBestTime(long time)
	{
		if(_lastBestTime != time){
			_lastBestTime = time;
		}
	}
	
	public static void setCurrentTime(long time)
	{
		_currentTime = time;
	}
	
	/**
	 * Draws each element of vText as a String, centred on xPos. yPos is the top of the first line,
	 * and each later line moves down by one smallGreyFont height.
	 */
	public static void DrawInfoText( Graphics g, final Vector vText, int xPos, int yPos)
	{
      final int lineHeight  = Application.smallGreyFont.getFontHeight();

      for( int i = 0; i < vText.size(); i++)
      {
         final String s1 = (String)vText.elementAt( i);
         UIScreen.drawString( g, s1, xPos, yPos + i * lineHeight, Graphics.HCENTER | Graphics.TOP, 0);
      }
	}
   
   /**
    * Touch screens get the _TS prompt variants. Each text is passed with "+" and the screen width
    * to Utils.splitText, and the resulting Vector is what DrawInfoText later draws.
    */
   public static void initStrings()
   {
      String format = "+";
      if( Application.isTouchScreen)
      {
         String s = Application.lp.getTranslatedString( Options.languageID, "ID_PRESS_KEY_TO_BOOST_TS");
         tapToBoostText = Utils.splitText( s, format, Application.screenWidth, 0);

         s = Application.lp.getTranslatedString( Options.languageID, "ID_PRESS_KEY_TO_START_TS");
         tapToStartText = Utils.splitText( s, format, Application.screenWidth, 0);
      }
      else
      {
         String s = Application.lp.getTranslatedString( Options.languageID, "ID_PRESS_KEY_TO_START");
         tapToStartText = Utils.splitText( s, format, Application.screenWidth, 0);

         s = Application.lp.getTranslatedString( Options.languageID, "ID_PRESS_KEY_TO_BOOST");
         tapToBoostText = Utils.splitText( s, format, Application.screenWidth, 0);
      }
   }
   
   public static void initializeSmallResources()
   {
      // The touch icons are loaded only on touch screens. Otherwise those fields stay null, and
      // reset skips them.
      timerIcon  = CarEngine2D.GetTextureManager().AddTexture("/alarmClock.png", 0, 0, null, null);
      txtBg = CarEngine2D.GetTextureManager().AddTexture("/bg1.png", 0, 0, null, null);
      m_BoostIcon  = CarEngine2D.GetTextureManager().AddTexture("/boost.png", 0, 0, null, null);
      if( Application.isTouchScreen)
      {
         m_LeftIcon  = CarEngine2D.GetTextureManager().AddTexture("/Touch_left.png", 0, 0, null, null);
         m_RightIcon  = CarEngine2D.GetTextureManager().AddTexture("/Touch_right.png", 0, 0, null, null);
         m_DownIcon  = CarEngine2D.GetTextureManager().AddTexture("/Touch_Brake.png", 0, 0, null, null);
      }
      initStrings();
   }

   public static void initializeLargeResources()
   {
      // The padded template measures the slot used to centre the timer in draw.
      timeStringMaxW = UIScreen.stringWidth(Application.defaultFont.encodeDynamicString(" 00:00:00 "), 0);
   }
   
   public static boolean disableHUD = false;
   public static boolean disableHUDStrings = false;
   
   /**
    * Shared by formatTimeAsc and emptied at the start of every call. Each call returns its own
    * String built by toString.
    */
   private static StringBuffer m_sb = new StringBuffer();
   
   /**
    * Builds "MM:SS:hh", padding each part to two digits. For 83456 ms: sec=83, minutes=1,
    * seconds=23, hundredths=45, giving "01:23:45". Minutes of 100 or more print more digits.
    */
   public static String formatTimeAsc(long timeInMillis){
	   m_sb.delete(0, m_sb.length());
	   long sec = timeInMillis/1000;
	   long minutes = sec/60;
	   long seconds = sec%60;
	   long hundredths = (timeInMillis%1000)/10;

	   if(minutes < 10) m_sb.append(0);
	   m_sb.append(minutes);
	   m_sb.append(":");
	   
	   if(seconds < 10) m_sb.append(0);
	   m_sb.append(seconds);
	   m_sb.append(":");

	   if(hundredths < 10) m_sb.append(0);
	   m_sb.append(hundredths);
				
	   return m_sb.toString();
   }

	public static void draw(Graphics g)
	{
	 if(!disableHUD)
	 {
		 g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		 if(!disableHUDStrings){
			 int xPos = 0, yPos = 0;
			// Current in game Time
			 xPos = Application.screenWidth/2 - timeStringMaxW/2 + 2;
			 // The text top sits at half the icon height, while the icon is anchored at
			 // HUD_Y_ICONS_BASELINE. Text and icon sit on either side of the centred slot, 4
			 // pixels apart.
			 yPos = timerIcon.m_Image.getHeight()/2;
			 UIScreen.drawTimeString(g, _currentTime, xPos, yPos, Graphics.LEFT | Graphics.TOP, 0);
			 xPos = Application.screenWidth/2 - timeStringMaxW/2 - 2;
			 yPos = HUD_Y_ICONS_BASELINE;
			 g.drawImage(timerIcon.m_Image, xPos, yPos, Graphics.RIGHT | Graphics.TOP);

		 }

         String s = null;
          
		 g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
		 // Everything below is drawn only while bolid 0 is in the running state.
		 if (Application.carEngine.GetBolid(0).GetState() == CGBolid.__BSTATE_RUNNING__)
		 {
            if( SelectGameMode.selectedGameMode != Game.TOURNAMENT_TYPE_HOT_SEAT) 
            {
               // Subtracts the bolid's m_fxCheckPointTime, scaled down by 4096, from the current
               // checkpoint's entry in m_arrCheckPointsTime. The label and number show only for
               // results 0 through 10.
               long time = Application.carEngine.GetTrack().m_arrCheckPointsTime[Application.carEngine.GetTrack().m_nCurrentCheckPointIndex] - (Application.carEngine.GetBolid(0).m_fxCheckPointTime / 4096L) ;
               if(time < 11 && time >= 0 ){
                  s = Application.lp.getTranslatedString(Options.languageID, "ID_TIME_TO_CHECKPOINT");
                  UIScreen.drawString(g, s, Application.screenWidth/2, Application.screenHeight/2 - Application.smallGreyFont.getFontHeight(), Graphics.HCENTER | Graphics.VCENTER, 0);
                  
                  UIScreen.drawString(g, Application.defaultFont.encodeDynamicString(time+""), Application.screenWidth/2, Application.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER, 0);
               }
            }
			 
            // Caps the level so the bar height below can never exceed h.
            if (nitroLevel > 4096L)
               nitroLevel = 4096L;

			{
				// Right-edge bar, one third of the screen tall. On 240x320: x=216, y=54, w=8,
				// h=106, with a 2-pixel dark frame around it.
				int x = 27 * Application.screenWidth / 30;
				int y = Application.screenHeight / 2 - Application.screenHeight / 3;
				int w = 1 * Application.screenWidth / 30;
				int h = Application.screenHeight / 3;

				int col0 = 0x002c0a09;

				g.setColor( col0);
				g.fillRect( x - 2, y - 2, w + 4, h + 4);

				// Fills from the bottom. A nitro level of 2048 with h=106 gives h2=53, half the
				// bar.
				int h2 = (int)nitroLevel * h / 4096;

            if (nitroLevel < 4096L	&& Application.carEngine.GetBolid(0).GetNitroAnimation() == null)
               g.setColor( 0x00f78709);
				else
					g.setColor(0x00f78709);

				g.fillRect(x, y + (h - h2), w, h2);
			}
			
			// With full nitro, the icon and the tap-to-boost prompt show for the first 200 of
			// every 400 units of currentTime, which makes them blink.
			if(nitroLevel >= 4096L){
			   if( (Application.instance.currentTime % 400L) < 200L)
			   {
					if(m_BoostIcon == null){
						s = Application.defaultFont.encodeDynamicString("BOOST");
						UIScreen.drawString(g, s, 29 * Application.screenWidth / 30, Application.screenHeight/2 + 3, Graphics.RIGHT | Graphics.TOP, 0);
					}
					else{
						g.drawImage(m_BoostIcon.m_Image, nitroIconX, nitroIconY, Graphics.LEFT | Graphics.TOP);
					}
					DrawInfoText( g, tapToBoostText, Application.screenWidth / 2, 1 * Application.screenHeight / 4);
			   }
			}else{
				// When nitro is below full but a nitro animation exists, the icon is drawn
				// steadily, right-anchored at the screen edge, with no prompt.
				if(Application.carEngine.GetBolid(0).GetNitroAnimation() != null){
					if(m_BoostIcon == null){
						s = Application.defaultFont.encodeDynamicString("BOOST");
						UIScreen.drawString(g, s, 29 * Application.screenWidth / 30, Application.screenHeight/2 + 3, Graphics.RIGHT | Graphics.TOP , 0);
					}
					else{
						g.drawImage(m_BoostIcon.m_Image, Application.screenWidth, Application.screenHeight/2 + 3, Graphics.RIGHT | Graphics.TOP);
					}
				}
			}
			
			// These textures exist only on touch screens, which is the same condition this check
			// uses.
			if( Application.isTouchScreen)
			{
			   g.drawImage( m_LeftIcon.m_Image, leftIconX, leftIconY, Graphics.LEFT | Graphics.TOP);
			   g.drawImage( m_RightIcon.m_Image, rightIconX, rightIconY, Graphics.LEFT | Graphics.TOP);
			   g.drawImage( m_DownIcon.m_Image, downIconX, downIconY, Graphics.LEFT | Graphics.TOP);
			}

			{
			//Race Progress
            int x = 1 * Application.screenWidth / 30;
            // Left-edge bar, half the screen tall. On 240x320: x=8, y=54, w=6, h=160, with a
            // frame, a white background and a fill rising from the bottom.
            int y = Application.screenHeight / 2 - Application.screenHeight / 3;
            int w = 1 * Application.screenWidth / 35;
            int h = Application.screenHeight / 2;

            int col0 = 0x002c0a09;

            g.setColor(col0);
            g.fillRect(x - 2, y - 2, w + 4, h + 4); // frame

            g.setColor(0x00ffffff);
            g.fillRect(x, y, w, h); // background
            g.setColor(0x8c11);

			
            // Race progress uses 4096 as a full bar. A progress of 1024 with h=160 fills 40
            // pixels.
            int progress = (int) (h * Application.carEngine.m_Bolid[0].GetRaceProgress() / 4096L);
            g.fillRect(x, y + h - progress, w, progress); // progress

            // checkpoint markers
            if( SelectGameMode.selectedGameMode != Game.TOURNAMENT_TYPE_HOT_SEAT) 
            {
               g.setColor( col0);
               // Skips the first and last entries and scales each distance by the last one. With
               // distances {0,500,1000,2000} and h=160, marker 1 is at 4096*500/2000=1024, so
               // progress is 41 pixels. Marker 2 lands at 81 pixels.
               for (int i = 1; i < Application.carEngine.GetTrack().m_arrCheckPointsDistance.length - 1; i++)
               {
                  long fxD = 4096
                        * Application.carEngine.GetTrack().m_arrCheckPointsDistance[i]
                        / Application.carEngine.GetTrack().m_arrCheckPointsDistance[Application.carEngine.GetTrack().m_arrCheckPointsDistance.length - 1];
                  progress = (int) (h * fxD / 4096L) + 1;
                  g.drawLine(x, y + h - progress, x + w, y + h - progress);

               }
            }
			}
		 }

	 }

	}
	
	/**
	 * Maps lightId to text: 0 or less gives "3", 1 gives "2", 2 gives "1", and 3 or more gives
	 * "GO". Each is drawn centred, one third down the screen.
	 */
	public static void drawSemaphore(Graphics g) 
	{
	   String str =null;
		if (lightId <= 0) {
         str = Application.defaultFont.encodeDynamicString("3");
            UIScreen.drawString(g, str, Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.HCENTER | Graphics.TOP , 0);
		} else if (lightId >= 3) {
         str = Application.defaultFont.encodeDynamicString("GO");
            UIScreen.drawString(g, str, Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.HCENTER | Graphics.TOP , 0);
		} else if (lightId == 1) {
         str = Application.defaultFont.encodeDynamicString("2");
            UIScreen.drawString(g, str, Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.HCENTER | Graphics.TOP , 0);
		} else if (lightId == 2) {
         str = Application.defaultFont.encodeDynamicString("1");
            UIScreen.drawString(g, str, Application.screenWidth >> 1, Application.screenHeight / 3, Graphics.HCENTER | Graphics.TOP , 0);
		}

	}
}
