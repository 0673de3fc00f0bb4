/*
 * A sleep-timer dialog with a gallery of minute values from 0 to 120. Selecting an item stores its
 * number. OK writes that many minutes, in seconds, to SlovakiaRadioTab.recLen and sets isSleep;
 * Delete sets recLen to -1 and clears isSleep; Cancel only closes. setTime must be called before
 * the dialog is first shown for the gallery to start at that value.
 */
package mcc.news.radio.radioslovakiama;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.view.MyGalleryView;

@SuppressLint("NewApi")
public class Dialog_SetSleep extends Dialog implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemSelectedListener {

	Button cancel;
	Button del;
	MyGalleryView hours;

	String[] hPre;
	ArrayAdapter<String> adapter1;
	private int num;
	Button ok;
	
	/**
	 * Preselected minute, or -1 for none; onCreate falls back to 30 unless this is above zero.
	 */
	private int curTime = -1;
	
	Context context ;
	public Dialog_SetSleep(Context context) {
		super(context);
		this.context = context;
	}

	public Dialog_SetSleep(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sleep);
		del = (Button) findViewById(R.id.dialog_button_delete);
		del.setOnClickListener(this);
		del.setOnTouchListener(this);
		ok = (Button) findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(this);
		ok.setOnTouchListener(this);
		cancel = (Button) findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(this);
		cancel.setOnTouchListener(this);
		
		// Labels are the numbers 0 through 120 as text, so the selected item's text parses
		// straight back to minutes.
		String[] hPre = new String[121];
		for (int i = 0; i < hPre.length; i++) {
			hPre[i] = i + "";
		}
		adapter1 = new ArrayAdapter<String>(getContext(),
				R.layout.dialog_sleep_item, hPre);
		hours = (MyGalleryView) findViewById(R.id.passw_1);
		hours.setAdapter(adapter1);
		hours.setOnItemSelectedListener(this);
		hours.setItemTextColor(Color.BLACK, Color.RED);
		hours.setSpacing(16);
		hours.setSelection(curTime > 0 ? curTime:30);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_cancel:
			dismiss();
			break;
		case R.id.dialog_button_delete:
			SlovakiaRadioTab.recLen = -1;
			SlovakiaRadioTab.isSleep = false;
			dismiss();
			break;
		case R.id.dialog_button_ok:
			// Example: a selection of 45 stores 2700 seconds; num keeps its last value, 0 at
			// first, until a selection event arrives.
			SlovakiaRadioTab.recLen = num * 60;
			SlovakiaRadioTab.isSleep = true;
			dismiss();
			Toast.makeText(getContext(), "sleep timer enabled", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button b = (Button) v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			b.setTextColor(Color.GRAY);
			break;
		case MotionEvent.ACTION_UP:
			b.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on each item view being a TextView, as ArrayAdapter requires of its item
		// layout.
		num = Integer.parseInt(((TextView) view).getText().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Takes seconds and keeps whole minutes: 1800 gives 30; values under 60 give 0, which onCreate
	 * treats as no preselection.
	 */
	public void setTime(int i){
		if(i > 0)
			curTime = i / 60;
	}

}
