/*
 * Stand-in for the tournament SDK: a player of a tournament.
 */
package com.pelverix.android;

public class TournamentPlayer {

	public final String playerId;
	public final String playerName;

	public TournamentPlayer(String playerId, String playerName) {
		this.playerId = playerId;
		this.playerName = playerName;
	}
}
