/*
 * Picks a shot for a computer-controlled player from the table geometry. computePossibleAimings
 * builds the candidate targets: for each candidate object ball and each hole it can reach, it
 * records the ghost point where the white ball must be to send that ball in. setAiming then tries,
 * in order, direct shots and combinations ranked by cut angle, then bank shots, then merely
 * touching a ball, then a fixed ball, and stores the choice in mPossibleShot. Candidate lists hold
 * objects obtained from pools in mGameModel and are freed back before a new search. The path
 * checks overwrite the shared scratch vectors temp, start and end, so callers compute anything
 * they need from temp before calling isPathEmpty again.
 */
package com.cynelia.pool.models;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class ComputerPlayerModel extends PlayerModel {
	
	/**
	 * Scratch endpoints of the edge segment currently tested by isPathEmpty; each call overwrites
	 * them.
	 */
	private Vector2 start = new Vector2();
	private Vector2 end = new Vector2();
	
	private float currentAngle;
	
	public int currentBallNumber;
	public float tempAngle;

	/**
	 * Scratch copy of the current hole circle's center, used in computePossibleAimings when a ball
	 * sits at the hole mouth.
	 */
	private Vector2 holePosition = new Vector2();
	
	/**
	 * Cut angles in degrees, folded into the range 0 to 180 before use.
	 */
	private float angleDiff, angleDiffSecondBall;
	public boolean ready = false;

	public boolean mCanSee = true;

	/**
	 * The selected shot; it is filled by init from a candidate or from explicit values, never
	 * replaced.
	 */
	public PossibleShot mPossibleShot = new PossibleShot();
	/**
	 * All three lists hold pooled objects, so entries must go back to the game model's pools
	 * through freeAll before the lists are cleared.
	 */
	public Array<PossibleShot> mPossibleShots = new Array<PossibleShot>();
	public Array<PossibleAiming> mPossibleAimings = new Array<PossibleAiming>();
	public Array<PossibleAiming> mPossibleAimingsComobos = new Array<PossibleAiming>();
	
	public ComputerPlayerModel(GameModel gameModel, int nb, boolean computer, String name) {
		super(gameModel, nb, computer, name);
		
	}
	
	/**
	 * Candidates are freed before clear; clearing first would leave nothing for freeAll to return.
	 */
	public void init() {
		super.init();
		ready = false;
		mGameModel.mPossibleAimings.freeAll(mPossibleAimings);		
		mGameModel.mPossibleAimings.freeAll(mPossibleAimingsComobos);
		mGameModel.mPossibleShots.freeAll(mPossibleShots);		
		
		mPossibleShots.clear();
		mPossibleAimings.clear();
		mPossibleAimingsComobos.clear();
	}
	
	/**
	 * Walks the aimings in list order and places the white ball three times as far from the object
	 * ball as its ghost point, on the same line away from the hole; for example, a ghost point one
	 * ball diameter from the ball gives a placement three diameters away. The first placement that
	 * passes every check wins; otherwise the first entry of mGameModel.positions is returned.
	 */
	public Vector2 getBallInHandPosition() {
		// A fresh vector is returned so the caller does not hold the shared aimingPoint scratch
		// vector.
		Vector2 ballPosition = new Vector2();
		// computePossibleAimings appends without clearing, so older aimings still in the list are
		// tried first.
		computePossibleAimings();
		if (mPossibleAimings.size > 0) {
			for (int i = 0; i < mPossibleAimings.size; i++) {
				BallModel currentBall = mGameModel.getBallModel(mPossibleAimings.get(i).mBallNumber);
				temp.set(mPossibleAimings.get(i).mPoint).sub(currentBall.mPosition).scl(3);
				aimingPoint.set(currentBall.mPosition).add(temp);
				
				boolean aimingPointPossible = true;
				for (int iOtherBalls = 1; iOtherBalls < mGameModel.mBallModels.size; iOtherBalls++) {
					if (mGameModel.mBallModels.get(iOtherBalls).number != currentBall.number) {
						// Rejected if any other ball is within one diameter or the point lies
						// outside the playable area; the loop starts at 1, so the ball at index 0
						// is not checked here.
						if (mGameModel.mBallModels.get(iOtherBalls).mPosition.dst(aimingPoint) <= GameModel.ballSize || !mGameModel.playableArea.contains(aimingPoint)) {
							aimingPointPossible = false;
						}
					}

					// The placement must have a clear line back to the object ball, which itself
					// is ignored as an obstacle.
					if (!isPathEmpty(currentBall, aimingPoint, currentBall.mPosition)) {
						aimingPointPossible = false;
					}
				}		
				
				if (aimingPointPossible) {
					ballPosition.set(aimingPoint);
					return ballPosition;
				}
			}
		}
		
		ballPosition.set(mGameModel.positions.first());
		return ballPosition;
	}
	
	/**
	 * When hitNb is 1, the search is skipped and the shot aims at the position of the ball at
	 * index 2, with angle and hole both -1 and ball number 1.
	 */
	public void setAiming(int hitNb) {

		mGameModel.mPossibleAimings.freeAll(mPossibleAimings);
		mGameModel.mPossibleShots.freeAll(mPossibleShots);
		mPossibleShots.clear();
		mPossibleAimings.clear();

    	// Reset so that a stale point from a previous search cannot leak into this one.
    	aimingPoint.set(0, 0);

		if (hitNb == 1) {
			mPossibleShot.init(
					mGameModel.mBallModels.get(2).mPosition,
					mGameModel.mBallModels.get(2).mPosition,
					-1, -1, 1, 0, 0,
					/**manuallySelectedBall:*/false, /**manuallySelectedHole:*/false);
			return;
		}
		
		
		computePossibleAimings();

		// direct shots: the white ball can see the aiming point of a possible aiming
		whiteBallCanSeeAimingPoint();
				
		// combination shots: the white ball hits a second ball of the same group into the aiming point
		calcCombos();

		// Keeps the candidate with the smallest angle, where a combination's angle is the sum of
		// its two cut angles, and ties keep the earlier candidate; for example, a direct shot at
		// 30 beats a combination at 25 + 10 = 35.
		if (mPossibleShots.size > 0) {
			mPossibleShot.init(mPossibleShots.first());
			for (PossibleShot ps:mPossibleShots) {
				if (ps.mAngle < mPossibleShot.mAngle) {
					mPossibleShot.init(ps);
				}
			}
		} else {
			// Bank shots are tried only when no direct or combination shot exists, and the first
			// one found is taken because all of them carry angle 0.
			calcBankShots();
			if (mPossibleShots.size > 0) {
				mPossibleShot.init(mPossibleShots.first());
			} else {
				// no pocketing shot found, just try to touch a ball
				computeCanTouchBall();
				// computeCanTouchBall empties both lists before filling mPossibleShots.
				if (mPossibleShots.size > 0) {
					mPossibleShot.init(mPossibleShots.first());
				} else {
					// Aims straight at the first remaining ball, with angle 0, hole -1 and the
					// distance from the white ball.
					if (mBallsLeft.size > 0) {
						mPossibleShot.init(
							mGameModel.getBallModel(mBallsLeft.first()).mPosition,
							mGameModel.getBallModel(mBallsLeft.first()).mPosition,
							0, -1, mBallsLeft.first(),
							mGameModel.mBallModels.first().mPosition.dst(mGameModel.getBallModel(mBallsLeft.first()).mPosition), 0,
							/**manuallySelectedBall:*/false, /**manuallySelectedHole:*/false);
					} else {
						// With no balls left, the shot aims at the ball at index 1 and records
						// ball number 8.
						mPossibleShot.init(
								mGameModel.mBallModels.get(1).mPosition,
								mGameModel.mBallModels.get(1).mPosition,
								-1, -1, 8, 0, 0,
								/**manuallySelectedBall:*/false, /**manuallySelectedHole:*/false);
						
					}					
				}
			}
		}		
	}
		
	/**
	 * For every candidate ball and every hole with a clear path from the ball to the hole mouth,
	 * adds a PossibleAiming holding the ghost point, the hole index, the ball number, the distance
	 * to the mouth center and the direction from the ball to the target in degrees.
	 */
	public void computePossibleAimings() {
		
		// The candidates are mBallsLeft, or every ball on the table when that list is empty.
		for (int i = 0; i < (mBallsLeft.size == 0 ? mGameModel.mBallModels.size : mBallsLeft.size); i++) {
    		BallModel currentBall = mGameModel.getBallModel(mBallsLeft.size == 0 ? mGameModel.mBallModels.get(i).number : mBallsLeft.get(i));

    		// Ball 16 is never a target, and ball 8 is skipped only when all balls are candidates.
    		if (currentBall.number == 16 || (mBallsLeft.size == 0 && currentBall.number == 8)) continue;
			
    		for (int ii = 0; ii < mGameModel.mHolesModels.size; ii++) {
    			holePosition.set(mGameModel.mHolesModels.get(ii).hole.x, mGameModel.mHolesModels.get(ii).hole.y);
    			if (!isPathEmpty(currentBall, currentBall.mPosition, mGameModel.mHolesModels.get(ii), false)) continue;

				// aim at the hole itself when the ball is very close to the hole mouth
				temp.set(currentBall.mPosition)
						.sub(currentBall.mPosition.dst(mGameModel.mHolesModels.get(ii).center) < GameModel.ballRadius * 1.1f
								? holePosition : mGameModel.mHolesModels.get(ii).center)
						.nor().scl(GameModel.ballSize);
				
      			// The ghost point lies one diameter behind the ball, opposite the target; a ball
      			// at (10,10) aimed at a target at (10,30) gives a point at (10, 10 - ballSize).
      			aimingPoint.set(currentBall.mPosition).add(temp);

				boolean aimingPointPossible = true;
				for (int iOtherBalls = 1; iOtherBalls < mGameModel.mBallModels.size; iOtherBalls++) {
					if (mGameModel.mBallModels.get(iOtherBalls).number != currentBall.number) {

						// Uses a strict comparison, so a ball exactly one diameter away still
						// allows the point.
						if (mGameModel.mBallModels.get(iOtherBalls).mPosition.dst(aimingPoint) < GameModel.ballSize) {
							aimingPointPossible = false;
						}
					}
				}
				
				if (mGameModel.playableArea.contains(aimingPoint) && aimingPointPossible) {
    				PossibleAiming pa = mGameModel.mPossibleAimings.obtain();

					// temp is rebuilt because it now holds the reversed, scaled direction; the
					// stored angle is the direction from the ball to the target.
					temp.set(currentBall.mPosition.dst(mGameModel.mHolesModels.get(ii).center) < GameModel.ballRadius * 1.1f
							? holePosition : mGameModel.mHolesModels.get(ii).center).sub(currentBall.mPosition);
					pa.init(
							aimingPoint, 
							aimingPoint, 
							ii,
							currentBall.number,
							currentBall.mPosition.dst(mGameModel.mHolesModels.get(ii).center),
							temp.angle()
							);
					mPossibleAimings.add(pa);
				}
			}
		}
	}
	
	/**
	 * Adds one shot for each candidate ball with a clear line from the white ball to it, pointing
	 * at the ball itself with angle 0 and the distance from the white ball.
	 */
	public void computeCanTouchBall() {
    	mPossibleAimings.clear();
    	mPossibleShots.clear();
    	for (int i = 0; i < (mBallsLeft.size == 0 ? mGameModel.mBallModels.size : mBallsLeft.size); i++) {
    		BallModel currentBall = mGameModel.getBallModel(mBallsLeft.size == 0 ? mGameModel.mBallModels.get(i).number : mBallsLeft.get(i));

    		// When lastShot is set, only ball 8 qualifies; ball 16 never does.
    		if (currentBall.number != 16 && (!lastShot || currentBall.number == 8)) {
    			if (isPathEmpty(currentBall, currentBall.mPosition, mGameModel.mBallModels.first().mPosition)) {
					PossibleShot ps = mGameModel.mPossibleShots.obtain();
	    			
	    			ps.init(
	    					currentBall.mPosition, 
	    					currentBall.mPosition, 
	    					0, 
	    					0, 
	    					currentBall.number, 
	    					mGameModel.mBallModels.first().mPosition.dst(currentBall.mPosition), 
	    					0,
	    					/**manuallySelectedBall:*/false, /**manuallySelectedHole:*/false);
	    			mPossibleShots.add(ps);

    			}
    		}
    	}
	}

	/**
	 * For each aiming whose ghost point the white ball can reach, with the object ball counted as
	 * an obstacle, adds a direct shot whose angle is the cut angle.
	 */
	public void whiteBallCanSeeAimingPoint() {
		for (PossibleAiming pa: mPossibleAimings) {
			BallModel currentBall = mGameModel.getBallModel(pa.mBallNumber);
			
			aimingPoint.set(pa.mPoint); 
			if (isPathEmpty(currentBall, mGameModel.mBallModels.first().mPosition, aimingPoint, true)) {
				//find angle difference between the path from white ball to aiming point(for the hole) and from aiming point to hole
				temp.set(aimingPoint).sub(mGameModel.mBallModels.first().mPosition);
				// Compares the ball-to-hole direction with the white-to-ghost direction; for
				// example, 10 minus 350 gives -340, which becomes 20 and is kept.
				angleDiff = pa.mAngle - temp.angle();

				if (angleDiff < 0) angleDiff += 360;
				// Folds the difference into 0 to 180, so 200 becomes 160, and that shot is then
				// rejected by the 80-degree cap.
				if (angleDiff > 180) angleDiff = 360 - angleDiff;
				if (angleDiff < 80) {
					PossibleShot ps = mGameModel.mPossibleShots.obtain();
					
					ps.init(
							aimingPoint, 
							aimingPoint, 
							angleDiff, 
							pa.mHoleNb, 
							pa.mBallNumber, 
							mGameModel.mBallModels.first().mPosition.dst(aimingPoint), 
							pa.mBallToHoleDist,
							/**manuallySelectedBall:*/false, /**manuallySelectedHole:*/false);
					mPossibleShots.add(ps);
				}
			}
		}
	}

	/**
	 * Shorthand that ignores currentBall as an obstacle.
	 */
	public boolean isPathEmpty(BallModel currentBall, Vector2 startPoint, Vector2 endPoint) {
		return isPathEmpty(currentBall, startPoint, endPoint, false);
	}

	/** Check if straight line is free from obstacles
	 * @param currentBall ball that is ignored as obstacle unless includeObjectBall is set
	 * @param startPoint start position of ball
	 * @param endPoint position of target
	 * @param includeObjectBall whether currentBall also counts as obstacle
	 * @return true if no ball lies on the path
	 */
	public boolean isPathEmpty(BallModel currentBall, Vector2 startPoint, Vector2 endPoint, boolean includeObjectBall) {
		// The path is treated as a corridor one ball wide, and only its two edges are tested: this
		// offsets both ends by ballRadius at 90 degrees to build one edge; if startPoint equals
		// endPoint, nor leaves the zero vector as it is, and both edges shrink to that single
		// point.
		temp.set(endPoint).sub(startPoint).nor().scl(GameModel.ballRadius).rotate(90);
		start.set(startPoint).add(temp); 
		end.set(endPoint).add(temp);

		mCanSee = true;

		//check for obstacles on both edges of the path, currentBall counts as free place
		if (!includeObjectBall) {
			for (BallModel bm: mGameModel.mBallModels) {
				if (bm.number != 16 && bm.number != currentBall.number && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
	    			return false;
	    		}
			}
			
			// Turning the offset 180 degrees builds the opposite edge of the corridor.
			temp.rotate(180);
			start.set(startPoint).add(temp);
			end.set(endPoint).add(temp);
			for (BallModel bm: mGameModel.mBallModels) {
				if (bm.number != 16 && bm.number != currentBall.number && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
	    			return false;
	    		}
			}
			return true;
		}



		// Same two edge tests, but currentBall now blocks the path as well.
		for (BallModel bm: mGameModel.mBallModels) {
			if (bm.number != 16 && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
    			return false;
    		}
		}

		temp.rotate(180);
		start.set(startPoint).add(temp);
		end.set(endPoint).add(temp);
		for (BallModel bm: mGameModel.mBallModels) {
			if (bm.number != 16 && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
    			return false;
    		}
		}
		return true;
	}

	/** Check if straight line is free from obstacles
	 * @param currentBall ball that is ignored as obstacle unless includeObjectBall is set
	 * @param startPoint start position of ball
	 * @param hm having the position of the hole and its mouth corners
	 * @param includeObjectBall whether currentBall also counts as obstacle
	 * @return true if the ball clears the hole mouth and no ball lies on the path
	 */
	public boolean isPathEmpty(BallModel currentBall, Vector2 startPoint, HoleModel hm, boolean includeObjectBall) {
		// Builds the corridor from startPoint to the hole mouth center in the same way as the
		// point overload.
		temp.set(hm.center).sub(startPoint).nor().scl(GameModel.ballRadius).rotate(90);
		start.set(startPoint).add(temp);
		end.set(hm.center).add(temp);

		mCanSee = true;

		// Rejects a hole when the line from currentBall's own position to the mouth center passes
		// within ballRadius of either mouth corner, regardless of startPoint.
		if (Intersector.distanceSegmentPoint(currentBall.mPosition, hm.center, hm.left) < GameModel.ballRadius
				|| Intersector.distanceSegmentPoint(currentBall.mPosition, hm.center, hm.right) < GameModel.ballRadius) {
			return false;
		}

		//check for obstacles on both edges of the path, currentBall counts as free place
		if (!includeObjectBall) {
			for (BallModel bm: mGameModel.mBallModels) {
				if (bm.number != 16 && bm.number != currentBall.number && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
					return false;
				}
			}

			temp.rotate(180);
			start.set(startPoint).add(temp);
			end.set(hm.center).add(temp);
			for (BallModel bm: mGameModel.mBallModels) {
				if (bm.number != 16 && bm.number != currentBall.number && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
					return false;
				}
			}
			return true;
		}



		for (BallModel bm: mGameModel.mBallModels) {
			if (bm.number != 16 && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
				return false;
			}
		}

		temp.rotate(180);
		start.set(startPoint).add(temp);
		end.set(hm.center).add(temp);
		for (BallModel bm: mGameModel.mBallModels) {
			if (bm.number != 16 && Intersector.intersectSegmentCircle(start, end, bm.mPosition, GameModel.ballRadius*GameModel.ballRadius)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds combination shots: the white ball hits a second ball of the same group,
	 * which then hits the aimed ball into the hole.
	 */
	public void calcCombos() {
		for (PossibleAiming pa: mPossibleAimings) {
			BallModel currentBall = mGameModel.getBallModel(pa.mBallNumber);
			
			for (int iOtherBalls = 1; iOtherBalls < mGameModel.mBallModels.size; iOtherBalls++) {
				BallModel secondBall = mGameModel.mBallModels.get(iOtherBalls);
				// Only a second ball with the same mBalls value as the aimed ball can be used in a
				// combination.
				if (secondBall.number != currentBall.number && secondBall.mBalls == currentBall.mBalls) {
					//see if second ball can hit the pa
					if (!isPathEmpty(secondBall, secondBall.mPosition, pa.mPoint)) continue;

					// Second ghost point: one diameter behind the second ball, on the side away
					// from the first ghost point.
					temp.set(secondBall.mPosition).sub(pa.mPoint).nor().scl(GameModel.ballSize);
					aimingPoint.set(secondBall.mPosition).add(temp);  
    		            		
					//find angle difference between the path from second ball to aiming point(for the hole) and from aiming point to hole
					temp.set(pa.mPoint).sub(secondBall.mPosition);
					// Cut angle between the second ball's travel and the aimed ball's direction to
					// the hole.
					angleDiffSecondBall = pa.mAngle - temp.angle();

					if (angleDiffSecondBall < 0) angleDiffSecondBall += 360;
					if (angleDiffSecondBall > 180) angleDiffSecondBall = 360 - angleDiffSecondBall;
					
					// Read before isPathEmpty overwrites temp.
					float pa2Angle = temp.angle();
						
					// The white ball must reach the second ghost point with the second ball
					// counted as an obstacle.
					if (!isPathEmpty(secondBall, mGameModel.mBallModels.first().mPosition, aimingPoint, true)) continue;

						//add point from where white ball hits the second ball towards the aimed ball
						PossibleAiming pac = mGameModel.mPossibleAimings.obtain();
						pac.init(
								aimingPoint,
								pa.mPoint,
								pa.mHoleNb,
								pa.mBallNumber,
								pa.mBallToHoleDist,
								pa2Angle
								);
	    				mPossibleAimingsComobos.add(pac);

						//find angle difference between the path from white ball to second aiming point and from second ball to aiming point
						temp.set(aimingPoint).sub(mGameModel.mBallModels.first().mPosition);
		    			// No 80-degree cap is applied here; the white ball's cut angle is added to
		    			// the second ball's.
		    			angleDiff = pa2Angle - temp.angle();
		    			
		    			if (angleDiff < 0) angleDiff += 360;
		    			if (angleDiff > 180) angleDiff = 360 - angleDiff;

							PossibleShot ps = mGameModel.mPossibleShots.obtain();
							ps.init(
									aimingPoint,
									aimingPoint,
									angleDiff + angleDiffSecondBall,
									pa.mHoleNb,
									pa.mBallNumber, 
									mGameModel.mBallModels.first().mPosition.dst(aimingPoint),
									pa.mBallToHoleDist,
									/**manuallySelectedBall:*/true, /**manuallySelectedHole:*/true);
		    				mPossibleShots.add(ps);
				}
			}	    			
		} // calculated possible shots for combo balls
	}
	/**
	 * Each aiming is tried against all four cushions, and every clear path adds a shot with angle
	 * 0.
	 */
	public void calcBankShots() {
		for (PossibleAiming pa: mPossibleAimings) {
			calcBankShot(pa); 
		}
	}
	
	/**
	 * Finds the cushion point by mirroring with similar triangles: the white ball's distance to
	 * the cushion, divided by the sum of both distances, times the offset along the cushion. For
	 * example, white at x 0 and 8 from the cushion, ghost at x 12 and 4 from it, gives 0 + 8/12 *
	 * 12 = 8.
	 */
	public void calcBankShot(PossibleAiming pa) {
		BallModel currentBall = mGameModel.getBallModel(pa.mBallNumber);

		//TOP
		GameModel.Bank closestBank = GameModel.Bank.TOP;
		float distBall = pa.mPoint.x - mGameModel.mBallModels.first().getPositionX();
		float totalDistBank = mGameModel.bankPosition(closestBank) - mGameModel.mBallModels.first().getPositionY() + (mGameModel.bankPosition(closestBank) - pa.mPoint.y);
		aimingPoint.x = mGameModel.mBallModels.first().getPositionX() + (mGameModel.bankPosition(closestBank) - mGameModel.mBallModels.first().getPositionY()) / totalDistBank * distBall;
		// The y value is where the center of a ball touching the top cushion lies.
		aimingPoint.y = GameModel.mapHeight - GameModel.bankWidth - GameModel.ballRadius;
		
		
		// The first leg ignores the object ball as an obstacle, while the second leg, from the
		// ghost point to the cushion, counts it.
		if (isPathEmpty(currentBall, mGameModel.mBallModels.first().mPosition, aimingPoint) &&
			isPathEmpty(currentBall, pa.mPoint, aimingPoint, true)) {
			PossibleShot ps = mGameModel.mPossibleShots.obtain();
			
			ps.init(
					aimingPoint, 
					pa.mPoint, 
					0, 
					pa.mHoleNb, 
					pa.mBallNumber, 
					mGameModel.mBallModels.first().mPosition.dst(aimingPoint), 
					pa.mBallToHoleDist, 
					/**manuallySelectedBall:*/true, /**manuallySelectedHole:*/true);
			mPossibleShots.add(ps);
		}
		
		//BOTTOM
		closestBank = GameModel.Bank.BOTTOM;
		// Bottom cushion, the same triangles with distances measured downward.
		distBall = pa.mPoint.x - mGameModel.mBallModels.first().getPositionX();
		totalDistBank = mGameModel.mBallModels.first().getPositionY() - mGameModel.bankPosition(closestBank) + (pa.mPoint.y - mGameModel.bankPosition(closestBank));
		aimingPoint.x = mGameModel.mBallModels.first().getPositionX() + (mGameModel.mBallModels.first().getPositionY() - mGameModel.bankPosition(closestBank)) / totalDistBank * distBall;
		aimingPoint.y = GameModel.bankWidth + GameModel.ballRadius;

		if (isPathEmpty(currentBall, mGameModel.mBallModels.first().mPosition, aimingPoint) &&
			isPathEmpty(currentBall, pa.mPoint, aimingPoint, true)) {
			PossibleShot ps = mGameModel.mPossibleShots.obtain();
			
			ps.init(
					aimingPoint, 
					pa.mPoint, 
					0, 
					pa.mHoleNb, 
					pa.mBallNumber, 
					mGameModel.mBallModels.first().mPosition.dst(aimingPoint), 
					pa.mBallToHoleDist, 
					/**manuallySelectedBall:*/true, /**manuallySelectedHole:*/true);
			mPossibleShots.add(ps);
		}

		//RIGHT
		closestBank = GameModel.Bank.RIGHT;
		// Right cushion: the roles of x and y swap, and the hit point is solved along y.
		distBall = pa.mPoint.y - mGameModel.mBallModels.first().getPositionY();
		totalDistBank = mGameModel.bankPosition(closestBank) - mGameModel.mBallModels.first().getPositionX() + (mGameModel.bankPosition(closestBank) - pa.mPoint.x);
		aimingPoint.y = mGameModel.mBallModels.first().getPositionY() + (mGameModel.bankPosition(closestBank) - mGameModel.mBallModels.first().getPositionX()) / totalDistBank * distBall;
		aimingPoint.x = GameModel.mapWidth- GameModel.bankWidth - GameModel.ballRadius;

		if (isPathEmpty(currentBall, mGameModel.mBallModels.first().mPosition, aimingPoint) &&
			isPathEmpty(currentBall, pa.mPoint, aimingPoint, true)) {
			PossibleShot ps = mGameModel.mPossibleShots.obtain();
			
			ps.init(
					aimingPoint, 
					pa.mPoint, 
					0, 
					pa.mHoleNb, 
					pa.mBallNumber, 
					mGameModel.mBallModels.first().mPosition.dst(aimingPoint), 
					pa.mBallToHoleDist, 
					/**manuallySelectedBall:*/true, /**manuallySelectedHole:*/true);
			mPossibleShots.add(ps);
		}

		//LEFT
		closestBank = GameModel.Bank.LEFT;
		// Left cushion, mirrored from the right with distances measured toward the lower x.
		distBall = pa.mPoint.y - mGameModel.mBallModels.first().getPositionY();
		totalDistBank = mGameModel.mBallModels.first().getPositionX() - mGameModel.bankPosition(closestBank) + (pa.mPoint.x - mGameModel.bankPosition(closestBank));
		aimingPoint.y = mGameModel.mBallModels.first().getPositionY() + (mGameModel.mBallModels.first().getPositionX() - mGameModel.bankPosition(closestBank)) / totalDistBank * distBall;
		aimingPoint.x = GameModel.bankWidth + GameModel.ballRadius;
		
		if (isPathEmpty(currentBall, mGameModel.mBallModels.first().mPosition, aimingPoint) &&
			isPathEmpty(currentBall, pa.mPoint, aimingPoint, true)) {
			PossibleShot ps = mGameModel.mPossibleShots.obtain();
			
			ps.init(
					aimingPoint, 
					pa.mPoint, 
					0, 
					pa.mHoleNb, 
					pa.mBallNumber, 
					mGameModel.mBallModels.first().mPosition.dst(aimingPoint), 
					pa.mBallToHoleDist, 
					/**manuallySelectedBall:*/true, /**manuallySelectedHole:*/true);
			mPossibleShots.add(ps);
		}
	}
 }
