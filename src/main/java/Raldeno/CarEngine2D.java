/*
 * Runs a pseudo-3D racing scene in 12-bit fixed point, where a value shifted left by 12 (times
 * 4096) is one whole unit. SetCameraSettings creates the camera and must come first. Load then
 * reads the track and mission from a resource, builds the road renderer, scenery and textures, and
 * calls AfterLoad to put the camera back at the start. SetupBolids creates the cars and Go starts
 * the race. Each Step moves the bolids and the camera and draws the frame in layers: background,
 * horizons, road rows with scenery between them, then the cars. Helpers alongside rank finish
 * times and keep the best lap record.
 */
package Raldeno;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

class CarEngine2D {

    /**
     * Number of fractional bits in the engine's fixed-point values. 3 << 12 stands for 3.0, and a
     * product of two such values is divided by 4096 to stay in scale.
     */
    public static final int SHIFT = 12;

    /**
     * Twelve entries each, paired by index with m_MaxTimeAI. At every index the minimum is below
     * the maximum, so a pair can serve as the nMin and nMax range of PrepareFinishTimes.
     */
    public static final int[] m_MinTimeAI 		= {128000, 132000, 114000, 113000, 125000, 123000, 139000, 119000, 130000, 132000, 136000, 139000 };
    public static final int[] m_MaxTimeAI 		= {180000, 175000, 145000, 140000, 152000, 150000, 162000, 165000, 145000, 150000, 152000, 150000 };    
    
     /**
      * Static switches, shared by every engine instance, each gating one drawing stage. With
      * m_bDrawRoad off no road rows are stored, so the object pass in Step, which walks those
      * rows, draws no scenery either.
      */
     static boolean 	m_bDrawBackground 				= true;
     static boolean 	m_bDrawHorizontsAndClouds 		= true;
     static boolean 	m_bDrawRoad 					= true;
     static boolean 	m_bDrawObjects 					= true;
     static boolean 	m_bDrawCars 					= true;
    
     /**
      * Checked by DrawWeather; when false the rain system is neither stepped nor rendered.
      */
     static boolean 	m_bDrawWeather 					= true;

    /**
     * Index into levelWeather and levelEnvironment, set by Load. AfterLoad reads it, so it must be
     * a valid level (0..11) by then; the initial -1 would fail that lookup.
     */
    public int         m_nCurrentLevelIndex             = (-1);

    
    /**
     * Pixel offset subtracted from every screen y passed to the canvas, which moves the whole
     * scene up. DrawRoadToTable subtracts it when storing rows, and the subtraction cancels out
     * when the land height is derived from the last row.
     */
    public int 			m_nTranslateScreenY         	= 0;

    
    /**
     * SetCameraSettings and AfterLoad reset it to 1 << 12. StepBolids then keeps it 25 units
     * behind the human bolid, wrapped into the track length.
     */
    long m_fxCameraDistanceFromStart 	= 3 << 12; 	//Реальное положение камеры относительно старта.
    long m_fxCameraStraight 			= 0;
    /**
     * Drawing cut-off in whole units. Step shifts it left by 12 before comparing it with an
     * object's fixed-point depth, so nothing beyond 900 units is drawn.
     */
    int  m_nMaxObjectsDistance 			=  900;

    /**
     * Created only by SetCameraSettings. PrepareRoad, AfterLoad, StepBolids and Step all
     * dereference it, so SetCameraSettings has to run before Load.
     */
    CGCamera 				m_Camera 		= null;					
    CGTrack 				m_Track 		= null;
    MissionParams 			m_Mission 		= null;
    public  RoadRenderer 	m_RoadRenderer 	= null;
    CGRainSystem 			m_RainSystem 	= null;
    
    /**
     * Static, so textures registered through it are shared by all engine instances and stay until
     * DeleteIngameTextures removes them by path.
     */
    static TextureManager 	m_TextureManager = new TextureManager();    
    
    CGTexture               m_BackGroundTexture            = null;
    CGTexture               m_HorizTexture                    = null;
    CGTexture               m_Horiz2Texture                = null;
    CGTexture 				m_RoadTexture 					= null;
    CGTexture               m_CloudTexture                = null;    

    /**
     * Number of live entries in m_Bolid. Every per-bolid loop stops at this count, and index 0 is
     * treated as the human player's bolid throughout.
     */
    int     m_nNrOfBolids;
    CGBolid                 m_Bolid[];


    /**
     * Expected to be set before each Step, which adds it to m_fxCurrentTime; DrawWeather also
     * passes it to the rain system.
     */
    public long            m_fxDeltaTime;            //в единицах времени.
    public long            m_fxCurrentTime;        //в единицах времени.
    
    /**
     * Fastest record kept so far, replaced by SaveBolidRecord when a faster current record
     * arrives.
     */
    CGBolidRecord m_BestBolidRecord 				= null;
    CGBolidRecord m_BolidRecord 					= null; //Сохраняемый рекорд

    /**
     * Heading of the camera direction, recomputed in each Step. The horizon scroll and each car's
     * relative angle are measured against it.
     */
    public long            m_fxCameraAngle;   

    int                 m_nGameState;
    public static int   m_nPlayerGender         = 0;
    /**
     * The numeric order matters: Step tests m_nGameState < ENGINE2D_STATE_DRIVE, so PREPARE must
     * stay below DRIVE.
     */
    public static final int    ENGINE2D_STATE_PREPARE              = 0,
                            ENGINE2D_STATE_DRIVE                = 1,
                            ENGINE2D_STATE_ON_FINISH            = 2;    
                            
        public void SetGameState(int nState)
        {
            m_nGameState             = nState;
        }
        public    int GetGameState()
        {
            return m_nGameState;
        }
  
        
        /**
         * Valid only after SetupBolids has created m_Bolid.
         */
        public CGBolid GetHumanBolid()
        {
            return m_Bolid[0];
        }
        
        CGTrack GetTrack()
        {
            return m_Track;
        }
        

        public static TextureManager GetTextureManager()
        {
            return m_TextureManager;
        }
           
        public CGBolid GetBolid(int nID)
        {
            return m_Bolid[nID];
        }
        
    /**
     * A player count of 1 selects the single-player branches of the ranking and sort methods,
     * which compare all 12 finish times. Any other value limits ranking to entries
     * 0..m_nCurrentPlayer and sorting to the first m_nNrOfPlayers.
     */
    public int  m_nNrOfPlayers        = 0,
                m_nCurrentPlayer     = 0;                
    /**
     * The ranking methods mark used entries with 1000000, so real times must stay below that value
     * to rank correctly. PrepareFinishTimes fills slots 1 to 11 and leaves slot 0 alone.
     */
    public int[] m_FinishTimes = new int[12];    //по номеру участника.    
    /**
     * Filled by Sort with participant indexes in ascending order of finish time, so entry 0 is the
     * winner.
     */
    public int[] m_SortIndexFinishTimes  = null;    //упорядоченный по результатам.

        /**
         * One projected road row from DrawRoadToTable. depth is the fixed-point distance along the
         * view, nRayIndex the camera ray matched to that distance, nX the road centre column, nY
         * the screen row after the vertical translation, and uv a texture coordinate in 0..255.
         */
        public class RoadLineParam
        {
            public long            depth;
            public int             nRayIndex;
            public int             nX,
                                nY;
            public long            uv;
        }
        
        /**
         * Count of valid rows at the start of roadLineParams for the current frame.
         * DrawRoadToTable writes at most 301 rows into the 320 slots, and PrepareRoad must create
         * the entries before any row is written.
         */
        int                        roadLineParamsSize             = 0;
        RoadLineParam[]            roadLineParams                 = new RoadLineParam [320];    

        /**
         * Only the rain system is set up here. The camera, track, road renderer and bolids come
         * later from SetCameraSettings, Load and SetupBolids.
         */
        CarEngine2D() 
        {    
        	m_RainSystem = new CGRainSystem();
        	m_RainSystem.Init(180);
        }
        
