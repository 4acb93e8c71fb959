/*
 * Binds each TermBean as a row with its name, an online or offline status badge and icon, and up
 * to two value fields chosen by node type. convert first paints the row as online or offline, and
 * then an alarm on any shown value overrides the badge text, icon and background with the alarm
 * look. The menu icon opens the node's configuration screen and casts context to Activity, so the
 * adapter must be built with an Activity.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceNodeItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.TermBean;

public class DeviceNodeAdapter extends BaseRcvAdapter<TermBean> {
    public DeviceNodeAdapter(Context context, List<TermBean> data) {
        super(context, R.layout.item_layout_device_node, data);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, final TermBean item) {
        holder.setText(R.id.tv_device_node_name, item.getTermName());
        if (item.isOnline()) {
            holder.setText(R.id.tv_status, context.getString(R.string.online));
            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_online);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_green);
            // Value text is reset to black for each online row so that red from a previously bound
            // alarm row does not remain.
            holder.setTextColor(R.id.tv_temp_value, context.getResources().getColor(R.color.black));
            holder.setTextColor(R.id.tv_hum_value, context.getResources().getColor(R.color.black));
            // With null node data only the name and the online badge are set; value visibility is
            // not touched here.
            if (item.getNodedata() != null) {
                // Type 3 needs exactly two values, shown in the temperature and humidity fields;
                // either one in alarm switches the whole row's status to alarm.
                if (item.getNodeType() == 3 && item.getNodedata().size() == 2) {
                    holder.setVisible(R.id.tv_temp_value, true);
                    holder.setVisible(R.id.tv_hum_value, true);
                    holder.setText(R.id.tv_temp_value, item.getNodedata().get(0).getValue());
                    holder.setText(R.id.tv_hum_value, item.getNodedata().get(1).getValue());
                    if (item.getNodedata().get(0).isAlarm()) {
                        holder.setTextColor(R.id.tv_temp_value, context.getResources().getColor(R.color.statusred));
                        holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                        holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                        holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                    }
                    if (item.getNodedata().get(1).isAlarm()) {
                        holder.setTextColor(R.id.tv_hum_value, context.getResources().getColor(R.color.statusred));
                        holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                        holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                        holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                    }

                } else if (item.getNodeType() == 1 && item.getNodedata().size() > 0) {
                    // Type 1 with at least one value shows only its first value, in the
                    // temperature field.
                    holder.setVisible(R.id.tv_temp_value, true);
                    holder.setVisible(R.id.tv_hum_value, false);
                    holder.setText(R.id.tv_temp_value, item.getNodedata().get(0).getValue());
                    if (item.getNodedata().get(0).isAlarm()) {
                        holder.setTextColor(R.id.tv_temp_value, context.getResources().getColor(R.color.statusred));
                        holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                        holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                        holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                    }
                    // A first value equal to this literal colors the text red but leaves the
                    // status as it is.
                    if ("非法".equals(item.getNodedata().get(0).getValue())) {
                        holder.setTextColor(R.id.tv_temp_value, context.getResources().getColor(R.color.statusred));
                    }

                } else if (item.getNodeType() == 2 && item.getNodedata().size() > 0) {
                    // Type 2 with at least one value shows only the humidity field. Other type and
                    // count combinations set no visibility, so the fields keep what the reused
                    // holder last had.
                    holder.setVisible(R.id.tv_temp_value, false);
                    holder.setVisible(R.id.tv_hum_value, true);
                    holder.setText(R.id.tv_hum_value, item.getNodedata().get(0).getValue());
                    if (item.getNodedata().get(0).isAlarm()) {
                        holder.setTextColor(R.id.tv_hum_value, context.getResources().getColor(R.color.statusred));
                        holder.setText(R.id.tv_status, context.getString(R.string.alarm));
                        holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_alarming);
                        holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_red);
                    }
                }
            }
        } else {
            // Offline rows hide both value fields regardless of node type or data.
            holder.setText(R.id.tv_status, context.getString(R.string.inline));
            holder.setImageView(R.id.img_device_node_status, R.mipmap.icon_status_offline);
            holder.setBackgroundRes(R.id.tv_status, R.drawable.status_corner_gray);
            holder.setVisible(R.id.tv_temp_value, false);
            holder.setVisible(R.id.tv_hum_value, false);
        }

        holder.getView(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the item captured when this row was bound.
                DeviceNodeItemConfigInfoActivity.goActivity((Activity) context, item.getId());
            }
        });
    }
}
