/*
 * File paths of the three sound effects that AudioManager.buildSound loads; the class cannot be
 * instantiated.
 */
package com.cynelia.pool.services;

public final class AudioPaths {
	private AudioPaths() {}
	
	public static final String CUE = "music/cue.ogg";
	public static final String HIT = "music/hit.ogg";
	public static final String HOLE = "music/hole.ogg";
}
