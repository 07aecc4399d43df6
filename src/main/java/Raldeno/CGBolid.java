/*
 * Moves and draws one race car along the track. The constructor sizes and loads body and shadow
 * textures and works out smoke offsets. Setup and SetupLaps configure the car, then Go starts the
 * race. After that, Step runs once per frame while the Sterring_* input methods change the target
 * speed and the steering flags. StepHuman does the frame's work in order: checkpoint timeout,
 * nitro timer, steering through Sterring_LeftRight, a push from the track's curve, easing speed
 * toward the target, moving along the track, hitting checkpoints and stones, and placing the
 * billboard. The checkpoint and stone indices live on the shared track object, and Go resets them.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

/*
 * enginetest Game - Bolid Class Definition
 */
class CGBolid 
{ 
	/**
	 * The limit on |m_fxCurrentStraight| that triggers clamping, vibration and a speed penalty.
	 * __AVAILABLE_MAX_STRAIGHT__ is the value it is clamped back to. Both are public static and
	 * mutable, so changing them affects every car.
	 */
	public static long __MAX_STRAIGHT__=3482;
	public static long __AVAILABLE_MAX_STRAIGHT__=3482;
	
	/**
	 * The default rates use 4096 (0x1000) as 1.0, so 500*0x1000 reads as 500 units per second.
	 */
	public CGBolid(int nColor)
	{           
		// Init members
		m_fxMaxVelocityPerSec    = (500*0x1000);
		// Setup later overwrites the acceleration and the maximum velocity. The deceleration rate
		// set here stays for the car's lifetime.
		m_fxAppendVelocityPerSec = (200*0x1000); 
		m_fxDepriveVelocityPerSec= (300*0x1000); 
         
		m_PosVector = new Vector2FX();
		m_DirVector = new Vector2FX();

		m_BillboardObject = new CGBillboardObject();
		m_BillboardObject.m_fxW=(91)*(0x1000);
		m_BillboardObject.m_fxH=(55)*(0x1000);

		// CGTexture.m_nNrOfMipMaps is static shared state. The arrays below are sized from it, and
		// it must be at least 2: fxDeltaScale divides by count minus one, and the smoke offsets
		// read m_MipMaps[1].
		CGTexture.m_nNrOfMipMaps=CGTexture.m_NrOfMipMapsForBolids;
		m_BillboardObject.m_nLinearScale=0;

		long fxScaleMin     = (Application.carEngine.GetMaxObjectsDistanceScale());
		// Spaces the scales evenly from fxScaleMin up to 1.0. For example, with a minimum of 1024
		// and 4 levels the step is (4096-1024)/3=1024, giving scales 1024, 2048, 3072 and 4096.
		long fxDeltaScale = (0x1000-fxScaleMin)/(CGTexture.m_nNrOfMipMaps-1); 

		int [] arrWidth =new int[CGTexture.m_nNrOfMipMaps];
		int [] arrHeight=new int[CGTexture.m_nNrOfMipMaps]; 
		 
		for (int i=0;i<CGTexture.m_nNrOfMipMaps;i++)
		{
			// The pixel size is camera scale times billboard size times level scale, with each
			// product rescaled by 0x1000. With camera scale 4096, width 91*4096 and level scale
			// 4096 the result is 91 px. Level scale 1024 gives 22 px, because 22.75 truncates.
			arrWidth[i] =(int) ( ((Application.carEngine.m_Camera.m_fxCameraScale*m_BillboardObject.m_fxW)/0x1000*(fxScaleMin+i*fxDeltaScale)/0x1000)/0x1000 );
			arrHeight[i]=(int) ( ((Application.carEngine.m_Camera.m_fxCameraScale*m_BillboardObject.m_fxH)/0x1000*(fxScaleMin+i*fxDeltaScale)/0x1000)/0x1000 );
		}

		// Four view-angle frames, each loaded with the same width and height arrays, so every
		// frame and its shadow share one set of mipmap sizes.
		m_Textures=new CGTexture[4];
		m_Textures[0] = CarEngine2D.GetTextureManager().AddTexture("/car1_4.png",0,1,arrWidth,arrHeight);
		m_Textures[1] = CarEngine2D.GetTextureManager().AddTexture("/car1_3.png",0,1,arrWidth,arrHeight);
		m_Textures[2] = CarEngine2D.GetTextureManager().AddTexture("/car1_2.png",0,1,arrWidth,arrHeight);
		m_Textures[3] = CarEngine2D.GetTextureManager().AddTexture("/car1_1.png",0,1,arrWidth,arrHeight);


		m_TexturesShadow=new CGTexture[4];
		m_TexturesShadow[0] = CarEngine2D.GetTextureManager().AddTexture("/car1_4_s.png",0,1,arrWidth,arrHeight);
		m_TexturesShadow[1] = CarEngine2D.GetTextureManager().AddTexture("/car1_3_s.png",0,1,arrWidth,arrHeight);
		m_TexturesShadow[2] = CarEngine2D.GetTextureManager().AddTexture("/car1_2_s.png",0,1,arrWidth,arrHeight);
		m_TexturesShadow[3] = CarEngine2D.GetTextureManager().AddTexture("/car1_1_s.png",0,1,arrWidth,arrHeight);
	
		m_nSmokeOffsetX_R=new int[4];
		// Each offset is a fraction (n/90) of the level-1 width minus half that width, which moves
		// it from the sprite's left edge to its centre. With a width of 45, index 0 gives
		// 77*45/90-22 = 38-22 = 16 px right of centre.
		m_nSmokeOffsetX_R[0]= (77*m_Textures[0].m_MipMaps[1].getWidth()/90) - m_Textures[0].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_R[1]= (73*m_Textures[1].m_MipMaps[1].getWidth()/90) - m_Textures[1].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_R[2]= (67*m_Textures[2].m_MipMaps[1].getWidth()/90) - m_Textures[2].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_R[3]= (62*m_Textures[3].m_MipMaps[1].getWidth()/90) - m_Textures[3].m_MipMaps[1].getWidth()/2;

		m_nSmokeOffsetX_L=new int[4];
		m_nSmokeOffsetX_L[0]= (45*m_Textures[0].m_MipMaps[1].getWidth()/90) - m_Textures[0].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_L[1]= (34*m_Textures[1].m_MipMaps[1].getWidth()/90) - m_Textures[1].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_L[2]= (29*m_Textures[2].m_MipMaps[1].getWidth()/90) - m_Textures[2].m_MipMaps[1].getWidth()/2;
		m_nSmokeOffsetX_L[3]= (25*m_Textures[3].m_MipMaps[1].getWidth()/90) - m_Textures[3].m_MipMaps[1].getWidth()/2;

		// The car stays NOT_START until Go, so every Sterring_* input is ignored before that.
		m_nState                  = CGBolid.__BSTATE_NOT_START__;
		m_nBadSticks=0;
		m_nIsHuman=0;
		m_nBreak=0;

		// 4096 means a factor of 1.0. The nitro factor 5325 is about 1.3 times the powered maximum
		// velocity.
		m_fxPowerFactorHuman=(4096);
		m_fxHandlingFactorHuman=(4096);
		m_fxNitroFactorHuman=(5325);
		m_nEndRacePosition=100;
		 
		// Stays -1 until SetBolidIndex is called.
		m_nEngine2DBolidIndex=-1; 
		 
		m_NitroAnimation=null;

		m_bCheckPointFailed = false;
	
	}
	
