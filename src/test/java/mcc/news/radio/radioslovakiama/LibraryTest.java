/*
 * Robolectric tests that drive the app's tab screens for favourites, recent history, user-added
 * stations and recorded WAV files, and check both the on-screen lists and the DBTool tables behind
 * them. Each test reaches a screen through showTab or a player opened by the inherited openPlayer,
 * acts on it by clicks or context-menu items built by menuItem, and then compares list titles with
 * the ids returned by table. The tests share static state: SlovakiaRadioTab's views and paths, the
 * app database, and the local server inherited from PlayingTest. Station rows come either from the
 * app database by title or from the inherited station factory.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;
import mcc.news.radio.radioslovakiama.db.mTools;

/** The Favorites, Recent, My stations and Recordings lists, and station icons. */
public class LibraryTest extends PlayingTest {

	/**
	 * Clicks the tab button found from the root view of SlovakiaRadioTab.back and idles the looper
	 * so the tab's activity starts. It then returns whatever activity the tab host's local
	 * activity manager now shows, and callers cast it, so asking for the wrong tab fails with a
	 * ClassCastException.
	 */
	private Activity showTab(int id) {
		SlovakiaRadioTab.back.getRootView().findViewById(id).performClick();
		TestUtil.idle();
		return ((SlovakiaRadioTab) SlovakiaRadioTab.back.getContext()).getLocalActivityManager().getCurrentActivity();
	}

