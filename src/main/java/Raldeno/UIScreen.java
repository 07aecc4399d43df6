/*
 * Abstract base for menu screens that occupy a fixed-height window strip above the footer, leaving
 * content, keys and soft buttons to subclasses. updateSize derives the strip's position and size
 * from the screen height and platform constants, shrinking it below a caption; paint calls it
 * every frame, draws background, caption and scroll arrows, then the subclass's draw. onUpdate
 * advances lifeTime, which animates the vertical arrows so drawScrollBars and touchPressed agree
 * on where they are. touchPressed keeps an arrow press in scrollingState until touchReleased
 * clears it, and the static helpers pick one of three fonts by a colour code.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class of the UI screens.
 * 
 * <p>
 * A screen is divided into 2 distinct areas:
 * </p>
 * <ul>
 * <li>Caption area - drawn by the window caption, if one is set</li>
 * <li>Client area - here is drawn main screen content</li>
 * </ul>  
 */

abstract public class UIScreen {

	/**
	 * Multiplies lifeTime before the division by 4096 that picks an animation frame.
	 */
	private static final int SCROLL_AXES_ANIM_SPEED = 4;

	//
	// Drawing
	//
	public static final int SB_FLAG_DRAW_TEXT = 1;
	public static final int SB_FLAG_DRAW_IMAGE = 2;

	/**
	 * Bits choosing what drawSoftButtons paints; each set bit makes its own call, so text and
	 * images can both be drawn.
	 */
	private int sbFlags = SB_FLAG_DRAW_IMAGE;
	public boolean smallWnd = false;

	/**
	 * Animation clock, advanced at three times deltaTime in onUpdate.
	 */
	protected long lifeTime = 0;

	// position
	protected int positionX; // left positionX
	protected int positionY; // top positionY

	protected int width;
	protected int height;

	protected int clientAreaX;
	protected int clientAreaY;
	protected int clientAreaWidth;
	protected int clientAreaHeight;

	protected boolean showCaption = false;
	protected boolean showScrollbars = false;
	protected boolean showHScrollbars = false;

	/**
	 * Extra vertical shift applied to both scroll arrows and their touch boxes.
	 */
	protected int YScrollOffset = 0;

	/**
	 * -1 while the up arrow is held, 1 while the down arrow is held, 0 otherwise.
	 */
	protected int scrollingState = 0;

	protected UIWindowCaption windowCaption = null;

	protected Canvas parentCanvas = null;

	/**
	 * Geometry is refreshed at once because a caption moves the window's top and shortens it.
	 */
	public void setCaption(UIWindowCaption caption) {
		windowCaption = caption;
		updateSize();
	}
	// ---------------------------------------------------

	private int animOffsets[] = { 0, 1, 2, 3, 4, 3, 2, 1 };
	//
	// Soft button
	//
	private String leftSBText;
	private String rightSBText;
	protected Image leftSBImage;
	protected Image rightSBImage;

	public void setParent(Canvas parent) {
		parentCanvas = parent;
	}

	public void setPosition(int posX, int posY) {
		this.positionX = posX;
		this.positionY = posY;
	}

	public void setPositionX(int posX) {
		this.positionX = posX;
	}

	public void setPositionY(int posY) {
		this.positionY = posY;
	}

	public void setWidth(int newWidth) {
		this.width = newWidth;
	}

	public void setHeight(int newHeight) {
		this.height = newHeight;
	}

	public int getPositionX() {
		return this.positionX;
	}

