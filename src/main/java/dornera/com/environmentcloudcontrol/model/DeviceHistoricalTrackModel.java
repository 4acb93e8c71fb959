/*
 * Fetches a device list for a numeric device id and the history records of one sensor over a time
 * span, each as one asynchronous request. Each method calls the shared httpService, passes the
 * response through CommonTransformer and subscribes with a CommonSubscriber built on the
 * application context. The outcome reaches the caller only through the hint object passed in.
 * Nothing is returned and no state is kept between calls.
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

public class DeviceHistoricalTrackModel extends BaseModel {
    /**
     * Callback pair for getDevice: successInfo receives the list as delivered, and failInfo
     * receives only the message text of the ApiException.
     */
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
                        // The base subscriber's error handling runs first, then the caller gets
                        // the message string, not the exception.
                        super.onError(e);
                        devicesInfoHint.failInfo(e.message);
                    }
                });
    }

    public interface DeviceNodeHisDataHint{
        void successInfo(List<DeviceNodeHisData> dataBeans);
        void failInfo(String msg);
    }
    /**
     * start and stop go out exactly as the caller formatted them, and nothing here parses or
     * orders them. A fixed -1 is sent as the last request argument.
     */
    public void getDeviceNodeHisData(String devAddress, int sensId, String start, String stop, final DeviceNodeHisDataHint deviceNodeHisDataHint) {
        httpService.getDeviceNodeHistory(devAddress,sensId,start,stop,-1)
                .compose(new CommonTransformer<List<DeviceNodeHisData>>())
                .subscribe(new CommonSubscriber<List<DeviceNodeHisData>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<DeviceNodeHisData> devices) {
                        deviceNodeHisDataHint.successInfo(devices);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceNodeHisDataHint.failInfo(e.message);
                    }
                });
    }
}
