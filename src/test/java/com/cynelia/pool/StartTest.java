package com.cynelia.pool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.screens.SplashScreen;

/** Job 1: the app starts on the splash, and a tap leads through loading to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashThenTapLeadsToTheMainMenu () {
		Device device = Device.launch();
		assertTrue(device.screen() instanceof SplashScreen);
		device.toMainMenu();
		assertNotNull(device.find("tutorial"));
		device.close();
	}
}
