/*
 * Builds and queries a racing track made of CGTrackNode points, stored in 4096-scaled fixed point
 * and linked forward and back into a chain that the pieces close into a loop. deSerialize reads
 * CGTrackPiece records, and CreateTrackFromPieces turns each one into nodes through the straight,
 * curve and Bezier builders, all of which append through AddNode. It then measures the lap, and
 * CalculateVelocityFactors stores a speed factor per node plus three quarter-mark entry nodes.
 * FindPlaceOnTrack and FindPlaceOnTrack3D map a distance along the track and a sideways offset to
 * a position and heading. PrepareTrackForCamera uses the 3D lookup to write camera-space
 * coordinates into nearby nodes and billboards, which GetXForZ and GetZForRay then read.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

class CGTrack  {

	/**
	 * Multiplier for the sideways offset: the position moves by fxRoadStraight*150*dir/4096, so an
	 * offset of 4096 on a unit heading shifts the point by 150 whole units.
	 */
	public static final int eTrackHalfWidth = 150;

	public static boolean m_bInvertTrackFlag = false;
	/**
	 * Used at three scales: subtracted as 12*4096 from the slope angle, used as the largest pitch
	 * change per frame (12*4096), and as 12*1024*60 = 180*4096, the point above which angles are
	 * wrapped into the negative range.
	 */
	public static final long __DEFAULT_CAMERA_ANGLE__ = 12;
	
	public CGTrack() {
		m_pFirstTrackNode = null;
	}

	/**
	 * Walks forward from pStartTrackNode, or from a quarter-mark node picked by distance when it
	 * is null, to the last node whose distance from start does not exceed fxDistanceFromStart. It
	 * writes into posVector the X/Z point that far along the segment to the next node, shifted
	 * sideways, and writes into dirVector the unit X/Z segment heading. If the starting node
	 * already lies past the distance, it backs up exactly one node, and it returns null when that
	 * node has no predecessor.
	 */
	public CGTrackNode FindPlaceOnTrack(long fxDistanceFromStart, long fxRoadStraight, CGTrackNode pStartTrackNode, Vector2FX posVector, Vector2FX dirVector) {
		CGTrackNode pCurNode = pStartTrackNode;
		if (pCurNode == null) {
			// The walk only moves forward, plus one step back, so it must start at or before the
			// target. Each stored quarter node lies at or before its mark, so the 50-unit margin
			// keeps the choice safe. Example: on a 4000-unit track, 1030 units starts from the
			// first node and 1060 from m_pSecondTrackNode.
			if (fxDistanceFromStart<m_fxTrackLength/4+50l*4096) pCurNode = m_pFirstTrackNode;
			else if (fxDistanceFromStart<m_fxTrackLength/2+50l*4096) pCurNode = m_pSecondTrackNode;
			else if (fxDistanceFromStart<3*m_fxTrackLength/4+50l*4096) pCurNode = m_pThirdTrackNode;
			else 
				pCurNode = m_pFourthTrackNode;
		}
		do 
		{
			if (pCurNode.m_fxDistanceFromStart>fxDistanceFromStart) {
				pCurNode = pCurNode.m_pPrev;
				break;
			}
			
			// Requiring the next node's distance to be larger stops the walk at the wrap, where
			// the last node links back to the first (distance 0), so it never runs round the loop.
			if (pCurNode.m_pNext != null && pCurNode.m_pNext.m_fxDistanceFromStart>pCurNode.m_fxDistanceFromStart) {
				pCurNode = pCurNode.m_pNext;
			} else {
				break;
			}
		} while (true);
		
		if (pCurNode == null) return null;
		
		// fxCD is how far the target lies into the segment. With dir = (4096,0) and fxCD =
		// 10*4096, the position is the node's X plus 10 units.
		long fxCD = fxDistanceFromStart-pCurNode.m_fxDistanceFromStart;
		// Reads m_pNext unchecked, so the found node must have a successor; on a closed loop every
		// node does.
		dirVector.x = pCurNode.m_pNext.m_fxX - pCurNode.m_fxX;
		dirVector.y = pCurNode.m_pNext.m_fxZ - pCurNode.m_fxZ;
		dirVector.Normalize();
		
		posVector.x = pCurNode.m_fxX + fxCD*dirVector.x/4096;
		posVector.y = pCurNode.m_fxZ + fxCD*dirVector.y/4096;

		// (dir.y, -dir.x) is the heading turned a quarter turn, so the sign of fxRoadStraight
		// picks the side. Example: heading (0,4096) along +Z with an offset of 4096 adds 150 units
		// to X and nothing to Z.
		posVector.x += fxRoadStraight*eTrackHalfWidth*dirVector.y/4096;
		posVector.y += fxRoadStraight*eTrackHalfWidth*(-dirVector.x)/4096;
		
		return pCurNode;
	}
	/**
	 * Target pitch, which FindPlaceOnTrack3D sets from the segment slope. m_fxCurrentCameraAngle
	 * is the smoothed pitch that PrepareTrackForCamera eases toward it, and its start value
	 * 1000*4096 marks that no pitch has been set yet.
	 */
	public long m_fxCameraAngle = 0;
	public long m_fxCurrentCameraAngle = 1000*4096;
	
	/**
	 * Scratch vectors reused by every FindPlaceOnTrack3D call instead of allocating; their
	 * contents mean something only during that call.
	 */
	Vector3FX g_v3 = new Vector3FX();
	Vector2FX g_vecSlope = new Vector2FX();
	
	/**
	 * Uses the same node walk as FindPlaceOnTrack, but interpolates the position in X, Y and Z
	 * along the normalized 3D segment. dirVector stays the flat X/Z heading, and only that heading
	 * drives the sideways shift. As a side effect it overwrites m_fxCameraAngle from the current
	 * segment's climb.
	 */
	public CGTrackNode FindPlaceOnTrack3D(long fxDistanceFromStart, long fxRoadStraight, CGTrackNode pStartTrackNode, Vector3FX posVector, Vector2FX dirVector) {
		CGTrackNode pCurNode = pStartTrackNode;
		if (pCurNode == null) {
			if (fxDistanceFromStart<m_fxTrackLength/4+50l*4096) pCurNode = m_pFirstTrackNode;
			else if (fxDistanceFromStart<m_fxTrackLength/2+50l*4096) pCurNode = m_pSecondTrackNode;
			else if (fxDistanceFromStart<3*m_fxTrackLength/4+50l*4096) pCurNode = m_pThirdTrackNode;
			else 
				pCurNode = m_pFourthTrackNode;
		}
		do 
		{
			if (pCurNode.m_fxDistanceFromStart>fxDistanceFromStart) {
				pCurNode = pCurNode.m_pPrev;
				break;
			}
			
			if (pCurNode.m_pNext != null && pCurNode.m_pNext.m_fxDistanceFromStart>pCurNode.m_fxDistanceFromStart) {
				pCurNode = pCurNode.m_pNext;
			} else {
				break;
			}
		} while (true);
		
		if (pCurNode == null) return null;
		
		long fxCD = fxDistanceFromStart-pCurNode.m_fxDistanceFromStart;

		g_v3.x = pCurNode.m_pNext.m_fxX - pCurNode.m_fxX;
		g_v3.y = pCurNode.m_pNext.m_fxY - pCurNode.m_fxY;
		g_v3.z = pCurNode.m_pNext.m_fxZ - pCurNode.m_fxZ;
		g_v3.Normalize();

		// Stepping along the 3D unit vector measures fxCD along the sloped segment, which matches
		// AddNode, where distances are accumulated as 3D lengths.
		posVector.x = pCurNode.m_fxX + fxCD*g_v3.x/4096;
		posVector.y = pCurNode.m_fxY + fxCD*g_v3.y/4096;
		posVector.z = pCurNode.m_fxZ + fxCD*g_v3.z/4096;

		dirVector.x = pCurNode.m_pNext.m_fxX - pCurNode.m_fxX;
		dirVector.y = pCurNode.m_pNext.m_fxZ - pCurNode.m_fxZ;
		dirVector.Normalize();
		

		// The slope vector takes the segment's along-track length as y and its height change as x,
		// so its angle reflects how steeply the road climbs or drops.
		g_vecSlope.y = Math.abs (pCurNode.m_pNext.m_fxDistanceFromStart-pCurNode.m_fxDistanceFromStart);
		g_vecSlope.x = pCurNode.m_pNext.m_fxY - pCurNode.m_fxY;
		g_vecSlope.Normalize();
		// Offsets the slope angle by 12*4096, then folds any result above 180*4096 into the
		// negative range; for example, 350*4096 becomes -10*4096.
		m_fxCameraAngle = Vector2FX.AngleFromVector (g_vecSlope)-4096*__DEFAULT_CAMERA_ANGLE__;
		if (m_fxCameraAngle>__DEFAULT_CAMERA_ANGLE__*1024*60) m_fxCameraAngle -= 360l*4096;

		// Only X and Z receive the sideways shift, so the offset point keeps the interpolated road
		// height.
		posVector.x += fxRoadStraight*eTrackHalfWidth*dirVector.y/4096;
		posVector.z += fxRoadStraight*eTrackHalfWidth*(-dirVector.x)/4096;

		return pCurNode;
	}

	/**
	 * Per-frame scratch state for PrepareTrackForCamera: the pieces touched by the processed
	 * nodes, the heading matrix, input and output vectors, the camera's 3D position and the pitch
	 * rotation.
	 */
	Vector arrCurrentPieces = new Vector(3, 2);
	Matrix22FX matTr = new Matrix22FX();
	Vector2FX vecIn = new Vector2FX();
	Vector2FX vecOut = new Vector2FX();
	Vector3FX vecPos3D = new Vector3FX();
	Matrix22FX g_matR = new Matrix22FX();
	
	/**
	 * Places the camera at fxDistanceFromStart and eases its pitch and heading. Starting one node
	 * behind the camera, it writes camera-space coordinates (m_fxTrX/Y/Z) into nodes until they
	 * lie beyond fxMaxDistance or the loop returns to the start. It then does the same for the
	 * nObjCount entries of arrObj and every billboard of the touched pieces, collecting all of
	 * them into m_arrCurrentObjects. Returns the camera node, or null.
	 */
	public CGTrackNode PrepareTrackForCamera(long fxDistanceFromStart, long fxRoadStraight, CGTrackNode pStartTrackNode, long fxMaxDistance, Vector2FX vecPos, Vector2FX vecDir, CGBillboardObject[] arrObj, int nObjCount) {
		CGTrackNode pTN = FindPlaceOnTrack3D(fxDistanceFromStart, fxRoadStraight, pStartTrackNode, vecPos3D, vecDir);
		if (pTN == null) return null;
		
		// The first call adopts the target pitch directly instead of easing from the 1000*4096
		// marker.
		if (m_fxCurrentCameraAngle == 1000*4096) {
			m_fxCurrentCameraAngle = m_fxCameraAngle;
		} else {
			// Puts the current pitch in the same signed range as the target before comparing. For
			// example, 355*4096 against 5*4096 becomes -5 against 5, a gap of 10*4096 rather than
			// 350*4096.
			if (m_fxCurrentCameraAngle>__DEFAULT_CAMERA_ANGLE__*1024*60) m_fxCurrentCameraAngle -= 360l*4096;
			// Limits the target to 12*4096 from the current pitch. Example: current 0 and target
			// 40*4096 give a target of 12*4096.
			if (Math.abs(m_fxCurrentCameraAngle-m_fxCameraAngle)>4096*__DEFAULT_CAMERA_ANGLE__) {
				
				if (m_fxCameraAngle>m_fxCurrentCameraAngle) 
				{
					m_fxCameraAngle = m_fxCurrentCameraAngle + 4096*__DEFAULT_CAMERA_ANGLE__;
				} else {
					m_fxCameraAngle = m_fxCurrentCameraAngle - 4096*__DEFAULT_CAMERA_ANGLE__;
				}
			}
			// Moves a quarter of the way toward the target each call. Example: current 0 and
			// target 12*4096 give 3*4096.
			m_fxCurrentCameraAngle = (3*m_fxCurrentCameraAngle + m_fxCameraAngle)/4;
			// Wraps the result back into [0, 360*4096); one or two corrections cover values up to
			// two turns out.
			if (m_fxCurrentCameraAngle<0) {
				m_fxCurrentCameraAngle += 360l*4096;
				if (m_fxCurrentCameraAngle<0) m_fxCurrentCameraAngle += 360l*4096;
			} else if (m_fxCurrentCameraAngle>=360l*4096) {
				m_fxCurrentCameraAngle -= 360l*4096;
				if (m_fxCurrentCameraAngle>=360l*4096) m_fxCurrentCameraAngle -= 360l*4096;
			}

			// Pulls pitches in (180, 320) degrees up to 320 and those in (30, 180) down to 30, so
			// the pitch stays within 30 degrees either side of 0. Exactly 180*4096 passes both
			// checks unchanged.
			if (m_fxCurrentCameraAngle>180l*4096 && m_fxCurrentCameraAngle<320l*4096) m_fxCurrentCameraAngle = 320l*4096;
			if (m_fxCurrentCameraAngle<180l*4096 && m_fxCurrentCameraAngle>30l*4096) m_fxCurrentCameraAngle = 30l*4096;

		}

		// Raises the camera 5*1024*4 = 20*4096, that is 20 units, above the road point.
		vecPos3D.y += 5*1024*4;
		
		// InitFirstNode sets x to -100 units to mean there is no previous heading. A unit vector's
		// x never drops below -4096, so any value above -10 units is a real previous frame and is
		// averaged in to damp turns.
		if (m_vecLastCameraDir.x>-10*1024*4) {
			// The expression equals (a+b)/2 and is then renormalized. Example: (4096,0) and
			// (0,4096) average to (2048,2048), which normalizes to about (2896,2896).
			vecDir.x = (4096*vecDir.x+4096*m_vecLastCameraDir.x)/(2*4096);
			vecDir.y = (4096*vecDir.y+4096*m_vecLastCameraDir.y)/(2*4096);
			vecDir.Normalize();
		}
				
		m_vecLastCameraDir.x = vecDir.x;
		m_vecLastCameraDir.y = vecDir.y;

		arrCurrentPieces.removeAllElements();
		Matrix22FX.GetTransformMatrix(vecDir, matTr);
		CGTrackNode pN = pTN;
		// Starting one node back includes the segment that runs underneath the camera.
		if (pN.m_pPrev!=null) pN = pN.m_pPrev;
		arrCurrentPieces.addElement(pN.m_pTrackPiece);
		CGTrackPiece pLastPiece = pN.m_pTrackPiece;
		
		CGTrackNode pInitTrack = pN;
		long fxD = 0;
		do 
		{
			// The world X/Z offset from the camera is rotated by the heading matrix first; the
			// pitch rotation that follows must read the heading-rotated Z, so this order matters.
			vecIn.x = pN.m_fxX-vecPos3D.x;
			vecIn.y = pN.m_fxZ-vecPos3D.z;
			matTr.MatrixF22_Mul_VectorF2(vecIn, vecOut);

			pN.m_fxTrX = vecOut.x;
			pN.m_fxTrY = pN.m_fxY-vecPos3D.y;
			pN.m_fxTrZ = vecOut.y;

			// Rotate Y/Z by the camera pitch
			g_matR.MatrixF22_Rot (m_fxCurrentCameraAngle);
			vecIn.x = pN.m_fxTrY;
			vecIn.y = pN.m_fxTrZ;
			g_matR.MatrixF22_Mul_VectorF2 (vecIn, vecOut);
			pN.m_fxTrY = vecOut.x;
			pN.m_fxTrZ = vecOut.y;


			// Nodes of a piece are laid down consecutively, so comparing with the previous node's
			// piece adds a piece each time the walk enters a new one.
			if (pN.m_pTrackPiece!=pLastPiece) {
				arrCurrentPieces.addElement(pN.m_pTrackPiece);
				pLastPiece=pN.m_pTrackPiece;
			}
			// Stops on camera-space depth or on accumulated path length, whichever first exceeds
			// fxMaxDistance; the node that crosses the limit has already been transformed.
			if (pN.m_fxTrZ>fxMaxDistance || fxD>fxMaxDistance) break;
			
			// Stops at an open end, or just before coming back to the starting node after a full
			// lap.
			if (pN.m_pNext == null || pN.m_pNext==pInitTrack) break;
			else {
				pN = pN.m_pNext;
				fxD+=pN.m_fxDistanceFromPrev;
			}
		} while (true);

		// Rebuilt each call: the caller's objects come first, then the objects of each touched
		// piece in walk order.
		m_arrCurrentObjects.removeAllElements();
		for (int i = 0; i<nObjCount; i++) {
			m_arrCurrentObjects.addElement(arrObj[i]);
		}
		int nS = arrCurrentPieces.size();
		for (int i = 0; i<nS; i++) {
			int nSS = ((CGTrackPiece)arrCurrentPieces.elementAt(i)).GetObjectsSize();
			for (int j = 0; j<nSS; j++) 
				m_arrCurrentObjects.addElement(((CGTrackPiece)arrCurrentPieces.elementAt(i)).GetObject(j));
		}

		// Applies the same heading-then-pitch transform as for the nodes, so objects and track
		// share one camera space.
		nS = m_arrCurrentObjects.size();
		for (int i = 0; i<nS; i++) {
			CGBillboardObject pO = (CGBillboardObject)m_arrCurrentObjects.elementAt(i);
			vecIn.x = pO.m_fxX-vecPos3D.x;
			vecIn.y = pO.m_fxZ-vecPos3D.z;
			matTr.MatrixF22_Mul_VectorF2(vecIn, vecOut);
			pO.m_fxTrX = vecOut.x;
			pO.m_fxTrY = pO.m_fxY-vecPos3D.y;
			pO.m_fxTrZ = vecOut.y;
			
			g_matR.MatrixF22_Rot (m_fxCurrentCameraAngle);
			vecIn.x = pO.m_fxTrY;
			vecIn.y = pO.m_fxTrZ;
			g_matR.MatrixF22_Mul_VectorF2 (vecIn, vecOut);
			pO.m_fxTrY = vecOut.x;
			pO.m_fxTrZ = vecOut.y;

		}
		
		return pTN;
	}

	/**
	 * Averages the velocity factors of the found node and its next three, and returns 4096 when no
	 * place is found. Example: factors 1000, 2000, 0 and 1000 give 1000. This needs three
	 * successors, which the closed loop provides.
	 */
	public long GetVelocityFactorForDistance(long fxDistanceFromStart, long fxStraight, CGTrackNode pStartTrackNode, Vector2FX posVector, Vector2FX dirVector) {
		CGTrackNode pTN = FindPlaceOnTrack(fxDistanceFromStart, fxStraight, pStartTrackNode, posVector, dirVector);
		if (pTN == null) return 4096;
		return (pTN.m_fxVelocityFactor + pTN.m_pNext.m_fxVelocityFactor + pTN.m_pNext.m_pNext.m_fxVelocityFactor + pTN.m_pNext.m_pNext.m_pNext.m_fxVelocityFactor)/4;
	}
	
	/**
	 * Within 61 nodes of pStartNode, finds the first whose camera Z exceeds z and differs from the
	 * previous node's, and writes into vec the camera X and Y of the track at that z, interpolated
	 * with the previous node; returns that previous node, or null.
	 */
	public CGTrackNode GetXForZ(long z, CGTrackNode pStartNode, Vector2FX vec) {
		CGTrackNode pNode = pStartNode;
		int nCount = 0 ;
		do 
		{
			// Reads m_pPrev, so every node visited needs a predecessor. Skipping segments with
			// equal Z avoids dividing by zero.
			if (pNode.m_fxTrZ>z && pNode.m_fxTrZ!=pNode.m_pPrev.m_fxTrZ) {
				long x1 = pNode.m_pPrev.m_fxTrX;
				long y1 = pNode.m_pPrev.m_fxTrY;
				long z1 = pNode.m_pPrev.m_fxTrZ;
				long x2 = pNode.m_fxTrX;
				long y2 = pNode.m_fxTrY;
				long z2 = pNode.m_fxTrZ;
				// Equals x1 + (x2-x1)*(z-z1)/(z2-z1) with a single division. Example: x1=0, x2=40,
				// z1=0, z2=20 and z=5 give 40*5/20 = 10.
				vec.x = ((x2-x1)*(z-z1)+x1*(z2-z1))/(z2-z1);
				vec.y = ((y2-y1)*(z-z1)+y1*(z2-z1))/(z2-z1);
				return pNode.m_pPrev;
			} else {
				pNode = pNode.m_pNext;
			}
		} while (nCount++<60);

		return null;
	}
	

	/**
	 * Goes round at most one lap from pStartTrackNode, or from the first node, testing the ray
	 * (startY,startZ)-(stopY,stopZ) against each camera-space (Y,Z) segment with
	 * MathEx.CheckSections. A non-negative result is used as a 4096-scaled fraction along the ray:
	 * fxV 2048 from Z 0 to 100*4096 returns 50*4096. Returns -4096 when nothing is hit, when the
	 * chain ends, or once a node lies deeper than 3686400 (900*4096). It reads the values
	 * PrepareTrackForCamera wrote.
	 */
	long GetZForRay (long startY, long startZ, long stopY, long stopZ, CGTrackNode pStartTrackNode) {
		CGTrackNode pNode = m_pFirstTrackNode;
		if (pStartTrackNode!=null) pNode = pStartTrackNode;
		CGTrackNode pInitNode = pNode;
		do {
			if (pNode.m_fxTrZ>=0 || pNode.m_pNext.m_fxTrZ>=0) {
				// Only segments with an end at Z >= 0 whose depth increases are tested.
				if (pNode.m_fxTrZ<pNode.m_pNext.m_fxTrZ) {
					long fxV = MathEx.CheckSections(startY, startZ, stopY, stopZ, pNode.m_fxTrY, pNode.m_fxTrZ, pNode.m_pNext.m_fxTrY, pNode.m_pNext.m_fxTrZ);
					if (fxV>=0) return startZ + fxV*(stopZ-startZ)/(4096);
				}
			}
			if (pNode.m_fxTrZ>3686400) {
				return -(4096);
			}
			pNode = pNode.m_pNext;
			if (pNode==null) return -(4096);
		} while (pNode!=pInitNode);
		
		return -(4096);
	}
	
	/**
	 * Only drops the entry reference. GetNodesSize then returns 0, so the next builder call starts
	 * a fresh chain through InitFirstNode.
	 */
	protected void DeleteTrack() {
		m_pFirstTrackNode = null;
	}

	/**
	 * Starts a one-node chain at distance 0 with factor 4096, resets the length, and sets the
	 * previous camera heading to -100 units, the marker PrepareTrackForCamera tests.
	 */
	protected void InitFirstNode(long x, long y, long z, CGTrackPiece pTrackPiece) {
		m_pFirstTrackNode = new CGTrackNode();
		m_pFirstTrackNode.m_fxX = x;
		m_pFirstTrackNode.m_fxY = y;
		m_pFirstTrackNode.m_fxZ = z;
		m_pFirstTrackNode.m_fxDistanceFromStart = 0;
		m_pFirstTrackNode.m_pNext = null;
		m_pFirstTrackNode.m_pPrev = null;
		m_pFirstTrackNode.m_pTrackPiece = pTrackPiece;
		m_pFirstTrackNode.m_fxVelocityFactor = 4096;
		m_fxTrackLength = 0;
		m_vecLastCameraDir.x = -100*1024*4;
		m_vecLastCameraDir.y = -100*1024*4;
	}

	/**
	 * Counts nodes until the chain ends or wraps back to the first node, so it works on both open
	 * and closed chains; it returns 0 for no track.
	 */
	protected int GetNodesSize() {
		if (m_pFirstTrackNode == null) return 0;
		
		int nSize = 1;
		CGTrackNode pLastNode = m_pFirstTrackNode;
		while ((pLastNode.m_pNext != null) && (pLastNode.m_pNext != m_pFirstTrackNode)) {
			pLastNode = pLastNode.m_pNext;
			nSize++;
		}
		
		return nSize;
	}

	/**
	 * Returns the earliest node in chain order that belongs to pTP, or null when the chain ends
	 * first.
	 */
	CGTrackNode FindFirstNodeOfTrackPiece(CGTrackPiece pTP) {
		if (m_pFirstTrackNode == null) return null;
		CGTrackNode pNode = m_pFirstTrackNode;
		do {
			if (pNode.m_pTrackPiece == pTP) return pNode;
			pNode = pNode.m_pNext;
			if (pNode==null) return null;
		} while (true);
	} 
	
	/**
	 * Counts links from the first node. On an open chain an index past the end gives null; on a
	 * closed loop, index equal to the node count gives the first node again.
	 */
	CGTrackNode GetNode(int nIndex) {
		if (m_pFirstTrackNode == null) return null;
		CGTrackNode pNode = m_pFirstTrackNode;
		for (int nCurIndex = 0; nCurIndex != nIndex; nCurIndex++) {
			pNode = pNode.m_pNext;
			if (pNode==null) return null;
		}
		return pNode;
	} 

	/**
	 * Returns the node before the wrap, or the end of an open chain.
	 */
	protected CGTrackNode GetLastNode() {
		if (m_pFirstTrackNode == null) return null;
		CGTrackNode pN = m_pFirstTrackNode;
		while ((pN.m_pNext != null) && (pN.m_pNext != m_pFirstTrackNode)) pN = pN.m_pNext;
		return pN;
	}

	/**
	 * Appends after the node whose m_pNext is null, so it must run before the loop is closed. Each
	 * squared difference is divided by 4096 to stay 4096-scaled. Example: from the origin to
	 * (3*4096, 0, 4*4096) the sum is 25*4096, the fixed-point square of the 5-unit step.
	 */
	protected CGTrackNode AddNode(long x, long y, long z) {
		if (m_pFirstTrackNode==null) System.out.println("ERROR: m_pFirstTrackNode is null...");
		CGTrackNode pLastNode = m_pFirstTrackNode;
		while (pLastNode.m_pNext != null) {
			pLastNode = pLastNode.m_pNext;
		}
		
		long fxD = FXUtility.Sqrt( ((x-pLastNode.m_fxX)*(x-pLastNode.m_fxX)) / 4096 + 
								((y-pLastNode.m_fxY)*(y-pLastNode.m_fxY)) / 4096 + 
									((z-pLastNode.m_fxZ)*(z-pLastNode.m_fxZ)) / 4096);
		pLastNode.m_pNext = new CGTrackNode();
		
		pLastNode.m_pNext.m_fxX = x;
		pLastNode.m_pNext.m_fxY = y;
		pLastNode.m_pNext.m_fxZ = z;
		pLastNode.m_pNext.m_fxVelocityFactor = 4096;
		pLastNode.m_pNext.m_fxDistanceFromStart = pLastNode.m_fxDistanceFromStart + fxD;
		pLastNode.m_pNext.m_fxDistanceFromPrev = fxD;
		pLastNode.m_pNext.m_pNext = null;
		pLastNode.m_pNext.m_pPrev = pLastNode;

		// The length follows the newest node; the loop-closing steps later replace it with the
		// full lap length.
		m_fxTrackLength = pLastNode.m_pNext.m_fxDistanceFromStart;

		return (pLastNode.m_pNext);
	}

	/**
	 * Node spacing for straights in whole units, applied as 50*4096.
	 */
	public static long __MAX_DISTANCE__ = 50; 

	/**
	 * Lays nodes every 50 units, with the last one exactly at fxLength. The height eases from 0 to
	 * fxHeight through GetBezierValueFor. Example: 120 units gives nodes at 50, 100 and 120. A
	 * zero fxLength divides by zero in the ease parameter.
	 */
	protected void AddStraightLine(long fxLength, long fxHeight, CGTrackPiece pTrackPiece) {
		int nNodeSize = GetNodesSize();
		if (nNodeSize == 0) {
			InitFirstNode(0, 0, 0, pTrackPiece);
			nNodeSize = 1;
		}
		long fxLastX = GetLastNode().m_fxX;
		long fxLastY = GetLastNode().m_fxY;
		long fxLastZ = GetLastNode().m_fxZ;
		

		long fxElementLength = __MAX_DISTANCE__*4096;
		int nL = (int)(fxLength/(fxElementLength));
		long fxCurrentLength = 0;
		long fxNewY2;
		long fxValue2;
		long fxNewY = fxLastY;
		// With only the start node there is no heading, so the straight runs along +Z with X held
		// at 0.
		if (nNodeSize == 1) {
			do
			{
				fxCurrentLength += fxElementLength;
				if (fxCurrentLength>fxLength) fxCurrentLength = fxLength;
				// fxValue2 is the fraction of the piece covered, from 0 to 4096. Example: 50 of
				// 120 units gives 4096*50/120 = 1706.
				fxValue2 = (4096*fxCurrentLength)/fxLength;
				fxNewY2 = GetBezierValueFor(fxValue2);
				fxNewY = (fxNewY2 * fxHeight)/4096;
	
				CGTrackNode pN = AddNode(0, fxLastY+fxNewY, fxCurrentLength);
				pN.m_pTrackPiece = pTrackPiece;
			} while (fxCurrentLength<fxLength);
		} else {
			// The heading comes from the last two nodes. Every new node is measured from pT2,
			// fxCurrentLength along that heading, rather than from the previous new node.
			CGTrackNode pT1 = GetNode(nNodeSize-2);
			CGTrackNode pT2 = GetNode(nNodeSize-1);
			Vector2FX vec = new Vector2FX();
			vec.x = pT2.m_fxX-pT1.m_fxX;
			vec.y = pT2.m_fxZ-pT1.m_fxZ;
			vec.Normalize();
			do
			{
				fxCurrentLength += fxElementLength;
				if (fxCurrentLength>fxLength) fxCurrentLength = fxLength;
				fxValue2 = (4096*fxCurrentLength)/fxLength;
				fxNewY2 = GetBezierValueFor(fxValue2);
				fxNewY = (fxNewY2 * fxHeight)/4096;
	
				CGTrackNode pT = AddNode(pT2.m_fxX+(vec.x*fxCurrentLength)/4096, pT2.m_fxY+fxNewY, pT2.m_fxZ+(vec.y*fxCurrentLength)/4096);
				pT.m_pTrackPiece = pTrackPiece;
			} while (fxCurrentLength<fxLength);
		}
	
	}

	/**
	 * Heading change per curve node, 8192 = 2*4096, or 2 of the 360*4096 turn.
	 */
	public static long __MAX_DELTA_ANGLE__ = 8192; 

	/**
	 * Turns by fxAngle in 2-degree steps, adding one node per step fxOneLength from the previous
	 * node along the new heading. fxC is the step count scaled by 4096. Example: fxAngle =
	 * fxLength = 90*4096 gives fxC = 45*4096 and nodes 2 units apart. A zero fxAngle divides by
	 * zero.
	 */
	protected void AddCurveLine(long fxAngle, long fxLength, long fxHeight, CGTrackPiece pTrackPiece) {
		long fxC = (4096*fxAngle)/__MAX_DELTA_ANGLE__;
		long fxOneLength = FXUtility.abs((4096*fxLength)/fxC);
	
		int nNodeSize = GetNodesSize();
		long fxStartAngle = 0; 
	
		if (nNodeSize == 0) {
			InitFirstNode(0, 0, 0, pTrackPiece);
			nNodeSize = 1;
		}
		if (nNodeSize != 1) {
			CGTrackNode pT1 = GetNode(nNodeSize-2);
			CGTrackNode pT2 = GetNode(nNodeSize-1);
			Vector2FX vec = new Vector2FX();
			vec.x = pT2.m_fxX-pT1.m_fxX;
			vec.y = pT2.m_fxZ-pT1.m_fxZ;
			vec.Normalize();
			// A curve that starts the track begins at heading 0; otherwise it continues the last
			// segment's heading.
			fxStartAngle = Vector2FX.AngleFromVector (vec);
		}
		
		long fxStopAngle = fxStartAngle + fxAngle;
		
		CGTrackNode pCurrentLastNode = GetNode(nNodeSize-1);

		CGTrackNode pLastNode = GetNode(nNodeSize-1);
		CGTrackNode pL;

		long fxAngleDone = 0;
		// Returns when the next step would pass fxStopAngle. Example: a 90-degree turn from 0 adds
		// nodes at 2, 4 and so on up to 90, which is 45 nodes, and stops at 92.
		while (true) {
			fxAngleDone += __MAX_DELTA_ANGLE__;
			if (fxAngle > 0) {
				fxStartAngle += __MAX_DELTA_ANGLE__;
				if (fxStartAngle>fxStopAngle) {
					return;
				}
			} else {
				fxStartAngle -= __MAX_DELTA_ANGLE__;
				if (fxStartAngle<fxStopAngle) {
					return;
				}
			}

			//	Height follows a bezier ease over the whole curve
			Vector2FX vec = new Vector2FX();
			Vector2FX.VectorFromAngle (fxStartAngle, vec);
			// The fraction of angle turned drives the height ease, in the same way length does for
			// straights.
			long fxValue2 = (4096*fxAngleDone)/Math.abs(fxAngle);
			long fxNewY2 = GetBezierValueFor(fxValue2);
			long fxNewY = (fxNewY2 * fxHeight)/4096;

			// X and Z chain from the previous node, while the height is measured from the node
			// where the curve began.
			pL = AddNode(	pLastNode.m_fxX+(vec.x*fxOneLength)/4096, 
							pCurrentLastNode.m_fxY+fxNewY, 
							pLastNode.m_fxZ+(vec.y*fxOneLength)/4096);

			pL.m_pTrackPiece = pTrackPiece;
			// Stop once the curve has come back to the first node
			if (FXUtility.abs(pL.m_fxX-m_pFirstTrackNode.m_fxX)<(4096/5) && 
					FXUtility.abs(pL.m_fxY-m_pFirstTrackNode.m_fxY)<(4096/5) && 
						FXUtility.abs(pL.m_fxZ-m_pFirstTrackNode.m_fxZ)<(4096/5)) break;

			pLastNode = pL;
		}
		
		// The node that landed next to the start is left out of the chain: its predecessor links
		// straight to the first node, and the lap adds the flat X/Z gap between them.
		CGTrackNode pPrevL = pL.m_pPrev;
		pPrevL.m_pNext = m_pFirstTrackNode;
		m_pFirstTrackNode.m_pPrev = pPrevL;
		long fxL = FXUtility.Sqrt( ((pPrevL.m_fxX-m_pFirstTrackNode.m_fxX)*(pPrevL.m_fxX-m_pFirstTrackNode.m_fxX)) / 4096 + 
								((pPrevL.m_fxZ-m_pFirstTrackNode.m_fxZ)*(pPrevL.m_fxZ-m_pFirstTrackNode.m_fxZ)) / 4096);
		m_fxTrackLength = pPrevL.m_fxDistanceFromStart+fxL;
	
	}

	/**
	 * Closes the track with a cubic Bezier from the last node back to the first, using nPieces
	 * samples; with fewer than two nodes it does nothing. The control points lie 0.4 of the gap
	 * ahead of the last heading and behind the first segment, so the curve leaves and arrives
	 * smoothly. Once a sample lands within 120 units in X/Z of the first node, that sample is left
	 * out and its predecessor closes the loop.
	 */
	protected void AddBezierCurve(int nPieces, CGTrackPiece pTrackPiece) {
		int nS = GetNodesSize();
		if (nS<2) return;
		CGTrackNode pLastNode = GetLastNode();
		Vector3FX v1 = new Vector3FX();
		v1.x = pLastNode.m_fxX;
		v1.y = pLastNode.m_fxY;
		v1.z = pLastNode.m_fxZ;

		Vector3FX v4 = new Vector3FX();
		v4.x = m_pFirstTrackNode.m_fxX;
		v4.y = m_pFirstTrackNode.m_fxY;
		v4.z = m_pFirstTrackNode.m_fxZ;

		Vector3FX v = new Vector3FX();
		v.x = v4.x-v1.x;
		v.y = v4.y-v1.y;
		v.z = v4.z-v1.z;
		long fxLength = v.Normalize();

		Vector3FX v2 = new Vector3FX();
		v2.x = v1.x - pLastNode.m_pPrev.m_fxX;
		v2.y = v1.y - pLastNode.m_pPrev.m_fxY;
		v2.z = v1.z - pLastNode.m_pPrev.m_fxZ;
		v2.Normalize();
		
		// Scales the unit vector to 1638/4096, about 0.4 of the gap. Example: a 100-unit gap gives
		// 1638*100 = 163800 per unit axis, just under 40*4096.
		v2.x *= 1638*fxLength/4096;
		v2.x = v2.x /4096;
		v2.y *= 1638*fxLength/4096;
		v2.y = v2.y /4096;
		v2.z *= 1638*fxLength/4096;
		v2.z = v2.z /4096;
		
		v2.x += v1.x;
		v2.y += v1.y;
		v2.z += v1.z;

		Vector3FX v3 = new Vector3FX();
		v3.x = v4.x - m_pFirstTrackNode.m_pNext.m_fxX;
		v3.y = v4.y - m_pFirstTrackNode.m_pNext.m_fxY;
		v3.z = v4.z - m_pFirstTrackNode.m_pNext.m_fxZ;
		v3.Normalize();
		
		v3.x *= 1638*fxLength/4096; 
		v3.x = v3.x /4096;
		v3.y *= 1638*fxLength/4096; 
		v3.y = v3.y /4096;
		v3.z *= 1638*fxLength/4096; 
		v3.z = v3.z /4096;
		v3.x += v4.x;
		v3.y += v4.y;
		v3.z += v4.z;
		
		
		// Example: nPieces 8 gives a step of 512 and samples at t = 512 to 4096. With nPieces 3
		// the step is 1365 and the last sample is 4095. nPieces 0 divides by zero.
		long fxSample = 4096/nPieces;
		
		for (long t = fxSample; t<=4096; t+=fxSample) 
		{
			long fxX,fxY,fxZ;
			// These are the cubic Bernstein weights in fixed point. The end terms multiply the
			// weight by the raw coordinate, so each sum carries one extra 4096 factor, which the
			// divisions below remove.
			long fx_t2 = t*t/4096;
			long fx_t3 = t*fx_t2/4096;
			long fx_1_t = 4096-t;
			long fx_1_t2 = fx_1_t*fx_1_t/4096;
			long fx_1_t3 = fx_1_t*fx_1_t2/4096;

			fxX = (fx_1_t3*v1.x) + (3*t*fx_1_t2*v2.x)/4096 + (3*fx_t2*fx_1_t*v3.x)/4096 + (fx_t3*v4.x);
			fxY = (fx_1_t3*v1.y) + (3*t*fx_1_t2*v2.y)/4096 + (3*fx_t2*fx_1_t*v3.y)/4096 + (fx_t3*v4.y);
			fxZ = (fx_1_t3*v1.z) + (3*t*fx_1_t2*v2.z)/4096 + (3*fx_t2*fx_1_t*v3.z)/4096 + (fx_t3*v4.z);
			fxX = fxX/4096;
			fxY = fxY/4096;
			fxZ = fxZ/4096;
			
			
			CGTrackNode pLN = AddNode(fxX, fxY, fxZ);
			pLN.m_pTrackPiece = pTrackPiece;


			long fxDistToFirst = FXUtility.Sqrt( ((pLN.m_fxX-m_pFirstTrackNode.m_fxX)*(pLN.m_fxX-m_pFirstTrackNode.m_fxX)) / 4096 + 
									((pLN.m_fxZ-m_pFirstTrackNode.m_fxZ)*(pLN.m_fxZ-m_pFirstTrackNode.m_fxZ)) / 4096);
			
			// 60*1024*2 = 120*4096, so the loop closes within 120 units of the start in X/Z.
			if (fxDistToFirst<=(60*1024*2)) {
				CGTrackNode pPLN = pLN.m_pPrev;
				fxDistToFirst = FXUtility.Sqrt( ((pPLN.m_fxX-m_pFirstTrackNode.m_fxX)*(pPLN.m_fxX-m_pFirstTrackNode.m_fxX)) / 4096 + 
										((pPLN.m_fxZ-m_pFirstTrackNode.m_fxZ)*(pPLN.m_fxZ-m_pFirstTrackNode.m_fxZ)) / 4096);
				m_fxTrackLength = pPLN.m_fxDistanceFromStart+fxDistToFirst;
		
				pPLN.m_pNext = m_pFirstTrackNode;
				m_pFirstTrackNode.m_pPrev = pPLN;
				m_pFirstTrackNode.m_fxDistanceFromPrev = fxDistToFirst;					

				return;
			}
		}	
	
	}

	/**
	 * A cubic ease from 0 to 4096 with flat ends, equal to 3t^2 - 2t^3; inputs outside [0, 4096]
	 * clamp to the ends. Example: t = 2048 gives 2048, and t = 1024 gives 640.
	 */
	long GetBezierValueFor(long fxParam) {
	
		long v1_x = 0;
		long v1_y = 0;
		long v4_x = 4096;
		long v4_y = 4096;
		long v2_y = v1_y;
		long v3_y = v4_y;
	
		long fxY;
	
		if (fxParam<=0) return v1_y;
		if (fxParam>=4096) return v4_y;
		
		long t = fxParam;
		long fx_t2 = t*t/4096;
		long fx_t3 = t*fx_t2/4096;
		long fx_1_t = 4096-t;
		long fx_1_t2 = fx_1_t*fx_1_t/4096;
		long fx_1_t3 = fx_1_t*fx_1_t2/4096;
	
	
		fxY = (fx_1_t3*v1_y) + (3*t*fx_1_t2*v2_y)/4096 + (3*fx_t2*fx_1_t*v3_y)/4096 + (fx_t3*v4_y);
	
		fxY = fxY/(4096);
		return fxY;
	
	}

	/**
	 * Rebuilds the chain from m_arrTrackPieces in order. The final length reads
	 * m_pFirstTrackNode.m_pPrev, so a piece must have closed the loop. CalculateVelocityFactors
	 * comes last because it needs that length for the quarter marks.
	 */
	protected void CreateTrackFromPieces() {
		DeleteTrack();
		int nSize = m_arrTrackPieces.length;
		for (int i = 0; i<nSize; i++) {
			CGTrackPiece pTP = m_arrTrackPieces[i];
			if (pTP.m_nPieceType == CGTrackPiece.TRACK_PIECE_LINE) {
				AddStraightLine(pTP.m_nPieceLength*4096, pTP.m_nPieceHeight*4096, pTP);
			} 
			else if (pTP.m_nPieceType == CGTrackPiece.TRACK_PIECE_TURN) 
			{
				AddCurveLine(pTP.m_nPieceAngle * 4096, pTP.m_nPieceLength * 4096, pTP.m_nPieceHeight*4096, pTP);
			} 
			else if (pTP.m_nPieceType == CGTrackPiece.TRACK_PIECE_BEZIER) 
			{
				AddBezierCurve(pTP.m_nPieceBezierSize, pTP);
			}
		}

		m_fxTrackLength = m_pFirstTrackNode.m_pPrev.m_fxDistanceFromStart 
				+ 
				FXUtility.Sqrt( (  (m_pFirstTrackNode.m_fxX-m_pFirstTrackNode.m_pPrev.m_fxX)*(m_pFirstTrackNode.m_fxX-m_pFirstTrackNode.m_pPrev.m_fxX)) / 4096 
						 + 
								( (m_pFirstTrackNode.m_fxZ-m_pFirstTrackNode.m_pPrev.m_fxZ)*(m_pFirstTrackNode.m_fxZ-m_pFirstTrackNode.m_pPrev.m_fxZ)) / 4096);
		CalculateVelocityFactors();
	}


	/**
	 * Counts consecutive ChP_Dist_1, ChP_Dist_2 and so on until a value is empty, then reads
	 * matching distance and time pairs. With none, it makes two checkpoints, at 500 units and 3000
	 * units before the lap end, with very large times. Per-track time overrides and game mode 5
	 * then replace the times of entries 1 to 4.
	 */
	void CreateCheckPointsFromMissionParams (MissionParams mission)
	{
		String szKey = "";
		String szValue = "";
		int nSize = 0;
		for (int i = 0; i<1000; i++) 
		{
			szKey = "ChP_Dist_" + (i+1);
			szValue = mission.GetValue(szKey);
			if (szValue.length()==0) 
			{
				nSize = i;
				break;
			}
		}
		if (nSize==0) 
		{
			m_arrCheckPointsDistance = new int[2];
			m_arrCheckPointsTime = new int[2];
			m_arrCheckPointsDistance[0] = 500;
			m_arrCheckPointsTime[0] = 99999999;
			m_arrCheckPointsDistance[1] = (int)(m_fxTrackLength /4096)-3000;
			m_arrCheckPointsTime[1] = 99999999;
			return;	//	No CheckPoints = single LAP
		}
		
		m_arrCheckPointsDistance = new int[nSize];
		m_arrCheckPointsTime = new int[nSize];
		
		for (int i = 0; i<nSize; i++) 
		{
			szKey = "ChP_Dist_" + (i+1);
			szValue = mission.GetValue(szKey);
			// parseInt throws NumberFormatException on a non-numeric value, so each counted
			// distance needs a numeric ChP_Time_n as well.
			int nV = Integer.parseInt(szValue);

			szKey = "ChP_Time_" + (i+1);
			szValue = mission.GetValue(szKey);
			int nT = Integer.parseInt(szValue);
			
			m_arrCheckPointsDistance[i] = nV;
			m_arrCheckPointsTime[i] = nT;
		}

		// Overwrites indices 1 to 4 for these track IDs, so the mission must define at least five
		// checkpoints; the time at index 0 keeps the mission value.
		if (Game.currentTrackID==0) {
			m_arrCheckPointsTime[1] = 45;
			m_arrCheckPointsTime[2] = 45;
			m_arrCheckPointsTime[3] = 50;
			m_arrCheckPointsTime[4] = 45;
		} else 
			if (Game.currentTrackID==1) {
				m_arrCheckPointsTime[1] = 40;
				m_arrCheckPointsTime[2] = 50;
				m_arrCheckPointsTime[3] = 45;
				m_arrCheckPointsTime[4] = 40;
			} else 
				if (Game.currentTrackID==2) {
					m_arrCheckPointsTime[1] = 38;
					m_arrCheckPointsTime[2] = 38;
					m_arrCheckPointsTime[3] = 32;
					m_arrCheckPointsTime[4] = 38;
				} else 
					if (Game.currentTrackID==3) {
						m_arrCheckPointsTime[1] = 37;
						m_arrCheckPointsTime[2] = 35;
						m_arrCheckPointsTime[3] = 30;
						m_arrCheckPointsTime[4] = 39;
					} else 
						if (Game.currentTrackID==4) {
							m_arrCheckPointsTime[1] = 42;
							m_arrCheckPointsTime[2] = 39;
							m_arrCheckPointsTime[3] = 40;
							m_arrCheckPointsTime[4] = 32;
						} else 
							if (Game.currentTrackID==5) {
								m_arrCheckPointsTime[1] = 40;
								m_arrCheckPointsTime[2] = 37;
								m_arrCheckPointsTime[3] = 41;
								m_arrCheckPointsTime[4] = 33;
							} else 
								if (Game.currentTrackID==6) {
									m_arrCheckPointsTime[1] = 39;
									m_arrCheckPointsTime[2] = 38;
									m_arrCheckPointsTime[3] = 42;
									m_arrCheckPointsTime[4] = 44;
								} else 
									if (Game.currentTrackID==7) {
										m_arrCheckPointsTime[1] = 39;
										m_arrCheckPointsTime[2] = 45;
										m_arrCheckPointsTime[3] = 37;
										m_arrCheckPointsTime[4] = 46;
									} else 
										if (Game.currentTrackID==8) {
											m_arrCheckPointsTime[1] = 43;
											m_arrCheckPointsTime[2] = 37;
											m_arrCheckPointsTime[3] = 34;
											m_arrCheckPointsTime[4] = 33;
										} else 
											if (Game.currentTrackID==9) {
												m_arrCheckPointsTime[1] = 38;
												m_arrCheckPointsTime[2] = 37;
												m_arrCheckPointsTime[3] = 36;
												m_arrCheckPointsTime[4] = 37;
											} else 
												if (Game.currentTrackID==10) {
													m_arrCheckPointsTime[1] = 40;
													m_arrCheckPointsTime[2] = 44;
													m_arrCheckPointsTime[3] = 34;
													m_arrCheckPointsTime[4] = 36;
												} else 
													if (Game.currentTrackID==11) {
														m_arrCheckPointsTime[1] = 39;
														m_arrCheckPointsTime[2] = 44;
														m_arrCheckPointsTime[3] = 34;
														m_arrCheckPointsTime[4] = 35;
													}
		
		if (SelectGameMode.selectedGameMode==5) 
			
		{
			m_arrCheckPointsTime[1] = 9999999;
			m_arrCheckPointsTime[2] = 9999999;
			m_arrCheckPointsTime[3] = 9999999;
			m_arrCheckPointsTime[4] = 9999999;
		}
		
	}
	
	
	/**
	 * Makes one pass from the first node to the wrap. For each quarter of the lap it records the
	 * node three back from the first node past the mark. For each node with both neighbours, the
	 * flat turn angle divided by the two adjacent segment lengths gives a base factor, so sharper
	 * turns over shorter spans score higher. A slope term is added, then the result is scaled by
	 * 2/3 and clamped to [0, 2048].
	 */
	protected void CalculateVelocityFactors() {
		m_pSecondTrackNode = null;
		m_pThirdTrackNode = null;
		m_pFourthTrackNode = null;
		CGTrackNode pLastNode = m_pFirstTrackNode;
		while (true) {
			boolean bEnd = false;
			if (pLastNode.m_pNext == null || pLastNode.m_pNext==m_pFirstTrackNode) bEnd = true;
			if (m_pSecondTrackNode==null && pLastNode.m_fxDistanceFromStart>(m_fxTrackLength/4)) {
				m_pSecondTrackNode = pLastNode.m_pPrev.m_pPrev.m_pPrev;
			}
			if (m_pThirdTrackNode==null && pLastNode.m_fxDistanceFromStart>(m_fxTrackLength/2)) {
				m_pThirdTrackNode = pLastNode.m_pPrev.m_pPrev.m_pPrev;
			}
			if (m_pFourthTrackNode==null && pLastNode.m_fxDistanceFromStart>(3*m_fxTrackLength/4)) {
				m_pFourthTrackNode = pLastNode.m_pPrev.m_pPrev.m_pPrev;
			}
			long fxV = 4096;
			if (pLastNode.m_pPrev != null && pLastNode.m_pNext != null) {
				Vector2FX v1 = new Vector2FX();
				v1.x = pLastNode.m_fxX - pLastNode.m_pPrev.m_fxX;
				v1.y = pLastNode.m_fxZ - pLastNode.m_pPrev.m_fxZ;
				long fxD1 = v1.Normalize();
				Vector2FX v2 = new Vector2FX();
				v2.x = pLastNode.m_pNext.m_fxX - pLastNode.m_fxX;
				v2.y = pLastNode.m_pNext.m_fxZ - pLastNode.m_fxZ;
				long fxD2 = v2.Normalize();

				// The dot product of the unit headings goes through ArcCos, and angles above
				// 737280 (180*4096) fold to 1474560 (360*4096) minus the angle. Example: a
				// 2-degree turn (8192) over two 2-unit segments gives 4096*8192/16384 = 2048.
				long fxAngle = (v1.x * v2.x + v1.y * v2.y) / 4096;
				fxAngle = FXUtility.ArcCos(fxAngle);
				if (fxAngle>737280) fxAngle = 1474560-fxAngle;
				fxV = ((4096)*FXUtility.abs(fxAngle))/(fxD2+fxD1);

				pLastNode.m_fxVelocityFactor = FXUtility.abs(fxV);
				
				Vector2FX vecSlope = new Vector2FX();
				vecSlope.y = Math.abs (pLastNode.m_pNext.m_fxZ-pLastNode.m_fxZ);
				vecSlope.x = pLastNode.m_pNext.m_fxY - pLastNode.m_fxY;
				vecSlope.Normalize();
				fxAngle = Vector2FX.AngleFromVector (vecSlope);
				// Angles above 819200 (200*4096) become negative by one turn. Positive angles are
				// divided by 180 and negative ones by 120, so negative slopes weigh 1.5 times as
				// much.
				if (fxAngle>819200) fxAngle-=1474560;

				if (fxAngle>0) fxAngle /= 180;
				else fxAngle /= 120;
				pLastNode.m_fxVelocityFactor += fxAngle;
				pLastNode.m_fxVelocityFactor*=2; pLastNode.m_fxVelocityFactor/=3;

				if (pLastNode.m_fxVelocityFactor>4096/2) pLastNode.m_fxVelocityFactor=4096/2;
				if (pLastNode.m_fxVelocityFactor<0) pLastNode.m_fxVelocityFactor=0;
			}
			if (bEnd) break;
			pLastNode = pLastNode.m_pNext;
		} 
	}
	

	/**
	 * Puts a billboard on each side of every checkpoint, 4300 offset or about 157 units out, in
	 * mode 5 only at the first and last. It uses type 18 at the first, 20 at the last and 19
	 * between. Then, from a random 1000 to 2999 units, it places type 20+nEnvironment objects
	 * every 1500 to 2999 units on a random side (1900, about 70 units out). Up to 200 signed
	 * distances go into m_arrStonesDistance, and unused slots hold 1000000.
	 */
	public void GenerateObjects_Env(int nEnvironment)
	{
		Vector3FX posVector = new Vector3FX();
		Vector2FX dirVector = new Vector2FX();
		
		CGTrackNode pTN = null;
		
		//	Generate CheckPoints, etc		
		int nS = m_arrCheckPointsDistance.length;
		for (int i = 0; i<nS; i++) 
		{
			if (SelectGameMode.selectedGameMode==5 && i>0 && i<nS-1) continue;

			pTN = FindPlaceOnTrack3D(m_arrCheckPointsDistance[i]*4096, 4300, null, posVector, dirVector);
			if (pTN!=null)
			{
				CGBillboardObject pO = null;
				if (i==0) 
				{
					pO = CGBillboardObject.CreateBillboardObject(18, posVector.x, posVector.y, posVector.z);
				} else if (i==nS-1) 
				{
						pO = CGBillboardObject.CreateBillboardObject(20, posVector.x, posVector.y, posVector.z);
				} else
				{
					pO = CGBillboardObject.CreateBillboardObject(19, posVector.x, posVector.y, posVector.z);
				}
				
				pO.m_fxDistanceFromStart = 1000*4096;
				pTN.m_pTrackPiece.AddObject(pO);
			}

			pTN = FindPlaceOnTrack3D(m_arrCheckPointsDistance[i]*4096, -4300, null, posVector, dirVector);
			if (pTN!=null)
			{
				CGBillboardObject pO = null;
				if (i==0) 
				{
					pO = CGBillboardObject.CreateBillboardObject(18, posVector.x, posVector.y, posVector.z);
				} else if (i==nS-1) 
				{
					pO = CGBillboardObject.CreateBillboardObject(20, posVector.x, posVector.y, posVector.z);
				} else
				{
					pO = CGBillboardObject.CreateBillboardObject(19, posVector.x, posVector.y, posVector.z);
				}
				pO.m_fxDistanceFromStart = 1000*4096;
				pTN.m_pTrackPiece.AddObject(pO);
			}
		}


		for (int i = 0; i<200; i++) m_arrStonesDistance[i]=1000000;
		m_nCurrentStoneIndex = 0;
		long fxDir = 0;
		long fxCurDist = (1000+FXUtility.abs(RandSync.nextInt()) % 2000)* 4096;

		do
		{
			int nType = 20 + nEnvironment;
			if (FXUtility.abs(RandSync.nextInt()) % 100 > 50)
			{
				fxDir = -1900;
			}else
			{
			   fxDir = 1900;
			}
			
			if (m_nCurrentStoneIndex<200)
			{
				// The sign records the side: positive for the +1900 side, negative for -1900.
				if (fxDir>0) m_arrStonesDistance[m_nCurrentStoneIndex] = (int)(fxCurDist/4096); else m_arrStonesDistance[m_nCurrentStoneIndex] = (int)(-fxCurDist/4096);
				m_nCurrentStoneIndex++;
				
				pTN = FindPlaceOnTrack3D(fxCurDist, fxDir, null, posVector, dirVector);
				if (pTN!=null)
				{
					CGBillboardObject pO = CGBillboardObject.CreateBillboardObject(nType, posVector.x, posVector.y, posVector.z);	
					pO.m_fxDistanceFromStart = fxCurDist;
					pTN.m_pTrackPiece.AddObject(pO);
				}
			}
			fxCurDist += (1500 + FXUtility.abs(RandSync.nextInt()) % 1500) * 4096;
		} while (fxCurDist <= m_fxTrackLength);
		
		// Reset after filling so that readers start from the first stored entry.
		m_nCurrentStoneIndex = 0;
		System.out.println("End GenerateObjects_Env...");
	}
	

	/**
	 * From 50 units (200*1024) to the lap end, places one billboard every 70 to 139 units. With
	 * the table as filled, every entry becomes 6, so each object is type 6 and takes the first
	 * branch, on a random side.
	 */
	public void GenerateObjects_1()
	{
		Vector3FX posVector = new Vector3FX();
		Vector2FX dirVector = new Vector2FX();
		
		CGTrackNode pTN = null;
		
		long fxDir = 0;
		long fxCurDist = 200*1024l;
		long fxD = 4096;

		int nAddV = 5;
		int[] nObjectsID = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
		nObjectsID = new int[]{1, 1, 1, 1, 1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		
		for (int i = 0; i<nObjectsID.length; i++) nObjectsID[i] += nAddV; 
		
		do
		{
			int nType = nObjectsID[FXUtility.abs(RandSync.nextInt()) % nObjectsID.length];
			if (nType==1+nAddV || nType==2+nAddV || nType==3+nAddV)
			{
				// fxD ranges from 5000 to 9055, a sideways shift of about 183 to 331 units; fxDir
				// only sets the sign.
				fxD = 5000 + (1 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				fxDir = 4096;
				if (FXUtility.abs(RandSync.nextInt()) % 100 > 50)
				{
					fxDir = -4096;
				}
				
				
			} else
			if (nType==4+nAddV)
			{
				fxD = 8000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==5+nAddV)
			{
				fxD = 6000;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==6+nAddV)
			{
				fxD = 10000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			}
			
			pTN = FindPlaceOnTrack3D(fxCurDist, (fxDir*fxD)/4096, null, posVector, dirVector);
			if (pTN!=null)
			{
				CGBillboardObject pO = CGBillboardObject.CreateBillboardObject(nType, posVector.x, posVector.y, posVector.z);	
				pO.m_fxDistanceFromStart = fxCurDist;
				pTN.m_pTrackPiece.AddObject(pO);
			}

			fxCurDist += (70 + (FXUtility.abs(RandSync.nextInt()) % 70)) * 4096;
		} while (fxCurDist <= m_fxTrackLength);
		
		m_nCurrentCheckPointIndex = 0;
	}

	/**
	 * Same placement as GenerateObjects_1 without the ID shift, so every object is type 1 and
	 * takes the first branch.
	 */
	public void GenerateObjects_2()
	{
		Vector3FX posVector = new Vector3FX();
		Vector2FX dirVector = new Vector2FX();
		
		CGTrackNode pTN = null;
		
		long fxDir = 0;
		long fxCurDist = 200*1024l;
		long fxD = 4096;
	
		int[] nObjectsID = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
		nObjectsID = new int[]{1, 1, 1, 1, 1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		do
		{
			int nType = nObjectsID[FXUtility.abs(RandSync.nextInt()) % nObjectsID.length];
			if (nType==1 || nType==2 || nType==3)
			{
				fxD = 5000 + (1 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				fxDir = 4096;
				if (FXUtility.abs(RandSync.nextInt()) % 100 > 50)
				{
					fxDir = -4096;
				}
			} else
			if (nType==4)
			{
				fxD = 8000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==5)
			{
				fxD = 6000;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==6)
			{
				fxD = 10000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			}
			
			pTN = FindPlaceOnTrack3D(fxCurDist, (fxDir*fxD)/4096, null, posVector, dirVector);
			if (pTN!=null)
			{
				CGBillboardObject pO = CGBillboardObject.CreateBillboardObject(nType, posVector.x, posVector.y, posVector.z);	
				pO.m_fxDistanceFromStart = fxCurDist;
				pTN.m_pTrackPiece.AddObject(pO);
			}
			
			fxCurDist += (70 + (FXUtility.abs(RandSync.nextInt()) % 70)) * 4096;
		} while (fxCurDist <= m_fxTrackLength);
		
		m_nCurrentCheckPointIndex = 0;
	}

	/**
	 * Same placement with the IDs shifted by 10, so every object is type 11, with the tighter
	 * spacing of 50 to 99 units.
	 */
	public void GenerateObjects_3()
	{
		Vector3FX posVector = new Vector3FX();
		Vector2FX dirVector = new Vector2FX();
		
		CGTrackNode pTN = null;
		long fxDir = 0;
		long fxCurDist = 200*1024l;
		long fxD = 4096;
		int nAddV = 10;
		int[] nObjectsID = {1, 2, 1, 3, 3, 1, 2, 1, 3, 3, 4, 5, 1, 2, 3, 1, 2, 3, 1, 2, 3};
		nObjectsID = new int[]{1, 1, 1, 1, 1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
		
		for (int i = 0; i<nObjectsID.length; i++) nObjectsID[i] += nAddV; 
		
		do
		{
			int nType = nObjectsID[FXUtility.abs(RandSync.nextInt()) % nObjectsID.length];
			
			if (nType==1+nAddV || nType==2+nAddV || nType==3+nAddV)
			{
				fxD = 5000 + (1 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				fxDir = 4096;
				if (FXUtility.abs(RandSync.nextInt()) % 100 > 50)
				{
					fxDir = -4096;
				}
			} else
			if (nType==4+nAddV)
			{
				fxD = 8000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==5+nAddV)
			{
				fxD = 6000;
				if (nType==6) fxDir = -4096; else fxDir = 4096;
			} else
			if (nType==6+nAddV)
			{
				fxD = 10000 + (5 * ((FXUtility.abs(RandSync.nextInt()) % 100) * 4096)) / 100;
				if (nType==6+nAddV) fxDir = -4096; else fxDir = 4096;
			}
			pTN = FindPlaceOnTrack3D(fxCurDist, (fxDir*fxD)/4096, null, posVector, dirVector);
			if (pTN!=null)
			{
				CGBillboardObject pO = CGBillboardObject.CreateBillboardObject(nType, posVector.x, posVector.y, posVector.z);	
				pO.m_fxDistanceFromStart = fxCurDist;
				pTN.m_pTrackPiece.AddObject(pO);
			}
			
			fxCurDist += (50 + (FXUtility.abs(RandSync.nextInt()) % 50)) * 4096;
		} while (fxCurDist <= m_fxTrackLength);
		
		m_nCurrentCheckPointIndex = 0;
	}


	/**
	 * readByte is signed, so the piece count ranges up to 127, and a negative byte makes the array
	 * allocation throw NegativeArraySizeException. Each piece reads its own fields, then the track
	 * is rebuilt from them.
	 */
	public void deSerialize(DataInputStream dis)  throws IOException {
		int nTrackPieces = 0;
		nTrackPieces = dis.readByte();
	
	
		m_arrTrackPieces = new CGTrackPiece[nTrackPieces];
		for (int i = 0; i < nTrackPieces; i++) {
			m_arrTrackPieces[i] = new CGTrackPiece();
			m_arrTrackPieces[i].deSerialize(dis);
		}
	
		CreateTrackFromPieces();
	
	}

	/**
	 * Clears the quarter nodes, the current objects and all pieces, then walks the loop clearing
	 * each m_pPrev and calling ResetObj, reaching the first node last. Finally it cuts the first
	 * node's forward link. The walk needs a closed loop, since it follows m_pNext without a null
	 * check.
	 */
	public void ResetObj() {
		m_pSecondTrackNode = null;
		m_pThirdTrackNode = null;
		m_pFourthTrackNode = null;
		m_arrCurrentObjects.removeAllElements();
		int nS = m_arrTrackPieces.length;
		for (int i = 0; i<nS; i++) 
		{
			m_arrTrackPieces[i].ResetObj();
			m_arrTrackPieces[i] = null;
		}
		m_arrTrackPieces = null;
		
		CGTrackNode pStartNode = m_pFirstTrackNode;
		CGTrackNode pCurNode = pStartNode;
		do {
			pCurNode.m_pPrev = null;
			pCurNode = pCurNode.m_pNext;
			pCurNode.ResetObj();
			pCurNode.m_pPrev = null;
		} while (pCurNode!=pStartNode);
		pCurNode.m_pNext = null;
		pCurNode = null;
		m_pFirstTrackNode = null;
	}

	
	/**
	 * The generator methods reset this index to 0.
	 */
	public int m_nCurrentCheckPointIndex = 0;
	/**
	 * Distances in whole units, multiplied by 4096 when they are placed on the track; the times
	 * are paired by index.
	 */
	public int [] m_arrCheckPointsDistance = null;
	public int [] m_arrCheckPointsTime = null;
	
	public int m_nCurrentStoneIndex = 0;
	/**
	 * Signed distances in whole units, where the sign gives the side; unused entries hold 1000000.
	 */
	public int[] m_arrStonesDistance = new int[200];
	
	/**
	 * The entry node plus three quarter-mark nodes, which FindPlaceOnTrack uses to shorten its
	 * walk; CalculateVelocityFactors sets the quarter nodes.
	 */
	public CGTrackNode m_pFirstTrackNode;
	public CGTrackNode m_pSecondTrackNode;
	public CGTrackNode m_pThirdTrackNode;
	public CGTrackNode m_pFourthTrackNode;

	/**
	 * Lap length in 4096 fixed point, including the closing gap back to the first node.
	 */
	public long m_fxTrackLength;

	// Piece array
	public CGTrackPiece[] m_arrTrackPieces;

	// Current objects...
	public Vector m_arrCurrentObjects = new Vector();
	

	//	Prepare for camera / curve support
	
	public Vector2FX m_vecLastCameraDir = new Vector2FX();
}
