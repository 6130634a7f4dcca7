package com.cynelia.pool.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the store reports as owned, by SKU.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/** Returns the owned purchase of the SKU, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