	/**
	 * No smoke is drawn below 100 units/s. When not drifting, it draws one puff at a right-wheel
	 * offset and one at a left-wheel offset, mirrored for negative view variants. When drifting,
	 * it draws three puffs at fixed offsets mirrored by drift direction. Each puff picks a random
	 * smoke frame from 0 to 2.
	 */
	public void DrawSmoke(int center_x,int bottom_y, Graphics g)
	{
		// Only slot 0 is checked, so all smoke frames are expected to load together.
		if (Application.carEngine.m_TexturesSmoke[0]==null)
			return;
		
		if (m_fxCurrentVelocity<(100*4096))
			return;

		// A roll of 3 skips this puff, so about one frame in four lacks it and the smoke flickers.
		// Rolls 0 to 2 pick the smoke frame.
		int nIndex=RandSync.nextInt(4);

		if (m_fxStartDriftTime==0)
		{
			if (nIndex!=3)
			{
				// Variants 3, 2 and 1 add the offset with that index, and -2 and -1 subtract the
				// offsets at 2 and 1. Any other variant value draws no puff.
				if (m_nViewAngleVariant==3)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_R[3],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==2)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_R[2],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==1)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_R[1],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==-2)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-m_nSmokeOffsetX_R[2],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==-1)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-m_nSmokeOffsetX_R[1],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
			}
			
			// A fresh roll, so the left puff appears or is skipped independently of the right one.
			nIndex=RandSync.nextInt(4);

			if (nIndex!=3)
			{
				if (m_nViewAngleVariant==3)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_L[3],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==2)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_L[2],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==1)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+m_nSmokeOffsetX_L[1],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==-2)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-m_nSmokeOffsetX_L[2],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				else if (m_nViewAngleVariant==-1)
					g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-m_nSmokeOffsetX_L[1],bottom_y,Graphics.HCENTER|Graphics.VCENTER);
			}
		}
		else
		{
			// On 128-px-wide screens the offsets are halved by integer division: 9 becomes 4, 30
			// becomes 15, 27 becomes 13 and 17 becomes 8.
			int nDiv=1;

			if (Application.screenWidth==128)
				nDiv=2;

			// A left drift puts puffs at -9 and +30 on the bottom line, plus one at -27 raised by
			// 17. A right drift mirrors these. nextInt(3) never returns the skip value, so drift
			// smoke is always drawn.
			if (m_nDriftDir<0)
			{
				nIndex=RandSync.nextInt(3);
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-9/nDiv,bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				nIndex=RandSync.nextInt(3);				
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+30/nDiv,bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				nIndex=RandSync.nextInt(3);
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-27/nDiv,bottom_y-17/nDiv,Graphics.HCENTER|Graphics.VCENTER);
			}
			else
			{
				nIndex=RandSync.nextInt(3);
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+9/nDiv,bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				nIndex=RandSync.nextInt(3);				
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x-30/nDiv,bottom_y,Graphics.HCENTER|Graphics.VCENTER);
				nIndex=RandSync.nextInt(3);
				g.drawImage(Application.carEngine.m_TexturesSmoke[nIndex].m_Image,center_x+27/nDiv,bottom_y-17/nDiv,Graphics.HCENTER|Graphics.VCENTER);
			}
		
			
		}
	}

	/**
	 * SetDistanceFromStart moves only the track distance. The "real" distance is untouched, and
	 * StepHuman advances both by the same step.
	 */
	public long GetDistanceFromStart()         {return m_fxCurrentDistanceFromStart;}    
	public void SetDistanceFromStart(long fx)  {m_fxCurrentDistanceFromStart=fx;}
	public long GetRealDistanceFromStart()     {return m_fxRealCurrentDistanceFromStart;}
	public long GetCurrentStraight()           {return m_fxCurrentStraight;} 
	public long GetTargetStraight()            {return m_fxTargetStraight;}     
	/**
	 * The maximum speed scaled by the power factor, plus 9 units. With defaults,
	 * 500*4096*4096/4096 + 9*4096 gives 509 units.
	 */
	public long GetMaxVelocity()               {return m_fxMaxVelocityPerSec*m_fxPowerFactorHuman/0x1000+(9*4096);}
	public long GetCurrentVelocity()           {return (m_fxCurrentVelocity);}
	/**
	 * The fraction of the unpowered maximum in fixed point, times the power factor. At 250 of 500
	 * units/s with power 4096 this gives 2048, which is 0.5.
	 */
	public long GetRealVelocity()              {return (m_fxCurrentVelocity*m_fxPowerFactorHuman/m_fxMaxVelocityPerSec);}
	public void SetBreak(int i)				   {m_nBreak=i;}

	public void SetStraight(int i)             {m_nStraight=i;}
	/**
	 * m_nStraight is -1, 0 or 1, set by Sterring_Left, Sterring_Right or SetStraight. These return
	 * 1/0 flags, not booleans.
	 */
	public int IsStraightLeft()                {if (this.m_nStraight<0) return 1;else return 0;}
	public int IsStraightRight()               {if (this.m_nStraight>0) return 1;else return 0;}

	/**
	 * Must run before Go, because GoHuman copies m_fxDefaultStraight into the current and target
	 * lateral offsets. It also clears the failure flag and puts the car back into NOT_START.
	 */
	public void Setup(long fxStartDist, long fxStartStraight,long fxMaxVelocity,long fxAccelerate)
	{
		this.m_fxDefaultStraight        =fxStartStraight;
		this.m_fxCurrentStraight        =m_fxDefaultStraight;
		this.m_fxAppendVelocityPerSec   =fxAccelerate;
		this.m_fxMaxVelocityPerSec      =fxMaxVelocity;
		this.m_fxCurrentDistanceFromStart=fxStartDist;
		this.m_fxRealCurrentDistanceFromStart=fxStartDist;

		m_nState=CGBolid.__BSTATE_NOT_START__;
		m_nBadSticks=0;
		m_bCheckPointFailed = false;
	}

	/**
	 * One slot per lap, where 0 means not finished. At least one lap is needed, because finishing
	 * writes slot m_nNrOfLaps-1.
	 */
	public void SetupLaps(int nNrOfLaps)
	{
		m_nNrOfLaps=nNrOfLaps;
		m_arrLapTimes=new long[m_nNrOfLaps];
		for (int i=0;i<m_nNrOfLaps;i++)
			m_arrLapTimes[i] = 0;
	}

	/**
	 * Starts the race. GoHuman resets motion first, and only then does the state become RUNNING.
	 * The checkpoint and stone indices being reset belong to the track, not the car.
	 */
	public void Go()
	{
		m_nEndRacePosition=100;

		m_pCurTrackNode=Application.carEngine.GetTrack().m_pFirstTrackNode;
		m_nSoonLapComplete=0;
		GoHuman();
		m_nState=CGBolid.__BSTATE_RUNNING__;
		m_nBadSticks=0;
		// Starts nitro in a 10-second cooldown. StepHuman adds deltaTime until the timer reaches
		// exactly 0, which is when Sterring_Nitro works.
		m_fxEnableNitroTimer=-(10*4096);

		Application.carEngine.GetTrack().m_nCurrentCheckPointIndex=0;
		Application.carEngine.GetTrack().m_nCurrentStoneIndex=0;

		m_nTrainerSide=0;
        
		m_bCheckPointFailed = false;
	}

	/**
	 * Resets all motion, drift and steering timers, and gives each race a fresh nitro animation.
	 */
	void GoHuman()
	{
		m_NitroAnimation=new CGAnimation();

		m_fxTargetStraight=m_fxDefaultStraight;
		m_fxCurrentStraight=m_fxDefaultStraight;
		m_fxCurrentSterringStraight=0;
		m_pCurTrackNode=Application.carEngine.GetTrack().m_pFirstTrackNode;
		m_fxCurrentVelocity=0;
		m_fxCheckPointTime = 0;
		m_fxStartDriftTime = 0;
		m_fxStopDriftTime = 0;
		m_nDriftDir = 0;
		m_fxSterringLeftTime=0;
		m_fxSterringRightTime=0;
		m_fxReleaseLeftTime=0;
		m_fxReleaseRightTime=0;
		m_fxPrevDistance=m_fxCurrentDistanceFromStart;
		// This sentinel means no previous heading is known yet. StepHuman tests for it.
		m_fxPrevAngle=-10*4096*1000;
		// Starts on the centred view variant, which DrawSmoke handles with offset index 3.
		m_nViewAngleVariant=3;
		m_nJumpHeight = 0;
	}

	public void Step()
	{
		StepHuman();
	}

	/**
	 * Fires only when the timer is exactly 0, meaning fully recharged. The burn lasts 2 s plus
	 * twice the nitro factor: with defaults, 8192+10650 = 18842, about 4.6 s. The target is 500
	 * units/s times 1.3, or 2662500, about 650 units/s.
	 */
	public void Sterring_Nitro()
	{
		if (m_nIsHuman!=1)
			return;

		if (m_nState==CGBolid.__BSTATE_RUNNING__ && 			
			m_fxEnableNitroTimer==0)
		{
			m_fxEnableNitroTimer=(2*4096)+m_fxNitroFactorHuman*2;
			m_nBreak=0;
			m_fxTargetVelocity=(m_fxMaxVelocityPerSec*m_fxPowerFactorHuman/0x1000)*m_fxNitroFactorHuman/0x1000;

			if (m_NitroAnimation!=null)
				m_NitroAnimation.Start();
		}
	}
	
	/**
	 * Ignored after a checkpoint failure. StepHuman recomputes the target every frame while not
	 * braking, so the lasting effect here is clearing the brake.
	 */
	public void Sterring_Up()
	{		
		if ((m_nIsHuman!=1)||(m_nState!=CGBolid.__BSTATE_RUNNING__)||(m_bCheckPointFailed))
			return;

		m_nBreak=0;
		m_fxTargetVelocity=m_fxMaxVelocityPerSec*m_fxPowerFactorHuman/0x1000;
	}

	/**
	 * With m_nBreak set, StepHuman stops recomputing the target, so speed falls at the full brake
	 * rate toward 0.
	 */
	public void Sterring_Down()
	{            
		if (m_nIsHuman!=1)
			return;

		if (m_nState==CGBolid.__BSTATE_RUNNING__)
		{
			m_nBreak=1;
			m_fxTargetVelocity=0;
		}
	}

	/**
	 * A double-tap starts a drift. Right must have been released less than 800 (about 0.195 s)
	 * before this press, and more than 3 s must have passed since the last drift ended. If the
	 * release time is 0, the difference equals the current time, so no drift starts after the
	 * first 800 units of race time.
	 */
	public void Sterring_Right()
	{
		if (m_nIsHuman!=1)
			return; 

		if (m_nState==CGBolid.__BSTATE_RUNNING__)
		{
			if (Application.carEngine.m_fxCurrentTime-m_fxStopDriftTime>(3*4096) && 
				Application.carEngine.m_fxCurrentTime-m_fxReleaseRightTime<(200*4)  )
			{
				m_fxStartDriftTime=Application.carEngine.m_fxCurrentTime;
				m_nDriftDir=1;
			}

			// Clearing the release time stops a held key from starting another drift on later
			// calls.
			m_fxReleaseRightTime=0;
			m_fxSterringLeftTime=0;
			m_nStraight=1;
		}
	}

	/**
	 * The mirror of Sterring_Right, using the left release time and drift direction -1.
	 */
	public void Sterring_Left()
	{            
		if (m_nIsHuman!=1)
			return;

		if (m_nState==CGBolid.__BSTATE_RUNNING__)
		{
			if (Application.carEngine.m_fxCurrentTime-m_fxStopDriftTime>(3*4096) &&
				Application.carEngine.m_fxCurrentTime-m_fxReleaseLeftTime<(200*4)  )  
			{
				m_fxStartDriftTime=Application.carEngine.m_fxCurrentTime;
				m_nDriftDir=-1;
			}

			m_fxReleaseLeftTime=0;
			m_fxSterringRightTime=0;
			m_nStraight=-1;
		}
	}

	/**
	 * Runs every frame from StepHuman. Steering input ramps toward ±1.0 at 3 times the handling
	 * factor per second, or returns to 0 when centred. The result is then integrated into the
	 * lateral offset. With dt 410 (about 0.1 s) and handling 4096, input moves 1230 per frame and
	 * reaches full lock in 4 frames.
	 */
	public void Sterring_LeftRight()
	{
		if (m_nIsHuman!=1)
			return;

		if (m_nState==CGBolid.__BSTATE_RUNNING__)
		{
			long fxDT=Application.carEngine.m_fxDeltaTime;

			if (m_fxStartDriftTime>0)
			{
			}

			// Captured only while the stored time is 0, so it records the first frame after
			// release, not the latest one.
			if (m_nStraight>=0 && m_fxReleaseLeftTime==0)
				m_fxReleaseLeftTime=Application.carEngine.m_fxCurrentTime;

			if (m_nStraight<=0 && m_fxReleaseRightTime==0)
				m_fxReleaseRightTime=Application.carEngine.m_fxCurrentTime;

			if (m_nStraight==0)
			{
				m_fxSterringRightTime=0;
				m_fxSterringLeftTime=0;

				if (m_fxCurrentSterringStraight>0)
				{
					// The clamp to 0 stops the centring step from overshooting to the other side.
					m_fxCurrentSterringStraight-=fxDT*3*m_fxHandlingFactorHuman/0x1000;
					if (m_fxCurrentSterringStraight<0)
						m_fxCurrentSterringStraight=0;
				}
				else if (m_fxCurrentSterringStraight<0)
				{
					m_fxCurrentSterringStraight+=fxDT*3*m_fxHandlingFactorHuman/0x1000;
					if (m_fxCurrentSterringStraight>0)
						m_fxCurrentSterringStraight=0;
				}
			}
			else if (m_nStraight==1)
			{
				m_fxSterringRightTime+=Application.carEngine.m_fxDeltaTime;

				m_fxCurrentSterringStraight+=fxDT*3*m_fxHandlingFactorHuman/0x1000;
				if (m_fxCurrentSterringStraight>0x1000)
					m_fxCurrentSterringStraight=0x1000;
			}
			else if (m_nStraight==-1)
			{
				m_fxSterringLeftTime+=Application.carEngine.m_fxDeltaTime;

				m_fxCurrentSterringStraight-=fxDT*3*m_fxHandlingFactorHuman/0x1000;
				if (m_fxCurrentSterringStraight<-0x1000)
					m_fxCurrentSterringStraight=-0x1000;
			}

			int nDisciplineFactor=1;
			 
			nDisciplineFactor=1;
			// Lateral offset moves by dt times input. At full lock with dt 410 it gains 410 per
			// frame, so it goes from 0 to the 3482 limit in 9 frames.
			m_fxCurrentStraight+=fxDT*nDisciplineFactor*m_fxCurrentSterringStraight/0x1000;

			if (m_fxCurrentStraight<-__MAX_STRAIGHT__)
			{
				// Hitting the edge of the road vibrates the device and snaps the offset back to
				// the allowed maximum.
				Application.vibrate(300);

				m_fxCurrentStraight=-__AVAILABLE_MAX_STRAIGHT__;

				if (m_fxCurrentVelocity>(30*4096))                     
				{
					// Above 30 units/s this takes off 10% of the speed and cancels any drift.
					m_fxCurrentVelocity=9000*m_fxCurrentVelocity/10000;
					m_fxStartDriftTime=0;
					m_fxDriftAccumulatorTime=0;
				}
			}
			else if (m_fxCurrentStraight>__MAX_STRAIGHT__)
			{
				Application.vibrate(300);

				m_fxCurrentStraight=__AVAILABLE_MAX_STRAIGHT__;
				if ((m_fxCurrentVelocity>(30*4096) ) )                    
				{
					m_fxCurrentVelocity=9000*m_fxCurrentVelocity/10000;              
					m_fxStartDriftTime=0;
					m_fxDriftAccumulatorTime=0;
				}
			}

			// The thresholds at ±1638 (0.4) pick a target offset of ±2458 (about 0.6), or 0
			// between them.
			if (m_fxCurrentStraight<(-4*4096/10))
				m_fxTargetStraight=-2458;
			else if (m_fxCurrentStraight>(4*4096/10))
				m_fxTargetStraight=2458;
			else
				m_fxTargetStraight=0;
		}
	}

	/**
	 * The last checkpoint distance is in raw units, while the distance is fixed point, so the
	 * quotient is a 4096-based fraction. At 2500*4096 of 5000 it gives 2048, which is 0.5. The
	 * result is capped at 1.0.
	 */
	long GetRaceProgress()
	{
		long nFullDist=Application.carEngine.GetTrack().m_arrCheckPointsDistance[Application.carEngine.GetTrack().m_arrCheckPointsDistance.length-1];

		long fxP=m_fxRealCurrentDistanceFromStart/nFullDist;

		if (fxP>0x1000)
			return 0x1000;

		return fxP;
	}

	/**
	 * Scratch vectors reused every frame as output slots for the track's
	 * GetVelocityFactorForDistance.
	 */
	Vector2FX Dir=new Vector2FX();
    Vector2FX prevPos=new Vector2FX();
    Vector2FX curPos=new Vector2FX();
    Vector2FX DirPrev=new Vector2FX();

	protected CGTrackNode m_pCurTrackNode; 

	/**
	 * Advances one frame. The order matters: steering runs before the curve push so both add to
	 * the same offset before clamping, and speed is settled before the distance step uses it.
	 */
	void StepHuman()
	{
		// A failed race (state 10 or above) freezes the car on the centred view.
		if (m_nState>=CGBolid.__BSTATE_RACE_FAILED__)
		{
			m_nViewAngleVariant=3;
			return;
		}           

		// The checkpoint limit is a whole-second entry times 4096. The first time it expires, the
		// failure flag is set, which makes Sterring_Up ignore input.
		if (m_nState==CGBolid.__BSTATE_RUNNING__ && SelectGameMode.selectedGameMode!=Game.TOURNAMENT_TYPE_HOT_SEAT)
		{
			m_fxCheckPointTime += Application.carEngine.m_fxDeltaTime;

			if (m_fxCheckPointTime>=((long)Application.carEngine.GetTrack().m_arrCheckPointsTime[Application.carEngine.GetTrack().m_nCurrentCheckPointIndex])*4096)
			{
				if (!m_bCheckPointFailed)
				{
					m_bCheckPointFailed = true;
					m_fxTargetVelocity = 0;
				}
				else
				{
					m_fxTargetVelocity = 0;

					// two seconds of grace after the checkpoint time ran out
					if (m_fxCheckPointTime>=8192+(long)(Application.carEngine.GetTrack().m_arrCheckPointsTime[Application.carEngine.GetTrack().m_nCurrentCheckPointIndex])*4096)
					{
						// Pauses the game, shows the failure screen and moves to state 10, so
						// later calls return at the top.
						Application.game.pauseGame();
						Application.getApplication().getMenu().setCurrentUIScreen(new RaceFailedScreen());
						m_nState = CGBolid.__BSTATE_RACE_FAILED__;
						return;
					}
				}
			}
		}

		// The nitro timer has three states. Above 0 it is burning and counts down, then jumps to
		// -10 s. Below 0 it is in cooldown and counts up. At 0 it is ready. A burn of 18842 with
		// dt 410 lasts about 46 frames.
		if (m_fxEnableNitroTimer>0)
		{
			if (m_NitroAnimation!=null)
				m_NitroAnimation.Step();

			m_fxEnableNitroTimer-=Application.carEngine.m_fxDeltaTime;
			if (m_fxEnableNitroTimer<0)
			{
				m_fxEnableNitroTimer=-(10*4096);

				if (m_NitroAnimation!=null)
					m_NitroAnimation.Stop();
			}

		}
		else if (m_fxEnableNitroTimer<0)
		{
			m_fxEnableNitroTimer+=Application.carEngine.m_fxDeltaTime;
			if (m_fxEnableNitroTimer>0)
				m_fxEnableNitroTimer=0;
		}

		Sterring_LeftRight();

		long fxVelFactor=0;

		// Runs only once the car has moved. The angle between track points at the previous and
		// current distance gives the heading, and fxVelFactor from the track lowers the target
		// speed further down.
		if (m_fxCurrentVelocity>0 && 
			m_fxPrevDistance!=m_fxCurrentDistanceFromStart )
		{
			Application.carEngine.GetTrack().GetVelocityFactorForDistance(m_fxPrevDistance, 0, null, prevPos, DirPrev);

			fxVelFactor=Application.carEngine.GetTrack().GetVelocityFactorForDistance(m_fxCurrentDistanceFromStart, 0, m_pCurTrackNode, curPos, Dir);

			curPos.x-=prevPos.x;
			curPos.y-=prevPos.y;
			curPos.Normalize();          
			long fxAngle=Vector2FX.AngleFromVector(curPos);         

			if (m_fxPrevAngle>-10*4096*1000)
			{
				// wrap the angle difference into the (-300, 300) degree range
				long fxDeltaAngle=(m_fxPrevAngle-fxAngle);
				if (fxDeltaAngle>=(300*4096))
					fxDeltaAngle-=(360*4096);
				else if (fxDeltaAngle<=(-(300*4096)))
					fxDeltaAngle+=(360*4096);

				// The heading change pushes the car sideways. A 4-degree turn (16384) adds 409 to
				// the lateral offset.
				long fxStraightDelta=fxDeltaAngle/40;
				m_fxCurrentStraight+=fxStraightDelta;

				if (m_fxCurrentStraight<-__MAX_STRAIGHT__)
				{
					m_fxCurrentStraight=-__AVAILABLE_MAX_STRAIGHT__;
					if (m_fxCurrentVelocity>(30*4096) )                        
					{
						m_fxCurrentVelocity=9000*m_fxCurrentVelocity/10000;              
						m_fxStartDriftTime=0;
						m_fxDriftAccumulatorTime=0;
					}
				}
				else if (m_fxCurrentStraight>__MAX_STRAIGHT__)
				{
					m_fxCurrentStraight=__AVAILABLE_MAX_STRAIGHT__;
					if ( (m_fxCurrentVelocity>(30*4096)
								)
					)     
					{
						m_fxCurrentVelocity=9000*m_fxCurrentVelocity/10000;              
						m_fxStartDriftTime=0;
						m_fxDriftAccumulatorTime=0;
					}
				}

				if (m_fxCurrentStraight<(-4*4096/10))
					m_fxTargetStraight=-(6*4096/10);
				else if (m_fxCurrentStraight>(4*4096/10))
					m_fxTargetStraight=(6*4096/10);
				else 
					m_fxTargetStraight=0;

				// Outside a drift, turns sharper than 0.1 degree change speed by 15 times the
				// offset. The sign depends on the turn direction and on which side the car is. An
				// offset of 2000 changes speed by 30000, about 7.3 units/s.
				if (m_fxStartDriftTime==0 && FXUtility.abs(fxDeltaAngle)>(4096/10))
				{
					if (fxDeltaAngle>0)
						m_fxCurrentVelocity-=(15*m_fxCurrentStraight);
					else
						m_fxCurrentVelocity+=(15*m_fxCurrentStraight);
				} 
			}
			// Updated only after movement, so the sentinel stays until the second sample.
			m_fxPrevDistance=m_fxCurrentDistanceFromStart;
			m_fxPrevAngle=fxAngle;
		}

		// After the finish the car is forced to brake to a halt.
		if (m_nState==CGBolid.__BSTATE_STOPING__)
		{
			m_fxTargetVelocity=0;
			m_nBreak=1;
		}
		else if (m_nState==CGBolid.__BSTATE_RUNNING__ && m_nBreak==0)
		{
			// Without nitro the target is (1 - velFactor) times max times power, rescaled by
			// 4096². With velFactor 1024 and defaults this is 375 units/s, and the 0.8 factor
			// below makes it 300.
			if (m_fxEnableNitroTimer>0)
				m_fxTargetVelocity=(m_fxMaxVelocityPerSec*m_fxPowerFactorHuman/0x1000)*m_fxNitroFactorHuman/0x1000;
			else
				m_fxTargetVelocity=((0x1000-fxVelFactor)*m_fxMaxVelocityPerSec*(m_fxPowerFactorHuman)) /0x1000000;

			// This 0.8 factor also applies to the nitro target.
			m_fxTargetVelocity*=800;
			m_fxTargetVelocity/=1000;
		}

		// An active drift halves whatever target was chosen.
		if (m_fxStartDriftTime>0)
		{
			m_fxTargetVelocity*=50;
			m_fxTargetVelocity/=100;
		}

		if (m_fxCurrentVelocity<m_fxTargetVelocity)
		{ 
			// Acceleration is dt times rate times power. With dt 410, rate 200*4096 and power
			// 4096, the gain is 82000, about 20 units/s per frame. It stops exactly at the target.
			long fxAdd=(Application.carEngine.m_fxDeltaTime * m_fxAppendVelocityPerSec/4096*m_fxPowerFactorHuman/0x1000);
			m_fxCurrentVelocity+=fxAdd;

			if (m_fxCurrentVelocity>m_fxTargetVelocity)
				m_fxCurrentVelocity=m_fxTargetVelocity;
		}
		else if (m_fxCurrentVelocity>m_fxTargetVelocity)
		{
			// Deceleration is doubled below. That gives 600 units/s with the default brake
			// and 150 units/s when coasting (25%).
			long fxAdd=Application.carEngine.m_fxDeltaTime;
			if (m_nBreak>0)
			{
				fxAdd*=(m_fxDepriveVelocityPerSec);
			}
			else
			{
				fxAdd*=((25*(m_fxDepriveVelocityPerSec))/100);
			}
			fxAdd/=0x1000;

			m_fxCurrentVelocity-=2*fxAdd;

			if (m_fxCurrentVelocity<m_fxTargetVelocity)
				m_fxCurrentVelocity=m_fxTargetVelocity;
		}

		// Steering costs up to 20 units/s of forward speed at full lock (4096*20). The result
		// never goes negative.
		long fxRoadVelocity=m_fxCurrentVelocity-(FXUtility.abs(m_fxCurrentSterringStraight) * 20);
		if (fxRoadVelocity<0)
			fxRoadVelocity=0;

		long fxAddRoad=fxRoadVelocity*Application.carEngine.m_fxDeltaTime/0x1000;
		int nStop=0;

		if ((nStop==0) )
		{
			if (fxAddRoad > 0)
			{
				int nCounter = 0;
				nCounter++;
			}
			m_fxCurrentDistanceFromStart+=fxAddRoad;
			m_fxRealCurrentDistanceFromStart+=fxAddRoad;

			// Checkpoint distances are raw units, so they are scaled by 0x1000. The crossing test
			// needs the previous position before the checkpoint and the current one at or past it,
			// so each checkpoint fires once.
			long nCurrentDist=(Application.carEngine.GetTrack().m_arrCheckPointsDistance[Application.carEngine.GetTrack().m_nCurrentCheckPointIndex])*0x1000;
			if (m_fxCurrentDistanceFromStart-fxAddRoad<nCurrentDist && m_fxCurrentDistanceFromStart>=nCurrentDist)
			{
				// The last checkpoint is the finish. It stamps the race time into the last lap
				// slot and starts STOPING, which forces braking from the next frame.
				if (Application.carEngine.GetTrack().m_nCurrentCheckPointIndex==Application.carEngine.GetTrack().m_arrCheckPointsDistance.length-1)
				{
					m_arrLapTimes[m_nNrOfLaps-1] = Application.carEngine.m_fxCurrentTime;
					m_nState=CGBolid.__BSTATE_STOPING__;               

					if ( Application.carEngine.GetBolidRecord()!=null)
						Application.carEngine.GetBolidRecord().SetTotalTime(Application.carEngine.m_fxCurrentTime);

					m_nEndRacePosition=Application.carEngine.GetHumanRacePosition();
					m_bCheckPointFailed = false;
				}
				else
				{
					// Moves to the next checkpoint and restarts its timer, so each checkpoint has
					// its own limit.
					Application.carEngine.GetTrack().m_nCurrentCheckPointIndex++;
					m_fxCheckPointTime = 0;
					m_bCheckPointFailed = false;
				}
			}

			if (m_nJumpHeight>0)
			{
				// The bump height falls by 2 per frame, so a height of 8 lasts 4 frames.
				m_nJumpHeight-=2;
				if (m_nJumpHeight<0)
					m_nJumpHeight=0;
			}

			// negative stone distances lie on the left side of the track
			nCurrentDist=(long) (Math.abs(Application.carEngine.GetTrack().m_arrStonesDistance[Application.carEngine.GetTrack().m_nCurrentStoneIndex]))*0x1000;
			// The same crossing test as for checkpoints. The stone index advances whether or not
			// the car hits the stone.
			if (m_fxCurrentDistanceFromStart-fxAddRoad<nCurrentDist && m_fxCurrentDistanceFromStart>=nCurrentDist)
			{
				if (Application.carEngine.GetTrack().m_arrStonesDistance[Application.carEngine.GetTrack().m_nCurrentStoneIndex]<0)
				{
					// A hit needs the car to be more than 1300 (about 0.32) toward the stone's
					// side. It cuts speed to 5%, starts a bump, vibrates and cancels the drift.
					if (m_fxCurrentStraight<-1300)
					{
						m_fxCurrentVelocity=5*m_fxCurrentVelocity/100;
						m_nJumpHeight=8;
						
						 // Heights 201 to 319 get 6, and heights below 200 get 4. Exactly 200 or
						 // 320 and above keep 8.
						 if ((Application.screenHeight<320)&&(Application.screenHeight>200))
						 	m_nJumpHeight=6;
						 else
						 if (Application.screenHeight<200)
						 	m_nJumpHeight=4;
						 

						Application.vibrate(300);

						m_fxStartDriftTime=0;
						m_fxDriftAccumulatorTime=0;
					}
				}
				else
				{
					if (m_fxCurrentStraight>1300)
					{
						m_fxCurrentVelocity=5*m_fxCurrentVelocity/100;
						m_nJumpHeight=8;
						
						 if ((Application.screenHeight<320)&&(Application.screenHeight>200))
						 	m_nJumpHeight=6;
						 else
						 if (Application.screenHeight<200)
						 	m_nJumpHeight=4;
						 
						
						Application.vibrate(300);                    
						
						m_fxStartDriftTime=0;
						m_fxDriftAccumulatorTime=0;
					}
				}
				Application.carEngine.GetTrack().m_nCurrentStoneIndex++;
			}

		}

		// Converts the track distance and lateral offset into world position and direction. X and
		// Z of the billboard come from that position.
		Application.carEngine.GetTrack().GetVelocityFactorForDistance(m_fxCurrentDistanceFromStart, m_fxCurrentStraight , m_pCurTrackNode, m_PosVector,m_DirVector);

		m_BillboardObject.m_fxX=m_PosVector.x;
		m_BillboardObject.m_fxZ=m_PosVector.y;

		// A drift ends once no steering direction is held. The stop time starts the 3-second
		// lockout that Sterring_Left and Sterring_Right check.
		if (m_fxStartDriftTime>0 && (IsStraightLeft()==0 && IsStraightRight()==0) )
		{
			m_fxStartDriftTime=0;
			m_fxStopDriftTime=Application.carEngine.m_fxCurrentTime;
			m_fxDriftAccumulatorTime=0;
		}

		m_fxLastStraight=m_fxCurrentStraight;
	}
	 
	public int GetState(){return m_nState;}
	 
	public void EndBraking(){m_fxTargetVelocity=0;}

	public void SetHuman(int i){m_nIsHuman=i;}
	public int IsHuman(){return m_nIsHuman;}
	public long GetCurrentSterringStraight(){return m_fxCurrentSterringStraight;}

	/**
	 * Counts slots until the first zero. It needs SetupLaps to have run first.
	 */
	public int GetFinishedLaps()
	{
		for (int i=0;i<m_nNrOfLaps;i++)
		{
			if (m_arrLapTimes[i]==0)
				return i;
		}
		return m_nNrOfLaps;
	}

	public boolean IsShowFinishFlag(){return false;}

	/**
	 * Milliseconds since the last finished lap's stamp, plus 1000 per bad stick. At time 20*4096
	 * with the last stamp at 12*4096, this gives 8000.
	 */
	public int GetCurrentLapTime()
	{
		int nFinishedLaps=GetFinishedLaps();
		long fxT=0;
		if (nFinishedLaps>0)
			fxT=m_arrLapTimes[nFinishedLaps-1];

		return m_nBadSticks*1000+(int)(1000*(Application.carEngine.m_fxCurrentTime-fxT)/0x1000);
	}

	public int GetTotalTime()
	{
		// Converts the finish stamp from fixed-point seconds to milliseconds.
		return (int)(1000*m_arrLapTimes[m_nNrOfLaps-1]/0x1000);
	}

	/**
	 * The difference between consecutive stamps in milliseconds, with the bad-stick penalty added.
	 * Laps not yet finished return 0.
	 */
	public int GetLapTime(int nLap)
	{
		int nLast=GetFinishedLaps();
		if (nLap<nLast)
		{
			if (nLap==0)
				return m_nBadSticks*1000+(int)(1000*m_arrLapTimes[nLap]/0x1000);

			return m_nBadSticks*1000+(int)((1000*m_arrLapTimes[nLap]-1000*m_arrLapTimes[nLap-1])/0x1000);
		}
		return 0;
	}

	public long GetLastLapTime(){return GetLapTime(m_nNrOfLaps-1);}

	/**
	 * The smallest finished lap time. The 1000000 ms start value means "none found", in which case
	 * it returns 0.
	 */
	int GetBestLapTime()
	{
		int nLast=GetFinishedLaps();
		int nMin=1000000;
		for (int i=0;i<nLast;i++)
		{
			int nC=GetLapTime(i);
			if (nC<nMin)
				nMin=nC;
		}
		if (nMin<1000000)
			return nMin;

		return 0;
	}

	public void SetNick(String sz){m_szNick=new String(sz);}
	public String GetNick(){return m_szNick;}

	public void SetPowerFactorHuman(long fx){m_fxPowerFactorHuman=fx;}
	public long GetPowerFactorHuman(){return m_fxPowerFactorHuman;}
	public void SetNitroFactorHuman(long fx){m_fxNitroFactorHuman=fx;}
	public long GetNitroFactorHuman(){return m_fxNitroFactorHuman;}
	public void SetHandlingFactorHuman(long fx){m_fxHandlingFactorHuman=fx;}
	public long GetHandlingFactorHuman(){return m_fxHandlingFactorHuman;}

	public int GetEndRacePosition(){return m_nEndRacePosition;}
	public void SetBolidIndex(int i){m_nEngine2DBolidIndex=i;}
	public CGTrackNode GetCurrentTrackNode(){return m_pCurTrackNode;}

	/**
	 * 4096 means full. During cooldown the level rises linearly: timer -5*4096 gives (20480)/10 =
	 * 2048. While burning, the remaining time is divided by the burn length in whole seconds.
	 */
	public long GetCurrentNitroLevel()
	{
		if (m_fxEnableNitroTimer==0)
			return 0x1000;

		// recharging after use
		if (m_fxEnableNitroTimer<0)
			return (m_fxEnableNitroTimer+(10*4096))/10;

		return m_fxEnableNitroTimer/(((2*4096)+m_fxNitroFactorHuman*2)/0x1000);
	}

	/**
	 * The nitro animation is exposed only while a burn is active.
	 */
	public CGAnimation GetNitroAnimation()
	{
		if (m_fxEnableNitroTimer>0)
			return m_NitroAnimation;

		return null;
	}

	public void ResetObj(){m_pCurTrackNode=null;}

	/**
	 * While a drift is active this returns the drift direction, -1 or 1, otherwise 0.
	 */
	int IsDrift()
	{
		if (m_fxStartDriftTime>0)
			return m_nDriftDir;

		return 0;
	}

	/**
	 * The numeric order matters: StepHuman treats any state at or above RACE_FAILED (10) as
	 * finished.
	 */
	public static final int __BSTATE_NOT_START__      =0;
	public static final int __BSTATE_RUNNING__        =1;
	public static final int __BSTATE_STOPING__        =2;
	protected int m_nSoonLapComplete=0;
	public static final int __BSTATE_RACE_FAILED__    =10;

	public CGBillboardObject GetBillboardObject() {return m_BillboardObject;}
	protected CGBillboardObject m_BillboardObject;

	public Vector2FX m_PosVector;
	public Vector2FX m_DirVector;

	protected long m_fxAppendVelocityPerSec;
	protected long m_fxDepriveVelocityPerSec;
	protected long m_fxMaxVelocityPerSec;
	protected long m_fxDefaultStraight;

	/**
	 * Recomputed by StepHuman every frame unless the car is braking or STOPING.
	 */
	protected long m_fxTargetVelocity;
	protected long m_fxCurrentVelocity;

	protected long m_fxTargetStraight;     
	/**
	 * Fixed-point lateral offset from the track line, clamped to ±__AVAILABLE_MAX_STRAIGHT__.
	 */
	protected long m_fxCurrentStraight;
	protected long m_fxLastStraight;

	protected long m_fxDriftAccumulatorTime=0;
	protected long m_fxStartDriftTime=0;
	protected long m_fxStopDriftTime=0;
	protected int m_nDriftDir=0;

	/**
	 * Steering input ramped between -4096 and 4096 by Sterring_LeftRight.
	 */
	protected long m_fxCurrentSterringStraight;
	protected long m_fxCurrentDistanceFromStart;
	protected long m_fxRealCurrentDistanceFromStart;
	
	protected int m_nBreak;

	protected int m_nStraight;
	public long m_fxSterringLeftTime;
	public long m_fxSterringRightTime;
	public int m_nViewAngleVariant;
	public long m_fxReleaseLeftTime;
	public long m_fxReleaseRightTime;

	 
	protected int m_nIsHuman;
	protected int m_nEngine2DBolidIndex;
	protected CGTexture[] m_Textures;
	protected CGTexture[] m_TexturesShadow;

	protected int[] m_nSmokeOffsetX_R;
	protected int[] m_nSmokeOffsetX_L;

	protected long m_fxPrevDistance;
	/**
	 * Holds the -10*4096*1000 sentinel until the first heading is measured.
	 */
	protected long m_fxPrevAngle;
	 
	protected int m_nState;
	protected int m_nNrOfLaps;
	protected long[] m_arrLapTimes;
	protected String m_szNick;

	protected long m_fxPowerFactorHuman;
	protected long m_fxNitroFactorHuman;
	protected long m_fxHandlingFactorHuman;

	protected int m_nEndRacePosition;

	/**
	 * A positive value is the remaining burn, a negative value is cooldown, and 0 means ready.
	 */
	protected long m_fxEnableNitroTimer;
	protected int m_nBadSticks=0;

	protected CGAnimation m_NitroAnimation;

	public int m_nTrainerSide=0;
	/**
	 * Fixed-point seconds spent at the current checkpoint. It is cleared when a checkpoint is
	 * reached.
	 */
	public long m_fxCheckPointTime=0;
	public boolean m_bCheckPointFailed=false;
	public int m_nJumpHeight=0;
}
