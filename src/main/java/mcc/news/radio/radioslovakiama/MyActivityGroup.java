/*
 * Shows a stack of child activities, one at a time, inside the container that subclasses return
 * from getMainView. addView starts an Intent's activity, puts its window in place of the current
 * one and pushes the Intent; pop drops the top Intent and restarts the one beneath. Key events go
 * to the child currently shown. onCreate must run first, as it creates the stack.
 */
package mcc.news.radio.radioslovakiama;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Stack;
import java.util.UUID;

public abstract class MyActivityGroup extends ActivityGroup {
	Stack<Intent> stack;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		stack = new Stack<Intent>();
	}

	abstract LinearLayout getMainView();

	void addView(Intent i) {
		getMainView().removeAllViews();
		// A new random id each time makes the local activity manager start a new child activity
		// instead of returning one started earlier.
		Window window = getLocalActivityManager().startActivity(
				UUID.randomUUID().toString(),
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));// 添加Intent.FLAG_ACTIVITY_CLEAR_TOP这个标记可以保证位于目标之上的其他Activity出栈.
		View view = window.getDecorView();
		getMainView().addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		getMainView().requestFocus();
		stack.add(i);
	}

	int getLength() {
		return stack.size();
	}

	void pop() {
		
		// The shared Root_Tab_dir.listDir loses its last entry before the stack is checked, even
		// when nothing is left to pop.
		if (null!=Root_Tab_dir.listDir && Root_Tab_dir.listDir.size()>0) {
			Root_Tab_dir.listDir.remove(Root_Tab_dir.listDir.size()-1);
		}
		
		try {
			// Popping an empty stack throws; the catch leaves the current view as it is.
			stack.pop();
		} catch (Exception e) {
			return;
		}

		if (!stack.empty()) {
			Intent i = stack.lastElement();
			getMainView().removeAllViews();
			Window window = getLocalActivityManager().startActivity(
					UUID.randomUUID().toString(),
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));// 添加Intent.FLAG_ACTIVITY_CLEAR_TOP这个标记可以保证位于目标之上的其他Activity出栈.
			View view = window.getDecorView();

			getMainView().addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			getMainView().requestFocus();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (getCurrentActivity() != null) {
			return getCurrentActivity().dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

}
