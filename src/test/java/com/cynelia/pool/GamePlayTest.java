/*
 * Plays turns on a simulated device and checks the rules the game applies: fouls after soft shots,
 * who plays next, ball in hand, the 9-ball rack and first-ball check, and the computer's
 * combination shot. Each test picks GAME window rows through start, taps OK on the toss notice
 * where one shows and waits for PLAYERSHOT before shooting. Changes made straight to the model run
 * inside onRenderThread.
 */
package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.ComputerPlayerModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.HoleModel;

/** Jobs 2 to 5: games started from the GAME window and played by taps on the table and the HUD. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest extends GamePlayBase {
	@Test
	public void eightBallAgainstTheComputer () throws Exception {
		// Row 1 gives a one-frame game against the computer, as the banner checks.
		start("1");
		String name = m.getCurrentPlayer().mName;
		assertNotNull(d.find(name + " won the toss.\n" + name + " breaks."));
		assertNotNull(d.find("Frame 1 on 1"));
		d.tap("OK");
		// If the computer won the toss it breaks first, so player 1 may meet the break or a later
		// shot; hitNb 1 selects the break notice.
		playUntil(() -> m.mGameState == GameState.PLAYERSHOT && m.mCurrentPlayer == 1, 60);
		boolean breakShot = m.hitNb == 1;
		shootSoftly();
		// no ball reaches a rail: a foul, the computer takes the table
		String notice = breakShot ? "At least 4 balls must hit the rails or a ball be pocket.\nCOMPUTER can Rerack or Accept the table in position.\n\nCOMPUTER chose to rerack."
			: "Foul: No Rail after Contact.\nCOMPUTER has ball in hand.";
		d.waitUntil(() -> d.find(notice) != null, 10);
		assertEquals(2, m.mCurrentPlayer);
		// Only the rerack notice is dismissed here.
		if (breakShot) d.tap("OK");
		// and shoots by itself
		d.waitUntil(() -> m.mGameState == GameState.STARTED, 10);
		assertEquals(2, m.mCurrentPlayer);
	}

	@Test
	public void theComputerPlaysACombinationWhenOnlyThatPotsABall () {
		start("1");
		ComputerPlayerModel computer = (ComputerPlayerModel)m.mPlayerModel2;
		boolean combo = d.onRenderThread(() -> {
			// the 2, the 1 and a middle pocket in a line from the cue ball, nothing else on the table
			HoleModel middle = m.mHolesModels.first();
			for (HoleModel hole : m.mHolesModels)
				if (Math.abs(hole.center.x - GameModel.mapWidth / 2) + hole.center.y < Math.abs(middle.center.x - GameModel.mapWidth / 2) + middle.center.y) middle = hole;
			// Walks down from the end so removals do not shift the indices still to visit; index
			// 0, the cue ball, is never reached.
			for (int i = m.mBallModels.size - 1; i > 0; i--)
				if (m.mBallModels.get(i).number > 2) m.mBallModels.removeIndex(i);
			// One vertical line above the pocket: cue ball at +7, the 2 at +5, the 1 at +3.
			m.mBallModels.first().mPosition.set(middle.center).add(0, 7);
			m.getBallModel(2).mPosition.set(middle.center).add(0, 5);
			m.getBallModel(1).mPosition.set(middle.center).add(0, 3);
			computer.mBallsLeft.clear();
			computer.mBallsLeft.add(1);
			computer.mBallsLeft.add(2);
			// The expected shot names ball 1 and aims at the point one ball size above the 2, on
			// the cue ball's side, so the cue ball drives the 2 into the 1.
			computer.setAiming(2);
			Vector2 behindTheTwo = new Vector2(m.getBallModel(2).mPosition).add(0, GameModel.ballSize);
			return computer.mPossibleShot.mBallNumber == 1 && computer.mPossibleShot.mPoint.epsilonEquals(behindTheTwo, 0.01f);
		});
		assertTrue(combo);
	}

	@Test
	public void nineBallRacksOneToNineAndTheLowestBallIsTheOneToHit () {
		start("9 BALL", "2 PLAYERS");
		List<Integer> numbers = new ArrayList<>();
		for (BallModel ball : m.mBallModels)
			numbers.add(ball.number);
		Collections.sort(numbers);
		// Nine object balls plus 16, the cue ball.
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 16]", numbers.toString());
		// The 1 stands on rack spot 1 and the 9 on spot 5.
		assertEquals(m.positions.get(1), m.getBallModel(1).mPosition);
		assertEquals(m.positions.get(5), m.getBallModel(9).mPosition);
		int breaker = m.mCurrentPlayer;
		d.tap("OK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 5);
		shootSoftly();
		// no ball reaches a rail: the other player has ball in hand
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT && m.mCurrentPlayer != breaker, 10);
		// After the foul the lowest ball left, the 1, is selected and first in the shooter's list.
		d.frames(2);
		assertTrue(m.mBallInHand);
		assertTrue(m.getBallModel(1).selected);
		assertEquals(1, (int)m.getCurrentPlayer().mBallsLeft.first());
		// from the cue ball the 1 is the first ball on the path
		tapTable(13.9f, 5.25f);
		// mCalculated signals the path is worked out; only then is mWrongFirstBall read.
		d.waitUntil(() -> m.mCalculated, 5);
		assertFalse(m.mWrongFirstBall);
		// with the cue ball moved above the rack, the top ball of the diamond comes first: wrong
		dragCueBall(14.38f, 8.78f);
		tapTable(14.905f, 5.83f);
		d.waitUntil(() -> m.mCalculated, 5);
		assertTrue(m.mWrongFirstBall);
		setForce(0.5f);
		d.tap("shootButton");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 30);
		// The wrong-first-ball foul hands ball in hand back to the breaker, as the notice names.
		assertEquals(breaker, m.mCurrentPlayer);
		assertNotNull(d.find("Foul: Wrong Ball First.\nPLAYER" + breaker + " has ball in hand."));
	}

	@Test
	public void twoPlayersPassTheTurnToTheOtherNamedPlayer () {
		// Names are written to the game's preferences before launch, and the scoreboard shows each
		// with its score in brackets.
		RuntimeEnvironment.getApplication().getSharedPreferences("gr8pool", Context.MODE_PRIVATE).edit()
			.putString("name.player1", "DAVE").putString("name.player2", "CAROL").commit();
		start("2 PLAYERS");
		assertNotNull(d.find("(0) DAVE"));
		assertNotNull(d.find("CAROL (0)"));
		int breaker = m.mCurrentPlayer;
		String other = breaker == 1 ? "CAROL" : "DAVE";
		d.tap("OK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 5);
		shootSoftly();
		d.waitUntil(() -> d.find("RERACK") != null, 10);
		assertNotNull(d.find("At least 4 balls must hit the rails or a ball be pocket.\n" + other + " can Rerack or Accept the table in position."));
		d.tap("RERACK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT && d.find("RERACK") == null, 5);
		// 3 - breaker turns 1 into 2 and 2 into 1.
		assertEquals(3 - breaker, m.mCurrentPlayer);
		assertEquals(other, m.getCurrentPlayer().mName);
		assertTrue(m.mBallInHand && m.mBehindLine);
	}

	@Test
	public void practiceGivesBallInHandAfterEachShot () {
		start("PRACTICE");
		int player = m.mCurrentPlayer;
		// Practice shows no toss notice, so there is no OK to tap.
		assertNull(d.find("OK"));
		for (int shot = 0; shot < 2; shot++) {
			assertTrue(m.mBallInHand);
			assertFalse(m.mBehindLine);
			// the cue ball goes anywhere, here past the head string
			float x = 8 + shot;
			dragCueBall(x, 3);
			assertEquals(x, m.mBallModels.first().mPosition.x, 0.1f);
			shootSoftly();
			d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 10);
			// The turn stays with the same player after each shot.
			assertEquals(player, m.mCurrentPlayer);
		}
	}
}
