/*
 * Shared helpers for the UI tests. startTabs resets the app's static state by reflection, builds
 * SlovakiaRadioTab through its whole start-up, and runs the main looper until it is idle. find
 * searches a view tree depth first for the first visible view of a type. titles and tap read and
 * click ListView rows through the adapter, so they also reach rows that are not laid out.
 */
package mcc.news.radio.radioslovakiama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts the app's screens and finds, reads and taps their views, as a user would. */
class TestUtil {

	/** The app keeps state in statics; a new test starts from a fresh process's values. */
	static void reset() {
		// These fields are set by name, so renaming one in PlayerStatic makes this fail at
		// runtime.
		ReflectionHelpers.setStaticField(PlayerStatic.class, "instance", null);
		ReflectionHelpers.setStaticField(PlayerStatic.class, "playerHandler", null);
		ReflectionHelpers.setStaticField(PlayerStatic.class, "mTMediaPlayAudio", null);
		ReflectionHelpers.setStaticField(PlayerStatic.class, "mCurrentIndex", 3);
		Root_Tab_dir.listDir.clear();
		SlovakiaRadioTab.exit = false;
		SlovakiaRadioTab.isSleep = false;
		SlovakiaRadioTab.recLen = -1;
		SlovakiaRadioTab.tabPosition = -1;
		// The thread is asked to stop and given up to two seconds to end. The field is cleared
		// even if the join times out.
		if (Tab_PlayingActivity.mt != null) {
			Tab_PlayingActivity.mt.stopFlag();
			try {
				Tab_PlayingActivity.mt.join(2000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Tab_PlayingActivity.mt = null;
		}
		// ACManager gets a new empty list rather than a cleared one.
		ReflectionHelpers.setStaticField(ACManager.class, "list", new ArrayList<Activity>());
	}

	static SlovakiaRadioTab startTabs() {
		reset();
		SlovakiaRadioTab tab = Robolectric.buildActivity(SlovakiaRadioTab.class).setup().get();
		idle();
		return tab;
	}

	static void idle() {
		// Runs everything due now without advancing the clock; delayed tasks stay queued, so await
		// uses idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView findList(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// A hidden view of the right type is passed over, but its children are still searched.
		// Only the view's own visibility is checked, so a visible view inside a gone parent still
		// matches.
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched depth first in index order, and the first match wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles of the list's station and group rows, leaving out a leading search row. */
	static List<String> titles(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items that are not PlayerType, such as a leading search row, are skipped, and order
			// is kept.
			if (item instanceof PlayerType) {
				rows.add(((PlayerType) item).getTitle());
			}
		}
		return rows;
	}

	/** Taps the row at this position, the leading search row counted. */
	static void tap(ListView list, int position) {
		// A fresh row view is taken from the adapter, so rows off screen can be tapped too.
		// performItemClick passes the row's position and id to the list's item click listener.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	static void tap(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Positions count every row, non-station rows included, so i can go straight to tap;
			// the first exact title match is used.
			if (item instanceof PlayerType && title.equals(((PlayerType) item).getTitle())) {
				tap(list, i);
				return;
			}
		}
		// The failure message lists the titles that were present.
		throw new AssertionError("no row " + title + " in " + titles(list));
	}
}
