/*
 * A dialog for entering or editing a station's title, stream URL and description. The
 * context-and-theme constructor prepares a new id from the counter in the "add" preferences; the
 * three-argument one edits the given PlayerType and keeps its id. On OK the input is checked, the
 * counter is saved for new stations, the PlayerType is filled with the fields and fixed defaults,
 * and the dialog closes. Callers then read isSave and getPlayerData. Cancel just closes.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import mcc.news.radio.radioslovakia.R;

public class Dialog_Add extends Dialog implements View.OnClickListener,
		View.OnTouchListener {

	private Button cancel;
	private EditText ed_des;
	private EditText ed_title;
	private EditText ed_url;

	private Button ok;

	private Boolean isSave = false;
	private PlayerType data = new PlayerType();
	private SharedPreferences sp;
	private String stationId;

	public Dialog_Add(Context context) {
		super(context);
	}

	public Dialog_Add(Context context, int theme) {
		super(context, theme);
		sp = context.getSharedPreferences("add", android.content.Context.MODE_PRIVATE);
		// New station ids count down from the stored "num": the first is -2, and each added station
		// stores its id, so the next is one lower; an edit leaves it. A non-numeric stored value
		// makes parseInt throw.
		stationId = "" + (Integer.parseInt(sp.getString("num",
				"-1")) - 1);
	}

	public Dialog_Add(Context context, int theme, PlayerType data) {
		super(context, theme);
		sp = context.getSharedPreferences("add", android.content.Context.MODE_PRIVATE);
		// The passed object itself is kept, so saving overwrites its fields in place.
		this.data = data;
		stationId = data.getStationid();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add);
		ok = (Button) findViewById(R.id.button1);
		ok.setOnClickListener(this);
		ok.setOnTouchListener(this);
		cancel = (Button) findViewById(R.id.button2);
		cancel.setOnClickListener(this);
		cancel.setOnTouchListener(this);
		ed_title = (EditText) findViewById(R.id.editText1);
		ed_url = (EditText) findViewById(R.id.editText2);
		ed_des = (EditText) findViewById(R.id.editText3);
		// A null title marks a new station, so the fields start empty.
		if (data.getTitle() != null) {
			ed_title.setText(data.getTitle());
			ed_url.setText(data.getAccessurl());
			ed_des.setText(data.getDescription());
		}
	}

	/**
	 * Returns true when the string is empty, meaning no title; callers pass it already trimmed.
	 */
	private Boolean checkIsNotTitle(String e) {
		int len = e.length();
		return len == 0;
	}

	private Boolean checkIsNotUri(String e) {
		Boolean isUri = e.startsWith("http://") || e.startsWith("mms://")
				|| e.startsWith("rtsp://") || e.startsWith("rtmp://");

		return !isUri;
	}

	public PlayerType getPlayerData() {
		return data;
	}

	public Boolean isSave() {
		return isSave;
	}

	@Override
	public void onClick(View v) {
		String titleStr = ed_title.getText().toString().trim();
		String urlStr = ed_url.getText().toString().trim();
		switch (v.getId()) {
		// Title is checked before URL, so only the first failing check shows a toast and nothing
		// is saved.
		case R.id.button1:
			if (checkIsNotTitle(titleStr)) {
				Toast.makeText(getContext(),
						getContext().getResources().getString(R.string.dia_add_t1),
						Toast.LENGTH_SHORT).show();
			} else if (checkIsNotUri(urlStr)) {
				Toast.makeText(getContext(),
						getContext().getResources().getString(R.string.dia_add_t2),
						Toast.LENGTH_SHORT).show();
			} else {
				isSave = true;
				SharedPreferences.Editor edit = sp.edit();
				// A new station (it has no id yet) commits the counter before its data is filled in.
				if (data.getStationid() == null)
					edit.putString("num", stationId);
				edit.commit();
				// All 31 data slots start at zero.
				for (int i = 0; i < 31; i++) {
					data.setData(i, "" + 0);
				}
				// Title, URL and description are reread from the fields and trimmed, matching the
				// values just checked.
				data.setTitle(ed_title.getText().toString().trim());
				data.setAccessurl(ed_url.getText().toString().trim());
				data.setDescription(ed_des.getText().toString().trim());
				data.setIcon("defoultIcon.png");
				// Every save sets the same icon name, encrypt flag "0" and bandwidth "48",
				// replacing any earlier values on an edited station.
				data.setEncrypt("" + 0);
				data.setStationid(stationId);
				data.setBandwidth("48");
				dismiss();
			}
			break;
		case R.id.button2:
			dismiss();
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
		// Returning false leaves the event unconsumed, so the click listener still runs after the
		// color change.
		return false;
	}

}
