/*
 * Has the same requests and callbacks as MapForDeviceContract, plus a camera lookup whose success
 * callback returns device ids.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;

public class MonitorContract {


    public interface MonitorView {
        //获取设备信息
        void devicesSuccess(List<Device> devices);

        void devicesFail(String error);

        //获取设备信息
        void areaDevicesSuccess(List<Device> devices);

        void areaDevicesFail(String error);

        //当前设备数据
        void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeData);

        void devicesRealTimeDataFail(String error);


        //获取摄像头信息
        void cameraSuccessInfo(int[] deviceIds);

        void cameraFailInfo(String error);
    }


    public interface MonitorPresenter {
        void getDeviceRealTimeData();

        void getDevices();

        void getDevicesForArea(int areaId);

        /**
         * Takes no argument, unlike getDevicesForArea.
         */
        void getCameraDeviceIds();
    }
}
