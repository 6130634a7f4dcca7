/*
 * Grow-in action: init records the actor's centre and full size and shrinks it to 1 percent, then
 * update scales it by percent and centres it again on the recorded centre.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.math.Interpolation;

public class PSizeAction extends PTemporalAction {
	
	public float width, height;
	public float startAlpha, endAlpha;
	public float centerX, centerY;
	
	public PSizeAction (float duration, Interpolation interpolation)
	{
		super(duration, interpolation);
	}
	
	public PSizeAction (float duration, float delay, Interpolation interpolation)
	{
		super(duration, delay, interpolation);
	}
	
	protected void begin () 
	{

	}

	protected void update (float percent) {
		actor.setVisible(true);
		// Interpolations that overshoot past 1 are held at full size.
		if (percent > 1)
			actor.setSize(width, height);
		else
			actor.setSize(width*percent, height*percent);
		actor.centerHorizontallyOn(centerX);
		actor.centerVerticallyOn(centerY);
	}
	
	/**
	 * Must be called before the action runs, since update reads the values recorded here.
	 */
	public void init (PActor actor)
	{
		actor.setVisible(false);
		centerX = actor.getCenterX();
		centerY = actor.getCenterY();
		width = actor.getWidth();
		height = actor.getHeight();
		actor.setSize(width*0.01f, height*0.01f);
	}


}
