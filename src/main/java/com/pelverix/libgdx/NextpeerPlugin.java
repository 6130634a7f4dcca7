package com.pelverix.libgdx;

/**
 * Game-wide access to the loaded tournaments; the static calls pass on to it.
 */
public class NextpeerPlugin {

	private static NextpeerPlugin sInstance;

	private final Tournaments mTournaments;
	/**
	 * The seed of the tournament being played, 0 when none.
	 */
	public int lastKnownTournamentRandomSeed = 0;

	private NextpeerPlugin(Tournaments tournaments) {
		mTournaments = tournaments;
	}

	public static void load(Tournaments tournaments) {
		sInstance = new NextpeerPlugin(tournaments);
	}

	public static NextpeerPlugin instance() {
		return sInstance;
	}

	public static void launch() {
		sInstance.mTournaments.launch();
	}

	public static void reliablePushDataToOtherPlayers(byte[] data) {
		sInstance.mTournaments.reliablePushDataToOtherPlayers(data);
	}

	public static void unreliablePushDataToOtherPlayers(byte[] data) {
		sInstance.mTournaments.unreliablePushDataToOtherPlayers(data);
	}
}
