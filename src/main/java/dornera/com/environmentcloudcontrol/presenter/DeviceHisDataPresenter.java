/*
 * Presenter for the device history screen that runs two requests: node history for a device
 * address, node and date range, and a device list by id. Each request builds a new
 * DeviceNodeHisDataModel through getModelMap, pulls it back out by key, and forwards the model's
 * success or failure callback to the attached view. A callback that arrives after the view has
 * gone is dropped.
 */
package dornera.com.environmentcloudcontrol.presenter;

import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.activity.DeviceItemHistoryDataActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceHisDataContract;
import dornera.com.environmentcloudcontrol.model.DeviceNodeHisDataModel;
import dornera.com.environmentcloudcontrol.mvp.IModel;

public class DeviceHisDataPresenter extends BasePresenter<DeviceItemHistoryDataActivity> implements DeviceHisDataContract.DeviceNodeHisDataPresenter {




    @Override
    public HashMap<String, IModel> getModelMap() {
        // A new model and map are made on every call, so no model is kept between requests.
        return loadModelMap(new DeviceNodeHisDataModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... model) {
        HashMap<String, IModel> map = new HashMap<>();
        // Only the first model passed is stored, under "deviceHisData"; both request methods look
        // it up by that key.
        map.put("deviceHisData", model[0]);
        return map;
    }

    @Override
    public void getDeviceNodeHistoryData(String devAddress, int nodeId, String sDate, String eDate) {
        // The cast holds because getModelMap always puts a DeviceNodeHisDataModel under this key.
        DeviceNodeHisDataModel deviceNodeHisDataModel = (DeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        deviceNodeHisDataModel.getDeviceNodeHisData(devAddress, nodeId, sDate, eDate,new DeviceNodeHisDataModel.DeviceNodeHisDataHint() {
            @Override
            public void successInfo(List<DeviceNodeHisData> newDeviceBeanList) {
                // Skips the update when no view is attached, for example after the screen has
                // closed.
                if (getIView() != null) {
                    getIView().devicesNodeHisSuccess(newDeviceBeanList);
                }
            }

            @Override
            public void failInfo(String msg) {
                if (getIView() != null) {
                    getIView().devicesNodeHisFail(msg);
                }
            }
        });
    }

    @Override
    public void getDeviceNodes(int id) {
        DeviceNodeHisDataModel deviceNodeHisDataModel = (DeviceNodeHisDataModel) getModelMap().get("deviceHisData");
        // A successful device lookup goes to devicesSuccess and a failure message goes to
        // devicesFail.
        deviceNodeHisDataModel.getDevice(id, new DeviceNodeHisDataModel.DevicesInfoHint() {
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


}
