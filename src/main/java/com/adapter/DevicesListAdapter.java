/*
 * Shows connectable devices or apps in a ListView, reusing row views through a DevicesViewHolder
 * stored as each row's tag. Each row shows a name, description and logo. It marks the checkbox
 * selected when the device reports itself connected and its source matches the app saved in
 * AppSharedPreference, and then passes the app name to ConnectAppFragment. Tapping the row or its
 * checkbox clears every bean's selected flag, selects the tapped one and refreshes. It then either
 * starts the pedometer connection for the device named "Jogo Tracker" or asks the fragment to
 * select that position, so the fragment must be a ConnectAppFragment.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvarex.R;
import com.zalnevan.ConnectAppFragment;
import com.model.beans.DevicesListBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennenex.AppSharedPreference;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;

public final class DevicesListAdapter extends ArrayAdapter<DevicesListBean> {
    ArrayList<DevicesListBean> devices;
    Fragment fragment;
    private LayoutInflater inflater;
    private Context context;

    public DevicesListAdapter(Context context, int resource,
                              ArrayList<DevicesListBean> objects, Fragment fragment) {
        super(context, R.layout.devices_state_info, objects);
        this.devices = objects;
        this.fragment = fragment;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        final DevicesViewHolder holder;
        // A null convertView means a fresh row: it is inflated without a parent, its views are
        // looked up once and stored as the tag, and a recycled row gets its holder back from that
        // tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.devices_state_info, null);
            holder = new DevicesViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.logo =  (ImageView) convertView.findViewById(R.id.iv_device_image);
            holder.infoText = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_devices_info);
            holder.headerText = (CustomTypefaceTextView) convertView.findViewById(R.id.tv_header_devices);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rel_main);
            convertView.setTag(holder);
        } else {
            holder = (DevicesViewHolder) convertView.getTag();
        }

        // Tags are rewritten on every call so a recycled row's handlers read the position it now
        // shows.
        holder.checkBox.setTag(position);
        holder.container.setTag(position);
        final DevicesListBean device = this.devices.get(position);
        holder.headerText.setText(device.getName());
        holder.infoText.setText(device.getDescription());

        // setSelected sets the view's selected state, not its checked state. A "1" row is selected
        // only when its source matches the saved connected app ignoring case, and a "0" row is
        // deselected. Null or any other value leaves the state from the row's last binding.
        if (device.getIsCurrentConnected() != null && device.getIsCurrentConnected().equals("1")) {
            if (AppSharedPreference.getInstance(context).getConnectedApp().equalsIgnoreCase(device.getSource())) {
                holder.checkBox.setSelected(true);
                ((ConnectAppFragment) fragment).setAppName(device.getName());
            }
        } else if (device.getIsCurrentConnected() != null && device.getIsCurrentConnected().equals("0")) {

            holder.checkBox.setSelected(false);

        }
        // The logo loads with the image loader's default options.
        ImageLoader.getInstance().displayImage(device.getLogo_url(), holder.logo);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos from the tag and the captured device refer to the same row, since both are
                // renewed on each getView call.
                int pos = (Integer) v.getTag();

                // Clears the selected flag on every bean so only the tapped one stays selected
                // afterwards.
                for (int x = 0; x <= DevicesListAdapter.this.devices.size() - 1; x++) {
                    DevicesListBean bean = DevicesListAdapter.this.getItem(x);
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                    }
                    DevicesListAdapter.this.notifyDataSetChanged();
                }
                DevicesListAdapter.this.getItem(pos).setSelected(true);
                DevicesListAdapter.this.notifyDataSetChanged();
                // The device named "Jogo Tracker", matched ignoring case, goes to connectPedometer
                // with its source and store URL and returns before selectDevice.
                if (device.getName().equalsIgnoreCase("Jogo Tracker")) {
                    ((ConnectAppFragment) DevicesListAdapter.this.fragment).connectPedometer(device.getSource(), device.getApp_store_url());
                    return;
                }
                ((ConnectAppFragment) DevicesListAdapter.this.fragment).selectDevice(pos);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();

                // Same selection and dispatch as the row tap, written with an else branch instead
                // of an early return.
                for(int x=0;x<=devices.size()-1;x++) {
                    DevicesListBean bean = DevicesListAdapter.this.getItem(x);
                    if(bean.isSelected()) {
                        bean.setSelected(false);
                    }
                    DevicesListAdapter.this.notifyDataSetChanged();
                }
                DevicesListAdapter.this.getItem(pos).setSelected(true);
                DevicesListAdapter.this.notifyDataSetChanged();
                if (device.getName().equalsIgnoreCase("Jogo Tracker")) {
                    ((ConnectAppFragment) fragment).connectPedometer(device.getSource(), device.getApp_store_url());
                } else {
                    ((ConnectAppFragment) fragment).selectDevice(pos);
                }

            }
        });
        return convertView;
    }
}
