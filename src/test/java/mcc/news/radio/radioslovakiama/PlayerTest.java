/*
 * Robolectric tests for the PlayerStatic singleton and Tab_PlayingActivity against the local
 * server inherited from PlayingTest. They cover how a station's URL turns into the stream handed
 * to the media player: playlist formats, DES-encrypted URLs, several URLs joined by "$$$$$$" with
 * failover, an index choosing among them, and stopping once every URL has failed. Other tests
 * check pause, stop and play, ICY text polling, the record history table, the now-playing bar and
 * muting during calls. All tests share the singleton and read the current ShadowMediaPlayer
 * through media(), waiting for asynchronous work with await and awaitPlaying.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;

/** Playing a station: playlists, streams, pause and stop, ICY text, history, calls. */
public class PlayerTest extends PlayingTest {

	@Test
	public void playlistsResolveToTheirStreams() {
		String stream = server.url("/slow");
		Tab_PlayingActivity player = openPlayer(station("1", "PLS FM",
				server.put("/a.pls", "[playlist]\nNumberOfEntries=1\nFile1=" + stream + "\nTitle1=one\n")));
		View buffering = Tab_PlayingActivity.mBuffering;
		// The buffering view shows while the playlist is fetched and is gone once playback starts;
		// while playing, the play button shows play80.
		await("buffering shown", () -> buffering.getVisibility() == View.VISIBLE);
		awaitPlaying(stream);
		TestUtil.idle();
		assertEquals(View.GONE, buffering.getVisibility());
		assertEquals(R.drawable.play80, background(player.findViewById(11)));

		// Each pair is a station URL and the stream expected to reach the player. The m3u cases
		// cover CRLF with EXTINF, and leading spaces with a bare CR. The ASX cases cover a ref,
		// and a trailing empty entry. The ini case reads Ref1. A pls entry ending in MSWMExt=.asf
		// becomes mmsh with the query dropped. Raw bytes play as given, mms becomes mmsh and rtsp
		// is unchanged.
		String[][] cases = {
				{ server.put("/b.m3u", "#EXTM3U\r\n#EXTINF:-1,two\r\n" + server.url("/stream2") + "\r\n"), server.url("/stream2") },
				{ server.put("/c.m3u", "  " + server.url("/stream3") + "\r"), server.url("/stream3") },
				{ server.put("/d.asx", "<asx version=\"3.0\"><entry><ref href=\"" + server.url("/stream4") + "\"/></entry></asx>"), server.url("/stream4") },
				{ server.put("/g.asx", "<asx><entry><ref href=\"" + server.url("/stream6") + "\"/></entry><entry></entry></asx>"), server.url("/stream6") },
				{ server.put("/e.ini", "[Reference]\r\nRef1=" + server.url("/stream5") + "\r\n"), server.url("/stream5") },
				{ server.put("/f.pls", "[playlist]\nFile1=http://127.0.0.1:1/live?MSWMExt=.asf\n"), "mmsh://127.0.0.1:1/live" },
				{ server.put("/raw", new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 }), server.url("/raw") },
				{ "mms://127.0.0.1:1/direct", "mmsh://127.0.0.1:1/direct" },
				{ "rtsp://127.0.0.1:1/direct", "rtsp://127.0.0.1:1/direct" } };
		for (String[] c : cases) {
			// Each case is started directly on the shared singleton without reopening the
			// activity.
			PlayerStatic.getInstance(app).play(station("2", "Format FM", c[0]), 0, 0);
			awaitPlaying(c[1]);
		}
	}

	@Test
	public void encryptedUrlPlaysDecrypted() throws Exception {
		String stream = server.url("/stream1");
		String pls = server.put("/a.pls", "[playlist]\nFile1=" + stream + "\n");
		// Encrypts the playlist URL with DES/ECB/PKCS5 and Base64-encodes it; setEncrypt("1")
		// makes the player decrypt it before resolving the playlist.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_".getBytes("UTF-8"))));
		PlayerType station = station("1", "Secret FM", Base64.getEncoder().encodeToString(cipher.doFinal(pls.getBytes("UTF-8"))));
		station.setEncrypt("1");
		openPlayer(station);
		awaitPlaying(stream);
	}

	@Test
	public void plainUrlThatLooksLikeBase64PlaysAsGiven() {
		// Read as Base64 with its other characters skipped, this URL is whole DES blocks.
		String url = "rtsp://127.0.0.1:1166/plain";
		openPlayer(station("1", "Plain FM", url));
		awaitPlaying(url);
	}

	@Test
	public void failedStreamGivesWayToNextUrl() {
		String bad = server.put("/bad.pls", "[playlist]\nFile1=" + server.url("/bad1") + "\n");
		String good = server.put("/good.m3u", server.url("/stream2") + "\n");
		// The first URL's stream fails, so the player moves on to the URL after the "$$$$$$"
		// separator.
		openPlayer(station("1", "Backup FM", bad + "$$$$$$" + good));
		awaitPlaying(server.url("/stream2"));
	}

	@Test
	public void retryBudgetRunsOutInStop() {
		openPlayer(station("1", "Dead FM", server.put("/bad.m3u", server.url("/bad1") + "\n" + server.url("/bad2") + "\n")));
		// With both entries failing, the player broadcasts STOPPED, reports isStoppedTarget, and
		// holds no media player.
		await("stopped", () -> broadcast(FinalVarConst.BROADCAST_PLAYER_STOPPED) && PlayerStatic.getInstance(app).isStoppedTarget());
		assertNull(media());
	}

	@Test
	public void chosenBandwidthPicksItsUrl() {
		Tab_searchActivity search = Robolectric.buildActivity(Tab_searchActivity.class,
				new Intent().putExtra("title", "City")).setup().get();
		ListView list = TestUtil.findList(search);
		TestUtil.tap(list, 0);
		DialogSelect dialog = (DialogSelect) ShadowDialog.getLatestDialog();
		// Cancelling the bandwidth dialog starts nothing.
		dialog.cancel();
		TestUtil.idle();
		assertNull(shadowOf(search).getNextStartedActivity());

		TestUtil.tap(list, 0);
		dialog = (DialogSelect) ShadowDialog.getLatestDialog();
		View row = dialog.listView.getAdapter().getView(1, null, dialog.listView);
		// Choosing row 1 puts index 1 on the station in the started intent.
		row.findViewById(R.id.linearLayout1).performClick();
		TestUtil.idle();
		Intent intent = shadowOf(search).getNextStartedActivity();
		PlayerType station = (PlayerType) intent.getSerializableExtra("data");
		assertEquals(1, station.getIndex());
		// With index 1, the second of the two joined URLs is chosen, so s32 plays rather than
		// s128.
		station.setAccessurl(server.put("/128.m3u", server.url("/s128") + "\n") + "$$$$$$"
				+ server.put("/32.m3u", server.url("/s32") + "\n"));
		openPlayer(intent.putExtra("data", station));
		awaitPlaying(server.url("/s32"));
	}

	@Test
	public void otherBandwidthOfPlayingStationStartsAnewSameOneGoesOn() {
		PlayerType station = station("1", "Two FM", server.put("/128.m3u", server.url("/s128") + "\n") + "$$$$$$"
				+ server.put("/32.m3u", server.url("/s32") + "\n"));
		openPlayer(station);
		awaitPlaying(server.url("/s128"));
		// Row 2 of DialogSelect sets the index on the list's own station.
		station.setIndex(1);
		openPlayer(station);
		awaitPlaying(server.url("/s32"));
		// Reopening with the same index keeps the same media player instance, while the change of
		// index before this started a new stream.
		ShadowMediaPlayer before = media();
		openPlayer(station);
		assertTrue(before == media() && playing(server.url("/s32")));
	}

	@Test
	public void playButtonPausesResumesAndStopPlaysAgain() {
		String stream = server.url("/stream1");
		Tab_PlayingActivity player = openPlayer(station("1", "Pause FM", server.put("/a.m3u", stream + "\n")));
		awaitPlaying(stream);
		View play = player.findViewById(11);
		// The first click pauses and shows pause80, and the second resumes with play80.
		play.performClick();
		TestUtil.idle();
		assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
		assertEquals(R.drawable.pause80, background(play));
		play.performClick();
		TestUtil.idle();
		assertTrue(playing(stream));
		assertEquals(R.drawable.play80, background(play));
		// Stop (view 12) releases the media player and broadcasts STOPPED, and a later play click
		// starts the stream again.
		player.findViewById(12).performClick();
		TestUtil.idle();
		assertNull(media());
		assertEquals(R.drawable.pause80, background(play));
		assertTrue(broadcast(FinalVarConst.BROADCAST_PLAYER_STOPPED));
		play.performClick();
		awaitPlaying(stream);
	}

	@Test
	public void icyTitleReplacesStationText() throws Exception {
		String stream = server.putIcy("/icy", 16, "Some Artist - Some Song");
		openPlayer(station("1", "Icy FM", server.put("/a.m3u", stream + "\n")));
		awaitPlaying(stream);
		// The ICY poll runs on a timer, so the test waits in real time and also advances the main
		// looper's clock. "Artist - Song" is shown as "Song, Artist", and getICY prefixes the
		// station title with " -- ".
		Thread.sleep(3600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await("ICY text", () -> "Some Song, Some Artist".equals(Tab_PlayingActivity.Icy.getText().toString()));
		assertEquals("Icy FM -- Some Song, Some Artist", PlayerStatic.getInstance(app).getICY());
	}

	@Test
	public void songOfLastStationIsDroppedOnSwitch() {
		String first = server.putIcy("/icyA", 16, "Old Artist - Old Song");
		openPlayer(station("1", "First FM", server.put("/a.m3u", first + "\n")));
		awaitPlaying(first);
		CountDownLatch gate = new CountDownLatch(1);
		// Holds the first station's next poll open until the switch is done, so its answer arrives
		// late; getICY must then still show only the new station's title.
		server.hold("/icyA", gate);
		int asked = server.hits("/icyA");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await("first station's poll", () -> server.hits("/icyA") > asked);
		String second = server.put("/plain", new byte[64]);
		openPlayer(station("2", "Second FM", server.put("/b.m3u", second + "\n")));
		awaitPlaying(second);
		gate.countDown();
		// isIcyUpdate is read reflectively to tell when the poll has finished.
		await("poll done", () -> (Boolean) ReflectionHelpers.getField(PlayerStatic.getInstance(app), "isIcyUpdate"));
		assertEquals("Second FM", PlayerStatic.getInstance(app).getICY());
	}

	@Test
	public void streamWithoutMetadataKeepsStation() throws Exception {
		String stream = server.put("/plain", new byte[64]);
		openPlayer(station("1", "Quiet FM", server.put("/a.m3u", stream + "\n")));
		awaitPlaying(stream);
		Thread.sleep(3600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await("poll done", () -> (Boolean) ReflectionHelpers.getField(PlayerStatic.getInstance(app), "isIcyUpdate"));
		// A stream without metadata leaves getICY at the station title, and so does the rtsp
		// stream below.
		assertEquals("Quiet FM", PlayerStatic.getInstance(app).getICY());

		String rtsp = "rtsp://127.0.0.1:1/quiet";
		PlayerStatic.getInstance(app).play(station("2", "Rtsp FM", rtsp), 0, 0);
		awaitPlaying(rtsp);
		Thread.sleep(3600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		await("poll given up", () -> (Boolean) ReflectionHelpers.getField(PlayerStatic.getInstance(app), "isIcyUpdate"));
		assertEquals("Rtsp FM", PlayerStatic.getInstance(app).getICY());
	}

	@Test
	public void playsAreKeptInHistoryExceptRecordings() {
		openPlayer(station("1", "First FM", "rtsp://127.0.0.1:1/a"));
		openPlayer(station("2", "Second FM", "rtsp://127.0.0.1:1/b"));
		openPlayer(station("1", "First FM", "rtsp://127.0.0.1:1/a"));
		// A recording (isSaveRecord false) is not added to history, and its favourite (15) and
		// record (13) buttons show the _nof drawables.
		Intent recording = new Intent().putExtra("data", station("", "Old show", "/sdcard/x.wav")).putExtra("isSaveRecord", false);
		Tab_PlayingActivity player = openPlayer(recording);
		assertEquals(R.drawable.save_nof, background(player.findViewById(15)));
		assertEquals(R.drawable.record_nof, background(player.findViewById(13)));
		DBTool db = new DBTool(app, "record");
		ArrayList<PlayerType> history = db.select();
		db.close();
		// Replaying First FM keeps a single row and moves it to the top, so history holds two
		// rows, newest first.
		assertEquals(2, history.size());
		assertEquals("First FM", history.get(0).getTitle());
		assertEquals("Second FM", history.get(1).getTitle());
	}

	@Test
	public void nowPlayingBarReopensSameStream() {
		String stream = server.url("/stream1");
		openPlayer(station("1", "Bar FM", server.put("/a.m3u", stream + "\n")));
		awaitPlaying(stream);
		assertEquals(View.VISIBLE, SlovakiaRadioTab.playBar.getVisibility());
		assertEquals("Bar FM", SlovakiaRadioTab.CurrentRadio.getText().toString());
		ShadowMediaPlayer before = media();
		SlovakiaRadioTab.playBar.performClick();
		// The bar starts the player without a "data" extra, and reopening it keeps the current
		// media player and play button state.
		Intent intent = started();
		assertFalse(intent.hasExtra("data"));
		Tab_PlayingActivity player = openPlayer(intent);
		assertTrue(before == media() && playing(stream));
		assertEquals(R.drawable.play80, background(player.findViewById(11)));
	}

	@Test
	public void callMutesMusicUntilIdle() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 5 is what is restored after the call: ringing sets STREAM_MUSIC to 0, and
		// returning to idle sets it back to 5.
		PlayerStatic.getInstance(app).setCurrentVolume(5);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
