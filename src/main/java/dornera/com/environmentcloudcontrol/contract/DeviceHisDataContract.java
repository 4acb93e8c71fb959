/*
 * Pairs a callback view with a presenter that requests a device's nodes and a node's history;
 * presenter methods return void, so nothing comes back from the call itself.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceHisDataContract {


    public interface DeviceNodeHisDataView {
        //获取设备信息
        void devicesSuccess(List<Device> devices);

        void devicesFail(String error);

        //获取设备历史信息
        void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisDataList);

        void devicesNodeHisFail(String error);
    }


    public interface DeviceNodeHisDataPresenter {
        void getDeviceNodes(
                int deviceId
        );

        /**
         * Takes an address string rather than the int device id, with string time bounds.
         */
        void getDeviceNodeHistoryData(
                String devAddress,
                int nodeId,
                String sTrampStart,
                String sTrampEnd
        );
    }
}
