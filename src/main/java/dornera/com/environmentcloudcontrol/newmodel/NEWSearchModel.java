/*
 * Offers two of the device queries also found in NEWMapForDeviceModel and NEWMonitorModel:
 * real-time data for all returned devices, and the user's device list, without the per-tree
 * lookup. Each method is independent and reports through a nested hint of this class. The decoded
 * list is passed to successInfo unchanged, and on an ApiException the base handler runs before
 * failInfo receives the message.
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

public class NEWSearchModel extends BaseModel {

    /**
     * 实时数据接口
     */
    public interface  DeviceRealTimeDataInfoHint {
        void successInfo(List<NEWRealTimeDataBean> status);
        void failInfo(String errString);
    }
    public void getDeviceRealTimeData( final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint){
        // No address is sent and the result already is a list covering every device the service
        // returns, so any narrowing of the results must happen in the caller.
        httpService.getnewDeviceRealTimeData()
                .compose(new CommonTransformer<List<NEWRealTimeDataBean>>())
                .subscribe(new CommonSubscriber<List<NEWRealTimeDataBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NEWRealTimeDataBean> status) {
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
        // The two queries are separate requests, so a caller needing devices and their live data
        // together must combine the two answers itself.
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
}
