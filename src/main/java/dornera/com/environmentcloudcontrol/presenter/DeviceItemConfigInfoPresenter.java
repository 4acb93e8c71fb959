/*
 * Presenter that sends a device's edited configuration (name, intervals and SMS alert limit) to a
 * DeviceItemConfigInfoModel and reports the outcome to the configuration screen. Each update
 * builds a new model through getModelMap and passes the result or the error message to the view if
 * it is still attached.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.environmentcloudcontrol.activity.DeviceItemConfigInfoActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.contract.DeviceItemConfigInfoContract;
import dornera.com.environmentcloudcontrol.model.DeviceItemConfigInfoModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceItemConfigInfoPresenter extends BasePresenter<DeviceItemConfigInfoActivity> implements DeviceItemConfigInfoContract.DeviceItemConfigInfoPresenter {



    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new model is made for every update request.
        return loadModelMap(new DeviceItemConfigInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // Only the first model passed is stored, under "upDateDevice", the key that
        // updateDeviceConfig reads.
        map.put("upDateDevice", iModels[0]);
        return map;
    }

    /**
     * 修改设备配置信息
     * @param deviceId
     * @param deviceName
     * @param dataInterval
     * @param smsInterval
     * @param emailInterval
     * @param offlineInterval
     * @param smsAlertMax
     */
    @Override
    public void updateDeviceConfig(int deviceId, String deviceName, int dataInterval, int smsInterval,int emailInterval,int offlineInterval,int smsAlertMax) {
        // The four intervals and the SMS maximum are passed to the model in this order.
        DeviceItemConfigInfoModel upDateDeviceConfig = (DeviceItemConfigInfoModel) getModelMap().get("upDateDevice");
        // The device id and name are passed along unchanged with the numeric settings.
        upDateDeviceConfig.updateDeviceConfig(deviceId,deviceName,dataInterval, smsInterval, emailInterval,offlineInterval,smsAlertMax, new DeviceItemConfigInfoModel.UpdateHint() {
            @Override
            public void successInfo(String success) {
                // The success string from the model goes to upDeviceConfigSuccess only while a
                // view is attached.
                if (getIView() != null) {
                    getIView().upDeviceConfigSuccess(success);
                }
            }

            @Override
            public void failInfo(String msg) {
                // A failure message goes to upDeviceConfigFail and is dropped if the screen has
                // closed.
                if (getIView() != null) {
                    getIView().upDeviceConfigFail(msg);
                }
            }
        });
    }



}
