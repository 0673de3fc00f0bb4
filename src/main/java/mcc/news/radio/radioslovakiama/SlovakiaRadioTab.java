/*
 * Hosts the main screen as an ActivityGroup. It binds the title bar, sleep-timer label and
 * now-playing bar into static fields that other screens read and change, then embeds one of four
 * tab activities in the content area. A receiver registered in onCreate and removed in onDestroy
 * posts or cancels the now-playing notification and shows the database and storage error toasts.
 * The back button first returns to the home tab, and only on the home tab does it pop a level of
 * the browse group.
 */
package mcc.news.radio.radioslovakiama;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.view.MarqueeTextView;

/**
 * The main screen the splash opens: a title bar, the now-playing bar and four tabs, each an
 * activity embedded once and shown again on its tab button.
 */
@SuppressWarnings("deprecation")
public class SlovakiaRadioTab extends ActivityGroup implements View.OnClickListener {
	/** Set while the app ends itself, so no notification is posted on the way out. */
	public static boolean exit = false;
	/**
	 * Whether the sleep timer runs; onCreate shows or hides the timer label from it.
	 */
	public static boolean isSleep = false;
	/** Seconds left on the sleep timer; -1 when it is off. */
	public static int recLen = -1;
	public static String stationIdString;
	public static int tabPosition = -1;
	/**
	 * Set in onCreate from the app's files directory, so it stays null until this screen has been
	 * created once.
	 */
	public static String iconPath;
	public static String PathMp3;

	/**
	 * Static so that other screens can reach these views; each onCreate rebinds them to the newest
	 * instance.
	 */
	public static Button back;
	public static TextView cont;
	public static Button add;
	public static TextView timer;
	public static LinearLayout playBar;
	public static ImageView icon;
	public static MarqueeTextView CurrentRadio;

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "playing";
	/**
	 * TAB_IDS and TAB_CLASSES run in parallel: the button at a position opens the activity at the
	 * same position, so the two arrays have to change together.
	 */
	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_fav, R.id.tab_record, R.id.tab_add };
	private static final Class<?>[] TAB_CLASSES = { Root_Tab_Activity.class, Root_Home_fav.class,
			Root_Home_record.class, Root_Home_add.class };
	private LinearLayout content;
	/**
	 * -1 until showTab first runs, which onCreate always does, with tab 0.
	 */
	private int currentTab = -1;

	private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Actions are compared against the same string resources the filter in onCreate
			// registers, so a new action needs both places changed.
			if (getString(R.string.Not_show).equals(action)) {
				// SINGLE_TOP makes a tap on the notification bring back this screen when it is on
				// top, instead of stacking a second copy.
				Intent open = new Intent(SlovakiaRadioTab.this, SlovakiaRadioTab.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Notification notification = new Notification.Builder(SlovakiaRadioTab.this, CHANNEL_ID)
						.setSmallIcon(R.drawable.defoulticon)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(PlayerStatic.getInstance(getApplicationContext()).getICY())
						.setContentIntent(PendingIntent.getActivity(SlovakiaRadioTab.this, 0, open,
								PendingIntent.FLAG_IMMUTABLE))
						.build();
				// With a fixed id each show replaces the one notification, and cancel removes that
				// same one.
				nm.notify(NOTIFICATION_ID, notification);
			} else if (getString(R.string.Not_cancel).equals(action)) {
				nm.cancel(NOTIFICATION_ID);
			} else if (getString(R.string.Not_openDbErr).equals(action)) {
				Toast.makeText(SlovakiaRadioTab.this, R.string.openDbErrToast, Toast.LENGTH_LONG).show();
			} else if (getString(R.string.Not_noSpase).equals(action)) {
				Toast.makeText(SlovakiaRadioTab.this, R.string.noSpaseToast, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconPath = getFilesDir().getPath();
		PathMp3 = iconPath + "/record";
		setContentView(R.layout.slovakia_tab);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		cont = (TextView) findViewById(R.id.cont);
		add = (Button) findViewById(R.id.add);
		timer = (TextView) findViewById(R.id.timer);
		// A recreated screen picks up a sleep timer that is already running.
		timer.setVisibility(isSleep ? View.VISIBLE : View.INVISIBLE);
		playBar = (LinearLayout) findViewById(R.id.playBar);
		playBar.setVisibility(View.GONE);
		playBar.setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.icon);
		CurrentRadio = (MarqueeTextView) findViewById(R.id.CurrentRadio);
		content = (LinearLayout) findViewById(R.id.tabContent);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}

		PlayerStatic.getInstance(getApplicationContext()).initPhoneListener();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.Not_show));
		filter.addAction(getString(R.string.Not_cancel));
		filter.addAction(getString(R.string.Not_openDbErr));
		filter.addAction(getString(R.string.Not_noSpase));
		// Not exported, so only broadcasts sent from inside this app reach the receiver.
		registerReceiver(notificationReceiver, filter, RECEIVER_NOT_EXPORTED);

		showTab(0);
	}

	/**
	 * Starts the tab's activity the first time and brings the same one back afterwards.
	 */
	private void showTab(int tab) {
		// The tab button's own label becomes both the embedded activity's title extra and the
		// title bar text.
		String label = ((Button) findViewById(TAB_IDS[tab])).getText().toString();
		Intent intent = new Intent(this, TAB_CLASSES[tab]).putExtra("title", label);
		// Each tab class gets one fixed id, which is how the same embedded activity comes back on
		// later visits.
		View view = getLocalActivityManager().startActivity(TAB_CLASSES[tab].getName(), intent).getDecorView();
		content.removeAllViews();
		content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		currentTab = tab;
		// The add button shows only while the tab hosting Root_Home_add is current.
		add.setVisibility(TAB_CLASSES[tab] == Root_Home_add.class ? View.VISIBLE : View.GONE);
		cont.setText(label);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			if (currentTab != 0) {
				showTab(0);
			} else if (Root_Tab_Activity.group.getLength() > 1) {
				Root_Tab_Activity.group.pop();
			}
		} else if (id == R.id.playBar) {
			startActivity(new Intent(this, Tab_PlayingActivity.class));
		} else {
			for (int i = 0; i < TAB_IDS.length; i++) {
				if (TAB_IDS[i] == id) {
					showTab(i);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate before the group is torn down.
		unregisterReceiver(notificationReceiver);
		super.onDestroy();
	}
}
