package com.cynelia.pool.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on the stand-in device and plays the commands read from standard input (see
 * Device.play). Run it with JUnitCore on the test class path, as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play () throws IOException {
		Device.play(new BufferedReader(new InputStreamReader(System.in)), System.out);
	}
}
