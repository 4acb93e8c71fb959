package dornera.com.environmentcloudcontrol.view;

import android.content.Context;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.newview.NEWTitlePopup;

/**
 * 不规则popup: the old API's map search list, NEWTitlePopup holding bean.Device rows.
 */
public class TitlePopup extends NEWTitlePopup<Device> {

    public interface OnItemOnClickListener extends NEWTitlePopup.OnItemOnClickListener<Device> {
    }

    public TitlePopup(Context context, int width, int height) {
        super(context, width, height);
    }
}
