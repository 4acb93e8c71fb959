/*
 * Binds each camera bean's name into the title of a reused camera row layout.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.newbean.NEWDeviceCameraBean;

/**
 * 新平台摄像头列表（沿用item_layout_camera_monitor），每行显示摄像头名称。
 */
public class NEWCameraMonitorAdapter extends BaseRcvAdapter<NEWDeviceCameraBean> {

    public NEWCameraMonitorAdapter(Context context, List<NEWDeviceCameraBean> data) {
        super(context, R.layout.item_layout_camera_monitor, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, NEWDeviceCameraBean item) {
        holder.setText(R.id.title, item.getCameraName());
    }
}
