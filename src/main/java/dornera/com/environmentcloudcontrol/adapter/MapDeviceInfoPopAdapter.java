/*
 * Fills each row of a device popup list with the device's name and address, two click targets, and
 * up to four node slots. The click targets open the device's track screen and its node screen by
 * device id. convert hides all four slots first. It then walks the device's term beans, and for
 * beans 0 to 3 it shows the matching slot with the node's name, an online or offline icon tint,
 * and the readings that the node type and value count allow. An alarm flag on a value turns that
 * reading and the slot's icon red.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceHistoricalTrackActivity;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.TermBean;

/**
 * Each row binds one Device. The item layout given to the base adapter has to contain every id
 * that convert looks up, because findViewById returns null for a missing id and the first call on
 * that view then throws.
 */
public class MapDeviceInfoPopAdapter extends BaseRcvAdapter<Device> {

    /**
     * The context passed here is cast to Activity when the track or see-all target is clicked, so
     * it has to be an Activity context or the cast throws on click.
     */
    public MapDeviceInfoPopAdapter(Context context, List<Device> list) {
        super(context, R.layout.item_layout_map_dialog_hint, list);
    }

    /**
     * Only a device with status 1 or 2 gets node detail. For it, the bean at index 0 to 3 fills
     * the slot of the same number. A slot with no bean behind it is invisible, as in the layout,
     * and a slot's readings show only what its own bean fills in, also on a reused holder.
     */
    @Override
    public void convert(final BaseViewHolder holder, int position, final Device device) {
        ((TextView) holder.itemView.findViewById(R.id.device_name)).setText(device.getDevname());
        ((TextView) holder.itemView.findViewById(R.id.device_address)).setText(device.getDevaddr());

        // These are slot 1's four views: status icon, node name, and the two reading views that
        // the node type chooses between. Slots 2 to 4 below look up the same set under their own
        // numbered ids, and the lookups are repeated on every bind.
        ImageView img_device_node_status1 = holder.itemView.findViewById(R.id.img_device_node_status1);
        TextView tv_device_node_name1 = holder.itemView.findViewById(R.id.tv_device_node_name1);
        TextView tv_temp_1 = holder.itemView.findViewById(R.id.tv_temp_1);
        TextView tv_hum_1 = holder.itemView.findViewById(R.id.tv_hum_1);

        ImageView img_device_node_status2 = holder.itemView.findViewById(R.id.img_device_node_status2);
        TextView tv_device_node_name2 = holder.itemView.findViewById(R.id.tv_device_node_name2);
        TextView tv_temp_2 = holder.itemView.findViewById(R.id.tv_temp_2);
        TextView tv_hum_2 = holder.itemView.findViewById(R.id.tv_hum_2);

        ImageView img_device_node_status3 = holder.itemView.findViewById(R.id.img_device_node_status3);
        TextView tv_device_node_name3 = holder.itemView.findViewById(R.id.tv_device_node_name3);
        TextView tv_temp_3 = holder.itemView.findViewById(R.id.tv_temp_3);
        TextView tv_hum_3 = holder.itemView.findViewById(R.id.tv_hum_3);

        ImageView img_device_node_status4 = holder.itemView.findViewById(R.id.img_device_node_status4);
        TextView tv_device_node_name4 = holder.itemView.findViewById(R.id.tv_device_node_name4);
        TextView tv_temp_4 = holder.itemView.findViewById(R.id.tv_temp_4);
        TextView tv_hum_4 = holder.itemView.findViewById(R.id.tv_hum_4);

        // The listener keeps the device from this bind, so a click opens the track screen for that
        // device's id. setOnClickListener replaces any earlier listener, so a rebound holder never
        // opens the previous device.
        holder.getView(R.id.img_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceHistoricalTrackActivity.goActivity((Activity) context, device.getId());
            }
        });

        // This follows the same pattern as the track button but is found through itemView
        // directly. It opens DeviceItemInfoActivity through goDeviceNodeActivity with the bound
        // device's id.
        holder.itemView.findViewById(R.id.tv_see_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceItemInfoActivity.goDeviceNodeActivity((Activity) context, device.getId());
            }
        });

        // Any other status, for example 0, skips the bean loop and takes the else branch. That
        // device shows its name, address and both click targets, but no node slots.
        if (device.getDeviceStatus() == 1 || device.getDeviceStatus() == 2) {
            // All four slots are hidden before the loop because the holder may still show slots
            // from an earlier device with more beans. INVISIBLE rather than GONE keeps each slot's
            // space in the layout.
            holder.itemView.findViewById(R.id.layout_1).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_2).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_3).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_4).setVisibility(View.INVISIBLE);
            // The loop visits every bean, but only indexes 0 to 3 match a branch. With six beans,
            // slots 1 to 4 show beans 0 to 3 and beans 4 and 5 are skipped. With two beans, slots
            // 1 and 2 show and slots 3 and 4 stay invisible. With none, all four stay invisible.
            for (int i = 0; i < device.getTermBeans().size(); i++) {
                if (i == 0) {
                    holder.itemView.findViewById(R.id.layout_1).setVisibility(View.VISIBLE);
                    // The name is written on every bind of a shown slot, so a reused slot never
                    // keeps the previous node's name.
                    tv_device_node_name1.setText(device.getTermBeans().get(i).getTermName());
                    // Both readings start hidden and the branches below show the ones they fill,
                    // so an offline node (gray icon), or an online one that no branch matches,
                    // shows no readings.
                    tv_temp_1.setVisibility(View.GONE);
                    tv_hum_1.setVisibility(View.GONE);
                    // An offline node only tints the icon gray. Its text colors are left as they
                    // were, but both reading views are already hidden.
                    if (!device.getTermBeans().get(i).isOnline()) {
                        img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        // An online node starts with a green icon and gray text, and the alarm
                        // checks below override these with red. The icon therefore ends red if any
                        // shown value alarms and green otherwise. Resetting the text to gray keeps
                        // the red from a previously bound alarming node off this slot.
                        img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_1.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_1.setTextColor(context.getResources().getColor(R.color.gray));
                        // Node type 3 is shown only when it has exactly two values: index 0 goes
                        // in the temperature view and index 1 in the humidity view. With any other
                        // count both stay hidden.
                        if (device.getTermBeans().get(i).getNodeType() == 3 && device.getTermBeans().get(i).getNodedata().size() == 2) {
                            tv_temp_1.setVisibility(View.VISIBLE);
                            tv_hum_1.setVisibility(View.VISIBLE);
                            // Both readings are shown as the raw strings returned by getValue,
                            // with no unit or formatting added here.
                            tv_temp_1.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            tv_hum_1.setText(device.getTermBeans().get(i).getNodedata().get(1).getValue());
                            // Each alarm flag reddens its own reading, and either flag also
                            // reddens the shared icon. For example, value 0 not alarming and value
                            // 1 alarming gives gray temperature, red humidity and a red icon.
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_temp_1.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                            if (device.getTermBeans().get(i).getNodedata().get(1).isAlarm()) {
                                tv_hum_1.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                        } else if (device.getTermBeans().get(i).getNodeType() == 1 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_1.setVisibility(View.VISIBLE);
                            tv_hum_1.setVisibility(View.GONE);
                            tv_temp_1.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_temp_1.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                            // A value equal to this fixed string turns the temperature text red
                            // even when its alarm flag is false. The icon stays green in that
                            // case, since only the alarm flag changes the tint.
                            if ("非法".equals(device.getTermBeans().get(i).getNodedata().get(0).getValue())) {
                                tv_temp_1.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                        } else if (device.getTermBeans().get(i).getNodeType() == 2 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            // Type 2 mirrors type 1 but puts value 0 in the humidity view, and it
                            // has no check for the fixed string.
                            tv_temp_1.setVisibility(View.GONE);
                            tv_hum_1.setVisibility(View.VISIBLE);
                            tv_hum_1.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status1.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_hum_1.setTextColor(context.getResources().getColor(R.color.statusred));
                            }
                        }

                    }

                } else if (i == 1) {
                    // Slot 2 repeats slot 1's steps for bean 1 using the _2 views. The four slots
                    // follow the same rules only as long as these copies stay alike.
                    holder.itemView.findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
                    tv_device_node_name2.setText(device.getTermBeans().get(i).getTermName());
                    tv_temp_2.setVisibility(View.GONE);
                    tv_hum_2.setVisibility(View.GONE);
                    if (!device.getTermBeans().get(i).isOnline()) {
                        img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_2.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_2.setTextColor(context.getResources().getColor(R.color.gray));
                        // As in slot 1, type 3 needs exactly two values, while types 1 and 2 need
                        // at least one.
                        if (device.getTermBeans().get(i).getNodeType() == 3 && device.getTermBeans().get(i).getNodedata().size() == 2) {
                            tv_temp_2.setVisibility(View.VISIBLE);
                            tv_hum_2.setVisibility(View.VISIBLE);
                            tv_temp_2.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            tv_hum_2.setText(device.getTermBeans().get(i).getNodedata().get(1).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_temp_2.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                            if (device.getTermBeans().get(i).getNodedata().get(1).isAlarm()) {
                                tv_hum_2.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                        } else if (device.getTermBeans().get(i).getNodeType() == 1 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_2.setVisibility(View.VISIBLE);
                            tv_hum_2.setVisibility(View.GONE);
                            tv_temp_2.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_temp_2.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                            if ("非法".equals(device.getTermBeans().get(i).getNodedata().get(0).getValue())) {
                                tv_temp_2.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                        } else if (device.getTermBeans().get(i).getNodeType() == 2 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_2.setVisibility(View.GONE);
                            tv_hum_2.setVisibility(View.VISIBLE);
                            tv_hum_2.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status2.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_hum_2.setTextColor(context.getResources().getColor(R.color.statusred));
                            }
                        }
                    }
                } else if (i == 2) {
                    // Slot 3 takes bean 2 and follows the same steps with the _3 views.
                    holder.itemView.findViewById(R.id.layout_3).setVisibility(View.VISIBLE);
                    tv_device_node_name3.setText(device.getTermBeans().get(i).getTermName());
                    tv_temp_3.setVisibility(View.GONE);
                    tv_hum_3.setVisibility(View.GONE);
                    if (!device.getTermBeans().get(i).isOnline()) {
                        img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_3.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_3.setTextColor(context.getResources().getColor(R.color.gray));
                        if (device.getTermBeans().get(i).getNodeType() == 3 && device.getTermBeans().get(i).getNodedata().size() == 2) {
                            tv_temp_3.setVisibility(View.VISIBLE);
                            tv_hum_3.setVisibility(View.VISIBLE);
                            tv_temp_3.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            tv_hum_3.setText(device.getTermBeans().get(i).getNodedata().get(1).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_temp_3.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                            if (device.getTermBeans().get(i).getNodedata().get(1).isAlarm()) {
                                tv_hum_3.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                        } else if (device.getTermBeans().get(i).getNodeType() == 1 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_3.setVisibility(View.VISIBLE);
                            tv_hum_3.setVisibility(View.GONE);
                            tv_temp_3.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_temp_3.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                            if ("非法".equals(device.getTermBeans().get(i).getNodedata().get(0).getValue())) {
                                tv_temp_3.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                        } else if (device.getTermBeans().get(i).getNodeType() == 2 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_3.setVisibility(View.GONE);
                            tv_hum_3.setVisibility(View.VISIBLE);
                            tv_hum_3.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                img_device_node_status3.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                                tv_hum_3.setTextColor(context.getResources().getColor(R.color.statusred));
                            }
                        }
                    }
                } else if (i == 3) {
                    // Slot 4 takes bean 3 and is the last slot, so beans past index 3 reach no
                    // branch.
                    holder.itemView.findViewById(R.id.layout_4).setVisibility(View.VISIBLE);
                    tv_device_node_name4.setText(device.getTermBeans().get(i).getTermName());
                    tv_temp_4.setVisibility(View.GONE);
                    tv_hum_4.setVisibility(View.GONE);
                    if (!device.getTermBeans().get(i).isOnline()) {
                        img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.gray)));
                    } else {
                        img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusgreen)));
                        tv_temp_4.setTextColor(context.getResources().getColor(R.color.gray));
                        tv_hum_4.setTextColor(context.getResources().getColor(R.color.gray));
                        if (device.getTermBeans().get(i).getNodeType() == 3 && device.getTermBeans().get(i).getNodedata().size() == 2) {
                            tv_temp_4.setVisibility(View.VISIBLE);
                            tv_hum_4.setVisibility(View.VISIBLE);
                            tv_temp_4.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            tv_hum_4.setText(device.getTermBeans().get(i).getNodedata().get(1).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_temp_4.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                            if (device.getTermBeans().get(i).getNodedata().get(1).isAlarm()) {
                                tv_hum_4.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                        } else if (device.getTermBeans().get(i).getNodeType() == 1 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_4.setVisibility(View.VISIBLE);
                            tv_hum_4.setVisibility(View.GONE);
                            tv_temp_4.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_temp_4.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }

                            if ("非法".equals(device.getTermBeans().get(i).getNodedata().get(0).getValue())) {
                                tv_temp_4.setTextColor(context.getResources().getColor(R.color.statusred));
                            }

                        } else if (device.getTermBeans().get(i).getNodeType() == 2 && device.getTermBeans().get(i).getNodedata().size() > 0) {
                            tv_temp_4.setVisibility(View.GONE);
                            tv_hum_4.setVisibility(View.VISIBLE);
                            tv_hum_4.setText(device.getTermBeans().get(i).getNodedata().get(0).getValue());
                            if (device.getTermBeans().get(i).getNodedata().get(0).isAlarm()) {
                                tv_hum_4.setTextColor(context.getResources().getColor(R.color.statusred));
                                img_device_node_status4.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.statusred)));
                            }
                        }
                    }
                }
            }

        } else {
            // For a status outside 1 and 2, all four slots are hidden and the term beans are never
            // read, so their list is not touched for such a device.
            holder.itemView.findViewById(R.id.layout_1).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_2).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_3).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.layout_4).setVisibility(View.INVISIBLE);
        }
    }

}
