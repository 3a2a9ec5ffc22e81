/*
 * Builds one row per RuningApp that shows only the app's icon, using the inflater and list
 * inherited from MyBaseAdapter.
 */
package com.cyroria.batterysaver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.RuningApp;

public class BoostPhoneAdapter extends MyBaseAdapter<RuningApp> {

	public BoostPhoneAdapter(Context context) {
		super(context);
	}

	@Override
	public View MygetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Only new rows are inflated and given a ViewHolder tag. Recycled rows reuse the tag, so
		// findViewById runs once per view.
		if(convertView==null){
			convertView= inflater.inflate(R.layout.houtai_item, null);
			holder=new ViewHolder();
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			
			convertView.setTag(holder);
		}else{
			
			holder =(ViewHolder) convertView.getTag();
		}
		
		RuningApp info = list.get(position);
		
		
		holder.iv_icon.setImageDrawable(info.icon);
		return convertView;
	}

	class ViewHolder{
		ImageView iv_icon;
	}
}
