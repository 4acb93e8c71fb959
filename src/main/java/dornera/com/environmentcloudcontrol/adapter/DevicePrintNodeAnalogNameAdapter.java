/*
 * Shows each AnalogBean's name as a chip whose background tint marks selection: the app color when
 * selected, gray otherwise.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.AnalogBean;

public class DevicePrintNodeAnalogNameAdapter extends BaseRcvAdapter<AnalogBean> {


    public DevicePrintNodeAnalogNameAdapter(Context context, List<AnalogBean> data) {
        super(context, R.layout.item_node_analogname, data);
    }


    @Override
    public void convert(BaseViewHolder holder, int position, AnalogBean item) {
        holder.setText(R.id.node_analog_name, item.getName());
        // Both branches set the tint because rows are reused; if only selected items were tinted,
        // an unselected row could keep an old color.
        if (item.isSelect()) {
            holder.getView(R.id.node_analog_name).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.app_icon_color)));
        } else {
            holder.getView(R.id.node_analog_name).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
        }

    }
}
