/*
 * Constant names for the graphics texture pack file and for the region keys looked up in it; the
 * private constructor keeps the class from being instantiated.
 */
package com.cynelia.pool.services;

public final class AssetsPaths {
	private AssetsPaths() {}
	
	public static final String GRAPHICS_PACK = "packs/graphics.pack";
	public static final String SCREEN_BALLS = "mainScreenBalls";
	public static final String BACKGROUND = "mainBg";
	public static final String BLACK = "black";
	public static final String WHITE = "white";
	public static final String BALL_PATH = "ballPath";
	public static final String MODAL = "modalBg";
	public static final String LOGO = "logo";
	public static final String LOGO1595 = "1595";
}
