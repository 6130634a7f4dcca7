package com.pelverix.libgdx;

/**
 * A platform's tournaments, as the game uses them. Events go to the callback set here.
 */
public interface Tournaments {

	public boolean isSupported();

	public void setTournamentsCallback(TournamentsCallback callback);

	public boolean isCurrentlyInTournament();

	/**
	 * Opens the tournaments; a tournament found later arrives as onTournamentStart.
	 */
	public void launch();

	public void reliablePushDataToOtherPlayers(byte[] data);

	public void unreliablePushDataToOtherPlayers(byte[] data);
}
