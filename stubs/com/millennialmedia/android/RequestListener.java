/*
 * Stand-in for the Millennial Media SDK (ad services are not rebuilt): request listener and its
 * do-nothing base.
 */
package com.millennialmedia.android;

public interface RequestListener {
	void MMAdOverlayClosed(MMAd mmAd);

	void MMAdOverlayLaunched(MMAd mmAd);

	void MMAdRequestIsCaching(MMAd mmAd);

	void onSingleTap(MMAd mmAd);

	void requestCompleted(MMAd mmAd);

	void requestFailed(MMAd mmAd, MMException exception);

	class RequestListenerImpl implements RequestListener {
		public void MMAdOverlayClosed(MMAd mmAd) {
		}

		public void MMAdOverlayLaunched(MMAd mmAd) {
		}

		public void MMAdRequestIsCaching(MMAd mmAd) {
		}

		public void onSingleTap(MMAd mmAd) {
		}

		public void requestCompleted(MMAd mmAd) {
		}

		public void requestFailed(MMAd mmAd, MMException exception) {
		}
	}
}
