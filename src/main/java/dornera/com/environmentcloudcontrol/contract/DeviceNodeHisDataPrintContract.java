/*
 * Reads a node's history and deletes history records, each with its own success and fail callbacks
 * on the view.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceNodeHisDataPrintContract {


    public interface DeviceNodeHisDataPrintView {
        void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisDataList);

        void devicesNodeHisFail(String error);

        void delHisDataSuccess(String value);      //删除节点数据

        void delHisDataFail(String error);      //删除节点数据异常
    }

    public interface DeviceNodeHisDataPrintPresenter {
        void getDeviceNodeHistoryData(
                String devAddress,
                int nodeId,
                String sTrampStart,
                String sTrampEnd
        );

        /**
         * The ids arrive as one String, unlike the int nodeId above, so their format is set by
         * whatever parses it.
         */
        void delHistoryData(
                String hisDataIds
        );
    }
}
