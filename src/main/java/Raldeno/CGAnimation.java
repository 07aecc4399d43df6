package Raldeno;

/**
 * Frame counter of the nitro animation: Start() rewinds it, Step() advances it each frame while it
 * plays, Stop() ends it.
 */
class CGAnimation
{
	public int m_nFrame = 0;
	public boolean m_bPlaying = false;

	public void Start()
	{
		m_nFrame = 0;
		m_bPlaying = true;
	}

	public void Step()
	{
		if (m_bPlaying)
			m_nFrame++;
	}

	public void Stop()
	{
		m_bPlaying = false;
	}
}
