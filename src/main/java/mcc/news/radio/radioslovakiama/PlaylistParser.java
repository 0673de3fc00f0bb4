/*
 * Resolves a URL in one call to parsePlaylist, which resets mList, keeps rtsp, rtmp and mms-family
 * links as they are, and otherwise downloads the body through PlaylistDownload and chooses a
 * parser by the detected type. ASX, PLS, INI and M3U have their own parsers; every other
 * recognised type goes to the M3U and PUB parser. If parsing yields nothing, the URL itself
 * becomes the only stream. The static helpers test URL schemes, and specMms2mmshListInfo can
 * rewrite the resulting list to mmsh afterwards.
 */
package mcc.news.radio.radioslovakiama;

import android.util.Log;

import java.util.ArrayList;

/**
 * Turns a station URL into stream URLs. Direct streaming schemes are kept as they are. Other URLs
 * are downloaded and parsed according to the detected format. kINVALIDVALUE (0) means the content
 * was not recognised.
 */
public class PlaylistParser {
    private static final String TAG = "PlaylistParser";
    
    public static final String kHTTP ="http";
	public static final String kUrlRtsp = "rtsp://";//用
	public static final String kUrlRtmp = "rtmp://";//用
	public static final String kUrlMms = "mms://";//用
	public static final String kUrlMmsu = "mmsu://";//用
	public static final String kUrlMmsh = "mmsh://";//用
	public static final String kUrlHttp = "http://";//用
	public static final String kUrlHttps = "https://";//用
	public static final String kUrlMmst = "mmst://";//用
	/**
	 * Suffix that addStreaming and specMms2mmshListInfo strip from http links when they rewrite
	 * them to mms or mmsh.
	 */
	public static final String kUrlMmsHttp= "?MSWMExt=.asf";//用
	
    /**
     * PlaylistDownload.getStringPlaylistType returns these values by matching the KEY prefixes
     * below.
     */
    public static final int kINVALIDVALUE = 0;
    public static final int kASXVALUE = 1;
    public static final int kPLAYLISTVALUE = 2;
    public static final int kINIVALUE = 3;
    public static final int kXMLVALUE = 4;
    public static final int kEXTM3UVALUE = 5;
    public static final int kSMILVALUE = 6;
    public static final int kMETADATAVALUE = 7;
    public static final int kDAAPVALUE = 8;
    public static final int kRDFVALUE = 9;
    public static final int kMAGMAVALUE = 10;
    public static final int kMMVALUE = 11;
    public static final int kM3UVALUE = 12;
    public static final int kOTHERVALUE = 13;
    
    public static final String kXMLKEY = "<?xml";
    public static final String kASXKEY = "<asx";
    public static final String kPLAYLISTKEY = "[playlist]";
    public static final String kINIKEY = "[reference]";
    public static final String kEXTM3UKEY = "#extm3u";
    public static final String kSMILKEY = "<smil";
    public static final String kMETADATAKEY = "[metadata]";
    public static final String kDAAPKEY = "daap.";
    public static final String kRDFKEY = "<rdf:";
    public static final String kMAGMAKEY = "#magma";
    public static final String kMMKEY = "<mm:";
    /**
     * Tested last, so any other text starting with '#' counts as plain M3U.
     */
    public static final String kM3UKEY = "#";


	public static final String kPlaylistPLSFlag = "[playlist]";
	public static final String kPlaylistPLSFile = "File";
	
	public static final String kPlaylistRefIniFlag = "[Reference]";
	public static final String kPlaylistRefIniFile = "Ref";
	
	public static final String kPlaylistTextSkipUrl = "http://www.w3.org";
	
	public static final String kPlaylistM3UFlag = "#EXTM3U";
	public static final String kPlaylistM3UTitle = "#EXTINF";

    public PlaylistParser(){
    	mIndexPlaylist = -1;
    }
    
    ArrayList<String> mList = null;
    int mListType = kINVALIDVALUE;
    int mIndexPlaylist = -1;
    
