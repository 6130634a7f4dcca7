/*
 * Moves an actor in a straight line over a timed action; begin captures where the actor is, so
 * setPosition must set the end point before the action runs.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.math.Interpolation;

/**
 * Moves the actor from its position at start to the position given by setPosition.
 */
public class PMoveToAction extends PTemporalAction {
	public float startX, startY;
	public float endX, endY;

	public PMoveToAction (float duration, Interpolation interpolation) {
		super(duration, interpolation);
	}

	public PMoveToAction (float duration, float delay, Interpolation interpolation) {
		super(duration, delay, interpolation);
	}

	public void setPosition (float x, float y) {
		endX = x;
		endY = y;
	}

	protected void begin () {
		startX = actor.getX();
		startY = actor.getY();
	}

	/**
	 * Percent 0.5 from (0, 0) toward (10, 4) puts the actor at (5, 2); percent 0 and 1 give the
	 * start and end exactly.
	 */
	protected void update (float percent) {
		actor.setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
	}

}
