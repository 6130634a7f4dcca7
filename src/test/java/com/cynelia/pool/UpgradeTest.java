package com.cynelia.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.util.Log;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.device.StandInBillingService;
import com.cynelia.pool.models.data.GameLogicModel;
import com.cynelia.pool.models.data.Tables;
import com.cynelia.pool.ui.PTextOrImageButton;

/**
 * Job 16: a locked table or level opens the buy notice; UPGRADE runs the purchase through the store
 * stand-in, which answers unpaid (and, set paid by the test, with a purchase that fails to
 * verify), the error is logged and everything stays locked. NOT YET only closes the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Test
	public void upgradeFailsAndEverythingStaysLocked () {
		Device device = Device.launch();
		device.toMainMenu();
		device.tap("playButton");
		device.waitSeconds(1);
		device.tap("8 FEET");
		device.tap("UPGRADE");
		device.waitUntil(() -> loggedError("Error purchasing"), 10);
		assertNull(device.find("UPGRADE"));
		assertLocked(device);

		StandInBillingService.paid = true;
		device.tap("EXPERT");
		device.tap("UPGRADE");
		device.waitUntil(() -> loggedError("verification failed"), 10);
		assertLocked(device);

		device.tap("8 FEET");
		device.tap("NOT YET");
		assertNull(device.find("NOT YET"));
		assertLocked(device);
		assertEquals(Tables.SIX, GameLogicModel.get().mtable);
		device.close();
	}

	private static boolean loggedError (String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Main activity"))
			if (item.type == Log.ERROR && item.msg.contains(text)) return true;
		return false;
	}

	private static void assertLocked (Device device) {
		assertFalse(CyneliaGame.SHOW_ALL_TABLES);
		assertEquals(2, CyneliaGame.prefs.getUnlockedTableSize());
		assertEquals(2, CyneliaGame.prefs.getUnlockedCompLevel());
		// a locked button shows the lock and opens the buy notice instead of choosing
		for (String button : new String[] {"button8", "button9", "buttonExpert", "buttonPro"})
			assertTrue(button, device.<PTextOrImageButton>field(device.screen(), button).showImage);
	}
}
