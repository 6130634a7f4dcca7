/*
 * Lists the fouls the rules can call, each carrying the text shown for it in its public name
 * field.
 */
package com.cynelia.pool.models.data;

public enum Fouls {
	NO_BALL_HIT("No balls hit"),
	TIMEOUT("Timeout"),
	
	NO_BANKS_HIT("No Rail after Contact"),
	WRONG_BALL_HIT("Wrong Ball First"),
	WHITE_BALL_SUNK("Cue ball potted"),
	NOT_ENOUGH_BANKS_HIT_ON_BREAK("At least four object balls must be driven to one or more rails");
	
	public String name;
	
	Fouls(String name){
		this.name = name;
	}
	
	
}
