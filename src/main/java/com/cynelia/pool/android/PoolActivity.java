package com.cynelia.pool.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cynelia.pool.CyneliaGame;
import com.cynelia.pool.android.util.IabHelper;
import com.cynelia.pool.android.util.IabResult;
import com.cynelia.pool.android.util.Inventory;
import com.cynelia.pool.android.util.Purchase;
import com.cynelia.pool.utils.ActionResolverDesktop;
import com.cynelia.pool.utils.IAdManager;

/**
 * Activity that hosts the game and runs in-app billing for the premium upgrade. The IAdManager
 * calls from the game land here.
 */
public class PoolActivity extends AndroidApplication implements IAdManager {

	// debug tag
	static final String TAG = "Main activity";

	String email = "";
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 1595;

	// Does the user have the premium upgrade?
	boolean mIsPremium = false;

	// SKU for the premium upgrade (non-consumable)
	static final String SKU_PREMIUM = "all_tables";

	// The helper object
	IabHelper mHelper;

	ActionResolverDesktop ard;

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		Log.d(TAG, "Destroying helper.");
		// Listeners compare mHelper to null to tell whether the activity was torn down, so it must
		// be nulled after dispose.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Check for premium purchase
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			// Premium needs both an owned purchase and a payload equal to this device's account
			// email. A purchase made under another email counts as not premium.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
			// Table access follows the inventory result and can be turned off here as well as on.
			ard.showAllTables(mIsPremium);

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Only writes to the log; nothing is shown to the user.
	 */
	void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
	}

	// Listener that's called when a purchase finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Only the premium SKU unlocks anything. Other verified SKUs change no state.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				mIsPremium = true;
				ard.showAllTables(true);
			}
		}
	};
	private AndroidTournaments mTournaments = null;

	/**
	 * Returns the first Google account's name, or "" when there is none. onCreate relies on the
	 * empty string to clear gotUserEmail.
	 */
	static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);

		if (account == null) {
			return "";
		} else {
			return account.name;
		}
	}

	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = false;
		config.useAccelerometer = false;

		config.useGL20 = false;

		ard = new ActionResolverDesktop();

		mTournaments = new AndroidTournaments(this);
		CyneliaGame game = new CyneliaGame(ard, this, mTournaments, false);
		initialize(game, config);

		// mIsPremium is still false at this point, so tables start locked until the inventory
		// query reports a purchase.
		ard.showAllTables(mIsPremium);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The email must be set before any purchase or inventory check, because it is the payload
		// both sides compare.
		email = getEmail(getApplicationContext());
		if (email.equals("")) {
			ard.gotUserEmail = false;
		} else {
			ard.gotUserEmail = true;
		}
		Log.d(TAG, "email " + email);

		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, ard.get64());

		if (!mIsPremium) {

			// debug logging stays off
			mHelper.enableDebugLogging(false);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					// IAB is fully set up. Now, let's get an inventory of stuff
					// we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					// Inventory is queried only after setup has succeeded.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	// the developer payload is the user's account e-mail
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		// Any payload that differs from the current email, including one from a different account,
		// fails verification.
		return payload.equals(this.email);
	}

	/**
	 * Left empty so the back button does not finish the activity.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mTournaments != null)
			mTournaments.onStart();
	}

	@Override
	public void showAd() {
	}

	@Override
	public void buyDisableAds() {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		String payload = email;

		// RC_REQUEST is how handleActivityResult recognises this flow's result when it comes back
		// through onActivityResult.
		mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// After onDestroy, results are dropped instead of reaching a disposed helper.
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop, not only when the activity is destroyed.
		CyneliaGame.actionResolver.leave();
	}
}
