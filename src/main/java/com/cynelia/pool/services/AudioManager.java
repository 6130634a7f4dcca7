/*
 * Plays sound effects scaled by a game volume kept in a static field, so every AudioManager
 * instance shares one level. buildSound fills three static sound fields from the asset manager,
 * and both play methods stay silent while that volume is zero or below or the sound is null.
 */
package com.cynelia.pool.services;

import com.badlogic.gdx.audio.Sound;
import com.cynelia.pool.CyneliaGame;

public class AudioManager  {
	
	public void setGameSoundVolume(float sound) {
		GAME_VOLUME  = sound;
	}

	public void playGameSound(Sound s) {
		if (GAME_VOLUME > 0 && s != null) {
			s.play(GAME_VOLUME);
		}
	}
	public void playGameSoundVolume(Sound s, float volume) {
		if (GAME_VOLUME > 0 && s != null) {
			// The per-call volume multiplies the shared one, e.g. game volume 0.5 and volume 0.8
			// play at 0.4.
			s.play(GAME_VOLUME*volume);
		}
	}
	private static float MUSIC_VOLUME  = 0.4f;
	private static float SOUND_VOLUME  = 1f;
	/**
	 * Static, so a change made through any instance applies to all of them.
	 */
	private static float GAME_VOLUME  = 1f;

	public static Sound hitSound;
	public static Sound cueSound;
	public static Sound holeSound;
	
	/**
	 * Until this runs the three sound fields are null, and the play methods then skip them
	 * silently.
	 */
	public void buildSound() {
		hitSound = CyneliaGame.assets.getSound(AudioPaths.HIT);
		cueSound = CyneliaGame.assets.getSound(AudioPaths.CUE);
		holeSound = CyneliaGame.assets.getSound(AudioPaths.HOLE);
	}
}
