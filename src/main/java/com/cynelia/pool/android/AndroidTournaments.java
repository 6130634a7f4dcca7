package com.cynelia.pool.android;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cynelia.pool.CyneliaGame;
import com.pelverix.android.NextpeerTournamentEndData;
import com.pelverix.android.NextpeerTournamentStartData;
import com.pelverix.android.Tournament;
import com.pelverix.android.TournamentListener;
import com.pelverix.libgdx.Tournaments;
import com.pelverix.libgdx.TournamentsCallback;

/**
 * Tournaments over the tournament SDK. The SDK reports on its own thread; each event is handed to
 * the game's callback on the render thread, since the callback switches screens.
 */
public class AndroidTournaments implements Tournaments, TournamentListener {

	private final AndroidApplication mActivity;
	private TournamentsCallback mCallback;

	public AndroidTournaments(AndroidApplication activity) {
		mActivity = activity;
	}

	/**
	 * The SDK reports to this activity from its start on.
	 */
	public void onStart() {
		Tournament.initialize(this);
	}

	/**
	 * The SDK runs on every Android device the game runs on.
	 */
	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void setTournamentsCallback(TournamentsCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean isCurrentlyInTournament() {
		return Tournament.isInTournament();
	}

	/**
	 * The player meets others under the first player's name.
	 */
	@Override
	public void launch() {
		Tournament.launch(CyneliaGame.prefs.getPlayerName(1));
	}

	@Override
	public void reliablePushDataToOtherPlayers(byte[] data) {
		Tournament.push(data, true);
	}

	@Override
	public void unreliablePushDataToOtherPlayers(byte[] data) {
		Tournament.push(data, false);
	}

	@Override
	public void onTournamentStart(final NextpeerTournamentStartData startData) {
		mActivity.postRunnable(new Runnable() {
			public void run() {
				mCallback.onTournamentStart(startData);
			}
		});
	}

	@Override
	public void onTournamentEnd(final NextpeerTournamentEndData endData) {
		mActivity.postRunnable(new Runnable() {
			public void run() {
				mCallback.onTournamentEnd(endData);
			}
		});
	}

	@Override
	public void onReceive(final byte[] data, final boolean reliable) {
		mActivity.postRunnable(new Runnable() {
			public void run() {
				if (reliable)
					mCallback.onReceiveTournamentCustomMessage(data);
				else
					mCallback.onReceiveUnreliableTournamentCustomMessage(data);
			}
		});
	}
}
