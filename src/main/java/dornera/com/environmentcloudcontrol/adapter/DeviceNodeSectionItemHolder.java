/*
 * Holds the four views of one child row in DeviceEntityAdapter, looked up once in the constructor
 * so that binding sets them directly instead of searching the row on every bind.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;

public class DeviceNodeSectionItemHolder extends RecyclerView.ViewHolder {
    public TextView descView;
    public TextView contentView1;
    public TextView contentView2;
    public ImageView statusView;

    public DeviceNodeSectionItemHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        descView = itemView.findViewById(R.id.tv_desc);
        statusView = itemView.findViewById(R.id.img_device_node_status);
        contentView1 = itemView.findViewById(R.id.tv_content_1);
        contentView2 = itemView.findViewById(R.id.tv_content_2);
    }
}
