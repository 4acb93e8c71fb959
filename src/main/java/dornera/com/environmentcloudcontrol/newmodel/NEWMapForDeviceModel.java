/*
 * Offers three device queries: real-time data for every device the service returns, the list of
 * the user's devices, and the devices belonging to one tree id. The calls are independent, keep no
 * state, and each reports through its own nested hint; the list decoded by CommonTransformer is
 * passed on unchanged. These nested interfaces match those of NEWMonitorModel and NEWSearchModel
 * in shape but are distinct types, so a listener written for one model does not satisfy another.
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

public class NEWMapForDeviceModel extends BaseModel {
    public interface  DeviceRealTimeDataInfoHint {
        void successInfo(List<NEWRealTimeDataBean> status);
        void failInfo(String errString);
    }
    public void getDeviceRealTimeData( final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint){
        // Takes no address and already yields a list, unlike getDeviceRealTimeDataByDevAddress in
        // NEWDeviceRelayModel, so no wrapping is needed.
        httpService.getnewDeviceRealTimeData()
                .compose(new CommonTransformer<List<NEWRealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<NEWRealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWRealTimeDataBean> status) {
                        // No null or empty check is made here, so an empty list reaches
                        // successInfo like any other.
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
        // deviceTreeId is forwarded as given, without parsing or checks; an empty or unknown id is
        // left for the service to answer.
        httpService.getDevicesForGroupId(deviceTreeId)
                .compose(new CommonTransformer<List<NewDeviceBean>>())
                .subscribe(new CommonSubscriber<List<NewDeviceBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewDeviceBean> deviceInfoBeanList) {
                        devicesForGroupInfoHint.successInfo(deviceInfoBeanList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // The base handler runs before failInfo, so the shared error reaction in
                        // CommonSubscriber is not skipped.
                        super.onError(ex);
                        devicesForGroupInfoHint.failInfo(ex.message);
                    }
                });
    }
}
