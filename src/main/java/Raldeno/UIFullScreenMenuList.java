/*
 * Shows a full-screen menu of rows built from parallel column vectors, with one highlighted row
 * that keys and touches move or select. draw, touchPressed and touchReleased each compute the same
 * layout from clientAreaHeight and Platform.UI_LIST_ITEMS_SPACING: the visible row count, the
 * first row's baseline and the centring of short lists. This keeps hit boxes lined up with painted
 * rows. They also write visibleItemsCount, numItems and startItem back into fields that moveUp and
 * moveDown then read. Subclasses learn of highlight moves through currentItemChanged and of
 * confirmed rows through currentItemSelected.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class UIFullScreenMenuList extends UIScreen
{
    /**
     * Pixel gap added after each column when draw advances to the next column's x position.
     */
    private static int COLUMN_SEPARATOR_WIDTH = 4;

    /**
     * Vector of UIListColumn; the item count of column 0 decides how many rows exist.
     */
    protected Vector columns = null;
    /**
     * Header strings indexed like columns, read only when showHeaders is true.
     */
    protected Vector headers = new Vector();
    /**
     * When false, keyReleased ignores UP, DOWN and FIRE; the touch handlers do not check it.
     */
    protected boolean enableSelection = true; 
	
    /**
     * Index of the highlighted row, starting at 0.
     */
    protected int currentItem = 0;  
    /**
     * Index of the first painted row; moveUp and moveDown shift it so currentItem stays within
     * startItem to startItem + visibleItemsCount - 1.
     */
    protected int startItem = 0; 
    /**
     * Rows that fit in clientAreaHeight; refreshed by draw and the touch handlers, so moveUp and
     * moveDown use the value from the most recent of those calls.
     */
    protected int visibleItemsCount = 0; 
    protected int numItems = 0; 
    
    protected int centerMode = 1; 
    public boolean drawColumnSeparators = false;
    /**
     * When true, draw paints the header strings along the top of the client area after the rows.
     */
    public boolean showHeaders = false;	

    /**
     * Hit-tests a press against the scroll-up arrow, then the scroll-down arrow, then each visible
     * row, and returns true on the first hit. The arrows step the highlight as the keys do. A
     * press on a row only moves the highlight there; currentItemSelected is called from
     * touchReleased.
     */
    protected boolean touchPressed(int x, int y)
    {
		int offset = 0;
				
		// The arrow box is one arrow wide and sits a quarter of the arrow width in from the right
		// screen edge. Example: screen width 240 and arrow width 16 give left 220 and right 236.
		int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4 - ObjectsCache.scrollUpImg.getWidth();
		int right = left + ObjectsCache.scrollUpImg.getWidth();
		// The up-arrow box starts at 20% of the screen's height and is padded 5 px above and below
		// the image.
		int top = positionY + 2 * height / 10 - offset + YScrollOffset - 5;
		int bottom = positionY + 2 * height / 10 - offset + YScrollOffset +   ObjectsCache.scrollUpImg.getHeight() + 5;

		if (x >= left && x < right && y >= top && y <= bottom)
		{
            moveUp();
			return true;
		}
			
		// The down-arrow box uses the same x range but starts at 70% of the height.
		top = positionY + 7 * height / 10 + offset + YScrollOffset - 5;
		bottom = positionY + 7 * height / 10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
		
		if (x >= left && x < right && y >= top && y <= bottom)
		{
            moveDown();
			return true;
		}
		
		
        // From here the row layout repeats the computation in draw, so the hit boxes match the
        // painted rows.
        int fontHeight = Platform.UI_LIST_ITEMS_SPACING;
		visibleItemsCount = clientAreaHeight / fontHeight;
		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

		// Unless the list is centred below, rows start 7/24 of a row spacing below positionY; a
		// spacing of 24 gives a 7 px offset.
		itemsBaselineY = positionY + 7 * fontHeight / 24;
		    	
		// A short list is centred vertically. For example, clientAreaHeight 180 and 3 items gives
		// nItemsHeight = 54 and a baseline of positionY + 90 - 27 = positionY + 63.
		if (numItems < visibleItemsCount)
		{
			int nItemsHeight = (numItems) * fontHeight;
			itemsBaselineY = positionY + clientAreaHeight / 2 - nItemsHeight / 2;
			startItem = 0;
		}

		// Number of rows on screen: visibleItemsCount, capped by numItems.
		int nCount = visibleItemsCount;

		if (nCount > numItems)
			nCount = numItems;
		
		// The hit width spans the three highlight images that draw places at the centre and at
		// ±1/6 of the image width. Example: screen width 240 and image width 60 give left 120 - 10
		// - 30 = 80 and right 160.
		left = Application.screenWidth /2 - ObjectsCache.menuHighlight.getWidth() / 6 - ObjectsCache.menuHighlight.getWidth()/2;
		right = Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6 + ObjectsCache.menuHighlight.getWidth()/2;
		for (int i = startItem; i < startItem + nCount; i++)
		{	
			top = itemsBaselineY + (i - startItem) * fontHeight;
			// Row boxes use the highlight image height, not the row spacing.
			bottom = top + ObjectsCache.menuHighlight.getHeight();
			
			if (x >= left && x < right && y >= top && y <= bottom)
			{
				currentItem = i;
				return true;	
			}	
		}

		return false;
    }
    
    /**
     * Uses the same row layout as touchPressed but ignores the arrows; a release over a visible
     * row makes it current and reports it through currentItemSelected.
     */
    protected boolean touchReleased(int x, int y)
    {
    	int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

		visibleItemsCount = clientAreaHeight / fontHeight;
		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

		itemsBaselineY = positionY + 7 * fontHeight / 24;
    	
		if (numItems < visibleItemsCount)
		{
			int nItemsHeight = (numItems) * fontHeight;
			itemsBaselineY = positionY + clientAreaHeight / 2 - nItemsHeight / 2;
			startItem = 0;		
		}

		int nCount = visibleItemsCount;

		if (nCount > numItems)
			nCount = numItems;
		
		int left = Application.screenWidth /2 - ObjectsCache.menuHighlight.getWidth() / 6 - ObjectsCache.menuHighlight.getWidth()/2;
		int right = Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6 + ObjectsCache.menuHighlight.getWidth()/2;
		for (int i = startItem; i < startItem + nCount; i++)
		{	
			int top = itemsBaselineY + (i - startItem) * fontHeight;
			int bottom = top + ObjectsCache.menuHighlight.getHeight();
			
			if (x >= left && x < right && y >= top && y <= bottom)
			{
				currentItem = i;
				currentItemSelected(currentItem);
				return true;	
			}	
		}
		
		
		return false;
    } 
    

	/**
	 * Returns the highlight and the scroll window to the top of the list when focus comes back.
	 */
	protected void onFocusBack()
	{
		currentItem = 0;
		startItem = 0;
	}
    
    /**
     * Keeps the caller's column vector as given; the highlight starts at row 0.
     */
    public UIFullScreenMenuList(Vector _columns)
    {
    	showScrollbars = true;
    	
        columns = _columns;

		currentItem = 0;  
		startItem = 0;
    }

    /**
     * The default is one column of width 4096, the whole client width on the scale draw divides
     * by, with alignment 1, which item and header drawing centre.
     */
    public UIFullScreenMenuList()
    {
    	showScrollbars = true;
    	
        columns = new Vector();
        columns.addElement(new UIListColumn(4096, 1));
        
		currentItem = 0;  
		startItem = 0;
    }    
	
    protected UIListColumn getColumn(int id)
    {
        return (UIListColumn)columns.elementAt(id);
    }
    
    /**
     * Moves the highlight up one row, or wraps from row 0 to the last row. On a normal step
     * currentItemChanged runs after currentItem is updated; on the wrap it runs before, so
     * callbacks should rely on their arguments.
     */
    protected void moveUp()
	{
		int numElements = getColumn(0).items.size();
		if (currentItem > 0) {
			int prevItem = currentItem--;
			currentItemChanged(prevItem, currentItem);
			// Scrolls only when the list is longer than the screen, moving startItem up to a
			// highlight that has gone above the window.
			if (numItems > visibleItemsCount && startItem > currentItem) {
				startItem = currentItem;
			}
		}
		else {
			// With an empty column 0 the wrap sets currentItem to -1.
			currentItemChanged(currentItem, numElements-1);
			currentItem = numElements-1;
			// A wrap to the bottom shows the last page: 10 items with 4 visible give startItem 6.
			if (numItems > visibleItemsCount)
				startItem = numItems - visibleItemsCount;
		}
	}
	
	/**
	 * Moves the highlight down one row, or wraps from the last row back to row 0 and the top of
	 * the list.
	 */
	protected void moveDown()
	{
		int numElements = getColumn(0).items.size();
		if (currentItem < numElements-1) {
			int prevItem = currentItem++;
			currentItemChanged(prevItem, currentItem);
			// Keeps the highlight on the last visible row once it passes the window. Example: 4
			// visible rows, startItem 0 and a move to row 4 give startItem 1.
			if (numItems > visibleItemsCount &&
				currentItem >= startItem + visibleItemsCount)
			{
				startItem = currentItem - visibleItemsCount + 1;
			}
		}
		else {
			currentItemChanged(currentItem, 0);
			currentItem = 0;
			startItem = 0;
		}
	}
    
    /**
     * Navigation is handled on release in keyReleased, so a key press does nothing here.
     */
    protected void keyPressed(int gameAction)
    {
    }

    /**
     * Lays the screen over the full height minus the menu footer, below the caption if there is
     * one. topOfClientArea subtracts nAreaHeight back off, so it is always 0. Example: screen
     * height 320 and footer 40 give height 280 at y 0.
     */
    public void updateSize()
    {
    	int nAreaHeight = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;
		int topOfClientArea = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - nAreaHeight;
		 
        positionX = 0;
        positionY = topOfClientArea;
        width = Application.screenWidth;
        height = nAreaHeight;

        if (windowCaption != null)
        {
            positionY += windowCaption.getHeight();
            height -= windowCaption.getHeight();
        }
    }    
    
    /**
     * Fills the area above the footer with the background colour and draws the caption. It then
     * calls updateSize before draw, so positionY and height follow the current screen size on
     * every paint.
     */
    public void paint(Graphics g)
    {
    	int nAreaHeight = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT;
		int topOfClientArea = Application.screenHeight - Platform.MENU_FOOTER_HEIGHT - nAreaHeight;
		 
        g.setColor(0x301715);
        g.fillRect(0, topOfClientArea, Application.screenWidth, nAreaHeight);
        
        if (windowCaption != null)
            windowCaption.draw(g);
        
        updateSize();
        draw(g);
    }     
   
    
	/**
	 * Paints the visible rows inside a client-area clip, then the headers, then resets the clip to
	 * the full screen before postDraw. It also stores visibleItemsCount, numItems and startItem,
	 * which the movement and touch methods rely on.
	 */
	public void draw(Graphics g)
	{
    	int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

    	g.setClip(positionX + clientAreaX, positionY + clientAreaY, clientAreaWidth, clientAreaHeight);
    	
    	visibleItemsCount = clientAreaHeight / fontHeight;

		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

		itemsBaselineY = positionY + 7 * fontHeight / 24;
    	
		// Same short-list centring as in touchPressed.
		if (numItems < visibleItemsCount)
		{
			int nItemsHeight = (numItems) * fontHeight;
			itemsBaselineY = positionY + clientAreaHeight / 2 - nItemsHeight / 2;
			startItem = 0;		
		}

		int nCount = visibleItemsCount;

		if (nCount > numItems)
			nCount = numItems;	
		
    	for (int i = startItem; i < startItem+nCount; i++)
    	{
    		int itemIndex = i;

            int xx = positionX + clientAreaX;
            
            int yPosition = itemsBaselineY + (i - startItem) * fontHeight;
            
            // The highlight is three copies of one image, at the centre and 1/6 of its width to
            // each side, which makes it wider than a single image.
            if (i == currentItem)
            {
   				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth /2 - ObjectsCache.menuHighlight.getWidth() / 6, yPosition, Graphics.HCENTER | Graphics.TOP);
   				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth / 2 + ObjectsCache.menuHighlight.getWidth() / 6, yPosition, Graphics.HCENTER | Graphics.TOP);
   				g.drawImage(ObjectsCache.menuHighlight, Application.screenWidth / 2, yPosition, Graphics.HCENTER | Graphics.TOP);
   				
            }

            for (int cc = 0; cc < columns.size(); cc++)
            {
                UIListColumn column = getColumn(cc);
                
                // Column widths are on a 4096 scale: clientAreaWidth 200 and width 2048 give 200 *
                // 2048 / 4096 = 100 px. The product is a long because column.width is long.
                long _width = clientAreaWidth * column.width;                        
 
                // Each column is read at the same row index, so every column needs an item for
                // every row of column 0.
                UIListItem item = (UIListItem)column.items.elementAt(itemIndex);
                if (item.isVisible())
                    item.draw(g, xx, yPosition, (int)(_width / 4096), fontHeight, column.alignment);

	            // The next column starts after this column's width plus the separator gap.
	            xx += (_width / 4096 + COLUMN_SEPARATOR_WIDTH);
            }
    	}

        if (showHeaders)
        {
            int xx = positionX + clientAreaX;

            for (int cc = 0; cc < columns.size(); cc++)
            {
	        	UIListColumn column = getColumn(cc);
	        	
	        	long _width = clientAreaWidth * column.width;
	        	
	        	// Alignment 1 centres the header over its column; any other value left-aligns it
	        	// at the column start.
	        	if (column.alignment == 1)
	        		drawString(g, (String)headers.elementAt(cc), xx + (int)(_width / 4096) / 2, positionY + clientAreaY, Graphics.TOP | Graphics.HCENTER, 0);
	        	else
	        		drawString(g, (String)headers.elementAt(cc), xx, positionY + clientAreaY, Graphics.TOP | Graphics.LEFT, 0);

	        	
	        	xx += _width / 4096;
	            xx += COLUMN_SEPARATOR_WIDTH;
            }
        
        	
        }


        // Resetting the clip to the whole screen lets postDraw paint outside the client area.
        g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
        
        postDraw(g);

		
	}	

    /**
     * Sets the client area inside the screen. It uses the platform margins normally, or fixed 7 px
     * left and 9 px bottom insets when smallWnd is set.
     */
    public void autoSize()
    {
        if (!smallWnd)
        {
            clientAreaX = Platform.WND_MARGIN_LEFT;
            clientAreaWidth = width - Platform.WND_MARGIN_LEFT - Platform.WND_MARGIN_RIGHT;
            clientAreaY = Platform.WND_MARGIN_TOP;
            clientAreaHeight = height - Platform.WND_MARGIN_TOP - Platform.WND_MARGIN_BOTTOM;
        }
        else
        {
			clientAreaX = 7;
			clientAreaWidth = width - 7 - 0;
			clientAreaY = 0;
			clientAreaHeight = height - 0 - 9;
		}
    }    

 
    /**
     * Hook called last in draw, after the clip is reset; empty by default.
     */
    public void postDraw(Graphics g)
    {}

    protected void leftSoftButton()
    {}

    protected void rightSoftButton()
    {}

	/**
	 * Called when the highlight moves, with the old and the new row index.
	 */
	public abstract void currentItemChanged(int oldItem, int newItem);
	
	/**
	 * Called when a row is confirmed by FIRE or by a touch release on it.
	 */
	public abstract void currentItemSelected(int itemIndex);

    /**
     * Empties every column and returns the highlight and the scroll window to the top.
     */
    public void clearList()
    {
        for (int i = 0; i < columns.size(); i++)
            getColumn(i).empty();
        currentItem = 0;
        startItem = 0;
    }

    public void append(String newItem, Image img)
    {
        ((UIListColumn)columns.elementAt(0)).items.addElement(new UIListTextItem(newItem));
    }

    /**
     * Rows line up by index across columns, so columns are filled together.
     */
    public void append(UIListItem item, int columnID)
    {
        ((UIListColumn)columns.elementAt(columnID)).items.addElement(item);
    }
    
    public void append(String newItem)
    {
        ((UIListColumn)columns.elementAt(0)).items.addElement(new UIListTextItem(newItem));
    }  	

    /**
     * Maps the number keys 2, 8, 4, 6 and 5 to UP, DOWN, LEFT, RIGHT and FIRE, overriding the
     * canvas mapping. It then acts on UP, DOWN and FIRE only while selection is enabled.
     */
    protected void keyReleased(int keyCode)
    {
    	int gameAction = parentCanvas.getGameAction(keyCode);
		if (keyCode == '2')
			gameAction = Canvas.UP;
		else if (keyCode == '8')
			gameAction = Canvas.DOWN;
		else if (keyCode == '4')
			gameAction = Canvas.LEFT;
		else if (keyCode == '6')
			gameAction = Canvas.RIGHT;
		else if (keyCode == '5')
			gameAction = Canvas.FIRE;
				  
		
		
		if (enableSelection)
		{
			switch (gameAction)
			{
				case Canvas.UP:
					moveUp();
					break;
					
				case Canvas.DOWN:
					moveDown();
					break;
					
				
				case Canvas.FIRE:
				{
					// Skips the -1 index that moveUp leaves after wrapping on an empty list.
					if (currentItem != -1)
						currentItemSelected(currentItem);
				}
				break;
			}
		}
    }
    
    public void setCenterMode(int mode)
    {
    	centerMode = mode;
    }
}
