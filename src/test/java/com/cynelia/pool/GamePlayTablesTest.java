package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Intersector;
import com.cynelia.pool.models.BallModel;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;

/**
 * Issue 5 on the device: on the 6 and 7 feet tables the rack and the cue ball stand inside the
 * cushions, a full-force break keeps every ball on the table or in a pocket, and a pocketed ball
 * leaves the table's ball list.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTablesTest extends GamePlayBase {
	@Test
	public void ballsStayInsideTheCushionsOrDropIntoPockets () throws Exception {
		for (String table : new String[] {"6 FEET", "7 FEET"}) {
			start(table);
			assertEquals(table.startsWith("6") ? 19.4f : 21.6f, GameModel.mapWidth, 0.01f);
			assertEquals("", d.onRenderThread(() -> outside(false)));
			d.tap("OK");
			d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 5);
			d.frames(2);
			// player 1 breaks at full force; the computer does so by itself
			if (m.mCurrentPlayer == 1) {
				tapTable(m.positions.get(1).x, m.positions.get(1).y);
				assertNotNull(d.find("100%"));
				d.tap("shootButton");
			}
			d.waitUntil(() -> m.mGameState == GameState.STARTED, 10);
			// play on until an object ball is pocketed, checking every ball at each step
			Set<Integer> pocketed = new HashSet<>();
			playUntil(() -> d.onRenderThread(() -> {
				boolean rolling = m.mGameState == GameState.STARTED;
				assertEquals("", outside(rolling));
				for (BallModel ball : m.mBallModels) {
					if (ball.sunkAndFullyIn && ball.number != 16) pocketed.add(ball.number);
					assertFalse(!rolling && pocketed.contains(ball.number));
				}
				return !rolling && !pocketed.isEmpty();
			}), 90);
			assertEquals(15 - pocketed.size(), m.mBallModels.size - 1);
			close();
		}
	}

	/**
	 * The balls, not in a pocket, off the table: rolling ones off the map, resting ones not within the
	 * cushions and pocket mouths (the table outline) by their radius, less a hundredth or two of give.
	 */
	private String outside (boolean rolling) {
		StringBuilder out = new StringBuilder();
		float[] v = m.pathCalculator.tableShapes.first().getVertices();
		for (BallModel ball : m.mBallModels) {
			float x = ball.mPosition.x, y = ball.mPosition.y;
			boolean off = x < 0 || y < 0 || x > GameModel.mapWidth || y > GameModel.mapHeight;
			if (!rolling) {
				off |= !m.pathCalculator.tableShapes.first().contains(x, y);
				for (int i = 0; i < v.length; i += 2)
					off |= Intersector.distanceSegmentPoint(v[i], v[i + 1], v[(i + 2) % v.length], v[(i + 3) % v.length], x, y) < GameModel.ballRadius - 0.02f;
			}
			if (off && !ball.sunk) out.append(ball.number).append(ball.mPosition).append(' ');
		}
		return out.toString();
	}
}
