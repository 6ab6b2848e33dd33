/*
 * Shows the navigation drawer entries, each as a single text view with the entry's name and an
 * icon on its left. Items come straight from the list given to the constructor, and the position
 * serves as the item id.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvarex.R;
import com.model.beans.DrawerItem;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;

/**
 * custom adapter class for displaying drawer items
 */
public final class DrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private DrawerItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No holder is kept, so the title view is looked up on every bind, whether the row was
        // just inflated or recycled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_item, null);
        }

        CustomTypefaceTextView titleView = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_drawer_item);

        DrawerItem item = getItemAt(position);

        // A null entry leaves the recycled row's old text and icon in place.
        if (item != null) {
            titleView.setText(item.getItemName());
            // The image resource id goes on the left side. The zeros mean no drawable on the other
            // three sides.
            titleView.setCompoundDrawablesWithIntrinsicBounds(item.getImgResID(), 0, 0, 0);
        }
        return convertView;
    }
}
