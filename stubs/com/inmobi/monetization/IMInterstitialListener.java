/*
 * Stand-in for the InMobi SDK (ad services are not rebuilt): interstitial listener.
 */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onInterstitialLoaded(IMInterstitial imInterstitial);

	void onShowInterstitialScreen(IMInterstitial imInterstitial);

	void onDismissInterstitialScreen(IMInterstitial imInterstitial);

	void onInterstitialFailed(IMInterstitial imInterstitial, IMErrorCode imErrorCode);

	void onLeaveApplication(IMInterstitial imInterstitial);

	void onInterstitialInteraction(IMInterstitial imInterstitial, Map<String, String> map);
}
