/*
 * Reads, deletes and looks up the data behind a sensor history list. It fetches history records
 * for one sensor and time span, deletes a record by its id, and gets the device list for a device
 * id. Each method runs one asynchronous request through httpService and CommonTransformer and
 * answers through its own hint interface. Only the history fetch changes the data before handing
 * it on: it sets the hasTem and hasHum flags on every record.
 */
package dornera.com.environmentcloudcontrol.model;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class DeviceNodeHisDataModel extends BaseModel{

    public interface DeviceNodeHisDataHint{
        void successInfo(List<DeviceNodeHisData> dataBeans);
        void failInfo(String msg);
    }
    public void getDeviceNodeHisData(String devAddress, int sensId, String start, String stop, final DeviceNodeHisDataHint deviceNodeHisDataHint) {
        // Same request as in DeviceHistoricalTrackModel, including the fixed -1 as the last
        // argument. Only the handling of the result differs.
        httpService.getDeviceNodeHistory(devAddress,sensId,start,stop,-1)
                .compose(new CommonTransformer<List<DeviceNodeHisData>>())
                .subscribe(new CommonSubscriber<List<DeviceNodeHisData>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<DeviceNodeHisData> devices) {
                        // Each returned record has both flags set to true before the caller sees
                        // the list. The list is modified in place and then passed on. An empty
                        // list skips the loop and still reaches successInfo.
                        for(DeviceNodeHisData data : devices){
                            data.setHasTem(true);
                            data.setHasHum(true);
                        }
                        deviceNodeHisDataHint.successInfo(devices);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceNodeHisDataHint.failInfo(e.message);
                    }
                });
    }

    public interface DelHistoryHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }
    /**
     * dataId goes out as given, and the server's reply text is passed to successInfo without being
     * inspected.
     */
    public void delHistoryData(String dataId, final DelHistoryHint delHistoryHint) {
        httpService.delHisDataById(dataId)
                    .compose(new CommonTransformer<String>())
                    .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(String msg) {
                            delHistoryHint.successInfo(msg);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            delHistoryHint.failInfo(e.message);
                        }
                    });
    }

    public interface DevicesInfoHint{
        void successInfo(List<Device> dataBeans);
        void failInfo(String msg);
    }
    public void getDevice(int deviceId, final DevicesInfoHint devicesInfoHint) {
        httpService.getDeviceForNode(deviceId)
                .compose(new CommonTransformer<List<Device>>())
                .subscribe(new CommonSubscriber<List<Device>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<Device> devices) {
                        devicesInfoHint.successInfo(devices);
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        devicesInfoHint.failInfo(e.message);
                    }
                });
    }
}
