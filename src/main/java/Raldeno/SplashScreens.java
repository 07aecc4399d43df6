/*
 * Shows three splash images in turn, each centred on a white background, then calls
 * Application.instance.firstTimeInit(). The constructor loads every image up front. onUpdate adds
 * deltaTime into nTime and moves to the next splash once nTime passes a threshold. A key press
 * also moves to the next splash. Either way of advancing resets nTime, so each splash starts its
 * wait from zero. paint fills the current background colour and draws the current image.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreens extends UIScreen
{
	private static final long SPLASH_TIME_INTERVAL	= 3000;
	
	private int currentSplash;
	
	private String[] imageNames			= { "/splash_1.png", "/splash_2.png", "/splash_3.png" };
	private int[] backgroundColors		= { 0xFFFFFF, 0xFFFFFF, 0xFFFFFF };
	
	private Image[] splashImage = null;
	
	private long nTime;
	
	public SplashScreens()
	{
		nTime = 0;
		
	     // All three arrays are indexed by the same splash number, so imageNames must have at
	     // least as many entries as backgroundColors.
	     splashImage = new Image[ backgroundColors.length ];
	     
        for (int i = 0; i < backgroundColors.length; i++)
		{
			try
			{
				splashImage[i] = Image.createImage( imageNames[i] );
			}
			catch (Exception e)
			{

			}

			// Fall back to the utility loader if the image could not be created directly
			if (splashImage[i] == null)
			{
			    splashImage[i] = Utils.loadImage( imageNames[i] );
			}
		}
        
        currentSplash = 0;
	}
	
	public void onUpdate(long deltaTime)
	{
		super.onUpdate(deltaTime);

		nTime += deltaTime;

		// Splash screens
		if (nTime > 12288)
		{
			// On the last splash the images are released and splashImage becomes null, which is
			// why paint checks it before drawing.
			if (currentSplash < backgroundColors.length - 1)
			{
				currentSplash++;
				nTime = 0;
			} else
			{
				// We can now free up the splash images!
				for (int i = 0; i < backgroundColors.length; i++)
				{
					splashImage[i] = null;
				}
				splashImage = null;

				Application.instance.firstTimeInit();
			}
		}	
	}
	
	public void paint(Graphics g)
	{
		// Draw background colour
		g.setColor(backgroundColors[currentSplash]);
		g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);

		if (splashImage != null)
		{
			// Draw image in the middle
			g.drawImage(splashImage[currentSplash], Application.screenWidth / 2, Application.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		}

	}

	public void drawSoftButtons(Graphics g)
	{
	}
	
	protected void keyReleased(int keyCode) 
	{
	}
	
	protected void keyPressed(int keyCode) 
	{
		// Any key advances; on the last splash it hands over to firstTimeInit without releasing
		// the images.
		if (currentSplash < backgroundColors.length - 1)
		{
			currentSplash++;
			nTime = 0;
		} 
		else
		{
			Application.instance.firstTimeInit();
		}
	}

	public void draw(Graphics g)
	{
	}
	
	@Override
	public void autoSize()
	{
	}
	
	protected void leftSoftButton()
	{
	}

	protected void rightSoftButton()
	{
	}
}
