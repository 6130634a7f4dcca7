package com.cynelia.pool.models;

import static com.cynelia.pool.models.Shots.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameModel.Balls;
import com.cynelia.pool.models.data.Fouls;
import com.cynelia.pool.models.data.GameLogicModel;

/** GameModel.turnoverEightBall through nextShot(), in a 2-player 8-ball game. */
@RunWith(RobolectricTestRunner.class)
public class EightBallRulesTest {
	@Test
	public void foulsTurnsGroupsAndTheEight () {
		Device d = Device.launch();
		d.toMainMenu();
		GameModel m = Shots.start(d, "8 BALL", "2 PLAYERS");
		d.onRenderThread(() -> {
			// The break must drive four balls to a rail: with three the other player chooses, no ball in hand.
			int p = m.mCurrentPlayer;
			m.ballsHitRailsOnBreak.clear();
			m.ballsHitRailsOnBreak.addAll(new Integer[] {1, 2, 3}, 0, 3);
			shot(m, 1, 1, 3);
			assertEquals(Fouls.NOT_ENOUGH_BANKS_HIT_ON_BREAK, m.foul);
			assertEquals(3 - p, m.mCurrentPlayer);
			assertEquals(GameState.RERACK, m.mGameState);
			assertFalse(m.mBallInHand);
			// with four it is legal, and an empty break passes the turn
			m.ballsHitRailsOnBreak.add(4);
			shot(m, 1, 1, 4);
			assertNull(m.foul);
			assertEquals(p, m.mCurrentPlayer);
			assertEquals(GameState.PLAYERSHOT, m.mGameState);

			// cue ball potted: the other player has ball in hand anywhere
			String message = shot(m, 2, 3, 1, 3, 16);
			assertEquals(Fouls.WHITE_BALL_SUNK, m.foul);
			assertEquals(3 - p, m.mCurrentPlayer);
			assertTrue(m.mBallInHand && !m.mBehindLine);
			assertEquals("Foul: Cue ball potted.\n" + m.getCurrentPlayer().mName + " has ball in hand.", message);
			// no rail after contact
			shot(m, 3, 5, 0);
			assertEquals(Fouls.NO_BANKS_HIT, m.foul);
			assertEquals(p, m.mCurrentPlayer);

			// open table: a ball that is not the called one passes the turn and leaves the table open
			m.selectedBall = 12;
			shot(m, 4, 11, 1, 11);
			assertNull(m.foul);
			assertEquals(3 - p, m.mCurrentPlayer);
			assertEquals(Balls.NONE, m.getCurrentPlayer().mBalls);
			// the called ball gives the shooter its group and the other player the other group
			m.selectedBall = 12;
			shot(m, 5, 12, 1, 12);
			assertEquals(3 - p, m.mCurrentPlayer);
			assertEquals(Balls.HIGH, m.getCurrentPlayer().mBalls);
			assertEquals(Balls.LOW, m.getOtherPlayer().mBalls);
			Array<Integer> left = new Array<Integer>(m.getCurrentPlayer().mBallsLeft);
			left.sort();
			assertEquals("[9, 10, 13, 14, 15]", left.toString());
			// wrong ball first: a ball of the other group
			shot(m, 6, 2, 2);
			assertEquals(Fouls.WRONG_BALL_HIT, m.foul);
			assertEquals(p, m.mCurrentPlayer);
			assertTrue(m.mBallInHand);

			// the 8 before the group is cleared loses the frame
			shot(m, 7, 1, 1, 8);
			assertEquals(3 - p, GameLogicModel.get().framesResults.peek().intValue());
			assertEquals(GameState.ENDFRAME, m.mGameState);
			return null;
		});
		// the next frame is racked, and the frame's winner breaks
		GameModel next = Shots.firstShot(d);
		d.onRenderThread(() -> {
			int p = next.mCurrentPlayer;
			assertEquals(GameLogicModel.get().framesResults.peek().intValue(), p);
			// with its group cleared the player is on the 8, and potting it wins
			next.getCurrentPlayer().setBalls(Balls.LOW);
			next.getOtherPlayer().setBalls(Balls.HIGH);
			next.selectedBall = 7;
			shot(next, 2, 1, 1, 1, 2, 3, 4, 5, 6, 7);
			assertTrue(next.getCurrentPlayer().lastShot);
			next.selectedBall = 8;
			shot(next, 3, 8, 1, 8);
			assertEquals(p, GameLogicModel.get().framesResults.peek().intValue());
			assertEquals(GameState.ENDFRAME, next.mGameState);
			return null;
		});
		d.close();
	}
}
