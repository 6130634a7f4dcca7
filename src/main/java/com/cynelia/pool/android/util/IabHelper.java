package com.cynelia.pool.android.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Runs in-app billing (API version 3, one-time "inapp" items) against the store's billing service:
 * binds to it, checks support, lists owned purchases and starts the store's buy screen. Purchases
 * count only when their signature verifies against the public key given to the constructor.
 * Listeners are called on the main thread.
 */
public class IabHelper {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int BILLING_UNAVAILABLE = 3;
	static final int ERROR = 6;
	// helper's own codes
	static final int REMOTE_ERROR = -1;
	static final int VERIFICATION_FAILED = -2;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	final Context mContext;
	final String mPublicKey;
	final Handler mMainHandler = new Handler(Looper.getMainLooper());
	boolean mDebug;
	ServiceConnection mConnection;
	IInAppBillingService mService;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	void logDebug(String msg) {
		if (mDebug)
			Log.d(TAG, msg);
	}

	/** Binds to the store's billing service and reports whether it supports one-time items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				int response = BILLING_UNAVAILABLE;
				try {
					if (service != null)
						response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = REMOTE_ERROR;
				}
				logDebug("Billing supported: " + response);
				mService = response == OK ? service : null;
				listener.onIabSetupFinished(new IabResult(response, response == OK ? "Setup successful" : "Billing unavailable"));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service not found"));
	}

	/** Lists the owned one-time purchases whose signatures verify; reported later on the main thread. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final IInAppBillingService service = mService;
		mMainHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = new IabResult(OK, "Inventory refreshed");
				try {
					String token = null;
					do {
						Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
						int response = owned.getInt("RESPONSE_CODE");
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						if (response != OK || data == null || signatures == null) {
							result = new IabResult(response != OK ? response : ERROR, "Bad inventory response");
							inv = null;
							break;
						}
						for (int i = 0; i < data.size(); i++) {
							if (verify(data.get(i), signatures.get(i))) {
								Purchase p = new Purchase(data.get(i));
								inv.purchases.put(p.getSku(), p);
							} else {
								Log.w(TAG, "Owned purchase with bad signature skipped");
							}
						}
						token = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (!TextUtils.isEmpty(token));
				} catch (Exception e) {
					result = new IabResult(REMOTE_ERROR, "Inventory query failed: " + e);
					inv = null;
				}
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Asks the store for the buy screen of the SKU and starts it for a result under requestCode.
	 * The outcome reaches the listener once handleActivityResult gets that result.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String payload) {
		IabResult failure = new IabResult(BILLING_UNAVAILABLE, "Billing not set up");
		if (mService != null) {
			try {
				Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
				int response = buy.getInt("RESPONSE_CODE");
				PendingIntent pending = buy.getParcelable("BUY_INTENT");
				if (response == OK && pending != null) {
					// set before the buy screen starts: its result may come back at once
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
				failure = new IabResult(response != OK ? response : ERROR, "Unable to buy item");
			} catch (Exception e) {
				failure = new IabResult(REMOTE_ERROR, "Purchase flow failed: " + e);
			}
		}
		final IabResult result = failure;
		mMainHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/** Handles the buy screen's result; returns false when requestCode is not the purchase flow's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		logDebug("Purchase result " + resultCode + ", response " + response);
		if (resultCode != Activity.RESULT_OK || response != OK) {
			listener.onIabPurchaseFinished(new IabResult(response != OK ? response : USER_CANCELED, "Purchase not completed"), null);
		} else if (purchaseData == null || !verify(purchaseData, signature)) {
			listener.onIabPurchaseFinished(new IabResult(VERIFICATION_FAILED, "Purchase signature verification failed"), null);
		} else {
			try {
				listener.onIabPurchaseFinished(new IabResult(OK, "Purchase successful"), new Purchase(purchaseData));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(ERROR, "Bad purchase data"), null);
			}
		}
		return true;
	}

	/** Unbinds from the billing service. */
	public void dispose() {
		if (mConnection != null)
			mContext.unbindService(mConnection);
		mConnection = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of data under the public key
	 * (base64 X.509). An empty or unusable key verifies nothing.
	 */
	boolean verify(String data, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(data.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Signature not verified: " + e);
			return false;
		}
	}
}