        /**
         * Gives participants 1 to 11 times blended between nMax and nMin, weighted by fAlpha = (i
         * << 12) / 12, so higher slots get times closer to nMin. For nMin 128000, nMax 180000 and
         * i = 6, fAlpha is 2048 and the time is (128000*2048 + 180000*2048)/4096 = 154000, nudged
         * by the random offset added before the division.
         */
        public void PrepareFinishTimes(int nMin, int nMax)
        {
            for(int i=1; i<12; i++)
            {
                // i/12 of a whole in fixed point, for example 341 for i = 1 and 3754 for i = 11.
                long fAlpha = (i << 12) / 12;
                long fAdd1 = RandSync.nextInt(250) - 500;
                long fAdd2 = RandSync.nextInt(250) - 500;
                m_FinishTimes[i] = (int)((nMin*fAlpha + nMax*(4096 - fAlpha)) + fAdd1);
                m_FinishTimes[i] /= 4096;
                m_FinishTimes[i] = (int)((nMin*fAlpha + nMax*(4096 - fAlpha)) + fAdd2);
                m_FinishTimes[i] /= 4096;                
            }            
        }

        /**
         * Returns the current participant's 0-based place by repeated minimum selection. Each pass
         * finds the smallest remaining time and returns the pass number if it belongs to the
         * tracked index; otherwise it retires that entry by setting it to 1000000. Ties go to the
         * lower index, since only a strictly smaller time replaces the minimum. For example, times
         * 150000, 140000, 160000 with index 0 tracked: pass 0 takes index 1, pass 1 takes index 0,
         * so the result is 1.
         */
        public int GetRankingPos()
        {
            int nIndex = 0;
            int nPlayers = m_nNrOfPlayers;
            // Single player ranks index 0 against all 12 slots. Otherwise only entries
            // 0..m_nCurrentPlayer take part, with the current player as the last of them, so
            // players still to run are left out.
            if (nPlayers == 1)
            {
                nPlayers = 12;
            }
            else
            {
                nPlayers = m_nCurrentPlayer + 1;
                nIndex = m_nCurrentPlayer;
            }
            // Working copy, so retiring entries leaves m_FinishTimes unchanged.
            int[] m_TmpTimeArray = new int[nPlayers];
            for(int i=0; i<nPlayers; i++)
            {
                m_TmpTimeArray[i] = m_FinishTimes[i];
            }
            //MAIN. определяем место текущего игрока.
            for(int j=0; j<nPlayers;j++)
            {
                int nMin = m_TmpTimeArray[0];
                int nMinIndex = 0;
                for(int i=1; i<nPlayers; i++)
                {
                    if(m_TmpTimeArray[i] < nMin)
                    {
                        nMin = m_TmpTimeArray[i];
                        nMinIndex = i;
                    }
                }
                if(nMinIndex == nIndex)
                {
                    return j;
                }
                m_TmpTimeArray[nMinIndex] = 1000000;
            }
            // Not reached while m_nCurrentPlayer is not negative, because nIndex is then below
            // nPlayers and is selected in some pass.
            return -1;
        }

        /**
         * Gets its result through exactly the same steps as GetRankingPos, over the same
         * m_FinishTimes entries.
         */
        public int GetSummaryRankingPos()
        {
            int nIndex = 0;
            int nPlayers = m_nNrOfPlayers;
            if (nPlayers == 1)
            {
                nPlayers = 12;
            }
            else
            {
                nPlayers = m_nCurrentPlayer + 1;
                nIndex = m_nCurrentPlayer;
            }
            int[] m_TmpTimeArray = new int[nPlayers];
            for(int i=0; i<nPlayers; i++)
            {
                m_TmpTimeArray[i] = m_FinishTimes[i];
            }
            //MAIN. определяем место текущего игрока.
            for(int j=0; j<nPlayers;j++)
            {
                int nMin = m_TmpTimeArray[0];
                int nMinIndex = 0;
                for(int i=1; i<nPlayers; i++)
                {
                    if(m_TmpTimeArray[i] < nMin)
                    {
                        nMin = m_TmpTimeArray[i];
                        nMinIndex = i;
                    }
                }
                if(nMinIndex == nIndex)
                {
                    return j;
                }
                m_TmpTimeArray[nMinIndex] = 1000000;
            }
            return -1;
        }
        
        

        
        /**
         * Orders participants by finish time into m_SortIndexFinishTimes, using the same minimum
         * selection and 1000000 marker as the ranking methods. Single player sorts all 12 slots;
         * otherwise the first m_nNrOfPlayers. Times 150000, 140000, 160000 give indexes 1, 0, 2,
         * and ties keep the lower index first.
         */
        public void Sort()
        {
            int nIndex = 0;
            int nPlayers = m_nNrOfPlayers;
            if(nPlayers == 1)
            {
                nPlayers = 12;
            }
            else
            {
                nPlayers = m_nNrOfPlayers;
                nIndex = -1;
            }
            // Sized for all 12 slots; only the first nPlayers entries are copied and examined.
            int[] m_TmpTimeArray = new int[12];
            for(int i=0; i<nPlayers; i++)
            {
                m_TmpTimeArray[i] = m_FinishTimes[i];
            }
            //Поиск мест.
            m_SortIndexFinishTimes = new int[nPlayers];
            for(int j=0; j<nPlayers;j++)
            {
                int nMin = m_TmpTimeArray[0];
                int nMinIndex = 0;
                for(int i=1; i<nPlayers; i++)
                {
                    if(m_TmpTimeArray[i] < nMin)
                    {
                        nMin = m_TmpTimeArray[i];
                        nMinIndex = i;
                    }
                }
                m_SortIndexFinishTimes[j] = nMinIndex;
                m_TmpTimeArray[nMinIndex] = 1000000;
            }
            m_TmpTimeArray = null;  
            System.out.println("End sort...");
        }
              
        
        /**
         * Registers the dust frames and both horizon layers of all three environments with the
         * shared manager, and creates billboard objects 18 to 23. The path strings are the keys
         * DeleteIngameTextures later uses for removal.
         */
        public void CreateAllTextures()
        {     
            m_TextureManager.AddTexture( "/dust1_1.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust1_2.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust1_3.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust2_1.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust2_2.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust2_3.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust3_1.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust3_2.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/dust3_3.png", 0, 0, null, null );
                        
            m_TextureManager.AddTexture( "/Horiz1Texture1.png", 0, 0, null, null );//first horiz
            m_TextureManager.AddTexture( "/Horiz1Texture2.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/Horiz1Texture3.png", 0, 0, null, null ); 
            
            m_TextureManager.AddTexture( "/Horiz2Texture1.png", 0, 0, null, null );//second horiz
            m_TextureManager.AddTexture( "/Horiz2Texture2.png", 0, 0, null, null );
            m_TextureManager.AddTexture( "/Horiz2Texture3.png", 0, 0, null, null );            
                        
            CGBillboardObject.CreateBillboardObject( 18, 0, 0, 0);
            CGBillboardObject.CreateBillboardObject( 19, 0, 0, 0);
            CGBillboardObject.CreateBillboardObject( 20, 0, 0, 0);
            
            CGBillboardObject.CreateBillboardObject( 21,     0, 0, 0);
            CGBillboardObject.CreateBillboardObject( 22,     0, 0, 0);
            CGBillboardObject.CreateBillboardObject( 23,     0, 0, 0);            
        }

        
        /**
         * Removes by path the dust and horizon textures, plus the rock, tree and grass images of
         * each environment. The engine's own texture fields are left pointing at their objects.
         */
        protected void DeleteIngameTextures()
        {
            m_TextureManager.DeleteTexture( "/dust1_1.png" );
            m_TextureManager.DeleteTexture( "/dust1_2.png" );
            m_TextureManager.DeleteTexture( "/dust1_3.png" );
            m_TextureManager.DeleteTexture( "/dust2_1.png" );
            m_TextureManager.DeleteTexture( "/dust2_2.png" );
            m_TextureManager.DeleteTexture( "/dust2_3.png" );
            m_TextureManager.DeleteTexture( "/dust3_1.png" );
            m_TextureManager.DeleteTexture( "/dust3_2.png" );
            m_TextureManager.DeleteTexture( "/dust3_3.png" );
          
            m_TextureManager.DeleteTexture( "/Horiz1Texture1.png" );
            m_TextureManager.DeleteTexture( "/Horiz1Texture2.png" );
            m_TextureManager.DeleteTexture( "/Horiz1Texture3.png" );
          
            m_TextureManager.DeleteTexture( "/Horiz2Texture1.png" );
            m_TextureManager.DeleteTexture( "/Horiz2Texture2.png" );
            m_TextureManager.DeleteTexture( "/Horiz2Texture3.png" );            
            
            m_TextureManager.DeleteTexture( "/rocks1.png" );
            m_TextureManager.DeleteTexture( "/rocks2.png" );
            m_TextureManager.DeleteTexture( "/rocks3.png" ); 
            
            m_TextureManager.DeleteTexture( "/1_tree_1.png" );
            m_TextureManager.DeleteTexture( "/1_tree_2.png" );
            m_TextureManager.DeleteTexture( "/1_low_grass.png" );
            m_TextureManager.DeleteTexture( "/2_tree_1.png" );
            m_TextureManager.DeleteTexture( "/2_tree_2.png" );
            m_TextureManager.DeleteTexture( "/2_low_grass.png" );            
            m_TextureManager.DeleteTexture( "/3_tree_1.png" );
            m_TextureManager.DeleteTexture( "/3_tree_2.png" );
            m_TextureManager.DeleteTexture( "/3_low_grass.png" );
        }
        

