/*
 * Maps sizes laid out for a 320 by 480 portrait design onto the real screen and places views in a
 * RelativeLayout. The constructor reads the display metrics once. screenTransformW scales by the
 * shorter screen side and screenTransformH by the longer, whatever the current orientation. Each
 * add method converts width, height, left and top offsets through those two functions and sets
 * them as size and margins. It applies a background where one is passed and adds the view to the
 * given layout. zoom rescales a drawable resource by the same height rule.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AdaptScreen {
	/**
	 * Longer screen side in pixels, used for vertical values; windW below holds the shorter side.
	 */
	int windH;
	int windW;
	DisplayMetrics dm = new DisplayMetrics();
	Context context;

	/**
	 * The context must be an Activity, since its window manager supplies the metrics; any other
	 * Context fails on the cast.
	 */
	public AdaptScreen(Context contexts) {
		context = contexts;
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		
		windH = (dm.widthPixels > dm.heightPixels) ? dm.widthPixels
				: dm.heightPixels;
		windW = (dm.heightPixels < dm.widthPixels) ? dm.heightPixels
				: dm.widthPixels;
	}

	/**
	 * Decodes the resource at full size and rescales it to screen pixels; the result is square
	 * with side screenTransformH(Zoom_H), so Zoom_W does not affect the size.
	 */
	public Drawable zoom(int ResourcesId, int Zoom_W, int Zoom_H) {
		Resources res = context.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, ResourcesId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		System.out.println("dsdssd:  "+width+","+height);
		System.out.println("dsdssd:  "+Zoom_W+","+Zoom_H);
		int newWidth = screenTransformW(Zoom_W);
		int newHeight = screenTransformH(Zoom_H);
		newWidth = newHeight;
		 System.out.println("dddddd:  "+newWidth+","+newHeight);
		// Example: a 100 by 50 bitmap with Zoom_H 48 on a 720 by 1280 screen targets 128 pixels,
		// giving scales 1.28 and 2.56.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		System.out.println("sassssss:  "+scaleWidth+","+scaleHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(context.getResources(), resizedBitmap);
	}

	/**
	 * Integer math with truncation: on a screen with a 720 pixel short side, 160 design units
	 * become 720 * 160 / 320 = 360 pixels.
	 */
	public int screenTransformW(int num) {
		return windW * num / 320;
	}

	/**
	 * Same rule over 480 design units: with a 1280 pixel long side, 48 becomes 1280 * 48 / 480 =
	 * 128 pixels, and 50 becomes 133 after truncation.
	 */
	public int screenTransformH(int num) {
		return windH * num / 480;
	}

	/**
	 * x and y become left and top margins, so positions are measured from the layout's top-left
	 * corner; backColor is a color value, not a resource id.
	 */
	public void addLinearLayout(LinearLayout btn, int backColor, int w, int h,
			int x, int y, RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		btn.setBackgroundColor(backColor);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}

	/**
	 * Works like addLinearLayout for a TextView, with backColor applied through
	 * setBackgroundColor.
	 */
	public void addTextView(TextView btn, int backColor, int w, int h, int x,
			int y, RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		btn.setBackgroundColor(backColor);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}

	/**
	 * Here back is a drawable resource id passed to setBackgroundResource, as in addImageView and
	 * addButton.
	 */
	public void addImageButton(ImageButton btn, int back, int w, int h, int x,
			int y, RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		btn.setBackgroundResource(back);
		relativeLayout.addView(btn, lp1);
	}

	public void addImageView(ImageView btn, int back, int w, int h, int x,
			int y, RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		btn.setBackgroundResource(back);
		relativeLayout.addView(btn, lp1);
	}

	public void addButton(Button btn, int back, int w, int h, int x, int y,
			RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		btn.setBackgroundResource(back);
		relativeLayout.addView(btn, lp1);
	}

	/**
	 * Sets only size and position; the view's own background is left as it is, as in the SeekBar,
	 * ProgressBar and WebView variants.
	 */
	public void addEditText(EditText btn, int w, int h, int x, int y,
			RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
	
	public void addSeekBar(SeekBar btn, int w, int h, int x, int y,
			RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
	
	public void addProgressBar(ProgressBar btn, int w, int h, int x, int y,
			RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
	
	public void addWeb(WebView btn, int w, int h, int x, int y,
			RelativeLayout relativeLayout) {
		int w1 = screenTransformW(w);
		int h1 = screenTransformH(h);
		int x1 = screenTransformW(x);
		int y1 = screenTransformH(y);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w1, h1);
		lp1.leftMargin = x1;
		lp1.topMargin = y1;
		relativeLayout.addView(btn, lp1);
	}
}
