package com.media.superinvitation.utils;

import android.content.Context;

import com.media.superinvitation.http.AsyncHttpClient;

import java.io.IOException;

public class Net {

	/** The body at url, read on the calling thread. */
	public byte[] downloadResource(Context context, String url) throws IOException {
		return AsyncHttpClient.read(url);
	}
}