	/** The long-press menu's item with this id, for the row at this position. */
	private static MenuItem menuItem(int id, final int position) {
		// onContextItemSelected reads the row from AdapterContextMenuInfo, so the item carries
		// position both as the row position and as its id, with no target view.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/**
	 * Collects station ids in DBTool.select() order, so the list assertions also check the order
	 * in which the table returns its rows.
	 */
	private List<String> table(String name) {
		List<String> ids = new ArrayList<String>();
		DBTool db = new DBTool(app, name);
		for (PlayerType row : db.select()) {
			ids.add(row.getStationid());
		}
		db.close();
		return ids;
	}

	/**
	 * Queries the station table by exact title through the tab host's context; get(0) throws
	 * IndexOutOfBoundsException when no row matches.
	 */
	private static PlayerType shipped(String title) {
		return mTools.Select(SlovakiaRadioTab.back.getContext(), "select * from station where title = '" + title + "'").get(0);
	}

	/**
	 * Builds a fresh row view with no recycled view, so the save icon reflects stored favourite
	 * state rather than a view that was just clicked.
	 */
	private static int saveIcon(ListView list, int position) {
		return background(list.getAdapter().getView(position, null, list).findViewById(R.id.save));
	}

	@Test
	public void favouritesToggleListPlayAndDelete() {
		Tab_PlayingActivity player = openPlayer(shipped("Prague Jazz"));
		player.findViewById(15).performClick();
		assertEquals(R.drawable.save_ed, background(player.findViewById(15)));
		// In the player, view 115 also toggles the favourite: one click clears it, which resets
		// view 15 to save and empties the table.
		player.findViewById(115).performClick();
		assertEquals(R.drawable.save, background(player.findViewById(15)));
		assertEquals("[]", table("favorite").toString());
		// A second click on 115 adds Prague Jazz again, and the favourites list below expects it.
		player.findViewById(115).performClick();

		Tab_searchActivity search = Robolectric.buildActivity(Tab_searchActivity.class,
				new Intent().putExtra("title", "a")).setup().get();
		ListView found = TestUtil.findList(search);
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("Bratislava City FM", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.save).performClick();
		assertEquals(R.drawable.save_ed1, background(row.findViewById(R.id.save)));
		// Freshly built rows 0 and 5 both show save_ed1 while row 1 does not, so the icon is read
		// back from storage rather than kept on the clicked view.
		assertEquals(R.drawable.save_ed1, saveIcon(found, 0));
		assertEquals(R.drawable.save_ed1, saveIcon(found, 5));
		assertEquals(R.drawable.save1, saveIcon(found, 1));

		Root_Home_fav fav = (Root_Home_fav) showTab(R.id.tab_fav);
		ListView list = TestUtil.findList(fav);
		// Bratislava City FM was saved after Prague Jazz yet is listed first, so favourites are
		// shown newest first.
		assertEquals("[Bratislava City FM, Prague Jazz]", TestUtil.titles(list).toString());
		TestUtil.tap(list, 1);
		assertEquals("Prague Jazz", ((PlayerType) started().getSerializableExtra("data")).getTitle());
		// Row 0 opens a DialogSelect instead of starting the player, unlike row 1.
		TestUtil.tap(list, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSelect);
		// Menu item 2 deletes; position 1 is Prague Jazz, and it disappears from both the list and
		// the favorite table.
		fav.onContextItemSelected(menuItem(2, 1));
		assertEquals("[Bratislava City FM]", TestUtil.titles(list).toString());
		assertEquals("[101]", table("favorite").toString());
	}

	@Test
	public void historyListsNewestFirstRefreshesPlaysAndDeletes() {
		openPlayer(shipped("Prague Jazz"));
		openPlayer(shipped("Web Only Radio"));
		TestUtil.tap(TestUtil.findList(Root_Tab_Activity.group), "Recent");
		Root_RentActivity recent = (Root_RentActivity) Root_Tab_Activity.group.getLocalActivityManager().getCurrentActivity();
		ListView list = TestUtil.findList(recent);
		// Recent lists the newest play first: Web Only Radio was opened last.
		assertEquals("[Web Only Radio, Prague Jazz]", TestUtil.titles(list).toString());

		openPlayer(shipped("Prague Jazz"));
		// Switching to another tab and back refreshes the same ListView, so replaying Prague Jazz
		// moves it back to the top.
		showTab(R.id.tab_fav);
		showTab(R.id.tab_home);
		assertEquals("[Prague Jazz, Web Only Radio]", TestUtil.titles(list).toString());
		TestUtil.tap(list, 1);
		assertEquals("Web Only Radio", ((PlayerType) started().getSerializableExtra("data")).getTitle());
		recent.onContextItemSelected(menuItem(2, 0));
		assertEquals("[Web Only Radio]", TestUtil.titles(list).toString());
		// History lives in the record table; only Web Only Radio's id is left after the delete.
		assertEquals("[301]", table("record").toString());
	}

	/**
	 * Returns the dialog so callers can check isShowing: the dialog stays open when the input is
	 * rejected and closes when it is accepted.
	 */
	private Dialog_Add fill(String title, String url) {
		Dialog_Add dialog = (Dialog_Add) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(title);
		((EditText) dialog.findViewById(R.id.editText2)).setText(url);
		dialog.findViewById(R.id.button1).performClick();
		TestUtil.idle();
		return dialog;
	}

	@Test
	public void ownStationsAddEditDeleteAndPlay() {
		Root_Home_add mine = (Root_Home_add) showTab(R.id.tab_add);
		assertEquals(View.VISIBLE, SlovakiaRadioTab.add.getVisibility());
		SlovakiaRadioTab.add.performClick();
		// A blank title is rejected with toast dia_add_t1, and an ftp URL is rejected with
		// dia_add_t2.
		assertTrue(fill(" ", "http://127.0.0.1/").isShowing());
		assertEquals(app.getString(R.string.dia_add_t1), ShadowToast.getTextOfLatestToast());
		assertTrue(fill("Mine", "ftp://127.0.0.1/").isShowing());
		assertEquals(app.getString(R.string.dia_add_t2), ShadowToast.getTextOfLatestToast());
		String stream = server.url("/mine");
		// A playlist URL on the local server is accepted and closes the dialog; its stream is
		// played at the end of the test.
		assertFalse(fill("Mine", server.put("/mine.m3u", stream + "\n")).isShowing());
		SlovakiaRadioTab.add.performClick();
		fill("Other", "mms://127.0.0.1/other");
		ListView list = TestUtil.findList(mine);
		assertEquals("[Other, Mine]", TestUtil.titles(list).toString());
		// User stations get negative ids that count down (Mine -2, then Other -3), and they are
		// listed newest first.
		assertEquals("[-3, -2]", table("user").toString());

		// Menu item 1 edits the row at position 1 (Mine), and the dialog opens prefilled with its
		// title.
		mine.onContextItemSelected(menuItem(1, 1));
		assertEquals("Mine", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).getText().toString());
		fill("Mine again", server.url("/mine.m3u"));
		assertEquals("[Mine again, Other]", TestUtil.titles(list).toString());
		// The edit keeps id -2 but moves the station to the top.
		assertEquals("[-2, -3]", table("user").toString());

		TestUtil.tap(list, 1);
		Intent play = started();
		openPlayer(play).findViewById(15).performClick();
		// Deleting Other after playing it and marking it favourite also removes it from the
		// favorite and record tables.
		mine.onContextItemSelected(menuItem(2, 1));
		assertEquals("[Mine again]", TestUtil.titles(list).toString());
		assertEquals("[]", table("favorite").toString());
		assertEquals("[]", table("record").toString());

		TestUtil.tap(list, 0);
		openPlayer(started());
		// Mine again now points at /mine.m3u, which resolves to the stream put there earlier.
		awaitPlaying(stream);
	}

	@Test
	public void stationAddedAfterEditOverwritesNone() {
		Root_Home_add mine = (Root_Home_add) showTab(R.id.tab_add);
		SlovakiaRadioTab.add.performClick();
		fill("A", "mms://127.0.0.1/a");
		SlovakiaRadioTab.add.performClick();
		fill("B", "mms://127.0.0.1/b");
		mine.onContextItemSelected(menuItem(1, 1));
		fill("A edited", "mms://127.0.0.1/a");
		SlovakiaRadioTab.add.performClick();
		fill("C", "mms://127.0.0.1/c");
		assertEquals("[C, A edited, B]", TestUtil.titles(TestUtil.findList(mine)).toString());
		// After two adds (A -2, B -3) and an edit of A, the next station gets -4, so editing
		// neither reuses an id nor overwrites another row.
		assertEquals("[-4, -2, -3]", table("user").toString());
	}

