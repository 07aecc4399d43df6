/*
 * Screen that shows a block of text wrapped to the screen width and centred, scrolling it
 * vertically when it is taller than the client area. setText wraps the text and decides whether
 * scrolling is needed. onUpdate moves the fixed-point scrollOffset while up or down is held by key
 * or by the inherited touch arrows, and draw renders the lines shifted by it. Fire or either soft
 * button returns to comeBackScreen when one is set.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class UITextBox extends UIScreen {
	private Vector textLines = new Vector();
	private int textHeight = 0;

	/**
	 * Vertical shift scaled by 4096 per pixel, kept at 0 or below; draw divides it by 4096.
	 */
	private long scrollOffset = 0;
	private boolean scrollable = false;

	private final int SCROLL_SPEED = 30;

	private UIScreen comeBackScreen = null;

	public UITextBox(boolean _scrollable) {
		super();
		scrollable = _scrollable;
		showScrollbars(scrollable);
	}

	public UITextBox(boolean _scrollable, UIScreen nextScreen) {
		super();
		scrollable = _scrollable;
		comeBackScreen = nextScreen;
		showScrollbars(scrollable);
	}

	public void autoSize() {
		clientAreaX = Platform.WND_MARGIN_LEFT;
		clientAreaWidth = width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT;
		clientAreaY = Platform.WND_MARGIN_TOP;
		clientAreaHeight = height - Platform.WND_MARGIN_TOP - Platform.WND_MARGIN_BOTTOM;
	}

	public void onUpdate(long deltaTime) {
		super.onUpdate(deltaTime);

		if (scrollable) {
			if (Application.isUpPressed() || scrollingState == -1) {
				// Scrolling up stops once the offset reaches 0, though the last step can pass it.
				if (scrollOffset < 0) {
					scrollOffset += deltaTime * SCROLL_SPEED;
				}
			}

			if (Application.isDownPressed() || scrollingState == 1) {
				// Lowest scroll in pixels, the height of the lines past one screenful: 30 lines of
				// 10 pixels in a 100-pixel area give -10 * (30 - 10) = -200, so the offset stops
				// near -200 * 4096.
				int maxScrollValue = -Application.defaultFont.getFontHeight() * (textLines.size() - (clientAreaHeight / Application.defaultFont.getFontHeight()));

				if (scrollOffset > 4096 * maxScrollValue) {
					scrollOffset -= deltaTime * SCROLL_SPEED;
				}
			}
		}
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
		int gameAction = parentCanvas.getGameAction(keyCode);

		if (keyCode == '2') {
			gameAction = Canvas.UP;
		} else if (keyCode == '8') {
			gameAction = Canvas.DOWN;
		} else if (keyCode == '4') {
			gameAction = Canvas.LEFT;
		} else if (keyCode == '6') {
			gameAction = Canvas.RIGHT;
		} else if (keyCode == '5') {
			gameAction = Canvas.FIRE;
		}
		// Fire acts like the left soft button.
		switch (gameAction) {
		case Canvas.FIRE:
			leftSoftButton();
			break;
		}
	}

	// ---------------------------------------------------
	// ____________SOFTBUTTONS_FUNCTIONS___________________
	// ---------------------------------------------------
	protected void rightSoftButton() {
		// Returns only when a right soft button image is set and a screen to return to exists;
		// onFocusBack lets that screen reset, a menu list going back to its first row.
		if (rightSBImage != null && comeBackScreen != null) {
			Application.getApplication().getMenu().setCurrentUIScreen(comeBackScreen);
			comeBackScreen.onFocusBack();
		}
	}

	public void setText(String newText, String separator) {
		int screenWidth = Application.screenWidth;

		textLines = Utils.splitText(newText, separator, screenWidth);
		textHeight = textLines.size() * Application.defaultFont.getFontHeight();
		scrollOffset = 0;

		// The decision uses clientAreaHeight, so autoSize should run first; while it is still 0
		// any non-empty text counts as scrollable.
		scrollable = (textHeight > clientAreaHeight);
		showScrollbars = scrollable;

		if (scrollable) {
			// Re-split the text leaving room for the scroll arrows
			int nArrowWidth = 5 * ObjectsCache.scrollUpImg.getWidth() / 4;
			textLines = Utils.splitText(newText, separator, screenWidth - nArrowWidth);
			textHeight = textLines.size() * Application.defaultFont.getFontHeight();

		}
	}

	public void setText(String newText) {
		setText(newText, "+");
	}

	public void draw(Graphics g) {
		if (showScrollbars) {
			drawScrollBars(g);
		}

		int fontHeight = Application.defaultFont.getFontHeight();
		int yCenterAlign = 0;
		if (!scrollable) {
			// Non-scrolling text is centred vertically: 4 lines of 10 in a 100-pixel area start 30
			// pixels down.
			yCenterAlign = (clientAreaHeight - fontHeight * textLines.size()) / 2;
		}

		g.setClip(positionX + Platform.WND_MARGIN_LEFT, positionY + Platform.WND_MARGIN_TOP, width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT, height - Platform.WND_MARGIN_TOP - Platform.WND_MARGIN_BOTTOM);

		int nArrowWidth = 5 * ObjectsCache.scrollUpImg.getWidth() / 4;

		for (int i = 0; i < textLines.size(); i++) {
			int yPosition = positionY + clientAreaY + i * fontHeight + (int) (scrollOffset / 4096) + yCenterAlign;

			// Lines whose top falls off screen are skipped; with arrows shown the text centre
			// moves left by half the reserved arrow width.
			if (yPosition >= 0 && yPosition <= Application.screenHeight) {
				if (!showScrollbars) {
					UITextBox.drawString(g, (String) textLines.elementAt(i), positionX + width / 2, yPosition, Graphics.TOP | Graphics.HCENTER, 0);
				} else {
					UITextBox.drawString(g, (String) textLines.elementAt(i), positionX + width / 2 - nArrowWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER, 0);
				}
			}
		}
	}

	protected void leftSoftButton() {
		if (leftSBImage != null && comeBackScreen != null) {
			Application.getApplication().getMenu().setCurrentUIScreen(comeBackScreen);
			comeBackScreen.onFocusBack();
		}
	}
}
