/*
 * Full-screen yes/no prompt: a subclass supplies onYesSelected and onNoSelected, and the box draws
 * a caption, message lines split at '+' and wrapped, an optional image or looping animation, and
 * OK/CANCEL soft buttons. The animated constructor registers the box with the game canvas and
 * starts a Timer whose task steps frames back and forth and redraws. A deciding key release
 * unregisters the dialog, cancels that timer via cleanUp, then calls the chosen handler.
 */
package Raldeno;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class YesNoDialogBox {

	private Vector textLines = new Vector();
	private int backgroundColor;
	private String captionText;
	private Image image;

	/**
	 * Set only by the animated constructor once all frames load; cleanUp cancels it.
	 */
	private Timer animTimer;

	/**
	 * Frames loaded as imgName0.png, imgName1.png and so on; when present, draw shows
	 * animation[currentFrame] in place of image.
	 */
	private Image[] animation;
	private int currentFrame = 0;
	/**
	 * True while frames play backward.
	 */
	private boolean pingPong = false;
	
	private int width, height;

	public YesNoDialogBox(String caption, String text, int bgColor,
			String imgName, int nImgs, long delay) {

		width = Application.gameCanvas.getWidth();
		height = Application.gameCanvas.getHeight();

		init(caption, text, bgColor);

		animation = new Image[nImgs];

		int i = 0;
		// If any frame fails to load, the timer is never started and the remaining frames stay
		// null.
		try {
			for (i = 0; i < nImgs; i++) {
				animation[i] = PackedImage.loadImage(imgName + i + ".png");
			}

			animTimer = new Timer();
			// First tick after delay milliseconds, then every delay milliseconds, on the timer's
			// own thread.
			animTimer.schedule(new AnimTask(this), delay, delay);

		} catch (Exception e) {

		}
		Application.gameCanvas.setDialog(this);
	}

	public YesNoDialogBox(String caption, String text, int bgColor,
			String imgName) {

		width = Application.gameCanvas.getWidth();
		// height is not set here; draw reads it from the canvas on every call.
		init(caption, text, bgColor);

		try {
			image = PackedImage.loadImage(imgName);
		} catch (Exception e) {

		}
	}

	private void init(String caption, String text, int bgColor) {

		backgroundColor = bgColor;
		captionText = caption;

		// Wrapping uses the dialog width captured at construction.
		textLines = Utils.splitText(text, "+", width);
	}

	static class AnimTask extends TimerTask {
		private final YesNoDialogBox owner;

		public AnimTask(YesNoDialogBox owner) {
			this.owner = owner;
		}

		/**
		 * Ping-pong stepping: with 3 frames, successive ticks show 1,2,2,1,0,0,1,... because each
		 * end frame repeats when the direction flips.
		 */
		public void run() {

			if (!owner.pingPong) {
				owner.currentFrame++;

				if (owner.currentFrame == owner.animation.length) {
					owner.currentFrame--;
					owner.pingPong = true;
				}

			} else {
				owner.currentFrame--;

				if (owner.currentFrame < 0) {
					owner.currentFrame = 0;
					owner.pingPong = false;
				}
			}
			// Redraws straight from the timer thread onto the canvas drawing context.
			owner.draw(Application.gameCanvas.getDrawingContext());
		}
	}

	public YesNoDialogBox(String caption, String text, int bgColor) {
		width = Application.gameCanvas.getWidth();
		init(caption, text, bgColor);
	}

	// ovdje se iscrtavaju Image i text poruke i soft key-evi
	public void draw(Graphics g) {

		// Refreshes the cached sizes and the application's screen size so layout follows changes
		// in canvas size.
		width = Application.screenWidth = Application.gameCanvas.getWidth();
		height = Application.screenHeight = Application.gameCanvas.getHeight();

		if (animation != null)
			image = animation[currentFrame];

		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);

		// draw caption
		UIScreen.drawString(g, captionText, width >> 1, 0, Graphics.HCENTER
				| Graphics.TOP, 0);

		// draw message lines
		int fontHeight = Application.defaultFont.getFontHeight();
		// Centres the text block plus image vertically; e.g. height 200, 3 lines of 16 px and a 40
		// px image give (200-48-40)/2 = 56 as the first line's top.
		int yCenterAlign = (height - fontHeight * textLines.size() - (image == null ? 0
				: image.getHeight())) / 2;

		int yPosition = 0;

		for (int i = 0; i < textLines.size(); i++) {
			yPosition = 0 + i * fontHeight + 0 + yCenterAlign;
			UIScreen.drawString(g, (String) textLines.elementAt(i),
					width >> 1, yPosition, Graphics.HCENTER
							| Graphics.TOP, 0);
		}

		if (image != null) {
			// Places the image one font height below the last line's top, directly under the text.
			yPosition += fontHeight;
			g.drawImage(image, width >> 1, yPosition,
					Graphics.HCENTER | Graphics.TOP);
		}

		Interface2D.drawSoftButtons(g, ObjectsCache.menuSbOK,
				ObjectsCache.menuSbCANCEL);

		// Flushes here, so each draw call presents the dialog at once.
		Application.gameCanvas.flushGraphics();
	}

	// stops the animation timer
	public void cleanUp() {
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
	}

	/**
	 * Soft button 2 means no; soft button 1 or FIRE means yes. The dialog is unregistered and the
	 * timer stopped before the handler runs, so a dialog the handler registers is not cleared
	 * afterwards.
	 */
	protected void keyReleased(int keyCode) {

		if (Application.SoftButton2_Code == keyCode) {
			Application.gameCanvas.setDialog(null);
			cleanUp();
			onNoSelected();

		} else if (Application.SoftButton1_Code == keyCode) {
			Application.gameCanvas.setDialog(null);
			cleanUp();
			onYesSelected();

		} else {
			int gameAction = Application.gameCanvas
					.getGameAction(keyCode);
			switch (gameAction) {
			case Canvas.FIRE: {
				Application.gameCanvas.setDialog(null);
				cleanUp();
				onYesSelected();
			}
				break;
			}
		}
	}

	public abstract void onYesSelected();

	public abstract void onNoSelected();
}
