/*
 * Game state active while a race is driven. Each update ticks the HUD. Once the human car has
 * completed Game.maxNumLaps and nearly stopped, it waits a delay, records finish times and moves
 * on. In hot seat mode it hands the track to the next player until all have driven, then shows the
 * hot seat results. Time attack never leaves from here. Drawing covers the bottom strip, the pause
 * button, the HUD and a starting light in the first drawn frames.
 */
package Raldeno;

import javax.microedition.lcdui.Graphics;

public class RaceGameState implements IGameState {


	public boolean isAnyScreenEnabled(){

		return false;
	}

	public void OnLeave() {



	}

	int prevNumFinishedLaps=-1;
	int prevPosition=-1;
	long prevBestTime=-1;

	public RaceGameState(int _trackID) {




		frame=0;

	}

	public void OnEnter()
	{
		Game.stopAndGo=true;

		m_fxDelayTime=0;

	}

	public void OnTouchReleased(int x, int y) {
	}
	public void OnTouchPressed(int x, int y) {
	}


	public void OnUpdate(long deltaTime) {

		HUD.update(deltaTime);
		// The delay sums the engine's own m_fxDeltaTime, not deltaTime, and is reset only in
		// OnEnter. It must pass 8192 before the race ends.
		if (Application.carEngine.GetHumanBolid().GetFinishedLaps() == Game.maxNumLaps && Application.carEngine.GetHumanBolid().GetCurrentVelocity() < 1) {

			m_fxDelayTime += Application.carEngine.m_fxDeltaTime;
			if (m_fxDelayTime > 8192) {

				// hot seat mode
				if(SelectGameMode.selectedGameMode == Game.TOURNAMENT_TYPE_HOT_SEAT){
					// Lap 0 of car 0 is stored under the current player's slot, so each hot seat
					// player fills one entry of m_FinishTimes.
					Application.carEngine.m_FinishTimes[Application.carEngine.m_nCurrentPlayer] = Application.carEngine.GetBolid(0).GetLapTime(0);
					if (Application.carEngine.m_nCurrentPlayer < Application.carEngine.m_nNrOfPlayers - 1) {
						Application.carEngine.m_nCurrentPlayer++;
						EndHotSeatGameState.HSplayerID++;
						Application.getGame().pauseGame();
						Application.getGame().createHotSeat(0);
						Application.getGame().EnterState(new GetReadyHSGameState(Game.currentTrackID, Game.currentTrackMode, EndHotSeatGameState.HSplayerID));
						Application.getGame().resumeGame();
					} else {
						Application.getGame().EnterState(new EndHotSeatGameState());
					}
				}else if(SelectGameMode.selectedGameMode != Game.TOURNAMENT_TYPE_TIMEATTACK){
					Application.carEngine.m_FinishTimes[0] = Application.carEngine.GetBolid(0).GetLapTime(0);
					Application.getGame().EnterState(new EndCompetitionGameState());
				}

			}


		}


	}

	/**
	 * 999999 is the disqualification sentinel written by RaceFailedScreen. Any other time goes
	 * through HUD.formatTimeAsc and the default font.
	 */
	public static String formatTime(long time){
		if(time==999999)
			return Application.lp.getTranslatedString(Options.languageID, "ID_DISQUALIFIED");
		return Application.defaultFont.encodeDynamicString(HUD.formatTimeAsc(time));

	}


	public void OnDraw(Graphics g) {


		if (!Application.getGame().isGamePaused()){
			g.setClip(0, 0, Application.screenWidth, Application.screenHeight);
			g.setColor( 0xFF070707 );
			g.fillRect( 0, Application.screenHeight - Application.carEngine.m_nTranslateScreenY, Application.screenWidth, Application.carEngine.m_nTranslateScreenY );
			Interface2D.drawPauseButton( g, ObjectsCache.menuSbPAUSE, Application.carEngine.GetHumanBolid().GetFinishedLaps() > 0 );

			if (!Application.getGame().isGamePaused()&&Application.menuSystem.getCurrentUIScreen()==null){
				HUD.draw(g);
			}

			if(frame<10 && !Application.getApplication().gameIsContinued){

				HUD.setLight(3);
				HUD.drawSemaphore(g);

			}

			if(isShowFinishFlag())
			{
			}

		}

	}

	private int frame=0;
	private long m_fxDelayTime = 0;

	private boolean isShowFinishFlag(){

		// frame advances only here, on each unpaused draw, so the starting light in OnDraw shows
		// for the first 10 drawn frames.
		frame++;

			return Application.carEngine.GetHumanBolid().IsShowFinishFlag();

	}

	public void OnKeyPressed(int keyCode) {
	}
	public void OnKeyReleased(int keyCode) {

		if (keyCode == Application.SoftButton2_Code){
			Application.game.askAbortToMainMenu();
		}

	}

}
