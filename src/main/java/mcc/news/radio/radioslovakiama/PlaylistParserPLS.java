/*
 * Pulls stream addresses out of PLS playlist text. A line is used only if it starts with
 * PlaylistParser.kPlaylistPLSFile, matched case-insensitively; the trimmed value after its first
 * '=' is kept if PlaylistParser accepts it. Results build up in one instance list that later calls
 * append to.
 */
package mcc.news.radio.radioslovakiama;

import java.util.ArrayList;

public class PlaylistParserPLS {
	
	private ArrayList<String> mListArray = null;
	
	public PlaylistParserPLS()
	{
		mListArray = new ArrayList<String>();
	}
	
	public ArrayList<String> ParserPls(String inString)
	{
		if(inString==null)
			return null;
		String[] lines = inString.split("\n|\r\n|\r");
		for (String s:lines)
	 	{
	 		s = s.trim();
	 		// The length check runs first, so substring cannot throw on lines shorter than the
	 		// prefix.
	 		if (s.length() >= PlaylistParser.kPlaylistPLSFile.length() && s.substring(0,PlaylistParser.kPlaylistPLSFile.length()).equalsIgnoreCase(PlaylistParser.kPlaylistPLSFile))
	 		{		 			
	 			s = s.substring(PlaylistParser.kPlaylistPLSFile.length());
	 			int tmpIndex = s.indexOf("=");
	 			if (tmpIndex >= 0)
	 			{
	 				s = s.substring(tmpIndex+1).trim();
	 				if(PlaylistParser.isValidStreamingInPlaylist(s))
	 	 			{	
	 					mListArray.add(s);
	 	 			} 
	 			}
	 			 
	 		}
	 	}
		
		return mListArray;		
	}
	 

}
