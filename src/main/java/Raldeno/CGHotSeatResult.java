/*
 * Holds one player's nickname and total time as a plain result record.
 */
package Raldeno;

class CGHotSeatResult
{
	public String szNick;
	public long nTotalTime;
}
