/*
 * Each test launches its own device, reaches the main menu and works a menu window only by tapping
 * labelled elements. It then checks the result in three places: the saved preferences, the live
 * objects that use them, and what is on screen. The one-second waits after taps let a window
 * finish opening or closing before the next find. The slide helper is also called from
 * SavedStateTest to set option sliders.
 */
package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameModel;
import com.cynelia.pool.models.GameState;
import com.cynelia.pool.ui.PActor;
import com.cynelia.pool.ui.PGroup;
import com.cynelia.pool.ui.PSlider;

/**
 * Jobs 10, 11, 13 and 14: the EDIT NAME keyboard, the OPTIONS sliders, the RULES window and the
 * QUIT? window of the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuWindowsTest {
	@Test
	public void editNameTypesDeletesStopsAtTenLettersAndSaves () {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		d.tap("PLAYER1");
		d.waitSeconds(1);
		// Seven DEL taps clear the seven letters of the name shown on the PLAYER1 button.
		for (int i = 0; i < 7; i++)
			d.tap("DEL");
		assertEquals("disabled", d.find("OK").kind);
		// An empty name leaves OK disabled, so this tap must keep the keyboard open, as the next
		// line checks.
		d.tap("OK");
		assertNotNull(d.find("EDIT NAME"));
		// Splitting on the empty string gives eleven one-letter keys, so the eleventh letter, A,
		// must be refused because names stop at ten letters.
		for (String key : "QWERTYUIOPA".split(""))
			d.tap(key);
		assertNotNull(d.find("QWERTYUIOP"));
		// DEL removes the P and J replaces it, so the saved name becomes QWERTYUIOJ.
		d.tap("DEL");
		d.tap("J");
		d.tap("OK");
		d.waitSeconds(1);
		assertEquals("QWERTYUIOJ", CyneliaGame.prefs.getPlayerName(1));
		// After OK the new name shows as a button and GAME is still found, so the keyboard closed
		// back onto the same screen.
		assertEquals("button", d.find("QWERTYUIOJ").kind);
		assertNotNull(d.find("GAME"));
		d.close();
	}

	@Test
	public void optionsSlidersAreSavedAndUsedOnResume () {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		d.tap("PRACTICE");
		d.tap("PLAY");
		// The practice game is ready once a model exists in PLAYERSHOT, and the wait gives up
		// after 20 seconds.
		d.waitUntil(() -> d.gameModel() != null && d.gameModel().mGameState == GameState.PLAYERSHOT, 20);
		GameModel model = d.gameModel();
		// Players are numbered 1 and 2, so 3 - me is the other player; with me = 1 the other is 2.
		int me = model.mCurrentPlayer;
		// A target is tapped at table point (10, 8) first, so both turn measurements start from
		// the same aim.
		int[] target = d.toScreen(10, 8);
		d.tap(target[0], target[1]);
		float turnAtDefault = GamePlayBase.turn(d, model, 2);
		d.tap("options");
		d.waitSeconds(1);
		slide(d, "MENU VOLUME", 0.2f);
		slide(d, "VOLUME", 0.3f);
		slide(d, "COLORS", 2 / 3f);
		slide(d, "PLAYER " + me + " ROTATION", 0);
		slide(d, "PLAYER " + (3 - me) + " ROTATION", 0.75f);
		assertEquals(GameState.PAUSED, model.mGameState);
		d.tap("OK");
		d.waitSeconds(1);
		assertEquals(0.2f, CyneliaGame.prefs.getSoundVolume(), 1e-4f);
		assertEquals(0.3f, CyneliaGame.prefs.getGameSoundVolume(), 1e-4f);
		// Reading the audio manager's own field shows that the volume is applied live, not only
		// stored.
		assertEquals(0.3f, d.<Float>field(CyneliaGame.audioManager, "GAME_VOLUME"), 1e-4f);
		assertEquals(2, CyneliaGame.prefs.getUiSize());
		assertEquals(Color.valueOf("282727"), CyneliaGame.assets.darkColor);
		// The current player's slider was set to 0, so its sensitivity must be exactly 0.
		assertEquals(0, model.getCurrentPlayer().sensitivity, 1e-4f);
		assertEquals(0.75f, model.getOtherPlayer().sensitivity, 1e-4f);
		assertEquals(GameState.PLAYERSHOT, model.mGameState);
		// the slow end turns the aim less for the same drag
		assertTrue(GamePlayBase.turn(d, model, 2) < turnAtDefault - 0.5f);
		d.close();
	}

	@Test
	public void rulesShowTheEightBallRulesAndOkCloses () {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("help");
		d.waitSeconds(1);
		assertNotNull(d.find("RULES"));
		assertTrue(d.windowText().contains("Eight ball is played with fifteen numbered object balls"));
		d.tap("OK");
		d.waitSeconds(1);
		assertNull(d.screen().openedWindow);
		assertNotNull(d.find("playButton"));
		d.close();
	}

	@Test
	public void backAsksToQuitNoClosesYesFinishes () {
		Device d = Device.launch();
		d.toMainMenu();
		d.back();
		d.waitSeconds(1);
		assertNotNull(d.find("EXIT GAME ?"));
		d.tap("NO");
		d.waitSeconds(1);
		assertNull(d.screen().openedWindow);
		assertFalse(d.activity.isFinishing());
		d.back();
		d.waitSeconds(1);
		d.tap("YES");
		d.waitUntil(() -> d.activity.isFinishing(), 10);
		d.close();
	}

	/** Touches the slider in the options row with this title at the given fraction of its track. */
	static void slide (Device d, String title, float percent) {
		// The slider is not labelled itself, so it is located through its title: the title's
		// parent group sits inside the row that also holds the slider.
		Device.Element e = d.find(title);
		PGroup titleGroup = e.actor.getParent();
		PSlider slider = null;
		// If a row held more than one slider, the last one found would be used.
		for (PActor actor : titleGroup.getParent().children)
			if (actor instanceof PSlider) slider = (PSlider)actor;
		// The title's screen x, less its group's x and its own centre, gives the row origin on
		// screen; adding the slider's x gives the slider's left edge.
		float left = e.x - titleGroup.getX() - e.actor.getCenterX() + slider.getX();
		// The tap lands past the width of the slider's right region, plus percent of the usable
		// width, and at the title's height; for example, 0.3 of a usable width of 200 is 60 pixels
		// in.
		d.tap(left + slider.right.getRegionWidth() + percent * slider.usableWidth, e.y);
		assertEquals(percent, slider.percent, 1e-4f);
	}
}
