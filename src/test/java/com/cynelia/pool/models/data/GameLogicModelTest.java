/*
 * Checks what a launch makes of stored data: a saved computer level and table above the unlocked
 * ones, the called-shots and direction choices, and a profile file that cannot be parsed.
 */
package com.cynelia.pool.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameOpponent;
import com.cynelia.pool.models.data.GameLogicModel.ComputerLevel;

/** What a start makes of stored data: GameLogicModel.init with nothing unlocked, and the profile. */
@RunWith(RobolectricTestRunner.class)
public class GameLogicModelTest {
	@Test
	public void savedChoicesAboveTheUnlockedOnesAreLoweredAndTheComputerForcesCalledShots () {
		// These are written before the launch so that init reads them: level 4, table 4 and called
		// shots off.
		RuntimeEnvironment.getApplication().getSharedPreferences("gr8pool", Context.MODE_PRIVATE).edit()
			.putInt("game.complevel", 4).putInt("game.table", 4).putBoolean("game.callshots", false).commit();
		Device d = Device.launch();
		GameLogicModel g = GameLogicModel.get();
		assertEquals(ComputerLevel.INTERMEDIATE, g.mComputerLevel);
		assertEquals(Tables.SEVEN_PLUS, g.mtable);
		// The lowered values are also written back to the preferences, not only held in the model.
		assertEquals(2, CyneliaGame.prefs.getCompLevel());
		assertEquals(2, CyneliaGame.prefs.getTableSize());
		assertTrue(g.calledShots);
		// between two players the saved choice stands, and a direction hidden for an earlier game
		// follows the saved help choice again
		d.onRenderThread(() -> {
			g.mGameOpponent = GameOpponent.TWO_PLAYERS;
			g.showDirection = false;
			// init is called again on the render thread after the opponent and the direction are
			// changed.
			g.init();
			return null;
		});
		assertFalse(g.calledShots);
		assertTrue(g.showDirection);
		d.close();
	}

	@Test
	public void anUnreadableProfileGivesAFreshOneAndIsWrittenAgain () throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "userStats2");
		// The stored text is Base64 of JSON cut off mid-field, so reading the profile fails.
		Files.write(file.toPath(), Base64Coder.encodeString("{totalShots:7,nbFouls:").getBytes());
		Device d = Device.launch();
		assertEquals(0, GameLogicModel.get().userData.totalShots);
		// The file now holds a readable profile with zero shots, replacing the broken one.
		String json = Base64Coder.decodeString(new String(Files.readAllBytes(file.toPath())));
		assertEquals(0, new Json().fromJson(UserData.class, json).totalShots);
		d.close();
	}
}
