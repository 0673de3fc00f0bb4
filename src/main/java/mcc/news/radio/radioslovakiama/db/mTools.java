/*
 * Serves the read-only station browser: getDatabase locates or refreshes a copy of the asset
 * database in external or internal app storage, and the query methods build SQL over
 * Config.dbTable and turn rows into PlayerType items. Browsing descends continent, country,
 * province, city through SelectBrow to SelectBrow5; each level returns heading items for the
 * distinct values of the next level followed by the stations that have no value there. SelectCate
 * builds headings from comma-separated category values instead. Failures are reported through
 * broadcasts whose actions are taken from string resources.
 */
package mcc.news.radio.radioslovakiama.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.PlayerType;
import mcc.news.radio.radioslovakiama.xml.Config;

/**
 * Read access to the station database shipped in assets. It is copied to a file on first use, or
 * when Config.dataLevel differs from the recorded version. Every public method opens its own
 * connection through getDatabase and closes it.
 */
public class mTools {

	/**
	 * Copies in 1024-byte chunks. The version is recorded only after the copy completes; an
	 * IOException skips it, removes what was written and returns false.
	 */
	private static Boolean dbToSdcard(Context con, String dbPath) {
		// 把assets中的数据库复制到dbPath，并记录数据版本
		Boolean flag = true;
		// Declared outside the try so the catch can close whichever stream was opened.
		InputStream inStream = null;
		FileOutputStream fop = null;
		try {
			File file = new File(dbPath);

			inStream = con.getAssets().open(Config.db);
			if (inStream != null) {
				fop = new FileOutputStream(file);
				int length = -1;
				byte[] buffer = new byte[1024];
				while ((length = inStream.read(buffer)) != -1) {
					fop.write(buffer, 0, length);
				}
				
				inStream.close();
				fop.close();

			}

			// One preference key holds the version for whichever file was written last, internal
			// or external.
			SharedPreferences sp = con.getSharedPreferences("dbVersion", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("dataVersion", Config.dataLevel);
			edit.commit();

		} catch (IOException e) {
			e.printStackTrace();
			flag = false;
			try {
				if (inStream != null)
					inStream.close();
				if (fop != null)
					fop.close();
			} catch (IOException e1) {
			}
			// A copy that stopped part way must not be opened later as the current data.
			new File(dbPath).delete();
		}
		return flag;

	}

	/**
	 * Returns true when the recorded version equals Config.dataLevel, i.e. the copied file needs
	 * no refresh. -1 is read when no copy was ever recorded.
	 */
	private static Boolean isUpToDate(Context con) {
		// 测试已复制的数据库版本与程序适应版本是否一致

		SharedPreferences sp = con.getSharedPreferences("dbVersion", Context.MODE_PRIVATE);

		int assetsVersion = sp.getInt("dataVersion", -1);

		return Config.dataLevel == assetsVersion;

	}

	// 把SQL字符串常量中的单引号转义
	private static String escape(String value) {
		// Doubles single quotes so a value can sit inside a quoted SQL literal: a'b becomes a''b.
		// Null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	private static SQLiteDatabase getDatabase(Context con) {

		String dbPath = null;
		// Stays empty when external storage is not available; an empty path does not exist, so the
		// checks below treat the external copy as missing.
		String dbPath1 = "";

		if (con.getExternalFilesDir(null) != null) {
			dbPath1 = con.getExternalFilesDir(null).getPath() + "/"
					+ Config.db;
		}

		String dbPath2 = con.getFilesDir().getPath() + "/" + Config.db;
		File file1 = new File(dbPath1);
		File file2 = new File(dbPath2);
 		// The internal copy wins when both exist. A rewrite tries the current location first and
 		// the other one as fallback; when neither exists, external is tried first.
 		if (!file1.exists() && !file2.exists()) {
			// 1，都不存在
			System.out.println("!file1.exists()&&!file2.exists()");
			dbPath = writeData(con, dbPath1, dbPath2);
		} else if (file2.exists()) {// 内部数据库
							 
			System.out.println("file2.exists()");

			if (!isUpToDate(con)) {
				// 2，版本不符，重新写入数据库
				System.out.println("file2.writeData");
				dbPath = writeData(con, dbPath2, dbPath1);
				
			} else {
				// 3，不用更新文件，
				dbPath = dbPath2;
			}
		} else if (file1.exists()) {// sdcard

			System.out.println("file1.exists()");
			

			if (!isUpToDate(con)) {
				// 2，版本不符，重新写入数据库
				System.out.println("file1.writeData");
				dbPath = writeData(con, dbPath1, dbPath2);
				
			} else {
				// 3，不用更新文件，
				dbPath = dbPath1;
			}
		}

		System.out.println(dbPath);

		SQLiteDatabase database = null;
		try {

			// If opening throws, a broadcast whose action is the Not_openDbErr string is sent and
			// null is returned; every caller checks for null before querying.
			database = con.openOrCreateDatabase(dbPath, Context.MODE_PRIVATE,
					null);

		} catch (Exception e) {// 不能打开数据库错误
			Intent intent = new Intent(con.getResources().getString(
					R.string.Not_openDbErr));
			con.sendBroadcast(intent);
		}
		return database;
	}

	/**
	 * Returns the path written, or null after both attempts fail and the no-space broadcast is
	 * sent.
	 */
	private static String writeData(Context con, String path1, String path2) {
		String path = null;
		Boolean writeOk = dbToSdcard(con, path1);// 优先写入path1
		if (!writeOk) {// 写入失败时写入path2

			Boolean writeOk2 = dbToSdcard(con, path2);
			if (!writeOk2) {// 两种都写入失败，发出提示广播
				Intent intent = new Intent(con.getResources().getString(
						R.string.Not_noSpase));
				con.sendBroadcast(intent);
			} else {
				path = path2;
			}
		} else {
			path = path1;

		}
		return path;
	}

	/**
	 * Cursor column i goes to setData index i + 1, the same index getIndex uses for columnName[i].
	 * This is offset by one from DBTool.select, whose cursor starts with _id.
	 */
	public static ArrayList<PlayerType> Select(Context con, String sql) {// 返回用sql运算结果集PlayerType集合

		SQLiteDatabase db = getDatabase(con);

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			System.out.println("getCount:   " + cursor.getCount());
			System.out.println("getColumnCount:   "
					+ cursor.getColumnCount());
			try {
				cursor.moveToFirst();
			} catch (Exception e) {
			}

			int length = cursor.getColumnCount();

			// On an empty result isAfterLast is already true after moveToFirst, so the list stays
			// empty.
			while (!cursor.isAfterLast()) {
				PlayerType data = new PlayerType();
				for (int i = 0; i < length; i++) {
					data.setData(i + 1, cursor.getString(i));// playerType从第一列读起
				}
				list.add(data);
				cursor.moveToNext();
			}

			cursor.close();
			// Closes the connection getDatabase opened; each call opens a new one.
			db.close();
		}

		return list;

	}

