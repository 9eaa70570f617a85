/*
 * Shows Bluetooth scan results in a list view, one row per SearchResult with the device name, MAC
 * address and signal strength. The adapter keeps the list it was given, or a new empty one. add
 * and clear change that list and then call notifyDataSetChanged so the view redraws. getView
 * inflates a row layout once and stores its three TextViews in a ViewHolder kept as the view's
 * tag, so recycled rows skip the lookups.
 */
package com.brimerix.wiwatch.Device.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.brimerix.wiwatch.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * This is the same list object the caller passed in. Outside changes to it show up here too,
     * but the view only redraws after a notify.
     */
    private List<SearchResult> entities;

    private SearchResult selectDevice;

    public DeviceAdapter(Context context, List<SearchResult> entities) {
        setEntities(entities);

        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes an empty ArrayList, so getCount, add and clear never dereference null.
     */
    private void setEntities(List<SearchResult> entities) {
        if (null != entities) {
            this.entities = entities;
        } else {
            this.entities = new ArrayList<>();
        }
    }

    void add(SearchResult entity)
    {
        entities.add(entity);
        notifyDataSetChanged();
    }

    void clear()
    {
        // selectDevice is also reset, so a cleared list has no selection.
        selectDevice = null;
        entities.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    public void setSelectDevice(SearchResult selectDevice) {
        this.selectDevice = selectDevice;
        notifyDataSetChanged();
    }

    @Override
    public SearchResult getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot and not the device in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activiy_scan_device_adapter, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_activity_scan_item_adapter_name);
            holder.tvMac = convertView.findViewById(R.id.tv_activity_scan_item_adapter_mac);
            holder.tvRssi = convertView.findViewById(R.id.tv_activity_scan_item_adapter_rssi);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder that was set as its tag when it was first inflated.
            holder = (DeviceAdapter.ViewHolder) convertView.getTag();
        }

        SearchResult data = entities.get(position);
        holder.tvName.setText(data.device.getName());
        holder.tvMac.setText(data.device.getAddress());
        // Concatenating with "" turns the signal value into text. A bare int passed to setText
        // would be read as a string resource id.
        holder.tvRssi.setText("" + data.rssi);

        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvMac;
        TextView tvRssi;
    }
}
