/*
 * Loads data for a single device: its device list by numeric id and its latest readings by device
 * address. Both methods follow the same path. Each makes an httpService call, passes it through
 * CommonTransformer, then subscribes with a CommonSubscriber on the application context. That
 * subscriber's onNext forwards the list unchanged, and its onError runs base handling before
 * passing on the message. The two requests are independent, so they can be issued in either order,
 * and their callbacks may arrive in either order.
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

public class DeviceItemInfoModel extends BaseModel {
    /**
     * Declared separately from the identically shaped interfaces in the other model classes, so an
     * implementation of one does not satisfy the others.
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
                                    super.onError(e);
                                    devicesInfoHint.failInfo(e.message);
                                }
                    });
    }

    public interface DeviceRealTimeDataInfoHint{
        void successInfo(List<RealTimeDataBean> dataBeans);
        void failInfo(String msg);
    }
    /**
     * The lookup key here is the device address string, not the numeric id that getDevice uses.
     */
    public void getDeviceRealTimeDataByDevAddress(String devAddress, final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint) {
        httpService.getDeviceRealTimeDataByDevAddress(devAddress)
                .compose(new CommonTransformer<List<RealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<RealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<RealTimeDataBean> realTimeData) {
                        deviceRealTimeDataInfoHint.successInfo(realTimeData);
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceRealTimeDataInfoHint.failInfo(e.message);
                    }
                });
    }
}
