/*
 * A poolable record of one aiming option: two points, the target hole and ball, the ball-to-hole
 * distance and an angle. init copies the vectors into the record's own instances, and reset
 * restores the defaults, where a hole of -1 means none.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class PossibleAiming implements Pool.Poolable{
	public int mHoleNb = -1;
	public Vector2 mPoint = new Vector2();
	public Vector2 mPoint2 = new Vector2();
	public float mAngle = 0;
	public float mBallToHoleDist = 0;
	public int mBallNumber = 0;
	
	@Override
	public void reset() {
		mPoint.set(0,0);
		mPoint2.set(0,0);
		mAngle = 0;
		mBallToHoleDist = 0;
		mHoleNb = -1;
		mBallNumber = 0;
	}


	public void init(Vector2 point, Vector2 point2, int holeNb, int ballNb, float ballToHoleDist, float angle) {
		mPoint.set(point);
		mPoint2.set(point2);
		mAngle = angle;
		mHoleNb = holeNb;
		mBallNumber = ballNb;
		mBallToHoleDist = ballToHoleDist;
	}
	
	@Override
	public String toString(){
		return "Aiming: ball: "+ mBallNumber + " hole: " + mHoleNb + " ballToHole: " + mBallToHoleDist + " angle: " + mAngle; 
	}
	
	
}
