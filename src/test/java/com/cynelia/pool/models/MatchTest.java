package com.cynelia.pool.models;

import static com.cynelia.pool.models.Shots.shot;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.data.UserData;
import com.cynelia.pool.screens.MainMenuScreen;

/** GameModel.nextShot: frames, the end of a best-of-N match, and player 1's statistics. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	@Test
	public void matchEndsOnAMajorityOfFramesAndOnlyPlayerOneCountsAgainstTheComputer () {
		Device d = Device.launch();
		d.toMainMenu();
		UserData stats = GameLogicModel.get().userData;
		// Each frame's breaker pots the 8 early, so the winners alternate: X, Y, X, Y, X.
		// A 1-frame match ends at 1-0; extended to 3 it goes on at 1-1 and ends at 2-1; to 5, 2-2 then 3-2.
		GameState[] after = {GameState.ENDGAME, GameState.ENDFRAME, GameState.ENDGAME, GameState.ENDFRAME, GameState.ENDGAME};
		int x = 0;
		for (int frame = 0; frame < 5; frame++) {
			GameModel m = frame == 0 ? Shots.start(d, "8 BALL", "2 PLAYERS", "1") : Shots.firstShot(d);
			int winner = 3 - m.mCurrentPlayer;
			if (frame == 0) x = winner;
			assertEquals(frame % 2 == 0 ? x : 3 - x, winner);
			assertEquals(after[frame], d.onRenderThread(() -> {
				shot(m, 2, 1, 1, 8);
				return m.mGameState;
			}));
			if (after[frame] == GameState.ENDGAME) {
				assertEquals(x, m.winner);
				d.waitUntil(() -> d.find(m.getCurrentPlayer().mName + " won the game") != null, 10);
				if (frame < 4) d.tap("GO IN " + (frame + 3) + " Frames");
			}
		}
		// between two players nothing is counted
		assertEquals(0, stats.totalShots);
		d.tap("OK");
		d.waitUntil(() -> d.screen() instanceof MainMenuScreen && d.find("NOT NOW") != null, 10);
		d.tap("NOT NOW");
		d.waitSeconds(1);

		// against the computer only player 1's shots count: shots, the ones keeping the table, fouls
		GameModel m = Shots.start(d, "8 BALL", "Vs COMPUTER");
		d.onRenderThread(() -> {
			int total = stats.totalShots, kept = stats.succesfulShots, fouls = stats.nbFouls;
			m.mCurrentPlayer = 1;
			shot(m, 2, 1, 1, 16);
			assertEquals(2, m.mCurrentPlayer);
			shot(m, 3, 2, 0);
			m.selectedBall = 3;
			shot(m, 4, 3, 1, 3);
			assertEquals(1, m.mCurrentPlayer);
			assertEquals(total + 2, stats.totalShots);
			assertEquals(kept + 1, stats.succesfulShots);
			assertEquals(fouls + 1, stats.nbFouls);
			return null;
		});
		d.close();
	}
}
