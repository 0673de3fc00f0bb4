/*
 * Gallery that, once setItemTextColor has been called, recolours its visible TextView children on
 * every draw, so the selected item has one colour and the rest another.
 */
package mcc.news.radio.radioslovakiama.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * Gallery whose selected row's TextView has its own text colour.
 */
@SuppressWarnings("deprecation")
public class MyGalleryView extends Gallery {
	private int normalColor;
	private int selectedColor;
	/**
	 * Until setItemTextColor runs, the rows keep their own colours.
	 */
	private boolean colored = false;

	public MyGalleryView(Context context) {
		super(context);
	}

	public MyGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemTextColor(int normal, int selected) {
		normalColor = normal;
		selectedColor = selected;
		colored = true;
		invalidate();
	}

	/**
	 * Colours the rows each time they are drawn, so the listener that the owner sets stays its
	 * own.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (colored) {
			// Child i sits at adapter position getFirstVisiblePosition() + i: with position 4
			// first visible, child 2 is position 6 and takes selectedColor only when position 6 is
			// selected.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(getFirstVisiblePosition() + i == getSelectedItemPosition()
							? selectedColor : normalColor);
				}
			}
		}
		// The colours are set before the children draw, so each frame already shows them.
		super.dispatchDraw(canvas);
	}
}
