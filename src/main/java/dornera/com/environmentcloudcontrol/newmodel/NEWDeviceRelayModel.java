/*
 * Issues relay and live-data requests for one device address through the httpService inherited
 * from BaseModel: listing the device's relays, reading its real-time data, and switching one
 * relay. Each method returns nothing, and its result arrives only through the hint object the
 * caller passes in. Every request is composed with CommonTransformer and subscribed with a
 * CommonSubscriber built on the application context. On success the decoded payload, or a fixed
 * message after a relay switch, goes to successInfo. On an ApiException the subscriber's base
 * handling runs first, and failInfo then receives the exception's message.
 */
package dornera.com.environmentcloudcontrol.newmodel;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.app.SampleApplication;
import dornera.com.environmentcloudcontrol.base.BaseModel;
import dornera.com.environmentcloudcontrol.exception.ApiException;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewRelayBean;
import dornera.com.environmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.environmentcloudcontrol.transformer.CommonTransformer;

public class NEWDeviceRelayModel extends BaseModel {
    /**
     * Callback for setRelayAction; both methods take text because a relay switch answers only yes
     * or no, not data.
     */
    public interface DeviceRelayActionHint {
        void successInfo(String msg);
        void failInfo(String errString);
    }
    public interface DeviceRelayHint {
        void successInfo(List<NewRelayBean> newRelayBeanList);
        void failInfo(String errString);
    }
    public void getDeviceRelays(int deviceAddress, final DeviceRelayHint deviceRelayHint){
        httpService.getnewDeviceForRelay(deviceAddress)
                .compose(new CommonTransformer<List<NewRelayBean>>())
                .subscribe(new CommonSubscriber<List<NewRelayBean>>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(List<NewRelayBean> newRelayBeanList) {
                        // The decoded relay list goes to successInfo as received, with no
                        // filtering or sorting here.
                        deviceRelayHint.successInfo(newRelayBeanList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // super.onError runs before the caller is told, so the shared handling in
                        // CommonSubscriber is kept and the hint only adds its own reaction.
                        super.onError(ex);
                        deviceRelayHint.failInfo(ex.message);
                    }
                });
    }

    public interface  DeviceRealTimeDataInfoHint {
        void successInfo(List<NEWRealTimeDataBean> dataList);
        void failInfo(String errString);
    }
    public void getDeviceRealTimeDataByDevAddress(int deviceAddress, final DeviceRealTimeDataInfoHint deviceRealTimeDataInfoHint){
        httpService.getnewDeviceRealTimeDataByDevAddress(deviceAddress)
                .compose(new CommonTransformer<NEWRealTimeDataBean>())
                .subscribe(new CommonSubscriber<NEWRealTimeDataBean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(NEWRealTimeDataBean data) {
                        // The endpoint yields a single bean, so each emission is wrapped in a
                        // fresh one-element list to fit the List parameter of successInfo; one
                        // bean for address 5 arrives as a list of size 1.
                        List<NEWRealTimeDataBean> dataList = new ArrayList<>();
                        dataList.clear();
                        dataList.add(data);
                        deviceRealTimeDataInfoHint.successInfo(dataList);
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceRealTimeDataInfoHint.failInfo(ex.message);
                    }
                });
    }
    public void setRelayAction(int deviceAddress,int relayNo,int status, final DeviceRelayActionHint deviceRelayActionHint){
        // The service takes status before relayNo, the reverse of this method's parameter order,
        // so the two change places here; setRelayAction(5, 2, 1, hint) sends address 5, status 1,
        // relay 2.
        httpService.setxinDeviceForRelay(deviceAddress,status,relayNo)
                .compose(new CommonTransformer<Boolean>())
                .subscribe(new CommonSubscriber<Boolean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(Boolean flag) {
                        // A true answer reaches successInfo; a false one, the server refusing the
                        // command, reaches failInfo.
                        if (flag){
                            deviceRelayActionHint.successInfo("操作成功");
                        } else {
                            deviceRelayActionHint.failInfo("操作失败");
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        deviceRelayActionHint.failInfo(ex.message);
                    }
                });
    }
}
