package Raldeno;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet and the single game-loop thread. Static fields hold state shared across menus and
 * races, and the loop in run() decides each frame whether to drive the menus or the race.
 */
public class Application extends MIDlet implements Runnable {
    //  ***** the single Application instance *****
    public static Application instance;
    //  ********************************************
    public boolean gameIsContinued = false;
    private boolean firstTimeInit = true;
    public static boolean needDefaultlanguage = false;
    /* Flag for checking if screen is on foreground */
    public boolean incomingCall = false;
    public static boolean soundEnabled = false;
    public static String App_Version = "";
    public static boolean keyboardEnable = true;

    public static boolean isTouchScreen = false;

    /* Car simulations engine */
    public static CarEngine2D carEngine;

    /* Sound check timer for MIDI playback */
    private static int nNokia6280soundCheckTimer = 0;
	private	static Player musicPlayer;
    /* Variable determing the game state */
    private boolean gameRunning = false;
    /* Screen get ready for drawing */
    public static int screenWidth, screenHeight;
    /* Platform custom fonts */
    public static CustomFont defaultFont = null;
    public static CustomFont smallRedFont = null;
    public static CustomFont smallGreyFont = null;
    /* Object containing all game languages */
    public static LanguagePack lp = null;
    /* Object containing 'currently being played' game */
    public static Game game = null;
    /* The user interface (menus) ingame */
    public static UserInterface userInterface = null;
    /* The only Canvas in use, displaying either the menus or the in game rendering screen */
    public static AppCanvas gameCanvas = new AppCanvas();
    /* The systematic menu handler */
    public static MenuSystem menuSystem = new MenuSystem();
    /* Best scores table - NetScores */
    public static BestScores bestScores = null;

