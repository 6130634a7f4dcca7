/*
 * The four screen directions, plus NONE for no direction.
 */
package com.cynelia.pool.ui;

public enum Direction {
	UP,
	DOWN,
	LEFT,
	RIGHT,
	NONE
}
