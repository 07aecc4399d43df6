/*
 * Paints the menu screen each frame: a black fill, an optional weather step from the car engine,
 * an orange footer strip along the bottom, then the menu on top; update forwards elapsed time to
 * the menu.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class UserInterface {
	public static boolean drawGameTitle = true;

	public void update(long elapsed) {
		Application.getApplication().getMenu().onUpdate(elapsed);
	}

	public void drawUserInterface(Graphics g) {
		draw3DBackground(g);
		g.setColor(0xae4008);
		g.fillRect(0, Application.screenHeight - Platform.MENU_FOOTER_HEIGHT, Application.screenWidth,
				Platform.MENU_FOOTER_HEIGHT);
		Application.getApplication().getMenu().paint(g);

	}

	private void draw3DBackground(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Application.screenWidth, Application.screenHeight);
		// Without a car engine the background stays plain black.
		if (Application.carEngine != null) {
			Application.carEngine.Step();
			Application.carEngine.DrawWeather();
		}
	}
}
