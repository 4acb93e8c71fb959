/*
 * Presenter for the device detail screen that runs two requests through one DeviceItemInfoModel
 * type: a device list by id and real-time data by device address. Each request builds a new model
 * through getModelMap and reads it back under "deviceNode". Each success or failure callback is
 * forwarded to the matching view method only while a view is attached.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.contract.DeviceItemInfoContract;
import dornera.com.environmentcloudcontrol.model.DeviceItemInfoModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceItemInfoPresenter extends BasePresenter<DeviceItemInfoActivity> implements DeviceItemInfoContract.DeviceItemInfoPresenter {



    @Override
    public HashMap<String, IModel> getModelMap() {
        // Each call makes a new model, so the two requests never share a model instance.
        return loadModelMap(new DeviceItemInfoModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        HashMap<String, IModel> map = new HashMap<>();
        // Both request methods read the model back by this key; only the first model passed is
        // stored.
        map.put("deviceNode", iModels[0]);
        return map;
    }

    @Override
    public void getDeviceNodes(int id) {
        DeviceItemInfoModel deviceNodeModel = (DeviceItemInfoModel) getModelMap().get("deviceNode");
        // A device list by id goes to devicesSuccess; a failure message goes to devicesFail.
        deviceNodeModel.getDevice(id, new DeviceItemInfoModel.DevicesInfoHint() {
            @Override
            public void successInfo(List<Device> deviceList) {
                if (getIView() != null) {
                    getIView().devicesSuccess(deviceList);
                }
            }

            @Override
            public void failInfo(String msg) {

                if (getIView() != null) {
                    getIView().devicesFail(msg);
                }
            }
        });
    }

    @Override
    public void getDeviceRealTimeDataByDevAddress(String devAddress) {
        DeviceItemInfoModel deviceRealTimeDataModel = (DeviceItemInfoModel) getModelMap().get("deviceNode");
        // Real-time readings for the address go to devicesRealTimeDataSuccess; a failure message
        // goes to devicesRealTimeDataFail.
        deviceRealTimeDataModel.getDeviceRealTimeDataByDevAddress(devAddress, new DeviceItemInfoModel.DeviceRealTimeDataInfoHint() {
            @Override
            public void successInfo(List<RealTimeDataBean> realTimeDataBeanList) {
                if (getIView() != null) {
                    // The null check drops results that arrive after the screen has closed.
                    getIView().devicesRealTimeDataSuccess(realTimeDataBeanList);
                }
            }

            @Override
            public void failInfo(String msg) {

                if (getIView() != null) {
                    getIView().devicesRealTimeDataFail(msg);
                }
            }
        });
    }


}
