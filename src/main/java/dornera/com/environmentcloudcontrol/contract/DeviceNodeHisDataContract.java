/*
 * Holds only the node-history half of DeviceHisDataContract: the same history request and
 * callbacks, without the device-list request.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceNodeHisDataContract {
    public interface DeviceNodeHisDataView {
        //获取设备历史信息
        void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisDataList);

        void devicesNodeHisFail(String error);
    }


    public interface DeviceNodeHisDataPresenter {

        /**
         * Node id is an int; device address and both time bounds are strings.
         */
        void getDeviceNodeHistoryData(
                String devAddress,
                int nodeId,
                String sTrampStart,
                String sTrampEnd
        );
    }
}
