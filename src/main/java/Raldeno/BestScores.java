package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The tracks unlocked for quick race, kept in record store "BestResults" as one record of twelve
 * booleans.
 */
public class BestScores
{
	public static final int NUM_TRACKS = 12;
	public static boolean[] tracksUnlocked = new boolean[NUM_TRACKS];

	/** Only the first track is open on a new installation. */
	public void initDefaultBestScores()
	{
		for (int i = 0; i < NUM_TRACKS; i++)
			tracksUnlocked[i] = (i == 0);
	}

	public void resetBestScores()
	{
		initDefaultBestScores();
	}

	/** A missing or unreadable store leaves the table as it is. */
	public void readBestResultsFromStore()
	{
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore("BestResults", false);
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
			for (int i = 0; i < NUM_TRACKS; i++)
				tracksUnlocked[i] = inputStream.readBoolean();
		}
		catch (Exception e)
		{
		}
		try
		{
			if (recordStore != null)
				recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public void writeBestResultsToStore()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(baos);
			for (int i = 0; i < NUM_TRACKS; i++)
				outputStream.writeBoolean(tracksUnlocked[i]);
			byte[] b = baos.toByteArray();
			RecordStore recordStore = RecordStore.openRecordStore("BestResults", true);
			if (recordStore.getNumRecords() != 0)
				recordStore.setRecord(1, b, 0, b.length);
			else
				recordStore.addRecord(b, 0, b.length);
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	/** After championship race careerTrackID the next track opens for quick race. */
	public static void unlockNextLevel(int careerTrackID)
	{
		if (careerTrackID + 1 < NUM_TRACKS)
			tracksUnlocked[careerTrackID + 1] = true;
	}

	public static void unlockAllLevelsAndKarts()
	{
		for (int i = 0; i < NUM_TRACKS; i++)
			tracksUnlocked[i] = true;
	}
}
