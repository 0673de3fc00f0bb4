/*
 * A dialog that lists strings, one numbered row each, and records which row the user taps. The
 * adapter labels rows from one upward and colors rows whose index is in show as selected. It
 * attaches a click handler that stores the index in pos, recolors the row and cancels the dialog.
 * Callers read getPosition afterwards; onCancel resets the background of the view passed in.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mcc.news.radio.radioslovakia.R;

public class DialogSelect extends Dialog {
	ArrayList<String> list = null;
	/**
	 * Row indexes to highlight; contains is called with a boxed Integer, so only Integer elements
	 * match.
	 */
	ArrayList<?> show = null;
	ListView listView = null;
	/**
	 * Stays -1 until a row is clicked, so getPosition returns -1 when the dialog closes without a
	 * choice.
	 */
	private int pos = -1;
	private View v = null;

	public DialogSelect(Context context, int theme, ArrayList<String> list,
			ArrayList<?> show, View v) {
		super(context, theme);
		this.list = list;
		this.show = show;
		this.v = v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogselect);
		listView = (ListView) findViewById(R.id.listView1);
		myAdapter adapter = new myAdapter(getContext(),
				R.layout.dialog_select_item, list);
		listView.setAdapter(adapter);
	}

	public int getPosition() {
		return pos;
	}

	public void onCancel() {
		v.setBackgroundResource(R.drawable.select2);
	}

	class myAdapter extends ArrayAdapter<String> {
		private int layoutId;
		private LayoutInflater mInflater;
		private List<String> objectsList;

		public myAdapter(Context dialogSelect, int textViewResourceId,
				List<String> objects) {
			// No objects go to the superclass; getCount and getItem read the outer list instead,
			// while objectsList supplies the row text.
			super(dialogSelect, textViewResourceId);
			layoutId = textViewResourceId;
			objectsList = objects;
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// Rows are inflated without a parent and reused when the list passes one back.
				convertView=mInflater.inflate(layoutId, null);
			}
			LinearLayout lineLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			TextView tv1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.textView2);

			// Example: position 0 shows the dia_select_Str text followed by " 1 : ".
			tv1.setText(getContext().getResources().getString(
					R.string.dia_select_Str)
					+ " " + (position + 1) + " : ");
			tv2.setText(objectsList.get(position));
			int colorId;
			if (show.contains(position))
				colorId = R.color.dia_item_selected;
			else
				colorId = R.color.dia_item_select;
			setBackColor(colorId, lineLayout);
			// A fresh listener replaces the one from any earlier bind, so a recycled row reports
			// its current position.
			lineLayout.setOnClickListener(new ButtonListener(position,
					lineLayout));
			return convertView;
		}

		private void setBackColor(int colorId, View cardView) {
			int color = getContext().getResources().getColor(colorId);
			cardView.setBackgroundColor(color);
		}

		@Override
		public long getItemId(int parent) {
			// Every row reports id 0, so the ids cannot tell rows apart.
			return 0;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		class ButtonListener implements View.OnClickListener {
			private View view;
			private int position;

			ButtonListener(int pos, View v) {
				position = pos;
				view = v;
			}

			@Override
			public void onClick(View v) {
				pos = position;
				int colorId = R.color.dia_item_selected;
				setBackColor(colorId, view);
				cancel();
			}
		}
	}

}
