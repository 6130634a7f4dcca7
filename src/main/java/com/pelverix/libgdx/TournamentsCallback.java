package com.pelverix.libgdx;

import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentStartData;

/**
 * Callbacks for tournament events. Subclasses must implement
 * {@link #onTournamentStart(NextpeerTournamentStartData)} and
 * {@link #onTournamentEnd(NextpeerTournamentEndData)}; the other callbacks do nothing by default.
 */
public abstract class TournamentsCallback {
	
	/**
	 * Invoked when an on-going tournament has ended.
	 */
	public abstract void onTournamentEnd(NextpeerTournamentEndData tournamentEndData);
	
	/**
	 * Invoked when a tournament should start.
	 */
	public abstract void onTournamentStart(NextpeerTournamentStartData tournamentStartData);
	
	/**
	 * Called whenever a reliable custom message is received.
	 */
	public void onReceiveTournamentCustomMessage(final byte[] customMessage) {

	}
	
	/**
	 * Called whenever an unreliable custom message is received.
	 */
	public void onReceiveUnreliableTournamentCustomMessage(final byte[] customMessage) {

	}
	
	/**
	 * Invoked when a synchronized event is received.
	 * @param synchronizedEvent the name of the synchronized event
	 */
	public void onReceiveSynchronizedEvent(String synchronizedEvent)
	{
		
	}
	
	/**
	 * Invoked before a tournament is started; returns whether the tournament is supported.
	 * Supports every tournament by default.
	 */
	public boolean onSupportsTournament(String tournamentUUID) {
		// Returning true accepts every tournament UUID, so a subclass overrides this only to
		// decline some. The result is a plain yes or no; nothing here records which tournaments
		// were offered or refused.
		return true;
	}
	
}
