/*
 * Stand-in for the Millennial Media SDK (ad services are not rebuilt): every fetch answers
 * "no fill" and no ad is ever shown.
 */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails at once, within this call; the real SDK reports the result later.
	 */
	public void fetch() {
		if (listener != null) {
			listener.requestFailed(this, new MMException("no fill"));
		}
	}

	public boolean display() {
		return false;
	}
}
