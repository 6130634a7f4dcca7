/*
 * Reads and writes game settings and per-player values in a single libGDX Preferences store. Each
 * setter puts one value and flushes at once, so every change is written out on its own. Each
 * getter passes a default that is returned when the key was never stored. All access goes through
 * getPrefs, which opens the store on first use and reuses it after that.
 */
package com.cynelia.pool.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Persists data to local storage
 */
public class PreferencesManager {
	/**
	 * These strings are the stored key names: renaming one orphans values already saved under the
	 * old name, and the matching getter then returns its default.
	 */
	private static final String PREFS_NAME = "gr8pool";
	private static final String PREFS_PLAYER1_NAME = "name.player1";
	private static final String PREFS_PLAYER1_SENSITIVITY= "name.player1.sensitivity";
	private static final String PREFS_PLAYER2_NAME = "name.player2";
	private static final String PREFS_PLAYER2_SENSITIVITY= "name.player2.sensitivity";

	private static final String PREF_SOUND_VOLUME = "sound.volume";
	private static final String PREF_GAME_VOLUME = "game.volume";
	private static final String PREF_GAME_UNLOCKED_TABLE = "game.unlocked.table";
	private static final String PREF_GAME_TABLE = "game.table";
	private static final String PREF_GAME = "game.game";
	private static final String PREF_GAME_NB_FRAMES= "game.nbFrames";
	private static final String PREF_GAME_UNLOCKED_COMPUTER_LEVEL= "game.unlocked.complevel";
	private static final String PREF_GAME_COMPUTER_LEVEL= "game.complevel";
	private static final String PREF_GAME_HELP= "game.time.help";
	private static final String PREF_GAME_CALL_SHOTS= "game.callshots";
	private static final String PREF_GAME_UI_SIZE= "game.ui.size";
	private static final String PREF_GRAPHICS_SHOW_LIGHTS= "graphics.showlights";
	private static final String PREF_LAST_ASKED_TO_RATE= "lastaskedratedate";
	private static final String PREF_RATED= "apprated";

	private Preferences prefs;
	
	
	
	/**
	 * Any player number other than 1 selects the player-2 key, so 0 or 3 overwrite player 2's
	 * name.
	 */
	public void setPlayerName(String name, int player) {
		getPrefs().putString((player == 1 ? PREFS_PLAYER1_NAME : PREFS_PLAYER2_NAME), name);
		getPrefs().flush();
	}

	public String getPlayerName(int player) {
		// The default is built from the number passed in, e.g. player 2 with nothing stored gives
		// "PLAYER2"; player 3 reads the player-2 key yet defaults to "PLAYER3".
		return getPrefs().getString((player == 1 ? PREFS_PLAYER1_NAME : PREFS_PLAYER2_NAME), "PLAYER"+player);
	}
	
	public void setSoundVolume(float volume) {
		getPrefs().putFloat(PREF_SOUND_VOLUME, volume);
		getPrefs().flush();
	}
	
	public float getSoundVolume() {
		// Sound and game volumes both default to 0.5 when never set.
		return getPrefs().getFloat(PREF_SOUND_VOLUME, .5f);
	}
	public void setGameSoundVolume(float volume) {
		getPrefs().putFloat(PREF_GAME_VOLUME, volume);
		getPrefs().flush();
	}
	
	public float getGameSoundVolume() {
		return getPrefs().getFloat(PREF_GAME_VOLUME, .5f);
	}
	public void setUnlockedTableSize(int tableSize) {
		getPrefs().putInteger(PREF_GAME_UNLOCKED_TABLE, tableSize);
		getPrefs().flush();
	}
	
	/**
	 * Both the unlocked and the chosen table size default to 1.
	 */
	public int getUnlockedTableSize() {
		return getPrefs().getInteger(PREF_GAME_UNLOCKED_TABLE, 1);
	}
	public void setTableSize(int tableSize) {
		getPrefs().putInteger(PREF_GAME_TABLE, tableSize);
		getPrefs().flush();
	}
	
	public int getTableSize() {
		return getPrefs().getInteger(PREF_GAME_TABLE, 1);
	}
	public void setGame(int game) {
		getPrefs().putInteger(PREF_GAME, game);
		getPrefs().flush();
	}
	