    public static boolean isValidHttpUrl(String strUrl) {
    	if( strUrl == null ||
    	    strUrl.isEmpty() ||
    	    strUrl.length() < 8 )
    	    return false;
    	    
    	return strUrl.substring(0, kUrlHttp.length()).equalsIgnoreCase(kUrlHttp);
    	 
    }

    public static String forceUrlHttp2Mmsh(String strUrl) {
    	String tmpRet = "";
    	if( isValidHttpUrl(strUrl) ) {
    		tmpRet = kUrlMmsh + strUrl.substring(kUrlHttp.length());
    	}
    	return tmpRet;
    }
    
    
    

    public static boolean isValidMmsRtspRtmp(String strUrl)
    {
    	if( strUrl == null ||
    	    strUrl.isEmpty() ||
    	    strUrl.length() < 8 )
    	    return false;

    	//check special streaming
    	return ( strUrl.substring(0, kUrlRtsp.length()).equalsIgnoreCase(kUrlRtsp) ||
    	         strUrl.substring(0, kUrlRtmp.length()).equalsIgnoreCase(kUrlRtmp) ||
    	         strUrl.substring(0, kUrlMms.length()).equalsIgnoreCase(kUrlMms) ||
    	         strUrl.substring(0, kUrlMmsh.length()).equalsIgnoreCase(kUrlMmsh) ||
    	         strUrl.substring(0, kUrlMmsu.length()).equalsIgnoreCase(kUrlMmsu) ||
    	         strUrl.substring(0, kUrlMmst.length()).equalsIgnoreCase(kUrlMmst) );
    	
    }
    
    public static boolean isValidStreamingInPlaylist(String strUrl) {
    	if( strUrl == null ||
    	    strUrl.isEmpty() ||
    	    strUrl.length() < 8 )
    	    return false;
    	
    	//special check for http and https
    	if( strUrl.substring(0, kUrlHttp.length()).equalsIgnoreCase(kUrlHttp) ||
    		strUrl.substring(0, kUrlHttps.length()).equalsIgnoreCase(kUrlHttps) )
    		return true;
    	
    	//check special streaming
    	return isValidMmsRtspRtmp(strUrl);
    }
    
	/**
	 * Null or empty input adds nothing.
	 */
	private void addStreaming(String strUrl) {
		System.out.println("0addStreaming(String "+strUrl+")");
		if( strUrl == null ||
			strUrl.isEmpty() ) {
			return;
		}
		
		
		//check and transfer streaming
		//for special streaming links: an http:// link ending in ?MSWMExt=.asf
		//becomes an mms:// link without that suffix
		if( strUrl.length() > (kUrlHttp.length() + kUrlMmsHttp.length() + 8) ) {
			String scheme = strUrl.substring(0, kUrlHttp.length());
			String part = strUrl.substring(strUrl.length() - kUrlMmsHttp.length());
			if( scheme.equalsIgnoreCase(kUrlHttp) &&
				part.equalsIgnoreCase(kUrlMmsHttp) ) {
				part = strUrl.substring(0, strUrl.length() - kUrlMmsHttp.length());
				part = kUrlMms + part.substring(kUrlHttp.length());
				
				strUrl = part;
			}
		}
		System.out.println("1addStreaming(String "+strUrl+")");
		mList.add(strUrl);
	}
    
