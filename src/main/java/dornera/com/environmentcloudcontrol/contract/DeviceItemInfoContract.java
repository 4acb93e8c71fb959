/*
 * Requests a device's nodes and its real-time data, each answered by a success callback with a
 * list or a fail callback with an error string.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;

public class DeviceItemInfoContract {


    public interface DeviceItemInfoView {
        //获取设备信息
        void devicesSuccess(List<Device> devices);

        void devicesFail(String error);

        //当前设备数据
        void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeData);

        void devicesRealTimeDataFail(String error);
    }


    public interface DeviceItemInfoPresenter {
        void getDeviceNodes(int deviceId);

        /**
         * Uses an address string, while getDeviceNodes takes an int id.
         */
        void getDeviceRealTimeDataByDevAddress(
                String devAddress
        );
    }
}
