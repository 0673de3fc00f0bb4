/*
 * Robolectric tests of DBTool on the history and favourite tables: history keeps the newest 60
 * stations with one row per station, and the favourite state toggles on and off without touching
 * history.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import mcc.news.radio.radioslovakiama.db.DBTool;

/** The rules of the app's own tables (history, favourites, own stations). */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

	@Test
	public void historyKeepsSixtyNewestAndOneRowPerStation() {
		DBTool db = new DBTool(RuntimeEnvironment.getApplication(), "record");
		// 61 saves pass the limit by one, so the oldest, station 1, is dropped and the rows run
		// newest first, from 61 down to 2.
		for (int i = 1; i <= 61; i++) {
			db.save(PlayingTest.station("" + i, "Station " + i, "rtsp://127.0.0.1/" + i));
		}
		ArrayList<PlayerType> rows = db.select();
		assertEquals(60, rows.size());
		assertEquals("61", rows.get(0).getStationid());
		assertEquals("2", rows.get(59).getStationid());
		// Saving station 30 again moves it to the front instead of adding a row, so the count
		// stays 60.
		db.save(PlayingTest.station("30", "Station 30", "rtsp://127.0.0.1/30"));
		rows = db.select();
		assertEquals(60, rows.size());
		assertEquals("30", rows.get(0).getStationid());
		assertEquals("61", rows.get(1).getStationid());
		db.close();
	}

	@Test
	public void favouriteStateToggles() {
		DBTool db = new DBTool(RuntimeEnvironment.getApplication(), "favorite");
		DBTool history = new DBTool(RuntimeEnvironment.getApplication(), "record");
		PlayerType station = PlayingTest.station("5", "Five", "rtsp://127.0.0.1/5");
		assertFalse(db.getFaveState(station));
		assertTrue(db.changeFaveState(station));
		assertTrue(db.getFaveState(station));
		// Marking a favourite writes nothing to the history table.
		assertEquals(0, history.select().size());
		history.close();
		assertFalse(db.changeFaveState(station));
		assertFalse(db.getFaveState(station));
		assertEquals(0, db.getFaveList().size());
		db.close();
	}
}
