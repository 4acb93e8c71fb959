/*
 * Requests parent areas and a device tree, each answered through a success callback with a list or
 * a fail callback with an error string.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.AreaBean;
import dornera.com.environmentcloudcontrol.bean.DeviceAreaTreeData;

public class DrawLeftContract {

    public interface DrawLeftView {
        //区域信息
        void areaParentSuccessInfo(List<AreaBean> areaBeans);

        void areaParentFailInfo(String error);

        //查看区域下面的所有设备
        void devicesTreeSuccess(List<DeviceAreaTreeData> treeData);

        void devicesTreeFail(String error);
    }


    public interface DrawLeftPresenter {

        void getDeviceAreaParent();

        /**
         * The only request here with an argument, a token string.
         */
        void getDeviceTree(
                String token
        );
    }
}
