package com.cynelia.pool.ui;

import com.badlogic.gdx.math.Interpolation;

/** Base class for actions that transition values over time using an {@link Interpolation}.
 */
public abstract class PTemporalAction extends PAction {
	private float duration, time;
	private Interpolation interpolation;
	private float delay, postDelay;
	public boolean reverse, began, complete;

	public PTemporalAction () {
	}

	public PTemporalAction (float duration) {
		this.duration = duration;
	}

	public PTemporalAction (float duration, Interpolation interpolation) {
		this(duration, 0, 0, interpolation);
	}

	public PTemporalAction (float duration, float delay, Interpolation interpolation) {
		this(duration, delay, 0, interpolation);
	}

	public PTemporalAction (float duration, float delay, float postDelay, Interpolation interpolation) {
		this.duration = duration;
		this.interpolation = interpolation;
		this.delay = delay;
		this.postDelay = postDelay;
	}

	/**
	 * Time includes the delay. The action completes once time minus delay reaches duration plus
	 * postDelay. With duration 1, delay 0.5 and postDelay 0.2, update starts at 0.5 s and ends at
	 * 1.7 s.
	 */
	public boolean act (float delta) {
		
		// A completed action returns true without calling update again.
		if (complete) return true;
		if (!began) {
			begin();
			began = true;
		}
		time += delta;
		if (time < delay) return false; // Delay.
		// A zero duration completes on the first call past the delay, so the division below is
		// never reached.
		complete = time - delay >= duration + postDelay;

		float percent;
		// The final call always gets exactly 1, without interpolation.
		if (complete)
			percent = 1;
		else {
			percent = (time - delay) / duration;
			if (interpolation != null) percent = interpolation.apply(percent);
		}

		// Reverse is applied after interpolation.
		if (reverse) percent = 1 - percent;
		update(percent);
		if (complete) end();
		return complete;
	}

	/** Called the first time {@link #act(float)} is called. This is a good place to query the actor's starting
	 * state. */
	protected void begin () {
	}

	/** Called the last time {@link #act(float)} is called. */
	protected void end () {
	}

	/** Called each frame once the delay has passed.
	 * @param percent The percentage of completion for this action, growing from 0 to 1 over the duration. If
	 *           {@link #reverse} is set, this value will shrink from 1 to 0 over the duration. */
	protected abstract void update (float percent);

	/**
	 * Keeps duration, delays and reverse. begin runs again on the next act.
	 */
	public void restart () {
		time = 0;
		began = false;
		complete = false;
	}

	/**
	 * Does not clear time or completion state. Call restart as well before reuse.
	 */
	public void reset () {
		super.reset();
		reverse = false;
		interpolation = null;
	}

}