        /**
         * An environment number is also the digit in resource names such as "/Road" + n + ".png"
         * and "/dust" + n + "_1.png". PrepareRoad gives any value other than 1 or 2 the third
         * colour set.
         */
        public static final int ENVIRONMENT_SAFARI = 1;
        public static final int ENVIRONMENT_WINTER = 2;
        public static final int ENVIRONMENT_HALOWEEN = 3;
        
        /**
         * Both arrays are indexed by level, 0..11. levelWeather goes to the rain system's SetMode
         * in AfterLoad, and levelEnvironment picks the environment in Load: levels 0-3 use 3,
         * levels 4-7 use 1 and levels 8-11 use 2.
         */
        public static final int[] levelWeather = {1, 0, 0, 1, 0, 2, 2, 2, 0, 0, 0, 0};
        public static final int[] levelEnvironment = {3, 3, 3, 3, 1, 1, 1, 1, 2, 2, 2, 2};
        
        
        /**
         * Three dust frames of the current environment, replaced by PrepareRoad whenever it
         * rebuilds the renderer.
         */
        public CGTexture m_TexturesSmoke[] = null;
        
        /**
         * Builds the road renderer for an environment. It returns at once if the existing renderer
         * already has that environment, so reloading the same environment keeps the renderer, the
         * smoke frames and the row objects. It reads m_Camera's scale and ray tables, so
         * SetCameraSettings must have run.
         */
        public void PrepareRoad(int nEnvironment)
        {
            if(m_RoadRenderer != null)
            {
                if(m_RoadRenderer.m_nEnvironment == nEnvironment)
                    return;
            }
        	
        	//particles
        	m_TexturesSmoke = new CGTexture[3];
        	m_TexturesSmoke[0] = GetTextureManager().AddTexture( "/dust" + nEnvironment + "_1.png", 0, 0, null, null );
        	m_TexturesSmoke[1] = GetTextureManager().AddTexture( "/dust" + nEnvironment + "_2.png", 0, 0, null, null );
        	m_TexturesSmoke[2] = GetTextureManager().AddTexture( "/dust" + nEnvironment + "_3.png", 0, 0, null, null );
            
            // Fresh row objects for DrawRoadToTable, which writes into them each frame without
            // allocating.
            for(int i=0; i<320; i++)
            {
                roadLineParams[i] = new RoadLineParam();
            }
            
            m_RoadRenderer = new RoadRenderer();  
            m_RoadRenderer.m_nType = 1;
            m_RoadTexture = GetTextureManager().AddTexture( "/Road" + nEnvironment + ".png", 0, 0, null, null );
            m_RoadRenderer.m_nType = 2;
            m_RoadTexture = null;
            m_RoadRenderer.m_Color1 = 50;
            m_RoadRenderer.m_Color2 = 60;
            
            // The masks and shifts pull each byte out of a 0xRRGGBB value; 0x336699 would give
            // 0x33, 0x66 and 0x99, and zero gives all three as 0.
            int nRoadBlendColor = 0x00000000;
            m_RoadRenderer.m_R = (nRoadBlendColor & 0x00FF0000) >> 16;
            m_RoadRenderer.m_G = (nRoadBlendColor & 0x0000FF00) >> 8;
            m_RoadRenderer.m_B = (nRoadBlendColor & 0x000000FF);
            
            m_RoadRenderer.m_nEnvironment                = nEnvironment;
            
            // Pair of RGB colours handed to the renderer for each environment; Halloween and any
            // unknown value share the last pair.
            if(nEnvironment == ENVIRONMENT_SAFARI)
            {
                m_RoadRenderer.m_nColor1_R             = 0xBA;
                m_RoadRenderer.m_nColor1_G             = 0xC9;
                m_RoadRenderer.m_nColor1_B             = 0xDE;
                m_RoadRenderer.m_nColor2_R             = 0xFF;
                m_RoadRenderer.m_nColor2_G             = 0xFF;
                m_RoadRenderer.m_nColor2_B             = 0xFF;
            }
            else if(nEnvironment == ENVIRONMENT_WINTER)
            {
                m_RoadRenderer.m_nColor1_R             = 0xF4;
                m_RoadRenderer.m_nColor1_G             = 0xB0;
                m_RoadRenderer.m_nColor1_B             = 0x71;
                m_RoadRenderer.m_nColor2_R             = 0xDD;
                m_RoadRenderer.m_nColor2_G             = 0xAC;
                m_RoadRenderer.m_nColor2_B             = 0x5C;
            }
            else
            {
                m_RoadRenderer.m_nColor1_R             = 0x84;
                m_RoadRenderer.m_nColor1_G             = 0x68;
                m_RoadRenderer.m_nColor1_B             = 0x3C;
                m_RoadRenderer.m_nColor2_R             = 0x82;
                m_RoadRenderer.m_nColor2_G             = 0x63;
                m_RoadRenderer.m_nColor2_B             = 0x4E;            
            }            
            
            if(m_RoadTexture != null )
            {
                m_RoadRenderer.SetImage( m_RoadTexture.m_Image );
            }
            // A 300-unit half width scaled by the camera scale, then shifted back to whole units:
            // a scale of 4096 (1.0) gives 300, a scale of 2048 gives 150.
            long fxRoadHalfSize = 300 * m_Camera.m_fxCameraScale;

            m_RoadRenderer.Setup( (int)(fxRoadHalfSize >> 12), m_Camera.m_arrScaleForRay, m_Camera.m_nRayCastingCount );
        }

        /**
         * Promotes the current record to best when there is no best yet or its total time is
         * lower, then drops the current record. On equal times the older best stays. A null
         * current record clears the best instead.
         */
        public void SaveBolidRecord()
        {
            if(m_BolidRecord == null)
            {
                m_BestBolidRecord = null;
            }
            else
            {
                if(m_BestBolidRecord == null)
                {
                    m_BestBolidRecord = m_BolidRecord;
                }
                else if(m_BolidRecord.GetTotalTime() < m_BestBolidRecord.GetTotalTime())
                {
                    m_BestBolidRecord = m_BolidRecord;
                }
                m_BolidRecord = null;
            }
        }

        public CGBolidRecord GetBestBolidRecord()
        {
            return m_BestBolidRecord;
        }
        /**
         * Calls Reset on the best record before dropping it, so any other holder of that object
         * sees it reset.
         */
        public void ResetBestBolidRecord()
        {
            if(m_BestBolidRecord != null)
            {
                m_BestBolidRecord.Reset();
            }
            m_BestBolidRecord = null;
        }
        public CGBolidRecord GetBolidRecord()
        {
            return m_BolidRecord;
        }
        /**
         * Resets and drops the current record; does nothing when there is none.
         */
        public void ResetBolidRecord()
        {
            if(m_BolidRecord != null)
            {
                m_BolidRecord.Reset();
                m_BolidRecord = null;
            }
        }        
        
