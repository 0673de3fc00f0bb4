/*
 * Opens a stream URL asking for in-band metadata, skips the first stretch of audio, reads the one
 * metadata block that follows and keeps its StreamTitle; getArtist and getTitle then split that
 * title at the first " - ". getMetadata has to run first: before it, or after a failed or
 * metadata-less call, both getters see an empty title. Each call opens a new connection and does
 * network I/O, so on Android it has to run off the main thread.
 */
package mcc.news.radio.radioslovakiama;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the now-playing text that a SHOUTcast/Icecast stream sends inside its audio data.
 */
public class IcyStreamMeta {
	private final URL streamUrl;
	private String streamTitle = "";

	public IcyStreamMeta(URL streamUrl) {
		this.streamUrl = streamUrl;
	}

	/**
	 * Asks for metadata, skips icy-metaint bytes of audio, then reads the length byte times 16
	 * bytes of metadata and keeps its StreamTitle. A stream without icy-metaint leaves it empty.
	 */
	public void getMetadata() throws IOException {
		// Cleared before anything can fail, so a throwing or metadata-less call never leaves the
		// previous station's title behind.
		streamTitle = "";
		if (streamUrl == null) {
			throw new IOException("no stream URL");
		}
		URLConnection con = streamUrl.openConnection();
		con.setRequestProperty("Icy-MetaData", "1");
		con.setConnectTimeout(10000);
		con.setReadTimeout(10000);
		con.connect();
		String metaInt = con.getHeaderField("icy-metaint");
		InputStream stream = con.getInputStream();
		try {
			if (metaInt == null) {
				return;
			}
			// A header that is not a number throws NumberFormatException, which is not an
			// IOException.
			int skip = Integer.parseInt(metaInt.trim());
			for (int i = 0; i < skip; i++) {
				if (stream.read() < 0) {
					throw new IOException("stream ended before its metadata");
				}
			}
			// The length byte counts 16-byte units, so 3 means 48 bytes; at end of stream read()
			// gives -1, so length is -16, which the clamp below turns into an empty block.
			int length = stream.read() * 16;
			byte[] meta = new byte[Math.max(length, 0)];
			int read = 0;
			while (read < meta.length) {
				int n = stream.read(meta, read, meta.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			Matcher m = Pattern.compile("StreamTitle='(.*?)';").matcher(new String(meta, 0, read, "UTF-8"));
			if (m.find()) {
				streamTitle = m.group(1);
			}
		} finally {
			stream.close();
		}
	}

	/** The part of StreamTitle before " - ", or nothing when it has no such part. */
	public String getArtist() {
		int i = streamTitle.indexOf(" - ");
		return i < 0 ? "" : streamTitle.substring(0, i);
	}

	/** The part of StreamTitle after " - ", or the whole of it. */
	public String getTitle() {
		int i = streamTitle.indexOf(" - ");
		return i < 0 ? streamTitle : streamTitle.substring(i + 3);
	}
}