    public void parsePlaylist(String strUrl) {

    	// removeAll empties the same list object, so a list handed out earlier by
    	// getStreamingArrayList is emptied too.
    	if( mList != null ) {
    		mList.removeAll(mList);
    		mList = null;
    	}

    	mList = new ArrayList<String>();
    	
    	// Direct streams skip the download; mListType is not set on this path, so getPlaylistType
    	// reports the previous call's value, kINVALIDVALUE for a new parser.
    	if( isValidMmsRtspRtmp(strUrl) ) {
    		addStreaming(strUrl);
    		return;
    	}
    	
    	mListType = kINVALIDVALUE;
    	PlaylistDownload tmpPlaylistDownload = new PlaylistDownload();
    	// An exception before classification leaves mListType at kINVALIDVALUE, so the URL itself is
    	// then used as the stream.
    	try {
    		tmpPlaylistDownload.connectURL(strUrl);
    	    mListType = tmpPlaylistDownload.getParserPlaylistType();
    	    

    	} 
    	catch( Exception e ) {
    		//end input stream complete exception
    		Log.e("", "connectURL():", e );
    	}
    	finally {
    	    // close runs even after an exception; the downloaded text stays readable through
    	    // getPlaylistContent.
    	    tmpPlaylistDownload.close();
    	}
    	
    	// Covers a failed connection, a body that does not look like text, and a read error.
    	if( mListType == kINVALIDVALUE ) {
    		addStreaming(strUrl);
    		return;
    	}
    	
    	String tmpContentString = tmpPlaylistDownload.getPlaylistContent();

		if( mListType == kASXVALUE ) {
			mList = PlaylistParserASX.readXML(tmpContentString);
		}
		else if( mListType == kPLAYLISTVALUE) {
			PlaylistParserPLS tmpPlayPLS = new PlaylistParserPLS();
			mList = tmpPlayPLS.ParserPls(tmpContentString);
		}
		else if( mListType == kINIVALUE ) {
			PlaylistParserINI tmpPlayINI = new PlaylistParserINI();
			mList = tmpPlayINI.ParserINI(tmpContentString);
		}
		else if( mListType == kM3UVALUE ) {
			PlaylistParserM3UandPUB tmpPlayM3U = new PlaylistParserM3UandPUB();
			mList = tmpPlayM3U.ParserM3UandPUB(tmpContentString);
		}
		else {
			// XML, SMIL, EXTM3U, metadata, DAAP, RDF, MAGMA and unmatched text (kOTHERVALUE) all
			// reach the M3U and PUB parser.
			PlaylistParserM3UandPUB tmpPlayPUB = new PlaylistParserM3UandPUB();
			mList = tmpPlayPUB.ParserM3UandPUB(tmpContentString);
		}
    	
		// A null result, as ParserINI gives for null text, becomes an empty list, which then falls
		// back to the original URL.
		if( mList == null ) {
			mList =new ArrayList<String>();
		}
		
		if( mList.isEmpty() ) {
			addStreaming(strUrl);
		}
    }
    
    public int getPlaylistType() {
        return mListType;
    	
    }
    

    public ArrayList<String> getStreamingArrayList( ) {
    	return mList;
    }
 
    public void debugListInfo() {
    	if( mList == null || mList.isEmpty() ) {
    		Log.e(TAG, "debugListInfo():" );
    		return;
    	}
    	
    	for( int i=0; i<mList.size(); i++) {
    		Log.e(TAG, "Streaming"+i+":"+mList.get(i) );
    	}
    }
    

    
    public void specMms2mmshListInfo() {
    	if( mList == null || mList.isEmpty() ) {
    		Log.e(TAG, "debugListInfo():" );
    		return;
    	}
    	
    	String strUrl = "";
    	
    	for( int i=0; i<mList.size(); i++) {
    		strUrl = mList.get(i);
    		
    		if( strUrl.regionMatches(true, 0, kUrlMms, 0, kUrlMms.length())) {
    		    strUrl = strUrl.substring(kUrlMms.length());
   			    strUrl = kUrlMmsh + strUrl;
   			    mList.remove(i);
				mList.add(i,strUrl);
   			}
    		else if( strUrl.length() > (kUrlHttp.length() + kUrlMmsHttp.length() + 8) ) {
    			String scheme = strUrl.substring(0, kUrlHttp.length());
    			String part = strUrl.substring(strUrl.length() - kUrlMmsHttp.length());
    			if( scheme.equalsIgnoreCase(kUrlHttp) &&
    				part.equalsIgnoreCase(kUrlMmsHttp) ) {
    				part = strUrl.substring(0, strUrl.length() - kUrlMmsHttp.length());
    				part = kUrlMmsh + part.substring(kUrlHttp.length());
    				strUrl = part;
    				mList.remove(i);
    				mList.add(i,strUrl);
    			}
    		}
    		
    	}
    }
  
 
}
