/*
 * Plain counters of a user's play: frames and games played and won, kept per computer level, plus
 * totals of fouls, successful shots and all shots. GameLogicModel obtains an instance from
 * ProfileService.
 */
package com.cynelia.pool.models.data;

public class UserData {
	public int nbFrameExpert;
	public int nbFrameBeginner;
	public int nbFrameIntermediate;
	public int nbFramePro;

	public int nbGameExpert;
	public int nbGameBeginner;
	public int nbGameIntermediate;
	public int nbGamePro;
	
	public int nbFrameExpertWon;
	public int nbFrameBeginnerWon;
	public int nbFrameIntermediateWon;
	public int nbFrameProWon;

	public int nbGameExpertWon;
	public int nbGameBeginnerWon;
	public int nbGameIntermediateWon;
	public int nbGameProWon;

	public int nbFouls;
	public int succesfulShots;
	public int totalShots;
}
