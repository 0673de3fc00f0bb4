/*
 * Lists stations read through DBTool opened with "favorite", reloaded on each resume and after a
 * delete from the long-press menu. A tap marks the row and starts Tab_PlayingActivity with the
 * station. When the station's access URL holds several addresses, a DialogSelect first lists its
 * bandwidth labels, and the chosen index is stored on the PlayerType before playback. The back key
 * is left unhandled here.
 */
package mcc.news.radio.radioslovakiama;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;

public class Root_Home_fav extends BaseActivity{
	ListView myListView;
	LinearLayout ll;
	ItemCustomAdapterStart adapter;
	ArrayList<PlayerType> listData=new ArrayList<PlayerType>();			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);	
		findView();
	}
	private void findView(){
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);		
		
		LinearLayout.LayoutParams llParamsList= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		ll = (LinearLayout)findViewById(R.id.linearLayoutListView);
		myListView=new ListView(getBaseContext());        
		myListView.setLongClickable(true);
		myListView.setDividerHeight(4);
		
		// The adapter gets listData at creation; the value 2 is passed again to setSelectItem on a
		// tap.
		adapter=new ItemCustomAdapterStart(Root_Home_fav.this, listData, 2);
		myListView.setAdapter(adapter);  
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				final PlayerType playType=listData.get(position);
				view.setBackgroundResource(R.drawable.item_bg);
				adapter.setSelectItem(playType.getStationid(), 2);
				
				// Both "$$$$$$" and "@@@@@@" separate entries, so the first is turned into the
				// second before splitting; "a$$$$$$b@@@@@@c" gives three URLs a, b and c.
				String[] urlList=playType.getAccessurl().replace("$$$$$$", "@@@@@@").split("@@@@@@");
				String[] bandList=playType.getBandwidth().replace("$$$$$$", "@@@@@@").split("@@@@@@");
				if(urlList.length>1){
					ArrayList<String> bandLabels=new ArrayList<String>();
					for(int i=0;i<urlList.length;i++){						
						// A label is added only for indexes that have both a URL and a bandwidth,
						// so 3 URLs with 2 bandwidths show 2 choices.
						if(i<bandList.length){
							bandLabels.add(bandList[i]); 	
						}
					}
					// The dialog gets an empty second list and the tapped row view; the choice is
					// read back in the cancel listener below.
					final DialogSelect sel=new DialogSelect(getParent(), R.style.MyDialog3, bandLabels,new ArrayList<String>(),view);
					sel.setOnCancelListener(new OnCancelListener() {						
						@Override
						public void onCancel(DialogInterface dialog) {
							// A position above -1 means a choice was made, and that index goes
							// into setIndex before playback; otherwise sel.onCancel() runs and
							// nothing plays.
							if(sel.getPosition()>-1){
								playType.setIndex(sel.getPosition());
								toPlayActivity(playType);
							}else{			
								sel.onCancel();
							}
						}
					});
					sel.show();
				}else{
					// With a single URL there is nothing to choose, so the station plays as
					// stored.
					toPlayActivity(playType);
				}
			}
		});
		myListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				menu.add(0, 2, 0,"         delete");
			}
		});
		ll.addView(myListView, llParamsList); 
	}
	/**
	 * Shared by the single-URL and chosen-bandwidth paths, so both start playback with the same
	 * "data" extra.
	 */
	private void toPlayActivity(PlayerType playType){
		Intent intent = new Intent(this, Tab_PlayingActivity.class);
		intent.putExtra("data", playType);				
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		// The back button is a static view that other tabs also set, so it is shown again on each
		// resume.
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);
		// listData is replaced by a fresh select and handed to the adapter; the row click and
		// delete index this new list by position.
		DBTool myDB =new DBTool(this, "favorite");
		listData=myDB.select();		
		myDB.close();						
		adapter.notifyData(listData);
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)return false;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {		
		case 2:
			// After the delete the list is reread, so later positions match the rows on screen.
			AdapterView.AdapterContextMenuInfo info= (AdapterContextMenuInfo) item.getMenuInfo();
			int position = info.position;
			DBTool myDB =new DBTool(this, "favorite");
			myDB.delete(listData.get(position));
			listData=myDB.select();		
			myDB.close();						
			adapter.notifyData(listData);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	
}
