/*
 * Snapshots the GameModel for replay, with its number, current player, aim data, every ball and
 * the size selection of six holes. The constructor allocates the vectors and six hole slots. init
 * overwrites those same vectors and slots in place, so it must run only on a Frame built by the
 * constructor. Both read exactly six hole models.
 */
package com.cynelia.pool.models.replay;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.models.GameModel;

public class Frame {
	 
	public int mCurrentPlayer;
	public float hitForce;
	public Vector2 cuePosition;
	public Vector2 hitFromBall;
	public Vector2 hitStartingPoint; 
	public boolean mAimed;
	
	public Array<BallReplayModel> balls = new Array<BallReplayModel>();
	/**
	 * An ordered array with room for six; the constructor's adds fill the slots that init later
	 * sets by index.
	 */
	public Array<Float> holes = new Array<Float>(true, 6);
	public int number;
	
	public Frame (GameModel gameModel, int nb) {
		number = nb;
		
		mCurrentPlayer = gameModel.mCurrentPlayer;
		hitForce= gameModel.hitForce;
		cuePosition= new Vector2(gameModel.cuePosition);
		hitFromBall= new Vector2(gameModel.hitFromBall);
		hitStartingPoint = new Vector2(gameModel.mTargetPosition); 
		mAimed = gameModel.mAimed;
		
		for (int i = 0; i < gameModel.mBallModels.size; i++)
			balls.add(new BallReplayModel(gameModel.mBallModels.get(i)));
		
		for (int i = 0; i < 6; i++)
			holes.add(gameModel.mHolesModels.get(i).sizeSelection);
	}
	
	public void init(GameModel gameModel, int nb) {
		number = nb;
		
		mCurrentPlayer = gameModel.mCurrentPlayer;
		hitForce= gameModel.hitForce;
		cuePosition.set(gameModel.cuePosition);
		hitFromBall.set(gameModel.hitFromBall);
		hitStartingPoint.set(gameModel.mTargetPosition); 
		mAimed = gameModel.mAimed;
		
		balls.clear();
		// Ball snapshots are rebuilt rather than reused, so the ball count may change between
		// calls.
		for (int i = 0; i < gameModel.mBallModels.size; i++)
			balls.add(new BallReplayModel(gameModel.mBallModels.get(i)));
		
		for (int i = 0; i < 6; i++)
			holes.set(i, gameModel.mHolesModels.get(i).sizeSelection);
	}
}
