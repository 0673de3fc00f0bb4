/*
 * Hosts the browse tab as an activity group and opens its first Root_Tab_dir screen. The instance
 * is stored in the static group field so that child screens can add deeper levels through it. The
 * first screen gets "all" when mTools.SelectIsBrow is true, and "dir0" otherwise.
 */
package mcc.news.radio.radioslovakiama;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.mTools;

public class Root_Tab_Activity extends MyActivityGroup 
{
	/**
	 * Set in onCreate; it stays null until this activity has been created.
	 */
	public static MyActivityGroup group;
	static int i=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_home);
		group=this;
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(Root_Tab_Activity.this, Root_Tab_dir.class);
		Boolean isShowAll=mTools.SelectIsBrow(Root_Tab_Activity.this);
		intent.putExtra("isInVisib", true);//不显示
		intent.putExtra("title", getIntent().getStringExtra("title"));
		if (isShowAll) {
			intent.putExtra("all", true);//所有
		}else {
			intent.putExtra("dir0",true);//第一层
		}
		group.addView(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, BACK included, is consumed here.
		return true;
		
	}
	@Override
	LinearLayout getMainView() {
		return (LinearLayout)findViewById(R.id.LinearLayout01);
	}
}
