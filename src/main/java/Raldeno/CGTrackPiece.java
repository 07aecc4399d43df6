/*
 * Describes one stretch of track with its type, length, angle, height, curve size and the
 * billboard objects placed on it.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class CGTrackPiece
{
	public static int TRACK_PIECE_LINE = 0;
	public static int TRACK_PIECE_TURN = 1;
	public static int TRACK_PIECE_BEZIER = 2;

	public CGTrackPiece()
	{
	}

	public void ResetObj()
	{
		m_arrObjects.removeAllElements();
	}

	public int GetObjectsSize()
	{
		return m_arrObjects.size();
	}

	public CGBillboardObject GetObject(int nIndex)
	{
		return (CGBillboardObject)m_arrObjects.elementAt(nIndex);
	}

	// Keeps the objects sorted by distance from start.
	public void AddObject(CGBillboardObject pO)
	{
		// An object goes before the first one that is strictly farther from the start, so objects
		// at equal distances keep the order they were added in.
		int nS = m_arrObjects.size();
		for (int i = 0; i < nS; i++)
		{		
			CGBillboardObject pOO = GetObject(i);
			if(pOO.m_fxDistanceFromStart > pO.m_fxDistanceFromStart)
			{
				m_arrObjects.insertElementAt(pO,i);
				return;
			}	
		}
		m_arrObjects.addElement(pO);	
	}

	public void deSerialize(DataInputStream dis) throws IOException
	{ 
        // Fields are read in a fixed order: type byte, length int, angle byte, height int,
        // curve-size byte, object count byte, then each object.
        m_nPieceType = dis.readByte();
		
		m_nPieceLength = dis.readInt();
		// The angle byte counts steps of 5 with its sign flipped, and the inverted-track flag
		// flips both angle and height again; loaded objects are appended without sorting.
		m_nPieceAngle = - dis.readByte() * 5;
		m_nPieceHeight = dis.readInt();

		if(CGTrack.m_bInvertTrackFlag)
		{
			m_nPieceAngle = -m_nPieceAngle;
			m_nPieceHeight = -m_nPieceHeight;
		}

		m_nPieceBezierSize = dis.readByte() * 10;

		int numObjects = dis.readByte();
		if(numObjects > 0)
		{				
			for (int i = 0; i < numObjects; i++)
			{
				CGBillboardObject pO = new CGBillboardObject();
				pO.deSerialize(dis);
				m_arrObjects.addElement(pO);
			}
		}
   	}	

	public int m_nPieceType;
	public int m_nPieceLength;
	public int m_nPieceAngle;
	public int m_nPieceHeight;
	public int m_nPieceBezierSize;

	public Vector m_arrObjects = new Vector();
};
