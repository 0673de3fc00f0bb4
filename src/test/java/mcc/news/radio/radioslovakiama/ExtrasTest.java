/*
 * Robolectric tests of the player screen's extras, built on PlayingTest's station, player and
 * server helpers. They cover the sleep timer's dialog, countdown and exit, the volume bar, the
 * swipe popups for a schedule page or a website, the share chooser, the now-playing notification
 * and toasts, and the order in which interstitial ads are requested. Several tests poll with await
 * or sleep because the results they check only arrive after a delay.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mcc.news.radio.radioslovakia.R;

/** The player's sleep timer, volume, schedule and website popup, share, notification and ads. */
public class ExtrasTest extends PlayingTest {

	private Tab_PlayingActivity openRadio() {
		// Opens the player on a station whose URL points at the local machine, for tests that look
		// at the screen rather than at playback.
		return openPlayer(station("1", "Extra FM", "rtsp://127.0.0.1:1/extra"));
	}

	/**
	 * Clicks the view with the given id and returns the sleep dialog that the click showed.
	 */
	private Dialog_SetSleep openSleep(Tab_PlayingActivity player, int button) {
		player.findViewById(button).performClick();
		TestUtil.idle();
		return (Dialog_SetSleep) ShadowDialog.getLatestDialog();
	}

	@Test
	public void sleepTimerCountsDownReopensWithTimeLeftAndTurnsOff() throws Exception {
		Tab_PlayingActivity player = openRadio();
		Dialog_SetSleep dialog = openSleep(player, 14);
		// A new timer's dialog starts at position 30, and OK with it sets 1800 seconds, shown as
		// 30:00 on both timer labels.
		assertEquals(30, dialog.hours.getSelectedItemPosition());
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		TestUtil.idle();
		assertEquals(1800, SlovakiaRadioTab.recLen);
		assertEquals("30:00", Tab_PlayingActivity.timer.getText().toString());
		assertEquals(View.VISIBLE, Tab_PlayingActivity.timer.getVisibility());
		assertEquals(View.VISIBLE, SlovakiaRadioTab.timer.getVisibility());
		// After the first tick both labels read 29:59; the test waits on the player's label and
		// then reads the tab's label.
		await("first tick", () -> !"30:00".equals(Tab_PlayingActivity.timer.getText().toString()));
		assertEquals("29:59", SlovakiaRadioTab.timer.getText().toString());

		// Reopened with time left, the dialog selects 29, the whole minutes left after a tick.
		dialog = openSleep(player, 114);
		assertEquals(29, dialog.hours.getSelectedItemPosition());
		// The countdown thread is saved before delete so the test can wait for it at the end.
		Thread countdown = Tab_PlayingActivity.mt;
		dialog.findViewById(R.id.dialog_button_delete).performClick();
		TestUtil.idle();
		assertFalse(SlovakiaRadioTab.isSleep);
		assertEquals(View.INVISIBLE, Tab_PlayingActivity.timer.getVisibility());
		assertEquals(View.INVISIBLE, SlovakiaRadioTab.timer.getVisibility());
		// The stopped countdown wakes once more; it ends here, not in a later test's timer.
		countdown.join(2000);
	}

