/*
 * Fades the actor's alpha from whatever value it has when the action begins toward a fixed end
 * value, using the timing that PTemporalAction provides through begin and update.
 */
package com.cynelia.pool.ui;

import com.badlogic.gdx.math.Interpolation;

public class PAlphaAction extends PTemporalAction {
	public float startAlpha, endAlpha;
	
	public PAlphaAction(float duration, Interpolation interpolation, float endAlpha) {
		super(duration, interpolation);
		this.endAlpha = endAlpha;
	}
	
	public PAlphaAction (float duration, float delay, Interpolation interpolation, float endAlpha) {
		super(duration, delay, interpolation);
		this.endAlpha = endAlpha;
	}
	
	public PAlphaAction(float duration, float delay, float postDelay, Interpolation interpolation, float endAlpha) {
		super(duration, delay, postDelay, interpolation);
		this.endAlpha = endAlpha;
	}

	protected void begin () {
		// The start value is captured here, not in the constructor, so the fade starts from the
		// actor's alpha at that moment.
		startAlpha = actor.alpha;
	}

	protected void update (float percent) {
		// A percent above 1 snaps to the end value; otherwise the blend is linear, e.g. start 1,
		// end 0 and percent 0.25 give 0.75.
		if (percent > 1) actor.alpha = endAlpha;
		else actor.alpha = startAlpha + (endAlpha - startAlpha) * percent;
	}

}
