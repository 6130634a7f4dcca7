/*
 * A whole game, the options and a name change are played through a device, then the app is quit
 * and launched again. The second launch shows whether statistics, volume and name come back from
 * saved state. A second test repeats short practice games to trace when the rate prompt appears
 * after returning to the menu: NOT NOW, a backdated ask date, and OK to the market. Model changes
 * are made on the render thread, as are body moves in lineUpEight. The OK button that closes those
 * moves is tapped on the main thread.
 */
package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.controllers.BallController;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.HoleModel;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.screens.MainMenuScreen;

/**
 * Jobs 12, 15 and 18: a finished game shows in STATISTICS; back on the main menu the rate prompt
 * asks, NOT NOW waits ten days and OK opens the market for good; names, options and statistics
 * survive a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
	private static final String GAMES = "1\n0 - 0%\n1\n0 - 0%\n\n0\n0 - 0%\n0\n0 - 0%";

	@Test
	public void lostGameCountsInStatisticsAndNameOptionAndStatisticsSurviveARestart () {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("options");
		d.waitSeconds(1);
		MenuWindowsTest.slide(d, "VOLUME", 0.3f);
		d.tap("OK");
		d.waitSeconds(1);
		d.tap("playButton");
		d.waitSeconds(1);
		d.tap("PLAYER1");
		d.waitSeconds(1);
		// Each D stands for DEL, so seven deletes clear the default name and then J, U, N, E are
		// typed.
		for (String key : "DDDDDDDJUNE".split(""))
			d.tap(key.equals("D") ? "DEL" : key);
		d.tap("OK");
		d.waitSeconds(1);
		d.tap("1");
		d.tap("PLAY");
		// The first stop is a notification with an OK button, which must be dismissed before play
		// starts.
		d.waitUntil(() -> d.gameModel() != null && d.gameModel().mGameState == GameState.NOTIFICATION && d.find("OK") != null, 20);
		// JUNE breaks whoever won the toss, and lines the 8 up (model driven: playing on to a
		// pottable 8 would take long)
		d.onRenderThread(() -> d.gameModel().mCurrentPlayer = 1);
		d.tap("OK");
		d.waitUntil(() -> d.gameModel().mGameState == GameState.PLAYERSHOT, 10);
		lineUpEight(d);
		TutorialTest.potShot(d, 8);
		d.waitUntil(() -> TutorialTest.shows(d, "COMPUTER won the game"), 30);
		d.tap("OK");
		d.waitUntil(() -> d.find("NOT NOW") != null, 20);
		d.tap("NOT NOW");
		d.waitSeconds(1);
		// One finished game is expected in the beginner count, which is what the statistics text
		// reflects.
		assertEquals(1, GameLogicModel.get().userData.nbGameBeginner);
		assertStatistics(d);
		d.back();
		d.waitSeconds(1);
		d.tap("YES");
		// YES on the quit window destroys the activity, so the next launch starts over and has to
		// read everything back.
		d.waitUntil(() -> d.activity.isDestroyed(), 20);
		d.close();

		Device again = Device.launch();
		again.toMainMenu();
		assertStatistics(again);
		assertEquals(0.3f, again.<Float>field(CyneliaGame.audioManager, "GAME_VOLUME"), 1e-4f);
		again.tap("playButton");
		again.waitSeconds(1);
		assertNotNull(again.find("JUNE"));
		again.close();
	}

	@Test
	public void ratePromptNotNowWaitsTenDaysAndOkOpensTheMarketForGood () {
		Device d = Device.launch();
		d.toMainMenu();
		assertTrue(playAndLeave(d));
		d.tap("NOT NOW");
		// NOT NOW stores the time of asking; the check allows one minute of slack.
		assertEquals(System.currentTimeMillis(), CyneliaGame.prefs.getLastAskedToRate(), 60000);
		// Straight after NOT NOW, another game must not bring the prompt back.
		assertFalse(playAndLeave(d));
		// The stored ask time is set 950,400,000 ms (eleven days) into the past, which is beyond
		// the ten days, so the prompt must return.
		RuntimeEnvironment.getApplication().getSharedPreferences("gr8pool", Context.MODE_PRIVATE).edit()
			.putLong("lastaskedratedate", System.currentTimeMillis() - 11 * 24 * 3600 * 1000L).commit();
		assertTrue(playAndLeave(d));
		d.tap("OK");
		// Robolectric records the activity that OK started, and it must be a view of a market
		// details link.
		Intent market = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getData().toString().startsWith("market://details?id="));
		// After OK the prompt stays away for good, even right after another game.
		assertFalse(playAndLeave(d));
		d.close();
	}

	/** Plays a practice game, leaves it by back and QUIT; returns whether the rate prompt came. */
	private static boolean playAndLeave (Device d) {
		d.tap("playButton");
		d.waitSeconds(1);
		d.tap("PRACTICE");
		d.tap("PLAY");
		d.waitUntil(() -> d.gameModel() != null && d.gameModel().mGameState == GameState.PLAYERSHOT, 20);
		// Back during play opens the window that holds QUIT.
		d.back();
		d.waitSeconds(1);
		d.tap("QUIT");
		d.waitUntil(() -> d.screen() instanceof MainMenuScreen && d.screen().ready, 20);
		// The extra second gives the rate prompt time to open on top of the ready menu before it
		// is looked for.
		d.waitSeconds(1);
		return d.find("NOT NOW") != null;
	}

	private static void assertStatistics (Device d) {
		// The level button opens the statistics window, and OK must close it with no window left
		// open.
		d.tap("level");
		d.waitSeconds(1);
		assertTrue(d.windowText().contains(GAMES));
		d.tap("OK");
		d.waitSeconds(1);
		assertNull(d.screen().openedWindow);
	}

	/**
	 * Puts the 8 and then the cue ball in line before a pocket with no ball near (model driven:
	 * playing the table down to a pottable 8 would take long).
	 */
	private static void lineUpEight (Device d) {
		// The bodies and models are moved together on the render thread, and the callable returns
		// null once one pocket has been used.
		d.onRenderThread(() -> {
			GameModel m = d.gameModel();
			Array<BallController> balls = d.field(d.field(d.screen(), "mGameController"), "mBallControllers");
			for (HoleModel h : m.mHolesModels) {
				// This is a unit vector from the hole centre towards the middle of the table.
				Vector2 in = new Vector2(GameModel.mapWidth / 2, GameModel.mapHeight / 2).sub(h.hole.x, h.hole.y).nor();
				// The 8 sits on that line, the hole radius plus two ball sizes out from the
				// centre; with radius 1 and ball size 0.5 that is 2 units from the hole.
				Vector2 eight = new Vector2(in).scl(h.hole.radius + 2 * GameModel.ballSize).add(h.hole.x, h.hole.y);
				// The cue ball sits four ball sizes further out, so that the shot runs straight
				// through the 8 into the pocket.
				Vector2 cue = new Vector2(in).scl(4 * GameModel.ballSize).add(eight);
				boolean free = true;
				// A pocket is skipped if any other ball lies within two ball sizes of the 8's spot
				// or within four of the cue spot; numbers 8 and 16 are left out because they are
				// the balls being moved.
				for (BallModel b : m.mBallModels)
					if (b.number != 8 && b.number != 16 && (b.mPosition.dst(eight) < 2 * GameModel.ballSize || b.mPosition.dst(cue) < 4 * GameModel.ballSize))
						free = false;
				if (!free) continue;
				for (BallController b : balls) {
					Vector2 to = b.mBallModel.number == 8 ? eight : b.mBallModel.number == 16 ? cue : null;
					if (to == null) continue;
					// Teleporting a body keeps its old speed, so the velocities are cleared and
					// the model position is set to match the body.
					b.mBallBody.setTransform(to, 0);
					b.mBallBody.setLinearVelocity(0, 0);
					b.mBallBody.setAngularVelocity(0);
					b.mBallModel.mPosition.set(to);
				}
				return null;
			}
			// If no pocket has clear spots, the test fails instead of taking a blocked shot.
			throw new AssertionError("no free pocket");
		});
	}
}
