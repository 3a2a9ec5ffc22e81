/*
 * Lists recorded charging sessions in a dialog. The caller supplies the list and a click listener
 * for the OK button; onCreate inflates the layout, and init then shows the entry count and
 * attaches MyAdapter. The adapter builds each row on demand from that same list. getStatus picks
 * the row's status label, and the start and end times are turned into formatted dates and an
 * hours-and-minutes duration.
 */
package com.cyroria.batterysaver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.ChargeHistory;
import com.cyroria.batterysaver.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeHistoryDialog extends Dialog {
	private Context context;
	private Button gotit;
	private View.OnClickListener listener;
	private ListView listview;
	private TextView tv_count;
	private List<ChargeHistory> list=new ArrayList<ChargeHistory>();
	private MyAdapter adapter;

	public ChargeHistoryDialog(Context context, int theme,
			View.OnClickListener listener, List<ChargeHistory> list) {
		super(context, theme);
		this.listener = listener;
		// Replaces the empty initial list with the caller's reference rather than a copy; a null
		// list fails as soon as init calls size().
		this.list = list;
		this.context = context;
	}

	private void init() {
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_count.setText(String.valueOf(list.size()));
		listview = (ListView) findViewById(R.id.lv_charge_history);
		adapter=new MyAdapter();
		listview.setAdapter(adapter);

	}

	/**
	 * Gives 2 whenever isMore9hours is true, 1 when isLow20 and isHeight95 are both true, and 0
	 * otherwise. The !isMore9hours test in the second branch always holds once that branch is
	 * reached.
	 */
	public int getStatus(ChargeHistory ch) {
		int status = 0;
		if (ch.isMore9hours()) {
			status = 2;
		} else if (ch.isLow20() && ch.isHeight95() && !ch.isMore9hours()) {
			status = 1;
		}
		return status;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_history_dialog);
		gotit = (Button) findViewById(R.id.bt_ok);
		gotit.setOnClickListener(listener);
		init();

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder mHolder;
			// Rows are recycled: a view is inflated and its text views cached in a ViewHolder tag
			// only when the list has no old view to reuse.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
				   R.layout.charge_history_item, null);
				mHolder.tv_charge_status=(TextView) convertView.findViewById(R.id.tv_charge_status);
				mHolder.tv_total_h=(TextView) convertView.findViewById(R.id.tv_total_h);
				mHolder.tv_total_m=(TextView) convertView.findViewById(R.id.tv_total_m);
				mHolder.tv_start_time=(TextView) convertView.findViewById(R.id.tv_start_time);
				mHolder.tv_end_time=(TextView) convertView.findViewById(R.id.tv_end_time);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			ChargeHistory ch=list.get(position);
			int status=getStatus(ch);
			// Codes 0, 1 and 2 select the normal, full1 and overcharge strings; getStatus returns
			// no other value.
			switch(status){
				case 0:
					mHolder.tv_charge_status.setText(context.getResources()
							.getString(R.string.normal));
					break;
				case 1:
					mHolder.tv_charge_status.setText(context.getResources()
							.getString(R.string.full1));
					break;
				case 2:
					mHolder.tv_charge_status.setText(context.getResources()
							.getString(R.string.overcharge));
					break;
			}
			
			Date dateStart=new Date(ch.getStartTime());
			Date dateEnd=new Date(ch.getEndTime());
			
			String start_date=DateUtils.getChangeTimeFormat(dateStart);
			String end_date=DateUtils.getChangeTimeFormat(dateEnd);
			mHolder.tv_start_time.setText(start_date);
			mHolder.tv_end_time.setText(end_date);
			
			// Times are milliseconds, since they also feed Date. The span is split into whole
			// hours and leftover whole minutes, and seconds are dropped; 9,000,000 ms gives
			// 9,000,000/3,600,000 = 2 hours and (9,000,000 - 7,200,000)/60,000 = 30 minutes.
			long total_long=ch.getEndTime()-ch.getStartTime();
			long total_h=total_long/(1000*60*60);
			long total_m=(total_long-total_h*(1000*60*60))/(1000*60);
			
			mHolder.tv_total_h.setText(String.valueOf(total_h));
			mHolder.tv_total_m.setText(String.valueOf(total_m));

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_charge_status,tv_total_h,tv_total_m,tv_start_time,tv_end_time;

	}

}
