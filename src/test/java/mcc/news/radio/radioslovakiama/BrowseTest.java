/*
 * Robolectric tests of the home tab on the shipped station data. They walk the continent, country,
 * region and city tree down and back up with the title-bar back button, and cover the search
 * header row, category lists, the flat list used when no continent is set, the Recent entry and
 * search.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.xml.Config;

/** The home tab: station tree, categories, flat list, Recent, search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * The activity the browse group shows now, that is, the level opened last.
	 */
	private static Activity current() {
		return Root_Tab_Activity.group.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Each call takes the next recorded start off the queue, so an earlier leftover start would
	 * come back first.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void treeGoesDownEachLevelAndBackUp() {
		SlovakiaRadioTab tab = TestUtil.startTabs();
		// At the top level back is hidden; it shows once a level has been opened.
		assertEquals(View.INVISIBLE, SlovakiaRadioTab.back.getVisibility());
		TestUtil.tap(TestUtil.findList(tab), "Europe");
		assertEquals("[Slovakia, Czech Republic]", TestUtil.titles(TestUtil.findList(tab)).toString());
		TestUtil.tap(TestUtil.findList(tab), "Slovakia");
		assertEquals("[Bratislava Region, Trnava Region, Slovakia National]", TestUtil.titles(TestUtil.findList(tab)).toString());
		TestUtil.tap(TestUtil.findList(tab), "Bratislava Region");
		assertEquals("[Bratislava, Pezinok]", TestUtil.titles(TestUtil.findList(tab)).toString());
		TestUtil.tap(TestUtil.findList(tab), "Bratislava");
		assertEquals("[Bratislava City FM, Danube Talk]", TestUtil.titles(TestUtil.findList(tab)).toString());
		assertEquals(View.VISIBLE, SlovakiaRadioTab.back.getVisibility());

		SlovakiaRadioTab.back.performClick();
		TestUtil.idle();
		assertEquals("[Bratislava, Pezinok]", TestUtil.titles(TestUtil.findList(tab)).toString());
		// Three of these four presses climb regions, countries and the top level; the fourth, at
		// the top of the home tab, changes nothing, as the final group length of 1 shows.
		for (int i = 0; i < 4; i++) {
			SlovakiaRadioTab.back.performClick();
			TestUtil.idle();
		}
		assertEquals("Recent", TestUtil.titles(TestUtil.findList(tab)).get(0));
		assertEquals(tab.getString(R.string.tab_home), SlovakiaRadioTab.cont.getText().toString());
		assertEquals(View.INVISIBLE, SlovakiaRadioTab.back.getVisibility());
		assertEquals(1, Root_Tab_Activity.group.getLength());
	}

	@Test
	public void firstLevelLeadsWithSearchRow() {
		SlovakiaRadioTab tab = TestUtil.startTabs();
		ListView list = TestUtil.findList(tab);
		// The top level has one header view, the search row, which is list position 0.
		assertEquals(1, list.getHeaderViewsCount());
		TestUtil.tap(list, 0);
		assertEquals(1, Root_Tab_Activity.group.getLength());
		// Position 3 counts the header, so it is the third data row, the web-only station, which
		// starts the player with the row in the data extra.
		TestUtil.tap(list, 3);
		Intent play = started();
		assertEquals("Web Only Radio", ((PlayerType) play.getSerializableExtra("data")).getTitle());
	}

	@Test
	public void categoryListsItsStations() {
		SlovakiaRadioTab tab = TestUtil.startTabs();
		// The category title has two trailing spaces, so it is matched exactly.
		assertTrue(TestUtil.titles(TestUtil.findList(tab)).contains("News  "));
		TestUtil.tap(TestUtil.findList(tab), "News  ");
		assertEquals("[Bratislava City FM, Danube Talk, Slovakia National]", TestUtil.titles(TestUtil.findList(tab)).toString());
	}

	/** Starts the tabs on the shipped station data changed by this statement. */
	private static SlovakiaRadioTab startWithData(String sql) throws Exception {
		TestUtil.reset();
		Context app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), Config.db);
		InputStream in = app.getAssets().open(Config.db);
		FileOutputStream out = new FileOutputStream(file);
		in.transferTo(out);
		out.close();
		in.close();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL(sql);
		db.close();
		// Recording the current data version makes the app keep this changed copy; a file recorded
		// with another version would be copied over from assets.
		app.getSharedPreferences("dbVersion", 0).edit().putInt("dataVersion", Config.dataLevel).commit();
		return Robolectric.buildActivity(SlovakiaRadioTab.class).setup().get();
	}

	@Test
	public void groupNamedLikeBrowseOpensItsCountries() throws Exception {
		// A continent whose name begins with "Browse" still opens as a group listing its
		// countries.
		SlovakiaRadioTab tab = startWithData("update " + Config.dbTable + " set continent = 'Browse Europe' where continent = 'Europe'");
		TestUtil.tap(TestUtil.findList(tab), "Browse Europe");
		assertEquals("[Slovakia, Czech Republic]", TestUtil.titles(TestUtil.findList(tab)).toString());
	}

	@Test
	public void dataWithoutContinentsOpensFlatList() throws Exception {
		SlovakiaRadioTab tab = startWithData("update " + Config.dbTable + " set continent = ''");
		ListView list = TestUtil.findList(tab);
		// With every continent blank there is no tree: no search header, and all eight stations in
		// one list.
		assertEquals(0, list.getHeaderViewsCount());
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(TestUtil.titles(list).contains("Trnava Wave"));
	}

	@Test
	public void recentEntryOpensHistory() {
		SlovakiaRadioTab tab = TestUtil.startTabs();
		TestUtil.tap(TestUtil.findList(tab), "Recent");
		assertTrue(current() instanceof Root_RentActivity);
	}

	@Test
	public void searchListsMatchingStations() {
		TestUtil.startTabs();
		Root_Tab_dir top = (Root_Tab_dir) current();
		// Input made only of spaces counts as empty and gives the no-input toast.
		top.editText.setText("   ");
		top.search.performClick();
		assertEquals(top.getString(R.string.noInputToast), ShadowToast.getTextOfLatestToast());

		top.editText.setText("wave");
		// Enter on the field searches as the button does, passing the typed text as the title
		// extra.
		top.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Intent intent = started();
		assertEquals("wave", intent.getStringExtra("title"));
		Tab_searchActivity search = Robolectric.buildActivity(Tab_searchActivity.class, intent).setup().get();
		// Lowercase "wave" finds a title written with a capital W.
		assertEquals("[Trnava Wave]", TestUtil.titles(TestUtil.findList(search)).toString());

		// A quote in the search text gives an empty list rather than a failure.
		Tab_searchActivity quoted = Robolectric.buildActivity(Tab_searchActivity.class,
				new Intent().putExtra("title", "d'x")).setup().get();
		assertEquals(0, TestUtil.findList(quoted).getAdapter().getCount());
		quoted.findViewById(R.id.searchBack).performClick();
		assertTrue(quoted.isFinishing());
	}
}
