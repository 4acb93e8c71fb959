/*
 * Fetches the data for real-time monitoring and the device overview: the group's devices, the ids
 * of devices that have cameras, one area's devices, and real-time readings, each from httpService.
 * Each request is composed with a CommonTransformer for its result type and subscribed with a
 * CommonSubscriber on the application context. onNext forwards to the hint's successInfo, and
 * onError calls the base handler first and then failInfo with the exception's message. This class
 * keeps no state of its own, so the four calls are independent and may be made in any order.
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
 * 实时监测和设备概况Model
 */
public class MonitorModel extends BaseModel {
    /**
     * These hint interfaces share names with those in other models but are distinct nested types.
     * A presenter must implement MonitorModel.DevicesInfoHint specifically to call getDevices
     * here.
     */
    public interface DevicesInfoHint {
        void successInfo(List<Device> info);
        void failInfo(String reason);
    }

    /**
     * 获取设备信息
     */
    public void getDevices(final DevicesInfoHint devicesInfoHint) {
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

    /**
     * Receives a raw int array of device ids. Order and any duplicates are as delivered, since
     * nothing here sorts or filters them.
     */
    public interface CameraDevideIdsInfoHint {
        void successInfo(int[] info);
        void failInfo(String reason);
    }

    /**
     * 获取包含有摄像头的传感器Id
     */
    public void getCameraDeviceIds(final CameraDevideIdsInfoHint cameraDevideIdsInfoHint) {
        // The transformer is typed to int[], so the unwrapped payload reaches onNext as a
        // primitive array rather than a List.
        httpService.getCameraDeviceIds()
                .compose(new CommonTransformer<int[]>())
                .subscribe(new CommonSubscriber<int[]>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(int[] deviceIds) {
                        cameraDevideIdsInfoHint.successInfo(deviceIds);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // super.onError runs first so the base subscriber's handling is not
                        // skipped. Only the message string, not the exception, reaches the caller.
                        super.onError(ex);
                        cameraDevideIdsInfoHint.failInfo(ex.message);
                    }
                });
    }

    public interface DevicesForAreaInfoHint {
        void successInfo(List<Device> deviceInfoList);
        void failInfo(String reason);
    }

    /**
     * 获取局部设备信息
     */
    public void getDevicesForArea(int areaId,final DevicesForAreaInfoHint devicesForAreaInfoHint) {
        // areaId is passed through unchecked. This is the same request and callback flow as
        // MapForDeviceModel.getDevicesForArea, but with this model's own hint type.
        httpService.getDevicesForAreaByAreaId(areaId)
                .compose(new CommonTransformer<List<Device>>())
                .subscribe(new CommonSubscriber<List<Device>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<Device> deviceInfoList) {
                        devicesForAreaInfoHint.successInfo(deviceInfoList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        devicesForAreaInfoHint.failInfo(ex.message);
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
                        super.onError(ex);
                        deviceRealTimeDataInfoHint.failInfo(ex.message);
                    }
                });
    }
}
