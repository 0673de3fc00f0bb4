/*
 * Searches the local database for stations whose title contains the "title" intent extra and lists
 * them in a ListView added in code. Tapping an entry of type 1 either opens the playing screen
 * directly or, when its access URL holds several alternatives, first shows a dialog of bandwidth
 * labels and plays the chosen one.
 */
package mcc.news.radio.radioslovakiama;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.mTools;
import mcc.news.radio.radioslovakiama.xml.Config;

public class Tab_searchActivity extends BaseActivity {
	ItemCustomAdapterStart listitemAdapter;
	LinearLayout ll;
	ListView list;
	ArrayList<PlayerType> listData = new ArrayList<PlayerType>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_layout);
		
		findView();

	}

	private void findView() {
		ll = (LinearLayout) findViewById(R.id.linearLayoutListView);
		LinearLayout.LayoutParams llParamsList = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		String title = getIntent().getStringExtra("title");
		// escape quotes so the search text cannot break out of the SQL literal
		if (title != null) {
			title = title.replace("'", "''");
		}
		// A null extra stays unescaped and becomes the text "null" inside the LIKE pattern.
		String sql = "select * from " + Config.dbTable + " where title like '%"
				+ title + "%';";
		System.out.println(sql);
		// The query result replaces listData, which both the adapter and the click handler read by
		// position.
		listData = mTools.Select(this, sql);
		System.out.println(listData.size());
		list = new ListView(this);

		listitemAdapter = new ItemCustomAdapterStart(this, listData,
				11);
		list.setDividerHeight(4);
		list.setAdapter(listitemAdapter);
		ll.addView(list, llParamsList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The station id is passed so the adapter can mark the tapped row.
				listitemAdapter.setSelectItem(
						listData.get(position).getStationid(),
						11);
				view.setBackgroundResource(R.drawable.item_bg);
				PlayerType playType;
				// Only entries of type 1 react to a tap; other types are ignored.
				if (listData.get(position).getDriType() == 1) {
					playType = listData.get(position);
					// Both "$$$$$$" and "@@@@@@" act as separators, so "a$$$$$$b@@@@@@c" splits
					// into three URLs.
					String[] urlList = playType.getAccessurl()
							.replace("$$$$$$", "@@@@@@").split("@@@@@@");
					String[] bandList = playType.getBandwidth()
							.replace("$$$$$$", "@@@@@@").split("@@@@@@");
					// A single URL plays at once; several URLs need a choice first.
					if (urlList.length > 1) {
						ArrayList<String> bandLabels = new ArrayList<String>();
						for (int i = 0; i < urlList.length; i++) {
							// Labels are taken only for indexes that have a URL, so extra
							// bandwidth values are dropped.
							if (i < bandList.length) {
								bandLabels.add(bandList[i]);
							}
						}

						final DialogSelect sel = new DialogSelect(
								Tab_searchActivity.this, R.style.MyDialog3,
								bandLabels, new ArrayList<String>(),view);
						sel.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// A position above -1 means an item was chosen; setIndex then
								// records which URL to play.
								if (sel.getPosition() > -1) {
									playType.setIndex(sel.getPosition());

									toPlayActivity(playType);
								} else {
									sel.onCancel();
								}
							}
						});
						sel.show();

					} else {
						toPlayActivity(playType);
					}

				}

			}

		});
		
	}

	private void toPlayActivity(PlayerType playType) {
		Intent intent = new Intent(Tab_searchActivity.this,
				Tab_PlayingActivity.class);
		intent.putExtra("data", playType);
		startActivity(intent);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void back(View v) {
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
}
