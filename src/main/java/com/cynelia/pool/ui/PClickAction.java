/*
 * Empty callbacks for PButton to override, plus Type naming the input events given to
 * PButton.update.
 */
package com.cynelia.pool.ui;

public class PClickAction {
	public enum Type {
		touchDown,
		touchUp,
		touchDragged,
		mouseMoved,
		enter,
		exit,
		scrolled,
		keyDown,
		keyUp,
		keyTyped
	}
	public void clicked() {
		
	}
	public void pressed() {
		
	}
	public void released() {
		
	}
}
