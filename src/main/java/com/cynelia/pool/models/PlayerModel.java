/*
 * Holds one player's state: the ball group they play, the numbers of that group's balls still on
 * the table, whether only the final ball remains, and whether the computer plays them. init
 * rebuilds that state from the shared GameModel's ball models, following the game type in the
 * GameLogicModel singleton. It must therefore run after mBalls is set and again whenever the table
 * changes. Sensitivity is read from preferences once, in the constructor, keyed by the player
 * number.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.models.data.GameLogicModel;

public class PlayerModel {
	public final GameModel mGameModel;

	public GameModel.Balls mBalls = GameModel.Balls.NONE;
	public Array<Integer> mBallsLeft = new Array<Integer>();
	public boolean lastShot = false;
	
	public boolean computer = false;
	
	public int nb; 
	
	public Vector2 temp = new Vector2();
	public Vector2 temp2 = new Vector2();
	public Vector2 aimingPoint = new Vector2();

	public String mName;

	public float sensitivity;
		

	public PlayerModel(GameModel gameModel, int nb, boolean computer, String name) {
		this.nb = nb;
		mGameModel = gameModel;
		this.computer = computer;
		this.mName = name;
		sensitivity = CyneliaGame.prefs.getPlayerSensitivity(nb);
	}

	
	/**
	 * In eight-ball, once the player's group has no balls left, lastShot turns on and the group
	 * becomes EIGHT; a player still at NONE never gets lastShot. In other games the list holds
	 * just the lowest ball, and lastShot is set when that ball is 9.
	 */
	public void init() {
		mBallsLeft.clear();
		
		if (GameLogicModel.get().mGame == Game.EIGHTPOOL){
			for (int i = 0; i < mGameModel.mBallModels.size; i++){
				// Skipping EIGHT keeps the list empty once the player is on the final ball, so
				// later calls keep lastShot true.
				if (mBalls != GameModel.Balls.EIGHT && mGameModel.mBallModels.get(i).mBalls == mBalls){
					mBallsLeft.add(mGameModel.mBallModels.get(i).number);
				}
			}
			lastShot = (mBallsLeft.size == 0 && mBalls != GameModel.Balls.NONE);
			if (lastShot)
				mBalls = GameModel.Balls.EIGHT;
		}else{
			mBallsLeft.add(mGameModel.getLowestBallLeft());
			lastShot = (mGameModel.getLowestBallLeft() == 9);
			mBalls = GameModel.Balls.CUE;
		}
	}
	
	@Override
		public String toString() {
			return nb + " " + mBalls + " " + mBallsLeft.size;
		}

	
	public void setBalls(GameModel.Balls balls){
		mBalls = balls;
	}


	public float getSensitivity() {
		return sensitivity;
	}
	
	
}
