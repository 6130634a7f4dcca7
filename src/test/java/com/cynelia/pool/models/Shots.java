package com.cynelia.pool.models;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.data.GameLogicModel;

/** Starts a game from the menu, and leaves a shot's outcome as the controllers do before turnover. */
final class Shots {
	/** From the main menu: PLAY, the given rows, PLAY, OK on the toss; returns at the first shot. */
	static GameModel start (Device d, String... rows) {
		d.tap("playButton");
		d.waitSeconds(1);
		for (String row : rows)
			d.tap(row);
		d.tap("PLAY");
		return firstShot(d);
	}

	/** Taps OK on the frame's notification and waits for the breaker's shot. */
	static GameModel firstShot (Device d) {
		d.waitUntil(() -> d.gameModel() != null && d.gameModel().hitNb == 1 && d.gameModel().mGameState == GameState.NOTIFICATION
			&& d.find("OK") != null, 20);
		d.tap("OK");
		d.waitUntil(() -> d.gameModel().mGameState == GameState.PLAYERSHOT, 10);
		return d.gameModel();
	}

	/**
	 * Call on the render thread. What BallController, TableController and HolesController record
	 * during a shot and GameController.started() leaves when the balls stop (sunk object balls off
	 * the table and off both players' lists, the cue ball left for turnover to place), then
	 * nextShot(). Returns the message shown.
	 */
	static String shot (GameModel m, int hitNb, int firstBall, int rails, int... sunk) {
		m.foul = null;
		m.hitNb = hitNb;
		m.firstBallHit = firstBall;
		m.banksHit = rails;
		m.mRightBallSunk = false;
		for (int n : sunk) {
			m.mBallsSunk.add(n);
			if (GameLogicModel.get().calledShots ? m.selectedBall == n : m.getCurrentPlayer().mBallsLeft.contains(n, false))
				m.mRightBallSunk = true;
			if (n == 16) continue;
			m.mPlayerModel1.mBallsLeft.removeValue(n, false);
			m.mPlayerModel2.mBallsLeft.removeValue(n, false);
			m.mBallModels.removeValue(m.getBallModel(n), true);
		}
		return m.nextShot();
	}
}
