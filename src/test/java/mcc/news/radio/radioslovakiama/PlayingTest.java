/*
 * Base class for the playback tests. Before each test, setUp resets the app and opens its tab
 * screen, starts a TestServer, and installs a media-info provider. With that provider, each
 * ShadowMediaPlayer source prepares at once, except /slow, which takes one second, and /bad1 and
 * /bad2, which never prepare. Tests build a station with station(), open Tab_PlayingActivity with
 * it, and move time forward through await. media() and playing() inspect the player that
 * PlayerStatic keeps in its static mTMediaPlayAudio field. tearDown stops that player first and
 * then the server.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app's main screen, a loopback web server and stand-in streams for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayingTest {
	/**
	 * Created anew in setUp. The provider and bad() build their URLs from this instance's port, so
	 * a source from another server never matches.
	 */
	TestServer server;
	Context app;

	@Before
	public void setUp() throws Exception {
		TestUtil.startTabs();
		app = RuntimeEnvironment.getApplication();
		server = new TestServer();
		// Streams prepare at once, /slow in a second; /bad1 and /bad2 never do (see await).
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// A 600000 ms duration and a preparation delay of 0, so prepareAsync completes on the
			// next looper run.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
			// Sources are compared as DataSource values built from the exact URL string, so the
			// port must match too.
			if (source.equals(DataSource.toDataSource(server.url("/slow")))) {
				info.setPreparationDelay(1000);
			}
			if (bad(source)) {
				info.setPreparationDelay(-1);
			}
			return info;
		});
	}

	private boolean bad(DataSource source) {
		return source.equals(DataSource.toDataSource(server.url("/bad1")))
				|| source.equals(DataSource.toDataSource(server.url("/bad2")));
	}

	@After
	public void tearDown() {
		// The player lives in PlayerStatic's statics, not in an activity, so it is stopped here
		// explicitly.
		PlayerStatic.getInstance(app).stop();
		server.stop();
	}

	/**
	 * Builds a station as the playing screen reads it from the "data" extra. All 31 data slots, 0
	 * to 30, are set to empty strings before the fields the tests use are filled.
	 */
	static PlayerType station(String id, String title, String url) {
		PlayerType station = new PlayerType();
		for (int i = 0; i < 31; i++) {
			station.setData(i, "");
		}
		station.setStationid(id);
		station.setTitle(title);
		station.setAccessurl(url);
		station.setBandwidth("128");
		station.setIcon(id + ".png");
		station.setEncrypt("0");
		return station;
	}

	/** Lets time pass until the condition holds; a /bad stream fails while it prepares. */
	void await(String what, BooleanSupplier condition) {
		// The deadline is ten seconds of wall time. Each pass sleeps at least 20 ms, so there are
		// at most about 500 passes, and looper time advances by no more than about 5 s before the
		// test fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the main looper's clock 10 ms and runs whatever falls due. This is how /slow
			// finishes preparing, after about 100 passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			ShadowMediaPlayer media = media();
			// A bad source never prepares by itself, so its error listener is fired here with
			// what=1, extra=0 on every pass while it is still PREPARING.
			if (media != null && media.getState() == ShadowMediaPlayer.State.PREPARING && bad(media.getDataSource())) {
				media.invokeErrorListener(1, 0);
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what);
			}
			try {
				// The real sleep lets work off the main looper, such as requests to the server,
				// make progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static ShadowMediaPlayer media() {
		// Null until the app has created a player, and again after TestUtil.reset. The private
		// "player" field of that object is read by name.
		Object audio = ReflectionHelpers.getStaticField(PlayerStatic.class, "mTMediaPlayAudio");
		return audio == null ? null : shadowOf((MediaPlayer) ReflectionHelpers.getField(audio, "player"));
	}

	static boolean playing(String url) {
		ShadowMediaPlayer media = media();
		// True only while this URL is the current source and the player is STARTED; a preparing or
		// paused player does not count.
		return media != null && DataSource.toDataSource(url).equals(media.getDataSource())
				&& media.getState() == ShadowMediaPlayer.State.STARTED;
	}

	void awaitPlaying(String url) {
		await(url, () -> playing(url));
	}

	static Tab_PlayingActivity openPlayer(Intent intent) {
		// setup() takes the activity through create, start and resume, and idle() then runs the
		// work that was posted.
		Tab_PlayingActivity player = Robolectric.buildActivity(Tab_PlayingActivity.class, intent).setup().get();
		TestUtil.idle();
		return player;
	}

	static Tab_PlayingActivity openPlayer(PlayerType station) {
		return openPlayer(new Intent().putExtra("data", station));
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	Intent started() {
		// Removes the next recorded activity start from the queue and returns it, or null when
		// none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	boolean broadcast(String action) {
		// The list of broadcasts is not cleared by this check, so any matching broadcast sent
		// earlier in the test counts.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

}
