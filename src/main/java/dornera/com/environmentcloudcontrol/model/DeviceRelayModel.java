/*
 * Lists a device's relays, reads its live data by address, and sends a relay command. Each method
 * is one asynchronous request through httpService and CommonTransformer. A CommonSubscriber on the
 * application context forwards the result unchanged to a hint, or runs base error handling and
 * then reports the message. Nothing here refreshes the relay list after a command, so a caller
 * that wants the current state calls getDeviceRelays again.
 */
package dornera.com.environmentcloudcontrol.model;

import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.RelayBean;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class DeviceRelayModel extends BaseModel {
    public interface DeviceRelayHint{
        void successInfo(List<RelayBean> dataBeans);
        void failInfo(String msg);
    }
    public void getDeviceRelays(int deviceId, final DeviceRelayHint deviceRelayHint) {
        // Lookup is by numeric device id, unlike getDeviceRealTimeDataByDevAddress, which takes
        // the address string.
        httpService.getDeviceForRelay(deviceId).compose(new CommonTransformer<List<RelayBean>>())
                   .subscribe(new CommonSubscriber<List<RelayBean>>(SampleApplication.getmContext()) {
                        @Override
                        public void onNext(List<RelayBean> relayBeanList) {
                            deviceRelayHint.successInfo(relayBeanList);
                        }
                        @Override
                        protected void onError(ApiException e) {
                            super.onError(e);
                            deviceRelayHint.failInfo(e.message);
                        }
                   });
    }

    public interface DeviceRealTimeDataInfoHint{
        void successInfo(List<RealTimeDataBean> dataBeans);
        void failInfo(String msg);
    }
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

    public interface DeviceRelayActionHint{
        void successInfo(String msg);
        void failInfo(String msg);
    }
    /**
     * id, sign and rId go out unchanged and in this order to setDeviceForRelay. All three are
     * ints, so swapping them still compiles but sends different values.
     */
    public void setRelayAction(int id,int sign,int rId, final DeviceRelayActionHint deviceRelayActionHint) {
        httpService.setDeviceForRelay(id,sign,rId).compose(new CommonTransformer<String>())
                .subscribe(new CommonSubscriber<String>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(String result) {
                        // The reply text is not inspected here, so any reply that arrives through
                        // onNext goes to successInfo.
                        deviceRelayActionHint.successInfo(result);
                    }
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        deviceRelayActionHint.failInfo(e.message);
                    }
                });
    }
}
