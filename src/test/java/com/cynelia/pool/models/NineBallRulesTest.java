package com.cynelia.pool.models;

import static com.cynelia.pool.models.Shots.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.data.Fouls;
import com.cynelia.pool.models.data.GameLogicModel;

/** GameModel.turnoverNineBall through nextShot(), in a 2-player 9-ball game. */
@RunWith(RobolectricTestRunner.class)
public class NineBallRulesTest {
	@Test
	public void lowestBallFirstAndTheNine () {
		Device d = Device.launch();
		d.toMainMenu();
		GameModel m = Shots.start(d, "9 BALL", "2 PLAYERS");
		d.onRenderThread(() -> {
			int p = m.mCurrentPlayer;
			// a 9 that drops on the break goes back, and the breaker plays on
			shot(m, 1, 1, 0, 9);
			assertNull(m.foul);
			assertEquals(p, m.mCurrentPlayer);
			assertEquals(9, m.getBallModel(9).number);
			assertEquals(GameState.PLAYERSHOT, m.mGameState);

			// the lowest ball must be hit first
			shot(m, 2, 2, 1);
			assertEquals(Fouls.WRONG_BALL_HIT, m.foul);
			assertEquals(3 - p, m.mCurrentPlayer);
			assertTrue(m.mBallInHand);
			// also when the ball hit first pots the lowest one
			shot(m, 3, 2, 1, 1);
			assertEquals(Fouls.WRONG_BALL_HIT, m.foul);
			assertEquals(p, m.mCurrentPlayer);

			// a 9 potted on a foul goes back
			shot(m, 4, 2, 1, 9, 16);
			assertEquals(Fouls.WHITE_BALL_SUNK, m.foul);
			assertEquals(9, m.getBallModel(9).number);
			assertEquals(GameState.PLAYERSHOT, m.mGameState);
			// and so does a 9 potted by the lowest ball, which passes the turn
			shot(m, 5, 2, 1, 9);
			assertNull(m.foul);
			assertEquals(p, m.mCurrentPlayer);
			assertEquals(9, m.getBallModel(9).number);
			assertEquals(GameState.PLAYERSHOT, m.mGameState);

			// potting the lowest balls keeps the table; on the 9, potting it ends the frame
			shot(m, 6, 2, 1, 2, 3, 4, 5, 6, 7, 8);
			assertEquals(p, m.mCurrentPlayer);
			assertTrue(m.getCurrentPlayer().lastShot);
			shot(m, 7, 9, 1, 9);
			assertEquals(p, GameLogicModel.get().framesResults.peek().intValue());
			assertEquals(GameState.ENDFRAME, m.mGameState);
			assertEquals(16, m.getBallModel(9).number);
			return null;
		});
		d.close();
	}
}
