/*
 * Static ten-segment progress bar drawn straight onto the game canvas: one white segment, 3 pixels
 * high, per step, just above the bottom text row. Reset must enable it first. StepProgress adds
 * one segment and flushes; EndProgress fills in whatever segments remain.
 */
package Raldeno;

public class LoadingProgress
{
    public static void Reset(boolean bEnable)
    {
        m_nProgressState = 0;
        m_bEnabled = bEnable;
    }

    public static void StepProgress()
    {
        if (m_bEnabled == false)
            return;

        // With screenWidth 240 each segment is 24 pixels wide, so step 3 draws at x = 72.
        int nStepSize =  Application.screenWidth/10;
        int nY = Application.screenHeight - 3 - (Application.defaultFont.getFontHeight() + 10 + 3);
        Application.gameCanvas.DrawRect(m_nProgressState*nStepSize,nY,nStepSize,3, 0xffffff);

        m_nProgressState++;

        Application.gameCanvas.flushGraphics();
    }

    public static void EndProgress()
    {
        if (m_bEnabled == false)
            return;

        if (m_nProgressState < 10)
        {
            int nStepSize =  Application.screenWidth/10;
            int nY = Application.screenHeight - 3 - (Application.defaultFont.getFontHeight() + 10 + 3);
            do
            {
                Application.gameCanvas.DrawRect(m_nProgressState*nStepSize, nY,nStepSize,3, 0xffffff);

                m_nProgressState++;
                Application.gameCanvas.flushGraphics();
            }
            while (m_nProgressState < 10);

        }
    }
    protected static int m_nProgressState = 0;
    protected static boolean m_bEnabled = false;
}
