package mcc.news.radio.radioslovakiama.xml;

/**
 * Where the station data lives: the asset file, its data version and its table.
 */
public class Config {
	/** Name of the SQLite file in assets, copied out by mTools. */
	public static final String db = "stations.db";
	/** Data version; a copied file recorded with another version is copied again. */
	public static final int dataLevel = 1;
	/** Table that holds the stations. */
	public static final String dbTable = "station";
}
