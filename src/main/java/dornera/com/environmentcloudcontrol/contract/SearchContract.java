/*
 * Requests the device list and real-time data, both without arguments, each answered by a list on
 * success or an error string on failure.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;

public class SearchContract {


    public interface SearchView {
        //获取设备信息
        void devicesSuccess(List<Device> devices);

        void devicesFail(String error);


        //当前设备数据
        void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeData);

        void devicesRealTimeDataFail(String error);
    }


    public interface SearchPresenter {
        void getDeviceRealTimeData();

        void getDevices();
    }
}
