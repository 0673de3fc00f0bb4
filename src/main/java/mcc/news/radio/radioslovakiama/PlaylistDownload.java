/*
 * Opens a URL and inspects the start of the response to decide which playlist format it holds.
 * connectURL opens and connects mCN; getParserPlaylistType then reads the body byte by byte,
 * stores it in mPlString and maps its opening to a PlaylistParser type constant; close releases
 * the stream and connection. A failure at any step leaves mCN null or the type at 0,
 * kINVALIDVALUE. mPlString survives close, so getPlaylistContent still works afterwards.
 */
package mcc.news.radio.radioslovakiama;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class PlaylistDownload {
	private static final String TAG = "PlaylistDownload";

	String mPlString;
	URLConnection mCN;
	InputStream mIS;

	/**
	 * Masking with 0xff makes bytes above 127 compare as 128 to 255 instead of negative numbers.
	 */
	protected boolean isSpaceByte(byte c) {

		return (((c & 0xff) == 10) || // NL
				((c & 0xff) == 13) || // CR
				((c & 0xff) == 9) || // Tab
				((c & 0xff) == 32)); // Space
	}

	/**
	 * A playlist may begin only with a letter, '#', '<' or '['.
	 */
	protected boolean isValidByteStart(byte c) {
		return ((((c & 0xff) >= 65) && ((c & 0xff) <= 90)) || // A-Z
				(((c & 0xff) >= 97) && ((c & 0xff) <= 122)) || // a-z
				((c & 0xff) == 35) || // #
				((c & 0xff) == 60) || // <
				((c & 0xff) == 91)); // [
	}

	// ASCII TABLE
	//
	// NL = 10 (new line)
	// CR = 13 (Cariage Return)
	// TAB = 9 (tab forward)
	// SPACE = 32 (espace)
	// A to Z = 65 to 90 ( uppercase)
	// a to z = 97 to 122 ( lowercase)
	// # = 35 (sharp)
	// < = 60 (lower than)
	// [ = 91 (bracket open)

	protected boolean isValidByte(byte c) {
		// Accepts whitespace plus every printable ASCII byte from 32 to 126.
		return (isSpaceByte(c) || (((c & 0xff) >= 32) && ((c & 0xff) <= 126)));
	}

	/**
	 * Keys are tried in this order and the first case-insensitive prefix match wins; the bare "#"
	 * of plain M3U comes last so "#extm3u" and "#magma" are found first, and anything unmatched
	 * returns kOTHERVALUE.
	 */
	protected int getStringPlaylistType(String s) {
		if (s.substring(0, PlaylistParser.kASXKEY.length())
				.equalsIgnoreCase(PlaylistParser.kASXKEY)) {
			return PlaylistParser.kASXVALUE;
		} else if (s.substring(0, PlaylistParser.kPLAYLISTKEY.length())
				.equalsIgnoreCase(PlaylistParser.kPLAYLISTKEY)) {
			return PlaylistParser.kPLAYLISTVALUE;
		} else if (s.substring(0, PlaylistParser.kINIKEY.length())
				.equalsIgnoreCase(PlaylistParser.kINIKEY)) {
			return PlaylistParser.kINIVALUE;
		} else if (s.substring(0, PlaylistParser.kXMLKEY.length())
				.equalsIgnoreCase(PlaylistParser.kXMLKEY)) {
			return PlaylistParser.kXMLVALUE;
		} else if (s.substring(0, PlaylistParser.kEXTM3UKEY.length())
				.equalsIgnoreCase(PlaylistParser.kEXTM3UKEY)) {
			return PlaylistParser.kEXTM3UVALUE;
		} else if (s.substring(0, PlaylistParser.kSMILKEY.length())
				.equalsIgnoreCase(PlaylistParser.kSMILKEY)) {
			return PlaylistParser.kSMILVALUE;
		} else if (s.substring(0, PlaylistParser.kMETADATAKEY.length())
				.equalsIgnoreCase(PlaylistParser.kMETADATAKEY)) {
			return PlaylistParser.kMETADATAVALUE;
		} else if (s.substring(0, PlaylistParser.kDAAPKEY.length())
				.equalsIgnoreCase(PlaylistParser.kDAAPKEY)) {
			return PlaylistParser.kDAAPVALUE;
		} else if (s.substring(0, PlaylistParser.kRDFKEY.length())
				.equalsIgnoreCase(PlaylistParser.kRDFKEY)) {
			return PlaylistParser.kRDFVALUE;
		} else if (s.substring(0, PlaylistParser.kMAGMAKEY.length())
				.equalsIgnoreCase(PlaylistParser.kMAGMAKEY)) {
			return PlaylistParser.kMAGMAVALUE;
		} else if (s.substring(0, PlaylistParser.kM3UKEY.length())
				.equalsIgnoreCase(PlaylistParser.kM3UKEY)) {
			return PlaylistParser.kM3UVALUE;
		}
		return PlaylistParser.kOTHERVALUE;
	}

	protected int getParserPlaylistType() {
		// Stays 0 when there is no connection, when the body does not look like text, or on a read
		// error.
		int playlistType = 0;
		ByteArrayOutputStream tmpByteArrayOutput = new ByteArrayOutputStream();
		if (null != mCN) {
			try {
				mIS = mCN.getInputStream();
				int count;
				byte data[] = new byte[1];
				int i = 0;
				// i tracks the scan: 0 before anything, 1 after leading whitespace, 2 to 5 while
				// the four bytes starting at the first valid start byte are checked as printable,
				// and 6 once all four passed, after which every byte is kept. At i=1 a byte that
				// is neither whitespace nor a valid start is dropped and scanning goes on.
				// Example: "  #EXTM3U" skips two spaces at i=1, then '#','E','X','T' take i to 6
				// and the text from '#' on is stored.
				while ((count = mIS.read(data, 0, 1)) != -1) {

					if ((i == 0) && (isSpaceByte(data[0]))) {
						i = 1;
					}

					if ((i <= 1) && (isValidByteStart(data[0]))) {
						i = 2;
					}

					// A first byte that is neither whitespace nor a valid start means the body is
					// not treated as a text playlist.
					if (i == 0) {
						break;
					}
					// the first characters must be printable
					else if ((i >= 2) && (i < 6)) {
						if (isValidByte(data[0])) {
							i++;
						} else {
							break;
						}
					}
					if (i >= 2) {
						tmpByteArrayOutput.write(data, 0, count);
					}
				}
				// Fewer than four checked bytes, or a non-printable one among them, leaves the
				// type at 0 and mPlString unchanged.
				if (i >= 6) {
					mPlString = new String(tmpByteArrayOutput.toByteArray(), "UTF-8");// 提取到的文件内容
					playlistType = getStringPlaylistType(mPlString);
				}

				mIS.close();
				mIS = null;

			} // end of try
			catch (IOException e) {
				e.printStackTrace();
				// The stream is closed, not only dropped, so its connection is released.
				close();
			}
		}
		return playlistType;
	}

	/**
	 * The stream is closed only while a connection exists; both fields are cleared either way.
	 */
	protected void close() {
		if (null != mCN) {
			if (null != mIS) {
				try {
					mIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mIS = null;
		mCN = null;
	}

	/**
	 * A malformed URL or a failure while opening or connecting leaves mCN null, which
	 * getParserPlaylistType treats as no playlist.
	 */
	protected void connectURL(String location) {

		URL url;

		mCN = null;
		try {
			url = new URL(location);
			mCN = url.openConnection();
		} catch (MalformedURLException e) {
			//打开链接，连接异常处理
			e.printStackTrace();
			mCN = null;
		} catch (IOException e) {
			//打开链接，连接异常处理
			e.printStackTrace();
			mCN = null;
		}

		if (null != mCN) {
			try {
				mCN.connect();
			} catch (IOException e) {
				//连接异常处理
				e.printStackTrace();
				mCN = null;
			}
		}

		if (null != mCN) {
			try {
				mIS = mCN.getInputStream();
			} catch (IOException e) {
				//输入流异常处理
				e.printStackTrace();
				mIS = null;
			}
		}
	}

	/**
	 * Logs every value of every response header at debug level.
	 */
	protected void dumpHeaders(URLConnection cn) {
		for (Map.Entry<String, List<String>> me : cn.getHeaderFields().entrySet()) {
			for (String s : me.getValue()) {
				Log.d(TAG, "header: key=" + me.getKey() + ", val=" + s);
			}
		}
	}

	protected String getPlaylistContent() {
		return mPlString;
	}

}