        /**
         * Loads a level: sName is a classpath resource holding the serialized track followed by
         * the mission parameters, and nLevelIndex selects the environment and weather. The old
         * human bolid and the whole bolid array are dropped, so SetupBolids must run again
         * afterwards. If reading fails the method returns before the road, objects and textures
         * are built and without ending the loading progress.
         */
        public void     Load(String sName, int nLevelIndex)
        {
            LoadingProgress.Reset(true);

            m_nCurrentLevelIndex     = nLevelIndex;
            int nEnvironment = levelEnvironment[nLevelIndex];
        
            m_BackGroundTexture                  = null;
            m_HorizTexture                       = null;
            m_Horiz2Texture                      = null;
            m_RoadTexture                        = null;            
            
            if((m_Bolid != null) && (m_Bolid[0] != null ))
            {
                m_Bolid[0].ResetObj();
                m_Bolid[0] = null;
                m_Bolid = null;
            }
            if(m_Track != null )
            {
                m_Track.ResetObj();
                m_Track = null;
            }

            //**************************load Track description**************************//
            m_Track = new CGTrack();
            
            // Created once and reused by later loads; deSerialize fills it in again.
            if(m_Mission == null )
            {
                m_Mission = new MissionParams();
            }
            DataInputStream dis = null;
            try
            {
                dis = new DataInputStream(getClass().getResourceAsStream(sName));
                deSerialize(dis);
            }
            catch(Exception ex)
            {
                return;
            }
            finally
            {
                // The stream is closed after a read failure too.
                try { dis.close(); } catch(Exception ex) {}
            }
            
            // The three StepProgress calls below move the loading progress on after the road, the
            // scenery and the background.
            PrepareRoad(nEnvironment);
            
            LoadingProgress.StepProgress();
            
            // Shared environment objects come first, then the set for the specific environment. A
            // value outside 1 to 3 gets only the shared objects.
            m_Track.GenerateObjects_Env(nEnvironment);
            if(nEnvironment == ENVIRONMENT_SAFARI)
            {
            	m_Track.GenerateObjects_1();            
            }
            else if(nEnvironment == ENVIRONMENT_WINTER)
            {
            	m_Track.GenerateObjects_2();            	
            }
            else if(nEnvironment == ENVIRONMENT_HALOWEEN)
            {
            	m_Track.GenerateObjects_3();            	
            }
            LoadingProgress.StepProgress();
            
            //**************************Essencial images*********************/
                     CGTexture bgTexture =                m_TextureManager.AddTexture( "/BackGround" + nEnvironment + ".png", 0, 0, null, null );
           
                    // Copy of the background scaled to the full screen height but kept at the
                    // source width, so DrawBackground tiles it sideways only.
                    m_BackGroundTexture = new CGTexture();
                    m_BackGroundTexture.m_nSizeX = bgTexture.m_Image.getWidth();
                    m_BackGroundTexture.m_nSizeY = Application.screenHeight;
                    m_BackGroundTexture.m_szName = m_BackGroundTexture.m_szName;
                    
                    m_BackGroundTexture.m_Image = CGTexture.ScaleImage(bgTexture.m_Image, m_BackGroundTexture.m_nSizeX, m_BackGroundTexture.m_nSizeY); 
                    
           	LoadingProgress.StepProgress();
            
            
                       // Either layer may be missing; DrawHorizontsAndClouds checks each for null
                       // before drawing.
                       m_HorizTexture =                m_TextureManager.AddTexture( "/Horiz1Texture" + nEnvironment + ".png", 0, 0, null, null );
                       m_Horiz2Texture =                m_TextureManager.AddTexture( "/Horiz2Texture" + nEnvironment + ".png", 0, 0, null, null );
          //**************************Essencial images end*********************/
                        
                    AfterLoad();
                    
                 m_fxCurrentTime = 0;

                LoadingProgress.EndProgress();
        }
        
        /**
         * Puts the camera and track back at the start. The camera sits 1 unit from the start on
         * the first track node, the checkpoint and stone counters are zeroed, the state becomes
         * PREPARE, and the rain mode comes from levelWeather. It needs m_Camera, m_Track and a
         * valid m_nCurrentLevelIndex.
         */
        public void     AfterLoad()
        {
            m_fxCameraDistanceFromStart = (1 << 12);    //Реальное положение камеры относительно старта.
            m_fxCameraStraight             = 0;
            m_Camera.SetCurrentTrackNode( null );
            m_Track.m_vecLastCameraDir.x = -100 << 12;
            m_Track.m_vecLastCameraDir.y = -100 << 12;
            m_Camera.SetCurrentTrackNode( m_Track.m_pFirstTrackNode );

            m_nGameState = ENGINE2D_STATE_PREPARE;
            m_Track.m_nCurrentCheckPointIndex = 0;
            m_Track.m_nCurrentStoneIndex = 0;
            m_Track.m_fxCurrentCameraAngle = (1000 << 12);


            m_RainSystem.SetMode(levelWeather[m_nCurrentLevelIndex]);
        }            
                
       /**
        * Reads the track and then the mission from one stream, so this order must match the
        * resource layout. Checkpoints are built only after both are read, from the mission
        * parameters.
        */
       private void deSerialize(DataInputStream dis) throws IOException 
       {
            m_Track.deSerialize( dis );            
            m_Mission.deSerialize( dis );
            m_Track.CreateCheckPointsFromMissionParams( m_Mission );
       }
       
        /**
         * Starts the race. Every bolid gets Go, the state becomes DRIVE, which lets StepBolids
         * detect the human's finish, and race time restarts at zero.
         */
        public void Go()
        {
            for(int i=0; i<m_nNrOfBolids; i++)
            {
                m_Bolid[i].Go();
            }
            m_nGameState                 = CarEngine2D.ENGINE2D_STATE_DRIVE;
            m_fxCurrentTime             = 0;
        }  

       /**
        * Camera scale for an object at the 900-unit cut-off, with the distance shifted into fixed
        * point first.
        */
       public long GetMaxObjectsDistanceScale()
        {
            return m_Camera.CalculateObjectScaleForDistance( m_nMaxObjectsDistance << 12 );
        }        
 
        
    /**
     * Replaces the camera with one built from screen size, ray count, camera height and distance,
     * and fixed-point scale. The three per-ray tables are prepared only after all fields are
     * assigned. Must precede Load, since PrepareRoad and AfterLoad use this camera.
     */
    public void SetCameraSettings(int nScreenX, int nScreenY, int nRays, int nCameraHeight, 
                                  int nCameraDistance, long fxCameraScale, int nTranslateScreenY )
    {
        m_Camera = new CGCamera();
        m_Camera.m_nScreenXSize = nScreenX;
        m_Camera.m_nScreenYSize = nScreenY;
        m_Camera.m_nCameraHeight = nCameraHeight;
        m_Camera.m_nCameraDistance = nCameraDistance;
        m_Camera.m_nRayCastingCount = nRays;
        m_Camera.m_fxCameraScale = fxCameraScale;
        m_Camera.PreparePlaneDistanceForRay();
        m_Camera.PrepareScaleForRay();
        m_Camera.PrepareMipMapForRay();
        m_fxCameraDistanceFromStart = (1 << 12);    //Реальное положение камеры относительно старта.
        m_fxCameraStraight = 0;
        m_Camera.SetCurrentTrackNode( null );
        m_nTranslateScreenY = nTranslateScreenY;
    }
         
    
    /**
     * 0-based race position of the human. Every opponent that is stopping or farther from the
     * start counts as ahead, so 0 means leading and with four bolids the worst is 3. A stopping
     * opponent counts whatever its distance, and an equal distance does not count.
     */
    public int GetHumanRacePosition()
    {
        long fxHumanDist = m_Bolid[0].GetRealDistanceFromStart();
        int nPos = 0;
        for(int i=1; i<m_nNrOfBolids; i++)
        {
            if((m_Bolid[i].GetState() == CGBolid.__BSTATE_STOPING__) || (m_Bolid[i].GetRealDistanceFromStart() > fxHumanDist))
            {
                nPos++;
            }
        }
        return nPos;
    }
    
    
    /**
     * Same count for any bolid, skipping the bolid itself, so it also works for index 0.
     */
    public int GetBolidRacePosition(int nIndex)
    {
        long fxHumanDist = m_Bolid[nIndex].GetRealDistanceFromStart();
        int nPos = 0;
        for(int i=0; i<m_nNrOfBolids; i++)
        {
            if(nIndex == i )
            {
                continue;
            }
            if((m_Bolid[i].GetState() == CGBolid.__BSTATE_STOPING__) || (m_Bolid[i].GetRealDistanceFromStart() > fxHumanDist))
            {
                nPos++;
            }
        }
        return nPos;
    }    

