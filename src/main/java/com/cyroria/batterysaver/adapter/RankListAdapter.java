/*
 * Binds Bean rows into rank_item views: icon, possibly shortened name, percentage text with a
 * progress bar, and a button that opens system app settings. addData appends and deleteData
 * empties the list. Neither calls notifyDataSetChanged, so the caller must refresh.
 */
package com.cyroria.batterysaver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.Bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Bean> list=new ArrayList<Bean>();
	Context context;
	
	public RankListAdapter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void addData(List<Bean> list1){
		list.addAll(list1);
	}
	public void deleteData(){
		// Removing the list's own elements from itself leaves it empty.
		list.removeAll(list);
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
		ImageView imageView;
		TextView textView;
		TextView textBai;
		ProgressBar bar;
		Button button;
		
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.rank_item, null);
			ViewHolder holder=new ViewHolder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.im_rank_item);
			holder.textView=(TextView) convertView.findViewById(R.id.tv_rank_item);
			holder.button=(Button) convertView.findViewById(R.id.bt_rank_item);
			
			holder.textBai=(TextView) convertView.findViewById(R.id.tv_baifenbi);
			holder.bar=(ProgressBar) convertView.findViewById(R.id.proBar);
		
			convertView.setTag(holder);
		}
		Bean bean=list.get(position);
		ViewHolder tag=(ViewHolder) convertView.getTag();
		// The button is made visible again on every bind because a recycled row may still be
		// hidden from an earlier row.
		tag.button.setVisibility(View.VISIBLE);
		String name = bean.getAppname();
		StringBuffer stringBuffer = new StringBuffer();
		String newString  = null;
		// Names of 25 or more characters become the first 15 plus "...". A 30-character name shows
		// 18 characters, while a 24-character name is shown whole.
		if(name.length()>=25){
			 newString = stringBuffer.append(name.substring(0, 15)).append("...").toString();
			tag.textView.setText(newString);
		}else{
			tag.textView.setText(name);
		}

		// Rows with no app id, or with names containing these substrings, get no settings button.
		if(bean.getAppId() == null || name.contains("android") || name.contains("com.android") || name.contains("Search") || name.contains("System UI")){
			tag.button.setVisibility(View.INVISIBLE);
		}
		tag.imageView.setImageDrawable(bean.getDrawable());
		// Rounds the percent half-up to one decimal, so 12.35 becomes 12.4. The bar then takes
		// only the integer part, 12.
		double divide = BigDecimal.valueOf(bean.getPercent()).divide(BigDecimal.valueOf(1.0), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
		tag.textBai.setText(divide+"%");
		tag.bar.setProgress((int) divide);
		tag.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A non-null package other than this one opens that app's details page. This
					// package or a null package opens the all-applications screen. NEW_TASK is set
					// because the context may not be an Activity, and any exception is only
					// printed.
					if(list.get(position).getPackagebname() != null && !list.get(position).getPackagebname().equals("vn.brilazo.obs.android")){
						Uri packageURI = Uri.parse("package:"+list.get(position).getPackagebname());
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
						intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					if("vn.brilazo.obs.android".equals(list.get(position).getPackagebname())){
						Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
						intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					if(list.get(position).getPackagebname() == null){
						Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
						intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});

		
		return convertView;
	}

}
