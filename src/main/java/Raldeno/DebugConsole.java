/*
 * Turns keypad presses into three-digit debug codes and runs them: trackDebugCommand adds digit
 * keys into debugCode, '*' clears it and '#' hands it to executeDebugCommand, which flips one of
 * the public static switches here, a drawing flag on CarEngine2D or HUD, or unlocks all levels and
 * karts through BestScores. All state is static, so one code is shared by every caller, and draw
 * reads debug_switch_MEM to paint a heap-usage bar.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class DebugConsole
{
	private static final int KEY_0_INT_CODE = '0';
	private static int debugCode;
	private static int debugDigit = 0;
	
	
	public static void trackDebugCommand(int keyCode)
	{
		switch(keyCode)
		{
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		{
			// Digit key codes equal their characters, so subtracting '0' gives 0..9; the presses
			// 9, 9, 9 build 900 + 90 + 9 = 999.
			int digit = keyCode - KEY_0_INT_CODE;
			
			// A fourth digit starts a fresh code, because executing does not reset the counter;
			// with fewer than three digits only the higher places are filled, so 1, 2 then '#'
			// runs 120.
			if(debugDigit== 3) {	debugCode = 0;  debugDigit = 0; 	}
			
			if(debugDigit== 0) debugCode += digit*100;
			if(debugDigit== 1) debugCode += digit*10;
			if(debugDigit== 2) debugCode += digit;
			
			debugDigit++;
			
		}
		break;
		
		case '*':
			clear();
		break;
		
		case '#':
			executeDebugCommand();
		break;
		}
	}

	
	private static void clear()
	{
		debugCode = 0;
		debugDigit = 0;
	}
	
	private static void executeDebugCommand()
	{
		
		
		// Codes with no case do nothing, and the code stays set afterwards, so pressing '#' again
		// repeats the same toggle.
		switch(debugCode)
		{
		case 999:
		{
			debug_switch_FPS = !debug_switch_FPS;
		}
		break;
		
		case 888:
		{
			BestScores.unlockAllLevelsAndKarts();
		}
		break;
			
		case 777:
		{
			debug_switch_MEM = !debug_switch_MEM;
		}
		break;

		case 666:
		{
			debug_switch_BT = !debug_switch_BT;
		}
		break;

		case 555:
		{
			debug_switch_MEMOPT = !debug_switch_MEMOPT;
		}
		break;

		case 444:
		{
			debug_switch_SENSOR = !debug_switch_SENSOR;
		}
		break;

			
		case 101:
		{
			debug_switch_2D = !debug_switch_2D;
		}
		break;

		case 100:
		{
			debug_switch_3D = !debug_switch_3D;
		}
		break;

		case 102:
		{
			debug_switch_logic = !debug_switch_logic;
		}
		break;

		
		case 103:
		{
			debug_switch_tracksOnly = !debug_switch_tracksOnly;
		}
		break;

		case 104:
		{
			debug_switch_background = !debug_switch_background;
		}
		break;

		case 111:
		{
			debug_show_2DMAP = !debug_show_2DMAP;
		}
		break;

		case 222:
		{
			debug_force_LOD = !debug_force_LOD;
		}
		break;
		
		case 300:
		{
			CarEngine2D.m_bDrawBackground = !CarEngine2D.m_bDrawBackground;
		}
		break;

		case 301:
		{
			CarEngine2D.m_bDrawHorizontsAndClouds = !CarEngine2D.m_bDrawHorizontsAndClouds;
		}
		break;

		

		case 302:
		{
			CarEngine2D.m_bDrawRoad = !CarEngine2D.m_bDrawRoad;
		}
		break;

		case 303:
		{
			CarEngine2D.m_bDrawObjects = !CarEngine2D.m_bDrawObjects;
		}
		break;

		case 304:
		{
			CarEngine2D.m_bDrawWeather = !CarEngine2D.m_bDrawWeather;
		}
		break;

		case 305:
		{
			HUD.disableHUD = !HUD.disableHUD;
		}
		break;

		case 306:
		{
			CarEngine2D.m_bDrawCars = !CarEngine2D.m_bDrawCars;
		}
		break;

		case 307:
		{
			HUD.disableHUDStrings = !HUD.disableHUDStrings;
		}
		break;

		}
	}
	
	
	public static boolean debug_switch_FPS = false;
	public static boolean debug_switch_MEM = false;
	public static boolean debug_switch_3D = true;
	public static boolean debug_switch_2D = true;
	public static boolean debug_switch_logic = true;
	public static boolean debug_switch_tracksOnly = false;
	public static boolean debug_switch_background = true;
	public static boolean debug_switch_BT = false;
	public static boolean debug_switch_MEMOPT = false;
	public static boolean debug_switch_SENSOR = false;
	public static boolean debug_force_LOD = false;
	public static boolean debug_show_2DMAP = true;
	
	
	public static void draw(Graphics g)
	{
		if(debug_switch_MEM)
		{
			// memory bar: green full width, red part scaled by used heap
			long freeMem = (Runtime.getRuntime().freeMemory()/1024);
			long totalMem = (Runtime.getRuntime().totalMemory()/1024);
			// Used memory on a 0..4096 scale: with 1024 KB free of 4096 KB total, (4096*1024)/4096
			// = 1024 and memUsed = 3072.
			long memUsed = 4096 - 4096*freeMem/totalMem;
		
			// Scales to screen pixels, so 3072 on a 240-pixel-wide screen gives a 180-pixel red
			// bar over the green one.
			int redLineLength = (int)(memUsed*Application.screenWidth)/4096;
		
		
			g.setColor(0x40F040);
			g.fillRect(0, 0, Application.screenWidth, 8);

		
			g.setColor(0xFF4040);
			g.fillRect(0, 0, redLineLength, 8);
			
			
		}	
	}

}
