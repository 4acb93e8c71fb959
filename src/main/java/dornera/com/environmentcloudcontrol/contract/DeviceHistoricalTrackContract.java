/*
 * Has the same request signatures as DeviceHisDataContract, but the history callbacks are named
 * deviceHistoricalTrack; the void presenter methods hand back nothing directly.
 */
package dornera.com.environmentcloudcontrol.contract;

import java.util.List;

import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceHistoricalTrackContract {


    public interface DeviceHistoricalTrackView {
        //获取设备信息
        void devicesSuccess(List<Device> devices);

        void devicesFail(String error);

        //获取设备历史信息
        void deviceHistoricalTrackSuccess(List<DeviceNodeHisData> deviceNodeHisDataList);

        void deviceHistoricalTrackFail(String error);
    }


    public interface DeviceHistoricalTrackPresenter {
        void getDeviceNodes(
                int deviceId
        );

        /**
         * Node history is addressed by device address plus node id, with start and end as strings
         * in a format not fixed here.
         */
        void getDeviceNodeHistoryData(
                String devAddress,
                int nodeId,
                String sTrampStart,
                String sTrampEnd
        );
    }
}
