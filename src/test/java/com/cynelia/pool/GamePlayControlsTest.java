/*
 * Drives the game on a simulated device through the GAME window, the in-game HUD and the pause
 * dialog, checking the game model and saved preferences after each step. Each test fills the
 * inherited field d with its own device, which the base class closes afterwards. Between touches
 * the tests wait on a model state or on text appearing or going, so each touch meets the screen it
 * aims at.
 */
package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.data.GameLogicModel.ComputerLevel;
import com.cynelia.pool.models.data.Tables;
import com.cynelia.pool.screens.GameScreen;
import com.cynelia.pool.screens.MainMenuScreen;
import com.cynelia.pool.screens.hud.HudPGroup;
import com.cynelia.pool.services.PreferencesManager;

/** Jobs 6, 7 and 9: the GAME window options, the in-game controls, pausing and leaving a game. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayControlsTest extends GamePlayBase {
	@Test
	public void gameWindowOptionsAreUsedAndSaved () {
		d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		// Picks the level, the table size, the frame count and OFF for the direction line, then
		// taps the help icon, whose text is checked next.
		for (String row : new String[] {"INTERMEDIATE", "7 FEET", "3", "OFF", "help"})
			d.tap(row);
		String help = "A line will show where the object ball goes.\n\n This option is unavailable if the computer level is EXPERT or PRO.";
		assertNotNull(d.find(help));
		d.tap("OK");
		d.waitUntil(() -> d.find(help) == null, 5);
		PreferencesManager prefs = CyneliaGame.prefs;
		// The choices are saved before PLAY is tapped: INTERMEDIATE is stored as 2 and 7 FEET as
		// 2.
		assertEquals(2, prefs.getCompLevel());
		assertEquals(2, prefs.getTableSize());
		assertEquals(3, prefs.getNbFrames());
		assertFalse(prefs.getHelp());
		d.tap("PLAY");
		d.waitUntil(() -> d.find("Frame 1 on 3") != null, 20);
		GameLogicModel logic = GameLogicModel.get();
		assertEquals(ComputerLevel.INTERMEDIATE, logic.mComputerLevel);
		assertEquals(Tables.SEVEN_PLUS, logic.mtable);
		assertFalse(logic.showDirection);
		// 7 FEET plays on SEVEN_PLUS, a map 21.6 units wide.
		assertEquals(21.6f, GameModel.mapWidth, 0.01f);
	}

	@Test
	public void theChoicesShownAfterACancelledTutorialAreTheOnesPlayed () {
		d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		// 9 BALL is picked, then the window is left and the tutorial opened and left, so the
		// choice must outlive both.
		d.tap("9 BALL");
		d.back();
		d.waitSeconds(1);
		d.tap("tutorial");
		d.waitSeconds(1);
		d.back();
		d.waitSeconds(1);
		d.tap("playButton");
		d.waitSeconds(1);
		assertEquals("checked", d.find("9 BALL").mark);
		d.tap("PLAY");
		d.waitUntil(() -> d.gameModel() != null && d.gameModel().mGameState == GameState.NOTIFICATION, 20);
		// Nine object balls and the cue ball: the game played is the one shown checked.
		assertEquals(10, d.gameModel().mBallModels.size);
	}

	@Test
	public void hudControlsAndTableTouchesSetTheShot () {
		start("2 PLAYERS");
		d.tap("OK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 5);
		d.frames(2);
		// on the break the ball in hand stays behind the head string
		assertTrue(m.mBallInHand && m.mBehindLine);
		// Asked for x 10, the cue ball stops below x 5.35 at the same height, while (4, 4) behind
		// the line is taken as given.
		dragCueBall(10, 3);
		assertTrue(m.mBallModels.first().mPosition.x < 5.35f);
		assertEquals(3, m.mBallModels.first().mPosition.y, 0.1f);
		dragCueBall(4, 4);
		assertEquals(new Vector2(4, 4).dst(m.mBallModels.first().mPosition), 0, 0.1f);
		// aim by a touch, then drag the target
		tapTable(13.9f, 5.25f);
		assertTrue(m.mAimed);
		assertEquals(13.9f, m.mTargetPosition.x, 0.1f);
		// Dragging from the target itself moves the target to y 7 instead of turning the aim.
		int[] from = d.toScreen(13.9f, 5.25f), to = d.toScreen(13.9f, 7);
		d.touch(from[0], from[1]);
		d.drag(to[0], to[1]);
		d.release(to[0], to[1]);
		assertEquals(7, m.mTargetPosition.y, 0.1f);
		// a drag on the table turns the aim, ten times slower once ROTATE SLOW is on
		assertEquals(2, turn(d, m, 2), 0.3f);
		HudPGroup hud = ((GameScreen)d.screen()).mHudPGroups;
		assertTrue(m.fastRotate && hud.rotationButton.isChecked());
		d.tap("rotationButton");
		assertFalse(m.fastRotate || hud.rotationButton.isChecked());
		// Two units of drag turn the aim about 2 degrees when fast and about 0.2 when slow.
		assertEquals(0.2f, turn(d, m, 2), 0.05f);
		// force gauge
		setForce(0.25f);
		// A quarter of the gauge gives force 7.5, so the full gauge is about 30; the label reads
		// 25%.
		assertEquals(7.5f, m.hitForce, 0.1f);
		assertNotNull(d.find("25%"));
		// cue ball view: spin point and cue angle, closed by a touch on the table
		d.tap("cueBall");
		assertTrue(m.mCueBallShow);
		// Screen y runs down from HEIGHT, so minus 40 taps just above the spin view's centre: spin
		// x 0, y over 0.3.
		d.tap(hud.mCueBallPositionActor.getCenterX(), Device.HEIGHT - hud.mCueBallPositionActor.getCenterY() - 40);
		assertEquals(0, m.cuePosition.x, 0.01f);
		assertTrue(m.cuePosition.y > 0.3f);
		d.tap(hud.mAngleCueBallActor.getRight() - 50, Device.HEIGHT - hud.mAngleCueBallActor.getY() - 50);
		assertEquals(45, m.cueAngle, 1);
		// A touch on the table closes the cue ball view.
		tapTable(10, 9);
		assertFalse(m.mCueBallShow);
		setForce(0);
		d.tap("shootButton");
		d.waitUntil(() -> m.mGameState == GameState.STARTED, 5);
		// the soft break is not legal; on the new rack the aim turns fast again, as the HUD shows
		d.waitUntil(() -> d.find("RERACK") != null, 10);
		d.tap("RERACK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT && d.find("RERACK") == null, 5);
		assertTrue(m.fastRotate && hud.rotationButton.isChecked());
	}

	@Test
	public void backPausesResumeGoesOnQuitLeaves () {
		start();
		d.tap("OK");
		d.waitUntil(() -> m.mGameState == GameState.PLAYERSHOT, 5);
		d.back();
		// Back pauses at once, before the dialog text shows.
		assertEquals(GameState.PAUSED, m.mGameState);
		d.waitUntil(() -> d.find("PAUSED GAME. DO YOU WANT TO QUIT OR RESUME?") != null, 5);
		d.waitSeconds(0.5);
		d.tap("RESUME");
		d.waitUntil(() -> d.find("RESUME") == null, 5);
		assertEquals(GameState.PLAYERSHOT, m.mGameState);
		// The exit button pauses the same way as back; QUIT then returns to the main menu.
		d.tap("exit");
		assertEquals(GameState.PAUSED, m.mGameState);
		d.waitSeconds(0.5);
		d.tap("QUIT");
		d.waitUntil(() -> d.screen() instanceof MainMenuScreen, 5);
	}
}
