/*
 * Enumerates game states, each carrying an integer code equal to its declaration position, from 0
 * to 10.
 */
package com.cynelia.pool.models;

public enum GameState {
	COUNTDOWN(0),
	PAUSED(1),
	ENDFRAME(2),
	ENDGAME(3),
	WAITING(4), 
	STARTED(5), 
	PLAYERSHOT(6), 
	TRANSITION(7),
	RERACK(8), 
	NOTIFICATION(9),
	TUTORIAL_COMPLETE(10);
	
	public int code;
	
	GameState(int code){
		this.code = code;
	}
}
