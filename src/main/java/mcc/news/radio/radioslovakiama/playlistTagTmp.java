package mcc.news.radio.radioslovakiama;

public class playlistTagTmp {
	/**
	 * Holds the pushed tags joined by "->": pushing "a" then "b" gives "a->b", and one pop returns
	 * "a".
	 */
	private String mSting = "";
	private int mLevel = 0 ;
	
	public void pushTag(String pTag)
	{
		if (mLevel == 0)
		{
			mSting = pTag;
		}
		else
		{
			mSting += "->"+pTag;
		}
		
		mLevel++;
	}
	
	
	public void popTag()
	{
		if (mLevel <= 1)
		{
			mSting = "";
			mLevel = 0;
		}
		else
		{
			int tmpIndex = mSting.lastIndexOf("->");// find last "->"
			mSting = mSting.substring(0, tmpIndex);
			mLevel--;
		}
	}
	
	
	public String getCurrentTag()
	{
		return mSting;
	}
}
