/*
 * Fills each row of the map marker popup for one device with its name, address and up to four of
 * its latest factor readings. The readings come from a map keyed by device address that the caller
 * passes in and keeps filling, so a rebind shows whatever the map holds at that moment. Each of
 * the four slots is a group of views addressed through parallel id arrays by the same index. A
 * slot is shown only when the device has status 1 or 2 and a reading exists at that index.
 * Otherwise the slot is hidden.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;

/**
 * 新平台地图覆盖物弹框（沿用item_layout_map_dialog_hint）：设备名称、地址和前四个因子的最新值。
 */
public class NEWMapDeviceInfoPopAdapter extends BaseRcvAdapter<NewDeviceBean> {
    /**
     * The four id arrays below are indexed together, so slot i uses LAYOUTS[i], STATUS[i],
     * NAMES[i] and VALUES[i]. LAYOUTS.length sets how many readings are shown at most.
     */
    private static final int[] LAYOUTS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4};
    private static final int[] STATUS = {R.id.img_device_node_status1, R.id.img_device_node_status2, R.id.img_device_node_status3, R.id.img_device_node_status4};
    private static final int[] NAMES = {R.id.tv_device_node_name1, R.id.tv_device_node_name2, R.id.tv_device_node_name3, R.id.tv_device_node_name4};
    private static final int[] VALUES = {R.id.tv_temp_1, R.id.tv_temp_2, R.id.tv_temp_3, R.id.tv_temp_4};
    /**
     * The second value view of every shown slot is hidden, so only VALUES carries a number.
     */
    private static final int[] VALUES2 = {R.id.tv_hum_1, R.id.tv_hum_2, R.id.tv_hum_3, R.id.tv_hum_4};

    //设备地址 -> 最新数据
    private Map<Integer, NEWRealTimeDataBean> realTimeDataMap;

    /**
     * The map is stored as passed, so entries the caller adds later are seen on the next bind.
     */
    public NEWMapDeviceInfoPopAdapter(Context context, List<NewDeviceBean> list, Map<Integer, NEWRealTimeDataBean> realTimeDataMap) {
        super(context, R.layout.item_layout_map_dialog_hint, list);
        this.realTimeDataMap = realTimeDataMap;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, NewDeviceBean device) {
        holder.setText(R.id.device_name, device.getDeviceName());
        holder.setText(R.id.device_address, String.valueOf(device.getDeviceAddr()));
        //新平台没有轨迹和节点详情页
        holder.getView(R.id.img_track).setVisibility(View.GONE);
        holder.getView(R.id.tv_see_all).setVisibility(View.GONE);

        // A device with no entry in the map gets null items, and all four slots are hidden.
        NEWRealTimeDataBean bean = realTimeDataMap.get(device.getDeviceAddr());
        List<NEWRealTimeDataBean.DataItem> items = bean == null ? null : bean.getDataItem();
        // Each slot is set to GONE or VISIBLE on every bind because rows are recycled. For
        // example, a device with status 1 and two readings shows slots 0 and 1 and hides slots 2
        // and 3, while a device with status 0 hides all four.
        for (int i = 0; i < LAYOUTS.length; i++) {
            //只有在线或报警的设备显示数值
            if (items == null || i >= items.size() || (device.getStatus() != 1 && device.getStatus() != 2)) {
                holder.getView(LAYOUTS[i]).setVisibility(View.GONE);
                continue;
            }
            NEWRealTimeDataBean.DataItem item = items.get(i);
            holder.getView(LAYOUTS[i]).setVisibility(View.VISIBLE);
            holder.setText(NAMES[i], item.getName());
            holder.getView(VALUES2[i]).setVisibility(View.GONE);
            TextView value = holder.getView(VALUES[i]);
            value.setVisibility(View.VISIBLE);
            // The value is a double followed by the unit, or by nothing when the unit is null. For
            // example, 23.5 with unit "℃" gives "23.5℃", and 23 gives "23.0".
            value.setText(item.getValue() + (item.getUnit() == null ? "" : item.getUnit()));
            // The status icon is tinted red on alarm and green otherwise. The value text is red on
            // alarm and gray otherwise.
            int color = item.isAlarm() ? R.color.statusred : R.color.statusgreen;
            value.setTextColor(context.getResources().getColor(item.isAlarm() ? R.color.statusred : R.color.gray));
            ((ImageView) holder.getView(STATUS[i])).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        }
    }
}
