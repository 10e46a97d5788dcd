/*
 * Lists time zones as label and GMT offset pairs, taken from resource arrays or from inline
 * arrays, and lets the user pick one. With no network name passed in, the pick is returned to the
 * caller as "timeZone". Otherwise it is forwarded with "type", "name" and "pass" to
 * BindDeviceNewActivity. The inner TimeZoneAdapter renders rows from the same map list that the
 * click handler reads.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeZoneActivity extends BaseActivity{

	@Bind(R.id.myListView)
	ListView myListView;

	/**
	 * These three extras are only forwarded to BindDeviceNewActivity; an empty netName selects the
	 * return-to-caller path instead.
	 */
	private String type;

	private String netName;
	private String netPassWord;

	/**
	 * Each entry maps "adr" to the display label and "time" to the offset string; the adapter and
	 * the click handler share this list, so a row position indexes it directly.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	TimeZoneAdapter adapter;

	@Override
	protected void getBundleExtras(Bundle extras) {
		type = extras.getString("type");
		netName = extras.getString("name");
		netPassWord = extras.getString("pass");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_time_zone;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		BaseAppManager.getInstance().addActivity(this);
		setTitleString(getString(R.string.time_zone));
		initViews();
	}

	private void initViews(){
		Resources res = getResources();
		String[] adr;
		String[] time;
		if("bubble".equals("mobicam")||"bubble".equals("mobicam-pet")) {
			// The inline arrays pair by index, 24 labels against 24 offsets from "GMT-11" to
			// "GMT+12".
			adr = new String[]{"Midway IsLands;Samoa" ,                      // 1
					"Hawii" ,                                     			// 2
					"Alaska" ,                                   			// 3
					"Pacific Time(USA or Canada)" ,               			// 4
					"Mountain Time(USA or Canada)" ,              			// 5
					"Central Time(USA or Canada)" ,               			// 6
					"Eastern Time(USA or Canada)" ,               			// 7
					"Atantic Time(Canada)" ,                      			// 8
					"Atantic Time(Canada)" ,                      			// 9
					"Mid-Atantic" ,                               			// 10
					"Azores;Cape Verde" ,                         			// 11
					"London;IceLand;Lisbon" ,               				// 12
					"Paris;Rome;Berlin;Madrid",                 // 13
					"Paris;Rome;Berlin;Madrid",                 // 14
					"Moscow;Nairobi;Riyadh",                    // 15
					"Baku;Tbilisi;Abu Dhabi;Mascot" ,           // 16
					"New Delhi;Islamabad" ,                     			// 17
					"Dakar;Alma Ata;Novosibirsk;Astana" ,                // 18
					"Bangkok;Hanoi;Jakarta" ,                   			// 19
					"Beijing;Singapore;Hongkong;Taipei",        // 20
					"Tokyo;Seoul;Yakutsk" ,                     			// 21
					"Guam;Melbourne;Sydney" ,                    			// 22
					"Magadan;New Caledonia;Solomo Island" ,                 // 23
					"Wellington;Auckland;fiji"};
			time = new String[]{"GMT-11", "GMT-10", "GMT-9", "GMT-8",
					"GMT-7","GMT-6","GMT-5","GMT-4","GMT-3","GMT-2","GMT-1", "GMT-0",
					"GMT+1","GMT+2","GMT+3","GMT+4","GMT+5","GMT+6","GMT+7","GMT+8",
					"GMT+9","GMT+10","GMT+11","GMT+12"};
		}else{
			// The loop below reads time at each index of adr, so the timezone array must be at
			// least as long as timezone_name, or ArrayIndexOutOfBoundsException is thrown.
			adr = res.getStringArray(R.array.timezone_name);
			time = res.getStringArray(R.array.timezone);
		}
		// For example, with the inline arrays, i = 19 pairs "Beijing;Singapore;Hongkong;Taipei"
		// with "GMT+8".
		for(int i = 0 ; i < adr.length; i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("adr",adr[i]);
			map.put("time",time[i]);
			list.add(map);
		}
		adapter = new TimeZoneAdapter(TimeZoneActivity.this, list,
				R.layout.item_time_zone, myListView);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		// 设置监听器
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// 点击返回当前选中的时区
				String timeZone = list.get(position).get("time").toString();
				// TextUtils.isEmpty treats both a missing and an empty "name" extra as the return
				// case.
				if(TextUtils.isEmpty(netName)){
					// 封装返回值
					Bundle bundle = new Bundle();
					bundle.putString("timeZone", timeZone);
					// The result is this activity's own launch intent with "timeZone" added, so
					// the caller also gets back every extra it sent.
					TimeZoneActivity.this.setResult(Activity.RESULT_OK,
							TimeZoneActivity.this.getIntent().putExtras(bundle));
					finish();
				}else {
					Intent intent = new Intent();
					intent.setClass(mContext,BindDeviceNewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("timeZone", timeZone);
					bundle.putString("name",netName);
					bundle.putString("pass",netPassWord);
					intent.putExtras(bundle);
					// This activity is not finished here, so it stays on the back stack under the
					// bind screen.
					startActivityForResult(intent,0);
				}
			}
		});
	}

	public class TimeZoneAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		/**
		 * Holds the activity's list itself, not a copy, so changes to that list show after the
		 * adapter is notified.
		 */
		private List<? extends Map<String, ?>> mData;

		private int mResource;

		private Context context;

		public TimeZoneAdapter(Context cn, List<? extends Map<String, ?>> data,
							   int resource, ListView g) {
			mData = data;
			this.mResource = resource;
			mInflater = LayoutInflater.from(cn);
			context = cn;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only views inflated after the change use the new layout; recycled rows keep their old
		 * layout and ViewHolder.
		 */
		public void setLayoutResource(int resource) {
			mResource = resource;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			// A recycled row reuses its cached ViewHolder, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, null);
				viewHolder = new ViewHolder();

				viewHolder.tv_adr = (TextView) convertView.findViewById(R.id.tv_adr);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Every entry must hold both "adr" and "time"; a missing key makes toString throw a
			// NullPointerException.
			String adr = mData.get(position).get("adr").toString();

			String time = mData.get(position).get("time").toString();
			viewHolder.tv_adr.setText(adr);
			viewHolder.tv_time.setText(time);
			return convertView;
		}


		public class ViewHolder {              // 自定义控件集合
			private TextView tv_adr;
			private TextView tv_time;

		}
	}

	@Override
	protected boolean needsBindEventBus() {
		return false;
	}

	@Override
	protected void hasEventComming(EventCenter eventCenter) {

	}
}
