/*
 * Stand-in for ijkplayer's DebugLog, which no registry here serves: writes to android.util.Log.
 */
package tv.danmaku.ijk.media.widget;

import android.util.Log;

public class DebugLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void dfmt(String tag, String fmt, Object... args) {
		Log.d(tag, String.format(fmt, args));
	}
}