            /**
             * Passes the lap count to every existing bolid and returns to PREPARE, so it has to
             * follow SetupBolids.
             */
            public void SetupLaps(int nLaps)
            {
                for(int i=0; i<m_nNrOfBolids; i++)
                {
                    m_Bolid[i].SetupLaps(nLaps);
                }
                m_nGameState                 = CarEngine2D.ENGINE2D_STATE_PREPARE;
            }
                               
    /**
     * Scratch vectors that StepBolids reuses as the outputs of FindPlaceOnTrack3D.
     */
    Vector2FX g_vecDir = new Vector2FX();
    Vector3FX g_vecPos3D  = new Vector3FX();
    
    /**
     * Advances every bolid and switches DRIVE to ON_FINISH once the human bolid is stopping. It
     * then places the camera 25 units behind the human and lifts the human's billboard to the
     * track height at the human's position.
     */
    void StepBolids()
    {
        int i;
        for(i=0; i<m_nNrOfBolids; i++)
        {
            m_Bolid[i].Step();
        }
 
        if((m_nGameState == ENGINE2D_STATE_DRIVE) && (m_Bolid[0].GetState() == CGBolid.__BSTATE_STOPING__))
        {
            m_nGameState = ENGINE2D_STATE_ON_FINISH;
        }
 
        
        m_fxCameraDistanceFromStart = m_Bolid[0].GetDistanceFromStart() - (1 << 12)*25;
        m_fxCameraStraight             = m_Bolid[0].GetCurrentStraight();

        m_Track.FindPlaceOnTrack3D( m_Bolid[0].GetDistanceFromStart(), 0, null, g_vecPos3D, g_vecDir );
        m_Bolid[0].GetBillboardObject().m_fxY = g_vecPos3D.y;
        // Wraps the camera distance into the track. With a 1000-unit track, a human at 10 units
        // puts the camera at -15, which becomes 985; a camera at 1003 becomes 3 and restarts at
        // the first track node.
        if(m_fxCameraDistanceFromStart > m_Track.m_fxTrackLength)
        {
            m_fxCameraDistanceFromStart -= m_Track.m_fxTrackLength;
            m_Camera.SetCurrentTrackNode(m_Track.m_pFirstTrackNode);
        }
        else if(m_fxCameraDistanceFromStart < 0)
        {
            m_fxCameraDistanceFromStart = m_Track.m_fxTrackLength + m_fxCameraDistanceFromStart;
        }
    }   
    
    
    /**
     * Steps the rain by the frame's delta and then renders it, so the rain moves only while this
     * is called.
     */
    void DrawWeather()
    {
        if(CarEngine2D.m_bDrawWeather)
        {
            if (m_RainSystem != null)
            { 
	            m_RainSystem.Step(m_fxDeltaTime);
	            m_RainSystem.Render();
            }
        }        
    }

    /**
     * Tiles the scaled background across the screen width. The inclusive loop adds one tile for
     * the remainder: a 240-pixel screen with a 100-pixel image gives 2, so tiles are drawn at 0,
     * 100 and 200.
     */
    void DrawBackground()
    {
        if(!CarEngine2D.m_bDrawBackground)
        {
            return;
        }
        if(m_BackGroundTexture != null )
        {
            int nW = m_BackGroundTexture.m_Image.getWidth();
            int numHorizonStrips = m_Camera.m_nScreenXSize / nW;
            for(int i=0; i<=numHorizonStrips; i++)
            {
                Application.gameCanvas.RenderObjectLeftTop( m_BackGroundTexture.m_Image, i*nW, 0 - m_nTranslateScreenY );
            }
        }
        else
        {
            // With no background texture, fills a bottom band m_nRayCastingCount rows tall and the
            // sky above it with flat colours. Graphics.setColor ignores the top byte of the value.
            Graphics g = Application.gameCanvas.getDrawingContext();
            g.setColor( 0xFFFFFFFF );
            g.fillRect( 0, m_Camera.m_nScreenYSize - m_Camera.m_nRayCastingCount - m_nTranslateScreenY, m_Camera.m_nScreenXSize, m_Camera.m_nRayCastingCount );
            g.setColor( 0xFF8FAFFF );
            g.fillRect( 0, 0 - m_nTranslateScreenY, m_Camera.m_nScreenXSize, m_Camera.m_nScreenYSize - m_Camera.m_nRayCastingCount );
        }
    }

    /**
     * Draws the far horizon layer and then the near one. Both scroll with the camera heading and
     * move vertically with the track's camera angle. The method also records in the road renderer
     * how high above the screen bottom the horizon reaches.
     */
    void DrawHorizontsAndClouds()
    {
    if(CarEngine2D.m_bDrawHorizontsAndClouds)
        {
            if(m_HorizTexture != null && m_HorizTexture.m_Image != null )
            {
                    // Whole part of the track angle, with values above 200 taken as negative (350
                    // becomes -10). The layers move down for positive values and up for negative
                    // ones.
                    int nAngle = (((int)m_Track.m_fxCurrentCameraAngle) / (1 << 12));
                    if(nAngle > 200)
                    {
                        nAngle     -= 360; 
                    }

                    // One image width of scroll per 180 degrees of heading. A heading of 90
                    // (368640 in fixed point) with a 256-pixel image gives 368640/180 = 2048,
                    // times 256 over 4096 = 128, half the image.
                    int nStartX = (int)(((m_fxCameraAngle/180)*m_HorizTexture.m_Image.getWidth()) / 4096);
                    if(m_Horiz2Texture != null && m_Horiz2Texture.m_Image != null )
                    {
                        // Puts the layer's bottom edge 3 pixels below the top of the road band,
                        // plus the angle offset. The land height is the distance from that edge to
                        // the screen bottom.
                        int nStartY2 = m_Camera.m_nScreenYSize - m_Camera.m_nRayCastingCount - m_Horiz2Texture.m_Image.getHeight() + 3 + nAngle;
                        m_RoadRenderer.m_nLandShaftY = m_Camera.m_nScreenYSize - nStartY2 - m_Horiz2Texture.m_Image.getHeight();
                        // The far layer scrolls at half the near layer's offset.
                        Application.gameCanvas.RenderHoriz( m_Horiz2Texture.m_Image, m_Camera.m_nScreenXSize, m_Horiz2Texture.m_Image.getHeight(), nStartX/2, nStartY2 - m_nTranslateScreenY);
                    }
                    int nStartY = m_Camera.m_nScreenYSize - m_Camera.m_nRayCastingCount - m_HorizTexture.m_Image.getHeight() + 3 + nAngle;

                    // The near layer replaces the recorded land height only when it reaches
                    // higher.
                    if((m_Camera.m_nScreenYSize - nStartY - m_HorizTexture.m_Image.getHeight()) > m_RoadRenderer.m_nLandShaftY )
                    {
                        m_RoadRenderer.m_nLandShaftY = m_Camera.m_nScreenYSize - nStartY - m_HorizTexture.m_Image.getHeight();
                    }
                    
                    Application.gameCanvas.RenderHoriz( m_HorizTexture.m_Image, m_Camera.m_nScreenXSize, m_HorizTexture.m_Image.getHeight(), nStartX, nStartY - m_nTranslateScreenY);
                    
                }
        }
    }
    
            
            /**
             * Scratch vector that GetXForZ fills for each road row.
             */
            Vector2FX v = new Vector2FX();
            
            public static final int MAX_NUM_BOLIDS = 4;
            
