/*
 * Wraps one HelperDB table as a list of saved stations: save moves a station to the newest row,
 * changeFaveState toggles whether it is present, and getFaveState and getFaveList scan the whole
 * table. Each read method gets a fresh cursor from HelperDB.select, walks it from first to last
 * and closes it before returning.
 */
package mcc.news.radio.radioslovakiama.db;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.util.ArrayList;

import mcc.news.radio.radioslovakiama.PlayerType;

public class DBTool {

	private HelperDB db;
	private Context context;

	public DBTool(Context con, String tableName) {
		db = new HelperDB(con, tableName);
		this.context = con;
	}

	public void close() {
		db.close();
	}

	/**
	 * Deleting by station id first keeps at most one row per station and gives the new copy the
	 * highest _id, so select lists it first. SQLiteDatabase.insert returns -1 on failure, which
	 * the toast reports.
	 */
	public void save(PlayerType station) {// 保存
		// 先删除数据库中已存在的同一电台
		db.delete(station.getStationid());

		if (db.insert(station) < 0) {
			Toast.makeText(context, "save Err", Toast.LENGTH_SHORT).show();
		}
	}

	public void delete(PlayerType station) {
		db.delete(station.getStationid());
	}

	/**
	 * Rows come newest first (_id desc). Cursor column 0 is _id, so setData index i matches
	 * HelperDB.getIndex index i.
	 */
	public ArrayList<PlayerType> select() {
		long startTime = System.currentTimeMillis();
		Cursor myCursor = db.select();
		ArrayList<PlayerType> listitem = new ArrayList<PlayerType>();
		myCursor.requery();
		myCursor.moveToFirst();
		System.out.println("getCount:   " + myCursor.getCount());
		System.out.println("getColumnCount:   " + myCursor.getColumnCount());
		while (!myCursor.isAfterLast()) {
			PlayerType data = new PlayerType();
			for (int i = 0; i < myCursor.getColumnCount(); i++) {
				data.setData(i, myCursor.getString(i));
			}
			listitem.add(data);
			myCursor.moveToNext();
		}
		myCursor.close();
		long endTime = System.currentTimeMillis();
		System.out.println("==========================");
		System.out.println(endTime - startTime);
		return listitem;
	}

	/**
	 * Cursor column of stationid: HelperDB's table puts _id at column 0, so stationid sits at 1.
	 */
	private int stationIdColumn = 1;

	/**
	 * Toggles the favorite state with a linear scan: if a row with the same station id exists it
	 * is deleted and false is returned; otherwise the station is inserted and true is returned,
	 * even when that insert failed.
	 */
	public boolean changeFaveState(PlayerType station) {
		boolean result = false;
		Cursor myCursor = db.select();
		myCursor.requery();
		myCursor.moveToFirst();

		while (!myCursor.isAfterLast()) {
			if (station.getStationid().equals(myCursor.getString(stationIdColumn))) {
				db.delete(station.getStationid());
				result = false;
				myCursor.close();

				return result;
			} else {
				myCursor.moveToNext();
			}

		}
		myCursor.close();

		if (db.insert(station) < 0) {
			Toast.makeText(context, "save Err", Toast.LENGTH_SHORT).show();
		}
		result = true;
		return result;
	}

	public boolean getFaveState(PlayerType station) {
		Cursor myCursor = db.select();
		myCursor.requery();
		myCursor.moveToFirst();

		while (!myCursor.isAfterLast()) {
			if (station.getStationid().equals(myCursor.getString(stationIdColumn))) {
				myCursor.close();
				return true;
			} else {
				myCursor.moveToNext();
			}

		}
		myCursor.close();

		return false;
	}

	/**
	 * Station ids in newest-first order, taken from column stationIdColumn of each row.
	 */
	public ArrayList<String> getFaveList() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor myCursor = db.select();
		myCursor.requery();
		myCursor.moveToFirst();

		while (!myCursor.isAfterLast()) {
			list.add(myCursor.getString(stationIdColumn));
			myCursor.moveToNext();
		}
		myCursor.close();

		return list;
	}

}
