/*
 * Fetches device lists for one area or for the whole group, plus real-time readings, from
 * httpService and hands each result back through a small callback interface per request. Every
 * method composes its request with a CommonTransformer for the result type. It then subscribes a
 * CommonSubscriber built on SampleApplication.getmContext(), forwards onNext to successInfo, and
 * on error runs the base handler before passing the exception's message to failInfo. Calls return
 * at once, and results reach the caller only through the hint, never as a return value.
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
 * 传感器地图Model
 */
public class MapForDeviceModel extends BaseModel {

    /**
     * Receives either the area's device list or an error message. It is a nested type distinct
     * from the same-named interfaces in other models, so an implementation of one cannot be passed
     * to another model's method.
     */
    public interface DevicesForAreaInfoHint {
        void successInfo(List<Device> deviceInfoList);
        void failInfo(String reason);
    }

    /**
     * 获取局部设备信息
     */
    public void getDevicesForArea(int areaId, final DevicesForAreaInfoHint devicesForAreaInfoHint) {
        // areaId goes to the request without any check. The hint is captured by the anonymous
        // subscriber, so a null hint fails only when a result or error is delivered.
        httpService.getDevicesForAreaByAreaId(areaId)
                .compose(new CommonTransformer<List<Device>>())
                .subscribe(new CommonSubscriber<List<Device>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<Device> deviceInfoList) {
                        devicesForAreaInfoHint.successInfo(deviceInfoList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // The base handler runs before the callback, so its own error handling
                        // happens first. failInfo receives only ex.message, not the exception
                        // itself.
                        super.onError(ex);
                        devicesForAreaInfoHint.failInfo(ex.message);
                    }
                });
    }

    public interface DevicesInfoHint {
        void successInfo(List<Device> deviceInfoList);
        void failInfo(String reason);
    }

    /**
     * 获取组内设备信息
     */
    public void getDevices(final DevicesInfoHint devicesInfoHint) {
        // Same flow as getDevicesForArea but with no parameter, requesting the group's devices
        // instead of one area's.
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
        // Readings come back as a list of RealTimeDataBean through the same transformer and
        // subscriber pair, typed to that element class.
        httpService.getDeviceRealTimeData()
                .compose(new CommonTransformer<List<RealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<RealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<RealTimeDataBean> realTimeDataInfoList) {
                        deviceRealTimeDataInfoHint.successInfo(realTimeDataInfoList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceRealTimeDataInfoHint.failInfo(ex.message);
                    }
                });
    }
}
