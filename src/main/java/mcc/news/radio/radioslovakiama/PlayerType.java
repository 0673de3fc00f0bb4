/*
 * Holds one station-data row as 31 strings plus two ints. A reader fills it column by column
 * through setData with the column index and reads it back through the getters; a few fields also
 * have setters. It is Serializable so a whole row can travel in an Intent extra, which the tests
 * read back with getSerializableExtra("data").
 */
package mcc.news.radio.radioslovakiama;

import java.io.Serializable;

/**
 * One row of the station data: a station (driType 1) or a group entry of the browse tree
 * (driType 0). The 31 fields follow the column order of HelperDB.getIndex, index 0 being _id.
 */
public class PlayerType implements Serializable {
	/**
	 * Kept fixed so that serialized rows still read back after fields are added; changing the
	 * number makes rows serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Has no setter, so only setData(0, ...) fills it.
	 */
	private String _id;
	private String stationid;
	private String title;
	private String continent;
	private String country;
	private String province;
	private String city;
	private String category;
	private String icon;
	private String iconurl;
	private String description;
	private String website;
	private String accessurl;
	private String language;
	private String streamid;
	private String bandwidth;
	private String mediatype;
	private String reliability;
	private String type;
	private String location;
	private String logo;
	private String genre;
	private String logoFileName;
	private String stationHome;
	/**
	 * Upper-case name kept as it stands; setData(24, ...) fills it and getStationGenres reads it.
	 */
	private String StationGenres;
	private String url;
	/**
	 * The tests fill memo1 through setData(26, ...) with the address of a schedule page, which the
	 * player then fetches.
	 */
	private String memo1;
	private String memo2;
	private String memo3;
	private String memo4;
	/**
	 * DES's comment and the data treat "1" here as marking a URL that is stored encrypted.
	 */
	private String encrypt;
	/** 1 for a station, 0 for a group entry. */
	private int driType = 1;
	/** Which of the station's stream URLs to play. */
	private int index = 0;

	/**
	 * Sets field i in HelperDB.getIndex order; any other index is ignored.
	 */
	public void setData(int i, String value) {
		// Index i is the column position, so a reader can loop over the columns and call
		// setData(i, value). Indexes outside 0..30 fall through to default and change nothing, and
		// every case stores the value as given, null included.
		switch (i) {
		case 0:
			_id = value;
			break;
		case 1:
			stationid = value;
			break;
		case 2:
			title = value;
			break;
		case 3:
			continent = value;
			break;
		case 4:
			country = value;
			break;
		case 5:
			province = value;
			break;
		case 6:
			city = value;
			break;
		case 7:
			category = value;
			break;
		case 8:
			icon = value;
			break;
		case 9:
			iconurl = value;
			break;
		case 10:
			description = value;
			break;
		case 11:
			website = value;
			break;
		case 12:
			accessurl = value;
			break;
		case 13:
			language = value;
			break;
		case 14:
			streamid = value;
			break;
		case 15:
			bandwidth = value;
			break;
		case 16:
			mediatype = value;
			break;
		case 17:
			reliability = value;
			break;
		case 18:
			type = value;
			break;
		case 19:
			location = value;
			break;
		case 20:
			logo = value;
			break;
		case 21:
			genre = value;
			break;
		case 22:
			logoFileName = value;
			break;
		case 23:
			stationHome = value;
			break;
		case 24:
			StationGenres = value;
			break;
		case 25:
			url = value;
			break;
		case 26:
			memo1 = value;
			break;
		case 27:
			memo2 = value;
			break;
		case 28:
			memo3 = value;
			break;
		case 29:
			memo4 = value;
			break;
		case 30:
			encrypt = value;
			break;
		default:
			break;
		}
	}

	public String get_id() {
		return _id;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContinent() {
		return continent;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCategory() {
		return category;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWebsite() {
		return website;
	}

	public String getAccessurl() {
		return accessurl;
	}

	public void setAccessurl(String accessurl) {
		this.accessurl = accessurl;
	}

	public String getLanguage() {
		return language;
	}

	public String getStreamid() {
		return streamid;
	}

	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}

	public String getMediatype() {
		return mediatype;
	}

	public String getReliability() {
		return reliability;
	}

	public String getType() {
		return type;
	}

	public String getLocation() {
		return location;
	}

	public String getLogo() {
		return logo;
	}

	public String getGenre() {
		return genre;
	}

	public String getLogoFileName() {
		return logoFileName;
	}

	public String getStationHome() {
		return stationHome;
	}

	public String getStationGenres() {
		return StationGenres;
	}

	public String getUrl() {
		return url;
	}

	public String getMemo1() {
		return memo1;
	}

	public String getMemo2() {
		return memo2;
	}

	public String getMemo3() {
		return memo3;
	}

	public String getMemo4() {
		return memo4;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	/**
	 * Defaults to 1, so a row built through setData alone counts as a station until setDriType(0)
	 * marks it as a group entry.
	 */
	public int getDriType() {
		return driType;
	}

	public void setDriType(int driType) {
		this.driType = driType;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Not range-checked; a number past the end of the station's URL list is left to whoever reads
	 * it.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
