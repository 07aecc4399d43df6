/*
 * Contract for a game state: enter and leave hooks, update, draw, key and touch input, and a
 * screen-enabled query.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public interface IGameState
{
	void OnEnter();
	void OnLeave();
	void OnUpdate(long delta);
	void OnDraw(Graphics g);
	void OnKeyReleased(int keyCode);
	void OnKeyPressed(int keyCode);
	void OnTouchReleased(int x, int y);
	void OnTouchPressed(int x, int y);
	boolean isAnyScreenEnabled();
}
