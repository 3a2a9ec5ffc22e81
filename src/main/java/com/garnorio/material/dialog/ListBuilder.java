/*
 * Builder for a dialog whose content is a ListView of strings, placed in the base builder as its
 * custom view. setItems installs an adapter that marks one preselected row. create() keeps the new
 * dialog's controller so a row click can pass the dialog to the listener and then dismiss it. Call
 * setItems before showing, or the list has no adapter.
 */
package com.garnorio.material.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.material.AppResources;

/**
 * 利用listview填充显示内容的对话框
 */
public class ListBuilder extends MaterialDialog.Builder {

    private ListView listView;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener listener;
    private DialogController controller;
    private Context context;
    /**
     * -1 matches no row position, so no checkbox is marked selected.
     */
    private int selectedIndex = -1;
    private boolean showCheckbox;

    public ListBuilder(Context context, int selectedIndex, boolean showCheckbox) {
        super(context);
        this.context = context;
        // The layout is inflated once here and passed to the base builder, so it becomes the
        // dialog's custom view.
        View view = View.inflate(this.context, AppResources.Layout.material_dialog_listview, null);
        listView = (ListView) view.findViewById(AppResources.Id.dialog_listview);
        setCustomView(view);
        this.selectedIndex = selectedIndex;
        this.showCheckbox = showCheckbox;
    }

    public MaterialDialog.Builder setItems(String items[], DialogInterface.OnClickListener listener) {
        this.listener = listener;
        // The adapter captures selectedIndex and showCheckbox as they are now.
        adapter = new ListAdapter(context, items, selectedIndex, showCheckbox);
        listView.setAdapter(adapter);
        return this;
    }

    @Override
    public MaterialDialog create() {
        // Keeps the controller, which row clicks read; before create() runs it is null.
        final MaterialDialog dialog = super.create();
        controller = dialog.getController();
        return dialog;
    }

    @Override
    public MaterialDialog show() {
        // Goes through this class's create() so the controller is captured before showing.
        final MaterialDialog dialog = create();
        dialog.show();
        return dialog;
    }


    /**
     * Binds each string to a row; only the position identifies an item to the listener.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context;
        private String items[];
        private int selectedIndex = -1;
        private boolean showCheckbox;

        public ListAdapter(Context context, String items[], int selectedIndex, boolean showCheckbox) {
            this.context = context;
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.showCheckbox = showCheckbox;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; the holder caches their child
            // views in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, AppResources.Layout.material_dialog_listview_adapter, null);
                holder.titleView = (TextView) convertView.findViewById(AppResources.Id.dialog_listview_adapter_content);
                holder.checkBox = (ImageView) convertView.findViewById(AppResources.Id.dialog_listview_adapter_checkbox);
                // Checkbox visibility is set only when a row is inflated, which holds because
                // showCheckbox is fixed for the adapter.
                if (showCheckbox)
                    holder.checkBox.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every bind because recycled rows may carry another row's selected state.
            holder.checkBox.setSelected(selectedIndex == position);
            holder.titleView.setText(items[position]);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 通知选中的条目并关闭对话框
                    if (listener != null) {
                        // The listener gets a null dialog if create() was never called; then there
                        // is nothing to dismiss. With no listener a click does nothing.
                        DialogInterface dialog = controller == null ? null : controller.getDialog();
                        listener.onClick(dialog, position);
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView titleView;
            ImageView checkBox;
        }
    }
}
