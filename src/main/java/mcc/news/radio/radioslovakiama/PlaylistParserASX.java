/*
 * Parses ASX playlist text with a SAX reader and returns the stream URLs that
 * PlaylistParserASXXMLContentHandler collected, in the handler's order.
 */
package mcc.news.radio.radioslovakiama;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads the stream URLs of an ASX playlist through PlaylistParserASXXMLContentHandler.
 */
public class PlaylistParserASX {

	/**
	 * Text that does not parse gives an empty list.
	 */
	public static ArrayList<String> readXML(String content) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, the reader hands the handler local names apart from
			// qualified names.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			PlaylistParserASXXMLContentHandler handler = new PlaylistParserASXXMLContentHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(new StringReader(content)));
			list.addAll(handler.getPlaylist());
		} catch (Exception e) {
			// Whatever fails, the caller gets an empty list and never an exception or null.
			list.clear();
		}
		return list;
	}
}
