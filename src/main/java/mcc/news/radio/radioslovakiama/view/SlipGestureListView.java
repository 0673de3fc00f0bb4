/*
 * ListView that remembers where a touch started and, when the finger lifts more than 80 pixels to
 * either side of that point, dismisses the PopupWindow given by setPoP.
 */
package mcc.news.radio.radioslovakiama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * ListView inside a popup: a sideways swipe of more than 80 pixels closes the popup.
 */
public class SlipGestureListView extends ListView {
	private PopupWindow pop;
	private float downX;

	public SlipGestureListView(Context context) {
		super(context);
	}

	public SlipGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPoP(PopupWindow pop) {
		this.pop = pop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pop != null
				&& Math.abs(ev.getX() - downX) > 80.0f) {
			// Down at x=10 and up at x=200 is 190 pixels and closes the popup; up at x=60 is 50
			// pixels and does not.
			pop.dismiss();
		}
		// Every event is still passed on, so scrolling and clicks work as in any ListView.
		return super.onTouchEvent(ev);
	}
}