    /* Constructor */
    public Application() {
        super();
        // instance is set here and cleared at the end of run(), so getApplication() returns null
        // before construction and after the loop has exited.
        instance = this;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Game getGame() {
        return game;
    }

    //boolean from property variables
    public static boolean Enable_Multilang;
    public static boolean Enable_NetScores;
    /* Key codes for the menu */
    public static int SoftButton1_Code = 0;
    public static int SoftButton2_Code = 0;

    /* Return the menu object for actions to use it */
    public MenuSystem getMenu() {
        return menuSystem;
    }

    /* Return the variable determing game's pause/running state */
    public boolean isInGame() {
        return gameRunning;
    }

    /* Begin a new game */
    public void startGame() {
        // The progress reset and EndProgress bracket the track loading so the loading screen
        // covers the whole Game construction.
        LoadingProgress.Reset(true);
        gameCanvas.showLoadingScreen(null, 0, lp.getTranslatedString(Options.languageID, "ID_GAME_LOADING"));
        gameIsContinued = false;
        menuSystem.setCurrentUIScreen(null);
        game = new Game(SelectTrack.selectedTrack, 0);
        game.startGame();
        // Mode 4 moves run() into the race branch, which dereferences game. The mode is set only
        // after the Game exists and has started.
        gameCanvas.generalGameMode = 4;
        LoadingProgress.EndProgress();
    }

    /* Start the game loop timer*/
    public void startGameTimer() {
        // previousTime is reset so the first frame's delta is measured from now. With the default
        // of 0, the first delta would be the full epoch time in milliseconds.
        previousTime = System.currentTimeMillis();
        timeAccumulator = 0;
        gameRunning = true;
        new Thread(this).start();
    }

    /* Continue interrupted game(because of pause application) */
    public void continueGame() {
        gameCanvas.showLoadingScreen(null, 0, lp.getTranslatedString(Options.languageID, "ID_GAME_LOADING"));
        gameIsContinued = true;
        menuSystem.setCurrentUIScreen(null);
        // The -1 arguments are passed when resuming; gameIsContinued is set just above to mark
        // this path.
        game = new Game(-1, -1);
        game.continueGame();
        gameCanvas.generalGameMode = 4;
    }

    /* Initiate device's vibration */
    public static void vibrate(int duration) {
        if (Options.Vibration) {
            Display.getDisplay(Application.getApplication()).vibrate(duration);
        }
    }

    /* View progress of the career mode */
    public void goToCareerScreen() {
        // A negative index means no track has been loaded yet, so the first level is loaded as the
        // menu backdrop. Otherwise the current track is reused.
        if (carEngine.m_nCurrentLevelIndex < 0) //has not been loaded a single level before
        {
            carEngine.Load(Game.levelNames[0], 0); //one level must be preloaded
        } else {
            carEngine.AfterLoad();
        }
        // The 156-pixel offset shifts the backdrop track rendering down on the menu screens.
        int topOfClientArea = 156;
        carEngine.m_nTranslateScreenY = topOfClientArea;
        carEngine.SetupBolids(0); //generate a new bolid array for the new track
        menuSystem.setCanvas(gameCanvas);
        gameCanvas.generalGameMode = 3;
        Application.startMID("/skiJump.mid");
        
        // Career track IDs run from 0 to 11, so reaching 12 after the increment means the last
        // career track has been raced.
        Game.careerTrackID++;
        if (Game.careerTrackID >= 12) //player has finished all career tracks
        {
            // The ranking position is read before careerReset(), which may clear the championship
            // data it depends on.
            int nPos = Game.GetHumanIndexForChampionshipRankingPos();
            Game.careerReset();
            if (Application.game != null) {
                Application.game.storeGameState();
            }
            Game.cleanUpGameStateStore();

            // Position 0 uses the gold hint. Every other position maps to hint 101 + nPos, for
            // example 102 for position 1 and 104 for position 3.
            if (nPos == 0) {
                HintScreen.showHintedScreen(new SelectGameMode(), HintScreen.ID_HINT_GOLD_IN_CHAMPIONSHIPS, 1);
            } else if (nPos == 1) {
                HintScreen.showHintedScreen(new SelectGameMode(), 102, 1);
            } else if (nPos == 2) {
                HintScreen.showHintedScreen(new SelectGameMode(), 103, 1);
            } else {
                HintScreen.showHintedScreen(new SelectGameMode(), 101 + nPos, 1);
            }


            Game.careerReset();
        } else {
            menuSystem.setCurrentUIScreen(new CareerScreen());
        }
    }

    /* Placing player at the first track of the given league */
    public static void resetCareerLevel(int currentLeague) {
        Game.ResetChampionshipRanking();
        // Each league starts at a fixed track ID: 0, 5 or 11. Any other league value leaves
        // careerTrackID unchanged, but the ranking is still reset.
        switch (currentLeague) {
            case 1:
                Game.careerTrackID = 0;
                break;
            case 2:
                Game.careerTrackID = 5;
                break;
            case 3:
                Game.careerTrackID = 11;
                break;
        }
    }

    public static boolean isProgressedToNextLeague(int currentLeague) {
        // This always returns true, whatever league is passed.
        return true;
    }

    /* Return true if the current career track is the first one of a league, false otherwise */
    public static boolean isFirstLeagueTrack() {
        if (
                (Game.careerTrackID == 0)
                || (Game.careerTrackID == 5)
                || (Game.careerTrackID == 11)
                || (Game.careerTrackID == 18))
        {
            return true;
        }
        return false;
    }

    /* View main menu options of the game */
    public void goToMainMenu() {
        if (carEngine.m_nCurrentLevelIndex < 0) //has not been loaded a single level before
        {
            carEngine.Load(Game.levelNames[0], 0); //one level must be preloaded
        } else {
            carEngine.AfterLoad();
        }
        int topOfClientArea = 156;
        carEngine.m_nTranslateScreenY = topOfClientArea;
        carEngine.SetupBolids(0); ///generate a new bolid array for the new track
        // Mode 2 is preselected in the game mode list before it is shown.
        SelectGameMode.selectedGameMode = 2;
        menuSystem.setCanvas(gameCanvas);
        SelectGameMode list = new SelectGameMode();
        menuSystem.setCurrentUIScreen(list);
        list.autoSize();
        gameCanvas.generalGameMode = 3;
        Application.startMID("/skiJump.mid");
    }

    /* Ask for switching sound ON or OFF */
    public void askForSoundMasterSwitch() {
        menuSystem.setCurrentUIScreen(new MasterSoundSwitch());
    }

    public void newFirstTimeInit()
    {
        // Key input is disabled while the engine and track load, and enabled again once they are
        // ready.
        keyboardEnable = false;
        gameCanvas.generalGameMode = 3;
        RandSync.Init();
        // The random generator gets a fixed start value, so runs seeded here follow the same
        // sequence.
        RandSync.SetStartValue(0);
        App_Version = checkStringProperty("MIDlet-Version", "1.0.0");
        Enable_Multilang = checkBooleanProperty("EnableMultilanguage", true);
        // These are the soft key codes the menus compare against.
        SoftButton1_Code = Platform.LEFT_SOFT_KEY;
        SoftButton2_Code = Platform.RIGHT_SOFT_KEY;

        Enable_NetScores = checkBooleanProperty("NetScores", false);

        /** NetScores ************************************************/
        bestScores = new BestScores();
        bestScores.initDefaultBestScores();
        bestScores.readBestResultsFromStore();
        /*************************************************************/
        // The stored career is read here too, so the main menu knows it and offers Continue.
        try {
            Game.restoreGame();
        } catch (Exception e) {
        }
        FXUtility.Init();
        CGTexture.Init(4, 2);

        carEngine = new CarEngine2D();
        // Camera values scale from a 320-pixel-high reference. At height 320 this gives 80 rays
        // and altitude 82. At height 240 it gives 60 and 61.
        int nRays = screenHeight * 80 / 320;
        int nCamAltitude = screenHeight * 82 / 320;
        // The altitude must stay above the ray count, so it is forced to at least nRays + 1.
        if (nCamAltitude <= nRays) {
            nCamAltitude = nRays + 1;
        }

        int nTranslateY = 21;
        // Camera depth is inversely proportional to height: 120 at height 320, 160 at height 240.
        // screenHeight must be non-zero, which startApp ensures by reading it before the loop
        // starts.
        int nCameraDeep = 38400 / screenHeight;

        // The width factor is fixed point with 4096 equal to a 240-pixel-wide screen. A 176-pixel
        // width gives 3003.
        carEngine.SetCameraSettings(screenWidth, screenHeight, nRays, nCamAltitude, nCameraDeep, screenWidth * 4096 / 240, nTranslateY);
        carEngine.Load("/trck1.tk", 0);
        int topOfClientArea = 156;
        carEngine.m_nTranslateScreenY = topOfClientArea;
        carEngine.SetupBolids(0); //generate a new bolid array for the new track

        keyboardEnable = true;
        Application.startMID("/skiJump.mid");

        // startMID has just begun playback, so the music is stopped again if the canvas is not in
        // the foreground.
        if (!gameCanvas.isForeground) {
            pauseMID();
        }        
    }
    
    /* Show the loading screen */
    public void firstTimeInit() {
        menuSystem.setCurrentUIScreen(new LoadingScreen());
    }

    /* Begin the application, called automatically as soon as the MIDlet starts */
    public void startApp() {
        // Numeric key flags are cleared on every start or resume, so a key held when the app was
        // paused does not stay pressed.
        AppCanvas.isPressedNumKey2 = false;
        AppCanvas.isPressedNumKey4 = false;
        AppCanvas.isPressedNumKey6 = false;
        AppCanvas.isPressedNumKey8 = false;

        // Loading runs only on the first call. Later calls after a pause only clear the key flags
        // and incomingCall.
        if (firstTimeInit) {
	        	        
            /* Load the logo image */
            PackedImage.LoadFrom("/logo.txt", "/logo.png");
            /* Load the font for the game */
            PackedImage.LoadFrom("/font.txt", "/font.png" );	            	
            	 
            PackedImage.LoadFrom("/menu.txt", "/menu.png" );	                      
            PackedImage.LoadFrom("/kart.txt", "/kart.png" );	                      
            PackedImage.LoadFrom("/kart_shadow.txt", "/kart_shadow.png" );	                      

            
            // The fonts are taken from the packed images loaded above, so those images must be
            // loaded first.
            defaultFont = CustomFont.getFont(Platform.defaultFont);
            smallRedFont = CustomFont.getFont(Platform.smallRedFont);
            smallGreyFont = CustomFont.getFont(Platform.smallGreyFont);

            
            SoftButton1_Code = Platform.LEFT_SOFT_KEY;
            SoftButton2_Code = Platform.RIGHT_SOFT_KEY;

            Options.readDefaults();
            Options.readConfigurationFromStore();
            /* Mark that a default language is needed if there is no language specified */
            if (Options.languageID == -1) {
                Options.languageID = 1;
                needDefaultlanguage = true;
            }
            Options.languageID = 0;

            // The language pack is opened with whatever languageID holds at this point.
            lp = LanguagePack.create("/gameTexts.EEE", Options.languageID);
            // A missing or empty nickname is replaced with the translated default, which needs lp
            // loaded first.
            if (EditChampionshipsUserName.playerNick == null || EditChampionshipsUserName.playerNick.length()==0 ) {
                EditChampionshipsUserName.playerNick = lp.getTranslatedString(Options.languageID, "EDIT_PLAYERS_DEFAULT_PLAYER");
            }
            ObjectsCache.initializeMenuResources();
            userInterface = new UserInterface();

            menuSystem.setCanvas(gameCanvas);
            // Screen size is read before startGameTimer(), because the loop and newFirstTimeInit()
            // use it.
            screenWidth = gameCanvas.getWidth();
            screenHeight = gameCanvas.getHeight();
            Display.getDisplay(this).setCurrent(gameCanvas);
            
            /* Determine we're not in a game */
            firstTimeInit = false;
            gameCanvas.generalGameMode = 3;
            gameCanvas.setDialog(null);

            // The language picker is shown only when the pack holds more than one language.
            // Otherwise the sound question comes first.
            if (lp.getNumLanguages() > 1) {
                menuSystem.setCurrentUIScreen(new SelectLanguageScreen());
            } else {
                askForSoundMasterSwitch();
            }
            startGameTimer();
        }

        incomingCall = false;
    }

    /* Return true if the left keypad is pressed */
    public static boolean isLeftPressed() {
        // A direction counts as pressed if the GameCanvas key state, the numeric keypad, the arrow
        // flag or the touch control reports it.
        return ((gameCanvas.getKeyStates() & GameCanvas.LEFT_PRESSED) != 0) || AppCanvas.isPressedNumKey4 || AppCanvas.isPressedLeftKey || Game.leftTouchKeyPressed;
	}

    /* Return true if the right keypad is pressed */
    public static boolean isRightPressed() {
        return ((gameCanvas.getKeyStates() & GameCanvas.RIGHT_PRESSED) != 0) || AppCanvas.isPressedNumKey6 || AppCanvas.isPressedRightKey || Game.rightTouchKeyPressed;
	}

    /* Return true if the up keypad is pressed */
    public static boolean isUpPressed() {
        return ((gameCanvas.getKeyStates() & GameCanvas.UP_PRESSED) != 0) || AppCanvas.isPressedNumKey2 || AppCanvas.isPressedUpKey || Game.upTouchKeyPressed;
	}

    /* Return true if the down keypad is pressed */
    public static boolean isDownPressed() {
                return ((gameCanvas.getKeyStates() & GameCanvas.DOWN_PRESSED) != 0) || AppCanvas.isPressedNumKey8 || AppCanvas.isPressedDownKey || Game.downTouchKeyPressed;
    }

    /* Check if a property exists in the JAD file.
     * Return @default if there is no such property,
     * or the value assigned to this property in JAD file
     */
    public boolean checkBooleanProperty(String propertyName, boolean _default) {
        String value = getProperty(propertyName);
        // Only the exact lowercase string "true" gives true. "TRUE" or "1" give false.
        return (value == null) ? _default : (value.compareTo("true") == 0);
    }

    /* Check if a property exists in the JAD file.
     * Return @default if there is no such property,
     * or the value assigned to this property in JAD file
     */
    public int checkIntegerProperty(String propertyName, int _default) {
        String value = getProperty(propertyName);
        // Integer.parseInt throws NumberFormatException for a non-numeric value. getProperty
        // catches errors only from the lookup itself.
        return (value == null) ? _default : Integer.parseInt(value);
    }

    /* Check if a property exists in the JAD file.
     * Return @default if there is no such property,
     * or the value assigned to this property in JAD file
     */
    public String checkStringProperty(String propertyName, String _default) {
        String value = getProperty(propertyName);
        return (value == null) ? _default : value;
    }

    /* Get value assigned to a property in JAD file, or null if there is none */
    private String getProperty(String propertyName) {
        try {

            // Any error from the lookup is treated the same as an absent property.
            return getAppProperty(propertyName);
        } catch (Exception e) {
            return null;
        }
    }

    /* Pause the application */
    public void pauseApp() {
        // Only a flag is set here. The loop keeps running but skips all work while it is set.
        incomingCall = true;
    }

    /* Destroy the application */
    public void destroyApp(boolean unconditional) {
        // Options and best scores are saved here. This also runs when run() exits after quitApp().
        Options.writeConfigurationToStore();
        /*Writing Best Results...*/
        if (bestScores != null) {
            bestScores.writeBestResultsToStore();
        }
    }

    /* Exit the application */
    public static void quitApp() {
        // Clearing the flag ends the loop in run(), which then saves data and calls
        // notifyDestroyed().
        instance.gameRunning = false;
    }

    /* Current time of the device in ms, used for alacrity on movements */
    public long currentTime = 0;
    /* Deltatime */
    private long previousTime;
    private long timeAccumulator;

    public static void hintGC() {
        Runtime.getRuntime().gc();
    }

    /* Begin platform specific music playback */
    public static void startMID(String midName) {
        // The previous player is always closed first, so at most one exists. With sound disabled,
        // this leaves the music stopped.
        stopMID();
        if (!soundEnabled) {
            return;
        }
        try {
            musicPlayer = Manager.createPlayer(instance.getClass().getResourceAsStream(midName), "audio/midi");
            // A loop count of -1 repeats the tune until it is stopped. Any failure is swallowed
            // and leaves the game silent.
            musicPlayer.setLoopCount(-1);
            musicPlayer.start();
        } catch (Exception e) {
        }
    }

    /* Stop platform specific music playback */
    public static void stopMID() {
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /* Pause platform specific music playback */
    public void pauseMID() {
        try {
            if (musicPlayer != null)
            {
                // Unlike stopMID, the player is kept here so resumeMID can restart it.
                musicPlayer.stop();
            }
        } catch (Exception e) {
        }
    }

    /* Resume platform specific music playback */
    public void resumeMID() {
        try {
            if (musicPlayer != null) {
                musicPlayer.start();
            }
        } catch (Exception e) {
        }

    }

    /* Debug hook for drawing memory usage; does nothing here */
    public void DrawMemory() {
    }

    /* Application's main loop: updates the logic and draws every frame
     *	using the time elapsed since the previous frame */
    public void run() {
        long deltaTime = 0;
        try {
            while (gameRunning) 
            {
                // Each pass waits the step interval, so a host that draws far faster than a phone
                // still steps the race with deltas the car physics can use.
                Thread.sleep(Platform.STEP_INTERVAL);
                currentTime = System.currentTimeMillis();

                // deltaTime is the wall-clock milliseconds since the previous pass.
                deltaTime = currentTime - previousTime;
                previousTime = currentTime;
                /* While interrupted (e.g. by an incoming call) keep the timer from accumulating */
                if (incomingCall) {
                    currentTime = System.currentTimeMillis();
                    previousTime = currentTime;
                    timeAccumulator = 0;
                    continue;
                }
                if (gameCanvas.generalGameMode == 3) {
                    // Time is passed in fixed point with 4096 per second. For example, 50 ms
                    // becomes 4096 * 50 / 1000 = 204.
                    userInterface.update(4096L * deltaTime / 1000L);

                    gameCanvas.draw();

                    DrawMemory();
                    gameCanvas.flushGraphics();
                    continue;
                } else {
                    boolean repaint = false;
                    if (!incomingCall && gameCanvas.isShown()) {
                        if (!game.isGamePaused()) {
                            // updateLogic reports whether a redraw is needed. Weather is processed
                            // on every frame either way.
                            repaint = game.updateLogic(4096L * deltaTime / 1000L);

                            carEngine.DrawWeather();								
                            if (repaint) 
                            {
                                gameCanvas.draw();
                                DrawMemory();
                                gameCanvas.flushGraphics();
                            }
                        } else // paused
                        {
                            // A step with zero delta refreshes the scene without advancing the
                            // simulation. The real delta is restored afterwards.
                            carEngine.m_fxDeltaTime = 0L;
                            carEngine.Step();
                            carEngine.m_fxDeltaTime = 4096L * deltaTime / 1000L;

                            carEngine.DrawWeather();
                            // The timer is reset on every paused frame so the first unpaused frame
                            // does not see the whole pause as elapsed time.
                            currentTime = System.currentTimeMillis();
                            previousTime = currentTime;
                            timeAccumulator = 0;
                            menuSystem.onUpdate(4096L * deltaTime / 1000L);
                            gameCanvas.draw();
                            DrawMemory();
                            gameCanvas.flushGraphics();
                        }
                    } else {
                        // While the canvas is hidden, the timer is held so that showing it again
                        // does not produce a large jump.
                        currentTime = System.currentTimeMillis();
                        previousTime = currentTime;
                        timeAccumulator = 0;
                    }
                }
            }
            // This point is reached only after gameRunning is cleared. Any exception inside the
            // loop also ends the loop, but skips this cleanup.
            instance.destroyApp(true);
            instance.notifyDestroyed();
            instance = null;
        } catch (Exception e) {
        }
    }
}