	public int getPositionY() {
		return this.positionY;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Method for customizing the UI elements
	 */
	public void showCaption(boolean show) {
		showCaption = show;
	}

	/**
	 * Show or hide the scrollbars of this screen
	 */
	public void showScrollbars(boolean show) {
		showScrollbars = show;
	}

	public void showHScrollbars(boolean show) {
		showHScrollbars = show;
	}

	public void setSoftButtonText(String left, String right) {
		leftSBText = left;
		rightSBText = right;
	}

	public void setSoftButtonImage(Image left, Image right) {
		leftSBImage = left;
		rightSBImage = right;
	}

	protected boolean touchPressed(int x, int y) {
		// Frame index is lifeTime * 4 / 4096 modulo 8, so lifeTime 4096 gives frame 4 and offset
		// 4; the arrows bob by up to 4 pixels, the up one rising and the down one falling.
		int offset = animOffsets[((int) (lifeTime * SCROLL_AXES_ANIM_SPEED / 4096) % animOffsets.length)];

		int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4 - ObjectsCache.scrollUpImg.getWidth();
		int right = left + ObjectsCache.scrollUpImg.getWidth();
		int top = positionY + 2 * height / 10 - offset + YScrollOffset - 5;
		int bottom = positionY + 2 * height / 10 - offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;

		// Boxes match drawScrollBars' placement plus 5 pixels of slack above and below; hits count
		// only while scrollbars are shown.
		if (showScrollbars && x >= left && x < right && y >= top && y <= bottom) {
			scrollingState = -1;
			return true;
		}

		top = positionY + 7 * height / 10 + offset + YScrollOffset - 5;
		bottom = positionY + 7 * height / 10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;

		if (showScrollbars && x >= left && x < right && y >= top && y <= bottom) {
			scrollingState = 1;
			return true;
		}

		// Any other press clears the scroll state so scrolling stops.
		scrollingState = 0;
		return false;
	}

	protected boolean touchReleased(int x, int y) {
		scrollingState = 0;
		return false;
	}

	// ---------------------------------------------------
	/**
	 * Key pressed handling
	 */
	protected abstract void keyPressed(int keyCode);

	protected abstract void keyReleased(int keyCode);

	/**
	 * Drawing method
	 */
	public abstract void draw(Graphics g);

	public abstract void autoSize();

	// ----------------------------------------------------
	// ____________SOFTBUTTONS_FUNCTIONS___________________
	// ----------------------------------------------------
	protected abstract void leftSoftButton();

	protected abstract void rightSoftButton();

	protected void onFocusBack() {
	}

	protected void drawScrollBars(Graphics g) {
		// Both arrows are right-anchored a quarter arrow-width from the screen edge at 2/10 and
		// 7/10 of the window height, spreading apart and back with the animation offset.
		int offset = animOffsets[((int) (lifeTime * SCROLL_AXES_ANIM_SPEED / 4096) % animOffsets.length)];

		g.drawImage(ObjectsCache.scrollUpImg, Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4, positionY + 2 * height / 10 - offset + YScrollOffset, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(ObjectsCache.scrollDownImg, Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4, positionY + 7 * height / 10 + offset + YScrollOffset, Graphics.TOP | Graphics.RIGHT);
	}

	protected void drawHScrollBars(Graphics g) {
		// Left and right arrows sit side by side 9 pixels in from the window's left edge, below
		// the client area.
		int anchor = positionX + 9;

		g.drawImage(ObjectsCache.scrollLeftImg, anchor, positionY + clientAreaHeight + Platform.HSCROLLS_OFFSET, Graphics.TOP | Graphics.LEFT);
		g.drawImage(ObjectsCache.scrollRightImg, anchor + ObjectsCache.scrollLeftImg.getWidth(), positionY + clientAreaHeight + Platform.HSCROLLS_OFFSET, Graphics.TOP | Graphics.LEFT);
	}

	public void paint(Graphics g) {
		// Fills the window strip with the background colour, then layers caption, arrows and
		// subclass content, so content drawn last covers the rest.
		int softButtonSpace = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;

		int topOfClientArea = softButtonSpace - Platform.MENU_WINDOW_AREA_HEIGHT;

		g.setColor(0x301715);
		g.fillRect(0, topOfClientArea, Application.screenWidth, Platform.MENU_WINDOW_AREA_HEIGHT);

		if (windowCaption != null) {
			windowCaption.draw(g);
		}

		// Geometry is refreshed before anything that reads positionY and height.
		updateSize();
		// Vertical arrows are skipped on screens 128 pixels wide or narrower.
		if (showScrollbars && Application.screenWidth > 128) {
			drawScrollBars(g);
		}

		if (showHScrollbars) {
			drawHScrollBars(g);
		}

		draw(g);
	}

	public void drawSoftButtons(Graphics g) {
		// Resets the clip so the footer bar is not cut by one left by a screen's draw, as
		// UITextBox.draw leaves one.
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

		g.setColor(0xAE4008);
		g.fillRect(0, Application.screenHeight - Platform.MENU_FOOTER_HEIGHT, Application.screenWidth, Platform.MENU_FOOTER_HEIGHT);

		if ((sbFlags & SB_FLAG_DRAW_TEXT) != 0) {
			Interface2D.drawSoftButtons(g, leftSBText, rightSBText);
		}
		if ((sbFlags & SB_FLAG_DRAW_IMAGE) != 0) {
			Interface2D.drawSoftButtons(g, leftSBImage, rightSBImage);
		}
	}

	public void onUpdate(long deltaTime) {
		lifeTime += deltaTime * 3;
		if (windowCaption != null) {
			windowCaption.update(deltaTime);
		}
	}

	public void onGameAction(int gameAction) {

	}

	public UIScreen() {

		// Sets geometry from the current screen size, then calls flushActiveTouchCommands on the
		// game canvas as each screen is created.
		updateSize();

		Application.gameCanvas.flushActiveTouchCommands();

	}

	public static int defaultClientAreaY = 0;
	public static int defaultClientAreaHeight = 200;

	public void updateSize() {
		// Strip ends at the footer and spans the full width: a 320-pixel screen with a 40 footer
		// and a 200 area puts positionY at 80, and a 20-pixel caption moves it to 100 with height
		// 180.
		int softButtonSpace = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;
		int topOfClientArea = softButtonSpace - Platform.MENU_WINDOW_AREA_HEIGHT;

		positionX = 0;
		positionY = topOfClientArea;

		width = Application.screenWidth;
		height = Platform.MENU_WINDOW_AREA_HEIGHT;

		if (windowCaption != null) {
			positionY += windowCaption.getHeight();
			height -= windowCaption.getHeight();
		}
	}

	public static int stringWidth(String s, int color) {
		CustomFont font = Application.defaultFont;
		// Colour code 1 selects the small red font, 2 the small grey font and any other value the
		// default font; the drawing helpers below use the same mapping.
		switch (color) {
		case 1:
			font = Application.smallRedFont;
			break;

		case 2:
			font = Application.smallGreyFont;
			break;
		}
		return font.stringWidth(s);
	}

	/**
	 * Draw time string
	 */
	public static void drawTimeString(Graphics g, long _currentTime, int x, int y, int center, int color) {
		CustomFont font = Application.defaultFont;
		switch (color) {
		case 1:
			font = Application.smallRedFont;
			break;

		case 2:
			font = Application.smallGreyFont;
			break;
		}
		font.drawTimeString(g, _currentTime, x, y, center);
	}

	/**
	 * Draw text string
	 */
	public static void drawString(Graphics g, String s, int x, int y, int center, int color) {
		CustomFont font = Application.defaultFont;
		switch (color) {
		case 1:
			font = Application.smallRedFont;
			break;

		case 2:
			font = Application.smallGreyFont;
			break;
		}

		font.drawString(g, s, x, y, center);
	}

	/**
	 * Draw text string
	 */
	public static void drawString(Graphics g, StringBuffer s, int x, int y, int center, int color) {
		CustomFont font = Application.defaultFont;
		switch (color) {
		case 1:
			font = Application.smallRedFont;
			break;

		case 2:
			font = Application.smallGreyFont;
			break;
		}

		font.drawString(g, s, x, y, center);
	}

	/**
	 * Draw text string lines
	 */
	public static void drawString(Graphics g, Vector text, int x, int y, int center, int color) {
		CustomFont font = Application.defaultFont;
		switch (color) {
		case 1:
			font = Application.smallRedFont;
			break;

		case 2:
			font = Application.smallGreyFont;
			break;
		}

		int fontHeight = font.getFontHeight();

		// BOTTOM stacks lines upward with the last line at y; VCENTER centres the block on y, so 3
		// lines of 10 pixels start at y - 15; otherwise lines run down from y.
		if ((center & Graphics.BOTTOM) != 0) {
			for (int i = text.size() - 1, j = 0; i >= 0; i--, j++) {
				font.drawString(g, (String) text.elementAt(i), x, y - j * fontHeight, center);
			}
		} else if ((center & Graphics.VCENTER) != 0) {
			int vCenter = fontHeight * text.size() / 2;
			for (int i = 0; i < text.size(); i++) {
				font.drawString(g, (String) text.elementAt(i), x, y + i * fontHeight - vCenter, center);
			}
		} else {
			for (int i = 0; i < text.size(); i++) {
				font.drawString(g, (String) text.elementAt(i), x, y + i * fontHeight, center);
			}
		}
	}
}
