/*
 * Binds a list of DeviceNode beans into popup rows, each showing only the node's term name in one
 * text view.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;

public class MapDeviceNodePopListAdapter extends BaseRcvAdapter<DeviceNode> {

    public MapDeviceNodePopListAdapter(Context context, List<DeviceNode> list) {
        super(context, R.layout.item_pop_device_node, list);
    }

    @Override
    public void convert(BaseViewHolder holder, int position, DeviceNode bean) {
        // Only the title is set, so the row shows no status or readings for the node.
        holder.setText(R.id.tv_device_node_title,bean.getTermname());
    }
}
