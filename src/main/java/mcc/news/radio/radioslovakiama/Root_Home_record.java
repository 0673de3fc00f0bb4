/*
 * Lists the files in the folder at SlovakiaRadioTab.PathMp3, newest first, and plays one by
 * starting Tab_PlayingActivity with a PlayerType built from the file. File names are read as
 * title_time..., where the title also keys a logo and description in the "log" SharedPreferences
 * and the time part is shown as a date. Each row's duration is worked out from the file's 44-byte
 * WAV header. The list is rebuilt on each resume and after a file is deleted from the long-press
 * menu.
 */
package mcc.news.radio.radioslovakiama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import mcc.news.radio.radioslovakia.R;

public class Root_Home_record extends BaseActivity
{
	/**
	 * sp is assigned in RecordAdapter's constructor, so the click handler and getView depend on
	 * findView having built the adapter first.
	 */
	SharedPreferences sp;
	ListView myListView;
	LinearLayout ll;
	RecordAdapter adapter;
	/**
	 * flushListView refills this list in place rather than replacing it, because the adapter's
	 * getCount and getView read this field.
	 */
	ArrayList<File> list=new ArrayList<File>();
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
		
		adapter=new RecordAdapter(4);		
		myListView.setAdapter(adapter);  
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {				
				view.setBackgroundResource(R.drawable.item_bg);
				adapter.setSelectItem(position, 4);
				
				// The name part before the first '_' is the title and keys "<title>_slogo" and
				// "<title>_desc", with "" when missing; "Radio_123.wav" gives title "Radio".
				String logo=sp.getString(list.get(position).getName().split("_")[0]+"_slogo", "");
				String desc=sp.getString(list.get(position).getName().split("_")[0]+"_desc", "");
				
				String title=list.get(position).getName().split("_")[0];
				PlayerType playType=new PlayerType();
				playType.setTitle(title);
				playType.setIcon(logo);
				// The file's absolute path is given as the access URL with encrypt "0", and
				// isSaveRecord is passed as false.
				playType.setAccessurl(list.get(position).getAbsolutePath());
				playType.setDescription(desc);
				playType.setEncrypt("0");
				
				Intent intent = new Intent(Root_Home_record.this, Tab_PlayingActivity.class);
				intent.putExtra("data", playType);
				intent.putExtra("isSaveRecord", false);
				startActivity(intent);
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
	
	@Override
	protected void onResume() {
		SlovakiaRadioTab.back.setVisibility(View.VISIBLE);
		flushListView();
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)return false;
		return super.onKeyDown(keyCode, event);
	}
	private void flushListView(){
		list.clear();
		ArrayList<File> listdata= getFilePathName();
		// getFilePathName returns oldest first, so copying it backwards puts the newest file at
		// position 0.
		for (int i = listdata.size() - 1; i >= 0; i--){
			list.add(listdata.get(i));
		}
		myListView.invalidateViews();	
	}
	@SuppressLint("UseValueOf")
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList<File> getFilePathName()
    {
    	ArrayList<File> list=new ArrayList<File>();
    	// Files are keyed by lastModified in a TreeMap, so iterating the keys gives ascending
    	// modification time; two files with the same time keep only the one listed later.
    	TreeMap tm = new TreeMap();
    	File file = new File(SlovakiaRadioTab.PathMp3);
        // The folder is created first if absent, so listFiles has a directory to read.
        if (!file.exists()) {
			file.mkdir();
		}
        File[] subFile = file.listFiles();       
        int fileNum=subFile.length;
        for(int i=0;i<fileNum;i++)
        {
        	Long tempLong=new Long(subFile[i].lastModified());
        	tm.put(tempLong,subFile[i]);        	
        }        
        Set set = tm.keySet();     
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			Object key = iter.next();
			Object objValue=tm.get(key);
			File tempFile=(File)objValue;
			list.add(tempFile);
		}        
        return list;
    }
	@SuppressLint("SimpleDateFormat")
	private class RecordAdapter extends BaseAdapter {	
		
		/**
		 * getItemViewType always returns TYPE_ITEM, while getViewTypeCount reports 3, the sum of
		 * both constants.
		 */
		public final int TYPE_ITEM_SC=2;
		public final int TYPE_ITEM=1;		
		private final int TYPE_MAX_COUNT=TYPE_ITEM_SC+TYPE_ITEM;
		private LayoutInflater mInflater;	
		private int tabNum=-1;
		
		@SuppressWarnings("static-access")
		public RecordAdapter(int tabNum){
			this.tabNum=tabNum;
			sp = getSharedPreferences("log", MODE_PRIVATE);
			mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getItemViewType(int position) {
			return TYPE_ITEM;
		}
		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public String getItem(int position) {
			return position+"";
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Parses the part before the first '.' as milliseconds since the epoch and formats it;
		 * "5000.wav" gives 5000 ms. A non-numeric part throws NumberFormatException.
		 */
		public String StringToFormatTime(String longtimeS)
		{
			long longtime=Long.parseLong(longtimeS.split("\\.")[0]);
			SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println(time.format(new Date(longtime)));
			return time.format(new Date(longtime));
		}
		public String int2DoubleS(int s)
		{
			// Pads values under 10 with a leading zero: 7 becomes "07", 12 stays "12".
			return (s>9?s+"":"0"+s);
		}
		/**
		 * Splits a count of seconds; 3725 gives 1 hour, 125 % 60 gives 2 minutes, 5 seconds, so
		 * "01:02:05".
		 */
		public String LongToFormatTime(long longtimeS)
		{
			int hours=(int)(longtimeS)/3600;
			int minutes=(int)(longtimeS%3600)/60;
			int seconds=(int)(longtimeS)%60;
			return int2DoubleS(hours)+":"+int2DoubleS(minutes)+":"+int2DoubleS(seconds);
		}
		
		/**
		 * Converts bytes to megabytes at two decimals, rounding half up; 1572864 bytes becomes
		 * "1.50 M".
		 */
		public String StringToFormatSize(long length)
		{
			double kb=length*1.0/1024;
			double m=kb/1024;
			BigDecimal bd = new BigDecimal(m);   
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			return bd+" M";
		}			

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows are reused as they are, so every field below is set on each call.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.item_record, null);
			}
			// The name is split on '_': part 0 is the title and part 1 the time, so a name without
			// '_' throws here.
			String title=list.get(position).getName().split("_")[0];
			String time=list.get(position).getName().split("_")[1];
			long size=list.get(position).length();
			
			// The logo is looked up under iconPath/app_logo/ using the file name stored as
			// "<title>_slogo".
			String logoPath=SlovakiaRadioTab.iconPath+
					"/app_logo/"+sp.getString(title+"_slogo", "");
			if(new File(logoPath).exists()){
				Bitmap imageBitmap = BitmapFactory.decodeFile(logoPath);
				ImageView imageView=(ImageView)convertView.findViewById(R.id.rdicon);
				// setBackground exists only from Jelly Bean on; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), imageBitmap));
				}else{
					imageView.setBackground(new BitmapDrawable(getResources(), imageBitmap));
				}
			}else{
				// A recycled row must not keep the logo of the recording it showed before.
				convertView.findViewById(R.id.rdicon).setBackgroundResource(0);
			}
			
			((TextView)convertView.findViewById(R.id.title)).setText(title);			
			((TextView)convertView.findViewById(R.id.time)).setText(StringToFormatTime(time));
			((TextView)convertView.findViewById(R.id.size)).setText(LongToFormatTime(getPlayTime(size,list.get(position))));			
			
			// A row is highlighted only when this adapter's tab is the shared current tab and its
			// position was tapped last; every other row gets the plain background, which also
			// resets recycled rows.
			if(tabNum==SlovakiaRadioTab.tabPosition&&itemSelect==position){
				convertView.setBackgroundResource(R.drawable.item_bg);
			}else{
				convertView.setBackgroundResource(R.drawable.select2);
			}
			return convertView;
		}
		private int itemSelect=-1;
		/**
		 * Records the tapped position and writes the tab number into the static
		 * SlovakiaRadioTab.tabPosition that getView compares against.
		 */
		public void setSelectItem(int selectItem,int tabPosition) {
			this.itemSelect=selectItem;
			SlovakiaRadioTab.tabPosition=tabPosition;
		}
	}
	/**
	 * Packs the low 32 bits of value into four bytes, most significant first; 258 gives {0,0,1,2}.
	 */
	public static byte[] intToByte(long value) {
		int temp =(int) value;
		byte[] b = new byte[4];
		for (int i = b.length - 1; i > -1; i--) {
			b[i] = (byte) (temp & 0xFF);
			temp = temp >> 8;
		}

		return b;
	}
	
	/**
	 * Reads four bytes most significant first as unsigned values, adding 256 to negative bytes;
	 * {0,0,1,2} gives 258.
	 */
	public static int byteToInt(byte[] b) {
		int s = 0;
		for (int i = 0; i < 3; i++) {
			if (b[i] >= 0) {
				s = s + b[i];
			} else {
				s = s + 256 + b[i];
			}
			s = s * 256;
		}
		if (b[3] >= 0) {
			s = s + b[3];
		} else {
			s = s + 256 + b[3];
		}
		return s;
	}
	// Estimates the duration in seconds from the 44-byte WAV header fields.
	public long getPlayTime(long size,File file){
		// If opening or reading fails, the header stays all zero bytes and the divisor below
		// becomes zero.
		byte[] header=new byte[44];
		try {
			FileInputStream in=new FileInputStream(file);
			in.read(header);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] b1=new byte[4];
		// WAV fields are little-endian, so their bytes go in reversed: 22 to 23 hold the channel
		// count, 24 to 27 the sample rate, 34 to 35 the bits per sample.
		b1[2]=header[23];
		b1[3]=header[22];
		int channels=byteToInt(b1);		
		int sampleRate=byteToInt(new byte[]{header[27],header[26],header[25],header[24]});		
		
		byte[] b2=new byte[4];
		b2[2]=header[35];
		b2[3]=header[34];
		int bitsPerSample=byteToInt(b2);
		
		// Size in bits over bits per second; 1764000 bytes at 44100 Hz, 2 channels and 16 bits
		// gives 14112000 / 1411200 = 10 s. The whole file length, header included, is counted.
		double time=8*size*1.0f/(sampleRate*channels*bitsPerSample);
		return (long)(time);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {		
		case 2:
			AdapterView.AdapterContextMenuInfo info= (AdapterContextMenuInfo) item.getMenuInfo();
			int position = info.position;
			// The file is removed from disk and the list rebuilt from the folder, so positions
			// follow the new contents.
			list.get(position).delete();
			flushListView();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
}
