/*
 * Shows one level of the browse tree as a list of stations and folders, with a search box. getData
 * picks the rows from the intent extras and the static listDir path. A tapped station is played
 * directly, or after a bandwidth choice when it has several URLs. A tapped folder is opened as a
 * new screen through Root_Tab_Activity.group: the Recent row opens Root_RentActivity, and any
 * other folder appends its accessurl to listDir and opens another Root_Tab_dir. A resume at the
 * top level empties listDir, so the path starts again from there.
 */
package mcc.news.radio.radioslovakiama;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.mTools;
import mcc.news.radio.radioslovakiama.xml.Config;

public class Root_Tab_dir extends BaseActivity {

	LinearLayout ll;
	ListView list;
	EditText editText;
	Button search;
	/**
	 * Static, so each instance reads the path that earlier ones appended; getData uses its size as
	 * the depth. Going from the top into "X" and then "Y" gives size 2, and SelectBrow3(X, Y) is
	 * called.
	 */
	public static ArrayList<String> listDir=new ArrayList<String>();
	/**
	 * Non-null only while shown: LoadIs builds it once, and LoadCancel cancels it and clears it so
	 * a later LoadIs builds a new one.
	 */
	private ProgressDialog dialog;
	ArrayList<PlayerType> listData = new ArrayList<PlayerType>();
	ItemCustomAdapterStart listitemAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.tab_home);
		findView();
	}

	@Override
    protected void onStop() {
		super.onStop();
		// The dialog is cancelled once this screen is no longer visible.
		LoadCancel();
	}
	public void LoadIs() {
		if (dialog==null) {
			// Built on the parent activity, the group that hosts this screen.
			dialog=new ProgressDialog(getParent());
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER );
			dialog.setMessage("Loading...");
			dialog.setIcon(android.R.drawable.ic_dialog_map);
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	public void LoadCancel()
	{
		if (dialog!=null) {
			dialog.cancel();
			dialog=null;
		}	
	}
	@SuppressLint("NewApi")
	private void findView()
	{	
		SlovakiaRadioTab.cont.setText(getIntent().getStringExtra("title"));
		ll = (LinearLayout)findViewById(R.id.linearLayoutListView);
		LinearLayout.LayoutParams llParamsList= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// Must run before the adapter is built, because the adapter is given listData.
		getData();		
		list = new ListView(this);
		list.setCacheColorHint(Color.TRANSPARENT);
		listitemAdapter = new ItemCustomAdapterStart(this, listData, 1);
		
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView =li.inflate(R.layout.search, null);
		editText=(EditText)convertView.findViewById(R.id.editText1);
		search=(Button)convertView.findViewById(R.id.button1);
		search.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input only shows a toast; the untrimmed text is sent as
				// the title.
				if (editText.getText().toString().trim().length()>0) {
					Intent intent=new Intent(Root_Tab_dir.this, Tab_searchActivity.class);
					intent.putExtra("title", editText.getText().toString());
					startActivity(intent);	
				}else {
					Toast.makeText(Root_Tab_dir.this, 
							getResources().getString(R.string.noInputToast), Toast.LENGTH_SHORT).show();
				}				
			}
		});
		editText.setOnKeyListener(onKeyListener);
		list.setDividerHeight(4);
		
		list.setAdapter(listitemAdapter);
		// On the first level the search box is the list's leading row.
		if (getIntent().getBooleanExtra("dir0",false)) {
			// As a header the search box scrolls with the list; otherwise it is added to ll above
			// the list, which is added next.
			list.addHeaderView(convertView);
		}else {
			ll.addView(convertView);
		}
		ll.addView(list,llParamsList);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// On the first level the list has an extra leading row
				int headerOffset=0;
				if (getIntent().getBooleanExtra("dir0",false)) {
					headerOffset=-1;	
					// Row 0 is the search header and opens nothing.
					if (position==0) {
						return;
					}
				}
				// Maps the row to listData. With dir0, row 3 is index 2.
				listitemAdapter.setSelectItem(listData.get(position+headerOffset).getStationid(),1);
				view.setBackgroundResource(R.drawable.item_bg);
				// Rows with getDriType() 1 are played; any other value is opened as a folder.
				if (listData.get(position+headerOffset).getDriType()==1) {
					
					final PlayerType playType=listData.get(position+headerOffset);
					String urlStr =  playType.getAccessurl().replace("$$$$$$", "@@@@@@");
					String bandStr = playType.getBandwidth().replace("$$$$$$", "@@@@@@");
					String[] urlList = urlStr.split("@@@@@@");
					String[] bandList = bandStr.split("@@@@@@");
					if (urlList.length>1) {
						ArrayList<String> bandLabels=new ArrayList<String>();
						for (int i = 0; i < urlList.length; i++) {
							if (i<bandList.length) {
								bandLabels.add(bandList[i]);
							}
						}
						// Same choice flow as in Root_RentActivity: the chosen position is stored
						// with setIndex before the player starts.
						final DialogSelect sel=new DialogSelect(getParent(), R.style.MyDialog3, bandLabels,new ArrayList<String>(),view);
						sel.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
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
				}else {
					Intent intent;
					// The Recent row is matched by its accessurl against the string resource, and
					// it does not extend listDir.
					if (listData.get(position+headerOffset).getAccessurl().equals(getResources().getString(R.string.Recent))) {
						intent=new Intent(Root_Tab_dir.this, Root_RentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}else {
						intent=new Intent(Root_Tab_dir.this, Root_Tab_dir.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
						// Appended before the new screen is created, because its getData reads
						// listDir to find its depth.
						listDir.add(listData.get(position+headerOffset).getAccessurl());
					}
					intent.setFlags(3);
					intent.putExtra("filename", listData.get(position+headerOffset).getAccessurl());
					intent.putExtra("title", listData.get(position+headerOffset).getTitle());
					// Added through the group rather than started directly, so the new level stays
					// inside the tab.
					Root_Tab_Activity.group.addView(intent);
				}
			}
		});
	}

	private void toPlayActivity(PlayerType playType){
		Intent intent=new Intent(Root_Tab_dir.this, Tab_PlayingActivity.class);
		intent.putExtra("data", playType);
		startActivity(intent);
	}
	/**
	 * Checked in order: "all" first, then "dir0", then the depth of listDir. A depth above 4
	 * leaves listData empty.
	 */
	public void getData(){
		if (getIntent().getBooleanExtra("all",false)) {
			String selectsql="select * from "+Config.dbTable;
			listData=mTools.Select(this, selectsql);
		}else if (getIntent().getBooleanExtra("dir0",false)) {
			// Browse rows come first, followed by the category rows appended after them.
			listData=mTools.SelectBrow(this);
			listData.addAll(mTools.SelectCate(this));
		}else {	
			System.out.println("listDir: "+listDir.size());
			// With any other path depth, listData stays the empty list it was created with.
			if (listDir.size()==1) {
				String dirname=listDir.get(0);
				if (dirname.contains(getResources().getString(R.string.Category))) {
					// Single quotes in the title are doubled for the SQL literal, so "Rock 'n'
					// Roll" becomes "Rock ''n'' Roll" inside the LIKE pattern.
					String selectSql="select * from "+Config.dbTable+
							" where category like '%"+getIntent().getStringExtra("title").replace("'", "''").trim()+
							"%' order by title asc;";
					System.out.println(selectSql);
					listData=mTools.Select(Root_Tab_dir.this, selectSql);	
				}else if (dirname.contains(getResources().getString(R.string.Browse))) {
					listData=mTools.SelectBrow2(this,listDir.get(0));
				}else {
					listData=mTools.SelectBrow2(this,listDir.get(0));
				}				
			}else if (listDir.size()==2) {
				listData=mTools.SelectBrow3(this, listDir.get(0), listDir.get(1));
			}else if (listDir.size()==3) {
				listData=mTools.SelectBrow4(this, listDir.get(0),listDir.get(1), listDir.get(2));
			}else if (listDir.size()==4) {
				listData=mTools.SelectBrow5(this, listDir.get(0),listDir.get(1), listDir.get(2),listDir.get(3));
			}
		}
		System.out.println("==listDir "+listDir.toString());
		System.out.println("==numData "+listData.size());
	}

	@Override
	protected void onResume() {
		
		// Hidden on the top level, which Root_Tab_Activity opens with isInVisib, and shown on
		// deeper levels.
		SlovakiaRadioTab.back.setVisibility(getIntent().getBooleanExtra("isInVisib",false)?
				View.INVISIBLE:View.VISIBLE);
		
		listitemAdapter.notifyData();
		if (getIntent().getBooleanExtra("isInVisib",false)) {
			// Emptied when the top level returns, so the next folder tapped there is added at
			// depth 1.
			listDir.clear();	
		}
		
		
		super.onResume();
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {		
			return false;
    	}else {
    		return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Handles DEL itself and sends ENTER on to the search button.
	 */
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean isClick=false;
			if (keyCode==KeyEvent.KEYCODE_DEL&&event.getAction()== KeyEvent.ACTION_DOWN) {
				
				String text=editText.getText().toString();
				// On an empty box DEL hides the soft keyboard; otherwise the last character is
				// removed and the cursor is put at the end.
				if (text.length()==0) {					
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {  
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);  
					}  
				}else {
					System.out.println(text);
					text=text.substring(0, text.length()-1);
					System.out.println(text);
					editText.setText(text);
					editText.setSelection(text.length());
				}
				// DEL presses are reported as consumed, so the field does not delete a second
				// character on its own.
				isClick=true;
				
			}
			else if (keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()== KeyEvent.ACTION_DOWN) {
				// ENTER is not consumed; isClick stays false.
				search.performClick();
			}
			
			return isClick;
		}
	};
}
