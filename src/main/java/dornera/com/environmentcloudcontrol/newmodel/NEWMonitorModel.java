/*
 * Runs the same three device queries as NEWMapForDeviceModel, through the same httpService calls
 * and result handling: real-time data for all returned devices, the user's device list, and the
 * devices of one tree id. Each method is independent, keeps no state, and reports through a nested
 * hint declared here. Listeners must therefore implement this class's interfaces rather than the
 * identically shaped ones of the other models. The lists decoded by CommonTransformer are passed
 * on unchanged.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class NEWMonitorModel extends BaseModel {
    public interface  DeviceRealTimeDataInfoHint {
        void successInfo(List<NEWRealTimeDataBean> status);
        void failInfo(String errString);
    }
    public void getDeviceRealTimeData( final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint){
        httpService.getnewDeviceRealTimeData()
                .compose(new CommonTransformer<List<NEWRealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<NEWRealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWRealTimeDataBean> status) {
                        // The list is forwarded as received; an empty list is reported as success,
                        // not failure.
                        deviceRealTimeDataInfoHint.successInfo(status);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceRealTimeDataInfoHint.failInfo(ex.message);
                    }
                });
    }

    /**
     * 查询我的设备接口
     */
    public interface DevicesInfoHint {
        void successInfo(List<NewDeviceBean> devices);
        void failInfo(String errString);
    }
    public void getDevices( final DevicesInfoHint devicesInfoHint){
        // Sends no arguments; the selection of devices is made by the service, not here.
        httpService.getnewDevices()
                .compose(new CommonTransformer<List<NewDeviceBean>>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewDeviceBean> devices) {
                        devicesInfoHint.successInfo(devices);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        devicesInfoHint.failInfo(ex.message);
                    }
                });
    }
    /**
     * 根据树形id获取设备列表接口
     */
    public interface  DevicesForGroupInfoHint {
        void successInfo(List<NewDeviceBean> deviceInfoBeanList);
        void failInfo(String errString);
    }
    public void getDevicesForGroupId(String deviceTreeId, final DevicesForGroupInfoHint devicesForGroupInfoHint){
        // deviceTreeId is forwarded as given, with no parsing or checks, so an empty or unknown id
        // is left for the service to answer.
        httpService.getDevicesForGroupId(deviceTreeId)
                .compose(new CommonTransformer<List<NewDeviceBean>>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewDeviceBean> deviceInfoBeanList) {
                        devicesForGroupInfoHint.successInfo(deviceInfoBeanList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // super.onError runs first, keeping the shared CommonSubscriber error
                        // handling ahead of failInfo telling the caller.
                        super.onError(ex);
                        devicesForGroupInfoHint.failInfo(ex.message);
                    }
                });
    }
}
