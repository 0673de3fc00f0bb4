package mcc.news.radio.radioslovakiama;

import java.util.ArrayList;

/**
 * Collects stream URLs from the "Ref...=url" lines of a [Reference] file.
 */
public class PlaylistParserINI {
	private ArrayList<String> mListArray = null;

    public PlaylistParserINI(){
    	mListArray = new ArrayList<String>();

    }
	public ArrayList<String> ParserINI(String inString){

		if(null!=inString){
			// Accepts LF, CRLF and CR line endings.
			String splitarray[] = inString.split("\n|\r\n|\r");
			for(String linestring : splitarray){
				linestring = linestring.trim();
				if(linestring.length() >= PlaylistParser.kPlaylistRefIniFile.length()
						&& linestring.substring(0, PlaylistParser.kPlaylistRefIniFile.length()).equalsIgnoreCase(PlaylistParser.kPlaylistRefIniFile)){
					linestring = linestring.substring(PlaylistParser.kPlaylistRefIniFile.length());
					int tmpIndex = linestring.indexOf("=");
		    		if (tmpIndex >= 0) {

		    			linestring = linestring.substring(tmpIndex + 1).trim();
		    			// Only values that pass isValidStreamingInPlaylist are kept.
		    			if (PlaylistParser.isValidStreamingInPlaylist(linestring)){
		    				mListArray.add(linestring);
		    			}
		    		}
		    					
				}
			}
		
			return mListArray;
		}else{
			return null;
		}
	}

}
