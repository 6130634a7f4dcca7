/*
 * Anything offered with a display name and an integer price.
 */
package com.cynelia.pool.models.data;

public interface Item {
	String getName();
	int getPrice();
}
