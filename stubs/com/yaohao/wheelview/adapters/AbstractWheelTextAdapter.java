// Stand-in for the wheel picker library com.yaohao.wheelview (an obfuscated wheel widget, not on Maven
// Central): the abstract text adapter the dialogs subclass. Each item is inflated from itemResource and its
// text view shows getItemText; the item at currentIndex gets maxsize sp, the others minsize sp. The text
// views made are kept, so a dialog can resize them as the selection moves.
package com.yaohao.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AbstractWheelTextAdapter {

    private final LayoutInflater inflater;
    private final int itemResource;
    private int itemTextResource;
    private final int currentIndex;
    private final int maxsize;
    private final int minsize;
    private final ArrayList<View> textViews = new ArrayList<View>();

    /**
     * itemTextResource 0 means the item layout's root is the text view itself.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
            int maxsize, int minsize) {
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    /** Sets the id of the text view inside the item layout. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The item view for index, reusing convertView when the wheel hands one back. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        text.setTextSize(index == currentIndex ? maxsize : minsize);
        if (!textViews.contains(text)) {
            textViews.add(text);
        }
        return view;
    }

    /** Number of items. */
    public abstract int getItemsCount();

    /** Text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    /** The text views made so far. */
    public ArrayList<View> getTextViews() {
        return textViews;
    }
}
