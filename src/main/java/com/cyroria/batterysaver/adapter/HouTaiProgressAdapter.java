package com.cyroria.batterysaver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyroria.batterysaver.R;
import com.cyroria.batterysaver.entity.Info;

/**
 * The grid of app icons on the optimize screens.
 */
public class HouTaiProgressAdapter extends MyBaseAdapter<Info> {

    public HouTaiProgressAdapter(Context context) {
        super(context);
    }

    @Override
    public View MygetView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. The holder keeps the
        // ImageView, so findViewById runs once per new view.
        if (convertView == null) {
            // attachToRoot is false: the grid adds the row itself, and parent only supplies its
            // layout params.
            convertView = inflater.inflate(R.layout.houtai_item, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_icon.setImageDrawable(list.get(position).getIcon());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
    }
}
