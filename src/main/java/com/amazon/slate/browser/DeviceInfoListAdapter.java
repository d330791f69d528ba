/*
 * List adapter that shows discovered DIAL devices by friendly name, one inflated row per device.
 * Alongside the rows it keeps an insertion-ordered set of device USNs. addAll fills that set and
 * clear empties it, which lets callers check whether a device is already listed.
 */
package com.amazon.slate.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.cloud9.dial.server.DIALDeviceInfo;

import gen.base_module.R;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class DeviceInfoListAdapter extends ArrayAdapter<DIALDeviceInfo> {

    public final int mLayoutId;
    /**
     * Insertion-ordered set of device USNs. Equal USNs collapse into one entry even when the list
     * itself holds duplicates.
     */
    public final LinkedHashSet<String> mDeviceIds = new LinkedHashSet<>();

    public DeviceInfoListAdapter(InstantShareActivity instantShareActivity, int itemRowId) {
        super(instantShareActivity, itemRowId);
        mLayoutId = itemRowId;
    }

    @Override
    public void addAll(Collection<? extends DIALDeviceInfo> devices) {
        super.addAll(devices);
        for (DIALDeviceInfo device : devices) {
            // Reads mUsn of every device, so a null element throws here after the list has already
            // been updated.
            mDeviceIds.add(device.mUsn);
        }
    }

    @Override
    public void clear() {
        super.clear();
        mDeviceIds.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated and its TextView is
        // cached in a holder tag; recycled rows reuse that holder and skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
            holder.mDeviceName = view.findViewById(R.id.instant_share_item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // Every row is rebound with the current item's name, because recycled views still show
        // their previous device.
        DIALDeviceInfo device = getItem(position);
        holder.mDeviceName.setText(device.mFriendlyName);
        return view;
    }

    public static final class ViewHolder {
        public TextView mDeviceName;
    }
}
