package com.media.superinvitation.http;

import android.util.Log;

/**
 * Receives the outcome of an AsyncHttpClient request on the main thread.
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String response) {
	}

	public void onFailure(Throwable error) {
		Log.w("AsyncHttpClient", "request failed", error);
	}
}