	/**
	 * Counts rows with empty continent and all rows; equal counts mean there is no continent level
	 * to browse. Both counts stay 0 when the database cannot be opened or the table is empty,
	 * which also returns true.
	 */
	public static Boolean SelectIsBrow(Context con) {// 所有记录的continent都为空时返回true

		SQLiteDatabase db = getDatabase(con);
		int[] num = new int[2];
		if (db != null) {
			String[] sql = {
					"select count(*) from " + Config.dbTable
							+ " where continent is \"\" ;",
					"select count(*) from " + Config.dbTable + ";" };
			for (int i = 0; i < sql.length; i++) {
				Cursor cursor = db.rawQuery(sql[i], null);
				cursor.requery();
				try {

					cursor.moveToFirst();
					num[i] = cursor.getInt(0);

				} catch (Exception e) {
				}
				cursor.close();
			}
			db.close();
		}

		System.out.println(num[0] + "-.-" + num[1]);

		return num[0] == num[1];

	}

	/**
	 * Top browse level. Headings are PlayerType items with title and accessurl both set to the
	 * continent and driType 0; stations with empty continent follow, sorted by memo2.
	 */
	public static ArrayList<PlayerType> SelectBrow(Context con) {
		// 从数据库中选择分类信息，以集合方式返回

		SQLiteDatabase db = getDatabase(con);

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		if (db != null) {
			ArrayList<String> listTitle = new ArrayList<String>();
			String sql = "select continent from " + Config.dbTable
					+ " where continent is not '' "
					+ " group by continent " + " order by logoFileName asc ;";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String cate = cursor.getString(0);
				// group by already yields one row per value; listTitle guards the list against
				// repeats.
				if (!listTitle.contains(cate)) {
					PlayerType playType = new PlayerType();
					playType.setTitle(cate);
					playType.setAccessurl(cate);
					playType.setDriType(0);
					list.add(playType);
					listTitle.add(cate);
				}

				cursor.moveToNext();
			}

			cursor.close();
			// The first connection is closed before Select, which opens its own.
			db.close();

			// 去除非法元素
			list.remove(null);
			list.remove("");
			// 最后加所有无分类的数据记录
			sql = "select * from " + Config.dbTable
					+ " where continent is ''"
					+ "  order by memo2 asc ;";
			list.addAll(Select(con, sql));
		}
		return list;
	}

	/**
	 * Second level inside one continent: one heading per non-empty country, then that continent's
	 * stations without a country.
	 */
	public static ArrayList<PlayerType> SelectBrow2(Context con,
			String continent) {
		// 从数据库中选择分类信息，以集合方式返回

		SQLiteDatabase db = getDatabase(con);

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		if (db != null) {

			ArrayList<String> listTitle = new ArrayList<String>();
			String sql = "select country from " + Config.dbTable
					+ " where continent='" + escape(continent) + "' "
					+ " and country is not '' " + " group by country "
					+ " order by stationHome asc ;";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String cate = cursor.getString(0);
				if (!listTitle.contains(cate)) {
					PlayerType playType = new PlayerType();
					playType.setTitle(cate);
					playType.setAccessurl(cate);
					playType.setDriType(0);
					list.add(playType);
					listTitle.add(cate);
				}

				cursor.moveToNext();
			}

			cursor.close();
			db.close();

			// 最后加无分类的数据记录
			sql = "select * from " + Config.dbTable + " where continent = '"
					+ escape(continent) + "' " + " and country is ''"
					+ "  order by memo2 asc ;";
			list.addAll(Select(con, sql));
		}
		return list;
	}

	/**
	 * Third level: provinces of one country, then stations of that country without a province.
	 */
	public static ArrayList<PlayerType> SelectBrow3(Context con,
			String continent, String country) {
		// 从数据库中选择分类信息，以集合方式返回

		SQLiteDatabase db = getDatabase(con);

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		if (db != null) {
			ArrayList<String> listTitle = new ArrayList<String>();
			String sql = "select province from " + Config.dbTable
					+ " where continent='" + escape(continent) + "' " + "and country='"
					+ escape(country) + "'" + " and province is not '' "
					+ " group by province " + " order by StationGenres asc ;";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String cate = cursor.getString(0);
				if (!listTitle.contains(cate)) {
					PlayerType playType = new PlayerType();
					playType.setTitle(cate);
					playType.setAccessurl(cate);
					playType.setDriType(0);
					list.add(playType);
					listTitle.add(cate);
				}

				cursor.moveToNext();
			}

			cursor.close();
			db.close();
 
			// 去除非法元素
			list.remove(null);
			list.remove("");
			// 最后加所有无分类的数据记录
			sql = "select * from " + Config.dbTable + " where continent = '"
					+ escape(continent) + "' " + "and  country = '" + escape(country) + "'"
					+ " and province is ''" + "  order by memo2 asc ;";
			list.addAll(Select(con, sql));

		}
		return list;
	}

	/**
	 * Fourth level: cities of one province, then stations of that province without a city.
	 */
	public static ArrayList<PlayerType> SelectBrow4(Context con,
			String continent, String country, String province) {
		// 从数据库中选择分类信息，以集合方式返回

		SQLiteDatabase db = getDatabase(con);

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		if (db != null) {
			ArrayList<String> listTitle = new ArrayList<String>();
			String sql = "select city from " + Config.dbTable
					+ " where continent='" + escape(continent) + "' " + "and country='"
					+ escape(country) + "'" + " and province='" + escape(province) + "' "
					+ " and city is not '' " + " group by city "
					+ " order by url asc ;";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				String cate = cursor.getString(0);
				if (!listTitle.contains(cate)) {
					PlayerType playType = new PlayerType();
					playType.setTitle(cate);
					playType.setAccessurl(cate);
					playType.setDriType(0);
					list.add(playType);
					listTitle.add(cate);
				}

				cursor.moveToNext();
			}

			cursor.close();
			db.close();

			// 去除非法元素
			list.remove(null);
			list.remove("");
			// 最后加所有无分类的数据记录
			sql = "select * from " + Config.dbTable + " where continent = '"
					+ escape(continent) + "' " + "and  country = '" + escape(country) + "'"
					+ " and  province = '" + escape(province) + "'" + " and city is ''"
					+ "  order by memo2 asc ;";
			list.addAll(Select(con, sql));

		}
		return list;
	}

	/**
	 * Last level: every station matching all four values, sorted by memo2; no headings are added
	 * and Select opens the database itself.
	 */
	public static ArrayList<PlayerType> SelectBrow5(Context con,
			String continent, String country, String province, String city) {
		// 从数据库中选择该城市的所有数据记录，以集合方式返回

		ArrayList<PlayerType> list = new ArrayList<PlayerType>();
		String sql = "select * from " + Config.dbTable + " where continent='"
				+ escape(continent) + "'" + " and country='" + escape(country) + "'"
				+ " and province='" + escape(province) + "'" + " and city='" + escape(city)
				+ "'" + " order by memo2 asc ;";
		System.out.println(sql);
		list.addAll(Select(con, sql));
		return list;
	}

	/**
	 * Turns each category string into a heading item shaped like the browse headings.
	 */
	public static ArrayList<PlayerType> SelectCate(Context con) {
		// 从数据库中选择分类信息，以集合方式返回

		String column = "category";

		ArrayList<PlayerType> listT = new ArrayList<PlayerType>();

		PlayerType playType;
		ArrayList<String> list = SelectCategory(con, column);
		for (int i = 0; i < list.size(); i++) {
			playType = new PlayerType();
			playType.setTitle(list.get(i));
			playType.setAccessurl(list.get(i));
			playType.setDriType(0);
			listT.add(playType);
		}

		return listT;

	}

	/**
	 * column is put into the SQL as given; SelectCate passes "category".
	 */
	private static ArrayList<String> SelectCategory(Context con, String column) {
		// 从数据库中选择某个字段的所有数据（除去非法的元素）

		SQLiteDatabase db = getDatabase(con);

		ArrayList<String> list = new ArrayList<String>();
		if (db != null) {
			String sql = "select " + column + " from " + Config.dbTable
					+ " group by " + column + ";";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, null);

			cursor.requery();

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// Only pieces after the first comma are kept: "x,Pop,Rock" adds Pop and Rock, and
				// a value without a comma adds nothing; pieces already in the list are skipped.
				String[] strArray = cursor.getString(0).split(",");
				for (int i = 1; i < strArray.length; i++) {
					if (!list.contains(strArray[i])) {
						list.add(strArray[i]);
					}
				}

				cursor.moveToNext();
			}

			cursor.close();
			db.close();

			// 去除非法元素
			list.remove(null);
			list.remove("");
			// Two spaces are appended to every entry, so Pop becomes "Pop  ".
			for (int i = 0; i < list.size(); i++) {
				list.set(i, list.get(i) + "  ");
			}
		}
		return list;
	}

}
