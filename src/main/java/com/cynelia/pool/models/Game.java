/*
 * Enumerates the two game kinds, EIGHTPOOL and NINEPOOL.
 */
package com.cynelia.pool.models;

public enum Game {
	EIGHTPOOL,
	NINEPOOL
}