        /**
         * Fills roadLineParams from the screen bottom upward. For each of up to 301 rows it casts
         * a ray, asks the track how far along the ray meets the road and where the road lies
         * there, and stores the projected row. The scan ends at a null track node, at a falling
         * ray index, or after repeated misses. Nothing is drawn here; Step draws the rows later.
         */
        void DrawRoadToTable()
        {
            long fxRoadHalfSize = 150 * m_Camera.m_fxCameraScale;

            CGTrackNode pNN = m_Camera.GetCurrentTrackNode();
            CGTrackNode pOutNode = null;

            int nLastRayIndex = (-1);
            int g_lastRayNumber = 0;
            long fxLastV = (-1)*(1 << 12);
            
            roadLineParamsSize = 0;

            int nStepSize = 1;
            int nWorkHigh = 300;
            
            if(CarEngine2D.m_bDrawRoad)
            {
                for(int i=0; i<=nWorkHigh; i += nStepSize)
                {
                    
                    int nScreenY = m_Camera.m_nScreenYSize - 1 - i;
                    
                    //line start touches camera z.
                    long fxStartRayZ = 0;
                    // The ray starts at height i on the camera plane and points toward a spot
                    // m_nCameraDistance ahead and m_nCameraHeight below it. The next lines scale
                    // that direction to length 1.0 and then to m_fxLastDistance.
                    long fxStartRayY = i << 12;
                    
                    //line end
                    long fxStopRayZ = m_Camera.m_nCameraDistance << 12;
                    long fxStopRayY = (i - m_Camera.m_nCameraHeight) << 12;
                
                    // Dividing each square by 4096 keeps the sum in fixed point before the root.
                    // Each component is then shifted up 12 before dividing by the length.
                    // Components of 3 and 4 units give length 5, and 3*4096/5 = 2457, that is 0.6.
                    long fxDlg =  FXUtility.Sqrt( fxStopRayZ*fxStopRayZ/4096 + fxStopRayY*fxStopRayY/4096 );
                    fxStopRayZ =  (fxStopRayZ << 12)/fxDlg;
                    fxStopRayY =  (fxStopRayY << 12)/fxDlg;
            
                    fxStopRayZ = (long)(fxStopRayZ*(m_Camera.m_fxLastDistance / 4096.0f));
                    fxStopRayY = (long)(fxStopRayY*(m_Camera.m_fxLastDistance / 4096.0f));
                    
                    fxStopRayZ = fxStopRayZ + fxStartRayZ;
                    fxStopRayY = fxStopRayY + fxStartRayY;
                
                    long fxV = m_Track.GetZForRay( fxStartRayY, fxStartRayZ, fxStopRayY, fxStopRayZ, pNN );

                    // The counter is never reset, so it totals the rows where this and the
                    // previous result are both negative. Because fxLastV starts negative, a
                    // negative first row already counts, and the eleventh such row ends the scan.
                    if((fxV < 0) && (fxLastV < 0))    //продляем для отлеживания начала перехода
                    {
                        g_lastRayNumber++;
                        if(g_lastRayNumber > 10)
                        {
                            break;
                        }
                    }
                    fxLastV = fxV;
                    
                    long fxZ = fxV;

                    // GetXForZ returns the track node holding that distance and writes the road's
                    // side and height offsets into v. That node becomes the starting node for the
                    // next row's search.
                    pOutNode = m_Track.GetXForZ( fxZ, pNN, v );
                
                    if(pOutNode == null)
                    { 
                        break;
                    }
                
                    long fxX = v.x;
                    long fxY = v.y;

                    pNN = pOutNode;

                    long fxDist = FXUtility.Sqrt( fxY*fxY/4096 + fxZ*fxZ/4096 );

                    //Ищем ближайший луч.
                    int    nRayIndex = m_Camera.FindRayIndexForDistance( fxDist );
                    // Rows must map to non-decreasing ray indexes; the first row whose index falls
                    // below the previous one ends the scan.
                    if(nRayIndex < nLastRayIndex)
                    {
                        break;
                    }
                    nLastRayIndex = nRayIndex;

                    //Преобразуем координату X
                    fxX = m_Camera.CalculateFloatScreenX( fxX, fxZ );

                    fxX *= m_Camera.m_fxCameraScale; //Screen
                    // Dividing by 1 << 24 strips the fractional bits of both the projected x and
                    // the camera scale. The result is whole pixels from the screen centre; half
                    // the width is added when the row is stored.
                    int nX = (int)(fxX / (1L << 24)); 
                
                    // Camera position plus row depth in whole units, repeating every 256. A camera
                    // 1000 units from the start and a depth of 300 give 1300 % 256 = 20.
                    long uvValue = (m_fxCameraDistanceFromStart + fxDist)/4096;
                    uvValue = uvValue % 256;
                    
                    roadLineParams[roadLineParamsSize].depth = fxDist;
                    roadLineParams[roadLineParamsSize].nRayIndex = nRayIndex;
                    roadLineParams[roadLineParamsSize].nX = nX +  m_Camera.m_nScreenXSize/2;
                    roadLineParams[roadLineParamsSize].nY = nScreenY - m_nTranslateScreenY;
                    roadLineParams[roadLineParamsSize].uv =  uvValue;
                    roadLineParamsSize++;
                }
            }
        
            // The result is the road's height above the screen bottom, kept at no less than a third
            // of the screen. For example, a 320-pixel screen gives at least 106. With no row stored
            // (road drawing off, or the first row rejected) the previous height stays.
            if(roadLineParamsSize > 0)
            {
                m_RoadRenderer.m_nLandShaftY = Application.screenHeight - m_nTranslateScreenY - roadLineParams[roadLineParamsSize-1].nY;
            }
        
            if(m_RoadRenderer.m_nLandShaftY < (Application.screenHeight/3))
            {
                m_RoadRenderer.m_nLandShaftY = Application.screenHeight/3;
            }
        }
    
    CGBillboardObject[] arrObj = new CGBillboardObject[MAX_NUM_BOLIDS];
    int[]               arrObjIndexes = new int[MAX_NUM_BOLIDS];
    
    CGBolid[] bol = new CGBolid[MAX_NUM_BOLIDS];


    Vector2FX vecPos = new Vector2FX();
    Vector2FX vecCameraDir = new Vector2FX();

    int[]     arrPixels = new int[MAX_NUM_BOLIDS];        
            
