// Stand-in for the store's in-app billing service on the test device. It answers unpaid: billing is
// supported, nothing is owned and the buy screen ends without payment. Only test code may set
// paid; then the buy screen returns a purchase with a signature that is not the store's, so it
// never verifies against the app's key.
package com.cynelia.pool.device;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

public class StandInBillingService extends Service {
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3;

	/** Set only by tests: the buy screen then returns a purchase. */
	public static boolean paid;

	// purchases bought through paid buy screens: data and signature
	static final ArrayList<String> ownedData = new ArrayList<String>();
	static final ArrayList<String> ownedSignatures = new ArrayList<String>();

	/** Makes bindService on the app reach this store, unpaid and with nothing owned. */
	public static void register(Application app) {
		paid = false;
		ownedData.clear();
		ownedSignatures.clear();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		IBinder binder = Robolectric.buildService(StandInBillingService.class, intent).create().get().onBind(intent);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), binder);
	}

	/**
	 * The user leaves the buy screen the activity last started: its answer goes back to the
	 * activity's onActivityResult under the request code it was started with.
	 */
	public static void finishCheckout(Activity activity) throws Exception {
		ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(activity).getLastIntentSenderRequest();
		PendingIntent pending = ((RoboIntentSender) request.intentSender).getPendingIntent();
		Intent buy = Shadows.shadowOf(pending).getSavedIntent();
		Intent answer = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (!paid) {
			answer.putExtra("RESPONSE_CODE", USER_CANCELED);
		} else {
			JSONObject data = new JSONObject();
			data.put("packageName", buy.getStringExtra("packageName"));
			data.put("productId", buy.getStringExtra("sku"));
			data.put("purchaseTime", System.currentTimeMillis());
			data.put("purchaseState", 0);
			data.put("developerPayload", buy.getStringExtra("developerPayload"));
			String json = data.toString();
			// a digest, not an RSA signature by the store's key
			String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
			ownedData.add(json);
			ownedSignatures.add(signature);
			answer.putExtra("RESPONSE_CODE", OK);
			answer.putExtra("INAPP_PURCHASE_DATA", json);
			answer.putExtra("INAPP_DATA_SIGNATURE", signature);
			resultCode = Activity.RESULT_OK;
		}
		Shadows.shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, answer);
	}

	final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			if (isBillingSupported(apiVersion, packageName, type) != OK) {
				b.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
				return b;
			}
			Intent buy = new Intent("com.android.vending.billing.PURCHASE");
			buy.setPackage("com.android.vending");
			buy.putExtra("packageName", packageName);
			buy.putExtra("sku", sku);
			buy.putExtra("developerPayload", developerPayload);
			b.putInt("RESPONSE_CODE", OK);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, buy,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return b;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
			return b;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
