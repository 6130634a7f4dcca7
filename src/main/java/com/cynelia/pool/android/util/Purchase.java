package com.cynelia.pool.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON data and the store's signature of that data.
 */
public class Purchase {
	final String sku;
	final String developerPayload;

	Purchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		sku = o.getString("productId");
		developerPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