	/**
	 * Writes a 44-byte WAV header that is zero except for channels (offset 22), the low three
	 * bytes of the sample rate, little-endian (24 to 26), and bits per sample (34). It then
	 * appends size - 44 zero data bytes and sets the modification time. At 44100 Hz, 2 channels
	 * and 16 bits, one second is 176400 bytes, so size 1764044 gives 10 s of data.
	 */
	static File wav(String name, int rate, int channels, int bits, int size, long modified) throws Exception {
		File file = new File(SlovakiaRadioTab.PathMp3, name);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		byte[] header = new byte[44];
		header[22] = (byte) channels;
		header[24] = (byte) rate;
		header[25] = (byte) (rate >> 8);
		header[26] = (byte) (rate >> 16);
		header[34] = (byte) bits;
		out.write(header);
		out.write(new byte[size - 44]);
		out.close();
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void recordingsListPlayAndDelete() throws Exception {
		Root_Home_record records = (Root_Home_record) showTab(R.id.tab_record);
		// Opening the recordings tab leaves PathMp3 in place as a directory, and the list starts
		// empty.
		assertTrue(new File(SlovakiaRadioTab.PathMp3).isDirectory());
		ListView list = TestUtil.findList(records);
		assertEquals(0, list.getAdapter().getCount());

		wav("Morning show_1700000000000.wav", 44100, 2, 16, 1764044, 1700000000000L);
		wav("Night show_1700000600000.wav", 22050, 1, 8, 22094, 1700000600000L);
		// The list is filled only when the tab is shown again, so the test switches away and back
		// after writing the files.
		showTab(R.id.tab_home);
		showTab(R.id.tab_record);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The newer file comes first. Its title is the file name without the _millis.wav suffix,
		// and name and mtime carry the same millis.
		assertEquals("Night show", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000600000L)),
				((TextView) row.findViewById(R.id.time)).getText().toString());
		// 22094 - 44 = 22050 bytes at 22050 Hz, 1 channel and 8 bits is 1 second; the other file
		// works out to 10 seconds.
		assertEquals("00:00:01", ((TextView) row.findViewById(R.id.size)).getText().toString());
		row = list.getAdapter().getView(1, null, list);
		assertEquals("00:00:10", ((TextView) row.findViewById(R.id.size)).getText().toString());

		TestUtil.tap(list, 1);
		Intent play = started();
		// Playing a recording passes isSaveRecord false and the file path as the access URL.
		assertFalse(play.getBooleanExtra("isSaveRecord", true));
		assertTrue(((PlayerType) play.getSerializableExtra("data")).getAccessurl().endsWith("Morning show_1700000000000.wav"));
		records.onContextItemSelected(menuItem(2, 0));
		assertEquals(1, list.getAdapter().getCount());
		// Deleting row 0 removes the Night show file from disk as well as from the list.
		assertFalse(new File(SlovakiaRadioTab.PathMp3, "Night show_1700000600000.wav").exists());
	}

	@Test
	public void missingIconIsFetchedOnceAndCached() throws Exception {
		String iconUrl = server.put("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/thumb.png")));
		PlayerType station = station("77", "Icon FM", "rtsp://127.0.0.1:1/icon");
		// Stores the served icon URL on the station before saving it as a favourite.
		station.setData(9, iconUrl);
		DBTool db = new DBTool(app, "favorite");
		db.save(station);
		db.close();
		ListView list = TestUtil.findList(showTab(R.id.tab_fav));
		View icon = list.getAdapter().getView(0, null, list).findViewById(R.id.rdicon);
		await("icon shown", () -> icon.getBackground() instanceof BitmapDrawable);
		// The fetched icon is cached under iconPath/app_logo, named after the station id 77.
		assertTrue(new File(SlovakiaRadioTab.iconPath + "/app_logo/77.png").exists());
		// Lets any late fetch finish before the hit count is taken. Rebuilding the row and opening
		// the player (view 17) must then leave that count unchanged.
		Thread.sleep(200);
		int fetched = server.hits("/icon.png");
		View again = list.getAdapter().getView(0, null, list).findViewById(R.id.rdicon);
		assertTrue(again.getBackground() instanceof BitmapDrawable);
		Tab_PlayingActivity player = openPlayer(station);
		assertTrue(player.findViewById(17).getBackground() instanceof BitmapDrawable);
		assertEquals(fetched, server.hits("/icon.png"));

		station.setData(9, server.put("/icon2.png", Files.readAllBytes(Paths.get("src/main/res/drawable/thumb.png"))));
		// A station with a new icon name and URL has no cached file, so the player fetches and
		// shows it itself.
		station.setIcon("78.png");
		View logo = openPlayer(station).findViewById(17);
		await("player icon shown", () -> logo.getBackground() instanceof BitmapDrawable);
	}
}
