/*
 * Supplies search with the group's device list and the real-time readings. Each is requested
 * through httpService, unwrapped by a CommonTransformer and delivered by a CommonSubscriber to a
 * caller-supplied hint. On success the list goes to successInfo; on error the base handler runs
 * and then failInfo gets the exception's message. The two requests are independent, so a caller
 * that matches readings to devices must wait for both callbacks itself.
 */
package dornera.com.environmentcloudcontrol.model;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

/**
 * 搜索Model
 */
public class SearchModel extends BaseModel {
    public interface DevicesInfoHint {
        void successInfo(List<Device> deviceInfoList);
        void failInfo(String reason);
    }

    /**
     * 获取设备信息
     */
    public void getDevices(final DevicesInfoHint devicesInfoHint) {
        // The hint is captured by the anonymous subscriber, so it must be non-null by the time a
        // result or error is delivered.
        httpService.getDevicesGroup()
                .compose(new CommonTransformer<List<Device>>())
                .subscribe(new CommonSubscriber<List<Device>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<Device> deviceInfoList) {
                        devicesInfoHint.successInfo(deviceInfoList);
                    }
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        devicesInfoHint.failInfo(ex.message);
                    }
                });
    }

    public interface DeviceRealTimeDataInfoHint {
        void successInfo(List<RealTimeDataBean> info);
        void failInfo(String reason);
    }

    /**
     * 获取实时数据
     */
    public void getDeviceRealTimeData(final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint) {
        httpService.getDeviceRealTimeData()
                .compose(new CommonTransformer<List<RealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<RealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<RealTimeDataBean> realTimeDataInfoList) {
                        deviceRealTimeDataInfoHint.successInfo(realTimeDataInfoList);
                    }
                    @Override
                    protected void onError(ApiException ex) {
                        // Calling super first keeps CommonSubscriber's own error handling ahead of
                        // notifying the caller.
                        super.onError(ex);
                        deviceRealTimeDataInfoHint.failInfo(ex.message);
                    }
                });
    }
}
