/*
 * Requests all devices, the devices in one area and real-time data, with separate success and fail
 * callbacks for the full list and the area list.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;

public class MapForDeviceContract {


    public interface MapForDeviceView {

        //获取设备信息
        void devicesSuccess(List<Device> devices);
        void devicesFail(String error);

        //获取设备信息
        void areaDevicesSuccess(List<Device> devices);
        void areaDevicesFail(String error);

        //当前设备数据
        void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeData);
        void devicesRealTimeDataFail(String error);
    }


    public interface MapForDevicePresenter {
        void getDeviceRealTimeData();

        void getDevices();

        /**
         * The only request taking an argument, an int area id.
         */
        void getDevicesForArea(int areaId);
    }
}
