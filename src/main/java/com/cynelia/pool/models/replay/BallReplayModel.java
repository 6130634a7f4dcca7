/*
 * Freezes one ball's state for replay: position is copied into its own vector, and rotation,
 * angle, selection size and sunk flag are read into plain fields, so later changes to the live
 * ball leave the snapshot as it was.
 */
package com.cynelia.pool.models.replay;

import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.models.BallModel;

public class BallReplayModel {

	public int number;
	public final Vector2 mPosition;
	public float sizeSelection;
	public float z;
	public float x, y;
	public float angle;
	public boolean sunkAndFullyIn;

	public BallReplayModel(BallModel bm) {

		number = bm.number;
		mPosition = new Vector2(bm.mPosition);
		sizeSelection = bm.sizeSelection;
		x = bm.mRotation.x;
		y = bm.mRotation.y;
		z = bm.mRotation.z;
		angle = bm.angle;
		sunkAndFullyIn = bm.sunkAndFullyIn;
}
	
	public float getPositionX()
	{
		return mPosition.x;
	}
	
	public float getPositionY()
	{
		return mPosition.y;
	}

}
