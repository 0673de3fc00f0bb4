/*
 * Shows the stations kept in the DBTool table "record" as a list built in code, and refreshes it
 * from the table whenever the screen resumes. Tapping a row plays it: a row with one stream URL
 * goes straight to Tab_PlayingActivity, and a row with several first opens a DialogSelect of its
 * bandwidth labels. Long-pressing a row offers a delete item that removes the row from the table
 * and reloads the list. listData is the shared state: it is replaced by each select, and list
 * positions index it directly.
 */
package mcc.news.radio.radioslovakiama;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;

public class Root_RentActivity extends BaseActivity{
	
	LinearLayout ll;
	ListView myListView;
	/**
	 * Replaced, not changed in place, by every select, so the adapter must be given the new list
	 * each time.
	 */
	ArrayList<PlayerType> listData=new ArrayList<PlayerType>();
	ItemCustomAdapterStart adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);
		findView();
	}
	
	private void findView(){
		// The back button and title are static views on SlovakiaRadioTab, shared by every screen
		// in the tab.
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);
		SlovakiaRadioTab.cont.setText(getIntent().getStringExtra("title"));
		System.out.println();
		LinearLayout.LayoutParams llParamsList= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		ll=(LinearLayout)findViewById(R.id.linearLayoutListView);
		myListView=new ListView(getBaseContext());
		myListView.setLongClickable(true);
		myListView.setDividerHeight(4);
		
		// The DBTool is opened, queried and closed for each load, as in onResume and the delete
		// path.
		DBTool myDB=new DBTool(Root_RentActivity.this,"record");
		listData=myDB.select();
		myDB.close();
		adapter=new ItemCustomAdapterStart(Root_RentActivity.this,listData,0);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Final so the dialog's cancel listener below can read and update it.
				final PlayerType playType=listData.get(position);
				view.setBackgroundResource(R.drawable.item_bg);
				adapter.setSelectItem(playType.getStationid(),0);
				// Several stream URLs and bandwidths are joined by "$$$$$$" or "@@@@@@"
				String urlStr = playType.getAccessurl().replace("$$$$$$", "@@@@@@");
				String bandStr = playType.getBandwidth().replace("$$$$$$", "@@@@@@");
				// After the replace, one split covers both separators: "a$$$$$$b@@@@@@c" becomes
				// "a@@@@@@b@@@@@@c" and then [a, b, c].
				final String[] urlList = urlStr
						.split("@@@@@@");
				String[] bandList = bandStr
						.split("@@@@@@");
				if (urlList.length>1) {
					ArrayList<String> bandLabels=new ArrayList<String>();
					// The loop is bounded by both arrays, so with 3 URLs and 2 bandwidths the
					// dialog gets only 2 labels.
					for (int i = 0; i < urlList.length; i++) {
						if (i<bandList.length) {
							bandLabels.add(bandList[i]);	
						}
					}
					final DialogSelect sel=new DialogSelect(getParent(), R.style.MyDialog3, bandLabels,new ArrayList<String>(),view);
					sel.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// A position above -1 is taken as a choice; it is stored with setIndex
							// before the player starts.
							if (sel.getPosition()>-1) {
								playType.setIndex(sel.getPosition());
								toPlayActivity(playType);	
							}else {
								sel.onCancel();
							}
						}
					});
					sel.show();
				}else {
					toPlayActivity(playType);
				}
				
			}

		});
		myListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
				// Item id 2 is the case that onContextItemSelected handles as delete.
				menu.add(0, 2, 0, "         delete");
			}
		});
		ll.addView(myListView,llParamsList);
	
	}
	
	private void toPlayActivity(PlayerType playType){
		Intent intent=new Intent(Root_RentActivity.this, Tab_PlayingActivity.class);
		intent.putExtra("data", playType);
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		// Set again on each resume because Root_Tab_dir hides this button when it resumes at the
		// top level.
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);
		DBTool myDB=new DBTool(Root_RentActivity.this,"record");
		listData=myDB.select();
		myDB.close();
		// notifyData gets the new list because the select above replaced listData rather than
		// filling the old one.
		adapter.notifyData(listData);
		super.onResume();
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is reported as not handled and super is skipped, so this screen does not run its
		// own back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			return false;
    	}else {
    		return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:{
			AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// The row position indexes listData directly because this list has no extra leading
			// row.
			int position=info.position;
			DBTool myDB=new DBTool(Root_RentActivity.this,"record");
			myDB.delete(listData.get(position));
			// Select again after deleting so listData and the adapter follow the table's current
			// rows.
			listData=myDB.select();
			myDB.close();
			adapter.notifyData(listData);
			break;
		}

		default:
			break;
		}
	
		// Reached for every item, including the delete case after its break.
		return super.onContextItemSelected(item);
	}
	

}