    /**
     * One frame. It advances time and the bolids, orders the bolid billboards, and lets the track
     * gather what the camera sees. It then draws the background, horizons and land, then scenery
     * interleaved with road rows from far to near, and finally the cars. Call it only after
     * SetCameraSettings, Load and SetupBolids.
     */
    void Step()
    {
        int i=0;

        m_fxCurrentTime += m_fxDeltaTime;

        StepBolids();

        for(i=0; i<m_nNrOfBolids; i++)
        {
            bol[i] = m_Bolid[i];
        }

        // Order the bolids' billboards from farthest to nearest.
        for(i=0; i<m_nNrOfBolids; i++)
        {
            // Each pass picks the remaining bolid farthest from the start and writes it to the
            // highest free slot, so arrObj ends in increasing distance and arrObjIndexes maps
            // slots back to m_Bolid. Distances 50, 80, 20 put bolid 1 in slot 2, bolid 0 in slot 1
            // and bolid 2 in slot 0. A bolid at -1 unit or less is never picked and ends the
            // ordering.
            int nIndex = -1;
            long fxD = (-1)*(1 << 12);

            for(int k=0; k<m_nNrOfBolids; k++)
            {
                if(bol[k] == null)
                {
                    continue;
                }
                if(bol[k].GetRealDistanceFromStart() > fxD)
                {
                    nIndex = k;
                    fxD = bol[k].GetRealDistanceFromStart();
                }
            }
            if(nIndex < 0)
            {
                break;
            }
            arrObj[m_nNrOfBolids-1-i] = bol[nIndex].GetBillboardObject();
            arrObjIndexes[m_nNrOfBolids-1-i] = nIndex;
            bol[nIndex] = null;
        }

                // The track collects the visible objects into m_arrCurrentObjects, given the
                // ordered bolid billboards, and returns the camera's track node while filling the
                // camera position and direction. The loops below treat the first m_nNrOfBolids
                // entries as those billboards in slot order and every later entry as scenery.
                CGTrackNode pN = m_Track.PrepareTrackForCamera( m_fxCameraDistanceFromStart, m_fxCameraStraight, null,
                                               m_Camera.m_fxLastDistance, vecPos, vecCameraDir, arrObj, m_nNrOfBolids );
                                               
                m_Camera.SetCurrentTrackNode( pN );
            
            m_fxCameraAngle = Vector2FX.AngleFromVector( vecCameraDir );  

        DrawBackground();
        DrawHorizontsAndClouds();
        
        roadLineParamsSize = 0;
        DrawRoadToTable();
        m_RoadRenderer.DrawLand( m_Camera.m_nScreenYSize - m_nTranslateScreenY );

            int nCenterX = 0;
            int nBottomY = 0;

            // Scenery and bolids use different mipmap counts, so the shared static count is
            // switched before each pass.
            CGTexture.m_nNrOfMipMaps = CGTexture.m_NrOfMipMapsForObjects;
            
        if(CarEngine2D.m_bDrawObjects)
        {
            // Walks road rows from farthest to nearest. Before drawing row k it draws each scenery
            // object at or beyond that row's depth, so nearer rows paint over farther objects.
            // Objects are visited from the end of the list so removeElementAt does not skip any.
            // Each drawn or rejected object is removed, so it appears at most once per frame;
            // objects nearer than every row are never drawn.
            for(int k=roadLineParamsSize-1; k>=0; k--)
            {
                int nSize = m_Track.m_arrCurrentObjects.size(); 
                for(i=nSize-1; i>=m_nNrOfBolids; i--)
                {
                    CGBillboardObject pO = (CGBillboardObject)m_Track.m_arrCurrentObjects.elementAt( i );
                    if(pO.m_fxTrZ < 0)
                    {
                        m_Track.m_arrCurrentObjects.removeElementAt( i );
                        continue;
                    }
                    if(pO.m_fxTrZ > ((long)m_nMaxObjectsDistance << 12))
                    {
                        m_Track.m_arrCurrentObjects.removeElementAt( i );
                        continue;
                    }
                    if(pO.m_fxTrZ < roadLineParams[k].depth )
                    {
                        continue;
                    }
                    // Fills arrPixels with the object's screen box, measured from the centre with
                    // y counted up from the bottom. The next lines turn y into top-down rows and x
                    // into absolute columns. A result of 0 or less leaves the object in the list
                    // for nearer rows.
                    if(m_Camera.CalculateObjectScreenPosition( pO, arrPixels ) > 0)
                    {
                        arrPixels[1] = m_Camera.m_nScreenYSize - arrPixels[1];
                        arrPixels[3] = m_Camera.m_nScreenYSize - arrPixels[3];
                        arrPixels[0] += m_Camera.m_nScreenXSize/2;
                        arrPixels[2] += m_Camera.m_nScreenXSize/2;
                        
                        // An object is dropped when its box lies entirely off one side or its
                        // centre falls off the screen.
                        if((arrPixels[0] > m_Camera.m_nScreenXSize) || (arrPixels[2] < 0 ))
                        {
                            m_Track.m_arrCurrentObjects.removeElementAt( i );
                            continue;
                        }
                        nCenterX = (arrPixels[0] + arrPixels[2])/2;
                        if((nCenterX > m_Camera.m_nScreenXSize) || (nCenterX < 0 ))
                        {
                            m_Track.m_arrCurrentObjects.removeElementAt( i );
                            continue;
                        }
                        //Нижняя точка.
                        nBottomY = arrPixels[3];
                        // A positive linear scale draws a plain rectangle of the box size.
                        // Otherwise a mipmap is chosen from the ray scale at the object's
                        // distance.
                        if(pO.m_nLinearScale > 0)
                        {
                        int width = arrPixels[2] - arrPixels[0]+1;
                        int height = arrPixels[3] - arrPixels[1]+1;
                        Application.gameCanvas.RenderObjectRect( nCenterX - width/2, nBottomY - height - m_nTranslateScreenY,
                                                             nCenterX + width/2, nBottomY - m_nTranslateScreenY);
                        }
                        else
                        {
                            
                            long fxD = FXUtility.Sqrt( pO.m_fxTrX*pO.m_fxTrX/4096 + pO.m_fxTrY*pO.m_fxTrY/4096 + pO.m_fxTrZ*pO.m_fxTrZ/4096 );
                            int  nRayIndex      = m_Camera.FindRayIndexForDistance( fxD );
                           
                            long fxScalePercent = m_Camera.m_arrScaleForRay[nRayIndex];
                            // For example, with 4 mipmaps a scale of 2048 (0.5) gives 2 + 1 = 3. A
                            // scale of 4096 gives 5, clamped to 3, and a scale of 0 gives 1.
                            int nMipMapIndex = (int)((fxScalePercent*CGTexture.m_nNrOfMipMaps) / 4096) + 1;
                            if(nMipMapIndex >= CGTexture.m_nNrOfMipMaps)
                            {
                                nMipMapIndex = CGTexture.m_nNrOfMipMaps-1;
                            }
                            if(nMipMapIndex < 0 )
                            {
                                nMipMapIndex = 0;
                            }
                            
                            Application.gameCanvas.RenderObject( pO.m_Texture.m_MipMaps[nMipMapIndex], nCenterX, nBottomY - m_nTranslateScreenY, pO.m_nMirrored );
                        }
                        
                        m_Track.m_arrCurrentObjects.removeElementAt( i );
                    }
                }                
                m_RoadRenderer.DrawLine(k, roadLineParams[k].nRayIndex, roadLineParams[k].depth, roadLineParams[k].nX, roadLineParams[k].nY, roadLineParams[k].uv);
            }
        }
        
            CGTexture.m_nNrOfMipMaps = CGTexture.m_NrOfMipMapsForBolids;
        if(CarEngine2D.m_bDrawCars)
        {
            // Cars are drawn from the highest slot down, the one farthest along the track first,
            // so cars nearer the camera overlap them; cars behind the camera or beyond the cut-off
            // are skipped.
            for(i=m_nNrOfBolids-1; i>=0; i--) 
            {
                CGBillboardObject pO = (CGBillboardObject)m_Track.m_arrCurrentObjects.elementAt( i );
                if(pO.m_fxTrZ < 0)
                {
                    continue;
                }
                if(pO.m_fxTrZ > ((long)m_nMaxObjectsDistance << 12))
                {
                    continue;
                }
                if(m_Camera.CalculateObjectScreenPosition( pO, arrPixels ) > 0)
                {
                    int nBolidIndex = arrObjIndexes[i];
                    // A bolid whose IsHuman() returns 2 is not drawn until the state reaches
                    // DRIVE.
                    if(m_Bolid[nBolidIndex].IsHuman() == 2)
                    {
                        if(m_nGameState < ENGINE2D_STATE_DRIVE)
                        {
                            continue;
                        }
                    }
                    arrPixels[1] = m_Camera.m_nScreenYSize - arrPixels[1];
                    arrPixels[3] = m_Camera.m_nScreenYSize - arrPixels[3];
                    arrPixels[0] += m_Camera.m_nScreenXSize/2;
                    arrPixels[2] += m_Camera.m_nScreenXSize/2;

                    nCenterX = (arrPixels[0] + arrPixels[2])/2;
                    //Нижняя точка.
                    nBottomY = arrPixels[3];


                    int nAngleVariant = 3;
                    int nTransf     = 0;

                    // Car heading relative to the camera, brought into -180..180 degrees. A car at
                    // 10 with the camera at 350 gives -340, and adding 360 gives 20.
                    long fxBolidAngle = Vector2FX.AngleFromVector( m_Bolid[nBolidIndex].m_DirVector );
                    fxBolidAngle -= m_fxCameraAngle;
                    if(fxBolidAngle > (180 << 12))
                    {
                        fxBolidAngle -= (360 << 12);
                    }
                    else if(fxBolidAngle < -(180 << 12))
                    {
                        fxBolidAngle += (360 << 12);
                    }
                    
                    //********************************************************************************//
                    if(nBolidIndex > 0)        //только противники
                    {
                        // Opponents use variant 0, 1 or 2 as the relative angle grows, and variant
                        // 3 near straight ahead. Positive angles pass transform 2 and negative
                        // ones 0.
                        if(fxBolidAngle > 35*4096)
                        {
                            nAngleVariant = 0;
                            nTransf = 2;
                        }
                        else if(fxBolidAngle > 20*4096)
                        {
                            nAngleVariant = 1;
                            nTransf = 2;
                        }
                        else if(fxBolidAngle > 10*4096)
                        {
                            // The 20-degree example lands here: it is not above 20 but is above
                            // 10, so it gets variant 2 with transform 2.
                            nAngleVariant = 2;
                            nTransf = 2;
                        }
                        else if(fxBolidAngle < (-35*4096))
                        {
                            nAngleVariant = 0;
                        }
                        else if(fxBolidAngle < (-20*4096))
                        {
                            nAngleVariant = 1;
                        }
                        else if(fxBolidAngle < (-10*4096))
                        {
                            nAngleVariant = 2;
                        }
                    }
                    else//Human
                    {
                        // While the human steers, the sprite turns in two steps: variant 2 for the
                        // first 600 of steering time, then 1. The choice is stored positive for
                        // left and negative for right, and right also gets transform 2.
                        if(m_Bolid[nBolidIndex].IsStraightLeft() > 0)
                        {
                            if(m_Bolid[nBolidIndex].m_fxSterringLeftTime < 600)
                            {
                                nAngleVariant = 2;
                            }
                            else
                            {
                                nAngleVariant = 1;
                            }
                            m_Bolid[nBolidIndex].m_nViewAngleVariant = nAngleVariant;
                        }
                        else if(m_Bolid[nBolidIndex].IsStraightRight() > 0)
                        {
                            if(m_Bolid[nBolidIndex].m_fxSterringRightTime < 600)
                            {
                                nAngleVariant = 2;
                            }
                            else
                            {
                                nAngleVariant = 1;
                            }
                            nTransf = 2;
                            m_Bolid[nBolidIndex].m_nViewAngleVariant = -nAngleVariant;
                        }
                        else
                        {
                            m_Bolid[nBolidIndex].GetCurrentSterringStraight();

                            // Without steering, the stored view eases back one step per frame: ±1
                            // becomes ±2, then ±2 becomes 3, with right-hand values keeping
                            // transform 2 on the way. So a right turn returns to straight as -1,
                            // -2, 3. A stored 3 or any other value keeps the default variant 3
                            // with transform 0.
                            if(m_Bolid[nBolidIndex].m_nViewAngleVariant == 1 )
                            {
                                nAngleVariant = 2;
                                m_Bolid[nBolidIndex].m_nViewAngleVariant = nAngleVariant;
                            }
                            else if(m_Bolid[nBolidIndex].m_nViewAngleVariant == (-1))
                            {
                                nAngleVariant = 2;
                                m_Bolid[nBolidIndex].m_nViewAngleVariant = -nAngleVariant;
                                nTransf = 2;
                            }
                            else if(m_Bolid[nBolidIndex].m_nViewAngleVariant == 2 )
                            {
                                nAngleVariant = 3;
                                m_Bolid[nBolidIndex].m_nViewAngleVariant = nAngleVariant;
                            }
                            else if(m_Bolid[nBolidIndex].m_nViewAngleVariant == (-2))
                            {
                                nAngleVariant = 3;
                                m_Bolid[nBolidIndex].m_nViewAngleVariant = nAngleVariant;
                                nTransf = 2;
                            }
                        }
                    }
                    // Drift overrides both choices: variant 0, mirrored by transform 2 when the
                    // drift is positive.
                    if(m_Bolid[nBolidIndex].IsDrift() != 0)
                    {
                        nAngleVariant = 0;
                        if(m_Bolid[nBolidIndex].IsDrift() > 0)
                        {
                            nTransf = 2;
                        }
                        else
                        {
                            nTransf = 0;
                        }
                    }
                    // The shadow and the body both use mipmap 1, and the shadow is drawn first so
                    // the body covers it.
                    int nMipMapIndex = 1;
                    
                    Application.gameCanvas.RenderObject( m_Bolid[nBolidIndex].m_TexturesShadow[nAngleVariant].m_MipMaps[nMipMapIndex],
                                                         nCenterX, nBottomY - m_nTranslateScreenY,
                                                        nTransf);

                    int nNoise = 0;
                    // A running car faster than 50 units shakes by RandSync.nextInt(3) pixels on
                    // screens taller than 200, or nextInt(2) otherwise. The jump height is added
                    // on top, which lifts the body and smoke but leaves the shadow on the ground.
                    if((m_Bolid[nBolidIndex].m_nState == CGBolid.__BSTATE_RUNNING__) && (m_Bolid[nBolidIndex].m_fxCurrentVelocity > (50*4096)))
                    {
                        if(Application.screenHeight > 200)
                        {
                            nNoise = RandSync.nextInt( 3 );   
                        }
                        else
                        {
                            nNoise = RandSync.nextInt( 2 );                            
                        }
                    }
                    nNoise += m_Bolid[nBolidIndex].m_nJumpHeight;

                    Application.gameCanvas.RenderObject(                 m_Bolid[nBolidIndex].m_Textures[nAngleVariant].m_MipMaps[nMipMapIndex],
                                                         nCenterX, nBottomY - m_nTranslateScreenY - nNoise,
                                                                         nTransf);

                        m_Bolid[nBolidIndex].DrawSmoke( nCenterX, nBottomY - m_nTranslateScreenY - nNoise, Application.gameCanvas.getDrawingContext() );
                    }
                }
            }
        }

