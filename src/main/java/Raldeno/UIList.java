/*
 * Shows a multi-column list that scrolls by pixels rather than by rows, with an optional
 * highlighted row and a header line. Each call to draw recomputes maxScrollOffset from the row
 * count. It then moves currentScrollOffset by 5 px while the up or down key is held or
 * scrollingState marks a pressed arrow. touchPressed and touchReleased only set and clear
 * scrollingState, so scrolling continues for as long as draw keeps being called. FIRE on key
 * release goes to leftSoftButton.
 */
package Raldeno;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class UIList extends UIScreen
{
    /**
     * Pixel gap added after each column.
     */
    private static int COLUMN_SEPARATOR_WIDTH = 4;

    private int[] animOffsets = {0, 1, 2, 1};
    
    protected int minScrollOffset = 0;
    protected int maxScrollOffset = 0;
    /**
     * Scroll position in pixels, clamped by moveUp and moveDown between minScrollOffset and
     * maxScrollOffset; draw subtracts it from each row's y.
     */
    protected int currentScrollOffset = 0;

    protected Vector columns = null;
    protected Vector headers = new Vector();
    protected boolean enableSelection = true; 
	
    /**
     * Highlighted row index; the constructors set -1, so no row is highlighted at first.
     */
    protected int currentItem = 0;   
    
    protected int centerMode = 1; 
    public boolean drawColumnSeparators = false;
    public boolean showHeaders = false;

    // Out-of-range indices clear the selection
    void setCurrentItem(int nIndex)
    {
        if (nIndex >= 0 && nIndex < getColumn(0).items.size())
            currentItem = nIndex;
        else
            currentItem = -1;
    }

    /**
     * Keeps the caller's columns and starts unscrolled with no highlighted row.
     */
    public UIList(Vector _columns)
    {
    	showScrollbars = true;
    	
        columns = _columns;

        minScrollOffset = 0;
        maxScrollOffset = 0;
        currentScrollOffset = 0;
		currentItem = -1;  
	}

    /**
     * The default is one full-width column (4096 on the 4096 scale) with alignment 1, which is
     * centred.
     */
    public UIList()
    {
    	showScrollbars = true;
    	
        columns = new Vector();
        columns.addElement(new UIListColumn(4096, 1));
        
        minScrollOffset = 0;
        maxScrollOffset = 0;
        currentScrollOffset = 0;
		currentItem = -1;  
    }
	
    protected UIListColumn getColumn(int id)
    {
        return (UIListColumn)columns.elementAt(id);
    }
    
    /**
     * A press in the up or down arrow box sets scrollingState to -1 or 1, so draw scrolls on each
     * frame. A press anywhere else stops scrolling and returns false. The boxes are one arrow wide
     * near the right edge, at 20% and 70% of the height, padded 5 px vertically.
     */
    protected boolean touchPressed(int x, int y)
    {
        int offset = 0;
        
        int left = Application.screenWidth - ObjectsCache.scrollUpImg.getWidth() / 4 - ObjectsCache.scrollUpImg.getWidth();
        int right = left + ObjectsCache.scrollUpImg.getWidth();
        int top = positionY + 2 * height / 10 - offset + YScrollOffset - 5;
        int bottom = positionY + 2 * height / 10 - offset + YScrollOffset +   ObjectsCache.scrollUpImg.getHeight() + 5;

        if (x >= left && x < right && y >= top && y <= bottom)
        {
            scrollingState = -1;
            
            return true;
        }
        
        top = positionY + 7 * height / 10 + offset + YScrollOffset - 5;
        bottom = positionY + 7 * height / 10 + offset + YScrollOffset + ObjectsCache.scrollUpImg.getHeight() + 5;
        
        if (x >= left && x < right && y >= top && y <= bottom)
        {
            scrollingState = 1;
            return true;
        }
        
        scrollingState = 0;
        
        return false;
    }
    
    /**
     * Any release stops arrow scrolling and returns false.
     */
    protected boolean touchReleased(int x, int y)
    {
        scrollingState = 0;
        
        return false;
    }     
    
    /**
     * Scrolls up 5 px per call, stopping at minScrollOffset.
     */
    protected void moveUp()
	{
        currentScrollOffset -= 5;
        
        if (currentScrollOffset < minScrollOffset)
        {
            currentScrollOffset = minScrollOffset;
        }
	}
	
	/**
	 * Scrolls down 5 px per call, stopping at the maxScrollOffset that draw last computed.
	 */
	protected void moveDown()
	{
        currentScrollOffset += 5;
        
        if (currentScrollOffset > maxScrollOffset)
        {
            currentScrollOffset = maxScrollOffset;
        }
	}
        
    protected void keyPressed(int gameAction)
    {
    }
    
	/**
	 * Recomputes the scroll limit and applies one 5 px step for held input. It then paints every
	 * row offset by currentScrollOffset under a clip, draws the headers, adds scroll bars when the
	 * content overflows, and calls postDraw.
	 */
	public void draw(Graphics g)
	{		
        int numItems = getColumn(0).items.size();
        
        int fontHeight = Platform.UI_LIST_ITEMS_SPACING;

        // Content height counts numItems + 1 rows: 10 rows of 20 px in a 150 px area give 11 * 20
        // - 150 = 70.
        maxScrollOffset = (numItems + 1) * fontHeight - clientAreaHeight;
        
        // A list that fits gets a limit of 0 and cannot scroll.
        if (maxScrollOffset < 0)
            maxScrollOffset = 0;
        
        // Down takes priority when both directions are active; key state and touch state are read
        // on every frame.
        if (Application.isDownPressed() || scrollingState == 1)
        {
            moveDown();
        }
        else
        if (Application.isUpPressed() || scrollingState == -1)
        {
            moveUp();
        }

    	// The row clip starts 3/4 of a row below the client top, so rows scrolled upward vanish
    	// below the band where the headers are drawn. A spacing of 20 gives a 15 px band.
    	g.setClip(positionX + clientAreaX, positionY + clientAreaY + 3 * fontHeight / 4, clientAreaWidth, clientAreaHeight - 3 * fontHeight / 4);        

		int itemsBaselineY = positionY + height / 2 - fontHeight / 2;

		numItems = getColumn(0).items.size();

        int startOffset = 0;
        int endOffset = numItems-1;
        
        // Rows start at positionY, or one row lower when headers are shown.
        itemsBaselineY = positionY;
        
        if (showHeaders)
        	itemsBaselineY += fontHeight;
        		
    	// Every row is painted; the clip hides the rows scrolled out of view.
    	for (int i = startOffset; i <= endOffset; i++)
    	{
    		int itemIndex = i;
    		if (itemIndex < 0)
    			itemIndex += numItems;
    		if (itemIndex >= numItems)
    			itemIndex -= numItems;

            // Row cells start at x 0, while headers start at positionX + clientAreaX.
            int xx = 0;
            
            int yPosition = itemsBaselineY + i * fontHeight - currentScrollOffset;
            
            // The highlight is a full-screen-width bar, one row tall, that starts a quarter row
            // above the row's y.
            if (i == currentItem)
            {
                g.setColor(Platform.MENU_LIST_HIGHLIGHT_COLOR);

                if (Application.screenWidth > 128)
                {
                    g.fillRect(0, yPosition - fontHeight / 4, Application.screenWidth, fontHeight);
                }
                else
                {
                    g.fillRect( 0, yPosition - fontHeight / 4, Application.screenWidth, fontHeight);
                }
            }

            for (int cc = 0; cc < columns.size(); cc++)
            {
                UIListColumn column = getColumn(cc);
                
                // Here the width is divided by 4096 first: clientAreaWidth 200 and width 1024 give
                // 50 px.
                long _width = clientAreaWidth * column.width / 4096;                        
 
                UIListItem item = (UIListItem)column.items.elementAt(itemIndex);
                if (item.isVisible())
                {                	
                    item.draw(g, xx, yPosition, (int)_width, fontHeight, column.alignment);                    
                }               

	            xx += (_width + COLUMN_SEPARATOR_WIDTH);
            }
    	}

    	
    	// Headers get the full client-area clip, so they show in the band that the row clip left
    	// out.
    	g.setClip(positionX + clientAreaX, positionY + clientAreaY, clientAreaWidth, clientAreaHeight);
    	
        if (showHeaders)
        {
        	int xx = positionX + clientAreaX;
        	for (int cc = 0; cc < columns.size(); cc++)
            {
	        	UIListColumn column = getColumn(cc);
	        	long _width = clientAreaWidth * column.width;
	        	if (column.alignment == 1)
	        		drawString(g, (String)headers.elementAt(cc), xx + (int)(_width / 4096) / 2, positionY + clientAreaY, Graphics.TOP | Graphics.HCENTER, 0);
	        	else
	        		drawString(g, (String)headers.elementAt(cc), xx, positionY + clientAreaY, Graphics.TOP | Graphics.LEFT, 0);
	        	xx += _width / 4096;
	            xx += COLUMN_SEPARATOR_WIDTH;
            }
        }        

        // Resets the clip to the canvas size when the list is attached to a canvas, otherwise to
        // the screen size.
        if (parentCanvas != null)
        {
            g.setClip(0, 0, parentCanvas.getWidth(), parentCanvas.getHeight());
        }
        else
        {
            g.setClip(0, 0, Application.screenWidth, Application.screenHeight);        
        }
        
        // Scroll bars appear only when there is something to scroll and the screen is wider than
        // 128 px.
        if (maxScrollOffset > 0 && Application.screenWidth > 128)
        {
            drawScrollBars(g);
        }        
		
        postDraw(g);
	}	

    /**
     * Platform margins normally, or fixed 7 px left and 9 px bottom insets when smallWnd is set.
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

 
    public void postDraw(Graphics g)
    {}

    protected void leftSoftButton()
    {}

    protected void rightSoftButton()
    {}

    /**
     * Empties every column but leaves currentItem and currentScrollOffset as they were.
     */
    public void clearList()
    {
        for (int i = 0; i < columns.size(); i++)
            getColumn(i).empty();
    }

    public void append(String newItem, Image img)
    {
        ((UIListColumn)columns.elementAt(0)).items.addElement(new UIListTextItem(newItem));
    }

    public void append(UIListItem item, int columnID)
    {
        ((UIListColumn)columns.elementAt(columnID)).items.addElement(item);
    }
    
    public void append(String newItem)
    {
        ((UIListColumn)columns.elementAt(0)).items.addElement(new UIListTextItem(newItem));
    }  	

    
    /**
     * Uses the same number-key mapping as the full-screen menu, but only FIRE acts, by calling
     * leftSoftButton. Key scrolling happens in draw through the held-key checks.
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

		switch (gameAction)		
		{		
			case Canvas.FIRE:	
				leftSoftButton();
				break;
				
						
		}
    }
    
    public void setCenterMode(int mode)
    {
    	centerMode = mode;
    }
}
