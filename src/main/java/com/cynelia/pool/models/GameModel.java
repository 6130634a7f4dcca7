/*
 * Keeps the whole state of one pool frame: table geometry held in statics, the ball and pocket
 * models, both players, and the flags for each phase of a shot. The constructor calls reset, which
 * derives the geometry, racks the balls through rack and rackEightBall or rackNineBall, creates
 * the players and starts the countdown. After each shot, nextShot applies the eight-ball or
 * nine-ball turnover rules and updates the shared GameLogicModel results. It then switches
 * players, ends the frame or game when due, and clears the per-shot fields. For multiplayer,
 * sendModel and setGameModel exchange only changed fields as code-tagged entries,
 * sendBalls/setBalls exchange ball states, and sendBallsLeft/setBallsLeft exchange the players'
 * remaining-ball lists, all through the static ActionResolverDesktop.output buffer.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.Input;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.data.Fouls;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.path.PathCalculator;
import com.cynelia.pool.screens.CameraModel;
import com.cynelia.pool.utils.ActionResolverDesktop;

public class GameModel {
	
  //controls;
  public static final byte mAimingCode=6;
  /**
   * Each code tags one field in a model message from sendModel and read by setGameModel. The codes
   * must stay distinct and nonzero, because a 0 byte ends the message.
   */
  public static final byte mAimedCode=7;
  public static final byte mShootCode=8;
  public static final byte mOnBallCode=10;
  public static final byte mMovigBallCode=11;
  public static final byte mRotateCode=13;
  public static final byte mGameStateCode=18;

  //different values
  public static final byte mCueAngleCode=4;
  
  //orders
  public static final byte mHitForceCode=3;
  public static final byte mTargetPositionCode=16;
  
  //checks
  public static final byte mBallInHandCode=5;
  public static final byte mCueBallShowCode=9;
  public static final byte mCalculatedCode=12;	
  
  //graphics
  public static final byte mHitFromBallCode=15;
  public static final byte mSelectedHolePositionCode=17;
  public static final byte mCuePositionCode=14;
  public static final byte mSelectedBallCode=2;
  public static final byte mCurrentPlayerCode=1;
  public static final byte mHitEndBallCode=19;


  
  /**
   * Copies of the values last written by sendModel; each one is compared with its live field so
   * that only changed fields go out, and it is updated right after its entry is written.
   */
  public boolean mLastAimingSent;
  public boolean mLastAimedSent;
  public boolean mLastShootSent;
	public boolean mLastCueBallShowSent;
	public GameState mLastGameStateSent;
	public boolean mLastMovigBallSent;
	public boolean mLastOnBallSent;
	public boolean mLastRotateSent;
	public float mLastHitForceSent;
	public int mLastCurrentPlayerSent;
	public int mLastselectedBallSent;
	public Vector2 mLastCuePositionSent =new Vector2();
	public Vector2 mLastHitEndBallSent =new Vector2();
	public Vector2 mLastHitFromBallSent =new Vector2();
	public Vector2 mLastTargetPositionSent =new Vector2();
	public int mLastSelectedHoleSent;
	public boolean mLastCalculatedSent;
	public boolean mLastBallInHandSent;
	public float lastCueAngleSent;
  /**
   * Set by reset from ACC_SLIDING and the ball radius; with sizeT 10 it is 5*18.162/0.58, about
   * 156.6.
   */
  public static float ACC_ANG_SLIDING = 0;
  public static float ballPerimeter;
  public static float pixelPerMeter;
  public static float ballBallRestitution = 0.92f;
  public static float ballRollingResistance = 0.01f;
  public static float ballSldingFriction = .2f;
  /**
   * Both accelerations are computed once, when the class loads: rolling 0.01*90.81 = 0.9081 and
   * sliding 0.2*90.81 = 18.162. Changing the resistance or friction fields later does not update
   * them.
   */
  public static float ACC_ROLLING = ballRollingResistance*90.81f;
  public static float ACC_SLIDING = ballSldingFriction*90.81f;
  public static float INC =0.05f;
  
  /**
   * Placeholder table size that reset replaces with the table dimensions scaled by sizeT plus two
   * cushion widths.
   */
  public static float mapHeight=2f;
  public static float mapWidth=2.66f;
	public final CyneliaGame mGame;
	public CameraModel mCameraModel;
	/**
	 * Overwritten by reset with 6*sizeT, which is 60 for sizeT 10; rack sets hitForce to it, and
	 * nextShot sets hitForce to 30% of it.
	 */
	public static float maxSpeedHit=20;
	public float cueAngle;
	public Vector2 cuePosition;
	public float sizeT;
	public float hitForce;
	public boolean fastRotate;
  /**
   * Shot clock length; rack and nextShot both set mTimeLeft back to it.
   */
  public static float MAXTIME=60;
  
  public static float ballSize;
  public static float ballRadius;
  public static float bankWidth;
	public float mTimeLeft;
	
	public PlayerModel mPlayerModel1;
	public PlayerModel mPlayerModel2;
	
	public GameState mGameState;
	public Array<BallModel> mBallModels;
	public boolean mBehindLine;
	public boolean mBallInHand;
	public boolean mNewBallModel;
	public boolean mAiming;
	public boolean mRotate;
	public boolean mOnBall;
	public Vector2 mTargetPosition;
	public boolean mSelecting;
	public boolean mShoot;
	public boolean mCueBallShow;
	public int mCurrentPlayer;
	/**
	 * Numbers of the balls pocketed during the current shot, where 16 is the cue ball. The
	 * turnover rules read this list, and nextShot clears it only after they have run.
	 */
	public Array<Integer> mBallsSunk;
	public boolean mAimed;
	public boolean mMovigBall;
	
	public boolean mCalculated;
	public boolean mMultiplayer;
	
	public Vector2 hitFromBall;
	public Vector2 hitEndBall=new Vector2();
	public Vector2 fingerPosition=new Vector2();
	public Vector2 mLastFingerPosition=new Vector2();
	
	/**
	 * Filled with six fresh pocket models on every rack; selectHole and setGameModel index into
	 * it.
	 */
	public Array<HoleModel> mHolesModels= new Array<HoleModel>();
	public boolean mServer;
	public PathCalculator pathCalculator;
	public Rectangle playableArea;
	public Array<Vector2> positions;
	public BallPath mCueBallPath;
	public BallPath mObjectBallPath;
	/**
	 * setBalls points ballsInput at newBallsInput's buffer and decodes it, so newBallsInput must
	 * hold a complete balls message before mNewBallModel is set.
	 */
	public ByteBufferInput ballsInput=new ByteBufferInput();
	public ByteBufferInput newBallsInput= new ByteBufferInput();
	
	/**
	 * -1 means no ball or pocket is selected; deselectAllBalls and deselectAllHoles return the
	 * fields to that value.
	 */
	public int selectedBall=-1;
	public int selectedHole=-1;
	public Vector2 selectedHolePosition= new Vector2();
	public int winner=1;
	/**
	 * Shared scratch buffer for nextShot's message and for toString, so each call overwrites the
	 * other's text.
	 */
	com.badlogic.gdx.utils.StringBuilder builder=new com.badlogic.gdx.utils.StringBuilder();
	com.badlogic.gdx.utils.StringBuilder builder2=new com.badlogic.gdx.utils.StringBuilder();
	public int render=0;
	public GameState mLastGameState;
	/**
	 * Shot counter for the frame: rack sets it to 1 and nextShot increments it, so a value of 1
	 * marks the break in the foul and turnover rules.
	 */
	public int hitNb;
	public int banksHit=0;
	/**
	 * Number of the first ball the cue ball touched on this shot, where 0 means none. rack and
	 * nextShot reset it to 0.
	 */
	public int firstBallHit=-1;
	/**
	 * Balls that reached a cushion on the break; without a pot, fewer than four entries is a foul.
	 */
	public Array<Integer> ballsHitRailsOnBreak=new Array<Integer>();
	public boolean mFrameOver;
	public boolean mChangePlayer;
	public boolean tutorialComplete;
	public Fouls foul;
	public boolean mRerack;
	public boolean moveCamera;
	public boolean mRightBallSunk;
	public boolean mWrongFirstBall;
	public boolean mNewShot;
	public boolean mPathToRender;
	/**
	 * Reusable objects created on demand through libGDX pools, so shot candidates can be recycled
	 * instead of allocated again.
	 */
	public Pool<PossibleAiming> mPossibleAimings=new Pool<PossibleAiming>() {

		@Override
		protected PossibleAiming newObject() {
			return new PossibleAiming();
		}
	};
	public Pool<PossibleShot> mPossibleShots=new Pool<PossibleShot>(){

		@Override
		protected PossibleShot newObject() {
			return new PossibleShot();
		}
		
	};
  public long mLastBallsSent;
  
	/**
	 * The camera model and all collections are built before reset, because reset racks into these
	 * lists and ends by calling mCameraModel.setup().
	 */
	public GameModel(CyneliaGame game,OrthographicCamera mGameCamera) {
		mGame=game;
		mCameraModel=new CameraModel(mGameCamera);
		
		positions=new Array<Vector2>();
		mBallModels=new Array<BallModel>();
		mBallsSunk=new Array<Integer>();
		mCueBallPath= new BallPath();
		mObjectBallPath= new BallPath();
		hitFromBall=new Vector2();
		cuePosition=new Vector2();
		mTargetPosition=new Vector2();
		playableArea= new Rectangle();
		
		reset();
	}
	
	/**
	 * Gives the coordinate of a cushion's inner line on its own axis. For example, with sizeT 10
	 * the bank width is 0.8, so BOTTOM and LEFT return 0.8 and RIGHT returns mapWidth-0.8.
	 */
	public float bankPosition(Bank b)
	{
		switch (b) {
		case BOTTOM:
			return bankWidth;
		case LEFT:
			return bankWidth;
		case RIGHT:
			return mapWidth-bankWidth;
		case TOP:
			return mapHeight-bankWidth;
		}
		return 0;
	}
    
  /**
   * Acts only when shots are called, so in nine-ball the selection is kept. The loop starts at
   * index 1, skipping the first model, which the racks always add as the cue ball.
   */
  public void deselectAllBalls(){
  	if(GameLogicModel.get().calledShots){
	  	selectedBall=-1;
	  	for(int i=1;i<mBallModels.size;i++){
	  		mBallModels.get(i).selected=false;
	  		mBallModels.get(i).manuallySelected=false;
	  	}
  	}
  }
  public void deselectAllHoles(){
  	selectedHole=-1;
  	selectedHolePosition.set(0, 0);
  	for(int i=0;i<mHolesModels.size;i++){
  		mHolesModels.get(i).selected=false;
  		mHolesModels.get(i).manuallySelected=false;
  	}
  }
  /**
   * Linear search by ball number. A number that isn't found returns the first model, normally the
   * cue ball, and rackEightBall and rackNineBall rely on that to detect balls not yet racked. An
   * empty list fails in Array.first.
   */
  public BallModel getBallModel(int number){
  	for(int i=0;i<mBallModels.size;i++){
  		if(mBallModels.get(i).number==number)
  			return mBallModels.get(i);
  	}
  	return mBallModels.first();
  }
	public PlayerModel getCurrentPlayer() {
		return mCurrentPlayer==1?mPlayerModel1:mPlayerModel2;
	}
	
	public GameState getGameState() {
		return mGameState;
	}

	/**
	 * Counts the models whose mBalls group equals the given one.
	 */
	public int getNbBallLeft(Balls ball){
		int nb=0;
		for(int i=0;i<mBallModels.size;i++){
			if(mBallModels.get(i).mBalls==ball)
				nb++;
		}
		return nb;
	}
	/**
	 * Skips index 0 (the cue ball) and uses 0 to mean nothing found yet. For example, balls 16, 9,
	 * 3 and 5 give 3; a table holding only the cue ball gives 0.
	 */
	public int getLowestBallLeft(){
		int nb=0;
		for(int i=1;i<mBallModels.size;i++){
			if(nb==0 || mBallModels.get(i).number<nb)
				nb=mBallModels.get(i).number;
		}
		return nb;
	}

	public PlayerModel getOtherPlayer() {
		return mCurrentPlayer==1?mPlayerModel2:mPlayerModel1;
	}

	public boolean isManuallySelectedBall() {
		for(int i=1;i<mBallModels.size;i++){
			if(mBallModels.get(i).manuallySelected)
				return true;
		}
		return false;
	}

	public boolean isManuallySelectedHole() {
		for(int i=0;i<mHolesModels.size;i++){
			if(mHolesModels.get(i).manuallySelected)
				return true;
		}
		return false;
	}

	/**
	 * Eight-ball rules. Each foul check fills foul only while it is still null, so the first foul
	 * found wins, in this order: cue ball pocketed, rail or bank failure, no ball hit, wrong first
	 * ball. A foul that was already set before the call is kept, since this method never clears
	 * it. Practice and tutorial skip the rules but still clear the selections.
	 */
	public void turnoverEightBall() {
		mChangePlayer=false;
		mFrameOver=false;
		mRerack=false;
		switch(GameLogicModel.get().mGameOpponent){
			case TUTORIAL:
			case PRACTICE:
				break;
			default:
				//fouls behavior
				if(mBallsSunk.contains(16,false)&&foul==null){
					foul=Fouls.WHITE_BALL_SUNK;
				}
				// With nothing pocketed, a break needs at least four balls to reach a cushion, and
				// any later shot needs banksHit above 0.
				if(mBallsSunk.size==0){
					if(hitNb==1){
						if(ballsHitRailsOnBreak.size<4&&foul==null){
							foul=Fouls.NOT_ENOUGH_BANKS_HIT_ON_BREAK;
						}
					}
					else{
						if(banksHit==0&&foul==null){
							foul=Fouls.NO_BANKS_HIT;
						}
					}
				}
				
				//WRONG FIRST BALL
				if(firstBallHit==0){
					if(foul==null){
						foul=Fouls.NO_BALL_HIT;
					}
				}
				else if (hitNb>1){
					// A player on the eight must hit the 8 first. Otherwise, the 8 first is a
					// foul, a HIGH player must hit 9 to 15, and a LOW player must hit 1 to 7. For
					// example, a LOW player who first hits 12 gets WRONG_BALL_HIT, while an open
					// table (NONE) only fouls on the 8.
					if(getCurrentPlayer().lastShot){
						if((firstBallHit!=8)&&(foul==null)){
							foul=Fouls.WRONG_BALL_HIT;
						}
					}
					else{
						if(((firstBallHit==8)||
								(getCurrentPlayer().mBalls==Balls.HIGH&&firstBallHit<8)||
								(getCurrentPlayer().mBalls==Balls.LOW&&(firstBallHit>8&&firstBallHit<16)))
								&&foul==null){
							foul=Fouls.WRONG_BALL_HIT;
						}
					}
				}
				// The frame winner is whoever is current after nextShot switches turns. So potting
				// the 8 cleanly while on it keeps the shooter as winner, potting it with a foul
				// hands the win over, and potting it early always hands the win over.
				if(getCurrentPlayer().lastShot){
					if(mBallsSunk.contains(8,false)){
						if(foul!=null)
							mChangePlayer=true;
						mFrameOver=true;
					}
					else{
						mChangePlayer=true;
						if(foul!=null)
							mBallInHand=true;
					}
				}
				else{
					if(mBallsSunk.contains(8,false)){
						mFrameOver=true;
						mChangePlayer=true;
					}
					else if(foul!=null){
						mChangePlayer=true;
						mBallInHand=true;
						mBehindLine=false;
						if(hitNb==1){
							mRerack=true;
							mBehindLine=true;
							if(foul==Fouls.NOT_ENOUGH_BANKS_HIT_ON_BREAK){
								mBehindLine=false;
								mBallInHand=false;
							}
						}
					}
					else{
						// A clean shot that pots nothing passes the turn. After the break, potting
						// without mRightBallSunk also passes it. On an open table, groups are
						// assigned from selectedBall: for example, 11 gives the shooter HIGH and
						// the opponent LOW. A clean break with a pot keeps the shooter at the
						// table.
						if(mBallsSunk.size==0){
							mChangePlayer=true;
						}
						else if(hitNb>1){
							if(!mRightBallSunk)
								mChangePlayer=true;
							else if(getCurrentPlayer().mBalls==Balls.NONE){
								getCurrentPlayer().setBalls(selectedBall>8?Balls.HIGH:Balls.LOW);
								getOtherPlayer().setBalls(selectedBall>8?Balls.LOW:Balls.HIGH);
							}
						}
					}
				}
		}
		deselectAllBalls();
	  deselectAllHoles();
		
	}

	/**
	 * Nine-ball rules, using the same first-foul-wins checks as eight-ball. Afterwards, the lowest
	 * ball on the table is auto-selected as the target.
	 */
	public void turnoverNineBall() {
		mChangePlayer=false;
		mFrameOver=false;
		mRerack=false;
		switch(GameLogicModel.get().mGameOpponent){
			case TUTORIAL:
			case PRACTICE:
				break;
			default:
				//fouls behavior
				if(mBallsSunk.contains(16,false)&&foul==null){
					foul=Fouls.WHITE_BALL_SUNK;
				}
				if(mBallsSunk.size==0){
					if(hitNb==1){
						if(ballsHitRailsOnBreak.size<4&&foul==null){
							foul=Fouls.NOT_ENOUGH_BANKS_HIT_ON_BREAK;
						}
					}
					else{
						if(banksHit==0&&foul==null){
							foul=Fouls.NO_BANKS_HIT;
						}
					}
				}
				
				//WRONG FIRST BALL: the lowest ball when the shot began (the players' lists lose the balls sunk during it)
				int lowest=getLowestBallLeft();
				// Example: if 5, 7 and 9 are left and 3 and 16 were sunk, lowest becomes 3. If
				// only the cue ball is left, getLowestBallLeft gives 0 and the first non-cue ball
				// sunk is taken.
				for(int sunk:mBallsSunk)
					if(sunk!=16&&(lowest==0||sunk<lowest))
						lowest=sunk;
				if(firstBallHit==0){
					if(foul==null){
						foul=Fouls.NO_BALL_HIT;
					}
				}
				else if (hitNb>1 && firstBallHit!=lowest && foul==null){
					foul=Fouls.WRONG_BALL_HIT;
				}
				
				//basic behavior
				if(foul!=null){
					mChangePlayer=true;
					mBehindLine=false;
					mBallInHand=true;
				}
				else if(hitNb>1){
					if(!mRightBallSunk)
						mChangePlayer=true;
					else if(mBallsSunk.contains(9,false))
						mFrameOver=true;
				}
				else if(mBallsSunk.size==0){
					mChangePlayer=true;
				}
				// The 9 goes back to rack slot 5, the spot rackNineBall gives it.
				if(!mFrameOver&&mBallsSunk.contains(9,false)){//restore 9 ball if sunk and the frame goes on
					mBallModels.add(new BallModel(positions.get(5),9));
				}
				
		}
		deselectAllBalls();
	  deselectAllHoles();
	  selectBall(getBallModel(getLowestBallLeft()));

	}
	
	
  /**
   * The turnover rules must run first, because they set mChangePlayer, mFrameOver, mRerack and
   * foul, and they read mBallsSunk, hitNb and firstBallHit before the reset at the end clears
   * them. Returns a message for the player: the new player's name, a foul notice, or an empty
   * string.
   */
  public String nextShot(){
  	Gdx.app.log(CyneliaGame.LOG, "game model next shot ");
  	if(GameLogicModel.get().mGame==Game.EIGHTPOOL){
  		turnoverEightBall();
  	}else
  		turnoverNineBall();
  	builder.setLength(0);
		// Statistics count only the human as player 1 in one-player games, skip the break, and
		// count a shot as successful when the turn stays.
		if(hitNb>1 && GameLogicModel.get().mGameOpponent==GameOpponent.ONE_PLAYER && mCurrentPlayer==1){
			GameLogicModel.get().userData.totalShots++;
			if(!mChangePlayer)
				GameLogicModel.get().userData.succesfulShots++;
			if(foul!=null)
				GameLogicModel.get().userData.nbFouls++;
		}
		// Alternates 1 and 2.
		if(mChangePlayer){
			mCurrentPlayer++;
			if(mCurrentPlayer>2){
				mCurrentPlayer=1;
			}
		}
		// The winner is read after the switch, so a turnover that passes the turn with the frame
		// over credits the opponent. Each result is 1 or 2, anything other than 1 counts for
		// player 2, and a player wins the game once their frame wins exceed MathUtils.ceil of
		// nbFrames/2.
		if(mFrameOver){
			winner=getCurrentPlayer().nb;
  		GameLogicModel.get().framesResults.add(winner);
  		mGameState=GameState.ENDFRAME;
  		int win1=0;
  		int win2=0;
  		for(int result:GameLogicModel.get().framesResults){
  			if(result==1)
  				win1++;
  			else
  				win2++;
  		}
  		if(win1>MathUtils.ceil(GameLogicModel.get().nbFrames/2)){
  				mGameState=GameState.ENDGAME;
  				builder.setLength(0);
  				winner=1;
  		}
  		if(win2>MathUtils.ceil(GameLogicModel.get().nbFrames/2)){
	  		mGameState=GameState.ENDGAME;
	  		builder.setLength(0);
	  		winner=2;
  		}
  	}
  	else{
  		// The frame continues, so state returns to PLAYERSHOT before the mode-specific adjustments
  		// below.
  		hitFromBall.set(0, 0);
  		mGameState=GameState.PLAYERSHOT;
  		builder.setLength(0);
  		switch(GameLogicModel.get().mGameOpponent){
				case TUTORIAL:
					{
						// Tutorial step 6 completes after any shot. Steps 9 and 10 complete once
						// only one ball model remains and never give ball in hand.
						switch(GameLogicModel.get().nbTutorial){
							case 6:
								GameLogicModel.get().nbTutorial++;
								mGameState=GameState.TUTORIAL_COMPLETE;
								break;
							case 9:
								mBallInHand=false;
								if(mBallModels.size==1){
									GameLogicModel.get().nbTutorial++;
									mGameState=GameState.TUTORIAL_COMPLETE;
								}
								break;
							case 10:
								mBallInHand=false;
								if(mBallModels.size==1){
									GameLogicModel.get().nbTutorial++;
									mGameState=GameState.TUTORIAL_COMPLETE;
								}
								break;
							default:
								break;
						}
						
					}
					break;
				// Practice always gives ball in hand anywhere, and it re-racks when one ball model
				// is left.
				case PRACTICE:
					mBehindLine=false;
					mBallInHand=true;
					if(mBallModels.size==1){
						mGameState=GameState.RERACK;
					}
					break;
				default:
					// A clean turn change announces the new player. A foul that asked for a rerack
					// switches to RERACK with no text, and any other foul announces ball in hand.
					if(mChangePlayer){
	  				if(foul==null)
	  					builder.append(getCurrentPlayer().mName);
	  				else if(mRerack){
	  					mGameState=GameState.RERACK;
	  				}
	  				else{
	  					builder.append("Foul: "+foul.name+".\n"+getCurrentPlayer().mName+" has ball in hand.");
	  				}
	  			}
	  			else{
	  				mGameState=GameState.PLAYERSHOT;
	  			}
					break;
  		}
  		mPlayerModel1.init();
  		mPlayerModel2.init();
  		
  	}
  	
  	// Per-shot reset. For example, with sizeT 10 the next hitForce is 60*0.3 = 18. banksHit and
  	// firstBallHit go back to 0 so the next shot counts from zero.
  	mTimeLeft=MAXTIME;
  	mRotate=false;
  	mNewShot=true;
		mOnBall=false;
  	mCueBallShow=false;
  	mShoot=false;
  	mAimed=false;
  	mAiming=false;
  	mMovigBall=false;
  	mWrongFirstBall=false;
  	mRightBallSunk=false;
  	mCalculated=false;
  	mPathToRender=false;
    mBallsSunk.clear();
    cueAngle=0;
		
  	cuePosition.set(0, 0);
  	hitNb++;
		banksHit=0;
		firstBallHit=0;
		hitForce=maxSpeedHit*0.3f;
		return builder.toString();
	}

	/**
	 * Saves the current state so that resume can restore it, then persists the profile.
	 */
	public void pause(){
		mLastGameState=mGameState;
		mGameState=GameState.PAUSED;
		GameLogicModel.get().profileService.persist();
	}
  /**
   * Racks the cue ball on slot 0, the 8 on slot 5 (the middle of the third row), the 1 on the apex
   * and a random low and a random high ball on the back corners 11 and 15. The remaining balls
   * from 2 to 15 fill the free slots at random. Balls already placed are skipped because
   * getBallModel falls back to the cue ball (number 16) only for missing numbers.
   */
  public void rackEightBall(){
		Array<Integer> positionsTaken=new Array<Integer>();
  	mBallModels.add(new BallModel(positions.first(), 16));
  	mBallModels.add(new BallModel(positions.get(5), 8));
  	mBallModels.add(new BallModel(positions.get(1), 1));
  	mBallModels.add(new BallModel(positions.get(11), MathUtils.random(2, 7)));
  	mBallModels.add(new BallModel(positions.get(15), MathUtils.random(9, 15)));
  	positionsTaken.add(0);
  	positionsTaken.add(5);
  	positionsTaken.add(1);
  	positionsTaken.add(11);
  	positionsTaken.add(15);
  	for(int i=2;i<16;i++){
  		if(getBallModel(i).number==16){
  			boolean taken=true;
  			while(taken){
  				// Picks random slots until a free one turns up. This always ends because exactly
  				// 11 free rack slots remain for the 11 balls still to place.
  				int pos=MathUtils.random(1, 15);
  				if(positionsTaken.contains(pos,false)){
  					taken=true;
  				}else{
  					taken=false;
  					positionsTaken.add(pos);
  					mBallModels.add(new BallModel(positions.get(pos), i));
  				}
  			}
  		}
  	}
  }
  
  /**
   * Nine-ball diamond: the cue ball on slot 0, the 1 on the apex, the 9 in the middle of the third
   * row, and slots 7, 10, 11, 12, 14 and 15 blocked. That leaves seven slots (2, 3, 4, 6, 8, 9 and
   * 13) for balls 2 to 8, forming rows of 1, 2, 3, 2 and 1.
   */
  public void rackNineBall(){
		Array<Integer> positionsTaken=new Array<Integer>();
  	mBallModels.add(new BallModel(positions.first(), 16));
  	mBallModels.add(new BallModel(positions.get(5), 9));
  	mBallModels.add(new BallModel(positions.get(1), 1));
  	positionsTaken.add(0);
  	positionsTaken.add(5);
  	positionsTaken.add(1);
  	positionsTaken.add(7);
  	positionsTaken.add(10);
  	positionsTaken.add(11);
  	positionsTaken.add(12);
  	positionsTaken.add(14);
  	positionsTaken.add(15);
  	for(int i=2;i<9;i++){
  		if(getBallModel(i).number==16){
  			boolean taken=true;
  			while(taken){
  				int pos=MathUtils.random(1, 15);
  				if(positionsTaken.contains(pos,false)){
  					taken=true;
  				}else{
  					taken=false;
  					positionsTaken.add(pos);
  					mBallModels.add(new BallModel(positions.get(pos), i));
  				}
  			}
  		}
  	}
  }
	/**
	 * Clears and rebuilds pockets, balls, rack slots and every shot flag, then places balls by
	 * mode. sizeT, ballSize, mapWidth and playableArea must already be set, which reset does
	 * before calling here. The multiplayer flags cleared here are set again by reset afterwards.
	 */
	public void rack(GameOpponent mGameMode) {
		Gdx.app.log(CyneliaGame.LOG, "game model rack ");
		mBallsSunk.clear();
		mHolesModels.clear();
		for (int i=0;i<6;i++){
			mHolesModels.add(new HoleModel());
		}
		mBallModels.clear();
  	mTimeLeft=MAXTIME;
		mBehindLine=true;
		mBallInHand=true;
		mRotate=false;
		mNewBallModel=false;
		mOnBall=false;
		mCueBallShow=false;
		mShoot=false;
		mAimed=false;
		mAiming=false;
		mMovigBall=false;
		mNewShot=true;
		mCalculated=false;
		mPathToRender=false;
		ballsHitRailsOnBreak.clear();
		hitNb=1;
		banksHit=0;
		firstBallHit=0;
		mServer=false;
		mMultiplayer=false;
		mGameState=GameState.PLAYERSHOT;
		foul=null;
		mWrongFirstBall=false;
  	mRightBallSunk=false;
		// A new rack starts at full power, unlike later shots, which start at 30%.
		hitForce=maxSpeedHit;
		cuePosition.set(0, 0);
  	cueAngle=0;
		fastRotate=true;
		positions.clear();
		// cue ball spot, then the rack triangle starting from the foot spot
			positions.add(new Vector2((mapWidth-(0.26f)*sizeT) / 8+(0.13f)*sizeT, mapHeight/2));
			// Slot 0 is the cue spot at one eighth and slot 1 the apex at three quarters of the
			// width inside the inset margin. For example, with sizeT 10: x = (mapWidth-2.6)/8+1.3
			// and (mapWidth-2.6)*0.75+1.3.
			positions.add(new Vector2((mapWidth-(0.26f)*sizeT) * 0.75f+(0.13f)*sizeT, mapHeight/2));
			// Each row steps by ballSize*0.866 (sqrt(3)/2 of a diameter) in x and by one radius up
			// or down in y, so neighbouring balls just touch. Slots 1 to 15 form five rows of 1 to
			// 5 balls, with slot 5 in the middle of row three and slots 11 and 15 at the back
			// corners.
			positions.add(new Vector2(positions.get(1).x+ballSize*0.866f, positions.get(1).y+ballRadius));
			positions.add(new Vector2(positions.get(1).x+ballSize*0.866f, positions.get(1).y-ballRadius));
			positions.add(new Vector2(positions.get(2).x+ballSize*0.866f, positions.get(2).y+ballRadius));
			positions.add(new Vector2(positions.get(2).x+ballSize*0.866f, positions.get(2).y-ballRadius));
			positions.add(new Vector2(positions.get(3).x+ballSize*0.866f, positions.get(3).y-ballRadius));
			positions.add(new Vector2(positions.get(4).x+ballSize*0.866f, positions.get(4).y+ballRadius));
			positions.add(new Vector2(positions.get(5).x+ballSize*0.866f, positions.get(5).y+ballRadius));
			positions.add(new Vector2(positions.get(5).x+ballSize*0.866f, positions.get(5).y-ballRadius));
			positions.add(new Vector2(positions.get(6).x+ballSize*0.866f, positions.get(6).y-ballRadius));
			positions.add(new Vector2(positions.get(7).x+ballSize*0.866f, positions.get(7).y+ballRadius));
			positions.add(new Vector2(positions.get(8).x+ballSize*0.866f, positions.get(8).y+ballRadius));
			positions.add(new Vector2(positions.get(9).x+ballSize*0.866f, positions.get(9).y+ballRadius));
			positions.add(new Vector2(positions.get(10).x+ballSize*0.866f, positions.get(10).y+ballRadius));
			positions.add(new Vector2(positions.get(10).x+ballSize*0.866f, positions.get(10).y-ballRadius));
		// Tutorial steps place the cue ball and up to three numbered balls relative to the
		// playableArea corners. Steps not listed leave the table empty.
		switch(mGameMode){
			case ONE_PLAYER:
			case TWO_PLAYERS:
			case COMPUTER:
			case MULTIPLAYER:
				if(GameLogicModel.get().mGame==Game.EIGHTPOOL)
					rackEightBall();
				else
					rackNineBall();
				break;
			case PRACTICE:
				mBehindLine=false;
				mBallInHand=true;
				if(GameLogicModel.get().mGame==Game.EIGHTPOOL)
					rackEightBall();
				else
					rackNineBall();
				break;
			case TUTORIAL:
				tutorialComplete=false;
				switch(GameLogicModel.get().nbTutorial){
					case 1:
						mBallModels.add(new BallModel(positions.first(), 16));
						mBallInHand=false;
						break;
					case 7:
						mBallModels.add(new BallModel(positions.first(), 16));
						mBallInHand=true;
						break;
					case 8:
						mBallModels.add(new BallModel(positions.first(), 16));
						mBallInHand=false;
						break;
					case 9:
						mBallModels.add(new BallModel(positions.first(), 16));
						mBallModels.add(new BallModel(new Vector2(playableArea.x+playableArea.width-ballSize,playableArea.y+playableArea.height-ballSize), 1));
						mBallInHand=false;
						break;
					case 10:
						mBallModels.add(new BallModel(positions.first(), 16));
						mBallModels.add(new BallModel(new Vector2(playableArea.x+playableArea.width-ballSize,playableArea.y+playableArea.height-ballSize), 1));
						mBallModels.add(new BallModel(new Vector2(playableArea.x+playableArea.width-ballSize*3,playableArea.y+ballSize*2), 2));
						mBallModels.add(new BallModel(new Vector2(playableArea.x+playableArea.width-ballSize*7,playableArea.y+ballSize*4), 3));
						mBallInHand=false;
						break;
					default:
						break;
				}
		}
  }

	/**
	 * Called by the constructor and whenever a frame restarts. sizeT 10 gives a ballSize of 0.58,
	 * a radius of 0.29, a bankWidth of 0.8, a maxSpeedHit of 60 and a perimeter of about 1.822.
	 * The table size is the table dimensions times 10 plus 1.6. Geometry must be computed before
	 * PathCalculator and rack use it.
	 */
	public void reset() {
		Gdx.app.log(CyneliaGame.LOG, "game model reset ");
		Gdx.app.log(CyneliaGame.LOG, "game mode: "+GameLogicModel.get().mGameOpponent.name());
		// Shots are called only in eight-ball outside practice, which turns deselectAllBalls on or
		// off.
		GameLogicModel.get().calledShots=GameLogicModel.get().mGame==Game.EIGHTPOOL && GameLogicModel.get().mGameOpponent!=GameOpponent.PRACTICE;

		INC = 0.05f;
			sizeT=10;

		ballSize = 0.058f * sizeT;
		ballRadius = ballSize / 2;
		ACC_ANG_SLIDING = (5f*ACC_SLIDING)/(ballRadius * 2);
		ballPerimeter = MathUtils.PI2 * ballRadius;
		MAXTIME=60;
		maxSpeedHit=6*sizeT;
		bankWidth = 0.08f * sizeT;
			mapHeight = GameLogicModel.get().mtable.height*sizeT+bankWidth*2f;
			mapWidth = GameLogicModel.get().mtable.width*sizeT+bankWidth*2f;

  	// Range for ball centres: inset from each edge by the cushion width plus one radius.
  	playableArea.set(bankWidth+ballRadius, bankWidth+ballRadius, mapWidth-((bankWidth*2)+ballSize), mapHeight-((bankWidth*2)+ballSize));

  	pathCalculator=new PathCalculator(this);
		rack(GameLogicModel.get().mGameOpponent);

		// Players are created after racking. In multiplayer the server side is player 1, the game
		// waits instead of counting down, and mServer and mMultiplayer are set here, after rack
		// has cleared them.
		switch(GameLogicModel.get().mGameOpponent){
		case COMPUTER:
			mPlayerModel1=new ComputerPlayerModel(this,1,true,CyneliaGame.prefs.getPlayerName(1));
			mPlayerModel2=new ComputerPlayerModel(this,2,true,CyneliaGame.prefs.getPlayerName(2));
			break;
		case MULTIPLAYER:
			mMultiplayer=true;
			mServer=CyneliaGame.actionResolver.mServer;
			mGameState=GameState.WAITING;
			mPlayerModel1=new PlayerModel(this,1,false,mServer?CyneliaGame.actionResolver.startData.currentPlayer.playerName:CyneliaGame.actionResolver.startData.opponents.get(0).playerName);
			mPlayerModel2=new PlayerModel(this,2,false,!mServer?CyneliaGame.actionResolver.startData.currentPlayer.playerName:CyneliaGame.actionResolver.startData.opponents.get(0).playerName);
			Gdx.app.log(CyneliaGame.LOG, mServer+" "+ mPlayerModel1.mName+" "+mPlayerModel2.mName);
			break;
		case ONE_PLAYER:
			mPlayerModel1=new PlayerModel(this,1,false,CyneliaGame.prefs.getPlayerName(1));
			mPlayerModel2=new ComputerPlayerModel(this,2,true,"COMPUTER");
			break;
		case PRACTICE:
			mPlayerModel1=new PlayerModel(this,1,false,CyneliaGame.prefs.getPlayerName(1));
			mPlayerModel2=new PlayerModel(this,2,false,CyneliaGame.prefs.getPlayerName(2));
			break;
		case TWO_PLAYERS:
			mPlayerModel1=new PlayerModel(this,1,false,CyneliaGame.prefs.getPlayerName(1));
			mPlayerModel2=new PlayerModel(this,2,false,CyneliaGame.prefs.getPlayerName(2));
			break;
		case TUTORIAL:
			mPlayerModel1=new PlayerModel(this,1,false,CyneliaGame.prefs.getPlayerName(1));
			mPlayerModel2=new PlayerModel(this,2,false,CyneliaGame.prefs.getPlayerName(2));
			break;
		}
		
		// The first frame opens with a random player; after that, the winner of the latest frame
		// (the last entry in framesResults) begins.
		if(GameLogicModel.get().framesResults.size==0)
			mCurrentPlayer=MathUtils.randomBoolean(0.5f)?1:2;
		else
			mCurrentPlayer=GameLogicModel.get().framesResults.peek();
		if(!mMultiplayer)
			startCountDown();
		
		
		
		mCameraModel.setup();
	}
	
	public void resume(){
		mGameState=mLastGameState;
	}

	/**
	 * Marks only bm among the non-cue balls as selected. manuallySelected flags stay untouched.
	 */
	public void selectBall(BallModel bm) {
		selectedBall=bm.number;
  	for(int i=1;i<mBallModels.size;i++){
  		mBallModels.get(i).selected=false;
  	}
  	bm.selected=true;
	}

	/**
	 * nb must be a valid pocket index from 0 to 5. setGameModel checks the range before calling.
	 */
	public void selectHole(int nb) {
		selectedHolePosition.set(mHolesModels.get(nb).hole.x, mHolesModels.get(nb).hole.y);
		for(int i=0;i<mHolesModels.size;i++){
  		mHolesModels.get(i).selected=false;
  	}
		mHolesModels.get(nb).selected=true;
		selectedHole=nb;
	}

	/**
	 * Message layout: a type byte, then for each ball a byte 1, the int number, the sunk flag, the
	 * x and y floats, three rotation floats and the angle float, then a closing 0. With
	 * onlyActive, only moving balls are written. Sending records mLastBallsSent in milliseconds.
	 */
	public void sendBalls(boolean onlyActive, boolean reliable) {
		Gdx.app.log(CyneliaGame.LOG,"start send balls "+onlyActive+" "+reliable);
		ActionResolverDesktop.output.clear();
		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.balls);
		for(int i=0;i<mBallModels.size;i++){
			if(onlyActive){
				if(mBallModels.get(i).moving){
					Gdx.app.log(CyneliaGame.LOG,"add ball "+mBallModels.get(i).number);
					ActionResolverDesktop.output.writeByte(1);
					ActionResolverDesktop.output.writeInt(mBallModels.get(i).number);
					ActionResolverDesktop.output.writeBoolean(mBallModels.get(i).sunkAndFullyIn);
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).getPositionX());
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).getPositionY());
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.x);
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.y);
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.z);
					ActionResolverDesktop.output.writeFloat(mBallModels.get(i).angle);
				}
			}else{
				Gdx.app.log(CyneliaGame.LOG,"add ball "+mBallModels.get(i).number);
				ActionResolverDesktop.output.writeByte(1);
				ActionResolverDesktop.output.writeInt(mBallModels.get(i).number);
				ActionResolverDesktop.output.writeBoolean(mBallModels.get(i).sunkAndFullyIn);
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).getPositionX());
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).getPositionY());
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.x);
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.y);
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).mRotation.z);
				ActionResolverDesktop.output.writeFloat(mBallModels.get(i).angle);
			}
		}
		ActionResolverDesktop.output.writeByte(0);
		if(ActionResolverDesktop.output.getByteBuffer().position()!=1){
			Gdx.app.log(CyneliaGame.LOG,"end send balls ");
			if(reliable)
				CyneliaGame.actionResolver.sendReliableMessage(ActionResolverDesktop.output.toBytes());
			else
				CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
			mLastBallsSent=TimeUtils.millis();
		}
	}
	
	/**
	 * Writes each player's remaining ball numbers as ints, each list ending with -1, so -1 can
	 * never be a ball number; setBallsLeft reads them in the same order.
	 */
	public void sendBallsLeft(){
		ActionResolverDesktop.output.clear();
		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.ballsLeft);
		int i;
		for(i=0;i<mPlayerModel1.mBallsLeft.size;i++){
			ActionResolverDesktop.output.writeInt(mPlayerModel1.mBallsLeft.get(i));
		}
		ActionResolverDesktop.output.writeInt(-1);
		for(i=0;i<mPlayerModel2.mBallsLeft.size;i++){
			ActionResolverDesktop.output.writeInt(mPlayerModel2.mBallsLeft.get(i));
		}
		ActionResolverDesktop.output.writeInt(-1);
		CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
	}

	public void sendModel(boolean reliable) {
		sendModel(reliable, false);
	}

	/**
	 * Writes a code byte and a value only for fields that differ from their last-sent copies, or
	 * for every field when complete is set. A buffer at position 1 holds only the type byte,
	 * meaning nothing changed, so no message is sent. Otherwise a 0 terminator is added before
	 * sending.
	 */
	public void sendModel(boolean reliable, boolean complete) {
		ActionResolverDesktop.output.clear();
		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.model);
		if(mLastCurrentPlayerSent!=mCurrentPlayer || complete){
			Gdx.app.log(CyneliaGame.LOG,"send player "+mCurrentPlayer);
			ActionResolverDesktop.output.writeByte(GameModel.mCurrentPlayerCode);
	  	ActionResolverDesktop.output.writeInt(mCurrentPlayer);
	  	mLastCurrentPlayerSent=mCurrentPlayer;
	  }
		if(lastCueAngleSent!=cueAngle || complete){
			Gdx.app.log(CyneliaGame.LOG,"send cueAngle "+cueAngle);
			ActionResolverDesktop.output.writeByte(GameModel.mCueAngleCode);
			ActionResolverDesktop.output.writeFloat(cueAngle);
			lastCueAngleSent=cueAngle;
	  }
		if(mLastGameStateSent!=mGameState || complete){
			Gdx.app.log(CyneliaGame.LOG,"send state "+mGameState.name());
			ActionResolverDesktop.output.writeByte(GameModel.mGameStateCode);
			// The receiver turns this int back into a state through the table in setGameModel, so
			// GameState codes must match that table.
			ActionResolverDesktop.output.writeInt(mGameState.code);
	  	mLastGameStateSent=mGameState;
	  }
		if(mLastBallInHandSent!=mBallInHand || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mBallInHand "+mBallInHand);
			ActionResolverDesktop.output.writeByte(GameModel.mBallInHandCode);
			ActionResolverDesktop.output.writeBoolean(mBallInHand);
			mLastBallInHandSent=mBallInHand;
		}
		if(mLastAimingSent!=mAiming || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mAiming "+mAiming);
			ActionResolverDesktop.output.writeByte(GameModel.mAimingCode);
			ActionResolverDesktop.output.writeBoolean(mAiming);
			mLastAimingSent=mAiming;
		}
		if(mLastAimedSent!=mAimed || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mAimed "+mAimed);
			ActionResolverDesktop.output.writeByte(GameModel.mAimedCode);
			ActionResolverDesktop.output.writeBoolean(mAimed);
			mLastAimedSent=mAimed;
		}
		if(mLastShootSent!=mShoot || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mShoot "+mShoot);
			ActionResolverDesktop.output.writeByte(GameModel.mShootCode);
			ActionResolverDesktop.output.writeBoolean(mShoot);
			mLastShootSent=mShoot;
		}
		if(mLastCueBallShowSent!=mCueBallShow || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mCueBallShow "+mCueBallShow);
			ActionResolverDesktop.output.writeByte(GameModel.mCueBallShowCode);
			ActionResolverDesktop.output.writeBoolean(mCueBallShow);
			mLastCueBallShowSent=mCueBallShow;
		}
		if(mLastOnBallSent!=mOnBall || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mOnBall "+mOnBall);
			ActionResolverDesktop.output.writeByte(GameModel.mOnBallCode);
			ActionResolverDesktop.output.writeBoolean(mOnBall);
			mLastOnBallSent=mOnBall;
		}
		if(mLastMovigBallSent!=mMovigBall || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mMovigBall "+mMovigBall);
			ActionResolverDesktop.output.writeByte(GameModel.mMovigBallCode);
			ActionResolverDesktop.output.writeBoolean(mMovigBall);
			mLastMovigBallSent=mMovigBall;
		}
		if(mLastRotateSent!=mRotate || complete){
			Gdx.app.log(CyneliaGame.LOG,"send mRotate "+mRotate);
			ActionResolverDesktop.output.writeByte(GameModel.mRotateCode);
			ActionResolverDesktop.output.writeBoolean(mRotate);
			mLastRotateSent=mRotate;
		}
		if(mLastselectedBallSent!=selectedBall || complete){
			Gdx.app.log(CyneliaGame.LOG,"send selectedBall "+selectedBall);
			ActionResolverDesktop.output.writeByte(GameModel.mSelectedBallCode);
			ActionResolverDesktop.output.writeInt(selectedBall);
			mLastselectedBallSent=selectedBall;
		}
		if(!mLastCuePositionSent.equals(cuePosition)|| complete){
			Gdx.app.log(CyneliaGame.LOG,"send cuePosition "+cuePosition);
			ActionResolverDesktop.output.writeByte(GameModel.mCuePositionCode);
			ActionResolverDesktop.output.writeFloat(cuePosition.x);
			ActionResolverDesktop.output.writeFloat(cuePosition.y);
			mLastCuePositionSent.set(cuePosition);
		}
		if(!mLastHitFromBallSent.equals(hitFromBall)|| complete){
			Gdx.app.log(CyneliaGame.LOG,"send hitFromBall "+hitFromBall);
			ActionResolverDesktop.output.writeByte(GameModel.mHitFromBallCode);
			ActionResolverDesktop.output.writeFloat(hitFromBall.x);
			ActionResolverDesktop.output.writeFloat(hitFromBall.y);
			mLastHitFromBallSent.set(hitFromBall);
		}
		if(!mLastHitEndBallSent.equals(hitEndBall)|| complete){
			Gdx.app.log(CyneliaGame.LOG,"send hitEndBall "+hitEndBall);
			ActionResolverDesktop.output.writeByte(GameModel.mHitEndBallCode);
			ActionResolverDesktop.output.writeFloat(hitEndBall.x);
			ActionResolverDesktop.output.writeFloat(hitEndBall.y);
			mLastHitEndBallSent.set(hitEndBall);
		}
		if(!mLastTargetPositionSent.equals(mTargetPosition)|| complete){
			Gdx.app.log(CyneliaGame.LOG,"send mTargetPosition "+mTargetPosition);
			ActionResolverDesktop.output.writeByte(GameModel.mTargetPositionCode);
			ActionResolverDesktop.output.writeFloat(mTargetPosition.x);
			ActionResolverDesktop.output.writeFloat(mTargetPosition.y);
			mLastTargetPositionSent.set(mTargetPosition);
		}
		if(mLastSelectedHoleSent!=selectedHole || complete){
			Gdx.app.log(CyneliaGame.LOG,"send selectedHole "+selectedHole);
			ActionResolverDesktop.output.writeByte(GameModel.mSelectedHolePositionCode);
			ActionResolverDesktop.output.writeInt(selectedHole);
			mLastSelectedHoleSent=selectedHole;
		}
		if(mLastHitForceSent!=hitForce || complete){
			Gdx.app.log(CyneliaGame.LOG,"send force "+hitForce);
			ActionResolverDesktop.output.writeByte(GameModel.mHitForceCode);
			ActionResolverDesktop.output.writeFloat(hitForce);
			mLastHitForceSent=hitForce;
		}
		if(ActionResolverDesktop.output.getByteBuffer().position()!=1){
			Gdx.app.log(CyneliaGame.LOG,"send model  ----------");
			ActionResolverDesktop.output.writeByte(0);
			if(reliable)
				CyneliaGame.actionResolver.sendReliableMessage(ActionResolverDesktop.output.toBytes());
			else
				CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
		}
	}

	public void sendShoot() {
		ActionResolverDesktop.output.clear();
		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.shoot);
		CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
	}

	public void sendTime(){
			Gdx.app.log(CyneliaGame.LOG,"send time ");
	  	ActionResolverDesktop.output.clear();
	 		ActionResolverDesktop.output.writeByte(ActionResolverDesktop.time);
	 		ActionResolverDesktop.output.writeFloat(mTimeLeft);
	 		CyneliaGame.actionResolver.sendMessage(ActionResolverDesktop.output.toBytes());
	}
	
	/**
	 * Runs only after a new balls message was flagged. Java evaluates arguments left to right, so
	 * the six floats are read in the order sendBalls wrote them. An unknown ball number updates
	 * the first model through getBallModel's fallback.
	 */
	public void setBalls() {
		Gdx.app.log(CyneliaGame.LOG,"receive balls ");
		if(mNewBallModel){
			ballsInput.setBuffer(newBallsInput.getByteBuffer());
			Gdx.app.log(CyneliaGame.LOG,"start set balls ");
			while(ballsInput.readByte()!=0){
				int nb=ballsInput.readInt();
				Gdx.app.log(CyneliaGame.LOG,"set ball "+nb);
				getBallModel(nb).set(ballsInput.readBoolean(),ballsInput.readFloat(), ballsInput.readFloat(), ballsInput.readFloat(), ballsInput.readFloat(), ballsInput.readFloat(), ballsInput.readFloat());
			}
			mNewBallModel=false;
			Gdx.app.log(CyneliaGame.LOG,"end set balls ");
		}
	}
	
	/**
	 * Reads the two -1-terminated lists from sendBallsLeft into player 1 and then player 2,
	 * replacing their old contents.
	 */
	public void setBallsLeft(Input message){
		mPlayerModel1.mBallsLeft.clear();
		mPlayerModel2.mBallsLeft.clear();
		int nb=message.readInt();
		while(nb!=-1){
			mPlayerModel1.mBallsLeft.add(nb);
			nb=message.readInt();
		}
		nb=message.readInt();
		while(nb!=-1){
			mPlayerModel2.mBallsLeft.add(nb);
			nb=message.readInt();
		}
	}

	/**
	 * Reads code and value pairs until a 0 code. Both sides must know every code, because an
	 * unknown code's value is not read and the bytes after it would be taken as codes. Receiving
	 * hit force, cue angle, target or cue position clears mCalculated.
	 */
	public void setGameModel(ByteBufferInput message){
		Gdx.app.log(CyneliaGame.LOG,"receive model ");
	  	for(byte code=message.readByte();code!=0;code=message.readByte()){
	  		switch (code) {
	  		case mHitForceCode:
	  			Gdx.app.log(CyneliaGame.LOG,"hitf");
	  			hitForce=message.readFloat();
	  			mCalculated=false;
	  			break;
	  		case mCueAngleCode:
	  			cueAngle=message.readFloat();
	  			Gdx.app.log(CyneliaGame.LOG,"receive cueAngle "+cueAngle);
	  			mCalculated=false;
	  			break;
	  		case mGameStateCode:
	  					int state=message.readInt();
	  					Gdx.app.log(CyneliaGame.LOG,"receive state "+state);
	  					// Maps the state ints 0 to 8 to states; any other value falls back to
	  					// COUNTDOWN.
	  					switch (state) {
	  					case 0:
	  						Gdx.app.log(CyneliaGame.LOG,"receive state CT");
	  						mGameState=GameState.COUNTDOWN;
	  						break;
	  					case 1:
	  						mGameState=GameState.PAUSED;
	  						break;
	  					case 2:
	  						mGameState= GameState.ENDFRAME;
	  						break;
	  					case 3:
	  						mGameState= GameState.ENDGAME;
	  						break;
	  					case 4:
	  						mGameState= GameState.WAITING;
	  						break;
	  					case 5:
	  						Gdx.app.log(CyneliaGame.LOG,"receive state ST");
	  						mGameState= GameState.STARTED;
	  						break;
	  					case 6:
	  						mGameState= GameState.PLAYERSHOT;
	  			  		Gdx.app.log(CyneliaGame.LOG,"receive state PS");
	  						break;
	  					case 7:
	  						mGameState= GameState.TRANSITION;
	  			  		Gdx.app.log(CyneliaGame.LOG,"receive state TS");
	  						break;
	  					case 8:
	  						mGameState=GameState.RERACK;
	  			  		Gdx.app.log(CyneliaGame.LOG,"receive state RR");
	  						break;
	  					default:
	  						mGameState= GameState.COUNTDOWN;
	  						break;
	  					}
	  					Gdx.app.log(CyneliaGame.LOG,"receive state "+mGameState.name());
	  			break;
	  		case mBallInHandCode:
	  			Gdx.app.log(CyneliaGame.LOG,"bih");
	  			mBallInHand=message.readBoolean();
	  			break;
	  		case mOnBallCode:
	  			mOnBall=message.readBoolean();
	  			break;
	  		case mCurrentPlayerCode:
	  			mCurrentPlayer=message.readInt();
	  			Gdx.app.log(CyneliaGame.LOG,"receive player "+mCurrentPlayer);
	  			break;
	  		case mShootCode:
	  			mShoot=message.readBoolean();
	  			break;
	  		case mCueBallShowCode:
	  			mCueBallShow=message.readBoolean();
	  			break;
	  		case mSelectedBallCode:
	  			Gdx.app.log(CyneliaGame.LOG,"sball");
	  			// The old selection is cleared first (only when shots are called); -1 leaves no
	  			// ball selected.
	  			deselectAllBalls();
	  			selectedBall=message.readInt();
	  			if(selectedBall!=-1)
	  				selectBall(getBallModel(selectedBall));
	  			break;
	  		case mTargetPositionCode:
	  				mTargetPosition.set(message.readFloat(),message.readFloat());
	  				Gdx.app.log(CyneliaGame.LOG,"receive mTargetPosition "+mTargetPosition);
	  				mCalculated=false;
	  			break;
	  		case mHitFromBallCode:
	  				hitFromBall.set(message.readFloat(),message.readFloat());
						Gdx.app.log(CyneliaGame.LOG,"receive hitFromBall "+hitFromBall);
	  			break;
	  		case mSelectedHolePositionCode:
	  			Gdx.app.log(CyneliaGame.LOG,"sball");
	  			deselectAllHoles();
	  			selectedHole=message.readInt();
	  			// An out-of-range index is treated as no pocket selected.
	  			if(selectedHole>=0 && selectedHole<mHolesModels.size)
	  				selectHole(selectedHole);
	  			else
	  				selectedHole=-1;
	  			break;
	  		case mMovigBallCode:
	  			mMovigBall=message.readBoolean();
	  			break;
	  		case mRotateCode:
	  			mRotate=message.readBoolean();
	  			break;
	  		case mAimingCode:
	  			mAiming=message.readBoolean();
	  			break;
	  		case mAimedCode:
	  			mAimed=message.readBoolean();
	  			break;
	  		case mCuePositionCode:
	  			cuePosition.set(message.readFloat(),message.readFloat());
					Gdx.app.log(CyneliaGame.LOG,"receive cuePosition "+cuePosition);
					mCalculated=false;
	  			break;
	  		case mHitEndBallCode:
					hitEndBall.set(message.readFloat(),message.readFloat());
					Gdx.app.log(CyneliaGame.LOG,"receive hitEndBall "+hitEndBall);
	  			break;
	  		default:
	  			break;
				}
	  	} 
	}
	
	public void setTime(ByteBufferInput message) {
		mTimeLeft=message.readFloat();
	}

	public void start() {
		mGameState=GameState.PLAYERSHOT;
	}
	
	public void startCountDown(){
		Gdx.app.log(CyneliaGame.LOG, "game model start countdown ");
		mGameState=GameState.COUNTDOWN;
	}

	/**
	 * One-line debug summary of the turn, the state, the shot flags and the selection; it reuses
	 * builder, so it overwrites nextShot's text.
	 */
	@Override
	public java.lang.String toString() {
		builder.setLength(0);
		builder.append("P:").append(mCurrentPlayer).append(" GS:").append(mGameState.toString()).append(" BIH:").append(mBallInHand).append(" MOVB:").append(mMovigBall)
						.append(" Aiming:").append(mAiming).append(" Aimed:").append(mAimed).append(" Rotate:").append(mRotate).append(" OB:").append(mOnBall).append(" CBS:").append(mCueBallShow)
						.append(" S:").append(mSelecting).append(" BS:").append(selectedBall).append(" HS:").append(selectedHolePosition).append(" HF:").append(hitForce)
						.append(" Foul:").append(foul==null?"":foul.name);
		return builder.toString();
	}
	
	/**
	 * Groups a ball or player can be tied to. Players start as NONE until turnoverEightBall gives
	 * them HIGH or LOW.
	 */
	public enum Balls{
		CUE,
		EIGHT,
		HIGH,
		LOW,
		NONE;
	}
	
	/**
	 * Cushion sides, turned into coordinates by bankPosition.
	 */
	public enum Bank{
		BOTTOM,
		LEFT,
		RIGHT,
		TOP;
	}

}
