package com.cynelia.pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cynelia.pool.device.Device;
import com.cynelia.pool.models.GameState;

@RunWith(RobolectricTestRunner.class)
public class GamePlayScratchTest {
	@Test
	public void explore () {
		Device d = Device.launch();
		d.toMainMenu();
		d.tap("playButton");
		d.waitSeconds(1);
		System.out.println("=== GAME WINDOW\n" + d.dump());
		d.tap("1");
		d.tap("PLAY");
		d.waitUntil(() -> d.find("OK") != null, 20);
		System.out.println("=== NOTIF\n" + d.dump());
		d.tap("OK");
		d.waitSeconds(1);
		System.out.println("=== AFTER OK\n" + d.dump());
		d.waitSeconds(8);
		System.out.println("=== LATER\n" + d.dump());
		d.close();
	}
}