        /**
         * With nHuman 0, creates a fresh one-bolid array with a human bolid, clears the best
         * record, and sets a start of 400 units, a top velocity of 450 units and an acceleration
         * of 5 << 16. For any other value, m_Bolid must already hold at least nHuman bolids, and
         * they get zero start values because the arrays are filled only in the zero case. Every
         * bolid gets its index and a nick (the player's for 0, translated rider names for 1 to 3),
         * and the state ends in PREPARE.
         */
        public void SetupBolids(int nHuman)
        {
            m_nNrOfBolids     = nHuman;

            // The local arrays hold MAX_NUM_BOLIDS entries, which bounds the bolid count this
            // setup can serve.
            long arrStartPos[] = new long[MAX_NUM_BOLIDS];
            long arrStartStraight[] = new long[MAX_NUM_BOLIDS];
            long arrMaxVelocity[] = new long[MAX_NUM_BOLIDS];
            long arrAccelerate[] = new long[MAX_NUM_BOLIDS];
            String arrNick[] = new String[MAX_NUM_BOLIDS];
            arrNick[0] = EditChampionshipsUserName.playerNick;
            arrNick[1] = Application.lp.getTranslatedString(Options.languageID, "RIDER_NAME_0");
            arrNick[2] = Application.lp.getTranslatedString(Options.languageID, "RIDER_NAME_1");
            arrNick[3] = Application.lp.getTranslatedString(Options.languageID, "RIDER_NAME_2");

            if(nHuman == 0)
            {
                ResetBestBolidRecord();
                m_nNrOfBolids = 1;

                arrStartPos[0] = 400<<12;
                arrStartStraight[0] = 0;
                arrMaxVelocity[0] = 450<<12;
                arrAccelerate[0] = (5<<16);

                m_Bolid = new CGBolid[m_nNrOfBolids];
                for(int i=0; i<m_nNrOfBolids; i++)
                {
                    m_Bolid[i] = new CGBolid( i );
                }
                m_Bolid[0].SetHuman( 1 );
                
            }
                for(int i=0; i<m_nNrOfBolids; i++)
                    {
                    
                    m_Bolid[i].Setup( arrStartPos[i], arrStartStraight[i], arrMaxVelocity[i], arrAccelerate[i] );
                    m_Bolid[i].SetBolidIndex( i );
                    m_Bolid[i].SetNick(arrNick[i]);
      
                    }
            m_nGameState                 = ENGINE2D_STATE_PREPARE;
        }
}
