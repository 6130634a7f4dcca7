/*
 * Stand-in for the tournament SDK: what a starting tournament tells the game.
 */
package com.pelverix.android;

import java.util.Arrays;
import java.util.List;

public class NextpeerTournamentStartData {

	/**
	 * The same for every player of the tournament.
	 */
	public final int tournamentRandomSeed;
	public final TournamentPlayer currentPlayer;
	public final List<TournamentPlayer> opponents;

	public NextpeerTournamentStartData(int tournamentRandomSeed, TournamentPlayer currentPlayer, TournamentPlayer... opponents) {
		this.tournamentRandomSeed = tournamentRandomSeed;
		this.currentPlayer = currentPlayer;
		this.opponents = Arrays.asList(opponents);
	}
}