	public int getGame() {
		// The stored value is capped at 2, so a stored 3 reads back as 2; there is no lower bound,
		// so 0 or a negative value pass through unchanged.
		return Math.min( getPrefs().getInteger(PREF_GAME, 1),2);
	}
	
	
	public void setUnlockedCompLevel(int level) {
		getPrefs().putInteger(PREF_GAME_UNLOCKED_COMPUTER_LEVEL, level);
		getPrefs().flush();
	}
	
	public int getUnlockedCompLevel() {
		// Unlocked and chosen computer level both default to 1.
		return getPrefs().getInteger(PREF_GAME_UNLOCKED_COMPUTER_LEVEL, 1);
	}
	
	
	public void setNbFrames(int nbFrames) {
		getPrefs().putInteger(PREF_GAME_NB_FRAMES, nbFrames);
		getPrefs().flush();
	}
	
	public int getNbFrames() {
		// Defaults to 5 frames when never set.
		return getPrefs().getInteger(PREF_GAME_NB_FRAMES, 5);
	}
	
	public void setCompLevel(int level) {
		getPrefs().putInteger(PREF_GAME_COMPUTER_LEVEL, level);
		getPrefs().flush();
	}
	
	public int getCompLevel() {
		return getPrefs().getInteger(PREF_GAME_COMPUTER_LEVEL, 1);
	}
	
	public void setUiSize(int uiSize) {
		getPrefs().putInteger(PREF_GAME_UI_SIZE, uiSize);
		getPrefs().flush();
	}
	
	public int getUiSize() {
		// Defaults to 0 when never set.
		return getPrefs().getInteger(PREF_GAME_UI_SIZE, 0);
	}
	
	public void setHelp(boolean on) {
		getPrefs().putBoolean(PREF_GAME_HELP, on);
		getPrefs().flush();
	}
	
	public boolean getHelp() {
		// Help, called shots and lights all default to on; the rated flag further down defaults to
		// off.
		return getPrefs().getBoolean(PREF_GAME_HELP, true);
	}
	
	public boolean getCalledShots() {
		return getPrefs().getBoolean(PREF_GAME_CALL_SHOTS, true);
	}
	
	public void setCalledShots(boolean on) {
		getPrefs().putBoolean(PREF_GAME_CALL_SHOTS, on);
		getPrefs().flush();
	}
	
	public boolean getShowLights() {
		return getPrefs().getBoolean(PREF_GRAPHICS_SHOW_LIGHTS, true);
	}
	public void setShowLights(boolean on) {
		getPrefs().putBoolean(PREF_GRAPHICS_SHOW_LIGHTS, on);
		getPrefs().flush();
	}
	
	public boolean getRated() {
		return getPrefs().getBoolean(PREF_RATED, false);
	}
	public void setRated(boolean on) {
		getPrefs().putBoolean(PREF_RATED, on);
		getPrefs().flush();
	}
	
	public long getLastAskedToRate() {
		// Stored as a long and read back as 0 if never set.
		return getPrefs().getLong(PREF_LAST_ASKED_TO_RATE, 0);
	}
	public void setLastAskedToRate(long lastAsked) {
		getPrefs().putLong(PREF_LAST_ASKED_TO_RATE, lastAsked);
		getPrefs().flush();
	}
	
	public void setPlayerSensitivity(float sensitivity, int player) {
		// Uses the same player-to-key mapping as the name methods, with a default of 0.5.
		getPrefs().putFloat((player == 1 ? PREFS_PLAYER1_SENSITIVITY : PREFS_PLAYER2_SENSITIVITY), sensitivity);
		getPrefs().flush();
	}
	
	public float getPlayerSensitivity(int player) {
		return getPrefs().getFloat((player == 1 ? PREFS_PLAYER1_SENSITIVITY : PREFS_PLAYER2_SENSITIVITY), 0.5f);
	}
	
	
	/**
	 * Retrieves Preferences object. Lazy initialization
	 */
	protected Preferences getPrefs() {
		// Every accessor calls this, so Gdx.app must already be set up before the first setting is
		// read or written.
		if (prefs == null) {
			prefs =  Gdx.app.getPreferences(PREFS_NAME);
		}
		return prefs;
	}

}
