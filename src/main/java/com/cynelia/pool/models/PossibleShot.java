/*
 * Describes one candidate shot for the computer player and derives from it a difficulty score, a
 * hit force and a cue tip position. Instances are pooled: reset returns every field to its
 * default, and the two init methods fill a shot either from raw geometry or by copying another
 * shot. GameModel supplies the ball radius and the maximum hit speed.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.cynelia.pool.models.data.GameLogicModel;

public class PossibleShot implements Pool.Poolable{
	public int mHoleNb = -1;
	public Vector2 mPoint = new Vector2();
	public Vector2 mFinalPoint = new Vector2();
	public Vector2 mCueposition = new Vector2();
	public float mAngle = 0;
	public float mDifficulty = 0;
	public float mBallToHoleDist = 0;
	public float mWhiteToBallDist = 0;
	public float mHitForce = 0;
	public int mBallNumber = 0;
	public boolean mManuallySelectedBall = false;
	public boolean mManuallySelectedHole = false;
	
	public PossibleShot(){
		mManuallySelectedBall = false;
		mManuallySelectedHole = false;
	}
	
	@Override
	public void reset() {
		mPoint.set(0,0);
		mFinalPoint.set(0,0);
		mCueposition.set(0,0);
		mAngle = 0;
		mBallToHoleDist = 0;
		mWhiteToBallDist = 0;
		mHitForce = 0;
		mHoleNb = -1;
		mDifficulty = 0;
		mBallNumber = 0;
		mManuallySelectedBall = false;
		mManuallySelectedHole = false;
	}


	public void init(Vector2 point, Vector2 finalPoint, float angle, int holeNb, int ballNb,
			float whiteToBallDist, float ballToHoleDist, boolean manuallySelectedBall, boolean manuallySelectedHole) {
		mPoint.set(point);
		mFinalPoint.set(finalPoint);
		mAngle = angle;
		mHoleNb = holeNb;
		mBallNumber = ballNb;
		mWhiteToBallDist = whiteToBallDist;
		mBallToHoleDist = ballToHoleDist;
		mManuallySelectedBall = manuallySelectedBall;
		mManuallySelectedHole = manuallySelectedHole;
		// An angle of -1 marks a shot with no computed cut: zero difficulty, full
		// GameModel.maxSpeedHit force and cue position (0,1).
		if (mAngle == -1){
			mDifficulty = 0;
			mHitForce = GameModel.maxSpeedHit;
			mCueposition.set(0,1);
		}else{
			// Divided by cos squared of the cut angle. At 60 degrees that is 0.25, so difficulty is
			// four times the product of the two distances; a straight shot gives the product.
			mDifficulty = (float) (mWhiteToBallDist * mBallToHoleDist / Math.pow(MathUtils.cosDeg(mAngle), 2));
			// force for ball to ball to hole
			float vc = (float) Math.sqrt(mBallToHoleDist * 2.7243f) * 1.1f;
			
			// Near-straight shots (under 15 degrees) whose contact point equals the final point
			// start from a force built on the white-to-ball distance plus vc. The force then rises
			// in 0.1 steps until the skid distance reaches the white-to-ball distance.
			if (mAngle < 15 && mPoint.equals(finalPoint)){
				//force for cue to hit a perfect direct shot from perfect distance
				 mHitForce = (float) Math.sqrt(mWhiteToBallDist * 36.324f) + vc;
				
				//Skid distance computation
				float b = -0.5f * (GameModel.ballRadius / 2f);

				// b is minus a quarter of the ball radius; w mixes the force with b and subtracts
				// vc over the radius, and dSkid is a quadratic in force and w.
				float w = 2.5f * mHitForce * (b / (GameModel.ballRadius * GameModel.ballRadius)) - vc / GameModel.ballRadius;
				
				float dSkid = 0.0022473475f * (6f * mHitForce * mHitForce
						- 5f * mHitForce * GameModel.ballRadius * w
						- GameModel.ballRadius * w * (GameModel.ballRadius * w));
				
				while (dSkid < mWhiteToBallDist){
					mHitForce += 0.1f;
					w = 2.5f * mHitForce * (b / (GameModel.ballRadius * GameModel.ballRadius)) - vc / GameModel.ballRadius;
					dSkid = 0.0022473475f * (6f * mHitForce * mHitForce
							- 5f * mHitForce * GameModel.ballRadius * w
							- GameModel.ballRadius * w * (GameModel.ballRadius * w));
				}	
				
				mCueposition.set(0,-1);
			}else{
				
				// Other shots add the gap between mPoint and finalPoint to the ball-to-hole
				// distance and divide by the cosine of the angle. The angle is capped at 80
				// degrees, so the divisor stays near 0.17 or above; at 60 degrees it doubles vc
				// before the 1.2 factor.
				vc = (float) Math.sqrt((mBallToHoleDist + mPoint.dst(finalPoint)) * 2.7243f) / MathUtils.cosDeg(Math.min(mAngle, 80)) * 1.2f;
				mCueposition.set(0,0.8f);
				mHitForce = (float) Math.sqrt(mWhiteToBallDist * 2.7243f) + vc;
			}
		}
		
		// At beginner level the cue position is always centred, overriding the value chosen above.
		if (GameLogicModel.get().mComputerLevel == GameLogicModel.ComputerLevel.BEGINNER)
			mCueposition.set(0,0);
	}
	
	
	/**
	 * Copies the derived difficulty, force and cue position as they are, so nothing is recomputed
	 * and the computer level is not checked.
	 */
	public void init(PossibleShot ps){
		mPoint.set(ps.mPoint);
		mFinalPoint.set(ps.mFinalPoint);
		mAngle = ps.mAngle;
		mHitForce = ps.mHitForce;
		mHoleNb = ps.mHoleNb;
		mBallNumber = ps.mBallNumber;
		mWhiteToBallDist = ps.mWhiteToBallDist;
		mBallToHoleDist = ps.mBallToHoleDist;
		mCueposition.set(ps.mCueposition);
		mManuallySelectedBall = ps.mManuallySelectedBall;
		mManuallySelectedHole = ps.mManuallySelectedHole;
		mDifficulty = ps.mDifficulty;
	}
	
	@Override
	public String toString(){
		return "Comp: ball: "+ mBallNumber + " hole: " + mHoleNb + " angle: " + mAngle + " hitforce: " + mHitForce + " wToball: " + mWhiteToBallDist + " ballToHole: " + mBallToHoleDist + " cue: " + mCueposition + " diff: " + mDifficulty;
	}
}
