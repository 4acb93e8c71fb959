/*
 * Binds each DeviceCameraBean into the camera monitor row layout; the base adapter handles
 * inflation and holders, and this class only fills the title.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;

public class CameraMonitorAdapter extends BaseRcvAdapter<DeviceCameraBean> {

    public CameraMonitorAdapter(Context context, List<DeviceCameraBean> data) {
        super(context, R.layout.item_layout_camera_monitor, data);
    }


    @Override
    public void convert(BaseViewHolder holder, int position, DeviceCameraBean item) {
        // The title shows the bean's camera position text, and no other view in the row is bound.
        holder.setText(R.id.title, item.getCameraPostion());
    }
}
