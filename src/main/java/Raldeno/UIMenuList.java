/*
 * Abstract menu screen that lays out a vertical list of rows across one or more columns,
 * highlights the current row and reports moves and selections to subclasses through
 * currentItemChanged and currentItemSelected. draw, touchPressed and touchReleased each recompute
 * the same layout: rows that fit, the y of the first row and how many rows to show. They store it
 * in the shared fields visibleItemsCount, numItems and startItem, which moveUp and moveDown later
 * read to scroll the window. Keys come in through keyReleased and touches through the two touch
 * handlers, and every row count is taken from column 0.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class UIMenuList extends UIScreen {
	/**
	 * Gap in pixels added after each column's width when stepping to the next column's x, for both
	 * cells and headers.
	 */
	private static int COLUMN_SEPARATOR_WIDTH = 4;

	/**
	 * UIListColumn objects in display order; the row count comes from column 0, so every other
	 * column needs at least as many items for draw's elementAt to succeed.
	 */
	protected Vector columns = null;
	/**
	 * Header strings indexed like columns; draw reads one per column while showHeaders is set.
	 */
	protected Vector headers = new Vector();
	protected boolean enableSelection = true;
	protected int currentItem = 0;
	/**
	 * First row shown; the window covers rows startItem to startItem + visibleItemsCount - 1.
	 */
	protected int startItem = 0;
	protected int visibleItemsCount = 0;
	protected int numItems = 0;

	protected int centerMode = 1;
	public boolean drawColumnSeparators = false;
	public boolean showHeaders = false;

	protected boolean touchPressed(int x, int y) {

		int offset = 0;

		// Up-arrow hit box: the arrow's width ending a quarter arrow-width from the right screen
		// edge, as drawScrollBars places it, with 5 pixels of slack above and below; offset stays
		// 0, so the box ignores the arrow's bobbing.
		int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4 - ObjectsCache.scrollUpImg.getWidth();
		int right = left + ObjectsCache.scrollUpImg.getWidth();
		int top = positionY + 2 * height / 10 - offset + YScrollOffset - 5;
		int bottom = positionY + 2 * height / 10 - offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;

		if (x >= left && x < right && y >= top && y <= bottom) {
			moveUp();
			return true;
		}

		// Same box at 7/10 of the height for the down arrow; a hit steps one row at once instead
		// of setting scrollingState as the base class does.
		top = positionY + 7 * height / 10 + offset + YScrollOffset - 5;
		bottom = positionY + 7 * height / 10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;

		if (x >= left && x < right && y >= top && y <= bottom) {
			moveDown();
			return true;
		}

		// Layout is recomputed exactly as draw does so a touch maps to the row painted there;
		// clientAreaHeight 100 with spacing 20 gives 5 visible rows.
		int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

		visibleItemsCount = clientAreaHeight / fontHeight;
		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();
		itemsBaselineY = positionY + 7 * fontHeight / 24;
		// With fewer rows than fit, the list is centred and pinned to its top: 3 rows of 20 in a
		// 100-pixel area form a 60-pixel block starting at positionY + 50 - 30 = positionY + 20.
		if (numItems < visibleItemsCount) {
			int nItemsHeight = numItems * fontHeight;
			itemsBaselineY = positionY + (clientAreaHeight / 2) - (nItemsHeight / 2);
			startItem = 0;
		}

		int nCount = visibleItemsCount;
		if (nCount > numItems) {
			nCount = numItems;
		}

		// Row hit band spans the three highlight copies draw paints at the centre and at plus or
		// minus a sixth of the image width: a 60-pixel image gives centre - 40 to centre + 40.
		left = Application.screenWidth / 2 - ObjectsCache.menuHighlight.getWidth() / 6 - ObjectsCache.menuHighlight.getWidth() / 2;
		right = Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6 + ObjectsCache.menuHighlight.getWidth() / 2;

		for (int i = startItem; i < startItem + nCount; i++) {
			top = itemsBaselineY + (i - startItem) * fontHeight;
			bottom = top + ObjectsCache.menuHighlight.getHeight();

			if (x >= left && x < right && y >= top && y <= bottom) {
				// A press only moves the highlight, without calling currentItemChanged; selection
				// happens on release.
				currentItem = i;
				return true;
			}
		}

		return false;
	}

	/**
	 * Repeats touchPressed's layout and row test, then selects the row under the finger; arrows
	 * are not tested here, so a release over an arrow returns false.
	 */
	protected boolean touchReleased(int x, int y) {
		int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

		visibleItemsCount = clientAreaHeight / fontHeight;
		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

		itemsBaselineY = positionY + 7 * fontHeight / 24;
		if (numItems < visibleItemsCount) {
			int nItemsHeight = numItems * fontHeight;
			itemsBaselineY = positionY + (clientAreaHeight / 2) - (nItemsHeight / 2);
			startItem = 0;
		}

		int nCount = visibleItemsCount;
		if (nCount > numItems) {
			nCount = numItems;
		}

		int left = Application.screenWidth / 2 - ObjectsCache.menuHighlight.getWidth() / 6 - ObjectsCache.menuHighlight.getWidth() / 2;
		int right = Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6 + ObjectsCache.menuHighlight.getWidth() / 2;

		for (int i = startItem; i < startItem + nCount; i++) {
			int top = itemsBaselineY + (i - startItem) * fontHeight;
			int bottom = top + ObjectsCache.menuHighlight.getHeight();

			if (x >= left && x < right && y >= top && y <= bottom) {
				currentItem = i;
				currentItemSelected(currentItem);
				return true;
			}
		}
		return false;
	}

	protected void onFocusBack() {
		// For a menu list, returning from a large list should go back
		// to the top of the list.
		currentItem = 0;
		startItem = 0;
	}

	public UIMenuList(Vector _columns) {
		this.showScrollbars = true;
		this.columns = _columns;
		currentItem = 0;
		startItem = 0;
	}

	public UIMenuList() {
		this.showScrollbars = true;
		columns = new Vector();
		columns.addElement(new UIListColumn(4096L, 1));
		currentItem = 0;
		startItem = 0;
	}

	protected UIListColumn getColumn(int id) {
		return (UIListColumn) columns.elementAt(id);
	}

	/**
	 * Steps up one row and pulls the window up when the row leaves its top; numItems and
	 * visibleItemsCount used here are whatever the last draw or touch stored.
	 */
	protected void moveUp() {
		// move up only on one column list
		int numElements = getColumn(0).items.size();
		if (currentItem > 0) {
			int prevItem = currentItem;
			currentItem--;
			currentItemChanged(prevItem, currentItem);
			if (numItems > visibleItemsCount) {
				if (startItem > currentItem) {
					startItem = currentItem;
				}
			}
		} else {
			// The listener hears of the wrap before currentItem changes; on an empty list
			// numElements - 1 is -1, which keyReleased's FIRE check then skips.
			currentItemChanged(currentItem, numElements - 1);
			currentItem = numElements - 1;
			if (numItems > visibleItemsCount) {
				// Wrapping shows the last page: 10 rows with 4 visible give startItem 6, rows 6 to
				// 9.
				startItem = numItems - visibleItemsCount;
			}
		}
	}

	/**
	 * Steps down one row; when it passes the window's bottom the window follows, so startItem 0
	 * with 4 visible moving to row 4 gives startItem 1. Past the last row it wraps to row 0 and
	 * the top.
	 */
	protected void moveDown() {
		// move down only on one column list
		int numElements = getColumn(0).items.size();
		if (currentItem < (numElements - 1)) {
			int prevItem = currentItem;
			currentItem++;
			currentItemChanged(prevItem, currentItem);
			if (numItems > visibleItemsCount) {
				if (currentItem >= (startItem + visibleItemsCount)) {
					startItem = currentItem - visibleItemsCount + 1;
				}
			}
		} else {
			currentItemChanged(currentItem, 0);
			currentItem = 0;
			startItem = 0;
		}
	}

	protected void keyPressed(int gameAction) {
	}

	/**
	 * Clips to the client area, paints the highlight behind the current row, then each column's
	 * cell left to right, headers last, and restores the full-screen clip before the postDraw
	 * hook.
	 */
	public void draw(Graphics g) {
		int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

		g.setClip(positionX + clientAreaX, positionY + clientAreaY, clientAreaWidth, clientAreaHeight);

		visibleItemsCount = clientAreaHeight / fontHeight;
		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

		itemsBaselineY = positionY + 7 * fontHeight / 24;
		if (numItems < visibleItemsCount) {
			int nItemsHeight = numItems * fontHeight;
			itemsBaselineY = positionY + (clientAreaHeight / 2) - (nItemsHeight / 2);
			startItem = 0;
		}

		int nCount = visibleItemsCount;
		if (nCount > numItems) {
			nCount = numItems;
		}

		for (int i = startItem; i < startItem + nCount; i++) {
			int itemIndex = i;
			int xx = positionX + clientAreaX;
			int yPosition = itemsBaselineY + (i - startItem) * fontHeight;
			// Draw highlight if current item

			if (i == currentItem) {
				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth / 2 - ObjectsCache.menuHighlight.getWidth() / 6, yPosition, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6, yPosition, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth / 2, yPosition, Graphics.TOP | Graphics.HCENTER);
			}

			for (int cc = 0; cc < columns.size(); cc++) {
				UIListColumn column = getColumn(cc);
				// Column widths are fractions of the client width scaled by 4096: 2048 in a
				// 200-pixel area gives 100 pixels, and the next column starts 104 pixels further
				// right.
				long _width = clientAreaWidth * column.width;

				// Draw the menu item
				UIListItem item = (UIListItem) column.items.elementAt(itemIndex);

				if (item.isVisible()) {
					item.draw(g, xx, yPosition, (int) (_width / 4096), fontHeight, column.alignment);
				}

				xx += (_width / 4096 + COLUMN_SEPARATOR_WIDTH);
			}
		}

		// Draw the header
		if (showHeaders) {
			int xx = positionX + clientAreaX;
			for (int cc = 0; cc < columns.size(); cc++) {
				UIListColumn column = getColumn(cc);
				long _width = clientAreaWidth * column.width;

				// If drawing header centered we need to adjust the
				// position
				if (column.alignment == 1) {
					// Alignment 1 centres the header within its column; any other value
					// left-aligns it at the column's x.
					UIScreen.drawString(g, (String) headers.elementAt(cc), xx + (int) (_width / 4096) / 2, positionY + clientAreaY, Graphics.TOP | Graphics.HCENTER, 0);
				} else {
					UIScreen.drawString(g, (String) headers.elementAt(cc), xx, positionY + clientAreaY, Graphics.TOP | Graphics.LEFT, 0);
				}

				xx += (_width / 4096);
				xx += COLUMN_SEPARATOR_WIDTH;
			}
		}

		// Reset the clip rect
		g.setClip(0, 0, Application.screenWidth, Application.screenHeight);

		postDraw(g);
	}

	@Override
	public void autoSize() {
		// Normal windows take their insets from Platform margins; a small window uses fixed insets
		// of 7 pixels on the left and 9 at the bottom.
		if (!smallWnd) {
			clientAreaX = Platform.WND_MARGIN_LEFT;
			clientAreaWidth = width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT;
			clientAreaY = Platform.WND_MARGIN_TOP;
			clientAreaHeight = height - Platform.WND_MARGIN_TOP - Platform.WND_MARGIN_BOTTOM;
		} else {
			clientAreaX = 7;
			clientAreaWidth = width - 7 - 0;
			clientAreaY = 0;
			clientAreaHeight = height - 0 - 9;
		}
	}

	public void postDraw(Graphics g) {
	}

	protected void leftSoftButton() {

	}

	protected void rightSoftButton() {

	}

	public abstract void currentItemChanged(int oldItem, int newItem);

	public abstract void currentItemSelected(int item);

	public void clearList() {
		for (int i = 0; i < columns.size(); i++) {
			getColumn(i).empty();
		}
	}

	public void append(String newItem, Image img) {
		getColumn(0).items.addElement(new UIListTextItem(newItem));
	}

	public void append(UIListItem item, int columnID) {
		getColumn(columnID).items.addElement(item);
	}

	public void append(String newItem) {
		getColumn(0).items.addElement(new UIListTextItem(newItem));
	}

	protected void keyReleased(int keyCode) {
		// Keypad digits 2, 8, 4, 6 and 5 override the canvas mapping as arrows and fire; only UP,
		// DOWN and FIRE act, and none of them while enableSelection is false.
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

		if (enableSelection) {

			switch (gameAction) {
			case Canvas.UP:
				moveUp();
				break;

			case Canvas.DOWN:
				moveDown();
				break;
			case Canvas.FIRE:
				if (currentItem != -1) {
					currentItemSelected(currentItem);
				}
				break;

			}
		}
	}

	public void setCenterMode(int mode) {
		centerMode = mode;
	}
}
