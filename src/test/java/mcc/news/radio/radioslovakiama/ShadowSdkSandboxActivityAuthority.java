/*
 * Shadows a hidden framework class, named by a string because it is not in the public SDK. Its
 * check always answers false, so embedded activities start as ordinary ones.
 */
package mcc.news.radio.radioslovakiama;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: under SDK 35 Robolectric fails inside this check when LocalActivityManager starts an
 * embedded activity. No intent of this app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored.
		return false;
	}
}
