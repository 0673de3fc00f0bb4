/*
 * Binds a list of PlayerType rows to two row layouts: type 0 rows show a section title, and type 1
 * rows show a station with its icon, title and favourite toggle. The constructor and each
 * notifyData call read the favourite station ids from the "favorite" DBTool into favList, and the
 * row button refreshes favList after each toggle. The highlighted row is chosen from the static
 * stationIdString and tabPosition in SlovakiaRadioTab, which setSelectItem writes, so all adapters
 * share one selection and each compares it with its own tabNum.
 */
package mcc.news.radio.radioslovakiama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import mcc.news.radio.radioslovakia.R;
import mcc.news.radio.radioslovakiama.db.DBTool;

class ItemCustomAdapterStart extends BaseAdapter {
	private ArrayList<PlayerType> listData;
	private Context context;
	private ArrayList<String> favList;
	private int tabNum = -1;
	public final int MaxTypeCount = 2;
	public final int TYPE_ITEM = 1;
	public final int TYPE_DIR = 0;
	private LayoutInflater mInflater; // 用来载入xml视图

	public ItemCustomAdapterStart(Context context, ArrayList<PlayerType> listData, int tabNum) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = listData;
		this.context = context;
		this.tabNum = tabNum;
		notifyData();

	}

	/**
	 * Replaces the backing list and re-reads the favourites before invalidating; with a null
	 * context the previous favList stays.
	 */
	public void notifyData(ArrayList<PlayerType> listData) {
		if (context != null) {
			DBTool favDb = new DBTool(context, "favorite");

			favList = favDb.getFaveList();

			favDb.close();
		}
		this.listData = listData;
		super.notifyDataSetInvalidated();

	}

	public void notifyData() {
		if (context != null) {
			DBTool favDb = new DBTool(context, "favorite");

			favList = favDb.getFaveList();

			favDb.close();
		}
		super.notifyDataSetInvalidated();

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new layout chosen by the row type: 0 for a section title, 1 for a
		// station.
		PlayerType data = getItem(position);

		int type = data.getDriType();

			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.item_dir, null);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.item_lev, null);
				break;
			}


			String stationId = data.getStationid();

			String title = data.getTitle();
			switch (type) {
			case 0:
				TextView textSeparator = (TextView) convertView
						.findViewById(R.id.textSeparator);

				textSeparator
						.setText(title);
				break;
			case 1:
				ImageView img = (ImageView) convertView.findViewById(R.id.rdicon);

				// Icons are cached as files named by getIcon under the app_logo folder; a missing
				// file is passed to ItemGetIcon with the icon URL and the target ImageView instead
				// of being decoded here.
				String logoPath = SlovakiaRadioTab.iconPath + "/app_logo/" + data.getIcon();

				File destFile = new File(logoPath);
				if (!destFile.exists()) {
					new ItemGetIcon(logoPath, data.getIconurl(), img, context);
				} else {

					Bitmap imageBitmap = BitmapFactory.decodeFile(logoPath);

					// setBackground exists only from API 16 (Jelly Bean), so older devices use the
					// deprecated setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						img.setBackgroundDrawable(new BitmapDrawable(context.getResources(), imageBitmap));
					} else {
						img
								.setBackground(new BitmapDrawable(context.getResources(), imageBitmap));
					}

				}
				try {
					TextView text = (TextView) convertView.findViewById(R.id.title);
					text.setText(title);

					// Example: with favList holding the ids "12" and "40", a row whose station id
					// is "40" gets save_ed1 and any other row gets save1.
					int saveDrawable = R.drawable.save1;
					if (favList != null && favList.contains(stationId)) {
						saveDrawable = R.drawable.save_ed1;
					}
					TextView save = (TextView) convertView.findViewById(R.id.save);
					save.setBackgroundResource(saveDrawable);

					save.setOnClickListener(new FavButtonListener(position));
				} catch (Exception e) {
					// the row is still shown without title or favourite button
				}

				// Only the station row whose id equals the selected id, in the adapter whose
				// tabNum equals the selected tab, gets item_bg; every other station row gets
				// select2, so a previously highlighted row loses its highlight when drawn again.
				if (tabNum == SlovakiaRadioTab.tabPosition && null != SlovakiaRadioTab.stationIdString
						&& data.getStationid() != null
						&& SlovakiaRadioTab.stationIdString.equals(data.getStationid())) {
					convertView
							.setBackgroundResource(R.drawable.item_bg);
				} else {
					convertView
							.setBackgroundResource(R.drawable.select2);
				}
				break;
			}

		return convertView;
	}

	/**
	 * Only writes the shared selection; rows change when they are next drawn, for example after
	 * notifyData.
	 */
	public void setSelectItem(String stationId, int tabPosition) {

		SlovakiaRadioTab.stationIdString = stationId;
		SlovakiaRadioTab.tabPosition = tabPosition;

	}



	// 切换收藏状态
	class FavButtonListener implements View.OnClickListener {

		private int position;

		FavButtonListener(int pos) {

			position = pos;

		}

		@Override
		public void onClick(View v) {
			int saveDrawable = R.drawable.save1;
			DBTool favDb = new DBTool(context, "favorite");

			// The returned state picks the icon: true shows save_ed1, otherwise save1; only the
			// tapped button is repainted here.
			Boolean flag = favDb.changeFaveState(listData.get(position));
			// Rows drawn again later read the new state from favList.
			favList = favDb.getFaveList();
			favDb.close();

			if (flag) {
				saveDrawable = R.drawable.save_ed1;
			}

			v.setBackgroundResource(saveDrawable);

		}
	}

	@Override
	public int getItemViewType(int position) {
		// getViewTypeCount returns 2, so Android expects this value to be 0 or 1.
		return listData.get(position).getDriType();
	}

	@Override
	public int getViewTypeCount() {
		return MaxTypeCount;
	}

	// 返回集合中元素的数量
	@Override
	public int getCount() {

		return listData.size();

	}

	@Override
	public PlayerType getItem(int position) {

		return listData.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

}
