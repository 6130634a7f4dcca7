/*
 * Tags each screen, used when building screens and choosing changeScreen targets.
 */
package com.cynelia.pool;

public enum ScreenType {

	SCREEN_MAIN_MENU,
	SCREEN_CLIENT,
	SCREEN_GAME,
	SCREEN_LOADING,
	SCREEN_SPLASH,
	
}