	@Test
	public void sleepTimerAtZeroStopsAndExits() throws Exception {
		String stream = server.url("/stream1");
		// The station URL is a playlist on the test server whose only line is the stream URL, so
		// the player has to fetch the playlist and then play that stream.
		Tab_PlayingActivity player = openPlayer(station("1", "Late FM", server.put("/a.m3u", stream + "\n")));
		awaitPlaying(stream);
		Dialog_SetSleep dialog = openSleep(player, 14);
		// Position 0 sets a zero-length timer, so OK should stop playback and exit at once.
		dialog.hours.setSelection(0);
		TestUtil.idle();
		final List<Integer> exits = new ArrayList<Integer>();
		// This security manager turns System.exit into a recorded status and a SecurityException,
		// so the test JVM keeps running; every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit trapped");
			}
		});
		try {
			dialog.findViewById(R.id.dialog_button_ok).performClick();
			TestUtil.idle();
			// Waits up to 5 seconds for the exit, which comes after the click has returned.
			long end = System.currentTimeMillis() + 5000;
			while (exits.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			// Removed in finally so later tests run without the trap even if the wait fails.
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 0, and that path also finishes the player, stops playback
		// and sends the cancel broadcast.
		assertEquals(Arrays.asList(0), exits);
		assertTrue(player.isFinishing());
		assertTrue(PlayerStatic.getInstance(app).isStoppedTarget());
		assertTrue(broadcast(app.getString(R.string.Not_cancel)));
	}

	@Test
	public void countdownShowsMinutesAndSeconds() {
		SlovakiaRadioTab.isSleep = true;
		// A countdown that is set but not started: no tick falls between setting and reading.
		Tab_PlayingActivity.mt = Robolectric.buildActivity(Tab_PlayingActivity.class).get().new MyThread();
		int[] seconds = { 6000, 125, 5 };
		String[] shown = { "100:00", "02:05", "00:05" };
		for (int i = 0; i < seconds.length; i++) {
			SlovakiaRadioTab.recLen = seconds[i];
			openRadio();
			assertEquals(shown[i], Tab_PlayingActivity.timer.getText().toString());
		}
	}

	@Test
	public void volumeBarFollowsStreamBothWays() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starts at volume 4 so the bar's first position can be checked against the stream.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		Tab_PlayingActivity player = openRadio();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), Tab_PlayingActivity.seekBar.getMax());
		assertEquals(4, Tab_PlayingActivity.seekBar.getProgress());
		// A user move of the bar to 2 sets the stream volume to 2.
		shadowOf(Tab_PlayingActivity.seekBar).getOnSeekBarChangeListener().onProgressChanged(Tab_PlayingActivity.seekBar, 2, true);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume is changed outside the app; after a volume-up press and a short wait the bar
		// shows 9.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		Thread.sleep(400);
		TestUtil.idle();
		assertEquals(9, Tab_PlayingActivity.seekBar.getProgress());
	}

	/**
	 * Sends a down at fromX and an up at toX 100 ms later, both at y=10, then idles through
	 * TestUtil.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
		TestUtil.idle();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * A page in the first schedule layout, with h3 times and h4 titles: as the tests expect, the
	 * entity dash in a time becomes "--" and the one in a title stays an em dash.
	 */
	static final String PAGE_H3 = "<html><body><ul><li>x</li></ul> </div> </div> <ol class=\"list-unstyled g-c-l\"><li id=\"a\">"
			+ "<h3>06:00 &#8211; 09:00</h3><h4>Morning &mdash; news</h4></li><li id=\"b\"><h3>09:00</h3><h4>Music</h4></li>"
			+ "</ol><p><a>more</a> </p>  </div> </div> <script></script></body></html>";

	@Test
	public void swipeOpensScheduleOrWebsiteAndSwipeCloses() {
		PlayerType station = station("1", "Schedule FM", "rtsp://127.0.0.1:1/s");
		station.setData(26, server.put("/schedule", PAGE_H3));
		Tab_PlayingActivity player = openPlayer(station);
		View area = player.findViewById(R.id.linearLayoutListView);
		// A 190-pixel swipe over the list area opens the schedule popup, since memo1 is set.
		swipe(area, 10, 200);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listView1);
		await("schedule rows", () -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("06:00 -- 09:00", ((Map<?, ?>) rows.getItem(0)).get("Itime"));
		assertEquals("Morning — news", ((Map<?, ?>) rows.getItem(0)).get("Ititle"));
		// A 190-pixel swipe back over the popup's list closes it.
		swipe(list, 200, 10);
		assertFalse(pop.isShowing());

		station = station("2", "Broken FM", "rtsp://127.0.0.1:1/b");
		station.setData(26, server.put("/broken", "<html>no schedule</html>"));
		// A page without a schedule still opens the popup, which then shows the no-content text.
		swipe(openPlayer(station).findViewById(R.id.linearLayoutListView), 200, 10);
		TextView none = (TextView) popup().getContentView().findViewById(R.id.NoContent);
		await("no content", () -> none.getVisibility() == View.VISIBLE);

		station = station("3", "Site FM", "rtsp://127.0.0.1:1/w");
		// Index 11 is the website; with no schedule address the swipe opens that site in a WebView
		// instead.
		station.setData(11, "http://127.0.0.1:1/site");
		swipe(openPlayer(station).findViewById(R.id.linearLayoutListView), 10, 200);
		WebView web = (WebView) popup().getContentView().findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1:1/site", shadowOf(web).getLastLoadedUrl());

		// A station with neither address opens no popup: the latest popup is still the website
		// one.
		pop = popup();
		swipe(openRadio().findViewById(R.id.linearLayoutListView), 10, 200);
		assertTrue(pop == popup());
	}

	/**
	 * Flattens the parsed rows into time|title; pairs so that whole results compare as one string.
	 */
	private static String rows(Tab_PlayingDate date) {
		StringBuilder text = new StringBuilder();
		for (Map<String, Object> row : date.getList()) {
			text.append(row.get("Itime")).append('|').append(row.get("Ititle")).append(';');
		}
		return text.toString();
	}

	@Test
	public void schedulePageLayoutsAndErrorState() {
		// start is expected to have finished on return: state 0 with rows for a parsed page, and 1
		// for a page without a schedule or a failed fetch.
		Tab_PlayingDate date = new Tab_PlayingDate();
		date.start(server.put("/h3", PAGE_H3));
		assertEquals(0, date.getState());
		assertEquals("06:00 -- 09:00|Morning — news;09:00|Music;", rows(date));

		date = new Tab_PlayingDate();
		// Second layout, with start, end and title spans: the end's leading dash becomes "--"
		// joining the two times, and the title's trailing newline is dropped.
		date.start(server.put("/spans", "<html><ul><li>x</li></ul> </div> </div> <ol class=\"list-unstyled g-c-l\"><li id=\"a\">"
				+ "<span class=\"starttime\">10:00</span><span class=\"endtime\">&#8211;11:00</span>"
				+ "<span class=\"title\">News\n</span></li></ol><p><a>x</a> </p>  </div> </div> <script></script></html>"));
		assertEquals(0, date.getState());
		assertEquals("10:00--11:00|News;", rows(date));

		date = new Tab_PlayingDate();
		// Third layout, with time and title spans after a heading: the time keeps a trailing space
		// and the title keeps its em dash.
		date.start(server.put("/times", "<html><body><h1 class=\"hide\">Schedule</h1><p>Today on the station, all day long</p>"
				+ "<span class=\"time\">12:00</span><span class=\"title\">Jazz &mdash; live</span>"
				+ "<div class=\"right-content\"></div></body></html>"));
		assertEquals(0, date.getState());
		assertEquals("12:00 |Jazz — live;", rows(date));

		date = new Tab_PlayingDate();
		date.start(server.put("/none", "<html>no schedule</html>"));
		assertEquals(1, date.getState());
		date = new Tab_PlayingDate();
		// An address the server does not serve gives state 1 too.
		date.start(server.url("/missing"));
		assertEquals(1, date.getState());
	}

	@Test
	public void shareOffersAppLink() {
		Tab_PlayingActivity player = openRadio();
		player.findViewById(113).performClick();
		// Share opens a chooser around a SEND intent whose subject names the app and whose text
		// ends in a details link for this package.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
	}

	/**
	 * Fakes this app's process importance, which decides on stop whether the app counts as having
	 * left the screen.
	 */
	private void importance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
	}

	@Test
	public void leavingAppShowsNowPlayingNotificationAndReturningRemovesIt() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<Tab_PlayingActivity> player = Robolectric.buildActivity(Tab_PlayingActivity.class,
				new Intent().putExtra("data", station("1", "Away FM", "rtsp://127.0.0.1:1/away"))).setup();
		// Stopping with background importance posts one notification, with the station title as
		// its text.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		player.pause().stop();
		TestUtil.idle();
		assertEquals(1, shadowOf(nm).size());
		assertEquals("Away FM", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
		// Resuming with foreground importance cancels it.
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		player.restart().resume();
		TestUtil.idle();
		assertEquals(0, shadowOf(nm).size());

		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		// With exit set, stopping in the background posts nothing.
		SlovakiaRadioTab.exit = true;
		player.pause().stop();
		TestUtil.idle();
		assertEquals(0, shadowOf(nm).size());

		// A registered receiver turns these two broadcasts into their toasts.
		app.sendBroadcast(new Intent(app.getString(R.string.Not_openDbErr)));
		TestUtil.idle();
		assertEquals(app.getString(R.string.openDbErrToast), ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(app.getString(R.string.Not_noSpase)));
		TestUtil.idle();
		assertEquals(app.getString(R.string.noSpaseToast), ShadowToast.getTextOfLatestToast());
	}

	/** Notes which ad service each step of the fallback asks. */
	public static class AdTrackingPlayer extends Tab_PlayingActivity {
		/**
		 * Names in call order; each override records a name and then runs the real request.
		 */
		final List<String> asked = new ArrayList<String>();

		@Override
		protected void requestMMAds() {
			asked.add("MM");
			super.requestMMAds();
		}

		@Override
		protected void requestInMobAds() {
			asked.add("InMobi");
			super.requestInMobAds();
		}
	}

	@Test
	public void adRequestFallsBackWithoutShowingAndPlaybackGoesOn() {
		String stream = server.url("/stream1");
		AdTrackingPlayer player = Robolectric.buildActivity(AdTrackingPlayer.class,
				new Intent().putExtra("data", station("1", "Ad FM", server.put("/a.m3u", stream + "\n")))).setup().get();
		assertNotNull(player.mmMyInterstitial);
		assertNotNull(player.inMobInterstitial);
		awaitPlaying(stream);
		// Cleared once playback has started, so only the explicit request's steps are counted.
		player.asked.clear();
		player.createAdmobInterstitialAd();
		// The request tries one service and then the other, in that order.
		assertEquals(Arrays.asList("MM", "InMobi"), player.asked);
		// mShowAds stays 0 and no dialog appears, so a failed fallback shows nothing and playback
		// goes on.
		assertEquals(0L, (long) (Long) org.robolectric.util.ReflectionHelpers.getField(player, "mShowAds"));
		assertTrue(playing(stream));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
