package com.cynelia.pool.menus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynelia.pool.device.Device;

@RunWith(RobolectricTestRunner.class)
public class ExploreMenusTest {
	@Test
	public void explore () {
		Device d = Device.launch();
		d.toMainMenu();
		System.out.println(d.dump());
		d.tap("options"); d.waitSeconds(1);
		System.out.println(d.dump());
		d.tap("OK"); d.waitSeconds(1);
		d.tap("level"); d.waitSeconds(1);
		System.out.println(d.dump());
		d.tap("OK"); d.waitSeconds(1);
		d.tap("help"); d.waitSeconds(1);
		System.out.println(d.dump());
		d.tap("OK"); d.waitSeconds(1);
		d.tap("tutorial"); d.waitSeconds(1);
		System.out.println(d.dump());
		d.close();
	}
}
