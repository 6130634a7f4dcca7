package com.cynelia.pool.android.util;

/**
 * Outcome of one billing step: the store's response code (0 is success) and a message.
 */
public class IabResult {
	final int response;
	final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}
