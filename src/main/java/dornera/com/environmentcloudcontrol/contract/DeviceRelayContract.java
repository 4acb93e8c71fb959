/*
 * Lists a device's relays, sends a relay action and reads real-time data; each request has a
 * success callback with data and a fail callback with an error string.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.RelayBean;

public class DeviceRelayContract {


    public interface DeviceRelayView {
        //获取继电器信息
        void deviceRelaysSuccess(List<RelayBean> relayBeans);

        void deviceRelaysFail(String error);

        //继电器操作
        void relayActionSuccess(String value);

        void relayActionFail(String error);

        //获取实时数据
        void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeData);

        void devicesRealTimeDataFail(String error);
    }


    public interface DeviceRelayPresenter {
        void getDeviceRelays(
                int deviceId
        );

        /**
         * All three arguments are ints, so swapping relayId and actionType still compiles; no
         * actionType values are defined here.
         */
        void setRelayAction(
                int deviceId,
                int relayId,
                int actionType
        );

        void getDeviceRealTimeDataByDevAddress(
                String devAddress
        );
    }
}
