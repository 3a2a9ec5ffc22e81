/*
 * Shows Schedule entries in list_schedule_item rows with start and end times, mode text and a
 * radio button, plus an edit button. The constructor replaces a null list with an empty one.
 * updateData swaps in a new list and refreshes but ignores null.
 */
package com.cyroria.batterysaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.activity.AddScheduleActivity;
import com.cyroria.batterysaver.entity.Schedule;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Schedule> list;
	private Context context;
	public ScheduleAdapter(List<Schedule> list,Context context) {
		if(list!=null){
			this.list=list;
		}
		else{
			this.list=new ArrayList<Schedule>();
		}
		inflater=LayoutInflater.from(context);
		this.context=context;
	}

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
	class ViewHolder{
		RadioButton rb;
		TextView start_h,start_m,end_h,end_m;
		TextView currentMode;
		TextView afterMode;
		ImageButton imageButton;
	}


	@Override
	public View getView( int position, View convertView,  ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.list_schedule_item,null);
			ViewHolder holder=new ViewHolder();
			holder.rb=(RadioButton) convertView.findViewById(R.id.rb_schedule);
			holder.start_h=(TextView) convertView.findViewById(R.id.tv_starttime_h);
			holder.start_m=(TextView) convertView.findViewById(R.id.tv_starttime_m);
			holder.end_h=(TextView) convertView.findViewById(R.id.tv_endtime_h);
			holder.end_m=(TextView) convertView.findViewById(R.id.tv_endtime_m);
			holder.currentMode=(TextView) convertView.findViewById(R.id.currentMode);
			holder.imageButton=(ImageButton) convertView.findViewById(R.id.im_edit_schedule);
			convertView.setTag(holder);
		}
		ViewHolder tag=(ViewHolder) convertView.getTag();
		if(list!=null){
			final Schedule schedule=list.get(position);
			tag.start_h.setText(schedule.getStart_h());
			tag.start_m.setText(schedule.getStart_m());
			tag.end_h.setText(schedule.getEnd_h());
			tag.end_m.setText(schedule.getEnd_m());
			tag.currentMode.setText(schedule.getDurMode());
			// The listener is reset on every bind so a recycled row edits its current schedule,
			// not the one it showed before.
			tag.imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in=new Intent(context, AddScheduleActivity.class);
					// putExtra compiles only if Schedule is Serializable or Parcelable, and
					// AddScheduleActivity receives it under the key "schedule".
					in.putExtra("schedule", schedule);
					context.startActivity(in);
				}
			});
			// Only isChoose == 1 checks the button. Both branches are needed because recycled rows
			// keep their old checked state.
			if(schedule.getIsChoose()==1){
				tag.rb.setChecked(true);
			}else{
				tag.rb.setChecked(false);
			}
		}else{
			convertView=null;
		}
		return convertView;
	}
	public void updateData(List<Schedule> list1){
		// The new list is kept by reference, not copied, so later edits by the caller show after
		// the next refresh.
		if(list1!=null){
			this.list=list1;
			this.notifyDataSetChanged();
		}
	}
}
