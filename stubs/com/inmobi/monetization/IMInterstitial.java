/*
 * Stand-in for the InMobi SDK (ad services are not rebuilt): every load answers "no fill" and no
 * ad is ever shown.
 */
package com.inmobi.monetization;

import android.content.Context;

public class IMInterstitial {
	private IMInterstitialListener listener;

	public IMInterstitial(Context context, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * Fails at once, within this call; the real SDK reports the result later.
	 */
	public void loadInterstitial() {
		if (listener != null) {
			listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
		}
	}

	public void show() {
	}
}
