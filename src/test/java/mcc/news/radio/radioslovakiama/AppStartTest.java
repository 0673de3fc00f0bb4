/*
 * Robolectric test that starts whatever activity the launcher intent names, waits for it to start
 * the next screen and opens the tab screen with that intent. It then prints the list the first tab
 * shows and checks its first rows.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as a launcher does and prints what the first tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensTabsWithTopLevel() throws Exception {
		TestUtil.reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity log = Robolectric.buildActivity(splash, launch).setup().get();
		Intent next = null;
		// Up to 50 checks 100 ms apart give the splash about five seconds to start the next
		// screen.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(log).getNextStartedActivity();
		}
		assertNotNull("the splash opens the next screen", next);
		Activity tab = Robolectric.buildActivity(SlovakiaRadioTab.class, next).setup().get();
		List<String> rows = TestUtil.titles(TestUtil.findList(tab));
		System.out.println(tab.getString(mcc.news.radio.radioslovakia.R.string.app_name) + ": "
				+ SlovakiaRadioTab.cont.getText());
		for (String row : rows) {
			System.out.println("  " + row);
		}
		// Only the first three rows are compared, so later rows do not affect the result.
		assertEquals("[Recent, Europe, Web Only Radio]", rows.subList(0, 3).toString());
	}
}
