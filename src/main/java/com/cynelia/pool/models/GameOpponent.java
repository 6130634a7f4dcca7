/*
 * Enumerates the six opponent and play modes a game can start in.
 */
package com.cynelia.pool.models;

public enum GameOpponent {
	COMPUTER,
	MULTIPLAYER,
	ONE_PLAYER,
	PRACTICE,
	TUTORIAL,
	TWO_PLAYERS
}
