/*
 * Announces app visibility changes by broadcast. onStop sends the action named by the Not_show
 * string when the app is no longer in the foreground and SlovakiaRadioTab.exit is false. onResume
 * clears that flag and sends the Not_cancel action when the app is in the foreground.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import mcc.news.radio.radioslovakia.R;

public class BaseActivity extends Activity {

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppOnForeground() && !SlovakiaRadioTab.exit) {
			SlovakiaRadioTab.exit = false;
			Intent intent = new Intent(getResources().getString(
					R.string.Not_show));
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SlovakiaRadioTab.exit = false;
		if (isAppOnForeground()) {
			Intent intent = new Intent(getResources().getString(
					R.string.Not_cancel));
			sendBroadcast(intent);
		}
	}

	/**
	 * True only when a running process named after this package reports foreground importance; a
	 * null process list yields false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean is = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return is;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				is = true;
				break;
			}
		}
		return is;
	}

}
