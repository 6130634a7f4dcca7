/*
 * Stand-in for the tournament SDK: what it reports to the game (see Tournament for the wire).
 */
package com.pelverix.android;

/**
 * Tournament events, called on the SDK's own thread.
 */
public interface TournamentListener {

	void onTournamentStart(NextpeerTournamentStartData startData);

	void onTournamentEnd(NextpeerTournamentEndData endData);

	/**
	 * Data another player pushed, as pushed.
	 */
	void onReceive(byte[] data, boolean reliable);
}
