package com.cynelia.pool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;

import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.screens.GameScreen;
import com.cynelia.pool.screens.hud.ForceCueBallActor;

/** What the game-play tests do on the device: start a game from the GAME window, touch the table and the HUD. */
public abstract class GamePlayBase {
	Device d;
	GameModel m;

	@After
	public void close () {
		if (d != null) d.close();
	}

	/** Opens the GAME window, taps the given rows, then PLAY; returns at the toss notice or the first shot. */
	GameModel start (String... rows) {
		d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		for (String row : rows)
			d.tap(row);
		d.tap("PLAY");
		d.waitUntil(() -> d.gameModel() != null && (d.gameModel().mGameState == GameState.NOTIFICATION || d.gameModel().mGameState == GameState.PLAYERSHOT), 20);
		d.frames(2);
		return m = d.gameModel();
	}

	void tapTable (float x, float y) {
		int[] p = d.toScreen(x, y);
		d.tap(p[0], p[1]);
	}

	/** Aims three units along the table from the cue ball, sets the lowest force and shoots. */
	void shootSoftly () {
		BallModel cue = m.mBallModels.first();
		tapTable(cue.mPosition.x + (cue.mPosition.x < GameModel.mapWidth / 2 ? 3 : -3), cue.mPosition.y);
		assertTrue(m.mAimed);
		setForce(0);
		assertNotNull(d.find("1%"));
		d.tap("shootButton");
	}

	/** Holds the cue ball (ball in hand), drags it to this table point and lets it go. */
	void dragCueBall (float x, float y) {
		int[] from = d.toScreen(m.mBallModels.first().mPosition.x, m.mBallModels.first().mPosition.y), to = d.toScreen(x, y);
		d.touch(from[0], from[1]);
		d.waitSeconds(0.2);
		d.drag(to[0], to[1]);
		d.waitSeconds(0.2);
		d.release(to[0], to[1]);
	}

	/**
	 * Drags a finger rightwards over the table by this many table units, away from balls and target;
	 * returns how far the aim turned, in degrees.
	 */
	static float turn (Device d, GameModel m, float units) {
		float before = new Vector2(m.mTargetPosition).sub(m.mBallModels.first().mPosition).angle();
		int[] from = d.toScreen(8, 2), to = d.toScreen(8 + units, 2);
		d.touch(from[0], from[1]);
		d.drag(to[0], to[1]);
		d.release(to[0], to[1]);
		return new Vector2(m.mTargetPosition).sub(m.mBallModels.first().mPosition).angle() - before;
	}

	/** Taps the force gauge at this fraction of its width. */
	void setForce (float fraction) {
		ForceCueBallActor gauge = ((GameScreen)d.screen()).mHudPGroups.mForceCueBallActor;
		d.tap(gauge.getX() + 1 + fraction * gauge.getWidth(), Device.HEIGHT - gauge.getCenterY());
	}

	/** Plays on until the condition holds: windows get OK or ACCEPT THE TABLE, player 1 shoots softly. */
	void playUntil (Callable<Boolean> done, double seconds) throws Exception {
		long end = System.nanoTime() + (long)(seconds * 1e9);
		while (!done.call()) {
			assertTrue(System.nanoTime() < end);
			if (d.find("ACCEPT THE TABLE") != null) d.tap("ACCEPT THE TABLE");
			else if (d.find("OK") != null) d.tap("OK");
			else if (m.mGameState == GameState.PLAYERSHOT && m.mCurrentPlayer == 1) shootSoftly();
			d.frames(5);
		}
	}
}
