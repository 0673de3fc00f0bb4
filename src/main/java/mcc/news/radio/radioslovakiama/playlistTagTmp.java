/*
 * Tracks the path of open tags joined by "->": pushing "a" then "b" gives "a->b", and popping
 * trims back to the last separator.
 */
package mcc.news.radio.radioslovakiama;

public class playlistTagTmp {
	private String mTagPath = "";
	private int mLevel = 0 ;
	
	public void pushTag(String pTag)
	{
		if (mLevel == 0)
		{
			mTagPath = pTag;
		}
		else
		{
			mTagPath += "->"+pTag;
		}
		
		mLevel++;
	}
	
	
	public void popTag()
	{
		if (mLevel <= 1)
		{
			mTagPath = "";
			mLevel = 0;
		}
		else
		{
			int tmpIndex = mTagPath.lastIndexOf("->");// find last "->"
			mTagPath = mTagPath.substring(0, tmpIndex);
			mLevel--;
		}
	}
	
	
	public String getCurrentTag()
	{
		return mTagPath;
	}
}
