/*
 * Serves DeviceRelayControlActivity with three requests to DeviceRelayModel: listing a device's
 * relays, reading real-time data by device address, and switching a relay. All three fetch the
 * model from a freshly built one-entry map under the key "deviceRelay", so each request uses its
 * own model instance. Each callback forwards its result to a matching view method only when
 * getIView() is non-null; otherwise the result is dropped.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.DeviceRelayControlActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.bean.RelayBean;
import dornera.com.environmentcloudcontrol.contract.DeviceRelayContract;
import dornera.com.environmentcloudcontrol.model.DeviceRelayModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceRelayPresenter extends BasePresenter<DeviceRelayControlActivity> implements DeviceRelayContract.DeviceRelayPresenter {
    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new DeviceRelayModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelHashMap = new HashMap<>();
        // Both the put here and every get below must use this same key. A different string would
        // make the cast model null and the call fail with NullPointerException.
        modelHashMap.put("deviceRelay", models[0]);
        return modelHashMap;
    }

    /**
     * The device is identified here by its int id. The relay list goes to deviceRelaysSuccess and
     * an error text to deviceRelaysFail.
     */
    @Override
    public void getDeviceRelays(int deviceId) {
        ((DeviceRelayModel) getModelMap().get("deviceRelay")).getDeviceRelays(deviceId, new DeviceRelayModel.DeviceRelayHint() {
            @Override
            public void successInfo(List<RelayBean> relayBeanList) {
                if (getIView() != null) getIView().deviceRelaysSuccess(relayBeanList);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) getIView().deviceRelaysFail(failInfo);
            }
        });
    }

    /**
     * Unlike the other two requests, this one identifies the device by an address string rather
     * than an int id. The string is forwarded unchanged.
     */
    @Override
    public void getDeviceRealTimeDataByDevAddress(String devAddress) {
        ((DeviceRelayModel) getModelMap().get("deviceRelay")).getDeviceRealTimeDataByDevAddress(devAddress, new DeviceRelayModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<RealTimeDataBean> realTimeDataBeanList) {
                if (getIView() != null)
                    getIView().devicesRealTimeDataSuccess(realTimeDataBeanList);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) getIView().devicesRealTimeDataFail(failInfo);
            }
        });
    }

    /**
     * switchIndex and power are forwarded with no range check. Because the method returns void,
     * the view learns the outcome only through relayActionSuccess or relayActionFail.
     */
    @Override
    public void setRelayAction(int deviceId, int switchIndex, int power) {
        ((DeviceRelayModel) getModelMap().get("deviceRelay")).setRelayAction(deviceId, switchIndex, power, new DeviceRelayModel.DeviceRelayActionHint() {
            @Override
            public void successInfo(String info) {
                if (getIView() != null) getIView().relayActionSuccess(info);
            }

            @Override
            public void failInfo(String failInfo) {
                if (getIView() != null) getIView().relayActionFail(failInfo);
            }
        });
    }
}
