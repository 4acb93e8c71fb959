/*
 * Binds Device beans into popup rows. Each row gets a status icon chosen from the device status
 * and the device name as its title.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.Device;

public class MapDevicePopListAdapter extends BaseRcvAdapter<Device> {

    public MapDevicePopListAdapter(Context context, List<Device> list) {
        super(context, R.layout.item_pop_device, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, Device bean) {
        // Only statuses 0, 1 and 2 set an icon. Any other value leaves the image view as it
        // already is, which on a reused holder is the icon of an earlier device.
        if (bean.getDeviceStatus() == 0) {
            holder.setImageView(R.id.iv_icon, R.mipmap.icon_status_offline);
        } else if (bean.getDeviceStatus() == 1) {
            holder.setImageView(R.id.iv_icon, R.mipmap.icon_status_online);
        } else if (bean.getDeviceStatus() == 2) {
            holder.setImageView(R.id.iv_icon, R.mipmap.icon_status_alarming);
        }
        holder.setText(R.id.tv_device_title,bean.getDevname());

    }

}
