/*
 * Splits M3U-style playlist text on any line-break style, trims each line and keeps those that
 * PlaylistParser.isValidStreamingInPlaylist accepts. The list lives in the instance and is never
 * cleared, so repeat calls append to it and return that same list.
 */
package mcc.news.radio.radioslovakiama;

import java.util.ArrayList;

public class PlaylistParserM3UandPUB {

	private ArrayList<String> mListArray = null;
	public PlaylistParserM3UandPUB(){
		mListArray = new ArrayList<String>();
	}
	
	public ArrayList<String> ParserM3UandPUB(String inString)
	{
		if(inString==null)
			return null;
		
		String[] lines = inString.split("\n|\r\n|\r");
		
	 	for (String s:lines)
	 	{
	 		s = s.trim();
	 		if(PlaylistParser.isValidStreamingInPlaylist(s))
	 		{	
	 			mListArray.add(s);
	 		} 
	 	}
	 	
		return mListArray;			
	}	

}
