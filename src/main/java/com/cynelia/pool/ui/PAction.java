/*
 * Base for per-frame behaviour attached to a PActor: act returns true once finished, and reset
 * defaults to restart, which does nothing here.
 */
package com.cynelia.pool.ui;

public abstract class PAction {
	protected PActor actor;
	public void setActor(PActor actor) {
		this.actor = actor;
	}
	public abstract boolean act(float delta);
	public void restart() {
	}
	public void reset () {
		restart();
	}
}
