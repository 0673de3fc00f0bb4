/*
 * Shows the user's own stations, read through DBTool opened with "user", in a ListView built in
 * code inside the tab_home layout. Each resume rereads the list and hands it to the adapter;
 * tapping a row opens Tab_PlayingActivity with that PlayerType. The tab bar's shared add button
 * opens Dialog_Add for a new station, and a long press offers edit or delete. After any saved
 * change the list is reread from the database so listData and the adapter stay in step.
 */
package mcc.news.radio.radioslovakiama;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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

public class Root_Home_add extends BaseActivity implements View.OnClickListener{
	ListView myListView;
	LinearLayout ll;
	ItemCustomAdapterStart adapter;
	ArrayList<PlayerType> listData=new ArrayList<PlayerType>();
	private Dialog_Add dialog;
	private Boolean DialogIsShow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);				
		findView();
	}
	@Override
	protected void onResume() {		
		// Runs before super.onResume; findView in onCreate must already have built the adapter, or
		// notifyData would hit null.
		DBTool addDb=new DBTool(this, "user");				
		listData= addDb.select();
		addDb.close();
		adapter.notifyData(listData);
		super.onResume();		
	}
	@Override
	protected void onPause() {		
		super.onPause();		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so this activity does not run the default back
		// handling itself.
		if (keyCode == KeyEvent.KEYCODE_BACK)return false;
		return super.onKeyDown(keyCode, event);
	}
	private void findView(){
		// SlovakiaRadioTab holds static views shared by the tabs; this screen shows back, sets the
		// header from the "title" extra and routes the add button to onClick here.
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);
		SlovakiaRadioTab.cont.setText(getIntent().getStringExtra("title"));
		SlovakiaRadioTab.add.setOnClickListener(this);
		LinearLayout.LayoutParams llParamsList= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		ll = (LinearLayout)findViewById(R.id.linearLayoutListView);
		myListView=new ListView(getBaseContext());        
		myListView.setLongClickable(true);
		myListView.setDividerHeight(4);
		
		// The adapter starts with the empty listData; the same mode value 3 is passed again to
		// setSelectItem on a tap.
		adapter=new ItemCustomAdapterStart(Root_Home_add.this, listData, 3);
		myListView.setAdapter(adapter);  
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Position indexes listData, which is swapped on each reload. The adapter is
				// handed the same list each time, so rows and entries stay aligned.
				PlayerType playType=listData.get(position);
				view.setBackgroundResource(R.drawable.item_bg);
				adapter.setSelectItem(playType.getStationid(), 3);
				Intent intent = new Intent(Root_Home_add.this, Tab_PlayingActivity.class);
				intent.putExtra("data", playType);				
				startActivity(intent);
			}
		});
		myListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
				// Ids 1 and 2 are the values onContextItemSelected switches on.
				menu.add(0, 1, 0,"         Edit");
				menu.add(0, 2, 0,"         Delete");
			}
		});
		ll.addView(myListView, llParamsList); 
	} 
	@Override
	public void onClick(View v) {
		// DialogIsShow stops a second add dialog from opening while one is up; only the dismiss
		// listener clears it.
		if(!DialogIsShow){
			DialogIsShow=true;
			// getParent() serves as the dialog's context, so this activity is expected to run
			// inside a parent activity.
			dialog=new Dialog_Add(getParent(),R.style.MyDialog);
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {					
					DialogIsShow=false;
					System.out.println(Root_Home_add.this.dialog.getPlayerData());
					// Only a dialog that reports isSave writes; the entry is saved and the whole
					// list reread so the new row appears.
					if(((Dialog_Add)dialog).isSave()){
						DBTool myDB= new DBTool(Root_Home_add.this, "user");
						myDB.save(Root_Home_add.this.dialog.getPlayerData());
						listData = myDB.select();
						myDB.close();						
						adapter.notifyData(listData);
					}
				}
			});
			dialog.show();
		}
	}	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info= (AdapterContextMenuInfo) item.getMenuInfo();
		final int position = info.position;
		switch (item.getItemId()) {
		case 1:
			// The edit dialog starts from the entry at the long-pressed position; on save the
			// edited data goes through the same save-and-reload as an add.
			dialog=new Dialog_Add(getParent(),R.style.MyDialog, listData.get(position));
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					System.out.println(Root_Home_add.this.dialog.getPlayerData());
					if(((Dialog_Add)dialog).isSave()){
						DBTool myDB= new DBTool(Root_Home_add.this, "user");
						myDB.save(((Dialog_Add)dialog).getPlayerData());
						listData = myDB.select();
						myDB.close();					
						adapter.notifyData(listData);
					}
				}
			});
			dialog.show();					
			break;
		case 2:			
			// The entry is deleted through DBTool opened with "favorite", then "record", then
			// "user"; listData is reread only after the last delete, so position still names the
			// same entry for all three calls.
			DBTool myDB2= new DBTool(this, "favorite");
			myDB2.delete(listData.get(position));
			myDB2.close();
			DBTool myDB3= new DBTool(this, "record");
			myDB3.delete(listData.get(position));
			myDB3.close();
			
			DBTool myDB= new DBTool(this, "user");
			myDB.delete(listData.get(position));
			listData = myDB.select();
			myDB.close();
			adapter.notifyData(listData);
			break;
		default:
			break;
		}
		// Both handled ids still return the superclass result.
		return super.onContextItemSelected(item);
	}
	
}
