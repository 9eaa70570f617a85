// Stand-in for WheelView (com.wx.wheelview), not served here: holds the items of a stand-in
// WheelView and gives the text shown for each (String.valueOf of the item).
package com.wx.wheelview.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {

    private List<T> data = new ArrayList<>();

    /** The context is not needed by the stand-in. */
    public ArrayWheelAdapter(Context context) {
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public String getItemText(int position) {
        T item = getItem(position);
        return item == null ? "" : String.valueOf(item);
    }
}
