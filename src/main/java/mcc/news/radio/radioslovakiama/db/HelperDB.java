/*
 * Stores station records in one SQLite file that holds the favorite, record and user tables; each
 * helper reads and writes only the table named in its constructor. Records are flattened through
 * getIndex into thirty text columns after the autoincrement _id. insert trims the oldest station
 * whenever a table grows past MaxLines rows. DBTool is the caller shown here.
 */
package mcc.news.radio.radioslovakiama.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mcc.news.radio.radioslovakiama.PlayerType;

public class HelperDB extends SQLiteOpenHelper {
	/**
	 * Every instance opens this same file, whatever table it is built for.
	 */
	private static final String DATABASE_NAME = "db2";
	private static final int DATABASE_VERSION = 1; // 1st version
	/**
	 * Each helper keeps the table name that it was built with.
	 */
	private String TABLE_NAME = "text";
	private static final String FIELD_id = "_id";
	/**
	 * Order matters: columnName[i] is filled from getIndex index i + 1, and it is also the column
	 * order after _id in every table.
	 */
	private static final String[] columnName = new String[] { "stationid",//
			"title", "continent", "country", "province", "city", "category",//
			"icon", "iconurl", "description", "website", "accessurl", "language",//
			"streamid", "bandwidth", "mediatype", "reliability", "type", "location",//
			"logo", "genre", "logoFileName", "stationHome", "StationGenres",//
			"url", "memo1", "memo2", "memo3", "memo4","encrypt" };

	public static final String FAVO = "favorite";
	public static final String USER = "user";
	public static final String RECO = "record";

	/**
	 * Row limit enforced in insert.
	 */
	private static final int MaxLines = 60;

	public HelperDB(Context context, String tablename) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		TABLE_NAME = tablename;
	}

	/**
	 * onCreate runs once for the file, so all three tables are created together regardless of
	 * which TABLE_NAME the first helper had.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Builds "stationid text ,title text ,...,encrypt text " with no comma after the last
		// column.
		String columnNameSql = "";
		for (int i = 0; i < columnName.length; i++) {
			if (i < columnName.length - 1) {
				columnNameSql += columnName[i] + " text ,";
			} else {
				columnNameSql += columnName[i] + " text ";
			}
		}
		// 创建收藏表
		String sql = "CREATE TABLE " + FAVO + " (" + "_id INTEGER primary key autoincrement,"
				+ columnNameSql + ")";
		db.execSQL(sql);
		// 创建录制表
		sql = "CREATE TABLE " + RECO + " (" + "_id INTEGER primary key autoincrement,"
				+ columnNameSql + ")";

		db.execSQL(sql);

		// 创建用户添加表
		sql = "CREATE TABLE " + USER + " (" + "_id INTEGER primary key autoincrement,"
				+ columnNameSql + ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// No projection means all columns in table order, _id first; newest rows come first
		// because autoincrement _id values only grow.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				FIELD_id + " desc");

		return cursor;
	}

	public Cursor select(String sql, String[] selectionArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	public long insert(PlayerType data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columnName.length; i++) {
			String dStr = getIndex(data, i + 1);
			cv.put(columnName[i], dStr);
		}

		// row is the new _id, or -1 on failure; the trim below runs either way.
		long row = db.insert(TABLE_NAME, null, cv);

		// 保持表中最多MaxLines条记录
		String sql = "select " + columnName[0] + " from " + TABLE_NAME
				+ " order by  " + FIELD_id + " asc;";

		// Oldest row comes first. Example: with 60 rows, inserting a 61st gives count 61, so the
		// oldest row's stationid is passed to delete, which removes every row carrying that id and
		// leaves 60 or fewer.
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > MaxLines) {// 只保留MaxLines条最新记录
			cursor.moveToFirst();
			delete(cursor.getString(0));

		}
		cursor.close();

		return row;
	}

	public void delete(String stationid) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = columnName[0] + " = ?";
		String[] whereValue = { stationid };
		// Matches on stationid, not _id, so all rows for a station go at once; the id is bound as
		// an argument.
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void update(int _id, PlayerType data) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Rewrites all thirty station columns of the row with this _id; _id itself is left
		// unchanged.
		String where = FIELD_id + " = ?";
		String[] whereValue = { Integer.toString(_id) };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columnName.length; i++) {
			String dStr = getIndex(data, i + 1);
			cv.put(columnName[i], dStr);
		}
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	/**
	 * Index 0 is _id as text and 1 to 30 follow columnName order; any other index returns the
	 * empty string.
	 */
	private String getIndex(PlayerType data, int index) {
		String value = "";
		switch (index) {
		case 0:
			value = data.get_id() + "";
			break;
		case 1:
			value = data.getStationid();
			break;
		case 2:
			value = data.getTitle();
			break;
		case 3:
			value = data.getContinent();
			break;
		case 4:
			value = data.getCountry();
			break;
		case 5:
			value = data.getProvince();
			break;
		case 6:
			value = data.getCity();
			break;
		case 7:
			value = data.getCategory();
			break;
		case 8:
			value = data.getIcon();
			break;
		case 9:
			value = data.getIconurl();
			break;
		case 10:
			value = data.getDescription();
			break;
		case 11:
			value = data.getWebsite();
			break;
		case 12:
			value = data.getAccessurl();
			break;
		case 13:
			value = data.getLanguage();
			break;
		case 14:
			value = data.getStreamid();
			break;
		case 15:
			value = data.getBandwidth();
			break;
		case 16:
			value = data.getMediatype();
			break;
		case 17:
			value = data.getReliability();
			break;
		case 18:
			value = data.getType();
			break;
		case 19:
			value = data.getLocation();
			break;
		case 20:
			value = data.getLogo();
			break;
		case 21:
			value = data.getGenre();
			break;
		case 22:
			value = data.getLogoFileName();
			break;
		case 23:
			value = data.getStationHome();
			break;
		case 24:
			value = data.getStationGenres();
			break;
		case 25:
			value = data.getUrl();
			break;
		case 26:
			value = data.getMemo1();
			break;
		case 27:
			value = data.getMemo2();
			break;
		case 28:
			value = data.getMemo3();
			break;
		case 29:
			value = data.getMemo4();
			break;
		case 30:
			value = data.getEncrypt();
			break;
		}
		return value;
	}

}
