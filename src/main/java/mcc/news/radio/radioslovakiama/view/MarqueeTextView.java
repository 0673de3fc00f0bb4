/*
 * Keeps a single line of text scrolling as a marquee even when the view has no focus, and init
 * restarts the scroll when the new text is wider than the screen.
 */
package mcc.news.radio.radioslovakiama.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line TextView whose text keeps scrolling without having the focus.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		setUp();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView runs the marquee only for a focused or selected view, so always reporting focus
		// keeps the text scrolling without taking real focus.
		return true;
	}

	/**
	 * Restarts the scrolling after new text when the text is wider than the screen.
	 */
	public void init(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		if (getPaint().measureText(getText().toString()) > size.x) {
			// Turning selection off and then on starts the scroll over for the new text.
			setSelected(false);
			setSelected(true);
		}
	}
}
