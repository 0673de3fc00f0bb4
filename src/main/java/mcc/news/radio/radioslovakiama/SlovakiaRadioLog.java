/*
 * Shows the main_log layout as a splash screen, then after one second opens SlovakiaRadioTab and
 * closes itself, using a one-shot Timer.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

import mcc.news.radio.radioslovakia.R;

public class SlovakiaRadioLog extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_log);
		
		Timer time=new Timer();
		TimerTask task=new TimerTask() {
			@Override
			public void run() {
				Intent intent=new Intent(SlovakiaRadioLog.this, SlovakiaRadioTab.class);
				startActivity(intent);
				finish();
				// The timer is cancelled after its single run, which stops its thread.
				time.cancel();
			}
		};
		time.schedule(task, 1000);	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as not handled, and super is skipped.
		return false;
	}
}
