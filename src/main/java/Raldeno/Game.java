/*
 * Keeps the race session's shared state: which track and mode are loaded, the championship points
 * table, the career progress, and the touch flags for steering. A race starts when the constructor
 * or moveToTrack calls init, which runs initializeCompetition and then one of the create methods
 * to load the track and tune the human car. Each frame, updateLogic drains input through
 * processCommands, updates the current IGameState, turns keys and touch flags into steering for
 * the human car, and steps the engine. storeGame and restoreGame keep the career fields and
 * rankings in the "GameState" record store, and EnterState swaps states in leave-then-enter order.
 */
package Raldeno;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Game
{
	public final static int MAX_NUMBER_OF_PLAYERS = 4;

	/**
	 * Codes compared against SelectGameMode.selectedGameMode; initializeCompetition only handles
	 * single competition, championships and hot seat, so any other code falls into its default
	 * branch.
	 */
	public final static int TOURNAMENT_TYPE_TIMEATTACK = 1;
	public final static int TOURNAMENT_TYPE_SINGLE_COMPETITION = 2;
	public final static int TOURNAMENT_TYPE_CHAMPIONSHIPS = 3;	
	public final static int TOURNAMENT_TYPE_BLUETOOTH = 4;
	public final static int TOURNAMENT_TYPE_HOT_SEAT = 5;

	/**
	 * Points for each finishing position, with index 0 being first place.
	 */
	public final static int[]	positionToPoints = 	{5,3,1,0};

	
	/**
	 * Championship points by finishing position: first place gets 20, and tenth place onward gets
	 * 0.
	 */
	public final static int[] 	m_PointsForPos = 	{20,14,10,7,5,4,3,2,1,0,0,0,0,0,0,0,0,0,0,0};	
	/**
	 * Championship points for 12 racers. Slot 0 is the human, because
	 * GetHumanIndexForChampionshipRankingPos searches the sorted order for index 0. serialize
	 * saves all 12 slots.
	 */
	public static int[] 		championshipRanking = {0,0,0,0,0,0,0,0,0,0,0,0};	
	/**
	 * Filled by SortChampionshipRanking: entry j holds the championshipRanking index of the racer
	 * in place j.
	 */
	public static int[] 		championshipSortIndexRanking = new int[12];	

	public final static int MAX_NUM_KARTS = 4;

	public final static int MENU3DSCENERY_TRACK = 0;
	public final static int MENU3DSCENERY_GARAGE = 1;
	public static int menuScenery;
	public static void setMenuScenery(int id)
	{
		menuScenery = id;
	}


		


	private boolean gamePaused = false;
	/**
	 * playerDisconected and serverTerminated set this to false, and no shown code sets it back to
	 * true.
	 */
	public static boolean netGameRuning = true;
        /**
         * How many times updateLogic calls update per frame; GetReadyHSGameState resets it to 1.
         */
        public static int timeMultiplier = 1;

	public IGameState currentGameState = null;

	/**
	 * Set while a finger is down on a HUD icon and cleared when it is lifted there, both in
	 * processCommands; updateLogic reads them alongside the hardware keys.
	 */
	public static boolean upTouchKeyPressed = false;
	public static boolean downTouchKeyPressed = false;
	public static boolean leftTouchKeyPressed = false;
	public static boolean rightTouchKeyPressed = false;


	public static boolean stopAndGo = false;
	
	
	public static int  	maxNumLaps =0;
	public static int 	currentTrackID ;          //current track id
	public static int 	currentTrackMode = 0;     //current track mode
	/**
	 * -1 means no career track yet; isAnyGameStored needs a value of 0 or more, and
	 * isChampionshipsFinished is true once it equals BestScores.NUM_TRACKS.
	 */
	public static int   careerTrackID	=	-1;
	public static int	careerGender = 0;

	public static void careerReset()
	{
		careerGender = 0;
		careerTrackID = -1;
		ResetChampionshipRanking();
	}
	
	public static boolean isChampionshipsFinished()
	{ 
		System.out.println("isChampionshipsFinished: "+careerTrackID+" == "+BestScores.NUM_TRACKS);
		return careerTrackID == BestScores.NUM_TRACKS;
	}		

	/**
	 * Maps a track ID to a league by range: 3 gives 0, 7 gives 1, 12 gives 2 and 20 gives 3.
	 */
	public static int getLeagueFromTrackID(int track)
	{
		if (track >4 && track <=10)
			return 1;
		else if (track>10 && track <=17)
			return 2;
		else if (track >17)
			return 3;
		return 0;
		
	}		
	/**
	 * Power depends on the same ranges as the leagues: tracks 5 to 10 give 500*4096 = 2048000,
	 * tracks 11 to 17 give 470*4096, and anything else gives 530*4096, including -1 before a
	 * career has started.
	 */
	public static long getHumanCareerPower()
	{
		if (careerTrackID >4 && careerTrackID <=10)
			return 4096L*500L;
		else if (careerTrackID>10 && careerTrackID <=17)
			return 4096L*470L;
		return 4096L*530L;
	}


	/**
	 * Also sets careerTrackID to -1, so careerReset clears it twice.
	 */
	public static void ResetChampionshipRanking()
	{
		for (int i=0; i<12; i++)
		{
			championshipRanking[i] = 0;
		}

		careerTrackID = -1;
	}

	/**
	 * Selection sort on a copy of the points. Each pass takes the highest remaining value, records
	 * its index, and sets it to -10 so no later pass picks it again. Because the test is a strict
	 * greater-than, a tie goes to the lower index. Example: points {5,9,5} give the order {1,0,2}.
	 */
	public static void SortChampionshipRanking()
	{
		int nSize = 12;
		int m_MaxValue=0, m_MaxIndex=0, m_i=0, m_j=0;
		int[] m_TmpPointsArray = new int[12];

		for (m_i=0;m_i<nSize;m_i++)
		{
			m_TmpPointsArray[m_i] = championshipRanking[m_i];
		}

		championshipSortIndexRanking = new int[nSize];

		// selection sort, highest points first
		for (m_j=0;m_j<nSize;m_j++)
		{
			m_MaxValue=m_TmpPointsArray[0];
			m_MaxIndex=0;
			for (m_i=1;m_i<nSize;m_i++)
			{
				if (m_TmpPointsArray[m_i] > m_MaxValue) //TODO:check == case
				{
					m_MaxValue=m_TmpPointsArray[m_i];
					m_MaxIndex=m_i;
				}
			}
			championshipSortIndexRanking[m_j]=m_MaxIndex;
			m_TmpPointsArray[m_MaxIndex] = -10;
		}
		m_TmpPointsArray = null;
		System.out.println("End sort...");
		
	}

	/**
	 * Sorts first, then returns the place of slot 0 (the human), counted from zero; if the order
	 * starts {3,0,...}, the result is 1.
	 */
	public static int  GetHumanIndexForChampionshipRankingPos()
	{
		Game.SortChampionshipRanking();

		for(int i=0; i<12;i++)
		{
			if (Game.championshipSortIndexRanking[i] == 0)
				return i;
		}
		
		return -1;
	}

	public void draw2D(Graphics g)
	{
		if (Application.getGame() == null)
		{
			return;
		}
		if (Application.getGame().isGamePaused())
		{
		}
	}

	/**
	 * Writes 14 ints (56 bytes) from serialize. Record 1 is overwritten when the store already has
	 * records, otherwise the bytes are added as the first record. The finally block closes the
	 * store even if the write fails.
	 */
	public static void storeGame() throws RecordStoreException, IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		serialize(new DataOutputStream(baos));
		RecordStore rs = RecordStore.openRecordStore("GameState", true);
		byte[] b = baos.toByteArray();
		try
		{
			if (rs.getNumRecords() != 0)
				rs.setRecord(1, b, 0, b.length);
			else
				rs.addRecord(b, 0, b.length);
		}
		finally
		{
			rs.closeRecordStore();
		}
	}

	/**
	 * Passing true creates an empty store if none exists, and then no fields change. deSerialize
	 * must read in exactly the order serialize wrote.
	 */
	public static void restoreGame() throws RecordStoreException, IOException
	{
		RecordStore rs = RecordStore.openRecordStore("GameState", true);

		if (rs != null && rs.getNumRecords() != 0)
		{
			byte[] record = rs.getRecord(1);
			ByteArrayInputStream bais=new ByteArrayInputStream(record);
			DataInputStream dis=new DataInputStream(bais);
			deSerialize(dis);
		}
		rs.closeRecordStore();
	}

	/**
	 * Layout: careerGender, careerTrackID, then the 12 championshipRanking ints, all written with
	 * writeInt.
	 */
	private static void serialize(DataOutputStream dos) throws IOException
	{
		dos.writeInt(careerGender);
		dos.writeInt(careerTrackID);

		for (int i=0; i<12; i++)
		{
			dos.writeInt(championshipRanking[i]);
		}
	}

	private static void deSerialize(DataInputStream dis) throws IOException
	{
		careerGender = dis.readInt();
		careerTrackID = dis.readInt();
		for (int i=0; i<12;i++)
		{
			championshipRanking[i] = dis.readInt();
		}
	}




	/**
	 * Indexed by track ID, with two IDs per file: an even ID and the odd ID after it load the same
	 * file, and the create methods set CGTrack.m_bInvertTrackFlag for odd IDs. IDs 0 to 11 are
	 * valid.
	 */
	public static String[] levelNames =
	{
		"/trck1.tk", "/trck1.tk",
		"/trck2.tk", "/trck2.tk",
		"/trck3.tk", "/trck3.tk",
		"/trck4.tk", "/trck4.tk",
		"/trck5.tk", "/trck5.tk",
		"/trck6.tk", "/trck6.tk"
	};

	/**
	 * An exception during setup is passed on to the caller.
	 */
	public void init(int trackID, int trackMode)
	{
		// The statics must be set before initializeCompetition, because it and the create methods
		// read currentTrackID to pick AI times and the level file.
		try
		{
			currentTrackMode = trackMode;
			currentTrackID = trackID;
			initializeCompetition();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/**
	*  Initialize competition.
	*/
	public void initializeCompetition()
	{
	    stopAndGo = false;

		// Every case passes 1 as nLoad, so the track file is always loaded. The default case, for
		// time attack and bluetooth, loads nothing and leaves the engine as it was.
		switch(SelectGameMode.selectedGameMode)
		{
			case Game.TOURNAMENT_TYPE_SINGLE_COMPETITION:
				Application.carEngine.PrepareFinishTimes(CarEngine2D.m_MinTimeAI[currentTrackID], CarEngine2D.m_MaxTimeAI[currentTrackID]);
				Application.carEngine.m_nNrOfPlayers = 1;
				Application.carEngine.m_nCurrentPlayer = 0;
				LoadingProgress.StepProgress();
				createSingleCompetition(1);
				break;

			case Game.TOURNAMENT_TYPE_CHAMPIONSHIPS:
				Application.carEngine.PrepareFinishTimes(CarEngine2D.m_MinTimeAI[currentTrackID], CarEngine2D.m_MaxTimeAI[currentTrackID]);
				Application.carEngine.m_nNrOfPlayers = 1;
				Application.carEngine.m_nCurrentPlayer = 0;
				LoadingProgress.StepProgress();
				createChampionships(1);
				break;

			case Game.TOURNAMENT_TYPE_HOT_SEAT:
				// Hot seat uses fixed finish-time bounds instead of the per-track CarEngine2D
				// tables. The player count comes from SelectHSPlayers, and HSplayerID restarts at
				// 0 so the first label reads "1".
				Application.carEngine.PrepareFinishTimes(50000, 70000);
				Application.carEngine.m_nNrOfPlayers = SelectHSPlayers.numHSplayers;
				Application.carEngine.m_nCurrentPlayer = 0;
				EndHotSeatGameState.HSplayerID = 0;
				LoadingProgress.StepProgress();
				createHotSeat(1);
				break;

			default:
				System.out.println("Error in initializeCompetition...");
				break;
		}
	}

	public void createHotSeat(int nLoad)
	{
		maxNumLaps = 1;
                 long fxPower = 4096;
		long fxNitro = 4096;
		long fxHandling = 4096;
		
        // odd track ids are the reversed variants
        if (currentTrackID%2>0)
		    CGTrack.m_bInvertTrackFlag = true;
        else
            CGTrack.m_bInvertTrackFlag = false;
		// If nLoad is above 0, the track file is loaded; otherwise AfterLoad reuses the geometry
		// that is already loaded. In both cases the bolids and laps are then set up again.
		if(nLoad>0)
		{
			LoadingProgress.StepProgress();
			Application.carEngine.Load(levelNames[currentTrackID],currentTrackID);
		}else
		{
			LoadingProgress.StepProgress();
			Application.carEngine.AfterLoad();
		}
		
		Application.carEngine.m_nTranslateScreenY = 0;
		
		Application.carEngine.SetupBolids(0);
		
		// With the values 4096 above, power is 4096 + 2048 = 6144, nitro is 5324 + 1638 = 6962 and
		// handling is 4096 + 4915 = 9011, using integer division.
		Application.carEngine.GetBolid(0).SetPowerFactorHuman(4096 + 5 * fxPower / 10);
		Application.carEngine.GetBolid(0).SetNitroFactorHuman(5324 + 4 * fxNitro / 10);
		Application.carEngine.GetBolid(0).SetHandlingFactorHuman(4096 + 12 * fxHandling / 10);
	
		LoadingProgress.StepProgress();
                Application.carEngine.SetupLaps(maxNumLaps);
	}
	
	public void createSingleCompetition(int nLoad)
	{
		maxNumLaps = 1;
		
		long fxPower = 4096;
		long fxNitro = 4096;
		long fxHandling = 4096;

        if (currentTrackID%2>0)
		    CGTrack.m_bInvertTrackFlag = true;
        else
            CGTrack.m_bInvertTrackFlag = false;
		if(nLoad>0)
		{
			LoadingProgress.StepProgress();
			Application.carEngine.Load(levelNames[currentTrackID],currentTrackID);
		}else
		{
			LoadingProgress.StepProgress();
			Application.carEngine.AfterLoad();
		}
		Application.carEngine.m_nTranslateScreenY = 0;
		Application.carEngine.SetupBolids(0);

		Application.carEngine.GetBolid(0).SetPowerFactorHuman(4096 + 5 * fxPower / 10);
		Application.carEngine.GetBolid(0).SetNitroFactorHuman(5324 + 4 * fxNitro / 10);
		// This is the only place that differs from the other create methods: 100 instead of 12
		// gives handling 4096 + 40960 = 45056.
		Application.carEngine.GetBolid(0).SetHandlingFactorHuman(4096 + 100 * fxHandling / 10);


		LoadingProgress.StepProgress();
                Application.carEngine.SetupLaps(maxNumLaps);
	}

	public void createChampionships(int nLoad)
	{
		maxNumLaps = 1;
		
		long fxPower = 4096;
		long fxNitro = 4096;
		long fxHandling = 4096;

	    if (currentTrackID%2>0)
		    CGTrack.m_bInvertTrackFlag = true;
        else
            CGTrack.m_bInvertTrackFlag = false;

		if(nLoad>0)
		{
			LoadingProgress.StepProgress();
			Application.carEngine.Load(levelNames[currentTrackID],currentTrackID);
		}else
		{
			LoadingProgress.StepProgress();
			Application.carEngine.AfterLoad();
		}
		Application.carEngine.m_nTranslateScreenY = 0;
		Application.carEngine.SetupBolids(0);

		Application.carEngine.GetBolid(0).SetPowerFactorHuman(4096 + 5 * fxPower / 10);
		Application.carEngine.GetBolid(0).SetNitroFactorHuman(5324 + 4 * fxNitro / 10);
		Application.carEngine.GetBolid(0).SetHandlingFactorHuman(4096 + 12 * fxHandling / 10);


		LoadingProgress.StepProgress();
        Application.carEngine.SetupLaps(maxNumLaps);
	}

	/**
	*  Pause game.
	*/
	public void pauseGame()
	{
		gamePaused = true;
	}

	/**
	*  Resume game.
	*/
	public void resumeGame()
	{
		// Clears the touch flags so a finger held down when the game paused does not keep steering
		// after it resumes.
		gamePaused = false;
		downTouchKeyPressed = false;
		leftTouchKeyPressed = false;
		rightTouchKeyPressed = false;
	}

	public boolean isGamePaused()
	{
		return gamePaused;
	}
	public void startGame()
	{
		// Hot seat passes 1 as the player ID; the other modes pass the engine's current player.
		if (SelectGameMode.selectedGameMode == Game.TOURNAMENT_TYPE_HOT_SEAT)
			EnterState(new GetReadyHSGameState(currentTrackID, currentTrackMode, 1));
		else
			EnterState(new GetReadyHSGameState(currentTrackID, currentTrackMode, Application.carEngine.m_nCurrentPlayer));
		downTouchKeyPressed = false;
		leftTouchKeyPressed = false;
		rightTouchKeyPressed = false;
	}
	public void continueGame()
	{
		EnterState(new RaceGameState(currentTrackID));
		downTouchKeyPressed = false;
		leftTouchKeyPressed = false;
		rightTouchKeyPressed = false;
	}
	public Game(int track, int trackMode)
	{
		// A negative track or mode skips init, so the object exists with the static track fields
		// unchanged.
		if ((track < 0) || (trackMode < 0))
		{
			return;
		}
		initAppCanvas(track, trackMode);
	}
	public void initAppCanvas(int track, int trackMode)
	{
		try
		{
			init(track, trackMode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void moveToTrack(int track, int trackMode)
	{
		currentTrackMode = trackMode;
		currentTrackID = track;
		try
		{
			// While paused, updateLogic returns at once, so no frame runs during the reload. If
			// init throws, resumeGame is skipped and the game stays paused.
			pauseGame();
			init(track, trackMode);
			Application.getApplication().getMenu().setCurrentUIScreen(null);
			resumeGame();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The old state's OnLeave runs before the new state's OnEnter, and currentGameState still
	 * points to the old state while OnEnter runs.
	 */
	public void EnterState(IGameState newGameState)
	{
		if (currentGameState != null)
		{
			currentGameState.OnLeave();
		}
		newGameState.OnEnter();
		currentGameState = newGameState;
	}
	/**
	*  Dispatches queued key and touch commands to the current game state.
	*/
	public void processCommands()
	{
		AppCanvas.GameCommand cmd = null;
		try
		{
			// Drains the canvas queue until getCommand returns null. Any exception ends the loop
			// for this frame without any report.
			while ((cmd = Application.gameCanvas.getCommand()) != null)
			{
				// Commands with both coordinates negative are key events; all other commands are
				// touches.
				if ((cmd.touchX < 0) && (cmd.touchY < 0))
				{
					if (!cmd.pressed)
					{
						{
							if (currentGameState != null)
								currentGameState.OnKeyReleased(cmd.keyCode);
						}
					}
					else
					{
						if (currentGameState != null)
							currentGameState.OnKeyPressed(cmd.keyCode);
					}
				}
				else
				{
					if (cmd.pressed)
					{
						{
							// A tap in the bottom-right corner, of the same size as the OK
							// soft-button image, opens the abort menu and returns before any other
							// queued command is handled.
							if ((cmd.touchX > (Application.screenWidth - ObjectsCache.menuSbOK.getWidth())) && (cmd.touchY > (Application.screenHeight - ObjectsCache.menuSbOK.getHeight())))
							{
								askAbortToMainMenu();
								return ;
							}
							// Before the race, any tap is delivered as a release of KEY_NUM8, and
							// the HUD zones below are not checked.
							if (Application.carEngine.m_nGameState == CarEngine2D.ENGINE2D_STATE_PREPARE)
							{
								// any tap before the race starts acts as KEY_NUM8
								if (currentGameState != null)
								{
									System.out.println("KEY_NUM8...");
									// KEY_NUM8 is the key that GetReadyHSGameState maps to
									// DOWN to start the competition.
									currentGameState.OnKeyReleased(Canvas.KEY_NUM8);
								}
								return ;
							}
							if (cmd.touchX > (Application.screenWidth - ObjectsCache.menuSbOK.getWidth()) && cmd.touchY > (Application.screenHeight - ObjectsCache.menuSbOK.getHeight()))
							{
								askAbortToMainMenu();
								
							}
							// The nitro zone has no right edge, and only fires while the engine is
							// in DRIVE.
							if (cmd.touchX >= HUD.nitroIconX && cmd.touchY >= HUD.nitroIconY && cmd.touchY <= HUD.nitroIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								if (Application.carEngine.GetGameState() == CarEngine2D.ENGINE2D_STATE_DRIVE)
									Application.carEngine.GetHumanBolid().Sterring_Nitro();
							}
							// Every HUD hit box uses the size of the boost icon image, measured
							// from each icon's own position.
							if (cmd.touchX >= HUD.leftIconX && cmd.touchX <= HUD.leftIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.leftIconY && cmd.touchY <= HUD.leftIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								leftTouchKeyPressed = true;
							}
							if (cmd.touchX >= HUD.rightIconX && cmd.touchX <= HUD.rightIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.rightIconY && cmd.touchY <= HUD.rightIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								rightTouchKeyPressed = true;
							}
							if (cmd.touchX >= HUD.downIconX && cmd.touchX <= HUD.downIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.downIconY && cmd.touchY <= HUD.downIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								downTouchKeyPressed = true;
							}
							if (currentGameState != null)
								currentGameState.OnTouchPressed(cmd.touchX, cmd.touchY);
						}
					}
					else
					{
						{
							// A release clears a flag only if it lands inside the same icon. A
							// finger dragged off the icon leaves the flag set until resumeGame,
							// startGame or continueGame clears it.
							if (cmd.touchX >= HUD.leftIconX && cmd.touchX <= HUD.leftIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.leftIconY && cmd.touchY <= HUD.leftIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								leftTouchKeyPressed = false;
							}
							if (cmd.touchX >= HUD.rightIconX && cmd.touchX <= HUD.rightIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.rightIconY && cmd.touchY <= HUD.rightIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								rightTouchKeyPressed = false;
							}
							if (cmd.touchX >= HUD.downIconX && cmd.touchX <= HUD.downIconX + HUD.m_BoostIcon.m_Image.getWidth() && cmd.touchY >= HUD.downIconY && cmd.touchY <= HUD.downIconY + HUD.m_BoostIcon.m_Image.getHeight())
							{
								downTouchKeyPressed = false;
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{}
	}
        long lastTimeSendPacket=0;
	/**
	 * Returns false while paused, without draining input. Otherwise the order is: input, update
	 * loop, state update, delta stored, steering, engine step.
	 */
	public boolean updateLogic(long delta)
	{
		if (isGamePaused())
		{
			return false;
		}
		processCommands();

		for (int i=0;i<Game.timeMultiplier;i++)
			update(delta);

		if (currentGameState != null)
		{
			currentGameState.OnUpdate(delta);
		}
		Application.carEngine.m_fxDeltaTime = delta;
		// Up gives nitro and makes no accelerate or brake call this frame. Without up, only the
		// DRIVE state brakes on down, or calls Sterring_Up otherwise.
		if (Application.isUpPressed())
		{
			if (Application.carEngine.GetGameState() == CarEngine2D.ENGINE2D_STATE_DRIVE)
		    	Application.carEngine.GetHumanBolid().Sterring_Nitro();
		}
   	else
   	{
		   	if (Application.carEngine.GetGameState() == CarEngine2D.ENGINE2D_STATE_DRIVE)
		   	{
		   		if(Application.isDownPressed()|| downTouchKeyPressed)
		   		{
						Application.carEngine.GetHumanBolid().Sterring_Down();
						Application.carEngine.GetHumanBolid().SetBreak(1);
		   		}
	   			else 
				{
		   			Application.carEngine.GetHumanBolid().Sterring_Up();
		   		}	   				
		   	}   					
   	}
    // Left wins if both directions are held; with neither held, SetStraight(0) centres the car.
    if ((Application.isLeftPressed())||leftTouchKeyPressed)
    {
    	Application.carEngine.GetHumanBolid().Sterring_Left();
    }
    else
    {
    	if ((Application.isRightPressed())||rightTouchKeyPressed) 
	    	Application.carEngine.GetHumanBolid().Sterring_Right();
    	else
			Application.carEngine.GetHumanBolid().SetStraight(0);
    }
    	
       Application.carEngine.Step();		
		return true;
	}
	public void askAbortToMainMenu()
	{
		// Pauses through Application.game, which updateLogic then sees, before the in-game menu is
		// shown.
		Application.game.pauseGame();
		Application.getApplication().getMenu().setCurrentUIScreen(new InGameMainMenu());
	}
	public void update(long delta)
	{
	}
	public void storeGameState()
	{
		try
		{
			storeGame();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Passing false makes the open throw when no store exists, and the catch then returns false. A
	 * saved record also counts only if careerTrackID in memory is 0 or more.
	 */
	public static boolean isAnyGameStored()
	{
		boolean gameStored = false;
		try
		{
			RecordStore rs = RecordStore.openRecordStore("GameState", false);
			if ((rs != null) && (rs.getNumRecords() != 0) && Game.careerTrackID >= 0)
				gameStored = true;
			rs.closeRecordStore();
		}
		catch (Exception ex)
		{
		}
		return gameStored;
	}
	public static void cleanUpGameStateStore()
	{
		try
		{
			// Any exception is ignored, including the one thrown when no store exists.
			RecordStore.deleteRecordStore("GameState");
		}
		catch (Exception ex)
		{
		}
	}
	/**
	*  Actions executed when player disconects from game.
	*/
	public void playerDisconected()
	{
		netGameRuning = false;
	}


	public void serverTerminated()
	{
		netGameRuning = false;
	}


	public void drawGamePlay(Graphics g)
	{
		// The menu paints last, so it is drawn over the game state's output.
		draw2D(g);
		if (currentGameState != null)
		{
			currentGameState.OnDraw(g);
		}
		Application.getApplication().getMenu().paint(g);
	}
}
