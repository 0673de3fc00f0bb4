/*
 * Tests playlist handling without a network. sniff gives PlaylistDownload a connection whose body
 * is fixed bytes and asks which parser type those bytes select. The other tests pass strings
 * straight to the PLS, M3U, INI and ASX parsers and compare the URL lists they return.
 */
package mcc.news.radio.radioslovakiama;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/** The rules beneath playing: what a download is taken for, and what each parser keeps. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {

	private static int sniff(byte[] body) throws Exception {
		PlaylistDownload download = new PlaylistDownload();
		// The mCN field is set directly, so no socket is opened. connect() does nothing, the
		// stream replays the given bytes, and the address only makes the URL well-formed.
		download.mCN = new URLConnection(new URL("http://127.0.0.1/")) {
			@Override
			public void connect() {
			}

			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(body);
			}
		};
		return download.getParserPlaylistType();
	}

	@Test
	public void downloadTypeComesFromItsFirstBytes() throws Exception {
		// Leading CR, LF, space and tab are skipped before the "[playlist]" marker is recognised.
		assertEquals(PlaylistParser.kPLAYLISTVALUE, sniff("\r\n \t[playlist]\nFile1=http://a/b".getBytes()));
		assertEquals(PlaylistParser.kEXTM3UVALUE, sniff("#EXTM3U\nhttp://a/b".getBytes()));
		// A '#' line without #EXTM3U still selects plain M3U.
		assertEquals(PlaylistParser.kM3UVALUE, sniff("# list\nhttp://a/b".getBytes()));
		assertEquals(PlaylistParser.kASXVALUE, sniff("<ASX version=\"3\">".getBytes()));
		assertEquals(PlaylistParser.kINIVALUE, sniff("[Reference]\r\nRef1=http://a/b".getBytes()));
		// "#EX" is invalid, while "# list" is taken as M3U.
		assertEquals(PlaylistParser.kINVALIDVALUE, sniff("#EX".getBytes()));
		assertEquals(PlaylistParser.kINVALIDVALUE, sniff(new byte[] { (byte) 0xff, (byte) 0xfb, 0x10, 0 }));
		// "#E" followed by control bytes is invalid as well.
		assertEquals(PlaylistParser.kINVALIDVALUE, sniff(new byte[] { '#', 'E', 0, 1, 2, 3 }));
		PlaylistDownload malformed = new PlaylistDownload();
		// "no address" is not a URL. The download must still answer with the invalid type instead
		// of throwing.
		malformed.connectURL("no address");
		assertEquals(PlaylistParser.kINVALIDVALUE, malformed.getParserPlaylistType());
	}

	@Test
	public void parsersReadEveryLineEnding() {
		// Each list is parsed with LF, CRLF and a lone CR as the line ending.
		for (String end : new String[] { "\n", "\r\n", "\r" }) {
			// PLS: File keys match in any case and allow spaces around '='; Title lines are
			// dropped.
			assertEquals(Arrays.asList("http://a/1", "mms://b/2"), new PlaylistParserPLS().ParserPls(
					"[playlist]" + end + "File1=http://a/1" + end + "Title1=x" + end + "file2 = mms://b/2" + end));
			// M3U: '#' lines are skipped, leading spaces are trimmed and rtsp URLs are kept.
			assertEquals(Arrays.asList("http://a/1", "rtsp://b/2"), new PlaylistParserM3UandPUB().ParserM3UandPUB(
					"#EXTM3U" + end + "#EXTINF:-1,x" + end + "http://a/1" + end + "  rtsp://b/2" + end));
			// INI: Ref keys match in any case, other keys are dropped, and the last line needs no
			// ending.
			assertEquals(Arrays.asList("http://a/1", "mms://b/2"), new PlaylistParserINI().ParserINI(
					"[Reference]" + end + "Ref1=http://a/1" + end + "REF2=mms://b/2" + end + "Other=http://c/3"));
		}
	}

	@Test
	public void asxKeepsOnlyRefsInsideEntries() {
		// Only refs inside an entry count, so the ref placed before the entries is dropped. Tag
		// and attribute names match in any case, and an empty entry yields "".
		assertEquals(Arrays.asList("http://a/1", "mms://b/2", ""), PlaylistParserASX.readXML(
				"<asx version=\"3.0\"><ref href=\"http://out/0\"/>"
						+ "<entry><title>x</title><ref href=\"http://a/1\"/></entry>"
						+ "<Entry><Ref HREF=\"mms://b/2\"/></Entry><entry></entry></asx>"));
		// Unclosed XML gives an empty list rather than an exception.
		assertEquals(0, PlaylistParserASX.readXML("<asx><entry>").size());
	}
}
